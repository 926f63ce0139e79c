/*
 * Robolectric tests for the 勤工俭学 task screen of coupon 40. One test checks that it requests the
 * current step's conditions, shows each condition's text and title, and opens the sign-in page
 * from a sign-in link. The other checks that the screen stops taking task-complete broadcasts once
 * it is destroyed.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 勤工俭学任务（岗位详情"去完成"进入）：列出当前一步的环节，签到环节的按钮进签到。 */
public class QinGongJianXueActionDetailTest extends AppTestCase {

    /**
     * This reply's condition uses upper-case keys (ID, COUPONS_ID, CONTENT). Its content carries
     * objtype 5, which in this test routes the button to the sign-in page.
     */
    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=get_reward_condition_two\": {\"conditionList\": [{\"guanka\": \"1\", \"status\": \"0\","
                + " \"ID\": \"12\", \"COUPONS_ID\": \"40\","
                + " \"CONTENT\": \"{\\\"condition\\\": \\\"到岗签到\\\", \\\"title\\\": \\\"校图书馆一楼\\\", \\\"objtype\\\": 5}\"}]}}";
    }

    @Test
    public void theStepsLinksAreShownAndTheSignInOpens() throws Exception {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("40");
        coupon.setName("图书馆助理");
        coupon.setCategorypcode("108500");
        // The coupon also carries club 3, unlike the coupon used in the task-list tests.
        coupon.setClubsid(3);
        Bundle b = new Bundle();
        b.putString("couponsid", "40");
        b.putSerializable("couponDetail", coupon);
        QinGongJianXueActionDetailActivity screen = open(QinGongJianXueActionDetailActivity.class, b);
        // The conditions come from get_reward_condition_two, keyed by coupons_id in the query.
        BackendServer.Request sent = awaitRequest("index.php?c=coupons&m=get_reward_condition_two");
        assertEquals("40", sent.query.get("coupons_id"));
        assertEquals("图书馆助理", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        final LinearLayout links = (LinearLayout) screen.findViewById(R.id.ll_huan_jie);
        await("the link", () -> links.getChildCount() == 1);
        View link = links.getChildAt(0);
        assertTrue(texts(link).toString(), texts(link).contains("到岗签到"));
        // The row shows both the condition text and the content's title.
        assertTrue(texts(link).toString(), texts(link).contains("校图书馆一楼"));

        // For this objtype-5 row the button starts the sign-in page, passing condition 12 and
        // coupon 40 as strings.
        link.findViewById(R.id.btn_go_go).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianRewardSignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getBundleExtra("initValues").getString("condition_id"));
        assertEquals("40", next.getBundleExtra("initValues").getString("couponsid"));
    }

    @Test
    public void aClosedScreenNoLongerListensForCompletedTasks() throws Exception {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("40");
        coupon.setName("图书馆助理");
        coupon.setCategorypcode("108500");
        coupon.setClubsid(3);
        Bundle values = new Bundle();
        values.putString("couponsid", "40");
        values.putSerializable("couponDetail", coupon);
        // It is built through a controller so the test can take it through pause, stop and
        // destroy.
        ActivityController<QinGongJianXueActionDetailActivity> screen = Robolectric.buildActivity(QinGongJianXueActionDetailActivity.class,
                new Intent(app, QinGongJianXueActionDetailActivity.class).putExtra("initValues", values)).setup();
        // Waiting for the request means the screen is fully running before teardown.
        awaitRequest("index.php?c=coupons&m=get_reward_condition_two");
        screen.pause().stop().destroy();
        assertFalse("a closed screen still takes task-complete broadcasts",
                shadowOf(app).hasReceiverForIntent(new Intent("cn.melnotec.traindd2.task.complete.shijianreward.zycz")));
    }
}
