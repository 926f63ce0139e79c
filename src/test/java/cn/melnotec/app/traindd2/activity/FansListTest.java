/*
 * Logs in as u7, opens another user's fan list with that user's ucode, and checks the request, the
 * title and the two rows from the record. The first fan has status 0 and the second status 1. The
 * second test clicks position 0 and expects the disabled toast and no new screen. openFansOf and
 * list hold the setup both tests share.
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
import standin.BackendServer;

/** "TA的粉丝": another user's fans, opened from that user's centre. */
public class FansListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findAttentionMemberList.do\": {\"Total\": \"2\", \"Rows\": ["
                + "{\"ucode\": \"u8\", \"nickname\": \"Lin\", \"icon\": \"\", \"status\": \"0\"},"
                + "{\"ucode\": \"u9\", \"nickname\": \"Wu\", \"icon\": \"\", \"status\": \"1\"}]}}";
    }

    /**
     * Logging in gives the screen a current user, u7, distinct from the ucode whose fans are
     * listed, so the two can be told apart in the request.
     */
    private FansListActivity openFansOf(String ucode) {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("ucode", ucode);
        return open(FansListActivity.class, values);
    }

    /**
     * The pull-to-refresh widget wraps the real ListView, and both the adapter and the item click
     * are taken from that inner view.
     */
    private static ListView list(FansListActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_common_list)).getRefreshableView();
    }

    @Test
    public void anotherUsersFansAreListed() throws Exception {
        FansListActivity screen = openFansOf("u5");
        BackendServer.Request r = awaitRequest("members/findAttentionMemberList.do");
        assertEquals("u5", r.params.get("ucode"));
        // The screen sends opttype 2 for this listing. Keep this value in step with the screen.
        assertEquals("2", r.params.get("opttype"));
        assertEquals("TA的粉丝", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        ListView lv = list(screen);
        // A list with header views wraps its adapter in HeaderViewListAdapter, whose count
        // includes the headers. Unwrapping gives exactly the 2 rows from the record.
        ListAdapter rows = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertEquals(2, rows.getCount());
        assertTrue(texts(rows.getView(1, null, lv)).contains("Wu"));
    }

    @Test
    public void aDisabledFanIsNotOpened() throws Exception {
        FansListActivity screen = openFansOf("u5");
        awaitRequest("members/findAttentionMemberList.do");
        // the click handler reads the fan at the position it is given; fan 0 is disabled
        list(screen).performItemClick(null, 0, 0);

        assertEquals("该用户已被禁用", latestToast());
        // A null from nextStarted means the click started no activity.
        assertEquals(null, nextStarted(screen));
    }
}
