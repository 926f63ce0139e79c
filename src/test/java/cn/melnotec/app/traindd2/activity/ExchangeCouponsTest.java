/*
 * Tests exchanging a coupon code against a backend that holds one coupon with code "ABC123".
 * Entering that code and pressing the exchange button sends it, toasts "兑换成功", sets result code
 * 4097 and finishes the screen. An empty code is refused before any request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class ExchangeCouponsTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"coupons\": [{\"couponsid\": \"3\", \"exchangecode\": \"ABC123\", \"name\": \"十元券\"}]}";
    }

    @Test
    public void aValidCodeIsExchangedAndTheWalletIsToldToRefresh() throws Exception {
        login("7").setUcode("u1");
        // The cast picks open's Bundle overload for the null argument.
        ExchangeCouponsActivity screen = open(ExchangeCouponsActivity.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_exchange_code)).setText("ABC123");
        screen.findViewById(R.id.btn_exchange).performClick();

        assertEquals("ABC123", awaitRequest("coupons/exchangeCoupons.do").query.get("exchangecode"));
        assertEquals("兑换成功", latestToast());
        // Robolectric's shadow of the activity records the code passed to setResult.
        assertEquals(4097, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyCodeIsNotSent() {
        // No login here: the empty-code check must fire before anything needs a user.
        ExchangeCouponsActivity screen = open(ExchangeCouponsActivity.class, (android.os.Bundle) null);
        screen.findViewById(R.id.btn_exchange).performClick();
        assertEquals("请输入兑换码", latestToast());
        assertTrue(server.requests().isEmpty());
    }
}
