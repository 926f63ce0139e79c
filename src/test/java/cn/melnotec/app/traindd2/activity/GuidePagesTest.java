/*
 * Covers the two first-run guides, both driven by flags kept through StatusRecordBiz. Opening the
 * club guide clears the first-club flag so the guide shows only once, and skipping goes on to
 * creating a club. On first start, choosing parent opens the child-info form in parent mode.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 引导页：第一次进社团的图片引导（跳过去创建社团），第一次打开应用时选家长/孩子身份。 */
public class GuidePagesTest extends AppTestCase {

    @Test
    public void theClubGuideIsShownOnceAndSkipsToCreatingAClub() throws Exception {
        EnterAddClub screen = open(EnterAddClub.class, (Bundle) null);
        // The flag is already false right after opening, so the screen clears it on entry, not on
        // leaving.
        assertFalse(new StatusRecordBiz(app).getFirstClub());
        screen.findViewById(R.id.btn_cancel).performClick();
        assertEquals(CreatAbleClub.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onFirstStartAParentGoesOnToTheParentsForm() throws Exception {
        // The first-app flag is set before FirstApp opens, so the screen starts in its first-start
        // state.
        new StatusRecordBiz(app).setFirstApp(true);
        FirstApp screen = open(FirstApp.class, (Bundle) null);
        screen.findViewById(R.id.iv_parent).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ChildResinforActivity.class.getName(), next.getComponent().getClassName());
        // Choosing parent passes type 1, and firstapp true tells the form it was reached from
        // first start.
        assertEquals(1, next.getBundleExtra("initValues").getInt("type"));
        assertTrue(next.getBundleExtra("initValues").getBoolean("firstapp"));
    }
}
