/*
 * Lists the people user u7 follows and checks the guard on an empty search. openMine logs in as 7
 * and opens the list for ucode u7. The first load posts findAttentionMemberList.do with opttype 1,
 * titles the screen 我的关注 and fills the list from the two seeded rows. An IME send on the empty
 * search box toasts a prompt and adds no request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** "我的关注": the people a user follows, opened from a user's centre. */
public class AttentionListTest extends AppTestCase {

    /**
     * Server data for this test: the follow-list path answers Total 2 with two members, Lin and
     * Wu.
     */
    @Override
    protected String records() {
        return "{\"members/findAttentionMemberList.do\": {\"Total\": \"2\", \"Rows\": ["
                + "{\"ucode\": \"u8\", \"userid\": \"8\", \"nickname\": \"Lin\", \"icon\": \"\", \"status\": \"1\"},"
                + "{\"ucode\": \"u9\", \"userid\": \"9\", \"nickname\": \"Wu\", \"icon\": \"\", \"status\": \"0\"}]}}";
    }

    private AttentionListActivity openMine() {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("ucode", "u7");
        return open(AttentionListActivity.class, values);
    }

    @Test
    public void theFollowedPeopleAreListed() throws Exception {
        AttentionListActivity screen = openMine();
        BackendServer.Request r = awaitRequest("members/findAttentionMemberList.do");
        assertEquals("u7", r.params.get("ucode"));
        assertEquals("1", r.params.get("opttype"));
        assertEquals("我的关注", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_common_list)).getRefreshableView();
        // ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added;
        // unwrapping gives the data rows alone, so the count is 2 and not 2 plus headers.
        ListAdapter rows = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertEquals(2, rows.getCount());
        assertTrue(texts(rows.getView(0, null, lv)).contains("Lin"));

    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        AttentionListActivity screen = openMine();
        // Waits for the initial load so its request is already counted in before.
        awaitRequest("members/findAttentionMemberList.do");
        int before = server.requests().size();
        EditText search = (EditText) screen.findViewById(R.id.et_zuopin_search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入要搜索的内容", latestToast());
        // The count is unchanged after the send, so the empty query never reached the server.
        assertEquals(before, server.requests().size());
    }
}
