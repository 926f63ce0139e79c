/*
 * Follows a scholarship withdrawal of 20 out of 128.5 through the code dialog. The screen loads
 * the bind data, the amount opens the dialog, the code request goes out, and the matching code
 * sends add_take_money with the amount and the code. The test then waits for the success view in
 * the latest dialog. It checks the activity's result code and the record the server stored under
 * funds.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 奖学金提现 (from 我的奖学金): an amount goes through the code dialog to the withdrawal request, which succeeds. */
public class TakeScholarshipCashTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"common/findPayBindData.do\": {\"Rows\": [{\"pay_wx_key\": \"wx1\", \"pay_phone\": \"13800000001\"}]},"
                + " \"common/getMobileValidatecode.do\": {\"Rows\": [{\"valiedatecode\": \"4321\"}]}}";
    }

    @Test
    public void anAmountIsSentAfterTheCode() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        // Values go in the types the screen reads: a string balance, an int day limit and doubles
        // for the amount limit and tamount. A Bundle getter of another type would find no value
        // under the key.
        b.putString("moneyAll", "128.5");
        b.putInt("daylimit", 3);
        b.putDouble("amountlimit", 500);
        b.putString("frompage", "0");
        b.putDouble("tamount", 10);
        TakeScholarshipCashActivity screen = open(TakeScholarshipCashActivity.class, b);
        awaitRequest("common/findPayBindData.do");
        // The main looper is advanced a second after the bind data, so tasks it posted run before
        // the amount is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) screen.findViewById(R.id.et_total_pay)).setText("20");
        screen.findViewById(R.id.btn_take_sure).performClick();
        idle();

        Window dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        ((EditText) dialog.findViewById(R.id.et_img_verification_code)).setText("ab12");
        dialog.findViewById(R.id.btn_takemoney_get_send).performClick();
        awaitRequest("common/getMobileValidatecode.do");
        ((EditText) dialog.findViewById(R.id.et_takemaoney_veri_code)).setText("4321");
        dialog.findViewById(R.id.btn_takemoney_veri_ok).performClick();
        // This withdrawal posts to the funds path, not to common/addMakecash.do, and records()
        // holds no answer for that path.
        BackendServer.Request cash = awaitRequest("index.php?c=funds&m=add_take_money");
        assertEquals("20", cash.params.get("amount"));
        assertEquals("4321", cash.params.get("validatecode"));

        // a first withdrawal: the stand-in writes it and the success dialog shows, with the result the balance page reads
        await("the success dialog", () -> ShadowAlertDialog.getLatestAlertDialog().getWindow()
                .findViewById(R.id.tv_veri_complete_money) != null);
        // The result code is compared as a raw number, so it must equal exactly what the screen
        // passes to setResult.
        assertEquals(4099, shadowOf(screen).getResultCode());
        // get(0) expects this to be the only funds record, written by this test's one withdrawal.
        assertEquals("20", server.records("funds").get(0).get("amount"));
    }
}
