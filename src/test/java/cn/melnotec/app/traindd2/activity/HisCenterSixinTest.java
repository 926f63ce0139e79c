/*
 * Opens the private-message screen for recipient "u9", types a message and taps send. It checks
 * the sender, recipient and text in the send request, the success toast, and that the screen
 * closes itself.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 给他发私信：写的话发给他，发成功就关页。 */
public class HisCenterSixinTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/sendMemberMessage.do\": {}}";
    }

    @Test
    public void theLetterIsSentToHim() throws Exception {
        login("7").setUcode("u7");
        // The recipient goes in as a plain Intent extra, not inside a Bundle as most other screens
        // here receive their values.
        Intent intent = new Intent(app, HisCenterActivity_sixin.class);
        intent.putExtra("ucode", "u9");
        HisCenterActivity_sixin screen = open(HisCenterActivity_sixin.class, intent);
        ((EditText) screen.findViewById(R.id.sixin_edittext)).setText("你好，想请教一下");
        screen.findViewById(R.id.sixin_upload).performClick();

        BackendServer.Request sent = awaitRequest("members/sendMemberMessage.do");
        // sucode is the logged-in user's ucode and rucode is the "ucode" extra, so sender and
        // recipient come from different sources.
        assertEquals("u7", sent.query.get("sucode"));
        assertEquals("u9", sent.query.get("rucode"));
        assertEquals("你好，想请教一下", sent.query.get("content"));
        assertEquals("发送成功!", latestToast());
        // isFinishing() is true only if the screen called finish() after the success response.
        assertTrue(screen.isFinishing());
    }
}
