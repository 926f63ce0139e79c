/*
 * Checks that the high-energy award detail screen refuses an exchange while any progress
 * requirement is incomplete. The record marks the award as already applied for and lists two
 * stages, only the first of them complete. The test opens the screen with status "1", waits for
 * the detail load, taps the get-coupon button, and expects a refusal toast and no exchange
 * request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/**
 * A high-energy award already applied for (status "1"): a requirement whose COMPLETE flag is false keeps it
 * from being exchanged.
 */
public class HighEnergyDetailRequirementTest extends AppTestCase {

    @Override
    protected String records() {
        // The getStatus of "1" matches the status extra passed to the screen. The second
        // progressDetailList entry has COMPLETE false, which is the one condition that should
        // block the exchange.
        return "{\"index.php?c=coupons&m=get_high_energy\": {\"userSignRate\": {\"couponName\": \"销售高能奖\", \"couponMoney\": \"50\","
                + " \"receiveNum\": \"3\", \"limitReceiveNum\": \"10\", \"rank\": \"1\", \"getStatus\": \"1\"},"
                + " \"progressDetailList\": [{\"TOURNAMENT_NAME\": \"销售赛\", \"GUANKANAME\": \"第一关\", \"COMPLETE\": true},"
                + " {\"TOURNAMENT_NAME\": \"销售赛\", \"GUANKANAME\": \"第二关\", \"COMPLETE\": false}]}}";
    }

    @Test
    public void anUnfinishedRequirementKeepsTheAwardFromBeingExchanged() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("couponid", "8");
        values.putString("icon", "");
        values.putString("status", "1");
        HighEnergyDetailActivity screen = open(HighEnergyDetailActivity.class, values);
        awaitRequest("index.php?c=coupons&m=get_high_energy");
        assertEquals("销售高能奖", ((TextView) screen.findViewById(R.id.tv_coupon_name)).getText().toString());
        // The second progress entry is shown with the prefix "2、", its one-based position,
        // followed by its tournament and stage names.
        assertTrue(texts(screen.findViewById(R.id.lv_requirement)).contains("2、用在挑战销售赛第二关"));

        // the second stage is not complete: no exchange is asked for
        screen.findViewById(R.id.tv_get_coupon).performClick();
        // The click's effects are settled with idle() before the toast is read.
        idle();
        assertEquals("主银，您还没有达到兑换条件哦！", latestToast());
        // Every recorded request is scanned, so an exchange call sent at any point during the test
        // fails it.
        for (BackendServer.Request r : server.requests()) {
            assertFalse(r.path.endsWith("coupons/updateCouponsMember.do"));
        }
    }
}
