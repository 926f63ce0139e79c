/*
 * Opens the pay-for-me screen with an order number, writes a note and taps a share target. It
 * checks that addOrderMessage.do carries the order id, the note and the logged-in ucode. The
 * second test shares twice and edits the note in between. It expects the later request to hold the
 * new note while the screen stays open.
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

/** 找人代付（充值下单后进来）：写一句留言，分享到微信时留言随订单号发出。 */
public class FindOtherToPayTest extends AppTestCase {

    @Test
    public void theNoteIsSentWithTheOrderWhenSharing() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        // The bundle key order is sent on as orderid.
        values.putString("order", "NO20160501");
        FindOtherToPayActivity screen = open(FindOtherToPayActivity.class, values);
        ((EditText) screen.findViewById(R.id.et_leaving_message)).setText("帮我付一下");
        screen.findViewById(R.id.layout_wxin).performClick();

        BackendServer.Request sent = awaitRequest("order/addOrderMessage.do");
        assertEquals("NO20160501", sent.params.get("orderid"));
        assertEquals("帮我付一下", sent.params.get("message"));
        assertEquals("u7", sent.params.get("ucode"));
    }

    @Test
    public void aSecondShareSendsTheEditedNote() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("order", "NO20160501");
        FindOtherToPayActivity screen = open(FindOtherToPayActivity.class, values);
        EditText note = (EditText) screen.findViewById(R.id.et_leaving_message);
        note.setText("帮我付一下");
        // The first share goes through the QQ target and the second through WeChat, so both
        // targets are shown to send the message request.
        screen.findViewById(R.id.layout_qq).performClick();
        awaitRequest("order/addOrderMessage.do");

        note.setText("拜托帮我付");
        screen.findViewById(R.id.layout_wxin).performClick();
        // The three-argument awaitRequest waits for a request whose message equals the edited
        // text, so the earlier request with the first note is not taken for it.
        assertEquals("拜托帮我付", awaitRequest("order/addOrderMessage.do", "message", "拜托帮我付").params.get("message"));
        // Sharing leaves the screen open, which is what allows a second share with a changed note.
        assertFalse(screen.isFinishing());
    }
}
