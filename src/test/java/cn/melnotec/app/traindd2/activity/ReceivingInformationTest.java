/*
 * Tests the delivery-address form for a task step, opened with a coupon id and a condition id.
 * openForm logs in and opens the form. A complete entry is sent as one address request carrying
 * the three typed fields plus both ids, and the form then closes. An empty name is refused with a
 * toast before anything is sent.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 实践任务的收货信息（场景体验详情进入）：填收件人、电话、地址后提交。 */
public class ReceivingInformationTest extends AppTestCase {

    /**
     * The couponsid and condition_id given here are expected in the address request unchanged, as
     * the first test checks.
     */
    private Receiving_information openForm() {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("couponsid", "12");
        b.putString("condition_id", "3");
        return open(Receiving_information.class, b);
    }

    @Test
    public void theAddressIsSentForTheTaskStep() throws Exception {
        Receiving_information screen = openForm();
        ((EditText) screen.findViewById(R.id.edittext_name)).setText("李雷");
        ((EditText) screen.findViewById(R.id.edittext_phoneNum)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.edittext_location)).setText("杭州市西湖区1号");
        screen.findViewById(R.id.button_upload).performClick();

        BackendServer.Request sent = awaitRequest("index.php?c=address&m=add_receive_address");
        assertEquals("李雷", sent.params.get("received_name"));
        assertEquals("13800138000", sent.params.get("telephone"));
        assertEquals("杭州市西湖区1号", sent.params.get("received_address"));
        assertEquals("12", sent.params.get("couponsid"));
        assertEquals("3", sent.params.get("condition_id"));
        // Closing is awaited because it follows the reply to the address request.
        await("the form closed", () -> screen.isFinishing());
    }

    @Test
    public void aMissingNameIsAskedFor() throws Exception {
        Receiving_information screen = openForm();
        ((EditText) screen.findViewById(R.id.edittext_phoneNum)).setText("13800138000");
        screen.findViewById(R.id.button_upload).performClick();
        assertEquals("请输入收件人姓名", latestToast());
        // No request may be sent when the form is refused.
        assertTrue(server.requests().isEmpty());
    }
}
