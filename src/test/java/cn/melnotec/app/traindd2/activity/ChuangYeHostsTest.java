/*
 * Covers the older tabbed start-up (创业) club pages: each one opens, sends its list request and
 * must show the expected row in a pull-to-refresh list. records() supplies the JSON that the local
 * BackendServer answers with. assertFirstRowOf takes the list from the first support fragment's
 * view and waits until a real data row exists. One test restarts the server with a larger total,
 * so that pulling up has a second page to ask for.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 创业团的几个旧版页面（都是页签页）：第一个页签列出它的内容。 */
public class ChuangYeHostsTest extends AppTestCase {

    /**
     * Only the jobs_list reply carries a row; the other tabs' endpoints answer empty. The pull-up
     * test swaps only the lowercase total to 25 and page two is then requested, so that key drives
     * paging here.
     */
    @Override
    protected String records() {
        return "{\"clubs\": [{\"id\": \"3\", \"name\": \"创业工坊\", \"isbusiness\": \"0\", \"isdel\": \"1\"}],"
                + " \"index.php?c=company&m=jobs_list\": {\"total\": \"1\", \"Total\": \"1\", \"ClubCouponList\": [{\"couponsid\": \"40\","
                + " \"object_type\": \"1\", \"type\": \"2\","
                + " \"appointment_data\": {\"coupons_id\": \"40\", \"name\": \"校园推广员\", \"job_name\": \"推广员\"}}]},"
                + " \"index.php?c=coupons&m=prepay_rewards_list\": {\"Total\": \"0\", \"ClubCouponList\": []},"
                + " \"index.php?c=zanzhu&m=zanzhu_banner_list\": {\"sponsorlist\": []},"
                + " \"index.php?c=zanzhu&m=zanzhu_cooperation_list\": {\"Total\": \"0\", \"sponsorList\": []}}";
    }

    /**
     * Fragment 0 is taken as the first tab, and the list id is looked up inside that fragment's
     * view, not the activity's.
     */
    private void assertFirstRowOf(FragmentActivity screen, int listId, String text) throws Exception {
        Fragment first = screen.getSupportFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) first.getView().findViewById(listId)).getRefreshableView();
        // Data rows start after the header views, so the first row sits at index top. The wait
        // needs more items than headers plus footers: with 1 header and 1 footer, the count must
        // reach 3.
        int top = list.getHeaderViewsCount();
        await(text, () -> list.getAdapter() != null && list.getAdapter().getCount() > top + list.getFooterViewsCount());
        // texts() gives the row's visible strings, and their list form doubles as the failure
        // message.
        String shown = texts(list.getAdapter().getView(top, null, list)).toString();
        assertTrue(shown, shown.contains(text));
    }

    @Test
    public void theClubsStartUpPageListsItsPromotions() throws Exception {
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        ClubChuangYeListActivity screen = open(ClubChuangYeListActivity.class, b);
        assertEquals("3", awaitRequest("index.php?c=company&m=jobs_list").params.get("clubsid"));
        assertFirstRowOf(screen, R.id.lv_pulltorefreshlistview, "校园推广员");
    }

    @Test
    public void pullingUpTheClubsPromotionsAppendsTheNextPage() throws Exception {
        // The running server is stopped and replaced with the same records, except that total is
        // 25, so the list has more than one page to fetch.
        server.stop();
        server = BackendServer.start(records().replace("\"total\": \"1\"", "\"total\": \"25\""));
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        ClubChuangYeListActivity screen = open(ClubChuangYeListActivity.class, b);
        assertFirstRowOf(screen, R.id.lv_pulltorefreshlistview, "校园推广员");
        PullToRefreshListView pull = (PullToRefreshListView) screen.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.lv_pulltorefreshlistview);
        ListView list = pull.getRefreshableView();
        pullUp(pull);
        awaitRequest("index.php?c=company&m=jobs_list", "currentPage", "2");
        // Page two's reply repeats the same single record, so two data rows show that the second
        // page was appended after the first instead of replacing it.
        await("both pages", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
    }

    @Test
    public void theStartUpClubsPageListsTheClubs() throws Exception {
        ChuangYeClubsListActivity2 screen = open(ChuangYeClubsListActivity2.class, new Bundle());
        // This list sends isbusiness=0 in its query, which matches the club record's isbusiness.
        assertEquals("0", awaitRequest("clubs/findClubsList.do").query.get("isbusiness"));
        assertFirstRowOf(screen, R.id.lv_clubs_list_all, "创业工坊");
    }

    @Test
    public void theOldStartUpPageListsMyClubsFirst() throws Exception {
        // The logged-in user gets ucode u7, and the page must send that ucode when it loads the
        // user's own clubs.
        login("7").setUcode("u7");
        ChuangYeClubsListActivity screen = open(ChuangYeClubsListActivity.class, new Bundle());
        assertEquals("u7", awaitRequest("clubs/findClubsList.do").query.get("ucode"));
        // The mine list belongs to the activity itself rather than to a fragment, so
        // assertFirstRowOf cannot be used and the same wait is repeated here.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_clubs_list_mine)).getRefreshableView();
        int top = list.getHeaderViewsCount();
        await("my clubs", () -> list.getAdapter() != null && list.getAdapter().getCount() > top + list.getFooterViewsCount());
        String shown = texts(list.getAdapter().getView(top, null, list)).toString();
        assertTrue(shown, shown.contains("创业工坊"));
    }
}
