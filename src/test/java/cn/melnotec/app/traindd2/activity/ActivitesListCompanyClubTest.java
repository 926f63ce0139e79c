/*
 * Opens a company club's activity list with a club id. It checks that the id is sent with the list
 * request and that the one activity from the reply appears as a row.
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

/** 企业活动 (from a company club's detail): the club's activities are listed. */
public class ActivitesListCompanyClubTest extends AppTestCase {

    @Override
    protected String records() {
        // The reply gives no total, only one alist entry. Its percent-encoded title is expected
        // decoded.
        return "{\"index.php?c=acts&m=acts_list\": {\"alist\": [{\"id\": \"11\", \"title\": \"Open%20day\", \"clubsid\": \"3\","
                + " \"starttime\": \"2024-04-01 08:00:00\", \"endtime\": \"2024-04-02 18:00:00\", \"applynum\": \"5\","
                + " \"activty_status\": \"2\", \"ishot\": \"0\"}]}}";
    }

    @Test
    public void theCompanysActivitiesAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("clubsid", "3");
        ActivitesListCompanyClubActivity screen = open(ActivitesListCompanyClubActivity.class, values);
        // The clubsid from the start bundle goes out as a query parameter.
        assertEquals("3", awaitRequest("index.php?c=acts&m=acts_list").query.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.plv_list)).getRefreshableView();
        // Rows fill in asynchronously. Header and footer views are left out of the count, and the
        // first data row is read at the header count.
        await("the activities", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View v = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(v).toString(), texts(v).contains("Open day"));
    }
}
