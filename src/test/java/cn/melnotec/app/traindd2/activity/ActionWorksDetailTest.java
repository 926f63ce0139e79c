/*
 * Checks the work-detail screen against canned backend replies. It covers the detail fields and
 * the like count, hiding the picture when the work has none, emptying the comment list when a
 * reload returns nothing, and showing a comment that contains a percent sign. The first two tests
 * use records(). The last two tests stop the server and start it again with their own replies, and
 * that server serves the rest of the test. text() reads a TextView by id as a plain string.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;
import android.widget.ListView;

/** An activity work's detail (from the activity's works): the work is shown and liked. */
public class ActionWorksDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // Field names mix cases (CONTENT, ZANNUM, iszan) exactly as the screen reads them. The
        // nickname and content are percent-encoded and expected decoded. The review list reply is
        // present but holds no rows.
        return "{\"index.php?c=actworks&m=get_act_work\": {\"listDetails\": [{\"id\": \"41\", \"nickname\": \"Lin%20Wei\","
                + " \"CONTENT\": \"My%20river%20painting\", \"ZANNUM\": \"3\", \"BROWSENUM\": \"12\", \"TYPE\": \"1\","
                + " \"iszan\": \"\", \"createtime\": \"2024-04-01\", \"ACTIVITY_ID\": \"11\", \"desc_icon\": [\"http://img.example/w41.jpg\"], \"desc_sicon\": [\"http://img.example/w41s.jpg\"],"
                + " \"VIDEO\": \"\", \"VIDEOICON\": \"\", \"ICON\": \"\", \"user_icon\": \"\"}]},"
                + " \"common/findReviewList.do\": {\"Total\": \"0\", \"Rows\": []}}";
    }

    private String text(ActionWorksDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theWorkIsShownAndLiked() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("actidescid", "41");
        ActionWorksDetailActivity screen = open(ActionWorksDetailActivity.class, values);
        // The work id passed in as actidescid is sent back unchanged as a query parameter.
        assertEquals("41", awaitRequest("index.php?c=actworks&m=get_act_work").query.get("actidescid"));
        assertEquals("Lin Wei", text(screen, R.id.action_works_detail_nickname));
        assertEquals("My river painting", text(screen, R.id.action_works_detail_content));
        assertEquals("3", text(screen, R.id.action_works_detail_zans));

        // Tapping the like icon sends addZan with the work id as objid and an objtype of "25".
        screen.findViewById(R.id.action_works_detail_zans_icon).performClick();
        BackendServer.Request r = awaitRequest("zan/addZan.do");
        assertEquals("41", r.query.get("objid"));
        assertEquals("25", r.query.get("objtype"));
        // After the success toast the shown count goes from 3 to 4 without a new detail request,
        // and the result code is set to 100.
        await("the like", () -> "点赞成功".equals(latestToast()));
        assertEquals("4", text(screen, R.id.action_works_detail_zans));
        assertEquals(100, shadowOf(screen).getResultCode());
    }

    @Test
    public void aWorkWithoutPicturesHidesThePicture() throws Exception {
        // The picture arrays are cut out of the records string by exact text. This replace must
        // match records() character for character, or the pictures stay and the visibility check
        // fails.
        server.stop();
        server = BackendServer.start(records().replace(" \"desc_icon\": [\"http://img.example/w41.jpg\"],"
                + " \"desc_sicon\": [\"http://img.example/w41s.jpg\"],", ""));
        Bundle values = new Bundle();
        values.putString("actidescid", "41");
        ActionWorksDetailActivity screen = open(ActionWorksDetailActivity.class, values);
        awaitRequest("index.php?c=actworks&m=get_act_work");
        // The picture must be GONE, not just invisible, so it takes no space.
        assertEquals(View.GONE, screen.findViewById(R.id.abilitycommunity_detail_imageview).getVisibility());
    }

    @Test
    public void anEmptyCommentReloadClearsTheShownComments() throws Exception {
        server.stop();
        server = BackendServer.start("{\"common\": [{\"id\": \"5\", \"objid\": \"41\", \"order\": \"1\","
                + " \"nickname\": \"Ann\", \"content\": \"Nice\"}]}"); // a hot comment, no newest ones
        Bundle values = new Bundle();
        values.putString("actidescid", "41");
        ActionWorksDetailActivity screen = open(ActionWorksDetailActivity.class, values);
        // This waits for the review request whose order parameter is "1", the first load that
        // returns the single comment.
        awaitRequest("common/findReviewList.do", "order", "1");
        ListView comments = (ListView) screen.findViewById(R.id.lv_topic_new_comment);
        assertEquals(1, comments.getAdapter().getCount());

        // Switching to newest reloads with order "0". That reply has no comments, so the list must
        // drop to zero rather than keep the earlier row.
        screen.findViewById(R.id.tv_comment_new).performClick();
        awaitRequest("common/findReviewList.do", "order", "0");
        assertEquals(0, comments.getAdapter().getCount());
    }

    @Test
    public void aCommentWithAPercentSignIsShown() throws Exception {
        server.stop();
        // The percent sign here is not followed by two hex digits, so it must come through
        // unchanged even though "%20" elsewhere turns into a space.
        server = BackendServer.start("{\"common\": [{\"id\": \"5\", \"objid\": \"41\", \"order\": \"1\","
                + " \"nickname\": \"Ann\", \"content\": \"Nice, 100% mine\"}]}");
        Bundle values = new Bundle();
        values.putString("actidescid", "41");
        ActionWorksDetailActivity screen = open(ActionWorksDetailActivity.class, values);
        awaitRequest("common/findReviewList.do", "order", "1");
        ListView comments = (ListView) screen.findViewById(R.id.lv_topic_new_comment);
        // The row is built directly from the adapter, and its texts must contain the full content
        // with the percent sign.
        assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("Nice, 100% mine"));
    }
}
