/*
 * Covers HighEnergyDetailActivity, which loads an award by the couponid extra through the
 * get_high_energy path. With status "0" the award has not been applied for, and tapping
 * tv_get_coupon applies. The button then reads 兑换 and the progress section shows. If the detail
 * never loads, tapping the button must send no exchange request. An award with zero receivers must
 * still lay out its text and pie chart.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** A high-energy award ("高能奖详情"), opened from the award list with the coupon: applying for it. */
public class HighEnergyDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // userSignRate carries the award fields, with getStatus "0"; progressDetailList holds two
        // stages of one tournament, one complete and one not.
        return "{\"index.php?c=coupons&m=get_high_energy\": {\"userSignRate\": {\"couponName\": \"销售高能奖\", \"couponMoney\": \"50\","
                + " \"receiveNum\": \"3\", \"limitReceiveNum\": \"10\", \"rank\": \"1\", \"getStatus\": \"0\"},"
                + " \"progressDetailList\": [{\"TOURNAMENT_NAME\": \"销售赛\", \"GUANKANAME\": \"第一关\", \"COMPLETE\": true},"
                + " {\"TOURNAMENT_NAME\": \"销售赛\", \"GUANKANAME\": \"第二关\", \"COMPLETE\": false}]}}";
    }

    @Test
    public void notYetAppliedTheUserAppliesForTheAward() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("couponid", "8");
        values.putString("type", "1");
        values.putString("icon", "");
        // status "0" is the not-yet-applied state this test starts from.
        values.putString("status", "0");
        HighEnergyDetailActivity screen = open(HighEnergyDetailActivity.class, values);
        // The couponid extra is sent as the couponId form parameter.
        assertEquals("8", awaitRequest("index.php?c=coupons&m=get_high_energy").params.get("couponId"));
        assertEquals("销售高能奖", ((TextView) screen.findViewById(R.id.tv_coupon_name)).getText().toString());

        screen.findViewById(R.id.tv_get_coupon).performClick();
        // The apply request carries the coupon id as couponsid and the logged-in ucode.
        BackendServer.Request r = awaitRequest("coupons/addShareCouponsLogs.do");
        assertEquals("8", r.params.get("couponsid"));
        assertEquals("u7", r.params.get("ucode"));
        assertEquals("7", r.params.get("model"));
        // After a successful apply the toast, the button label and the progress section all
        // change.
        assertEquals("恭喜您，申请成功！", latestToast());
        assertEquals("兑换", ((TextView) screen.findViewById(R.id.tv_get_coupon)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void exchangingBeforeTheDetailIsLoadedSendsNothing() throws Exception {
        server.stop();
        // No path has a record, so the screen never receives award data; status "1" puts the
        // button in its exchange role.
        server = BackendServer.start("{}"); // the detail does not load
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("couponid", "8");
        values.putString("status", "1");
        HighEnergyDetailActivity screen = open(HighEnergyDetailActivity.class, values);
        awaitRequest("index.php?c=coupons&m=get_high_energy");

        screen.findViewById(R.id.tv_get_coupon).performClick();
        // Every recorded request is scanned; none may end in updateCouponsMember.do, since
        // exchanging requires the loaded detail.
        for (BackendServer.Request r : server.requests()) {
            assertFalse(r.path, r.path.endsWith("updateCouponsMember.do"));
        }
    }

    @Test
    public void anAwardNobodyHasReceivedYetStillShowsItsChart() throws Exception {
        server.stop();
        // receiveNum "0" and rank "0" are the zero case the chart must survive; progress "0.5" and
        // authorityWinning "0.2" supply its values.
        server = BackendServer.start("{\"index.php?c=coupons&m=get_high_energy\": {\"userSignRate\": {\"couponName\": \"销售高能奖\","
                + " \"couponMoney\": \"50\", \"receiveNum\": \"0\", \"limitReceiveNum\": \"10\", \"rank\": \"0\","
                + " \"progress\": \"0.5\", \"authorityWinning\": \"0.2\", \"getStatus\": \"1\"}, \"progressDetailList\": []}}");
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("couponid", "8");
        values.putString("icon", "");
        values.putString("status", "1");
        HighEnergyDetailActivity screen = open(HighEnergyDetailActivity.class, values);
        awaitRequest("index.php?c=coupons&m=get_high_energy");
        // With receiveNum 0 and limitReceiveNum 10 the member line reads 0 applied and 10 places
        // left.
        assertEquals("0个申请名额，还剩10个名额", ((TextView) screen.findViewById(R.id.tv_member)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.spread_pie_char).getVisibility());
        // the chart is filled without a caught exception (checked after each test)
    }
}
