/*
 * Opens the new-year scholarship list with no bundle and checks that the logged-in ucode is sent.
 * It waits for a row beyond the list's header views and checks the amount label. Clicking the
 * row's title image must open HappyNewYearScholarshipActivity with the coupon and frompage "1" in
 * "initValues".
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 新年奖学金列表（首页推荐进入）：列出奖学金，点图进奖学金详情。 */
public class PrePayRewardListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"1\", \"ClubCouponList\": ["
                + "{\"object_type\": \"1\", \"type\": \"1\", \"couponsid\": \"21\", \"name\": \"春季奖学金\", \"amount\": \"100\","
                + " \"starttime\": \"2026-03-01\", \"endtime\": \"2026-05-01\"}]}}";
    }

    @Test
    public void theScholarshipsAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        PrePayRewardListActivity screen = open(PrePayRewardListActivity.class, (android.os.Bundle) null);
        assertEquals("u7", awaitRequest("index.php?c=coupons&m=prepay_rewards_list").query.get("ucode"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.prlist_prepay_list)).getRefreshableView();
        // Adapter positions include the list's header views, so the test waits until the count
        // exceeds the header count and reads the first data row at that index.
        await("the row", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // An amount of "100" is expected to be rendered as "奖学金100元".
        assertTrue(texts(row).toString(), texts(row).contains("奖学金100元"));

        row.findViewById(R.id.iv_high_award_title).performClick();
        Intent next = nextStarted(screen);
        assertEquals(HappyNewYearScholarshipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", ((Coupon) next.getBundleExtra("initValues").getSerializable("coupon")).getCouponsid());
        assertEquals("1", next.getBundleExtra("initValues").getString("frompage"));
    }
}
