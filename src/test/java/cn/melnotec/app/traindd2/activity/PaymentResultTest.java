/*
 * Opens the payment result screen with a type extra and reads every shown text. Type 0 should show
 * only the success message and type 1 only the failure message.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;

/** 支付结果（付款页查询到结果后进入）：type 0 显示支付成功，其它显示支付失败。 */
public class PaymentResultTest extends AppTestCase {

    /**
     * The type goes in as a plain intent extra, not inside a bundle, and the helper returns all
     * texts found under the window's decor view.
     */
    private List<String> shownFor(String type) {
        Intent intent = new Intent(app, Payment_result.class);
        intent.putExtra("type", type);
        return texts(open(Payment_result.class, intent).getWindow().getDecorView());
    }

    @Test
    public void aPaidOrderShowsSuccessOnly() {
        List<String> shown = shownFor("0");
        assertTrue(shown.toString(), shown.contains("支付成功"));
        assertFalse(shown.contains("支付失败"));
    }

    @Test
    public void aFailedOrderShowsFailureOnly() {
        List<String> shown = shownFor("1");
        assertTrue(shown.toString(), shown.contains("支付失败"));
        assertFalse(shown.contains("支付成功"));
    }
}
