/*
 * Covers entry screens reached from the merchant section: start-up clubs, companies, leader
 * recommendations and coupon instructions. The two club pages share assertListed. It reaches into
 * the first fragment's pull-to-refresh list, waits for a real row beyond the header and footer
 * views, and reads the first such row. The recommendation test follows an avatar click to the user
 * center screen. The instructions test only checks the fixed title after opening with a null
 * bundle.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 首页“商家”栏的入口：创业团、企业团、社团导师推荐；以及券的使用说明页。 */
public class MerchantEntriesTest extends AppTestCase {

    @Override
    protected String records() {
        // The club record holds one club with isbusiness 0 and one with 1, so the first row of
        // each page shows which subset it asked for.
        return "{\"clubs\": [{\"id\": \"3\", \"name\": \"创业工坊\", \"isbusiness\": \"0\", \"isdel\": \"1\"},"
                + " {\"id\": \"4\", \"name\": \"星光企业\", \"isbusiness\": \"1\", \"isdel\": \"1\"}],"
                + " \"index.php?c=leaderrecommend&m=main_club_recommends_list\": [{\"ucode\": \"u9\", \"nickname\": \"阿强\","
                + " \"content\": \"带团三年\", \"userid\": \"9\", \"star\": \"4\"}],"
                + " \"index.php?c=tixi&m=tixis_list\": {\"Total\": \"0\", \"couponsOrderList\": []}}";
    }

    private static ListView firstTabList(FragmentActivity screen) {
        Fragment first = screen.getSupportFragmentManager().getFragments().get(0);
        // getRefreshableView unwraps the pull-to-refresh widget to the inner ListView that holds
        // the adapter.
        return ((PullToRefreshListView) first.getView().findViewById(R.id.lv_clubs_list_all)).getRefreshableView();
    }

    private void assertListed(FragmentActivity screen, String name) throws Exception {
        ListView list = firstTabList(screen);
        // Waiting for a count above headers plus footers guarantees at least one data row; a list
        // holding only its header view would pass a plain non-zero check.
        await("the clubs", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Position equal to the header count is the first data row, because header views take the
        // lowest positions in the adapter.
        String shown = texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString();
        assertTrue(shown, shown.contains(name));
    }

    @Test
    public void theStartUpClubsPageListsTheNonBusinessClubs() throws Exception {
        login("7").setUcode("u7");
        ChuangYeClubsListActivity3 screen = open(ChuangYeClubsListActivity3.class, new Bundle());
        // The start-up page must ask for clubs with isbusiness 0, and this is checked before the
        // list content.
        assertEquals("0", awaitRequest("clubs/findClubsList.do").query.get("isbusiness"));
        assertListed(screen, "创业工坊");
    }

    @Test
    public void theCompaniesPageListsTheBusinessClubs() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("title", "企业");
        CompanysOfThePublicListActivity screen = open(CompanysOfThePublicListActivity.class, b);
        assertEquals("企业", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertListed(screen, "星光企业");
    }

    @Test
    public void theLeaderRecommendationsAreListedAndAnAvatarOpensTheUser() throws Exception {
        Bundle b = new Bundle();
        b.putString("title", "社团导师推荐");
        ClubLeaderRecommendActivity2 screen = open(ClubLeaderRecommendActivity2.class, b);
        awaitRequest("index.php?c=leaderrecommend&m=main_club_recommends_list");
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        await("the recommendations", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("阿强"));
        // The expected "u9" below is the record's ucode, which differs from its userid "9", so the
        // check shows which field the avatar click passes on.
        row.findViewById(R.id.iv_user_icon).performClick();
        Intent next = nextStarted(screen);
        assertEquals(HisCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u9", next.getBundleExtra("initValues").getString("ucode"));
    }

    @Test
    public void theCouponInstructionsPageShowsItsTitle() {
        // Opened with a null bundle, so the screen must set its title without any launch values.
        CouponInstructionsActivity screen = open(CouponInstructionsActivity.class, (Bundle) null);
        assertEquals("使用说明", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }
}
