/*
 * Opens the prepaid scholarship with a Coupon and claims it. Pressing get first loads the user's
 * own clubs, then sends the claim with the coupon id, those clubs' ids and the ucode. The recorded
 * club list has one club, so clubsidList is just its id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 预付奖学金详情（预付奖学金列表点一个）：领取时用我的团去领。 */
public class HappyNewYearScholarshipTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs/findClubsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"3\", \"name\": \"棋社\"}]},"
                + " \"index.php?c=coupons&m=add_prepay_reward_receive\": {}}";
    }

    @Test
    public void theScholarshipIsClaimedForMyClubs() throws Exception {
        login("7").setUcode("u7");
        new cn.melnotec.app.bll.StatusRecordBiz(app).setSchoolId("12");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("5");
        coupon.setName("新年奖学金");
        coupon.setAmount("100");
        coupon.setLimit_num(3);
        coupon.setObject_type(1);
        coupon.setStarttime("2016-01-01 00:00:00");
        coupon.setEndtime("2016-02-01 00:00:00");
        Bundle values = new Bundle();
        values.putSerializable("coupon", coupon);
        values.putString("frompage", "1");
        HappyNewYearScholarshipActivity screen = open(HappyNewYearScholarshipActivity.class, values);
        // The coupon's name is shown straight from the passed object, before any request is made.
        assertTrue(texts(screen.getWindow().getDecorView()).toString().contains("新年奖学金"));

        screen.findViewById(R.id.btn_get).performClick();
        // userOwn 1 asks only for the clubs the user owns.
        assertEquals("1", awaitRequest("clubs/findClubsList.do").query.get("userOwn"));
        // The claim is awaited after the club list, because its clubsidList comes from that reply.
        BackendServer.Request claim = awaitRequest("index.php?c=coupons&m=add_prepay_reward_receive");
        assertEquals("5", claim.query.get("couponsid"));
        assertEquals("3", claim.query.get("clubsidList"));
        assertEquals("u7", claim.query.get("ucode"));
    }
}
