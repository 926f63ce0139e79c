/*
 * Robolectric test for the "my activities" pager screen. It opens the screen, waits until the
 * backend has seen the joined-activities request, then reaches into the first pager page to read
 * its pull-to-refresh list. It checks the one canned activity's title and status text, and that
 * tapping the row starts the activity detail screen with its id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class MyActiveTest extends AppTestCase {

    @Override
    protected String records() {
        // One activity whose activty_status "2" is expected to render as "进行中".
        return "{\"index.php?c=acts&m=acts_list\": {\"Total\": \"1\", \"alist\": [{\"id\": \"15\", \"title\": \"校园马拉松\","
                + " \"activty_status\": \"2\", \"applynum\": \"30\", \"starttime\": \"2017-06-01\", \"endtime\": \"2017-06-09\"}]}}";
    }

    /**
     * Several calls share the index.php path, so the joined-list request is found by its query:
     * m=acts_list, opttype=2 and the logged-in ucode u7.
     */
    private boolean joinedAsked() {
        for (BackendServer.Request r : server.requests()) {
            if (r.path.endsWith("index.php") && "acts_list".equals(r.query.get("m")) && "2".equals(r.query.get("opttype"))
                    && "u7".equals(r.query.get("ucode"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theActivitiesIJoinedAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        MyActiveActivity screen = open(MyActiveActivity.class, new Bundle());
        await("the joined activities asked for", this::joinedAsked);

        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_my_active);
        // Reads the view of the fragment returned by getItem(0), so that fragment must be the one
        // already attached to the pager.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_my_active_join)).getRefreshableView();
        // Counts only data rows: for example, an adapter count of 3 with one header and one footer
        // view gives 1.
        await("the activity listed", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first data row sits just after the header views.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("校园马拉松"));
        assertTrue(texts(row).contains("进行中"));

        // The click target is the row's inner layout, not the list item itself.
        row.findViewById(R.id.ll_active_list_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ActionDetail3.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the activity id under "activitieid" in initValues.
        assertEquals("15", next.getBundleExtra("initValues").getString("activitieid"));
    }
}
