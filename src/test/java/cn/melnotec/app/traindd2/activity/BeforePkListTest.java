/*
 * Opens the past-PK list for club 3 while PK 40 is current, and checks the load's query and the
 * single seeded row. The load sends clubsid and pkactid in the query string, and the list shows
 * the one pk record, 春季书法PK. Clicking that row starts PKActivity with the record's own id 41 as
 * pkId, plus the club id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 往期PK（能力团PK页进入）：列出本团以往的PK，点一个进那次PK。 */
public class BeforePkListTest extends AppTestCase {

    /**
     * Seeds the server's pk table with one earlier PK of club 3, id 41.
     */
    @Override
    protected String records() {
        return "{\"pk\": [{\"id\": \"41\", \"clubsid\": \"3\", \"name\": \"春季书法PK\", \"endtime\": \"2016-04-30\","
                + " \"icons\": \"\", \"sicons\": \"\"}]}";
    }

    @Test
    public void pastPksAreListedAndOneIsOpened() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("clubId", "3");
        values.putString("pkId", "40");
        values.putString("identitys", "1");
        BeforePkListActivity screen = open(BeforePkListActivity.class, values);

        BackendServer.Request sent = awaitRequest("pk/findBeforePkList.do");
        assertEquals("3", sent.query.get("clubsid"));
        assertEquals("40", sent.query.get("pkactid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_common_list)).getRefreshableView();
        // Data rows come after any header views, so the first one is at position h; with one
        // record, the count minus headers and footers is 1.
        int h = list.getHeaderViewsCount();
        await("the pk", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        assertTrue(texts(list.getAdapter().getView(h, null, list)).contains("春季书法PK"));

        // Clicking position h opens the data row, not a header.
        list.performItemClick(list.getAdapter().getView(h, null, list), h, 0);
        Intent next = nextStarted(screen);
        assertEquals(PKActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("41", next.getBundleExtra("initValues").getString("pkId"));
        assertEquals("3", next.getBundleExtra("initValues").getString("clubId"));
    }
}
