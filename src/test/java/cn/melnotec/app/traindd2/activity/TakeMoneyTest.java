/*
 * Walks the withdrawal screen, which is opened with an available total of 50 and frompage 1. After
 * the bind data loads, an amount above the total is refused by toast. A valid amount opens a
 * dialog: the code request there carries the bound phone and the amount, a wrong code is refused,
 * and the right code posts addMakecash with the amount, the bound key and the code. The shown
 * total then drops by the cashed amount.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 提现: cash from one's income goes to the bound WeChat account after a text-message code. */
public class TakeMoneyTest extends AppTestCase {

    @Override
    protected String records() {
        // The bind record supplies the key and phone that the later requests must carry, and 4321
        // is the code the dialog compares typed codes with.
        return "{\"common/findPayBindData.do\": {\"Rows\": [{\"pay_wx_key\": \"wx1\", \"pay_phone\": \"13800000001\","
                + " \"pay_wx_nickname\": \"小王\", \"sfzh\": \"\", \"true_name\": \"王\"}]},"
                + " \"common/getMobileValidatecode.do\": {\"Rows\": [{\"valiedatecode\": \"4321\"}]},"
                + " \"common/addMakecash.do\": {\"Rows\": [{\"arrive_time\": \"2小时内\"}]}}";
    }

    @Test
    public void anAmountWithinTheIncomeIsCashedAfterTheCode() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("total", "50");
        b.putString("frompage", "1");
        TakeMoneyActivity screen = open(TakeMoneyActivity.class, b);
        awaitRequest("common/findPayBindData.do");
        // The available total is taken from the bundle string "50" and shown with the 元 suffix.
        assertEquals("50元", ((TextView) screen.findViewById(R.id.tv_total_price)).getText().toString());

        EditText amount = (EditText) screen.findViewById(R.id.et_total_pay);
        amount.setText("80");
        // 80 exceeds the total of 50, so this click only toasts and opens no dialog.
        screen.findViewById(R.id.tv_takemoney).performClick();
        assertEquals("提现金额不能大于可提现金额！", latestToast());

        // The main looper is advanced one second between attempts, here and again before the
        // second code, so delayed tasks from the previous click run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        amount.setText("20");
        screen.findViewById(R.id.tv_takemoney).performClick();
        idle();
        // The code entry lives in an AlertDialog, so its views are looked up through the dialog's
        // window, not the activity.
        Window dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        ((EditText) dialog.findViewById(R.id.et_img_verification_code)).setText("ab12");
        dialog.findViewById(R.id.btn_takemoney_get_send).performClick();
        BackendServer.Request code = awaitRequest("common/getMobileValidatecode.do");
        assertEquals("13800000001", code.params.get("mobile"));
        assertEquals("20", code.params.get("amount"));

        ((EditText) dialog.findViewById(R.id.et_takemaoney_veri_code)).setText("1111");
        // 1111 differs from the answered 4321, so this click only gives the error toast.
        dialog.findViewById(R.id.btn_takemoney_veri_ok).performClick();
        assertEquals("验证码输入错误", latestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) dialog.findViewById(R.id.et_takemaoney_veri_code)).setText("4321");
        dialog.findViewById(R.id.btn_takemoney_veri_ok).performClick();
        BackendServer.Request cash = awaitRequest("common/addMakecash.do");
        assertEquals("20", cash.params.get("amount"));
        assertEquals("wx1", cash.params.get("wxaccount"));
        assertEquals("1", cash.params.get("opttype"));
        assertEquals("4321", cash.params.get("validatecode"));
        // 50 minus 20 is shown as 30.0元, so the total is recomputed as a floating-point number
        // once the cash answer arrives; that is why it is awaited.
        await("the balance lowered", () -> "30.0元".equals(((TextView) screen.findViewById(R.id.tv_total_price)).getText().toString()));
    }
}
