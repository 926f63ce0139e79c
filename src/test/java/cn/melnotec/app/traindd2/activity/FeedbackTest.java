/*
 * Types feedback into the feedback screen and presses the right title button. It expects
 * addSuggest.do to carry the text as content, the success toast to show and the screen to finish.
 * With the field left empty, a warning toast shows and no request reaches the server.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class FeedbackTest extends AppTestCase {

    @Test
    public void submittingSendsTheFeedbackAndCloses() throws Exception {
        login("7");
        FeedbackActivity screen = open(FeedbackActivity.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_feekback_idea)).setText("希望增加夜间模式");
        screen.findViewById(R.id.btn_right).performClick();

        assertEquals("希望增加夜间模式", awaitRequest("common/addSuggest.do").params.get("content"));
        assertEquals(app.getString(R.string.feedback_submit_success), latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        // No login is made here, so the empty-text check alone is expected to stop the send.
        FeedbackActivity screen = open(FeedbackActivity.class, (android.os.Bundle) null);
        screen.findViewById(R.id.btn_right).performClick();

        assertEquals(app.getString(R.string.no_feedback), latestToast());
        assertTrue(server.requests().isEmpty());
    }
}
