/*
 * Opens the club list screen with a title extra and checks three things in order: the title is
 * shown, the club list request carries the logged-in user's code with opttype 5, and the one
 * seeded club appears as the first data row of the pull-to-refresh list.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 创业团 (from a fitting position's detail): the first tab lists the user's own clubs. */
public class AllClubsOrMyClubsTest extends AppTestCase {

    @Override
    protected String records() {
        // One club is seeded in the paged Total/Rows shape, so exactly one data row is expected
        // below.
        return "{\"clubs/findClubsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"3\", \"name\": \"Chess club\","
                + " \"descript\": \"Every Saturday\", \"isdel\": \"1\", \"isbusiness\": \"0\"}]}}";
    }

    @Test
    public void theUsersClubsAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("title", "创业团");
        AllClubsOrMyClubsActivity screen = open(AllClubsOrMyClubsActivity.class, values);
        assertEquals("创业团", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // Matches on both query values, so a request to the same path with another opttype or
        // another user does not end the wait.
        await("the user's clubs", () -> server.requests().stream().anyMatch(
                r -> r.path.endsWith("clubs/findClubsList.do") && "5".equals(r.query.get("opttype")) && "u7".equals(r.query.get("ucode"))));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_clubs_list_mine)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // The pull-to-refresh list's adapter also holds header and footer entries, so data rows
        // are counted after removing them, and the first data row sits at index first.
        await("the clubs", () -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(first, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("Chess club"));
    }
}
