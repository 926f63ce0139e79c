/*
 * Covers the tournament answer screen for tournament 21. On load it asks findCurrenTaskInfo.do,
 * whose seeded row names stage 1, Openings. Tapping go fetches the paper's questions by the
 * stage's objid 55 and posts the challenge start with taskid 30 and guanka_id 8 for the user. It
 * then opens AnswerDetailActivity carrying the fetched questions as answerList. The second test
 * opens the screen without logging in and taps share; the screen must stay open.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;
import static org.junit.Assert.assertFalse;

/** 答题大赛的详情：显示当前关卡，点“go”取这关的题目、开始挑战，再进答题页。 */
public class BigGameAnswerTest extends AppTestCase {

    /**
     * Seeded answers per request path: the tournament itself; the current stage (guanka 1, objid
     * 55, taskid 30, guanka_id 8); an empty task list; and one question with two answers, of which
     * e4 is marked true.
     */
    @Override
    protected String records() {
        return "{\"tournament/getTournament.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"21\", \"name\": \"Quiz Cup\","
                + " \"tournament_desc\": \"Answer to win\", \"tournament_money\": \"0\", \"tournament_type\": \"3\","
                + " \"apply_end_time\": \"2099-05-01 00:00:00\", \"start_time\": \"\", \"end_time\": \"2099-06-01 00:00:00\","
                + " \"rcount\": \"0\", \"isapply\": \"1\", \"isattentioned\": \"0\", \"person_team\": \"1\", \"guestlst\": []}]},"
                + " \"tournament/findCurrenTaskInfo.do\": {\"Rows\": [{\"guanka\": \"1\", \"linkdesc\": \"Ten quick questions\","
                + " \"guanka_id\": \"8\", \"objid\": \"55\", \"guankaamount\": \"0\", \"currenscore\": \"0\", \"challstatus\": \"0\","
                + " \"guankaname\": \"Openings\", \"taskid\": \"30\", \"linkid\": \"2\", \"start_time\": \"2020-01-01 00:00:00\","
                + " \"end_time\": \"2099-01-01 00:00:00\"}]},"
                + " \"tournament/findTournamentTaskList.do\": {\"Total\": \"0\", \"Rows\": []},"
                + " \"iktest/findTestQuestionsList.do\": {\"Rows\": [{\"id\": \"91\", \"title\": \"Best first move?\","
                + " \"score\": \"10\", \"downtime\": \"20\", \"answerlst\": [{\"properties\": {\"id\": \"1\", \"content\": \"e4\","
                + " \"istrue\": \"1\"}}, {\"properties\": {\"id\": \"2\", \"content\": \"h4\", \"istrue\": \"0\"}}]}]}}";
    }

    @Test
    public void theCurrentStageIsStartedAndAnswered() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "21");
        BigGameAnswerActivity screen = open(BigGameAnswerActivity.class, values);

        // The current-stage request carries the id from the extras as tournament_id.
        assertEquals("21", awaitRequest("tournament/findCurrenTaskInfo.do").query.get("tournament_id"));
        // The stage's guanka value 1 is shown as 当前第1关.
        assertEquals("当前第1关", ((TextView) screen.findViewById(R.id.tv_biggame_answer_now)).getText().toString());
        assertEquals("Openings", ((TextView) screen.findViewById(R.id.tv_biggame_answer_name)).getText().toString());

        screen.findViewById(R.id.btn_biggame_answer_go).performClick();
        // The paper id sent is the stage's objid, 55.
        assertEquals("55", awaitRequest("iktest/findTestQuestionsList.do").query.get("paperid"));
        // The start request reuses taskid and guanka_id from the current-stage row, with the
        // logged-in ucode.
        BackendServer.Request start = awaitRequest("clubs/addClubstaskchall.do");
        assertEquals("30", start.query.get("taskid"));
        assertEquals("8", start.query.get("guanka_id"));
        assertEquals("u7", start.query.get("ucode"));
        Intent next = nextStarted(screen);
        assertEquals(AnswerDetailActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<IkQuestion> questions = (List<IkQuestion>) next.getBundleExtra("initValues").getSerializable("answerList");
        assertEquals("Best first move?", questions.get(0).getTitle());
        assertEquals("e4", questions.get(0).getAnswerList().get(0).getContent());
    }

    @Test
    public void sharingATournamentWithoutThemesKeepsTheScreen() throws Exception {
        Bundle values = new Bundle();
        values.putString("id", "21");
        BigGameAnswerActivity screen = open(BigGameAnswerActivity.class, values);
        awaitRequest("tournament/findCurrenTaskInfo.do");
        // No login is made in this test, and the tap must not close the screen.
        screen.findViewById(R.id.btn_game_share).performClick();
        assertFalse(screen.isFinishing());
    }
}
