/*
 * Loads two clubs into the winner screen and checks that the grid holds only what follows the
 * first one.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 星河奖学金获得者：第一名放在顶上，其余的排在下面的格子里。 */
public class TaskRewardTypeListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs/findClubsList.do\": {\"Total\": \"2\", \"Rows\": [{\"id\": \"3\", \"name\": \"棋社\", \"icon\": \"\"},"
                + " {\"id\": \"4\", \"name\": \"书法社\", \"icon\": \"\"}]}}";
    }

    @Test
    public void theWinnersAfterTheFirstFillTheGrid() throws Exception {
        login("7").setUcode("u7");
        TaskRewardTypeListActivity screen = open(TaskRewardTypeListActivity.class, (android.os.Bundle) null);
        awaitRequest("clubs/findClubsList.do");
        GridView grid = (GridView) screen.findViewById(R.id.no_sg);
        // The grid count is polled because the reply is handled after the request is seen.
        await("the winners", () -> grid.getAdapter().getCount() > 0);
        // Two rows arrive but the grid has one cell. The first row goes to the top, so 书法社 is the
        // only cell.
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("书法社"));
    }
}
