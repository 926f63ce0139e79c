/*
 * Tests the member picker used for recommending club members, as reached from two different
 * screens. In the first test it is opened with the club, a list of already recommended people, and
 * identitys and type set to 1. The screen then loads the club's members and hides those already
 * recommended. It refuses to go on while nothing is chosen, and once a member is ticked it passes
 * that member's details to the upload screen. In the second test, opened with the club alone, it
 * lists every member.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class RecommendMembersTest extends AppTestCase {

    @Override
    protected String records() {
        // There are two members: 21 is among the already recommended people in the first test, and
        // 22 is the one who can be picked.
        return "{\"clubs/findClubsMemberNumberList.do\": {\"Total\": \"2\", \"Rows\": ["
                + "{\"userid\": \"21\", \"nickname\": \"已推荐的人\", \"clubsid\": \"3\", \"address\": \"北京\"},"
                + " {\"userid\": \"22\", \"nickname\": \"小周\", \"clubsid\": \"3\", \"address\": \"上海\"}]}}";
    }

    @Test
    public void theLeaderPicksAMemberNotYetRecommended() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        // The club's userId 7 matches the logged-in user and is expected back as ruserid.
        club.setUserId("7");
        Club already = new Club();
        // Only the userid is set; it is what ties this entry to member 21 in the reply.
        already.setUserId("21");
        List<Club> dataGet = new ArrayList<Club>();
        dataGet.add(already);
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club);
        // The ArrayList is cast to Serializable so that putSerializable stores it as a single
        // value.
        b.putSerializable("dataGet", (Serializable) dataGet);
        b.putString("identitys", "1");
        b.putString("type", "1");
        Intent intent = new Intent(app, Recommend_ofMembers_checkmembers.class);
        intent.putExtras(b);
        Recommend_ofMembers_checkmembers screen = open(Recommend_ofMembers_checkmembers.class, intent);
        assertEquals("3", awaitRequest("clubs/findClubsMemberNumberList.do").query.get("clubsid"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("小周"));
        assertFalse(shown.toString(), shown.contains("已推荐的人"));

        screen.findViewById(R.id.Recommend_ofMembers_checkmembers_upload).performClick();
        assertEquals("请选择团员", latestToast());
        // nextStarted returns null here, meaning no screen was started after the refusal.
        assertNull(nextStarted(screen));

        ListView list = (ListView) screen.findViewById(R.id.Recommend_ofMembers_checkmembers_ListView);
        // With member 21 hidden, the first visible row is 小周; the click goes to the row's check
        // image rather than to the row itself.
        list.getChildAt(0).findViewById(R.id.recommend_ofmembers_checkmembers_adapteritem_checkimageView).performClick();
        // Moves the main looper 600 ms ahead, so that anything the tick posts with a delay has run
        // before the send button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        screen.findViewById(R.id.Recommend_ofMembers_checkmembers_upload).performClick();
        Intent next = nextStarted(screen);
        assertEquals(Recommend_ofMembers_upload.class.getName(), next.getComponent().getClassName());
        assertEquals("22", next.getStringExtra("userid"));
        assertEquals("3", next.getStringExtra("clubsid"));
        assertEquals("7", next.getStringExtra("ruserid"));
        // The member's details travel as plain string extras, not inside a bundle.
        assertEquals("小周", next.getStringExtra("nickname"));
    }

    @Test
    public void theRecommendScreensAddListsEveryMember() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        club.setUserId("7");
        // Recommend_ofMembers passes the club alone
        Intent intent = new Intent(app, Recommend_ofMembers_checkmembers.class).putExtra("clubInfo", club);
        Recommend_ofMembers_checkmembers screen = open(Recommend_ofMembers_checkmembers.class, intent);
        awaitRequest("clubs/findClubsMemberNumberList.do");
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("小周") && shown.contains("已推荐的人"));
    }
}
