/*
 * Checks the withdrawal-record list. The server answers the funds list request with two records.
 * The test opens the screen as user u7 and checks the first-page request. It then waits for the
 * adapter to fill and reads each row's texts. records() returns the map from request path to
 * canned reply that the test server serves.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class TakeMoneyRecordTest extends AppTestCase {

    @Override
    protected String records() {
        // Total is 2 and mlist holds two entries. Their AUDIT values, 1 and 2, produce the two
        // different state labels asserted below.
        return "{\"index.php?c=funds&m=take_money_records_list\": {\"Total\": \"2\", \"mlist\": ["
                + "{\"CODE\": \"TX1001\", \"AMOUNT\": \"50.00\", \"CREATETIME\": \"2016-05-01\", \"AUDIT\": \"1\"},"
                + "{\"CODE\": \"TX1002\", \"AMOUNT\": \"12.50\", \"CREATETIME\": \"2016-04-01\", \"AUDIT\": \"2\"}]}}";
    }

    @Test
    public void theUsersWithdrawalsAreListedWithAmountAndState() throws Exception {
        login("7").setUcode("u7");
        TakeManeyRecordActivity screen = open(TakeManeyRecordActivity.class, (android.os.Bundle) null);

        BackendServer.Request r = awaitRequest("index.php?c=funds&m=take_money_records_list");
        assertEquals("u7", r.params.get("ucode"));
        // currentPage 1 shows that the first load asks for page one, not page zero.
        assertEquals("1", r.params.get("currentPage"));

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_tmrecord_list)).getRefreshableView();
        // The reply is handled after the request is seen, so the count is polled before the
        // adapter is read.
        await("two rows", () -> list.getAdapter().getCount() >= 2);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        List<String> row1 = texts(adapter.getView(0, null, list));
        List<String> row2 = texts(adapter.getView(1, null, list));
        // Each row's texts come from a fresh view for that position: 50.00 must read 50元 and AUDIT
        // 1 must read 提现中.
        assertTrue(row1.toString(), row1.contains("TX1001") && row1.contains("50元") && row1.contains("提现中"));
        // 12.50 is expected as 12元, so the fraction is dropped. AUDIT 2 reads 已到账.
        assertTrue(row2.toString(), row2.contains("TX1002") && row2.contains("12元") && row2.contains("已到账"));
    }
}
