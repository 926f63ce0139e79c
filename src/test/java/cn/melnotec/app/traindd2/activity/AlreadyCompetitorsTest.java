/*
 * Opens a tournament's competitor list with the tournament id, name, apply flag and type as
 * extras, and checks that the list request carries tournament_id 4. It then checks that the seeded
 * club is shown with its like count. Liking it sends a like request that names the club and the
 * tournament, and the redrawn row then shows the raised count.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** The clubs entered in a tournament (from its detail): listed with their likes, and liking one. */
public class AlreadyCompetitorsTest extends AppTestCase {

    @Override
    protected String records() {
        // zancount 7 with iszaned 0 means the club starts with seven likes and is not yet liked by
        // this user, so one like should raise the shown count to 8.
        return "{\"tournament/findCompetitorsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"3\", \"name\": \"Chess club\","
                + " \"membernum\": \"12\", \"citynames\": \"Hangzhou\", \"zancount\": \"7\", \"iszaned\": \"0\", \"taskscore\": \"80\"}]}}";
    }

    @Test
    public void theCompetingClubsAreListedAndOneIsLiked() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "4");
        values.putString("name", "Spring cup");
        values.putString("isapply", "0");
        values.putString("tournament_type", "1");
        AlreadyCompetitorsActivity screen = open(AlreadyCompetitorsActivity.class, values);
        assertEquals("4", awaitRequest("tournament/findCompetitorsList.do").query.get("tournament_id"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_competitors_list)).getRefreshableView();
        await("the clubs", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first data row is at the header count, past the header entries.
        int row = list.getHeaderViewsCount();
        View v = list.getAdapter().getView(row, null, list);
        assertTrue(texts(v).toString(), texts(v).contains("Chess club") && texts(v).contains("7"));

        v.findViewById(R.id.iv_competitors_zan).performClick();
        // The like request names the club by its id (objid 3) and carries the tournament id taken
        // from the extras.
        BackendServer.Request r = awaitRequest("zan/addZan.do");
        assertEquals("3", r.query.get("objid"));
        assertEquals("4", r.query.get("tournament_id"));
        // The row is drawn again from the adapter instead of reusing v, so the check sees the data
        // after the like reply: 7 + 1 = 8.
        await("the new count", () -> texts(list.getAdapter().getView(row, null, list)).contains("8"));
    }
}
