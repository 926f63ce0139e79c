/*
 * Opens the scholarship screen with a Coupon and claims it through updateCouponsMember with the
 * coupon's id. The coupons record holds one coupon, with status 0, for ucode u1. Claiming id 9 as
 * u1 shows a toast with the amount and closes the screen. Id 10 has no record, so its claim is
 * refused and the screen stays open.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class HighAwardScholarshipTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"coupons\": [{\"couponsid\": \"9\", \"ucode\": \"u1\", \"status\": \"0\"}]}";
    }

    private JiangXueJinActivity openScholarship(String id) {
        Coupon c = new Coupon();
        c.setId(id);
        c.setName("新生奖学金");
        c.setAmount("200");
        c.setContent("完成任务即可领取");
        c.setCategorypcode("6");
        Bundle initValues = new Bundle();
        initValues.putSerializable("coupon", c);
        return open(JiangXueJinActivity.class, initValues);
    }

    @Test
    public void showsTheScholarshipAndGetsIt() throws Exception {
        // The ucode is set to u1, the one on the recorded coupon.
        login("7").setUcode("u1");
        JiangXueJinActivity screen = openScholarship("9");
        assertEquals("新生奖学金", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        // The amount 200 is shown with the scholarship suffix appended to it.
        assertEquals("200元奖学金", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());

        screen.findViewById(R.id.btn_get).performClick();
        // The coupon's id is sent in the query as couponsid.
        assertEquals("9", awaitRequest("coupons/updateCouponsMember.do").query.get("couponsid"));
        assertEquals("主银，您已领取200元奖学金，快去我的奖学金查看吧！", latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedClaimSaysSoAndStays() throws Exception {
        login("7").setUcode("u1");
        JiangXueJinActivity screen = openScholarship("10");
        screen.findViewById(R.id.btn_get).performClick();
        awaitRequest("coupons/updateCouponsMember.do");
        assertEquals("领取失败", latestToast());
        // After a refusal the screen stays open rather than finishing.
        assertTrue(!screen.isFinishing());
    }
}
