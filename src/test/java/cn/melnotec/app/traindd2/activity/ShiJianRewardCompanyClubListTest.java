/*
 * Opens a company club's reward list with the club id and checks that the id is sent with the
 * rewards request. It then waits for the single reward in the reply and follows a tap on it to the
 * reward detail.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 企业团的实践奖（企业团详情进入）：列出该团发布的实践奖励，点一个进奖励详情。 */
public class ShiJianRewardCompanyClubListTest extends AppTestCase {

    @Override
    protected String records() {
        // One reward record; its couponsid is the value the tap must carry on to the detail.
        return "{\"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"1\", \"ClubCouponList\": ["
                + "{\"couponsid\": \"21\", \"name\": \"暑期支教\", \"amount\": \"300\", \"type\": \"1\", \"categorypcode\": \"108000\"}]}}";
    }

    @Test
    public void theClubsRewardsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("clubsid", "3");
        ShiJianRewardCompanyClubListActivity screen = open(ShiJianRewardCompanyClubListActivity.class, values);
        assertEquals("3", awaitRequest("index.php?c=coupons&m=prepay_rewards_list").query.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.plv_list)).getRefreshableView();
        // Header and footer rows are subtracted from the adapter count, and the first data row is
        // taken at the header count.
        await("the rewards", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).toString(), texts(row).contains("暑期支教"));

        // The tap goes to the row's inner layout rather than to the row view.
        row.findViewById(R.id.ll_shi_jian_layout).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianRewardDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail receives the whole Coupon under initValues as couponIntent, and its couponsid
        // matches the reply's "21".
        assertEquals("21", ((Coupon) next.getBundleExtra("initValues").getSerializable("couponIntent")).getCouponsid());
    }
}
