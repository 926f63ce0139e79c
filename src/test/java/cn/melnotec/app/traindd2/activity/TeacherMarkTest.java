/*
 * Tests the marking screen's checks before it sends anything. A score with no comment is refused
 * with a toast, and a decimal score is refused. A whole score with a comment is posted, and the
 * screen then closes with a result. Each test opens a fresh screen through openMarking.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 导师打分（作品页点"评分"进入）：给这位嘉宾的任务打分写评语，提交后回到作品页。 */
public class TeacherMarkTest extends AppTestCase {

    @Test
    public void theScoreAndCommentAreSubmitted() throws Exception {
        TeacherMarkActivity screen = openMarking();
        ((EditText) screen.findViewById(R.id.et_mark)).setText("90");
        screen.findViewById(R.id.btn_submit).performClick();
        // Only et_mark is filled, so the comment check is the one that answers.
        assertEquals("评语不能为空", latestToast());

        ((EditText) screen.findViewById(R.id.et_comment)).setText("用笔稳健");
        screen.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request sent = awaitRequest("clubs/addClubsMembersScore.do");
        assertEquals("90", sent.params.get("score"));
        assertEquals("用笔稳健", sent.params.get("content"));
        // guestid 66 from the bundle is sent as clubsguesid.
        assertEquals("66", sent.params.get("clubsguesid"));
        assertEquals("31", sent.params.get("taskid"));
        await("the screen to close", () -> screen.isFinishing());
        // The result code set on the finished screen must be 4099.
        assertEquals(4099, shadowOf(screen).getResultCode());
    }

    @Test
    public void aDecimalScoreIsAskedAgain() throws Exception {
        TeacherMarkActivity screen = openMarking();
        ((EditText) screen.findViewById(R.id.et_mark)).setText("85.5");
        ((EditText) screen.findViewById(R.id.et_comment)).setText("用笔稳健");
        screen.findViewById(R.id.btn_submit).performClick();
        // 85.5 lies between 0 and 100 yet still gets the range message, so a decimal fails this
        // check.
        assertEquals("分数在0-100分之间", latestToast());
    }

    /** Opens the marking of guest 66's work on task 31, as the logged-in u7. */
    private TeacherMarkActivity openMarking() {
        // Each call logs in again as user 7 with ucode u7 before opening the screen.
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("taskid", "31");
        b.putString("guestid", "66");
        return open(TeacherMarkActivity.class, b);
    }
}
