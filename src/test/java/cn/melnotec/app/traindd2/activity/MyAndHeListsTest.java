/*
 * Robolectric tests for the list screens shared between the user's own page and another user's
 * page: clubs, sign-ups and topics. Every screen takes only a ucode in its start bundle. Its title
 * reads "我的…" when that ucode is the logged-in user's and "TA的…" otherwise, and the same ucode
 * goes into the list request. The tests wait for the request, check the title and the row text,
 * and for topics check that a tap opens the detail screen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 我的/TA的 能力团、报名、动态：各自的列表。 */
public class MyAndHeListsTest extends AppTestCase {

    @Override
    protected String records() {
        // The "clubs" entry holds rows rather than an endpoint response; its row carries the ucode
        // u7 and opttype 1 that the club list request sends.
        return "{\"clubs\": [{\"clubsid\": \"21\", \"ucode\": \"u7\", \"opttype\": \"1\", \"name\": \"棋艺团\", \"isdel\": \"1\"}],"
                + " \"acts/findMemberSignupActList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"31\", \"name\": \"周末徒步\","
                + " \"startdate\": \"2016-05-01 09:00:00\", \"actdate\": \"2016-05-01\", \"address\": \"西湖\", \"price\": \"0\","
                + " \"complist\": [{\"properties\": {\"name\": \"小红\", \"id\": \"1\"}}]}]},"
                + " \"raiders/findSearchRaidersList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"41\", \"title\": \"我的第一次比赛\","
                + " \"content\": \"第一次比赛很开心\", \"createtime\": \"2016-05-01 09:00:00\", \"nickname\": \"小明\", \"returntype\": \"1\"}]}}";
    }

    /**
     * Builds the only start value these screens read: the ucode whose lists are shown.
     */
    private Bundle of(String ucode) {
        Bundle b = new Bundle();
        b.putString("ucode", ucode);
        return b;
    }

    /**
     * Polls the whole window for the text, advancing the main looper 20 ms of simulated time per
     * poll so posted UI updates run first.
     */
    private void awaitShown(final Activity screen, final String text) throws Exception {
        await(text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(screen.getWindow().getDecorView()).toString().contains(text);
        });
    }

    @Test
    public void myClubsAreListed() throws Exception {
        login("7").setUcode("u7");
        MyAndHeClubListActivity screen = open(MyAndHeClubListActivity.class, of("u7"));
        BackendServer.Request sent = awaitRequest("clubs/findClubsList.do");
        // Own clubs are asked for with opttype=1.
        assertEquals("1", sent.query.get("opttype"));
        assertEquals("我的能力团", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        awaitShown(screen, "棋艺团");
    }

    @Test
    public void hisSignUpsAreListed() throws Exception {
        login("7").setUcode("u7");
        // Logged in as u7 but showing u9, so the screen must use the bundle's ucode and switch to
        // the "TA的" title.
        MyAndHeSignUpActivity screen = open(MyAndHeSignUpActivity.class, of("u9"));
        assertEquals("u9", awaitRequest("acts/findMemberSignupActList.do").query.get("ucode"));
        assertEquals("TA的报名", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        awaitShown(screen, "周末徒步");
    }

    @Test
    public void myTopicsAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        MyAndHeTopicListActivity screen = open(MyAndHeTopicListActivity.class, of("u7"));
        assertEquals("u7", awaitRequest("raiders/findSearchRaidersList.do").query.get("ucode"));
        assertEquals("我的动态", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        awaitShown(screen, "第一次比赛很开心");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_experience_list)).getRefreshableView();
        // Position 0 must reach the only record, raiders id 41, as the list is built.
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        // The topic id travels as "raidersid" in initValues.
        assertEquals("41", next.getBundleExtra("initValues").getString("raidersid"));
    }
}
