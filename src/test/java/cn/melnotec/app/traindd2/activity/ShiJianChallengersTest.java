/*
 * Covers the two challenger lists behind a practice reward, one for clubs and one for people. Each
 * test waits for the reply from records() to fill the pull-to-refresh list, then taps the first
 * data row and checks which screen starts with which id. The clubs list sends the reward id as
 * couponsid; the people list sends it as couponid, together with clubsid.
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

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 实践奖励的挑战者（实践奖励详情、实践团信息进入）：挑战的能力团和挑战的人，点开进团详情或个人主页。 */
public class ShiJianChallengersTest extends AppTestCase {

    @Override
    protected String records() {
        // Canned replies keyed by request path: one club for the clubs list and one person for the
        // people list. Each test only uses the entry for its own request.
        return "{\"index.php?c=tickets&m=club_tickets_list\": {\"total\": \"1\", \"receivedClubList\": [{\"id\": \"3\", \"name\": \"棋社\"}]},"
                + " \"index.php?c=shijian&m=get_shijian_own_info\": [{\"UCODE\": \"u9\", \"NICKNAME\": \"小林\","
                + " \"SCHOOL_NAME\": \"浙江大学\", \"USERID\": \"9\"}]}";
    }

    private static ListView rowsOf(android.app.Activity screen) {
        // The pull-to-refresh wrapper is not itself a ListView, so the adapter and the header and
        // footer counts are read from the refreshable view it returns.
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_clubs_list)).getRefreshableView();
    }

    @Test
    public void theChallengingClubsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("coupons_id", "21");
        ShiJianRewardChallengeClubsListActivity screen = open(ShiJianRewardChallengeClubsListActivity.class, values);
        assertEquals("21", awaitRequest("index.php?c=tickets&m=club_tickets_list").query.get("couponsid"));
        ListView list = rowsOf(screen);
        // The adapter also counts header and footer views, so those are subtracted to leave the
        // data rows; exactly one row matches the single record.
        await("the clubs", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first data row sits right after the headers, so its position equals the header
        // count.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("棋社"));
        row.performClick();
        Intent next = nextStarted(screen);
        assertEquals(ClubDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }

    @Test
    public void theChallengingPeopleAreListedAndOneOpensTheirCentre() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("coupons_id", "21");
        values.putString("clubsid", "3");
        values.putString("frompage", "1");
        ShiJianRewardChallengePersionListActivity screen = open(ShiJianRewardChallengePersionListActivity.class, values);
        BackendServer.Request sent = awaitRequest("index.php?c=shijian&m=get_shijian_own_info");
        assertEquals("21", sent.query.get("couponid"));
        assertEquals("3", sent.query.get("clubsid"));
        ListView list = rowsOf(screen);
        await("the people", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).toString(), texts(row).contains("小林") && texts(row).contains("浙江大学"));
        // Here the tap goes to an inner layout of the row rather than to the row view itself.
        row.findViewById(R.id.rl_item_club_list).performClick();
        Intent next = nextStarted(screen);
        assertEquals(HisCenterActivity.class.getName(), next.getComponent().getClassName());
        // The ucode comes from the reply's UCODE "u9", not from the logged-in user's "u7", which
        // shows that the row's own person is opened.
        assertEquals("u9", next.getBundleExtra("initValues").getString("ucode"));
    }
}
