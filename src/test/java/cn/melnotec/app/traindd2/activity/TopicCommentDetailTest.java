/*
 * Covers both reply detail screens for comment 71. The tests load its replies by review id, send a
 * reply through the popup, refuse an empty reply, and refuse a second like. Every test builds its
 * bundle from comment(), and the first adds frompage and taskid on top. The popup is read from the
 * application shadow, so it must be the latest popup shown when its fields are used.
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

/** 点评详情（比赛作品的点评列表点一条进入）：看点评和它的回复，写一条回复发出去。 */
public class TopicCommentDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // checkZan is recorded with iszaned 0, the unliked state the like test starts from.
        return "{\"raiders/findRaidersReviewReplyList.do\": {\"Total\": \"1\", \"Rows\": [{\"nickname\": \"小李\","
                + " \"content\": \"同意楼主\", \"createtime\": \"2016-05-01 10:00:00\", \"ucode\": \"u8\", \"usicon\": \"\"}]},"
                + " \"zan/checkZan.do\": {\"iszaned\": \"0\"}}";
    }

    /**
     * Builds the comment bundle shared by all tests; commentid 71 becomes the reviewid of the
     * requests and objtype 10 is sent back with replies.
     */
    private Bundle comment() {
        Comment c = new Comment();
        c.setCommentid("71");
        c.setName("老王");
        c.setBname("小明");
        c.setContent("画得很好");
        c.setObjtype("10");
        c.setScore("88");
        Bundle b = new Bundle();
        b.putSerializable("comment", c);
        return b;
    }

    @Test
    public void theRepliesAreShownAndAReplyIsSent() throws Exception {
        login("7").setUcode("u7");
        Bundle b = comment();
        b.putInt("frompage", 6);
        b.putString("taskid", "31");
        TopicCommentDetailActivity screen = open(TopicCommentDetailActivity.class, b);
        assertEquals("71", awaitRequest("raiders/findRaidersReviewReplyList.do").query.get("reviewid"));
        ListView replies = (ListView) screen.findViewById(R.id.lv_topic_comment_comment);
        await("the replies", () -> replies.getAdapter().getCount() == 1);
        assertTrue(texts(replies.getAdapter().getView(0, null, replies)).contains("同意楼主"));
        // name 老王 and bname 小明 from comment() give the heading 老王对小明的点评.
        assertTrue(texts(screen.findViewById(R.id.who_to_who)).contains("老王对小明的点评"));

        screen.findViewById(R.id.ll_topic_comment_comment).performClick();
        // Tapping the reply entry opens a popup window whose content view holds the reply field
        // and the send button.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment_comment)).setText("谢谢点评");
        pop.findViewById(R.id.btn_comment_comment_send).performClick();
        BackendServer.Request sent = awaitRequest("raiders/addReplayRaidersReview.do");
        assertEquals("谢谢点评", sent.params.get("content"));
        assertEquals("71", sent.params.get("reviewid"));
        // The objtype sent is the comment's own objtype 10.
        assertEquals("10", sent.params.get("objtype"));
    }

    @Test
    public void theSecondDetailPageSendsAReplyToo() throws Exception {
        login("7").setUcode("u7");
        TopicCommentDetailActivity2 screen = open(TopicCommentDetailActivity2.class, comment());
        awaitRequest("raiders/findRaidersReviewReplyList.do");
        ListView replies = (ListView) screen.findViewById(R.id.lv_topic_comment_comment);
        await("the replies", () -> replies.getAdapter().getCount() == 1);

        screen.findViewById(R.id.ll_topic_comment_comment).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.btn_comment_comment_send).performClick();
        // Sending with the field still empty gives this toast; the field is filled only after it.
        assertEquals("回复不能为空", latestToast());
        ((EditText) pop.findViewById(R.id.et_comment_comment)).setText("学习了");
        pop.findViewById(R.id.btn_comment_comment_send).performClick();
        assertEquals("学习了", awaitRequest("raiders/addReplayRaidersReview.do").params.get("content"));
    }

    @Test
    public void aLikedCommentIsNotLikedAgain() throws Exception {
        login("7").setUcode("u7");
        TopicCommentDetailActivity2 screen = open(TopicCommentDetailActivity2.class, comment());
        // This test never waits for the reply list; only the like request and count matter.
        screen.findViewById(R.id.ll_topic_comment_agree).performClick();
        awaitRequest("zan/addZan.do");
        TextView likes = (TextView) screen.findViewById(R.id.tv_topic_comment_comment_agree);
        // The like count text becomes 1 once the like has been sent.
        await("the like", () -> "1".equals(likes.getText().toString()));

        screen.findViewById(R.id.ll_topic_comment_agree).performClick();
        // A second tap on the same screen ends in this toast.
        assertEquals("您已经点赞过了,不能再次点赞!", latestToast());
    }
}
