/*
 * Exercises the challenge detail screen, which is opened with a Coupon and a coupon id. The first
 * test waits for the condition request keyed by coupons_id. It then waits for the round text and
 * the one step view built from the condition's nested JSON, and follows the step's button to the
 * text upload screen with the condition and coupon ids. The second test builds the activity
 * through a controller so it can be destroyed, then checks that no receiver for the task-complete
 * action remains registered.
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

/** 实践挑战详情（实践悬赏详情里挑战类悬赏进入）：本轮介绍与挑战环节，环节的按钮打开对应的提交页。 */
public class ShiJianRewardChallengeDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // The condition's content field is itself a JSON string, hence the escaped quotes. Its
        // content becomes the round text and its title the step label. The works list answers
        // empty so that no entries appear.
        return "{\"index.php?c=coupons&m=get_reward_condition\": {\"conditionList\": [{\"guanka\": \"1\", \"id\": \"9\","
                + " \"coupons_id\": \"5\", \"content\": \"{\\\"content\\\": \\\"第一轮写推广文案\\\", \\\"title\\\": \\\"写一段文案\\\","
                + " \\\"objtype\\\": 6}\"}]},"
                + " \"index.php?c=works&m=works_list\": {\"zuopinlst\": []}}";
    }

    @Test
    public void theRoundAndItsStepAreShownAndTheStepOpensItsEntry() throws Exception {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setName("文案挑战");
        coupon.setCategorypcode("107000");
        coupon.setClubsid(3);
        Bundle values = new Bundle();
        // The coupon goes in as a Serializable under couponDetail, with its id as a separate
        // string. The second test shows this bundle travelling under the initValues extra.
        values.putSerializable("couponDetail", coupon);
        values.putString("couponsid", "5");
        ShiJianRewardChallengeDetailActivity screen = open(ShiJianRewardChallengeDetailActivity.class, values);
        assertEquals("5", awaitRequest("index.php?c=coupons&m=get_reward_condition").query.get("coupons_id"));
        TextView introduce = (TextView) screen.findViewById(R.id.tv_reward_introduce);
        // The text is filled only after the condition answer is parsed, so it is awaited rather
        // than read at once.
        await("the round", () -> "第一轮写推广文案".equals(introduce.getText().toString()));
        LinearLayout steps = (LinearLayout) screen.findViewById(R.id.ll_huan_jie);
        // Each condition yields one child in this layout, and the single record must give exactly
        // one step.
        await("the step", () -> steps.getChildCount() == 1);
        View step = steps.getChildAt(0);
        assertTrue(texts(step).toString(), texts(step).contains("写一段文案"));

        step.findViewById(R.id.btn_go_go).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianRewardUpLoadContent.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getBundleExtra("initValues").getString("condition_id"));
        assertEquals("5", next.getBundleExtra("initValues").getString("couponsid"));
    }

    @Test
    public void aClosedScreenNoLongerListensForCompletedTasks() throws Exception {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setName("文案挑战");
        coupon.setCategorypcode("107000");
        coupon.setClubsid(3);
        Bundle values = new Bundle();
        values.putSerializable("couponDetail", coupon);
        values.putString("couponsid", "5");
        // Building through ActivityController instead of open() gives a handle for driving the
        // lifecycle down to destroy; setup() takes it through create, start and resume.
        ActivityController<ShiJianRewardChallengeDetailActivity> screen = Robolectric.buildActivity(ShiJianRewardChallengeDetailActivity.class,
                new Intent(app, ShiJianRewardChallengeDetailActivity.class).putExtra("initValues", values)).setup();
        awaitRequest("index.php?c=coupons&m=get_reward_condition");
        // The whole pause, stop and destroy chain is run, so an unregister placed in any of those
        // callbacks has taken effect before the check.
        screen.pause().stop().destroy();
        // The check asks whether any receiver registered on the application matches this action,
        // so a receiver left behind after destroy makes it true.
        assertFalse("a closed screen still takes task-complete broadcasts",
                shadowOf(app).hasReceiverForIntent(new Intent("cn.melnotec.traindd2.task.complete.shijianreward.zycz")));
    }
}
