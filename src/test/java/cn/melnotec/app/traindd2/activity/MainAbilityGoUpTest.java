/*
 * Opens the ability-improvement screen for a logged-in user and checks its three sections fed from
 * records(). Quick-answer papers come from pking_guanka_list, games from
 * findTournamentTitleList.do, and activities from acts_list. Each list fills asynchronously, so
 * the test waits for the requests and then polls adapter counts before inspecting rows. Finally it
 * clicks an activity and checks the intent for the detail screen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 能力提升（职位详情“加入顶级职能”进入）：列出快讲快答试卷、精彩赛事和同城活动，点活动进活动详情。 */
public class MainAbilityGoUpTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=tournament&m=pking_guanka_list\": {\"exampaperList\": ["
                + "{\"ID\": \"11\", \"TYPE\": \"1\", \"STATUS\": true, \"tournament_pd\": {\"rewardamount\": \"20\"}},"
                + "{\"ID\": \"12\", \"TYPE\": \"2\", \"STATUS\": false}]},"
                + " \"tournament/findTournamentTitleList.do\": {\"Total\": \"1\", \"Rows\": ["
                + "{\"tid\": \"5\", \"tournament_type\": \"1\", \"tournament_money\": \"800\"}]},"
                + " \"index.php?c=acts&m=acts_list\": {\"Total\": \"1\", \"alist\": ["
                + "{\"id\": \"4\", \"title\": \"周末徒步\", \"starttime\": \"2027-01-02\", \"applynum\": \"9\"}]}}";
    }

    @Test
    public void gamesAndActivitiesAreShownAndAnActivityOpens() throws Exception {
        login("7").setUcode("u7");
        MainAbilityGoUpActivity screen = open(MainAbilityGoUpActivity.class, new Bundle());

        awaitRequest("index.php?c=acts&m=acts_list");
        awaitRequest("tournament/findTournamentTitleList.do");
        ListView games = (ListView) screen.findViewById(R.id.game_list);
        ListView actives = (ListView) screen.findViewById(R.id.active_list);
        // Each count is 1 because each canned reply holds one row. A request having been sent does
        // not yet mean its adapter is filled.
        await("the lists", () -> games.getAdapter().getCount() == 1 && actives.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_list_game).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_club_active).getVisibility());
        // 快讲快答：每张试卷带布尔 STATUS，两张都列出；关卡卷显示奖金，普通卷显示“学分”
        GridView papers = (GridView) screen.findViewById(R.id.grid_main_answer);
        await("the papers", () -> papers.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_fast_answer_layout).getVisibility());
        // Paper 11 carries tournament_pd.rewardamount 20, so its cell must show 20. Paper 12 has
        // no tournament_pd and must show 学分.
        assertTrue(texts(papers.getAdapter().getView(0, null, papers)).contains("20"));
        assertTrue(texts(papers.getAdapter().getView(1, null, papers)).contains("学分"));
        View active = actives.getAdapter().getView(0, null, actives);
        assertTrue(texts(active).contains("周末徒步"));

        // The click listener sits on ll_active_list_item inside the row view, so that child is
        // clicked rather than the ListView item.
        active.findViewById(R.id.ll_active_list_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ActionDetail3.class.getName(), next.getComponent().getClassName());
        // The id 4 from alist[0] travels as activitieid inside the initValues bundle.
        assertEquals("4", next.getBundleExtra("initValues").getString("activitieid"));
    }
}
