/*
 * Robolectric tests for the personal-center list screens: followed sayings and collected jobs in
 * one tabbed screen, followed company clubs, own questions and running records. Each test opens a
 * screen as u7, checks the request's ucode or filter (some sent as body params, some as query),
 * and waits for the canned row's text. The jobs test also pulls up to load a second page, and the
 * company-club test taps a row to open its detail.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.TheJobsListFragment;
import standin.BackendServer;

/** 个人中心的列表：收藏（去说说）、关注的企业团、我的问答。 */
public class MyCenterListsTest extends AppTestCase {

    @Override
    protected String records() {
        // jobs_list reports total 25 but returns one row per call, so the same row comes back for
        // every page; the knowledge list answers empty.
        return "{\"members/findAttentionList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"41\", \"nickname\": \"小明\","
                + " \"title\": \"周末去爬山\", \"content\": \"周末去爬山吗\", \"post_num\": \"3\", \"tlist\": []}]},"
                + " \"clubs/findClubsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"23\", \"name\": \"星光科技\", \"isbusiness\": \"1\"}]},"
                + " \"index.php?c=questions&m=asks_list\": {\"total\": \"1\", \"list\": [{\"questionid\": \"51\","
                + " \"title\": \"怎么学好数学\", \"content\": \"求方法\", \"createtime\": \"2016-05-01 09:00:00\"}]},"
                + " \"index.php?c=ran&m=user_center_ran_list\": {\"listUserRunRecord\": [{\"starttime\": \"2016-05-01\","
                + " \"totaltime\": \"00:30:00\", \"totalmileage\": \"5\", \"avgspeed\": \"10\"}]},"
                + " \"index.php?c=company&m=jobs_list\": {\"total\": \"25\", \"ClubCouponList\": [{\"couponsid\": \"40\","
                + " \"appointment_data\": {\"coupons_id\": \"40\", \"name\": \"前端实习生\"}}]},"
                + " \"index.php?c=allianceknowledge&m=alliance_knowledge_list\": {\"Total\": \"0\", \"Knowledgelist\": []}}";
    }

    private void awaitShown(final Activity screen, final String text) throws Exception {
        await(text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(screen.getWindow().getDecorView()).toString().contains(text);
        });
    }

    /**
     * frompage is passed as the string "2", not an int.
     */
    @Test
    public void myCollectionsShowTheSayingsIFollow() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("hisUcode", "u7");
        values.putString("frompage", "2");
        MyCenterAttention screen = open(MyCenterAttention.class, values);
        // The attention list sends ucode as a body param.
        assertEquals("u7", awaitRequest("members/findAttentionList.do").params.get("ucode"));
        awaitShown(screen, "周末去爬山吗");
    }

    @Test
    public void pullingUpMyCollectedJobsAppendsTheNextPage() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("hisUcode", "u7");
        values.putString("frompage", "2");
        MyCenterAttention screen = open(MyCenterAttention.class, values);
        // Clicking tv_five makes the screen ask for jobs_list.
        screen.findViewById(R.id.tv_five).performClick();
        awaitRequest("index.php?c=company&m=jobs_list");
        PullToRefreshListView pull = null;
        // Finds the jobs fragment among the support fragments; the test needs one to be present,
        // or pull stays null.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof TheJobsListFragment) {
                pull = (PullToRefreshListView) f.getView().findViewById(R.id.lv_pulltorefreshlistview);
            }
        }
        ListView list = pull.getRefreshableView();
        // Counts data rows only, without header and footer views.
        await("page 1", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        pullUp(pull);
        // The pull-up must ask for currentPage=2.
        awaitRequest("index.php?c=company&m=jobs_list", "currentPage", "2");
        // Page 2 repeats the single canned row, so the list goes from 1 to 2 rows, which shows the
        // page was appended rather than replacing page 1.
        await("both pages", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
    }

    @Test
    public void theCompanyClubsIFollowAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("ucode", "u7");
        MyCenterAttentionCompanyClubsActivity screen = open(MyCenterAttentionCompanyClubsActivity.class, values);
        BackendServer.Request sent = awaitRequest("clubs/findClubsList.do");
        // Followed company clubs are requested with isbusiness=1 as a body param.
        assertEquals("1", sent.params.get("isbusiness"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_common_list)).getRefreshableView();
        // The adapter can be null before the first response, so it is checked before counting.
        await("the club", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString().contains("星光科技"));

        // Position 0 must open club 23, passed as a serialized Club under "clubInfo".
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(CompanyClubDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("23", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }

    @Test
    public void myQuestionsAreListed() throws Exception {
        login("7").setUcode("u7");
        MyCenterAnswersListActivity screen = open(MyCenterAnswersListActivity.class, (Bundle) null);
        assertEquals("u7", awaitRequest("index.php?c=questions&m=asks_list").query.get("ucode"));
        awaitShown(screen, "怎么学好数学");
    }

    @Test
    public void myRunningRecordsAreRanked() throws Exception {
        login("7").setUcode("u7");
        MyCenterRanRankActivity screen = open(MyCenterRanRankActivity.class, (Bundle) null);
        assertEquals("u7", awaitRequest("index.php?c=ran&m=user_center_ran_list").query.get("ucode"));
        // The test expects the row to show totaltime with its label, as "运动时间：00:30:00".
        awaitShown(screen, "运动时间：00:30:00");
    }
}
