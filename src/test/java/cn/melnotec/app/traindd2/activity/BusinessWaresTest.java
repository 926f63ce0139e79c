/*
 * Opens a business practice reward with a Coupon and category codes, and checks the title taken
 * from the Coupon's name. It waits for the reward request and for the reward's name to appear. It
 * then presses the need button and checks that the detail screen gets the coupon id and a Coupon
 * carrying the child category code.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 商务营销 (a practice reward of the business category): the reward with its works, and asking for it. */
public class BusinessWaresTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=get_new_year_scholarship\": {\"couponDetail\": {\"couponsid\": \"12\","
                + " \"coupon_name\": \"Market stall week\", \"coupon_amount\": \"50\", \"content\": \"Sell your crafts\"},"
                + " \"requireTournamentDetail\": []},"
                + " \"index.php?c=coupons&m=six_sort_list\": {\"Total\": \"0\", \"lst\": []}}";
    }

    @Test
    public void theRewardIsShownAndLeadsToItsDetail() throws Exception {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("12");
        coupon.setName("Market stall");
        Bundle values = new Bundle();
        values.putSerializable("coupon", coupon);
        values.putString("pcode", "107100");
        values.putString("ccode", "107101");
        Business_Wares screen = open(Business_Wares.class, values);
        // The title is checked before any request is awaited, so it is set from the passed Coupon,
        // not from the answer.
        assertEquals("Market stall", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("12", awaitRequest("index.php?c=coupons&m=get_new_year_scholarship").query.get("couponsid"));
        await("the reward", () -> texts(screen.getWindow().getDecorView()).contains("Market stall week"));

        screen.findViewById(R.id.iv_i_need_too).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianRewardDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getBundleExtra("initValues").getString("couponsid"));
        // 107101 is the ccode extra, so the passed Coupon gains the child category code on the way
        // out.
        assertEquals("107101", ((Coupon) next.getBundleExtra("initValues").getSerializable("couponIntent")).getCategoryccode());
    }
}
