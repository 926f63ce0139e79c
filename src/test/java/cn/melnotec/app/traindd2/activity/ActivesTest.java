/*
 * Checks the city activities tab, the coupons variant of that list, an activity's comment screen
 * and the business activity detail, each against the canned server answers in records(). List
 * tests read rows through rows(), which strips the list view's header and footer wrapper. They
 * force refreshes through pullDown, which calls the list's private pull-down listener directly.
 * awaitNth matches requests by their c and m query values, so a refresh can be told apart from the
 * first load of the same list; the label-picker tests rely on this to inspect only the second
 * request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** The activities tab (AcitivesFragment in ActivesListActivity) and an activity's "大家在说". */
public class ActivesTest extends AppTestCase {

    @Override
    protected String records() {
        // The first activity has activty_status 2, which the first row is expected to show as 进行中;
        // the single ticket entry feeds the coupons screen, and the single review row feeds the
        // comment screen.
        return "{\"index.php?c=school&m=recommend_banner_list\": {\"listCarouse\": []},"
                + " \"index.php?c=acts&m=acts_list\": {\"Total\": \"2\", \"alist\": ["
                + "{\"id\": \"11\", \"title\": \"Spring hike\", \"starttime\": \"2024-04-01 08:00:00\","
                + " \"endtime\": \"2024-04-02 18:00:00\", \"activty_status\": \"2\", \"applynum\": \"5\", \"ishot\": \"0\"},"
                + "{\"id\": \"12\", \"title\": \"Chess night\", \"starttime\": \"2024-05-01 19:00:00\","
                + " \"endtime\": \"2024-05-01 22:00:00\", \"activty_status\": \"1\", \"applynum\": \"0\", \"ishot\": \"1\"}]},"
                + " \"index.php?c=tickets&m=act_tickets_list\": {\"Total\": \"1\", \"varList\": ["
                + "{\"id\": \"13\", \"title\": \"Ticket walk\", \"activty_status\": \"1\"}]},"
                + " \"common/findReviewList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"31\", \"nickname\": \"Lin\","
                + " \"content\": \"Count me in\", \"createtime\": \"2024-04-01 09:00:00\", \"cucode\": \"u9\", \"zannum\": \"2\"}]}}";
    }

    /**
     * Calling the private mOnRefreshListener2 through reflection triggers the same refresh a
     * pull-down gesture would, without any touch events; it depends on the library keeping that
     * field name.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pullDown(PullToRefreshBase<?> list) {
        ((PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(list, "mOnRefreshListener2")).onPullDownToRefresh(list);
    }

    /** The n-th request (from 1) to index.php?c=..&m=.., once it has come. */
    private BackendServer.Request awaitNth(final int n, final String cm) throws Exception {
        final List<BackendServer.Request> found = new ArrayList<BackendServer.Request>();
        // The condition rebuilds found from scratch on each poll, so requests seen on earlier
        // polls are never counted twice; with n = 2 it holds once a second matching request
        // exists, and found.get(1) returns that second one.
        await(n + " requests to " + cm, () -> {
            found.clear();
            for (BackendServer.Request r : server.requests()) {
                if (cm.equals("index.php?c=" + r.query.get("c") + "&m=" + r.query.get("m"))) {
                    found.add(r);
                }
            }
            return found.size() >= n;
        });
        // The pause and idle() give the screen time to handle the reply before the caller checks
        // anything on it.
        Thread.sleep(100);
        idle();
        return found.get(n - 1);
    }

    private static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter
        // whose count includes those views; unwrapping leaves only the data rows, so the two
        // served activities count as 2.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void activitiesTabListsTheActivitiesAndPublishingNeedsLogin() throws Exception {
        Bundle title = new Bundle();
        title.putString("title", "同城活动");
        ActivesListActivity screen = open(ActivesListActivity.class, title);
        // The first load of the tab must ask for page 1.
        assertEquals("1", awaitRequest("index.php?c=acts&m=acts_list").params.get("currentPage"));
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_all_actives)).getRefreshableView();
        ListAdapter adapter = rows(lv);
        assertEquals(2, adapter.getCount());
        List<String> shown = texts(adapter.getView(0, null, lv));
        assertTrue(shown.toString(), shown.contains("Spring hike"));
        assertTrue(shown.toString(), shown.contains("进行中"));

        // not logged in: publishing asks for a login first
        screen.findViewById(R.id.rl_publish_active).performClick();
        assertEquals("请先登录", latestToast());
        assertEquals(MyLoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void aClosedLabelPickerLeavesTheActivitiesUnfiltered() throws Exception {
        Bundle title = new Bundle();
        title.putString("title", "同城活动");
        ActivesListActivity screen = open(ActivesListActivity.class, title);
        awaitRequest("index.php?c=acts&m=acts_list");
        screen.findViewById(R.id.rl_ability_lable).performClick();
        // Opening the label picker and dismissing it without a choice must leave the filter as it
        // was: the refresh after it still sends sorttype 0 and no ability_label.
        shadowOf(app).getLatestPopupWindow().dismiss();
        pullDown((PullToRefreshListView) screen.findViewById(R.id.lv_all_actives));
        // n = 2 picks the refresh, since the first matching request is the screen's initial load.
        BackendServer.Request refresh = awaitNth(2, "index.php?c=acts&m=acts_list");
        assertEquals("0", refresh.query.get("sorttype"));
        assertFalse(refresh.query.containsKey("ability_label"));
    }

    @Test
    public void aClosedLabelPickerLeavesTheCouponsActivitiesUnfiltered() throws Exception {
        Bundle values = new Bundle();
        values.putString("title", "使用此高能奖的活动");
        values.putString("couponsid", "5");
        // Opened with a couponsid, ActivesListActivity1 loads act_tickets_list instead of
        // acts_list, and the same closed-picker rule is checked on it.
        ActivesListActivity1 screen = open(ActivesListActivity1.class, values);
        awaitRequest("index.php?c=tickets&m=act_tickets_list");
        screen.findViewById(R.id.rl_ability_lable).performClick();
        shadowOf(app).getLatestPopupWindow().dismiss();
        pullDown((PullToRefreshListView) screen.findViewById(R.id.lv_all_actives));
        BackendServer.Request refresh = awaitNth(2, "index.php?c=tickets&m=act_tickets_list");
        assertEquals("0", refresh.query.get("sorttype"));
        assertFalse(refresh.query.containsKey("ability_label"));
    }

    @Test
    public void everyoneSayListsCommentsAndPostsOne() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "11");
        values.putString("frompage", "1");
        values.putString("iszan", "0");
        values.putInt("zannum", 3);
        // The screen is opened with the activity id 11 and its like state, so the review request
        // must carry objid 11.
        ActionEveryOneSayActivity screen = open(ActionEveryOneSayActivity.class, values);
        assertEquals("11", awaitRequest("common/findReviewList.do").params.get("objid"));
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_everyonesay_list)).getRefreshableView();
        assertEquals(1, rows(lv).getCount());
        assertTrue(texts(rows(lv).getView(0, null, lv)).contains("Count me in"));

        // an empty comment is refused without a request
        screen.findViewById(R.id.btn_add_comment).performClick();
        assertEquals("内容为空!", latestToast());

        ((EditText) screen.findViewById(R.id.btn_iwant_edittext)).setText("See you there");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the fast-click guard (the looper's clock)
        screen.findViewById(R.id.btn_add_comment).performClick();
        // The comment is posted to raiders/addRaidersReview.do with the typed text as its content.
        assertEquals("See you there", awaitRequest("raiders/addRaidersReview.do").params.get("content"));
        assertEquals("提交成功", latestToast());
    }

    @Test
    public void businessActivityDetailOpensTheActivityDetail() throws Exception {
        login("7").setUcode("u7");
        // courseBundle carries only courseid 11 as a Serializable; the screen must ask get_act for
        // activitieid 11 and must have put activitieid into its intent's initValues bundle.
        ActivityDetailActivity screen = open(ActivityDetailActivity.class, courseBundle());
        assertEquals("11", awaitRequest("index.php?c=acts&m=get_act").params.get("activitieid"));
        assertTrue(screen.getIntent().getBundleExtra("initValues").containsKey("activitieid"));
    }

    private static Bundle courseBundle() {
        Bundle b = new Bundle();
        b.putSerializable("courseid", "11");
        return b;
    }
}
