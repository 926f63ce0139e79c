/*
 * Opens the public class detail screen with an alliance id. It checks that the id goes out as the
 * id query of get_public_class and that the returned title and description are shown, then posts a
 * comment. The first test checks the comment request's content, its objid and the success toast.
 * The second checks that the ucode is sent in the request but appears in none of the log lines
 * under the activity's tag that name the comment endpoint, and that there is exactly one such
 * line.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 联盟公开课详情（公开课列表进入）：看课的标题和介绍，写一条点评发出去。 */
public class UnionPublicClassDetailTest extends AppTestCase {

    /**
     * Replies keyed by request path: the class record, an empty review list (Total 0, no Rows) and
     * an empty object for the browse-count update.
     */
    @Override
    protected String records() {
        return "{\"index.php?c=alliance&m=get_public_class\": {\"TITLE\": \"围棋入门\", \"DESCRIPT\": \"从零学下棋\","
                + " \"BROWSES\": \"12\", \"VIDEO\": \"\", \"VIDEOICON\": \"\"},"
                + " \"common/findReviewList.do\": {\"Total\": \"0\", \"Rows\": []},"
                + " \"alliance/editClassBrowseNum\": {}}";
    }

    @Test
    public void theClassIsShownAndACommentIsSent() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("alliance_id", "21");
        UnionPublicClassDetailActivity screen = open(UnionPublicClassDetailActivity.class, b);
        // The alliance_id extra of 21 must come back as the id query parameter of the class fetch.
        assertEquals("21", awaitRequest("index.php?c=alliance&m=get_public_class").query.get("id"));
        TextView title = (TextView) screen.findViewById(R.id.tv_title);
        // The title arrives asynchronously, so the test waits for it before reading the
        // description, which is filled from the same reply.
        await("the class", () -> "围棋入门".equals(title.getText().toString()));
        assertEquals("从零学下棋", ((TextView) screen.findViewById(R.id.tv_description)).getText().toString());

        ((EditText) screen.findViewById(R.id.btn_iwant_edittext)).setText("讲得清楚");
        screen.findViewById(R.id.btn_add_comment).performClick();
        BackendServer.Request sent = awaitRequest("raiders/addRaidersReview.do");
        assertEquals("讲得清楚", sent.params.get("content"));
        // objid carries the same alliance id 21, which ties the comment to the class.
        assertEquals("21", sent.params.get("objid"));
        assertEquals("提交成功", latestToast());
    }

    @Test
    public void postingACommentLogsNoSessionCode() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("alliance_id", "21");
        UnionPublicClassDetailActivity screen = open(UnionPublicClassDetailActivity.class, b);
        awaitRequest("index.php?c=alliance&m=get_public_class");

        ((EditText) screen.findViewById(R.id.btn_iwant_edittext)).setText("讲得清楚");
        screen.findViewById(R.id.btn_add_comment).performClick();
        // The ucode u7 set at login must still travel as a request parameter, so the loop below
        // checks only that it is left out of the log.
        assertEquals("u7", awaitRequest("raiders/addRaidersReview.do").params.get("ucode"));
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnionPublicClassDetailActivity")) {
            if (item.msg.contains("raiders/addRaidersReview.do")) {
                logged++;
                assertFalse(item.msg, item.msg.contains("u7"));
            }
        }
        // Exactly one matching log line is required, so the test fails both when the request is
        // never logged and when it is logged more than once.
        assertEquals(1, logged);
    }
}
