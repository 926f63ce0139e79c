/*
 * Opens the reward picker for club 3 and checks that the received rewards request carries it as
 * clubsid. After the single canned coupon appears, tapping its check area must send a
 * select.reward.ok broadcast with couponid 21, and the screen must finish.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 选奖学金券（发布活动时进入）：列出团已领的奖学金，选一张就广播给发布页并关闭。 */
public class SelectRewardListTest extends AppTestCase {

    @Override
    protected String records() {
        // Unlike the other replies here, this one keys its count as lowercase total and its rows
        // as receiveCouponList.
        return "{\"index.php?c=coupons&m=club_received_rewards_list\": {\"total\": \"1\", \"receiveCouponList\": ["
                + "{\"couponsid\": \"21\", \"name\": \"暑期支教\", \"amount\": \"300\", \"endtime\": \"2016-08-01 00:00:00\"}]}}";
    }

    @Test
    public void theClubsRewardsAreListedAndTheChosenOneIsSentBack() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("clubid", "3");
        SelectRewardListActivity screen = open(SelectRewardListActivity.class, values);
        assertEquals("3", awaitRequest("index.php?c=coupons&m=club_received_rewards_list").query.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.prlist_reward_list)).getRefreshableView();
        // Header and footer views are subtracted so that only the coupon row is counted.
        await("the rewards", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("暑期支教"));

        row.findViewById(R.id.rl_reward_check).performClick();
        Intent told = null;
        // The last matching broadcast is kept; told stays null if none was sent, and the assertion
        // below then throws.
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            if ("cn.melnotec.traindd.action.select.reward.ok".equals(b.getAction())) {
                told = b;
            }
        }
        assertEquals("21", told.getStringExtra("couponid"));
        assertTrue(screen.isFinishing());
    }
}
