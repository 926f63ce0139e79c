/*
 * Opens a comment's detail from a Comment extra and checks that its text shows at once. It waits
 * for the reply list request and its one row. It then opens the reply popup, sends a reply and
 * waits for the success toast.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 能聊评论详情（能聊详情里点一条评论）：看评论和它的回复，再回复一条。 */
public class CanChatCommentTest extends AppTestCase {

    @Override
    protected String records() {
        // Two replies exist but only one is under review 11, so the list must filter by the
        // reviewid sent.
        return "{\"raiders\": [{\"reviewid\": \"11\", \"nickname\": \"小红\", \"content\": \"我也想去\","
                + " \"createtime\": \"2016-05-01 10:00:00\"}, {\"reviewid\": \"12\", \"content\": \"别的评论的回复\"}]}";
    }

    @Test
    public void theCommentAndItsRepliesAreShownAndAReplyIsSent() throws Exception {
        login("7").setUcode("u7");
        Comment comment = new Comment();
        comment.setCommentid("11");
        comment.setContent("山上风景好");
        comment.setName("小明");
        Bundle b = new Bundle();
        b.putSerializable("comment", comment);
        CanchatDetailCommentActivity screen = open(CanchatDetailCommentActivity.class, b);
        assertEquals("山上风景好", ((TextView) screen.findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals("11", awaitRequest("raiders/findRaidersReviewReplyList.do").query.get("reviewid"));
        ListView replies = (ListView) screen.findViewById(R.id.lv_topic_comment_comment);
        // The null check lets the wait poll before the list has an adapter.
        await("the replies", () -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        assertTrue(texts(replies.getAdapter().getView(0, null, replies)).contains("我也想去"));

        screen.findViewById(R.id.ll_topic_comment_comment).performClick();
        // The reply field lives in a popup window, found through the application's latest popup.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment_comment)).setText("一起吧");
        pop.findViewById(R.id.btn_comment_comment_send).performClick();
        BackendServer.Request sent = awaitRequest("raiders/addReplayRaidersReview.do");
        assertEquals("一起吧", sent.params.get("content"));
        // The reply goes to review 11, the comment id the screen was opened with.
        assertEquals("11", sent.params.get("reviewid"));
        await("the reply is accepted", () -> "提交成功".equals(latestToast()));
    }
}
