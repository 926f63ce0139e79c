/*
 * Opens the ability-tag picker as u7, with frompage 1 and an empty parentChoseAble. No tags are
 * stored, so the tags come from common/findLabeldictionary.do through DownloadService, which the
 * test runs by hand. Tapping the second tag and then the right button must return result code 3
 * with a one-item list holding that tag. Pressing the button with nothing chosen must raise a
 * toast instead.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;

/** 能力标签（编辑资料里选擅长的能力）：本地没有标签时下载后显示；点一个标签后完成，选中的标签交回；一个不选时提示。 */
public class ChoiceCanAbleTest extends AppTestCase {

    @Override
    protected String records() {
        // The tag names sit in llst inside the first row, each wrapped in properties; the two
        // entries give the two tag views awaited below.
        return "{\"common/findLabeldictionary.do\": {\"Rows\": [{\"llst\": ["
                + "{\"properties\": {\"id\": \"1\", \"label_name\": \"绘画\"}},"
                + "{\"properties\": {\"id\": \"2\", \"label_name\": \"演讲\"}}]}]}}";
    }

    private ChoiceCanAbleActivity openIt() {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("parentChoseAble", "");
        b.putInt("frompage", 1);
        return open(ChoiceCanAbleActivity.class, b);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theDownloadedTagsShowAndATappedOneIsHandedBack() throws Exception {
        ChoiceCanAbleActivity screen = openIt();
        final ViewGroup tags = (ViewGroup) screen.findViewById(R.id.anl_tags);
        // no tag stored: the screen started the download service, which runs here with the screen's intent
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The tag views only appear after the service has run, so their count is awaited rather
        // than read at once.
        await("the downloaded tags", () -> tags.getChildCount() == 2);
        // Child 1 is the second tag, 演讲, and it must be the only item in the list returned under
        // the list extra.
        tags.getChildAt(1).performClick();
        screen.findViewById(R.id.btn_right).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(3, shadow.getResultCode());
        List<CanAble> chosen = (List<CanAble>) shadow.getResultIntent().getSerializableExtra("list");
        assertEquals(1, chosen.size());
        assertEquals("演讲", chosen.get(0).getLabel_name());
    }

    @Test
    public void noTagChosenIsAskedFor() {
        ChoiceCanAbleActivity screen = openIt();
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请至少选择一个你擅长的领域", latestToast());
    }
}
