/*
 * Covers the team create and settings screen in its two modes: opened with a team it edits that
 * team, and opened with only a club it creates one. The edit test checks the update request,
 * result code 1 with the new name handed back, and the stored record. The create test checks that
 * an empty name stops at a toast. The third sends an update for a team with no seeded record and
 * expects the failure string with the screen still open.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubTeam;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 创建/设置队伍（队伍列表的“创建”、队伍详情的“设置”）：改队名和简介后保存；新建时队名为空提示。 */
public class CreateTeamEditTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"teams\": [{\"teamid\": \"8\", \"name\": \"先锋队\", \"descript\": \"旧的简介\"}]}";
    }

    @Test
    public void theTeamsNewNameAndIntroductionAreSavedAndHandedBack() throws Exception {
        login("7").setUcode("u7");
        ClubTeam team = new ClubTeam();
        team.setId("8");
        team.setName("先锋队");
        team.setDescript("旧的简介");
        Bundle b = new Bundle();
        b.putSerializable("team", team);
        // Passing a team selects editing, and the name field starts from the team's name.
        CreateTeamActivity screen = open(CreateTeamActivity.class, b);
        EditText name = (EditText) screen.findViewById(R.id.et_create_team_name);
        assertEquals("先锋队", name.getText().toString());
        name.setText("突击队");
        ((EditText) screen.findViewById(R.id.et_create_team_describle)).setText("每周训练两次");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("teams/updateTeam.do");
        assertEquals("8", sent.params.get("teamid"));
        assertEquals("突击队", sent.params.get("name"));
        assertEquals("每周训练两次", sent.params.get("descript"));
        await("the screen closes", screen::isFinishing);
        // Result code 1 and the teamname extra are what the calling screen receives back after a
        // successful save.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("突击队", shadowOf(screen).getResultIntent().getStringExtra("teamname"));
        assertEquals("突击队", server.records("teams").get(0).get("name"));
    }

    @Test
    public void aNewTeamWithoutANameIsNotSent() {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        Bundle b = new Bundle();
        b.putSerializable("club", club);
        CreateTeamActivity screen = open(CreateTeamActivity.class, b);
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("队伍名称不能为空", latestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRejectedChangeIsNotHandedBackAsSaved() throws Exception {
        login("7").setUcode("u7");
        ClubTeam team = new ClubTeam();
        // Team 9 has no seeded record, unlike team 8 in the first test, and its update is expected
        // to fail.
        team.setId("9");
        team.setName("先锋队");
        team.setDescript("旧的简介");
        Bundle b = new Bundle();
        b.putSerializable("team", team);
        CreateTeamActivity screen = open(CreateTeamActivity.class, b);
        ((EditText) screen.findViewById(R.id.et_create_team_name)).setText("突击队");
        screen.findViewById(R.id.btn_right).performClick();
        awaitRequest("teams/updateTeam.do");
        // The failure text is the change_team_false string resource. The screen is expected to
        // stay open and hand nothing back.
        assertEquals(app.getString(R.string.change_team_false), latestToast());
        assertFalse(screen.isFinishing());
    }
}
