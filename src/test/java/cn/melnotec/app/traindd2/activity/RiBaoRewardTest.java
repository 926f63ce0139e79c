/*
 * Opens the daily-report reward list for a club passed in as a Club in the info extra, and checks
 * that the request carries the club's id and identity. The canned reply is a bare array with one
 * reward, whose name and a write-report button must appear. Pressing that button starts the editor
 * with the reward's COUPONID and the club's id.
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

import java.util.List;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class RiBaoRewardTest extends AppTestCase {

    @Override
    protected String records() {
        // This reply is a top-level JSON array, not an object with rows, unlike most records in
        // these tests.
        return "{\"index.php?c=attendance&m=club_check_on_list\": ["
                + "{\"COUPONID\": \"51\", \"NAME\": \"晨跑日报\", \"RECEIVE_NUM\": \"4\", \"CATEGORYPCODE\": \"108300\", \"isFetched\": \"1\"}]}";
    }

    @Test
    public void aMemberSeesTheDailyReportsAndWritesOne() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        club.setIdentitys("2");
        Bundle b = new Bundle();
        b.putSerializable("info", club);
        RiBaoRewardListActivity screen = open(RiBaoRewardListActivity.class, b);
        BackendServer.Request asked = awaitRequest("index.php?c=attendance&m=club_check_on_list");
        // clubsid and identitys in the query come from the Club's setClubId and setIdentitys
        // values, 3 and 2.
        assertEquals("3", asked.query.get("clubsid"));
        assertEquals("2", asked.query.get("identitys"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("晨跑日报"));
        assertTrue(shown.toString(), shown.contains("写日报"));

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_ribao_list)).getRefreshableView();
        View button = null;
        // The loop searches the visible list children, because some children, such as headers, may
        // lack btn_see, and it stops at the first match. If no child has one, button stays null
        // and the click throws.
        for (int i = 0; i < list.getChildCount() && button == null; i++) {
            button = list.getChildAt(i).findViewById(R.id.btn_see);
        }
        button.performClick();
        Intent next = nextStarted(screen);
        assertEquals(UserRiBaoEditActivity.class.getName(), next.getComponent().getClassName());
        // couponsid 51 comes from the row's COUPONID and clubsid 3 from the Club passed in, so
        // both sources must reach the editor.
        assertEquals("51", next.getBundleExtra("initValues").getString("couponsid"));
        assertEquals("3", next.getBundleExtra("initValues").getString("clubsid"));
    }
}
