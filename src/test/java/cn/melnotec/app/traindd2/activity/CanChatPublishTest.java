/*
 * Exercises the hot-topic publish screen, which is opened with no extras. A title plus content is
 * posted to topics/addHotTopic.do with the user's ucode, and the screen closes with a success
 * toast. A missing title is stopped on the device with a toast and sends no request. A draft
 * stored through setHotTipicLog is split back into the title and content fields when the screen
 * opens.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 发布热话题（能聊页、热话题列表的发布按钮）：填标题和内容后提交；没有标题时提示。 */
public class CanChatPublishTest extends AppTestCase {

    @Test
    public void aTopicWithTitleAndContentIsPublished() throws Exception {
        login("7").setUcode("u7");
        CanchatHotTopicPublishActivity screen = open(CanchatHotTopicPublishActivity.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_publish_title)).setText("周末去哪");
        ((EditText) screen.findViewById(R.id.et_publish_content)).setText("想去爬山");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("topics/addHotTopic.do");
        assertEquals("周末去哪", sent.params.get("title"));
        assertEquals("想去爬山", sent.params.get("content"));
        assertEquals("u7", sent.params.get("ucode"));
        await("the screen closes", screen::isFinishing);
        assertEquals("提交成功", latestToast());
    }

    @Test
    public void aTopicWithoutTitleIsNotSent() throws Exception {
        login("7").setUcode("u7");
        CanchatHotTopicPublishActivity screen = open(CanchatHotTopicPublishActivity.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_publish_content)).setText("想去爬山");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("标题不能为空", latestToast());
        assertFalse(screen.isFinishing());
        // Scans the whole request log instead of waiting for a request, because a refused topic
        // must never reach the server; any path ending in addHotTopic.do fails the test.
        assertTrue(server.requests().stream().noneMatch(r -> r.path.endsWith("addHotTopic.do")));
    }

    @Test
    public void aSavedDraftWithCommasComesBackWhole() {
        // The stored draft holds two commas, and only the first one may separate title from
        // content: 周末去哪 becomes the title and 爬山,或者去海边 stays whole as the content.
        login("7").setHotTipicLog("周末去哪,爬山,或者去海边");
        CanchatHotTopicPublishActivity screen = open(CanchatHotTopicPublishActivity.class, (android.os.Bundle) null);
        assertEquals("周末去哪", ((EditText) screen.findViewById(R.id.et_publish_title)).getText().toString());
        assertEquals("爬山,或者去海边", ((EditText) screen.findViewById(R.id.et_publish_content)).getText().toString());
    }
}
