/*
 * Opens the recommended-tournament list with a comma list of ids. It checks that those ids reach
 * the title-list request as tournament_ids and that the content extra becomes the title. It then
 * inspects the single row and clicks its entry area, which must start the detail screen with that
 * tournament's object.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 精彩榜单 (home recommendation): the recommended tournaments are listed and one opens its detail. */
public class BigGameRecommedListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"tournament/findTournamentTitleList.do\": {\"Total\": \"1\", \"Rows\": [{\"tid\": \"12\","
                + " \"tournament_money\": \"500\", \"isapply\": \"0\", \"icon\": \"\", \"start_time\": \"2024-04-01\"}]}}";
    }

    @Test
    public void theRecommendedTournamentsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "12,13");
        values.putString("content", "Spring games");
        BigGameRecommedListActivity screen = open(BigGameRecommedListActivity.class, values);

        BackendServer.Request r = awaitRequest("tournament/findTournamentTitleList.do");
        assertEquals("12,13", r.query.get("tournament_ids"));
        assertTrue(texts(screen.findViewById(R.id.tv_title)).contains("Spring games"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_big_game_list)).getRefreshableView();
        // Unlike the other list tests, this compares the whole adapter count to 1 and reads
        // position 0, so it relies on the list carrying no header or footer views.
        await("the tournaments", () -> list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("奖学金500元"));

        row.findViewById(R.id.rl_big_game_in).performClick();
        Intent next = nextStarted(screen);
        assertEquals(BigGameDetailActivity1.class.getName(), next.getComponent().getClassName());
        // The tournament is handed over as a serialized BigGameInfo under bgitem, and its tid 12
        // comes from the listed row, not from the id extra.
        assertEquals("12", ((BigGameInfo) next.getBundleExtra("initValues").getSerializable("bgitem")).getTid());
    }
}
