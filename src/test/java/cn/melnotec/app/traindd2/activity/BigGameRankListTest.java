/*
 * Opens the overall ranking for tournament 4 and waits for both the ranking request and the
 * request for the user's own place. It then checks the place and score views and the one ranked
 * row. Clicking that row must start the member's page with that member's ucode. The ranking and
 * the user's place come from two separate paths in records().
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 个人挑战总榜 (from a tournament's detail): the ranking, the user's own place, and opening a ranked member. */
public class BigGameRankListTest extends AppTestCase {

    @Override
    protected String records() {
        // The place view shows memberorder 5 as plain 5, and taskscore 40 gains the 分 suffix. The
        // ranked member u9 is the one the click must hand on.
        return "{\"tournament/findTournamentMenberRound.do\": {\"Total\": \"1\", \"Rows\": [{\"nickname\": \"Lin\","
                + " \"icon\": \"\", \"ucode\": \"u9\", \"taskscore\": \"90\", \"objtype\": \"2\", \"totalmileage\": \"0\"}]},"
                + " \"tournament/findTournamentMemberOrder.do\": {\"Total\": \"1\", \"Rows\": [{\"memberorder\": \"5\","
                + " \"taskscore\": \"40\", \"memberinfo\": [{\"properties\": {\"icon\": \"\", \"sicon\": \"\"}}]}]}}";
    }

    @Test
    public void theRankingAndTheUsersPlaceAreShown() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("tournament_id", "4");
        values.putString("tournament_type", "2");
        values.putString("title", "个人挑战总榜");
        values.putInt("frompage", 1);
        BigGameRankListActivity screen = open(BigGameRankListActivity.class, values);
        assertEquals("4", awaitRequest("tournament/findTournamentMenberRound.do").query.get("tournament_id"));
        awaitRequest("tournament/findTournamentMemberOrder.do");
        assertEquals("5", ((TextView) screen.findViewById(R.id.tv_big_game_reward_num_d)).getText().toString());
        assertEquals("40分", ((TextView) screen.findViewById(R.id.tv_big_game_reward_score_d)).getText().toString());

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_big_game_rank_list)).getRefreshableView();
        // The adapter count includes header and footer views, so subtracting both leaves exactly
        // the one ranked row.
        await("the ranking", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        int row = list.getHeaderViewsCount();
        View v = list.getAdapter().getView(row, null, list);
        assertTrue(texts(v).toString(), texts(v).contains("Lin"));
        // The position passed is the adapter position with the header offset included, matching
        // the index used for getView.
        list.performItemClick(v, row, row);
        Intent next = nextStarted(screen);
        assertEquals(HisCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u9", next.getBundleExtra("initValues").getString("ucode"));
    }
}
