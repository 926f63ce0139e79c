/*
 * Drives the two older club-fund screens through AppTestCase. Each test fills a Bundle with the
 * extras the screen reads, opens it with open(), and then checks the rendered text and the
 * requests or intents the screen produced. The records() JSON is keyed by request path: the income
 * list gets one entry and the expense list an empty one. ClubFundsActivity loads its income tab
 * asynchronously, so its test waits for the request and then the adapter before reading a row.
 * ClubFundsActivity2 is checked only on values taken from its extras.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 团基金的两个旧版页面：收支明细页（收入页签），基金概况页（申请提现）。 */
public class ClubFundsOldTest extends AppTestCase {

    @Override
    protected String records() {
        // One income row worth 5 and named 象棋赛, with total "1" to match it. The expense list is
        // empty with total "0", so only the income tab has a row to check.
        return "{\"index.php?c=funds&m=club_funds_in_list\": {\"total\": \"1\", \"incomeList\": [{\"amount\": \"5\","
                + " \"name\": \"象棋赛\", \"objtype\": \"1\", \"createtime\": \"2016-05-01\"}]},"
                + " \"index.php?c=funds&m=club_funds_out_list\": {\"total\": \"0\", \"expensesList\": []}}";
    }

    @Test
    public void theFundsPageShowsTheAmountAndTheIncome() throws Exception {
        Bundle b = new Bundle();
        b.putString("clubFund", "12.5");
        b.putString("identitys", "1");
        b.putString("club_id", "3");
        ClubFundsActivity screen = open(ClubFundsActivity.class, b);
        // The clubFund extra is shown as given with 元 appended, so "12.5" becomes "12.5元".
        assertEquals("12.5元", ((TextView) screen.findViewById(R.id.tv_clubfunds_money)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_clubfunds_get).getVisibility());
        // awaitRequest blocks until the income request arrives. The club_id extra "3" must reach
        // the backend as the clubsid query parameter.
        assertEquals("3", awaitRequest("index.php?c=funds&m=club_funds_in_list").query.get("clubsid"));
        // The first fragment in the manager is taken as the income tab.
        Fragment income = screen.getSupportFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) income.getView().findViewById(R.id.lv_clubfundsin_list)).getRefreshableView();
        // Rows start after any header views, so adapter positions are offset by the header count.
        int first = list.getHeaderViewsCount();
        // The adapter fills only after the response is parsed. Waiting until it holds more than
        // headers plus footers avoids reading an empty list.
        await("the income", () -> list.getAdapter().getCount() > first + list.getFooterViewsCount());
        // The row text wraps the record's name in a sentence, so the name 象棋赛 gives 参加了象棋赛赛事获得.
        assertTrue(texts(list.getAdapter().getView(first, null, list)).contains("参加了象棋赛赛事获得"));
    }

    @Test
    public void theLeaderSeesTheWithdrawableAmountAndApplies() {
        Bundle b = new Bundle();
        b.putString("clubFund", "12.50");
        b.putString("identitys", "1");
        b.putString("club_id", "3");
        b.putString("draw_cash_amount", "3.456");
        b.putString("incomeamount", "20");
        ClubFundsActivity2 screen = open(ClubFundsActivity2.class, b);
        // draw_cash_amount is shown to two decimals, so 3.456 becomes ￥3.46.
        assertEquals("可提现金额 ￥3.46", ((TextView) screen.findViewById(R.id.tv_clubfunds_keti)).getText().toString());
        // incomeamount keeps its own form, so "20" shows as ￥20 with no decimals added.
        assertEquals("累计金额 ￥20", ((TextView) screen.findViewById(R.id.tv_clubfunds_leiji)).getText().toString());
        screen.findViewById(R.id.btn_apply_for_funds).performClick();
        // nextStarted returns the intent that the screen started on the click.
        Intent next = nextStarted(screen);
        assertEquals(ApplyTakeMoneyActivity.class.getName(), next.getComponent().getClassName());
        // The raw clubFund extra "12.50" is passed on unchanged, under the key clubFunds inside
        // the initValues bundle.
        assertEquals("12.50", next.getBundleExtra("initValues").getString("clubFunds"));
        assertEquals("3", next.getBundleExtra("initValues").getString("club_id"));
    }
}
