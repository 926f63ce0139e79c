/*
 * Runs the newer contest detail screen, and the task list it opens, against canned answers for one
 * contest with id 21. The answers also cover its two competing clubs, two ranked players, one
 * stage task and that task's rank. The screen is opened either by id, as the home lists do, or
 * through openFromTheList with a BigGameInfo row under bgitem, as the contest list does. records()
 * builds its answers per test: the TestName rule supplies the running method's name, and a name
 * starting with submit makes the stage task's status 1 instead of 0.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/**
 * A contest's detail (BigGameDetailActivity1 with BigGameDetailNameFragment), opened from the home lists by its id, and
 * joining it; opened from the contest list, its club graph and rank preview; its current stage's task list.
 */
public class BigGameDetailTest extends AppTestCase {

    /**
     * JUnit needs the rule field public; renaming the submit test so it no longer starts with
     * submit silently changes the task status it is served.
     */
    @Rule
    public TestName test = new TestName();

    @Override
    protected String records() {
        // the stage's task is under way (status 1) in the submit test, not started in the others
        String status = test.getMethodName().startsWith("submit") ? "1" : "0";
        return "{\"tournament/getTournament.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"21\", \"name\": \"Campus Cup\","
                + " \"tournament_desc\": \"A chess contest for every school\", \"tournament_money\": \"500.0\","
                + " \"tournament_type\": \"0\", \"apply_end_time\": \"2024-05-01 00:00:00\", \"start_time\": \"\","
                + " \"end_time\": \"2024-06-01 00:00:00\", \"rcount\": \"3.0\", \"isapply\": \"0\", \"isattentioned\": \"0\","
                + " \"person_team\": \"1\", \"guestlst\": []}]},"
                + " \"tournament/findCompetitorsList.do\": {\"Total\": \"2\", \"Rows\": [{\"id\": \"3\", \"name\": \"Chess Club\","
                + " \"rank\": \"120\", \"zancount\": \"4\", \"iszaned\": \"0\"}, {\"id\": \"4\", \"name\": \"Go Club\", \"rank\": \"60\","
                + " \"zancount\": \"1\", \"iszaned\": \"1\"}]},"
                + " \"tournament/findTournamentMenberRound.do\": {\"Total\": \"2\", \"Rows\": [{\"nickname\": \"Ann\", \"ucode\": \"u1\"},"
                + " {\"nickname\": \"Bob\", \"ucode\": \"u2\"}]},"
                + " \"clubs/findClubsChallTaskinfo.do\": {\"Total\": \"1\", \"Rows\": [{\"taskinfo\": [{\"properties\": {\"taskid\": \"30\","
                + " \"guanka\": \"2\", \"guanka_id\": \"8\", \"status\": \"" + status + "\", \"end_time\": \"2099-06-01 00:00:00\"}}]}]},"
                + " \"clubs/findClubstaskchallRank.do\": {\"Total\": \"1\", \"Rows\": [{\"nickname\": \"Ann\", \"ucode\": \"u1\"}]},"
                + " \"index.php?c=ran&m=user_group_ran_list\": {\"listClubsGuankaRank\": []}}";
    }

    @Test
    public void theContestIsShownAndJoinedAlone() throws Exception {
        login("7").setUcode("u7");
        new StatusRecordBiz(app).setSchoolId("2");
        Bundle values = new Bundle();
        values.putString("id", "21");
        BigGameDetailActivity1 screen = open(BigGameDetailActivity1.class, values);

        assertEquals("21", awaitRequest("tournament/getTournament.do").params.get("tournament_id"));
        assertEquals("A chess contest for every school", ((TextView) screen.findViewById(R.id.tv_game_desc)).getText().toString());
        assertEquals("500元", ((TextView) screen.findViewById(R.id.tv_scholarship)).getText().toString());
        // rcount 3.0 is shown as the whole number 3 inside （最新评论3）, just as tournament_money 500.0
        // is shown as 500元.
        assertEquals("（最新评论3）", ((TextView) screen.findViewById(R.id.btn_talk_about)).getText().toString());
        assertEquals("能力团成绩排名", ((TextView) screen.findViewById(R.id.tv_challenge_club_title)).getText().toString());

        // only single players may join (person_team 1): the dialog's button signs the user up
        screen.findViewById(R.id.btn_invite_club).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_person_join).performClick();
        BackendServer.Request r = awaitRequest("tournamentsignup/addTournamentSignup.do");
        assertEquals("21", r.params.get("tournament_id"));
        assertEquals("u7", r.params.get("ucode"));
        assertEquals("恭喜您参赛成功，请去完成任务吧", latestToast());
        // The server must keep exactly one signup record after the join.
        assertEquals(1, server.records("tournamentsignup").size());
    }

    /** The detail as the contest list (BigGameListActivityWithWorks) opens it, with the list's row. */
    private BigGameDetailActivity1 openFromTheList() {
        login("7").setUcode("u7");
        // Only tid and tournament_type are set on the row, and no "id" string is passed, so the
        // screen has to take the contest id 21 from this row.
        BigGameInfo row = new BigGameInfo();
        row.setTid("21");
        row.setTournament_type("0");
        Bundle values = new Bundle();
        values.putSerializable("bgitem", row);
        return open(BigGameDetailActivity1.class, values);
    }

    @Test
    public void theClubGraphAndTheRankPreviewShowAndOpenTheRanking() throws Exception {
        BigGameDetailActivity1 screen = openFromTheList();
        awaitRequest("tournament/findCompetitorsList.do");
        awaitRequest("tournament/findTournamentMenberRound.do");

        List<String> graph = texts(screen.findViewById(R.id.rank_graph));
        // The graph numbers the clubs from 1 in the order served, Chess Club (rank 120) first and
        // Go Club (rank 60) second, and shows Go Club's rank value 60.
        assertTrue(graph.toString(), graph.contains("1 Chess Club") && graph.contains("2 Go Club") && graph.contains("60"));
        // two players ranked: the first two places show, the third is left empty
        View preview = screen.findViewById(R.id.todayRank);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ll_rank2).getVisibility());
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.ll_rank3).getVisibility());
        // Tapping the preview starts the ranking screen with tournament_id 21 in its initValues
        // bundle.
        preview.performClick();
        Intent next = nextStarted(screen);
        assertEquals(BigGameRankListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getBundleExtra("initValues").getString("tournament_id"));
    }

    @Test
    public void theCurrentStagesTaskListShowsItsRankPreview() throws Exception {
        BigGameDetailActivity1 screen = openFromTheList();
        awaitRequest("clubs/findClubsChallTaskinfo.do");
        TextView stage = (TextView) screen.findViewById(R.id.tv_current_guanka);
        // The stage number comes from the task's guanka field, 2 here.
        assertEquals("当前挑战第2关", stage.getText().toString());
        stage.performClick();
        // The task list is opened with the exact intent the detail started, so it receives
        // whatever the detail passed.
        TaskListActivity tasks = open(TaskListActivity.class, nextStarted(screen));

        // The stage rank is asked for with the task's guanka_id 8.
        assertEquals("8", awaitRequest("clubs/findClubstaskchallRank.do").params.get("guanka_id"));
        // one player ranked: the first place shows, the others are left empty
        View preview = tasks.findViewById(R.id.totalRank);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ll_rank1).getVisibility());
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.ll_rank2).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void submittingATaskWithoutLinksDoesNothing() throws Exception {
        BigGameDetailActivity1 screen = openFromTheList();
        awaitRequest("clubs/findClubsChallTaskinfo.do");
        screen.findViewById(R.id.tv_current_guanka).performClick();
        TaskListActivity tasks = open(TaskListActivity.class, nextStarted(screen));
        TextView submit = (TextView) tasks.findViewById(R.id.tv_ping_score);
        // The button reads 提交并拉分 only for the under-way status 1, which records() serves to this
        // test because its name starts with submit.
        await("the submit button", () -> "提交并拉分".equals(submit.getText().toString()));

        // the task has no links (no tasklinklst), so there is nothing to submit yet
        submit.performClick();
        idle();
        // After the tap, the task list must not have started any screen.
        assertEquals(null, nextStarted(tasks));
    }

    @Test
    public void theContestOpenedByItsIdIsShared() throws Exception {
        Bundle values = new Bundle();
        values.putString("id", "21");
        BigGameDetailActivity1 screen = open(BigGameDetailActivity1.class, values);
        // Waiting for the title-list request lets the screen finish loading first; this contest is
        // loaded by id, not from a list row.
        awaitRequest("tournament/findTournamentTitleList.do");

        // the menu's share row: the screen's own record holds no pictures, so it is shared without one, and does not crash
        screen.findViewById(R.id.btn_right_1).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_pop);
        // Row 1 of the popup's list is the share row, and clicking its linear view runs that row's
        // action; the test passes if this throws nothing.
        menu.getAdapter().getView(1, null, menu).findViewById(R.id.linear).performClick();
    }
}
