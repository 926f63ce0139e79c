/*
 * Covers two ranking screens backed by pull-to-refresh lists: the club ranking for a tournament
 * and the member ranking within a club. firstRow waits until the list holds a data row past any
 * header views, then renders that row. Each test checks the id in the request and the mileage
 * shown with a km suffix. For members, the test also checks the viewer's own place, which is shown
 * in its own area.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 跑步排行：能力团排行（首页、跑步赛进入）和团内成员排行，第一页是今日排行。 */
public class RanRankTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=ran&m=club_ran_rank_list\": {\"listTotalMileage\": [{\"clubsid\": \"3\", \"name\": \"晨跑团\","
                + " \"totalmileage\": \"12.5\"}]},"
                + " \"index.php?c=ran&m=user_ran_rank_list\": {\"listClubsUserTotalMileage\": [{\"userid\": \"7\","
                + " \"ucode\": \"u7\", \"nickname\": \"小林\", \"totalmileage\": \"8\"}]}}";
    }

    /**
     * Header views come before the data rows in the adapter, so the first data row is at position
     * getHeaderViewsCount() rather than 0; the wait therefore needs the count to exceed the header
     * count.
     */
    private View firstRow(android.app.Activity screen) throws Exception {
        // The id names a PullToRefreshListView, and the ListView inside it is reached through
        // getRefreshableView.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) screen.findViewById(R.id.lv_rank_list)).getRefreshableView();
        await("the ranking", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void theClubsOfARaceAreRankedByMileage() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("tournamentid", "9");
        RanRankClubActivity screen = open(RanRankClubActivity.class, b);
        BackendServer.Request sent = awaitRequest("index.php?c=ran&m=club_ran_rank_list");
        assertEquals("9", sent.query.get("tournamentid"));
        View row = firstRow(screen);
        assertTrue(texts(row).toString(), texts(row).contains("晨跑团"));
        // The reply's totalmileage of 12.5 is expected to be shown with km appended.
        assertTrue(texts(row).contains("12.5km"));
    }

    @Test
    public void theMembersOfAClubAreRankedAndTheViewerSeesHisPlace() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        RanRankUserActivity screen = open(RanRankUserActivity.class, b);
        assertEquals("3", awaitRequest("index.php?c=ran&m=user_ran_rank_list").query.get("clubsid"));
        assertTrue(texts(firstRow(screen)).contains("8km"));
        // The only ranked member has userid 7, the logged-in user, so the own-place area should
        // show the nickname 小林; this is awaited because it can fill in after the list does.
        await("my place", () -> texts(screen.findViewById(R.id.ll_my_rank)).contains("小林"));
    }
}
