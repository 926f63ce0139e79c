/*
 * Tests the coupon detail screen for coupon 5 in both exchange outcomes. The seeded detail reply
 * depends on the running test's name through the TestName rule: a name containing TaskLeft gets
 * mtcount 1 of tournament_num 2, and any other gets 2 of 2. With all contests done, the exchange
 * button sends updateCouponsMember and turns into 已兑换. With one left it only warns and sends
 * nothing.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class CouponDetailTest extends AppTestCase {

    /**
     * JUnit sets the running method's name on this rule, and records() uses it to pick a seed per
     * test.
     */
    @Rule
    public TestName test = new TestName();

    @Override
    protected String records() {
        // the user has done one of the coupon's two contests in the second test, both in the first
        String mtcount = test.getMethodName().contains("TaskLeft") ? "1" : "2";
        return "{\"coupons/findCouponsDetail.do\": {\"Rows\": [{\"id\": \"5\", \"amount\": \"10.0\", \"name\": \"十元奖学金券\","
                + " \"tournament_num\": \"2\", \"mtcount\": \"" + mtcount + "\", \"categorypcode\": \"c1\"}]},"
                + " \"coupons/updateCouponsMember.do\": {}}";
    }

    private CouponDetailActivity openCoupon() throws Exception {
        login("7").setUcode("u1");
        Bundle b = new Bundle();
        b.putString("couponsid", "5");
        b.putString("usestate", "1");
        CouponDetailActivity screen = open(CouponDetailActivity.class, b);
        assertEquals("5", awaitRequest("coupons/findCouponsDetail.do").query.get("couponsid"));
        return screen;
    }

    @Test
    public void aCouponWhoseTasksAreDoneIsExchanged() throws Exception {
        CouponDetailActivity screen = openCoupon();
        assertEquals("十元奖学金券", ((TextView) screen.findViewById(R.id.tv_coupon_title)).getText().toString());
        // The seeded amount 10.0 is shown as ￥10, without decimals.
        assertEquals("￥10", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());

        screen.findViewById(R.id.tv_exchange).performClick();
        assertEquals("5", awaitRequest("coupons/updateCouponsMember.do").query.get("couponsid"));
        assertEquals("已兑换", ((TextView) screen.findViewById(R.id.tv_exchange)).getText().toString());
        // The toast names the exchanged amount, 10元.
        assertTrue(latestToast().contains("成功兑换10元"));
    }

    @Test
    public void aCouponWithATaskLeftIsNotExchanged() throws Exception {
        CouponDetailActivity screen = openCoupon();
        screen.findViewById(R.id.tv_exchange).performClick();
        // No request is awaited here, so idle() lets pending work run before the toast and the
        // request log are checked.
        idle();
        assertTrue(latestToast().startsWith("主银，您还没有达到兑换条件"));
        // Every request the server saw is scanned, which shows the exchange call was never made.
        for (BackendServer.Request r : server.requests()) {
            assertTrue(!r.path.endsWith("updateCouponsMember.do"));
        }
    }
}
