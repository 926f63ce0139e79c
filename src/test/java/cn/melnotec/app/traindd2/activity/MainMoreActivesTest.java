/*
 * Opens an activity topic with activeids 11,12 and title 春季专题. It checks that the ids reach
 * acts_list as the objid query value, and that the single returned activity is listed under the
 * topic title.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 首页推荐的活动专题（MainMoreActivesActivity）：只列专题里的活动，标题是专题名。 */
public class MainMoreActivesTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=acts&m=acts_list\": {\"Total\": \"1\", \"alist\": ["
                + "{\"id\": \"11\", \"title\": \"Spring hike\", \"starttime\": \"2024-04-01 08:00:00\","
                + " \"endtime\": \"2024-04-02 18:00:00\", \"activty_status\": \"2\", \"applynum\": \"5\", \"ishot\": \"0\"}]}}";
    }

    @Test
    public void aTopicListsItsActivitiesUnderItsTitle() throws Exception {
        Bundle values = new Bundle();
        values.putString("activeids", "11,12");
        values.putString("title", "春季专题");
        values.putString("frompage", "1");
        MainMoreActivesActivity screen = open(MainMoreActivesActivity.class, values);
        // Unlike the other requests in these tests, objid is read from the request's query rather
        // than its params.
        assertEquals("11,12", awaitRequest("index.php?c=acts&m=acts_list").query.get("objid"));
        assertEquals("春季专题", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_all_actives)).getRefreshableView();
        ListAdapter a = lv.getAdapter();
        // HeaderViewListAdapter is unwrapped when present, so header and footer views do not
        // count. The one row is the single alist entry, titled Spring hike.
        ListAdapter rows = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        assertEquals(1, rows.getCount());
        assertTrue(texts(rows.getView(0, null, lv)).contains("Spring hike"));
    }
}
