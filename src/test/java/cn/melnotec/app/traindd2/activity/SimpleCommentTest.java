/*
 * Checks the plain review screen: its text returns to the caller in the result Intent, and blank
 * text keeps the screen open. The tests set up no login and no server replies.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 点评（作品详情进入）：写下点评提交，带回作品详情；空点评不提交。 */
public class SimpleCommentTest extends AppTestCase {

    @Test
    public void theReviewIsHandedBack() {
        SimpleCommentActivity screen = open(SimpleCommentActivity.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_view)).setText("构图很好");
        screen.findViewById(R.id.btn_right).performClick();
        // The caller receives the review as result code 300 with the text under "content".
        assertEquals(300, shadowOf(screen).getResultCode());
        assertEquals("构图很好", shadowOf(screen).getResultIntent().getStringExtra("content"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyReviewIsRefused() {
        SimpleCommentActivity screen = open(SimpleCommentActivity.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_view)).setText("  ");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("您还没有点评！", latestToast());
        assertFalse(screen.isFinishing());
    }
}
