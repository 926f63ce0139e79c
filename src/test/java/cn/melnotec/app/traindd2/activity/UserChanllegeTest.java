/*
 * Covers the challenge-identity screen: picking a stage from its popup list, confirming it to the
 * server and back to the caller, and confirming with nothing picked.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 选择挑战身份：从下拉里选一个学段，确定后存到用户资料并交回上一页。 */
public class UserChanllegeTest extends AppTestCase {

    @Test
    public void theChosenStageIsSavedAndHandedBack() throws Exception {
        login("7").setUcode("u7");
        UserChanllegeActivity screen = open(UserChanllegeActivity.class, (android.os.Bundle) null);
        screen.findViewById(R.id.tv_selectage).performClick();
        ListView stages = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select_sort);
        // Position 2 of the popup list is the stage shown as 初中 and sent as stage 3, so the list
        // order and the stage codes must stay aligned.
        stages.performItemClick(null, 2, 2);
        assertEquals("初中", ((TextView) screen.findViewById(R.id.tv_selectage)).getText().toString());

        screen.findViewById(R.id.tv_config).performClick();
        // The stage travels in the request query, and the same value comes back in the result's
        // initValues bundle under result code 4097.
        assertEquals("3", awaitRequest("members/updateMemberInfo.do").query.get("stage"));
        assertEquals(4097, shadowOf(screen).getResultCode());
        assertEquals("3", shadowOf(screen).getResultIntent().getBundleExtra("initValues").getString("stage"));
    }

    @Test
    public void confirmingWithoutAStageOpensTheStages() throws Exception {
        login("7").setUcode("u7");
        UserChanllegeActivity screen = open(UserChanllegeActivity.class, (android.os.Bundle) null);
        // With no stage chosen, confirm opens the stage popup and the screen stays open.
        screen.findViewById(R.id.tv_config).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertFalse(screen.isFinishing());
    }
}
