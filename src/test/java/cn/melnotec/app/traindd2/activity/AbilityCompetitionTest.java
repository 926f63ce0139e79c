/*
 * Tests the alliance competition screen opened with alliance_id 5. It must request the prepaid
 * rewards list with that id in the query and show the practice section with the one canned reward.
 * Clicking the reward opens its detail with the reward's Coupon, and the more button opens the
 * full list for the same alliance.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 联盟的能力竞赛页：列出联盟的实践奖，点一个进奖励详情，“更多”进全部列表。 */
public class AbilityCompetitionTest extends AppTestCase {

    @Override
    protected String records() {
        // The reply uses the ClubCouponList key with total 1; couponsid 21 is the value the detail
        // intent must carry.
        return "{\"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"1\", \"ClubCouponList\": ["
                + "{\"couponsid\": \"21\", \"name\": \"暑期支教\", \"amount\": \"300\", \"type\": \"1\", \"isReceived\": \"0\","
                + " \"receive_num\": \"12\", \"categorypcode\": \"101\"}]}}";
    }

    @Test
    public void theAlliancesRewardsAreListedAndOpened() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("alliance_id", "5");
        Ability_competition_layout screen = open(Ability_competition_layout.class, values);

        BackendServer.Request sent = awaitRequest("index.php?c=coupons&m=prepay_rewards_list");
        // For this index.php endpoint alliance_id travels in the query string, not in the post
        // parameters.
        assertEquals("5", sent.query.get("alliance_id"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Ability_competition_layout_shijianlayout).getVisibility());
        ListView list = (ListView) screen.findViewById(R.id.Ability_competition_layout_shijianList);
        // Unlike the pull-to-refresh lists, the count is compared directly, with no header or
        // footer rows subtracted.
        assertEquals(1, list.getAdapter().getCount());
        View reward = list.getAdapter().getView(0, null, list);
        assertTrue(texts(reward).toString(), texts(reward).contains("暑期支教"));

        // The row is clicked through its inner layout view rather than with performItemClick on
        // the list.
        reward.findViewById(R.id.ll_shi_jian_layout).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianRewardDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail receives the whole Coupon serialized under couponIntent inside initValues,
        // not just its id.
        assertEquals("21", ((Coupon) next.getBundleExtra("initValues").getSerializable("couponIntent")).getCouponsid());

        screen.findViewById(R.id.Ability_competition_layout_shijianMore).performClick();
        next = nextStarted(screen);
        assertEquals(ShiJianRewardListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getBundleExtra("initValues").getString("alliance_id"));
    }
}
