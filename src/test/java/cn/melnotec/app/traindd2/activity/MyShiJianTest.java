/*
 * Drives the tabs of the practice-reward screen: claiming a recommended reward, and paging the
 * used and expired lists. openTab opens the screen with personal-centre values, waits for the
 * chosen tab's first request, then finds that tab's fragment and returns its pull list. records()
 * answers all three tab paths, with the two others empty. Two tests restart the server with a
 * larger Total so that a pull-up asks for page 2.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MyShiJianAlreadyUseFragment;
import cn.melnotec.app.traindd2.fragment.MyShiJianOutDateFragment;
import cn.melnotec.app.traindd2.fragment.MyShiJianRecommendFragment;
import standin.BackendServer;

public class MyShiJianTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=shijian&m=shijian_recommend_list\": {\"Total\": \"1\", \"plist\": [{\"ID\": \"4\", \"couponsid\": \"61\","
                + " \"cmid\": \"77\", \"name\": \"暑期支教\", \"amount\": \"5\", \"objtype\": \"9\", \"clubsid\": \"3\","
                + " \"starttime\": \"2017-06-01\", \"endtime\": \"2017-07-01\", \"research\": \"0\"}]},"
                // the other tabs of the screen, empty
                + " \"index.php?c=coupons&m=my_center_coupons_list\": {\"Total\": \"0\", \"coupons\": []},"
                + " \"index.php?c=shijian&m=shijian_used_list\": {\"Total\": \"0\", \"rewardlist\": []}}";
    }

    @Test
    public void aRecommendedRewardIsListedAndClaimed() throws Exception {
        // openTab returns only after the recommend list has been requested.
        ListView list = openTab(MyShiJianRecommendFragment.class, "index.php?c=shijian&m=shijian_recommend_list").getRefreshableView();
        // Header and footer views are subtracted so the count is data rows only.
        await("the reward listed", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("暑期支教"));

        // One second of main-looper time passes first, so the claim button's throttle lets the
        // click through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.btn_get).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=shijian&m=add_shijian_receive");
        assertEquals("61", sent.query.get("couponsid"));
        assertEquals("77", sent.query.get("cmid"));
        // The claim sends objtype "21", not the record's objtype "9". couponsid and cmid come
        // straight from the row.
        assertEquals("21", sent.query.get("objtype"));
        assertEquals("u7", sent.query.get("ucode"));

        Dialog ok = ShadowDialog.getLatestDialog();
        assertTrue(texts(ok.getWindow().getDecorView()).contains("您成功领取暑期支教高能奖！"));
        // After a successful claim the row is dropped from the list, leaving no data rows.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void aSecondPageOfUsedRewardsAddsToTheFirst() throws Exception {
        server.stop();
        // Total "21" is more than the one row loaded, so pull-up fetches another page. The server
        // answers page 2 with the same row again.
        server = BackendServer.start(records().replace("{\"Total\": \"0\", \"rewardlist\": []}",
                "{\"Total\": \"21\", \"rewardlist\": [{\"ID\": \"5\", \"rewardid\": \"8\", \"name\": \"社区服务\","
                + " \"amount\": \"5\", \"research\": \"0\"}]}"));
        PullToRefreshListView pull = openTab(MyShiJianAlreadyUseFragment.class, "index.php?c=shijian&m=shijian_used_list");
        ListView list = pull.getRefreshableView();
        await("the first page", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // Pulling the list up starts loading the next page.
        pullUp(pull);
        awaitRequest("index.php?c=shijian&m=shijian_used_list", "currentPage", "2");
        // Page two is appended to page one rather than replacing it, giving two rows.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void aSecondPageOfExpiredRewardsIsAddedBelowTheFirst() throws Exception {
        server.stop();
        server = BackendServer.start(records().replace("{\"Total\": \"0\", \"coupons\": []}",
                "{\"Total\": \"25\", \"coupons\": [{\"ID\": \"1\", \"name\": \"春季支教\", \"categorypcode\": \"0\"}]}"));
        PullToRefreshListView pull = openTab(MyShiJianOutDateFragment.class, "index.php?c=coupons&m=my_center_coupons_list");
        ListView list = pull.getRefreshableView();
        await("page one", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);

        // The server is restarted between pages so that page two carries a different coupon and
        // the order of rows can be checked.
        server.stop();
        server = BackendServer.start(records().replace("{\"Total\": \"0\", \"coupons\": []}",
                "{\"Total\": \"25\", \"coupons\": [{\"ID\": \"2\", \"name\": \"秋季支教\", \"categorypcode\": \"0\"}]}"));
        pullUp(pull);
        awaitRequest("index.php?c=coupons&m=my_center_coupons_list", "currentPage", "2");
        // The header count is read once here and reused as the first data index below.
        int h = list.getHeaderViewsCount();
        // The last data row sits at count − footers − 1. The wait holds until it shows the second
        // page's coupon.
        await("page two", () -> texts(list.getAdapter().getView(list.getAdapter().getCount() - list.getFooterViewsCount() - 1, null, list)).contains("秋季支教"));
        assertEquals(2, list.getAdapter().getCount() - h - list.getFooterViewsCount());
        // Page one's coupon stays at the first data row, and page two's follows directly below it.
        assertTrue(texts(list.getAdapter().getView(h, null, list)).contains("春季支教"));
        assertTrue(texts(list.getAdapter().getView(h + 1, null, list)).contains("秋季支教"));
    }

    /** Opens the screen as the personal centre does, and gives the list of the tab that the given fragment holds once its request is sent. */
    private PullToRefreshListView openTab(Class<? extends Fragment> tab, String request) throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("frompage", "1");
        initValues.putString("identitys", "1");
        MyCenterPersonShiJianActivity screen = open(MyCenterPersonShiJianActivity.class, initValues);
        awaitRequest(request);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by class, so the first attached one of that class is used.
            if (tab.isInstance(f)) {
                return (PullToRefreshListView) f.getView().findViewById(R.id.lv_shijian_list);
            }
        }
        // Returns null when no attached fragment has the given class.
        return null;
    }
}
