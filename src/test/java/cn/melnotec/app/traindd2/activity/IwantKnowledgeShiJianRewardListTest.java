/*
 * Opens the reward list with category 106700 and checks that the code is sent as the categorypcode
 * query parameter. It then waits for the canned reward to appear as the first row after the list's
 * headers.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 企业实践奖（实践作品页的"我也要"）：这一类的实践奖列表。 */
public class IwantKnowledgeShiJianRewardListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"1\", \"ClubCouponList\": [{\"couponsid\": \"44\","
                + " \"name\": \"暑期财务实践\", \"amount\": \"200\", \"object_type\": \"2\", \"type\": \"2\", \"content\": \"做账一周\"}]}}";
    }

    @Test
    public void theCategorysRewardsAreListed() throws Exception {
        Bundle values = new Bundle();
        values.putString("categorypcode", "106700");
        IwantKnowledgeShiJianRewardListActivity screen = open(IwantKnowledgeShiJianRewardListActivity.class, values);
        BackendServer.Request sent = awaitRequest("index.php?c=coupons&m=prepay_rewards_list");
        assertEquals("106700", sent.query.get("categorypcode"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_shi_jian_reward)).getRefreshableView();
        // The count includes header views, so data has arrived only once the count is greater than
        // getHeaderViewsCount(). A plain count > 0 could pass on the headers alone.
        await("the rewards", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The first reward sits at index getHeaderViewsCount(), because the headers come first in
        // the adapter.
        String row = texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString();
        assertTrue(row, row.contains("暑期财务实践"));
    }
}
