/*
 * Follows a member through ClubLeaderRecommendActivity3. The screen lists the candidates from
 * leader_recommends_list. A tap on a row's like counter sends add_club_manager_zan and raises the
 * shown count. A tap on the add button then shows a refusal toast. identitys "2" is set both on
 * the Club and as its own extra.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 团长推荐的管理员候选人（团详情进来）：团员看候选人并给一位点赞；团员不能推荐候选人。 */
public class ClubLeaderRecommendTest extends AppTestCase {

    @Override
    protected String records() {
        // One candidate, id 15, with thumb_up "4" so that the like can be seen to raise the count.
        return "{\"index.php?c=leaderrecommend&m=leader_recommends_list\": [{\"id\": \"15\", \"ucode\": \"u9\", \"nickname\": \"阿强\","
                + " \"content\": \"组织过三次比赛\", \"address\": \"\", \"thumb_up\": \"4\", \"thumb_down\": \"0\", \"uptime\": \"2026-01-05\"}]}";
    }

    @Test
    public void aMemberSeesTheCandidatesAndLikesOne() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        club.setIdentitys("2");
        Bundle b = new Bundle();
        b.putString("identitys", "2");
        b.putSerializable("clubInfo", club);
        ClubLeaderRecommendActivity3 screen = open(ClubLeaderRecommendActivity3.class, b);
        assertEquals("3", awaitRequest("index.php?c=leaderrecommend&m=leader_recommends_list").params.get("clubsid"));
        // This is a plain ListView with no header views, so adapter position 0 is the first
        // candidate.
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("阿强"));

        row.findViewById(R.id.tv_zan).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=zan&m=add_club_manager_zan");
        assertEquals("15", sent.params.get("id"));
        assertEquals("0", sent.params.get("type"));
        // The count on the row view already created rises from 4 to 5.
        assertEquals("5", ((TextView) row.findViewById(R.id.tv_zan)).getText().toString());

        // a second tap within half a second is ignored as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After idling the main looper for one second, this tap falls outside the half-second
        // window. From this member, the add button only shows a toast.
        screen.findViewById(R.id.iv_add_club_member).performClick();
        assertEquals("只有团长才可以推荐哦！", latestToast());
    }
}
