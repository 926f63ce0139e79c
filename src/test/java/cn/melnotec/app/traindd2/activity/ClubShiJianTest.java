/*
 * Drives a club's practice-award page as its leader. The recommend list is requested for club 3,
 * its one award is shown, and pressing the row's get button sends a claim and removes the row. The
 * seed also answers the used and unused award lists with empty pages, so the page's other requests
 * get a reply.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 能力团实践奖（团详情进来）：团长看推荐给本团的实践奖，领取一个。 */
public class ClubShiJianTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=shijian&m=shijian_recommend_list\": {\"Total\": \"1\", \"plist\": [{\"couponsid\": \"61\", \"cmid\": \"9\","
                + " \"name\": \"社区助学实践\", \"amount\": \"300\", \"objtype\": \"9\", \"clubsid\": \"3\"}]},"
                // the other two pages: awards in use and awards not used yet, none so far
                + " \"index.php?c=shijian&m=shijian_used_list\": {\"Total\": \"0\", \"rewardlist\": []},"
                + " \"index.php?c=coupons&m=my_center_coupons_list\": {\"Total\": \"0\", \"coupons\": []}}";
    }

    @Test
    public void theLeaderClaimsARecommendedPracticeAward() throws Exception {
        login("1").setUcode("u1");
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        b.putString("identitys", "1");
        ClubDetailShiJianActivity screen = open(ClubDetailShiJianActivity.class, b);
        // awaitRequest returns the captured request, so its form params can be checked. Here the
        // club id from the bundle must reach the list request.
        assertEquals("3", awaitRequest("index.php?c=shijian&m=shijian_recommend_list").params.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_shijian_list)).getRefreshableView();
        // Header and footer rows of the pull-to-refresh list are subtracted so that only data rows
        // count.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first data row sits right after the headers, so getView at getHeaderViewsCount
        // builds it.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).toString(), texts(row).contains("社区助学实践"));

        row.findViewById(R.id.btn_get).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=shijian&m=add_shijian_receive");
        assertEquals("61", sent.params.get("couponsid"));
        assertEquals("9", sent.params.get("cmid"));
        // The claim sends objtype 21 while the row was seeded with 9, so the claim sets its own
        // type rather than copying the row's.
        assertEquals("21", sent.params.get("objtype"));
        // After the claim the row is gone from the adapter, leaving zero data rows.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
