/*
 * Opens the team-invite screen as captain u7 with clubId 3, teamId 15 and a team list holding only
 * the captain, then waits for the club-member request. Selecting a member and confirming must send
 * one invite that carries the chosen userid, the team and the club, and must then finish the
 * screen. Confirming with nobody selected must only show a toast and send no index.php request.
 * openForTeam holds the setup both tests share.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;

import cn.melnotec.app.entiy.TeamInfor;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Inviting club members into a training team, opened from the team's member grid ("+") with the team. */
public class InviteMember2Test extends AppTestCase {

    @Override
    protected String records() {
        // There are two club members: u7 is the captain already in the team, and u9 is the other
        // one.
        return "{\"clubs\": ["
                + "{\"clubsid\": \"3\", \"ucode\": \"u7\", \"userid\": \"7\", \"nickname\": \"队长\"},"
                + "{\"clubsid\": \"3\", \"ucode\": \"u9\", \"userid\": \"9\", \"nickname\": \"小李\"}]}";
    }

    private InviteMemberActivity2 openForTeam() throws Exception {
        login("7").setUcode("u7");
        TeamInfor captain = new TeamInfor();
        captain.setUcode("u7");
        captain.setUserid("7");
        captain.setClubsid("3");
        captain.setTeamid("15");
        ArrayList<TeamInfor> team = new ArrayList<TeamInfor>();
        team.add(captain);
        Bundle values = new Bundle();
        values.putString("clubId", "3");
        values.putString("teamId", "15");
        values.putSerializable("teamMembers", team);
        InviteMemberActivity2 screen = open(InviteMemberActivity2.class, values);
        assertEquals("3", awaitRequest("clubs/findClubsMemberList.do").params.get("clubsid"));
        return screen;
    }

    @Test
    public void aClubMemberIsInvitedIntoTheTeam() throws Exception {
        InviteMemberActivity2 screen = openForTeam();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_invite_list)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        // Data row 1, after the headers, is expected to be 小李, and row 0 is the captain.
        assertTrue(texts(list.getAdapter().getView(h + 1, null, list)).contains("小李"));
        list.performItemClick(null, h + 1, h + 1);
        screen.findViewById(R.id.btn_right).performClick();

        BackendServer.Request r = awaitRequest("index.php?c=teams&m=add_invite_team_register");
        // uids carries the userid 9, not the ucode u9.
        assertEquals("9", r.params.get("uids"));
        assertEquals("15", r.params.get("team_id"));
        assertEquals("3", r.params.get("clubs_id"));
        assertEquals("邀请成功", latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nobodyChosenIsNotSent() throws Exception {
        InviteMemberActivity2 screen = openForTeam();
        screen.findViewById(R.id.btn_right).performClick();

        assertEquals("选择不能为空", latestToast());
        // Every request sent so far is checked. The club-member fetch ends in .do, so any path
        // ending in index.php would be an invite call.
        for (BackendServer.Request r : server.requests()) {
            assertTrue(r.path, !r.path.endsWith("index.php"));
        }
    }
}
