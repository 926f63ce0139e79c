/*
 * Opens the visitor list for a ucode and checks the totals header and the body. The body is a list
 * grouped by day: each outer row is one date with an inner ListView of that day's visitors. The
 * reply's three visitors fall on two days, so the test checks both the grouping and the order
 * inside a group.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class MyVisitorsTest extends AppTestCase {

    @Override
    protected String records() {
        // The first and third visitors share a day and the second is on an earlier day. Grouping
        // must give two day rows, and the first row must hold two visitors.
        return "{\"index.php?c=visitors&m=visitors_list\": {\"AllNum\": \"12\", \"TodayNum\": \"2\", \"memberList\": ["
                + "{\"nickname\": \"小明\", \"createtime\": \"2017-06-02 10:15:00\", \"userid\": \"5\", \"usertype\": \"1\"},"
                + "{\"nickname\": \"小李\", \"createtime\": \"2017-06-01 09:00:00\", \"userid\": \"6\", \"usertype\": \"1\"},"
                + "{\"nickname\": \"小红\", \"createtime\": \"2017-06-02 11:30:00\", \"userid\": \"8\", \"usertype\": \"1\"}]}}";
    }

    @Test
    public void myVisitorsAreCountedAndGroupedByDay() throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("hisUcode", "u7");
        MyCenterVisitorsListActivity screen = open(MyCenterVisitorsListActivity.class, initValues);
        // The ucode is read from the request params, not from the query string as on most other
        // screens.
        assertEquals("u7", awaitRequest("index.php?c=visitors&m=visitors_list").params.get("ucode"));

        // AllNum and TodayNum fill the two header labels after fixed prefixes: 12 becomes 总访问量：12.
        assertEquals("总访问量：12", ((TextView) screen.findViewById(R.id.tv_all_visite)).getText().toString());
        assertEquals("今日浏览量：2", ((TextView) screen.findViewById(R.id.tv_today_visite)).getText().toString());
        ListView days = ((PullToRefreshListView) screen.findViewById(R.id.lv_listview)).getRefreshableView();
        int first = days.getHeaderViewsCount();
        // Data rows are the adapter count minus header and footer views: three visitors on two
        // days give 2.
        assertEquals(2, days.getAdapter().getCount() - first - days.getFooterViewsCount());
        View day = days.getAdapter().getView(first, null, days);
        assertTrue(texts(day).contains("2017-06-02"));
        ListView users = (ListView) day.findViewById(R.id.lv_users);
        assertEquals(2, users.getAdapter().getCount());
        // Position 1 is the third visitor in the reply, so the inner list keeps arrival order. Its
        // time is cut to hours and minutes, 11:30, before the fixed phrase.
        View visitor = users.getAdapter().getView(1, null, users);
        assertTrue(texts(visitor).contains("小红"));
        assertTrue(texts(visitor).contains("11:30 访问了您的主页"));
    }
}
