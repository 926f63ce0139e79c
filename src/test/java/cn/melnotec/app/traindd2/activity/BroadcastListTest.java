/*
 * Opens a club's notice list, as leader or as member, through a helper that builds the Club extra.
 * It checks that the notices request names club 3 and that only that club's notice is shown. The
 * leader can press the right button to start the publish screen for the club, while a member finds
 * the button invisible.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** A club's notices (BroadcastListActivity, from the club's detail): the club's own list, and publishing for its leader. */
public class BroadcastListTest extends AppTestCase {

    @Override
    protected String records() {
        // Two notices exist, one for club 3 and one for club 4. The list must show only one, so
        // the request's clubsid filters the rows.
        return "{\"broadcast\": [{\"id\": \"1\", \"clubsid\": \"3\", \"title\": \"Lin\", \"content\": \"Meet on Friday\","
                + " \"createtime\": \"2024-04-01 08:00:00\"},"
                + " {\"id\": \"2\", \"clubsid\": \"4\", \"title\": \"Wu\", \"content\": \"Other club news\","
                + " \"createtime\": \"2024-04-01 08:00:00\"}]}";
    }

    /**
     * The identity string is stored on the Club and also passed as an int, so it must parse as a
     * number or parseInt throws.
     */
    private BroadcastListActivity open(String identitys) {
        Club club = new Club();
        club.setClubId("3");
        club.setIdentitys(identitys);
        Bundle values = new Bundle();
        values.putSerializable("club", club);
        values.putInt("identitys", Integer.parseInt(identitys));
        return open(BroadcastListActivity.class, values);
    }

    @Test
    public void theLeaderSeesTheClubsNoticesAndPublishes() throws Exception {
        login("7").setUcode("u7");
        BroadcastListActivity screen = open("1");
        assertEquals("3", awaitRequest("broadcast/findClubBroadcastsList.do").params.get("clubsid"));
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_broadcast_list)).getRefreshableView();
        ListAdapter rows = lv.getAdapter();
        // Any header views are skipped by reading the wrapped adapter.
        if (rows instanceof HeaderViewListAdapter) {
            rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
        }
        assertEquals(1, rows.getCount());
        assertTrue(texts(rows.getView(0, null, lv)).contains("Meet on Friday"));

        screen.findViewById(R.id.btn_right).performClick();
        Intent next = nextStarted(screen);
        assertEquals(PublishBroadcastActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getBundleExtra("initValues").getString("clubId"));
    }

    @Test
    public void aMemberCannotPublish() throws Exception {
        login("7").setUcode("u7");
        BroadcastListActivity screen = open("2");
        awaitRequest("broadcast/findClubBroadcastsList.do");
        // Identity 2 leaves the publish button INVISIBLE, so it still takes its place in the
        // layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_right).getVisibility());
    }
}
