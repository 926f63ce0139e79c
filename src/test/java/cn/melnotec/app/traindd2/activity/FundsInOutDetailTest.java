/*
 * Opens a club's fund detail as user u7 with the club id and names. It checks that the income list
 * is requested and shows its one row, then taps the second tab and checks the spending list the
 * same way. An income row is rendered as a sentence around the record's name, so 象棋赛 appears
 * inside 参加了象棋赛赛事获得. A spending amount is shown negated with one decimal, so 8 becomes -8.0.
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

/** A club fund's income and spending, opened from the club fund page's detail button with the club. */
public class FundsInOutDetailTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=funds&m=club_funds_in_list\": {\"total\": \"1\", \"incomeList\": [{\"objtype\": \"1\","
                + " \"name\": \"象棋赛\", \"amount\": \"12.5\", \"createtime\": \"2016-01-02\"}]},"
                + " \"index.php?c=funds&m=club_funds_out_list\": {\"total\": \"1\", \"expensesList\": [{\"id\": \"9\","
                + " \"amount\": \"8\", \"createtime\": \"2016-01-03\", \"audit\": \"1\"}]}}";
    }

    /**
     * Without unwrapping, the count would include the list's header views, and getView(0) would
     * render a header instead of the first row.
     */
    private static ListAdapter rows(ListView lv) {
        return lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
    }

    @Test
    public void incomeThenSpendingOfTheClubAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("club_id", "3");
        values.putString("nickname", "小王");
        values.putString("clubname", "围棋社");
        FundsInOutDetailActivity screen = open(FundsInOutDetailActivity.class, values);

        // club_id from the bundle is sent as clubsid.
        assertEquals("3", awaitRequest("index.php?c=funds&m=club_funds_in_list").params.get("clubsid"));
        ListView in = ((PullToRefreshListView) screen.findViewById(R.id.lv_clubfundsin_list)).getRefreshableView();
        assertEquals(1, rows(in).getCount());
        assertTrue(texts(rows(in).getView(0, null, in)).contains("参加了象棋赛赛事获得"));

        // The spending request is awaited only after tapping the second tab, so the income request
        // is always matched first.
        screen.findViewById(R.id.tv_clubfunds_cotroller_two).performClick();
        assertEquals("3", awaitRequest("index.php?c=funds&m=club_funds_out_list").params.get("clubsid"));
        ListView out = ((PullToRefreshListView) screen.findViewById(R.id.lv_clubfundsout_list)).getRefreshableView();
        assertEquals(1, rows(out).getCount());
        assertTrue(texts(rows(out).getView(0, null, out)).contains("-8.0"));
    }
}
