/*
 * Opens the team detail for a team the user has not joined, with one seeded member and a
 * membership check that answers isjoin 0. Opening loads the member list for team id 42. Applying
 * first checks club membership by clubsid, then sends the join request with the user's ucode. The
 * seeded member records are expected to grow from one to two.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.ClubTeam;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 战队详情（团的战队列表里点一个没加入的）：看战队，申请加入。 */
public class CreateTeamDetailTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"teammembers\": [{\"teamid\": \"42\", \"ucode\": \"u5\", \"nickname\": \"队长小周\", \"identitys\": \"1\"}],"
                + " \"clubmembers/checkClubMember.do\": {\"Rows\": [{\"isjoin\": \"0\"}]}}";
    }

    @Test
    public void aClubMemberAsksToJoinTheTeam() throws Exception {
        login("7").setUcode("u7");
        ClubTeam team = new ClubTeam();
        team.setId("42");
        team.setClubid("3");
        team.setName("蓝队");
        team.setDescript("周日训练");
        team.setIdentitys("0");
        Bundle b = new Bundle();
        b.putSerializable("team", team);
        CreateTeamDetail screen = open(CreateTeamDetail.class, b);
        assertEquals("42", awaitRequest("teammembers/findTeamMembersList.do").params.get("teamid"));
        assertEquals("蓝队", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        screen.findViewById(R.id.btn_apply_teams).performClick();
        // The membership check comes before the join request, and the two awaits follow that
        // order.
        assertEquals("3", awaitRequest("clubmembers/checkClubMember.do").params.get("clubsid"));
        BackendServer.Request sent = awaitRequest("teammembers/addTeamMember.do");
        assertEquals("42", sent.params.get("teamid"));
        assertEquals("u7", sent.params.get("ucode"));
        assertEquals("申请加入队伍成功", latestToast());
        assertEquals(2, server.records("teammembers").size());
    }
}
