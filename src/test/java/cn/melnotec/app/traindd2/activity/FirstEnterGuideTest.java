/*
 * Drives the two first-entry guide screens, FirstEnterClub and FirstEnterIK, through the
 * AppTestCase helpers. Each test logs in, opens a guide with no extras and leaves it, either by
 * its cancel button or by the start button on the last page. It then lets the main looper run and
 * checks which activity was started next. Last it reads the StatusRecordBiz flag returned by
 * login: false means the guide now counts as seen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** The guides the home tab shows before the club list and the knowledge page, on first entry. */
public class FirstEnterGuideTest extends AppTestCase {

    @Test
    public void leavingTheClubGuideOpensTheClubListAndMarksItSeen() {
        // login hands back the same StatusRecordBiz the guide writes to, so the flag read at the
        // end reflects what the screen stored.
        StatusRecordBiz biz = login("7");
        FirstEnterClub screen = open(FirstEnterClub.class, (android.os.Bundle) null);

        screen.findViewById(R.id.btn_cancel).performClick();
        // idle runs the work the click posted; before it, nextStarted may not see the started
        // intent yet.
        idle();
        Intent next = nextStarted(screen);
        assertEquals(ClubListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(biz.getFirstClub());
    }

    @Test
    public void leavingTheKnowledgeGuideOpensTheKnowledgePageAndMarksItSeen() {
        StatusRecordBiz biz = login("7");
        FirstEnterIK screen = open(FirstEnterIK.class, (android.os.Bundle) null);

        screen.findViewById(R.id.btn_cancel).performClick();
        idle();
        Intent next = nextStarted(screen);
        assertEquals(IncreaseKnowledgeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(biz.getFirstIK());
    }

    @Test
    public void theKnowledgeGuideShowsItsPagesAndTheLastOneStartsTheKnowledgePage() {
        StatusRecordBiz biz = login("7");
        FirstEnterIK screen = open(FirstEnterIK.class, (android.os.Bundle) null);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_enter_ik);
        // At least two pages are needed, or the start button would belong to the only page and the
        // hidden-then-shown check would prove nothing.
        assertTrue(pager.getAdapter().getCount() > 1);
        assertEquals(View.GONE, screen.findViewById(R.id.btn_startBtn).getVisibility());

        // Jumping straight to index count - 1 (with three pages, index 2) is the move that must
        // reveal the start button.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_startBtn).getVisibility());
        screen.findViewById(R.id.btn_startBtn).performClick();
        idle();
        Intent next = nextStarted(screen);
        assertEquals(IncreaseKnowledgeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(biz.getFirstIK());
    }
}
