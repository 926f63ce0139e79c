/*
 * Drives the screen for publishing a post under a topic. Each test opens it through openIt, fills
 * the content field and taps the right-hand button. A fifteen-character text must reach
 * clubposts/addClubPost.do with the content, topic id and ucode, and the screen must close with a
 * success toast. A three-character text must only raise the length toast and leave the screen
 * open.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 发能聊（某个话题下）：发一条能聊；太短时提示。 */
public class CanChatPostTest extends AppTestCase {

    /**
     * Logs in with ucode u7 and passes themid 2, so the first test can expect both values back, as
     * the request parameters ucode and theme_id.
     */
    private CanchatPublishActivity openIt() {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("themid", "2");
        return open(CanchatPublishActivity.class, b);
    }

    @Test
    public void aPostIsSentUnderItsTopic() throws Exception {
        CanchatPublishActivity screen = openIt();
        ((EditText) screen.findViewById(R.id.et_publish_content)).setText("周末一起去爬山吧，早上八点出发");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("clubposts/addClubPost.do");
        assertEquals("周末一起去爬山吧，早上八点出发", sent.params.get("content"));
        assertEquals("2", sent.params.get("theme_id"));
        assertEquals("u7", sent.params.get("ucode"));
        await("the screen closes", screen::isFinishing);
        assertEquals("提交成功", latestToast());
    }

    @Test
    public void aTooShortPostIsRefused() {
        CanchatPublishActivity screen = openIt();
        ((EditText) screen.findViewById(R.id.et_publish_content)).setText("去爬山");
        screen.findViewById(R.id.btn_right).performClick();
        // Three characters are below the 10 to 800 range named in the toast, so no request is
        // awaited here and the screen must stay open.
        assertEquals("内容长度为10-800", latestToast());
        assertFalse(screen.isFinishing());
    }
}
