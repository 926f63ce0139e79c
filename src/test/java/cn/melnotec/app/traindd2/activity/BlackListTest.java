/*
 * Opens the blacklist for the logged-in user and unwraps the list adapter to count the two blocked
 * users. It then clicks each row: the one whose status is 0 gives the disabled toast, and the one
 * with status 1 opens that user's page.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** The blacklist (settings): the blocked users, and opening one's page unless the account is disabled. */
public class BlackListTest extends AppTestCase {

    @Override
    protected String records() {
        // Row order follows the records: u8 with status 1 comes first, u9 with status 0 second.
        return "{\"members/findMemberBlackList.do\": {\"Total\": \"2\", \"Rows\": ["
                + "{\"ucode\": \"u8\", \"nickname\": \"Wu\", \"status\": \"1\", \"icon\": \"\"},"
                + "{\"ucode\": \"u9\", \"nickname\": \"Zhao\", \"status\": \"0\", \"icon\": \"\"}]}}";
    }

    @Test
    public void theBlockedUsersAreListedAndOpen() throws Exception {
        login("7").setUcode("u7");
        BlackListActivity screen = open(BlackListActivity.class, (android.os.Bundle) null);
        assertEquals("u7", awaitRequest("members/findMemberBlackList.do").params.get("ucode"));

        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_common_list)).getRefreshableView();
        ListAdapter rows = lv.getAdapter();
        int header = 0;
        // With headers the adapter is a wrapper, so the data rows are counted on the wrapped
        // adapter, while clicks still need the header offset.
        if (rows instanceof HeaderViewListAdapter) {
            header = ((HeaderViewListAdapter) rows).getHeadersCount();
            rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
        }
        assertEquals(2, rows.getCount());
        assertTrue(texts(rows.getView(0, null, lv)).contains("Wu"));
        assertTrue(texts(rows.getView(1, null, lv)).contains("Zhao"));

        // Positions passed to performItemClick count header rows, so header + 1 is the second
        // blocked user.
        lv.performItemClick(null, header + 1, 0);
        assertEquals("该用户已被禁用", latestToast());

        lv.performItemClick(null, header, 0);
        Intent next = nextStarted(screen);
        assertEquals(HisCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u8", next.getBundleExtra("initValues").getString("ucode"));
    }
}
