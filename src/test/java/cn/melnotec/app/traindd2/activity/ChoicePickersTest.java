/*
 * Drives the two pickers used while creating an ability club: the age-stage list and the
 * service-tag picker. Each test opens the screen with its extras, taps a row or a tag, presses the
 * right-hand title button, and then reads the result code and result intent the screen set for its
 * caller.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 创建能力团时的两个选择页：年龄段、能提供的服务。 */
public class ChoicePickersTest extends AppTestCase {

    @Test
    public void theTappedAgeStageIsHandedBack() {
        // The screen is opened with a null bundle, so the age list must be built without any input
        // from its caller.
        ChoiceAgeStage screen = open(ChoiceAgeStage.class, (Bundle) null);
        ListView list = (ListView) screen.findViewById(R.id.lv_age_stage);
        // the first row is bound first, as on screen: it carries the initial mark
        list.getAdapter().getView(0, null, list);
        // Position 2 is expected to read 初中. The tap goes to the row's own rl_choice_age view
        // rather than to a ListView item click, so the row's listener is what records the choice.
        View third = list.getAdapter().getView(2, null, list);
        assertEquals("初中", texts(third).get(0));
        third.findViewById(R.id.rl_choice_age).performClick();
        screen.findViewById(R.id.btn_right).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The choice comes back as the string extra backstr, with RESULT_OK as the result code.
        assertEquals("初中", shadow.getResultIntent().getStringExtra("backstr"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theTappedServiceIsHandedBackAndNoneIsAskedFor() {
        // Two tags with ids 1 and 2 are built here and reach the screen serialized under allAble.
        ArrayList<CanAble> all = new ArrayList<CanAble>();
        for (String[] tag : new String[][] {{"1", "场地"}, {"2", "教练"}}) {
            CanAble a = new CanAble();
            a.setId(tag[0]);
            a.setLabel_name(tag[1]);
            all.add(a);
        }
        Bundle b = new Bundle();
        b.putSerializable("allAble", all);
        ChoiceCategoryLableActivity screen = open(ChoiceCategoryLableActivity.class, b);
        // Confirming before any tag is chosen only shows a toast, so no result is set at this
        // point.
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请至少选择一个你擅长的领域", latestToast());

        ((ViewGroup) screen.findViewById(R.id.anl_tags)).getChildAt(1).performClick();
        // Child 1 of anl_tags, the second tag 教练, was tapped just above, so confirming now returns
        // exactly that one tag.
        screen.findViewById(R.id.btn_right).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // This screen answers with result code 100 rather than RESULT_OK, and puts the chosen tags
        // in a serializable list under list.
        assertEquals(100, shadow.getResultCode());
        List<CanAble> chosen = (List<CanAble>) shadow.getResultIntent().getSerializableExtra("list");
        assertEquals(1, chosen.size());
        assertEquals("教练", chosen.get(0).getLabel_name());
    }
}
