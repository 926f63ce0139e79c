/*
 * Drives the club live-broadcast screens under Robolectric against a BackendServer seeded by
 * records(), whose keys are the request paths the tests await. Each test opens one screen with an
 * extras bundle, waits for the request that screen should send and checks its values, then checks
 * either what the screen renders or the Intent it starts next. The two anchor-page tests run the
 * activity through its whole lifecycle and then read the stop requests the server has recorded.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.live_list_entity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 能力团的直播（团详情进来）：直播列表；已结束的一场点开是它的回顾页。 */
public class LiveProgrammeTest extends AppTestCase {

    @Override
    protected String records() {
        // One ended broadcast (STATUS 2.0) whose view and review counts are stored as decimal
        // strings, plus one club member for the pre-broadcast page.
        return "{\"index.php?c=live&m=lives_list\": {\"total\": \"1\", \"broadcastList\": [{\"ID\": \"8\", \"STATUS\": \"2.0\","
                + " \"clubsName\": \"棋社直播间\", \"BROWSENUM\": \"12.0\", \"REVIEWNUM\": \"3.0\", \"CREATETIME\": \"2016-05-01 10:00:00\","
                + " \"ENDTIME\": \"2016-05-01 11:00:00\"}]},"
                + " \"clubs/findClubsMemberList.do\": {\"Total\": \"1\", \"Rows\": [{\"userid\": \"9\", \"ucode\": \"u1009\", \"nickname\": \"观众小李\"}]}}";
    }

    @Test
    public void theClubsBroadcastsAreListedAndAnEndedOneOpensItsReview() throws Exception {
        // login returns the user record; the ucode set on it is the one later requests are
        // expected to carry.
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        club.setIdentitys("1");
        Bundle values = new Bundle();
        values.putSerializable("clubInfo", club);
        values.putString("show", "yes");
        Live_programme_list screen = open(Live_programme_list.class, values);
        // The list screen sends the id of the Club passed as clubInfo, as a parameter named
        // clubsid.
        assertEquals("3", awaitRequest("index.php?c=live&m=lives_list").params.get("clubsid"));
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.Live_programme_list_GridView)).getRefreshableView();
        // Rows arrive asynchronously, so the adapter is polled until it holds the broadcast
        // instead of being read straight away.
        await("the broadcasts", () -> grid.getAdapter().getCount() > 0);
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("棋社直播间"));

        // Clicking position 0 with a null view is enough to reach the grid's item click listener;
        // the only broadcast is ended, and the screen started for it is expected to be its review
        // page.
        grid.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(Live_programme_Over.class.getName(), next.getComponent().getClassName());
        // The clicked row's entity travels inside the initValues bundle under data, so the review
        // page receives ID 8.
        assertEquals("8", ((live_list_entity) next.getBundleExtra("initValues").getSerializable("data")).getID());
    }

    @Test
    public void anEndedBroadcastsReviewShowsItsCounts() throws Exception {
        // The entity is built by hand with the fields the list would pass, so this test opens the
        // review page directly.
        live_list_entity ended = new live_list_entity();
        ended.setID("8");
        ended.setClubsName("棋社直播间");
        ended.setBROWSENUM("12.0");
        ended.setREVIEWNUM("3.0");
        ended.setSTATUS("2.0");
        Bundle values = new Bundle();
        values.putSerializable("data", ended);
        Live_programme_Over screen = open(Live_programme_Over.class, values);
        BackendServer.Request sent = awaitRequest("index.php?c=live&m=lives_list");
        // The review page still asks for the broadcast list, this time with status 1.
        assertEquals("1", sent.params.get("status"));
        assertEquals("棋社直播间", ((TextView) screen.findViewById(R.id.Live_programme_clubList_name)).getText().toString());
        // BROWSENUM 12.0 must appear as 12 and REVIEWNUM 3.0 as 3: the decimal part is dropped
        // before display.
        assertEquals("12", ((TextView) screen.findViewById(R.id.Live_programme_clubList_seeNum)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.Live_programme_clubList_plNum)).getText().toString());
    }

    @Test
    public void beforeGoingLiveTheClubsMembersAreShownAndTheAnchorPageOpens() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        club.setClubName("棋社");
        Bundle values = new Bundle();
        values.putSerializable("clubInfo", club);
        Live_programme_clubList screen = open(Live_programme_clubList.class, values);
        // The member list carries the club id in the query string, unlike the broadcast list
        // above, which sends it among the parameters.
        assertEquals("3", awaitRequest("clubs/findClubsMemberList.do").query.get("clubsid"));
        await("the members", () -> texts(screen.findViewById(R.id.Live_programme_clubList_NoScrollGridView)).contains("观众小李"));

        // Starting the broadcast hands the club id and name on to the anchor page inside its
        // initValues bundle.
        screen.findViewById(R.id.Live_programme_clubList_start).performClick();
        Intent next = nextStarted(screen);
        assertEquals(LiveAnchorActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getBundleExtra("initValues").getString("clubsid"));
        assertEquals("棋社", next.getBundleExtra("initValues").getString("name"));
    }

    @Test
    public void leavingTheAnchorPageEndsTheBroadcast() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("name", "棋社");
        values.putString("clubsid", "3");
        Intent intent = new Intent(app, LiveAnchorActivity2.class).putExtra("initValues", values);
        // setup() followed by pause, stop and destroy runs the anchor page through its full
        // lifecycle, so leaving the page is what must send the stop.
        Robolectric.buildActivity(LiveAnchorActivity2.class, intent).setup().pause().stop().destroy();
        assertEquals("u7", awaitRequest("index.php?c=live&m=edit_live_stop").query.get("ucode"));
    }

    @Test
    public void leavingTheAnchorPageBeforeBroadcastingSendsTheStopOnce() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("name", "棋社");
        values.putString("clubsid", "3");
        Intent intent = new Intent(app, LiveAnchorActivity2.class).putExtra("initValues", values);
        Robolectric.buildActivity(LiveAnchorActivity2.class, intent).setup().pause().stop().destroy();
        // No broadcast was ever started, so the stop goes out with an empty ID.
        assertEquals("", awaitRequest("index.php?c=live&m=edit_live_stop").query.get("ID"));
        // the stand-in has no live record, so it refuses the stop; give a resend time to arrive
        for (int i = 0; i < 25; i++) {
            // Twenty-five rounds of a 20 ms sleep and a looper drain give any resend roughly half
            // a second of real time to reach the server.
            Thread.sleep(20);
            idle();
        }
        // Counts every recorded request whose m query value is edit_live_stop; exactly one shows
        // that a refused stop is not sent again.
        int stops = 0;
        for (BackendServer.Request r : server.requests()) {
            if ("edit_live_stop".equals(r.query.get("m"))) {
                stops++;
            }
        }
        assertEquals(1, stops);
    }
}
