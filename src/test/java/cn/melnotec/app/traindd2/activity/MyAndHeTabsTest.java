/*
 * Robolectric tests for the own/other-user collection, comment, exchange and VIP list screens.
 * Each one opens with a ucode bundle and waits for the endpoint's request. It then checks the
 * ucode, any filter, the "我的"/"TA的" title and the first page's row text. The last test swaps the
 * backend for a 45-row collection, stops it to make a page-2 pull-up fail, and then restarts it.
 * It checks that the retried pull-up asks for page 2 again rather than moving on to page 3.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 我的/TA的 收藏、点评、去交换、VIP：页签或片段里的第一页记录。 */
public class MyAndHeTabsTest extends AppTestCase {

    @Override
    protected String records() {
        // One canned row per endpoint; each later test looks for one text from its row.
        return "{\"members/findMemberCollectionList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"31\", \"name\": \"周末徒步\","
                + " \"startdate\": \"2016-05-01 09:00:00\", \"actdate\": \"2016-05-01\", \"address\": \"西湖\"}]},"
                + " \"courses/findReviewlevelList.do\": {\"Total\": \"1\", \"Rows\": [{\"name\": \"小明\","
                + " \"createtime\": \"2016-05-01 09:00:00\", \"content\": \"老师讲得清楚\", \"courseid\": \"8\"}]},"
                + " \"customs/findCustomsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"51\", \"ucode\": \"u7\","
                + " \"nickname\": \"小明\", \"content\": \"想学吉他\", \"createtime\": \"2016-05-01 09:00:00\"}]},"
                + " \"clubs/findClubCommendsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"61\", \"name\": \"金卡会员\","
                + " \"endtime\": \"2016-12-31\", \"price\": \"99\"}]}}";
    }

    /**
     * The screens read only the ucode from their start bundle.
     */
    private Bundle of(String ucode) {
        Bundle b = new Bundle();
        b.putString("ucode", ucode);
        return b;
    }

    /**
     * Advances the main looper 20 ms of simulated time per poll, then searches every text in the
     * window.
     */
    private void awaitShown(final Activity screen, final String text) throws Exception {
        await(text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(screen.getWindow().getDecorView()).toString().contains(text);
        });
    }

    /**
     * All four screens share the tv_title header view.
     */
    private String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void myCollectionsShowTheCollectedActivity() throws Exception {
        login("7").setUcode("u7");
        MyAndHeCollectionListActivity screen = open(MyAndHeCollectionListActivity.class, of("u7"));
        assertEquals("u7", awaitRequest("members/findMemberCollectionList.do").query.get("ucode"));
        assertEquals("我的收藏", title(screen));
        awaitShown(screen, "周末徒步");
    }

    @Test
    public void hisCommentsShowHisReviews() throws Exception {
        login("7").setUcode("u7");
        MyAndHeCommentListActivity screen = open(MyAndHeCommentListActivity.class, of("u9"));
        BackendServer.Request sent = awaitRequest("courses/findReviewlevelList.do");
        assertEquals("u9", sent.query.get("ucode"));
        // Another user's comments are requested with opttype=2.
        assertEquals("2", sent.query.get("opttype"));
        assertEquals("TA的点评", title(screen));
        awaitShown(screen, "老师讲得清楚");
    }

    @Test
    public void myCustomsShowWhatIPublished() throws Exception {
        login("7").setUcode("u7");
        MyAndHeCustomListActivity screen = open(MyAndHeCustomListActivity.class, of("u7"));
        assertEquals("u7", awaitRequest("customs/findCustomsList.do").query.get("ucode"));
        assertEquals("我的去交换", title(screen));
        awaitShown(screen, "想学吉他");
    }

    @Test
    public void myVipsAreListed() throws Exception {
        login("7").setUcode("u7");
        MyAndHeVipListActivity screen = open(MyAndHeVipListActivity.class, of("u7"));
        assertEquals("u7", awaitRequest("clubs/findClubCommendsList.do").query.get("ucode"));
        assertEquals("我的VIP", title(screen));
        awaitShown(screen, "金卡会员");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedPullUpIsRetriedWithTheSamePage() throws Exception {
        // Builds 45 member rows with ids 1 to 45; for example, i=1 adds no separator and i=2 adds
        // ", " before its object.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 45; i++) {
            rows.append(i == 1 ? "" : ", ").append("{\"id\": \"").append(i).append("\", \"name\": \"活动").append(i).append("\"}");
        }
        // The new backend holds only this member table, replacing the default records.
        String collected = "{\"members\": [" + rows + "]}";
        // The backend is replaced before login, so the screen's first request already sees the 45
        // rows.
        server.stop();
        server = BackendServer.start(collected);
        login("7").setUcode("u7");
        MyAndHeCollectionListActivity screen = open(MyAndHeCollectionListActivity.class, of("u7"));
        awaitRequest("members/findMemberCollectionList.do");
        PullToRefreshBase<ListView> list = (PullToRefreshBase<ListView>) screen.findViewById(R.id.lv_mix_collection_list);
        // page 2 is asked while the server can't be reached, then asked again once it can
        server.stop();
        pullUp(list);
        // A log under the MyHttpRequestCallBack tag is the sign that the failed page-2 call has
        // finished.
        await("the failed page", () -> !ShadowLog.getLogsForTag("MyHttpRequestCallBack").isEmpty());
        // Lets the failure handling run to the end before the backend comes back.
        idle();
        server = BackendServer.start(collected);
        pullUp(list);
        // pageNo must still be 2, so the failed page must not have been counted as loaded.
        awaitRequest("members/findMemberCollectionList.do", "pageNo", "2");
    }
}
