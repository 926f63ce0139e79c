/*
 * Covers the level scholarship ranking screen, whose pages are MyRankFragment instances told apart
 * by their int type argument. The type 1 page holds my own place above the overall list. The first
 * test checks the request, the title built from guankanum, my row and the one ranking entry. The
 * second restarts the backend with a larger total so more pages exist, stops the backend during a
 * load-more, waits for the failure to be logged and checks that the next pull still asks for page
 * 2.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MyRankFragment;
import standin.BackendServer;

/** 某关奖学金排行（两页：我最富、我们最富）：第一页是我的名次和全体排行。 */
public class NGRewardDetelTest extends AppTestCase {

    @Override
    protected String records() {
        // Only the single ranking reply has total 1; the friends ranking and reward icons replies
        // are empty.
        return "{\"index.php?c=tournament&m=single_gn_rank_list\": {\"total\": \"1\","
                + " \"myRank\": {\"nickname\": \"小吴\", \"rank\": \"2\", \"totalamount\": \"50\"},"
                + " \"moneyRankList\": [{\"nickname\": \"小王\", \"rank\": \"1\", \"totalamount\": \"100\", \"userid\": \"9\"}]},"
                + " \"index.php?c=tournament&m=multiple_gn_rank_list\": {\"total\": \"0\", \"myFriendsMoneyRankList\": []},"
                + " \"clubs/findClubstaskRewardIconList.do\": {\"Rows\": []}}";
    }

    @Test
    public void aLevelsScholarshipRankingShowsMyPlaceAndTheTop() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("guankanum", "3");
        b.putString("guanka_id", "21");
        b.putString("tournament_id", "4");
        NGRewardDetelActivity screen = open(NGRewardDetelActivity.class, b);
        BackendServer.Request sent = awaitRequest("index.php?c=tournament&m=single_gn_rank_list");
        assertEquals("21", sent.query.get("guanka_id"));
        assertEquals("4", sent.query.get("tournament_id"));
        // guankanum 3 is set into the title as 第3关奖学金.
        assertEquals("第3关奖学金", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        View first = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Several MyRankFragment pages may exist; only the one whose type argument is 1 is
            // used.
            if (f instanceof MyRankFragment && f.getArguments().getInt("type") == 1) {
                first = f.getView();
            }
        }
        final ListView list = ((PullToRefreshListView) first.findViewById(R.id.lv_my_rank)).getRefreshableView();
        final int h = list.getHeaderViewsCount();
        // The list fills after the reply is parsed, so the count is polled. One moneyRankList
        // entry must give exactly one data row, with headers and footers left out.
        await("the ranking", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        assertTrue(texts(list.getAdapter().getView(h, null, list)).toString(),
                texts(list.getAdapter().getView(h, null, list)).contains("小王"));
        assertEquals("小吴", ((TextView) first.findViewById(R.id.tv_ng_reward_name)).getText().toString());
        // My money is totalamount 50 with ￥ in front, read from the myRank block and not from the
        // list.
        assertEquals("￥50", ((TextView) first.findViewById(R.id.tv_ng_reward_money)).getText().toString());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        // Only the single ranking reply contains total 1, so only its total becomes 25. With one
        // row loaded against 25, the screen has more to fetch when pulled up.
        String records = records().replace("\"total\": \"1\"", "\"total\": \"25\"");
        // The inherited server is replaced so that the backend serves the edited records.
        server.stop();
        server = BackendServer.start(records);
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("guanka_id", "21");
        b.putString("tournament_id", "4");
        NGRewardDetelActivity screen = open(NGRewardDetelActivity.class, b);
        awaitRequest("index.php?c=tournament&m=single_gn_rank_list");
        PullToRefreshListView pull = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyRankFragment && f.getArguments().getInt("type") == 1) {
                pull = (PullToRefreshListView) f.getView().findViewById(R.id.lv_my_rank);
            }
        }
        final ListView list = pull.getRefreshableView();
        // The first page must be in place before the backend goes away; otherwise the failure
        // would hit page 1 instead of the load-more.
        await("the ranking", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // With the backend stopped, the next page request fails.
        server.stop();
        pullUp(pull);
        // The failure is noticed by an entry logged under the MyHttpRequestCallBack tag.
        await("the failed page", () -> !ShadowLog.getLogsForTag("MyHttpRequestCallBack").isEmpty());
        // The short sleep and idle() let the failed callback finish on the main thread before the
        // backend returns and the second pull starts.
        Thread.sleep(100);
        idle();
        server = BackendServer.start(records);
        pullUp(pull);
        // The retry must again ask for currentPage 2: a page that failed to load does not advance
        // the page counter.
        assertEquals("2", awaitRequest("index.php?c=tournament&m=single_gn_rank_list").query.get("currentPage"));
    }
}
