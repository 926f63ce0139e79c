/*
 * Opens the high-energy award detail with a Coupon under couponIntent. The detail load sends the
 * coupon's id as couponsid and fills the name and amount. The other recorded paths return empty
 * lists, so the screen's other loads get replies too. The second test removes the detail's record
 * and checks that the screen copes with being closed before its detail arrives.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 高能奖详情（奖学金列表点一个奖）：奖的名称、赏金和期限。 */
public class HappyNewYearScholarship2Test extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=get_new_year_scholarship\": {\"couponDetail\": {\"couponsid\": \"5\","
                + " \"coupon_name\": \"春季高能奖\", \"coupon_amount\": \"300\", \"starttime\": \"2016-03-01 08:00:00\","
                + " \"endtime\": \"2016-05-31 20:00:00\", \"type\": \"1\", \"object_type\": \"1\"}, \"requireTournamentDetail\": []},"
                + " \"index.php?c=tickets&m=act_tickets_list\": {\"varList\": []},"
                + " \"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"0\", \"ClubCouponList\": []},"
                + " \"index.php?c=works&m=high_energy_works_list\": {\"zuopinlst\": []}}";
    }

    @Test
    public void theAwardsDetailIsShown() throws Exception {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("5");
        Bundle values = new Bundle();
        values.putSerializable("couponIntent", coupon);
        HappyNewYearScholarshipActivity2 screen = open(HappyNewYearScholarshipActivity2.class, values);
        BackendServer.Request sent = awaitRequest("index.php?c=coupons&m=get_new_year_scholarship");
        assertEquals("5", sent.query.get("couponsid"));
        // The name is awaited because the fields fill only after the response. Once it shows, the
        // amount from the same response can be read directly.
        await("the detail", () -> "春季高能奖".equals(((TextView) screen.findViewById(R.id.tv_quan_name)).getText().toString()));
        // coupon_amount 300 is shown as given, with no decimal part added.
        assertEquals("300", ((TextView) screen.findViewById(R.id.tv_prepay_reward)).getText().toString());
    }

    @Test
    public void leavingBeforeTheDetailIsLoadedClosesTheScreen() throws Exception {
        // The running server is stopped before the replacement starts, so only the new one
        // answers.
        server.stop();
        // Rewriting the path in the records leaves the detail path with no matching entry, while
        // the other three paths still answer.
        server = BackendServer.start(records().replace("get_new_year_scholarship", "none")); // the detail is not found
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("5");
        Bundle values = new Bundle();
        values.putSerializable("couponIntent", coupon);
        open(HappyNewYearScholarshipActivity2.class, values);
        // The test ends once the request is sent, so the screen is torn down with its detail never
        // filled.
        awaitRequest("index.php?c=coupons&m=get_new_year_scholarship");
        // stopApp then closes the screen as leaving it does; onDestroy must not throw
    }
}
