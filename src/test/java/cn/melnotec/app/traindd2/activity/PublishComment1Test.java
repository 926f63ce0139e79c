/*
 * Covers the comment screen opened from a topic. openForATopic logs in and passes raidersid 8 with
 * frompage 1. A typed comment is posted to addRaidersReview, and the screen then sets
 * PUBLISHRESULTTCODE. An empty comment is refused before any request goes out.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 话题详情里发评论（能聊话题进入）：写几句提交，回到话题。 */
public class PublishComment1Test extends AppTestCase {

    private PublishCommentActivity1 openForATopic() {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("raidersid", "8");
        b.putInt("frompage", 1);
        return open(PublishCommentActivity1.class, b);
    }

    @Test
    public void aCommentOnATopicIsSent() throws Exception {
        PublishCommentActivity1 screen = openForATopic();
        ((EditText) screen.findViewById(R.id.et_publish_content)).setText("说得有道理");
        screen.findViewById(R.id.btn_commit).performClick();

        BackendServer.Request sent = awaitRequest("raiders/addRaidersReview.do");
        assertEquals("8", sent.params.get("objid"));
        // objtype is 8 here, the same as the raidersid. PublishCommentTest opens its screen with
        // the same extras plus page ability and gets 1 instead.
        assertEquals("8", sent.params.get("objtype"));
        assertEquals("说得有道理", sent.params.get("content"));
        await("the answer", () -> "提交成功".equals(latestToast()));
        // The result code is read after the success toast, since it is set only once the reply is
        // handled.
        assertEquals(PublishCommentActivity1.PUBLISHRESULTTCODE, Shadows.shadowOf(screen).getResultCode());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        PublishCommentActivity1 screen = openForATopic();
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("说两句吧!!", latestToast());
        // An empty request list shows the check runs before anything is sent.
        assertTrue(server.requests().isEmpty());
    }
}
