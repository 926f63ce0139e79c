/*
 * Tests the list of a member's activity works. The screen sends act_works_list with the member's
 * ucode and type 1 and turns productList, which is keyed by day, into rows showing the day and the
 * source activity, each row holding a grid of works. The second test switches the backend records
 * between pages to check that works of the same day arriving on a later page are merged with the
 * rows already shown.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 某人的能力大赛活动作品（能力清单进入）：按日期列出他在各活动里的作品。 */
public class PersonChallengeWorksTest extends AppTestCase {

    @Override
    protected String records() {
        // productList maps a day key to that day's works. The row is expected to show the day of
        // month and a 来自…活动 label built from the work's title.
        return "{\"index.php?c=actworks&m=act_works_list\": {\"total\": \"1\", \"productList\": {\"20260601\": ["
                + "{\"id\": \"4\", \"title\": \"读书节\", \"ACTIVITY_ID\": \"2\", \"nickname\": \"小林\", \"TYPE\": \"2\"}]}}}";
    }

    @Test
    public void hisActivityWorksAreListedByDay() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("hisUcode", "u9");
        PersonChallengeActiveWorksActivity screen = open(PersonChallengeActiveWorksActivity.class, b);
        BackendServer.Request sent = awaitRequest("index.php?c=actworks&m=act_works_list");
        assertEquals("u9", sent.query.get("ucode"));
        assertEquals("1", sent.query.get("type"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_active_works)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        await("the works", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(h, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("来自读书节活动"));
        // The day-of-month part of the productList key is shown as a text of its own.
        assertTrue(texts(row).toString(), texts(row).contains("01"));
    }

    @Test
    public void aSecondPageOfTheSameDayKeepsTheWorksOfTheFirst() throws Exception {
        // page one: two works of one activity on a day, of 3 in all
        server.stop();
        // Restarting the backend with new records is how the test controls what each page returns.
        // A total of 3 with only two works delivered tells the screen there is more to load.
        server = BackendServer.start("{\"index.php?c=actworks&m=act_works_list\": {\"total\": \"3\", \"productList\": {\"20260601\": ["
                + "{\"id\": \"4\", \"title\": \"读书节\", \"ACTIVITY_ID\": \"2\"}, {\"id\": \"5\", \"title\": \"读书节\", \"ACTIVITY_ID\": \"2\"}]}}}");
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("hisUcode", "u9");
        PersonChallengeActiveWorksActivity screen = open(PersonChallengeActiveWorksActivity.class, b);
        awaitRequest("index.php?c=actworks&m=act_works_list");
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.list_active_works);
        ListView list = pull.getRefreshableView();
        int h = list.getHeaderViewsCount();
        // The two works of one activity on one day collapse into a single row.
        await("page one", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);

        // page two: one more work of the same day, from another activity
        server.stop();
        server = BackendServer.start("{\"index.php?c=actworks&m=act_works_list\": {\"total\": \"3\", \"productList\": {\"20260601\": ["
                + "{\"id\": \"6\", \"title\": \"运动会\", \"ACTIVITY_ID\": \"5\"}]}}}");
        // Pulling up loads the next page, whose request must carry currentPage 2.
        pullUp(pull);
        awaitRequest("index.php?c=actworks&m=act_works_list", "currentPage", "2");
        // Waits for the new row, then requires exactly two rows: the other activity's work gets a
        // row of its own, and the first row is kept.
        await("page two", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() > 1);
        assertEquals(2, list.getAdapter().getCount() - h - list.getFooterViewsCount());
        View first = list.getAdapter().getView(h, null, list);
        // Two grid items in the first row show that loading page two neither dropped nor replaced
        // the works from page one.
        assertEquals(2, ((GridView) first.findViewById(R.id.item_gridview)).getAdapter().getCount());
    }
}
