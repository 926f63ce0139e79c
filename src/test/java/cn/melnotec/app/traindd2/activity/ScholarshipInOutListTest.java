/*
 * Opens the scholarship income and expenses screen and checks that the income tab requests the
 * logged-in user's list and shows the one canned entry. The expenses reply is an empty list.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 奖学金收支明细（我的奖学金进入）：收入页列出我的奖学金收入。 */
public class ScholarshipInOutListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=funds&m=my_scholarship_in_list\": {\"total\": \"1\", \"incomeList\": [{\"amount\": \"50\","
                + " \"name\": \"演讲\", \"guanka_name\": \"第一关\", \"createtime\": \"2016-07-01 10:00:00\", \"objtype\": \"0\"}]},"
                + " \"index.php?c=funds&m=my_scholarship_out_list\": {\"total\": \"0\", \"expensesList\": []}}";
    }

    @Test
    public void myIncomeIsListed() throws Exception {
        login("7").setUcode("u7");
        ScholarshipInOutlistActivity screen = open(ScholarshipInOutlistActivity.class, (android.os.Bundle) null);
        assertEquals("u7", awaitRequest("index.php?c=funds&m=my_scholarship_in_list").query.get("ucode"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_scolar_list)).getRefreshableView();
        // Header and footer views are subtracted so that the count covers data rows only. The
        // adapter is polled because it fills after the reply arrives.
        await("the income", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The row does not show the raw name; it wraps it in a sentence, so the name 演讲 appears as
        // 参加演讲赛事获得.
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("参加演讲赛事获得"));
    }
}
