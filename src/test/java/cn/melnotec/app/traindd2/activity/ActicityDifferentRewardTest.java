/*
 * Tests a level's scholarship winners screen. The bundle names the level, reward, task and
 * tournament. The screen requests the winners by task and tournament and the reward icons by
 * reward id, and builds its title from the level name. Each row of the winners reply is one level
 * whose mlist holds its winners in order. The first winner is shown in the row itself with a
 * numbered name, and the rest go into a grid inside that row.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** A level's scholarship winners (from a task's reward list): the first tab lists who won what. */
public class ActicityDifferentRewardTest extends AppTestCase {

    @Override
    protected String records() {
        // Two levels with two winners each: in every level the first winner heads the row and the
        // second is the only runner-up. The icon and theme paths reply with empty lists.
        return "{\"rewardpersons/findRewardPersonsList.do\": {\"Total\": \"2\", \"Rows\": [{\"name\": \"Level one\", \"openings\": \"1\","
                + " \"amount\": \"100\", \"mlist\": [{\"properties\": {\"nickname\": \"Wang\", \"rewardamount\": \"100\", \"icon\": \"\"}},"
                + " {\"properties\": {\"nickname\": \"Zhao\", \"rewardamount\": \"50\", \"icon\": \"\"}}]},"
                + " {\"name\": \"Level two\", \"openings\": \"2\", \"amount\": \"20\", \"mlist\": ["
                + " {\"properties\": {\"nickname\": \"Li\", \"rewardamount\": \"20\", \"icon\": \"\"}},"
                + " {\"properties\": {\"nickname\": \"Sun\", \"rewardamount\": \"10\", \"icon\": \"\"}}]}]},"
                + " \"clubs/findClubstaskRewardIconList.do\": {\"Total\": \"0\", \"Rows\": []},"
                + " \"common/findPubthemeList.do\": {\"Total\": \"0\", \"Rows\": []}}";
    }

    /** Opens the first level's winners (reward 6 of task 12, tournament 4). */
    private ActicityDifferentReward openFirstLevel() {
        // Reward 6, task 12 and tournament 4 are the ids the requests below are checked against.
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("scholarship", "第一关");
        values.putString("rewardid", "6");
        values.putString("taskid", "12");
        values.putString("tournament_id", "4");
        ActicityDifferentReward screen = open(ActicityDifferentReward.class, values);
        return screen;
    }

    @Test
    public void theWinnersOfTheLevelAreListed() throws Exception {
        ActicityDifferentReward screen = openFirstLevel();
        BackendServer.Request r = awaitRequest("rewardpersons/findRewardPersonsList.do");
        assertEquals("12", r.query.get("taskid"));
        assertEquals("4", r.query.get("tournament_id"));
        // The reward id travels as objid in the icon request's query.
        assertEquals("6", awaitRequest("clubs/findClubstaskRewardIconList.do").query.get("objid"));
        // The title is the scholarship bundle value with 奖学金 appended.
        assertEquals("第一关奖学金", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_month_reward)).getRefreshableView();
        // Uses >= 1 rather than == 1 because the reply has two levels and only the first row is
        // examined.
        await("the winners", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The first winner is numbered 1, and the level name is joined to the winners suffix
        // within the same row.
        assertTrue(texts(row).toString(), texts(row).contains("1.Wang") && texts(row).contains("Level one奖学金获得者"));
    }

    @Test
    public void eachLevelListsItsOwnRunnersUp() throws Exception {
        ActicityDifferentReward screen = openFirstLevel();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_month_reward)).getRefreshableView();
        // Waits for both level rows, since each row is built from its own mlist.
        await("the levels", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Building the second row before reading the first row's grid checks that each row keeps
        // its own runners-up rather than those of the last row bound.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        GridView runnersUp = (GridView) first.findViewById(R.id.grid_list_reward);
        // The grid leaves out the winner shown in the row header, so two winners give one cell:
        // the second winner, numbered 2, with reward 50.
        assertEquals(1, runnersUp.getAdapter().getCount());
        assertEquals("[2.Zhao, 50]", texts(runnersUp.getAdapter().getView(0, null, runnersUp)).toString());
    }
}
