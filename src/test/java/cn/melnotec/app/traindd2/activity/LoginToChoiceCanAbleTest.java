/*
 * Exercises the ability picker that follows registration. With no abilities stored locally, the
 * screen starts DownloadService, and that service's common/findLabeldictionary.do reply fills the
 * grid. The chosen ability's id is then sent with the user's ucode to members/updateMemberInfo.do.
 * records() nests the two abilities under Rows[0].llst[].properties, with ids 31 and 32.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 想要提高的能力（注册后进来）：本地没有能力时下载后显示；点选能力后"下一步"把所选能力存到资料里；一个都没选不发。 */
public class LoginToChoiceCanAbleTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"common/findLabeldictionary.do\": {\"Rows\": [{\"llst\": ["
                + "{\"properties\": {\"id\": \"31\", \"label_name\": \"沟通能力\"}},"
                + "{\"properties\": {\"id\": \"32\", \"label_name\": \"领导能力\"}}]}]}}";
    }

    /**
     * Shared setup: stores user 7 with ucode u7, which the save request must carry, and opens the
     * screen with fromlogin "3".
     */
    private LoginToChoiceCanAbleActivity openIt() {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("fromlogin", "3");
        return open(LoginToChoiceCanAbleActivity.class, values);
    }

    @Test
    public void theDownloadedAbilitiesShowAndTheChosenOneIsSaved() throws Exception {
        LoginToChoiceCanAbleActivity screen = openIt();
        final GridView grid = (GridView) screen.findViewById(R.id.Nsgv_child_allcategray);
        // no ability stored, as right after registration: the screen started the download service, which runs here with its intent
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Polled because the service's result reaches the grid asynchronously. The count 2 matches
        // the two llst entries.
        await("the downloaded abilities", () -> grid.getAdapter().getCount() == 2);
        assertTrue(texts(grid.getAdapter().getView(1, null, grid)).toString().contains("领导能力"));
        // Position 1 is 领导能力, so the saved ability_label must be 32, its properties.id.
        grid.performItemClick(null, 1, 1);
        screen.findViewById(R.id.btn_next).performClick();

        BackendServer.Request sent = awaitRequest("members/updateMemberInfo.do");
        assertEquals("32", sent.params.get("ability_label"));
        assertEquals("u7", sent.params.get("ucode"));
    }

    @Test
    public void nothingChosenIsNotSent() throws Exception {
        LoginToChoiceCanAbleActivity screen = openIt();
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("请至少选择一个您想要提高的能力", latestToast());
        // The download service is never run in this test, so an empty request list shows that the
        // next button sent nothing.
        assertTrue(server.requests().isEmpty());
    }
}
