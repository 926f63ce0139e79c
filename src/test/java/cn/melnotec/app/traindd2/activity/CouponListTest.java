/*
 * Opens the wallet screen without a bundle and checks that the coupons request carries the user's
 * ucode in its query and that the seeded coupon is listed. It then taps the first row and expects
 * the coupon detail screen with that coupon's id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class CouponListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberCouponsList.do\": {\"Total\": \"1\", \"Rows\": [{\"couponsid\": \"5\","
                + " \"name\": \"十元奖学金券\", \"amount\": \"10\", \"starttime\": \"2016-05-01 00:00:00\","
                + " \"endtime\": \"2016-06-01 00:00:00\", \"isend\": \"0\", \"isuse\": \"1\", \"tallamount\": \"10\"}]}}";
    }

    @Test
    public void theWalletListsTheCouponsAndAUsedOneOpensAsExchanged() throws Exception {
        login("7").setUcode("u1");
        MyMoneyPackageActivity screen = open(MyMoneyPackageActivity.class, (Bundle) null);
        assertEquals("u1", awaitRequest("members/findMemberCouponsList.do").query.get("ucode"));
        ListView list = (ListView) screen.findViewById(R.id.lv_coupon);
        assertTrue(texts(list).toString(), texts(list).toString().contains("十元奖学金券"));

        // The first child view is passed as the clicked view, with position 0 and id 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(CouponDetailActivity.class.getName(), next.getComponent().getClassName());
        Bundle values = next.getBundleExtra("initValues");
        assertEquals("5", values.getString("couponsid"));
        // The list hands on usestate 3 for this row while the seed holds isuse 1, so the value is
        // not copied from the record.
        assertEquals("3", values.getString("usestate"));
    }
}
