/*
 * Opens the reply screen for one comment passed in the launch bundle and checks that the comment
 * and its canned reply are shown. It then sends replies through a popup input. openComment builds
 * the Comment, opens the screen and checks that the reply-list request names that comment.
 * sendReply opens the popup by tapping the comment bar, fills the text and presses send. Both
 * tests depend on setUcode, because the sent reply must carry the logged-in user's code.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class ReplyCommentTest extends AppTestCase {

    @Override
    protected String records() {
        // The list reply has one row, so the screen must show the comment's own content alongside
        // that row's text.
        return "{\"raiders/findRaidersReviewReplyList.do\": {\"Total\": \"1\", \"Rows\": ["
                + "{\"nickname\": \"小李\", \"content\": \"说得对\", \"createtime\": \"2026-12-01 10:00:00\", \"ucode\": \"u9\"}]}}";
    }

    private ReplyCommentActivity openComment() throws Exception {
        Comment c = new Comment();
        c.setCommentid("41");
        c.setName("老王");
        c.setContent("今天练了十公里");
        Bundle b = new Bundle();
        b.putSerializable("comment", c);
        b.putString("frompage", "0");
        ReplyCommentActivity screen = open(ReplyCommentActivity.class, b);
        BackendServer.Request list = awaitRequest("raiders/findRaidersReviewReplyList.do");
        // The comment id travels as reviewid in the query string here, and later reappears as
        // reviewid in the sent reply's form parameters.
        assertEquals("41", list.query.get("reviewid"));
        return screen;
    }

    private View sendReply(ReplyCommentActivity screen, String text) {
        screen.findViewById(R.id.ll_reply_comment_comment).performClick();
        // The input lives in a popup window, not in the activity's layout, so its views are found
        // through the latest popup's content view.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment_comment)).setText(text);
        pop.findViewById(R.id.btn_comment_comment_send).performClick();
        return pop;
    }

    @Test
    public void theCommentAndItsRepliesAreShownAndAReplyIsSent() throws Exception {
        login("7").setUcode("u7");
        ReplyCommentActivity screen = openComment();
        java.util.List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("今天练了十公里"));
        assertTrue(shown.toString(), shown.contains("说得对"));

        sendReply(screen, "加油");
        BackendServer.Request sent = awaitRequest("raiders/addReplayRaidersReview.do");
        assertEquals("41", sent.params.get("reviewid"));
        assertEquals("加油", sent.params.get("content"));
        assertEquals("7", sent.params.get("objtype"));
        // ucode comes from the logged-in user set by setUcode, not from the comment or its
        // replies.
        assertEquals("u7", sent.params.get("ucode"));
        assertEquals("提交成功", latestToast());
    }

    @Test
    public void anEmptyReplyIsNotSent() throws Exception {
        login("7").setUcode("u7");
        ReplyCommentActivity screen = openComment();
        // Three spaces must count as empty, so the screen trims the input before checking it.
        sendReply(screen, "   ");
        assertEquals("回复不能为空", latestToast());
        // The pause gives any stray send time to reach the server before the request log is
        // scanned. The scan then requires that no request ends with the add-reply path.
        Thread.sleep(200);
        for (BackendServer.Request r : server.requests()) {
            assertTrue(!r.path.endsWith("addReplayRaidersReview.do"));
        }
    }
}
