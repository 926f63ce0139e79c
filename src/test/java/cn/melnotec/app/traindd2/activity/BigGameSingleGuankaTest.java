/*
 * Opens one stage of a tournament, waits for the stage request and checks the texts built from its
 * answer. It then presses start and expects the sign-up request before the task list opens.
 * Sign-up comes first because the stage answer reports isapply 0.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 大赛的一个关卡：显示关卡和所属赛事，未报名时“进入任务”先报名，再进任务列表。 */
public class BigGameSingleGuankaTest extends AppTestCase {

    @Override
    protected String records() {
        // guanka 2 becomes 当前第2关, amount 200 becomes 200元, and tournament_name is prefixed with
        // 所属赛事：. The end time lies far ahead, so the stage has not ended.
        return "{\"index.php?c=tournament&m=get_guanka\": {\"guankaDetails\": {\"icon\": \"\", \"sicon\": \"\", \"amount\": \"200\","
                + " \"tournament_name\": \"Campus Cup\", \"guanka\": \"2\", \"guankaname\": \"Endgame puzzles\","
                + " \"tournament_id\": \"21\", \"guanka_desc\": \"Solve three endgames\", \"isapply\": \"0\","
                + " \"end_time\": \"2099-06-01 00:00:00\", \"status\": \"0\"}}}";
    }

    @Test
    public void theStageIsShownAndEnteringSignsUpFirst() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("guanka_id", "8");
        values.putString("tournament_id", "21");
        values.putString("taskid", "30");
        BigGameSingleGuankaActivity screen = open(BigGameSingleGuankaActivity.class, values);

        assertEquals("8", awaitRequest("index.php?c=tournament&m=get_guanka").query.get("guanka_id"));
        assertEquals("当前第2关", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Endgame puzzles", ((TextView) screen.findViewById(R.id.tv_guanka_name)).getText().toString());
        assertEquals("所属赛事：Campus Cup", ((TextView) screen.findViewById(R.id.tv_name_of_game)).getText().toString());
        assertEquals("200元", ((TextView) screen.findViewById(R.id.tv_single_guanka_meney)).getText().toString());
        assertEquals("Solve three endgames", ((TextView) screen.findViewById(R.id.tv_game_desc)).getText().toString());

        screen.findViewById(R.id.btn_start_go).performClick();
        // The sign-up carries tournament 21 and the ucode u7 set at login.
        BackendServer.Request r = awaitRequest("tournament/addTournamentapplyrecord.do");
        assertEquals("21", r.query.get("tournament_id"));
        assertEquals("u7", r.query.get("ucode"));
        Intent next = nextStarted(screen);
        assertEquals(TaskListActivity.class.getName(), next.getComponent().getClassName());
        BigGameInfo game = (BigGameInfo) next.getBundleExtra("initValues").getSerializable("gameinfo");
        assertEquals("21", game.getTid());
        // guanka_id 8 appears only in the extras, not in the stage answer, so the task list's
        // BigGameInfo takes it from what the screen was opened with.
        assertEquals("8", game.getGuanka_id());
    }
}
