/*
 * Tests the ability-label picker used when recommending a member, and how the recommend screen
 * handles a return from it. The first test opens the picker with two chosen labels and removes one
 * by clicking it in the user's grid. It then confirms and checks for result code 1 with the
 * remaining label. The second test opens the recommend screen and follows its label button to the
 * picker. It then feeds back a cancelled result with no data, after which the recommend screen's
 * label grid must stay empty.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 推荐成员时挑能力标签（推荐成员页进入）：去掉一个已选标签，确定后带回其余的。 */
public class RecommendMembersLabelsTest extends AppTestCase {

    /**
     * Only the label name is set, since that is the field the final check compares.
     */
    private static CanAble label(String name) {
        CanAble c = new CanAble();
        c.setLabel_name(name);
        return c;
    }

    @Test
    public void aChosenLabelIsTakenOffAndTheRestGoBack() {
        login("7").setUcode("u7");
        ArrayList<CanAble> chosen = new ArrayList<CanAble>();
        chosen.add(label("演讲"));
        chosen.add(label("写作"));
        Intent intent = new Intent(app, Recommend_ofMembers_checkNLbiaoqian.class);
        // The list goes in as a Serializable extra under biaoqian, the same key under which the
        // result carries it back.
        intent.putExtra("biaoqian", chosen);
        Recommend_ofMembers_checkNLbiaoqian screen = open(Recommend_ofMembers_checkNLbiaoqian.class, intent);
        GridView mine = (GridView) screen.findViewById(R.id.Recommend_ofMembers_checkNLbiaoqian_gridview_user);
        assertEquals(2, mine.getAdapter().getCount());

        // Clicking position 0 removes 演讲, leaving 写作 as the only label.
        mine.performItemClick(null, 0, 0);
        assertEquals(1, mine.getAdapter().getCount());
        screen.findViewById(R.id.Recommend_ofMembers_checkNLbiaoqian_upload).performClick();
        // The picker answers with result code 1, not Activity.RESULT_OK.
        assertEquals(1, shadowOf(screen).getResultCode());
        @SuppressWarnings("unchecked")
        List<CanAble> back = (List<CanAble>) shadowOf(screen).getResultIntent().getSerializableExtra("biaoqian");
        assertEquals(1, back.size());
        assertEquals("写作", back.get(0).getLabel_name());
    }

    @Test
    public void swipingBackFromThePickerKeepsTheRecommendation() {
        login("7").setUcode("u7");
        Intent intent = new Intent(app, Recommend_ofMembers_upload.class);
        intent.putExtra("nickname", "小周");
        intent.putExtra("address", "上海");
        intent.putExtra("userid", "22");
        intent.putExtra("clubsid", "3");
        intent.putExtra("ruserid", "7");
        Recommend_ofMembers_upload screen = open(Recommend_ofMembers_upload.class, intent);
        screen.findViewById(R.id.Recommend_ofMembers_upload_checkbiaoqian).performClick();
        Intent picker = nextStarted(screen);
        assertEquals(Recommend_ofMembers_checkNLbiaoqian.class.getName(), picker.getComponent().getClassName());
        // the swipe-back layout finishes the picker with no result
        shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // Nothing was chosen, so the grid count stays 0.
        assertEquals(0, ((GridView) screen.findViewById(R.id.Recommend_ofMembers_upload_gridview_user)).getCount());
    }
}
