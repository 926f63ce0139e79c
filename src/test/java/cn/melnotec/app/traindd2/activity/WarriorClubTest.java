/*
 * Opens the warrior-club ranks for category 101. It checks that the three tabs each ask the same
 * endpoint with opttype 1, 2 and 3, then that the day tab shows only its own record. The records
 * mix three opttypes and a second category, 202, so the single expected row depends on both
 * filters.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.TodayRankListFragment;
import standin.BackendServer;

public class WarriorClubTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"rank\": [{\"id\": \"1\", \"categoryccode\": \"101\", \"opttype\": \"1\", \"name\": \"今日战队\", \"urank\": \"1\", \"sunnum\": \"30\"},"
                + " {\"id\": \"2\", \"categoryccode\": \"101\", \"opttype\": \"2\", \"name\": \"本周战队\", \"urank\": \"1\", \"sunnum\": \"80\"},"
                + " {\"id\": \"3\", \"categoryccode\": \"101\", \"opttype\": \"3\", \"name\": \"贡献战队\", \"urank\": \"1\", \"sunnum\": \"200\"},"
                + " {\"id\": \"4\", \"categoryccode\": \"202\", \"opttype\": \"1\", \"name\": \"别的分类\", \"urank\": \"1\", \"sunnum\": \"9\"}]}";
    }

    @Test
    public void theThreeTabsAskForTheCategorysDayWeekAndTotalClubRanks() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("ccode", "101");
        b.putString("cname", "数学");
        WarriorClubActivity screen = open(WarriorClubActivity.class, b);

        awaitRequest("rank/findClubTodayRankList.do");
        final Set<String> types = new HashSet<String>();
        // The predicate runs again on every poll, so the set is cleared each time and rebuilt from
        // all requests seen so far; a request with the wrong category fails the test at once.
        await("three rank requests", () -> {
            types.clear();
            for (BackendServer.Request r : server.requests()) {
                if (r.path.endsWith("rank/findClubTodayRankList.do")) {
                    assertEquals("101", r.params.get("categoryccode"));
                    types.add(r.params.get("opttype"));
                }
            }
            return types.size() == 3;
        });
        assertEquals(new HashSet<String>(java.util.Arrays.asList("1", "2", "3")), types);
        // The pause and idle let the responses reach the lists before the fragments are inspected.
        Thread.sleep(100);
        idle();

        TodayRankListFragment today = null;
        // The loop keeps the last TodayRankListFragment it finds; if none is attached, today stays
        // null and the line after the loop throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == TodayRankListFragment.class) {
                today = (TodayRankListFragment) f;
            }
        }
        Fragment rankFragment = today.getChildFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) rankFragment.getView().findViewById(R.id.lv_rank_list)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // The pull-to-refresh list can wrap its adapter to add header views, so the data adapter
        // is unwrapped before counting.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        assertEquals(1, adapter.getCount());
        assertEquals("今日战队", ((Rank) adapter.getItem(0)).getUserName());
    }
}
