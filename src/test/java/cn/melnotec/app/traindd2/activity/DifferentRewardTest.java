/*
 * Opens a level's reward with guankaid "21" and tournament_id "4". Follows the two requests it
 * makes in order: the reward list, then the pictures for the reward found there. Checks the title,
 * the first winner's rank, name and amount, and the grid that holds the remaining places.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** A level's reward and its winners ("关卡获得"), opened from a task list's reward link with the level and the game. */
public class DifferentRewardTest extends AppTestCase {

    @Override
    protected String records() {
        // One reward with openings "3" and a single winner. The icon list is empty, so there are
        // no pictures to show.
        return "{\"rewardpersons/findRewardPersonsList.do\": {\"Rows\": [{\"id\": \"6\", \"name\": \"关卡大奖\", \"openings\": \"3\","
                + " \"mlist\": [{\"properties\": {\"nickname\": \"小王\", \"rewardamount\": \"100\", \"icon\": \"\"}}]}]},"
                + " \"clubs/findClubstaskRewardIconList.do\": {\"Rows\": []}}";
    }

    @Test
    public void theRewardShowsItsWinnerAndTheOpenPlaces() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("guankaid", "21");
        values.putString("tournament_id", "4");
        DifferentRewardActivity screen = open(DifferentRewardActivity.class, values);
        BackendServer.Request r = awaitRequest("rewardpersons/findRewardPersonsList.do");
        // The bundle key guankaid is sent under the name guanka_id.
        assertEquals("21", r.params.get("guanka_id"));
        assertEquals("4", r.params.get("tournament_id"));
        // the reward's pictures are asked for by the reward's id
        assertEquals("6", awaitRequest("clubs/findClubstaskRewardIconList.do").params.get("objid"));

        assertEquals("关卡大奖", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The rank number is joined straight to the nickname with no separator: 1 and "小王" give
        // "1小王".
        assertEquals("1小王", ((TextView) screen.findViewById(R.id.tv_first_rank)).getText().toString());
        // The amount comes from the winner's rewardamount, shown as given.
        assertEquals("100", ((TextView) screen.findViewById(R.id.tv_first_money)).getText().toString());
        // three places, one won: two open places follow the winner
        GridView grid = (GridView) screen.findViewById(R.id.grid_list_reward);
        assertEquals(2, grid.getAdapter().getCount());
        // Grid index 1 holds place 3, so index 0 is place 2. The first place is shown in its own
        // views above the grid, not in it.
        assertTrue(texts(grid.getAdapter().getView(1, null, grid)).contains("3.虚拟待位"));
    }
}
