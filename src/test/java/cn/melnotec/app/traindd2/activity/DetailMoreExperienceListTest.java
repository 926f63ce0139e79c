/*
 * Opens the experience list with frompage 1 while logged in and checks that the request asks for
 * sorting by t1.browses. It then unwraps the pull-to-refresh list's adapter and checks that it
 * holds exactly the one seeded experience, rendered with its title.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** "More experiences", opened from an experience's page with frompage 1: the most read experiences. */
public class DetailMoreExperienceListTest extends AppTestCase {

    @Override
    protected String records() {
        // One experience with its review, browse and vote counts. Its title is what the row check
        // looks for.
        return "{\"grow/findGrowChildStageSubjectList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"31\","
                + " \"title\": \"学琴三年\", \"content\": \"每天练半小时\", \"reviews\": \"2\", \"browses\": \"50\","
                + " \"zans\": \"3\", \"cais\": \"0\", \"iszan\": \"0\", \"iscai\": \"0\", \"createucode\": \"u8\"}]}}";
    }

    @Test
    public void theMostReadExperiencesAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putInt("frompage", 1);
        DetailMoreExperienceListActivity screen = open(DetailMoreExperienceListActivity.class, values);
        BackendServer.Request r = awaitRequest("grow/findGrowChildStageSubjectList.do");
        // sortName is read from params, not from query.
        assertEquals("t1.browses", r.params.get("sortName"));

        // getRefreshableView returns the inner ListView, which is the one that holds the adapter.
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_topic_list)).getRefreshableView();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter,
        // whose count includes them. Unwrapping gives the data adapter, so the count of 1 below
        // covers only experience rows.
        ListAdapter rows = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertEquals(1, rows.getCount());
        // A null convertView makes the adapter build a fresh row view for position 0.
        assertTrue(texts(rows.getView(0, null, lv)).contains("学琴三年"));
    }
}
