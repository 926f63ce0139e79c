/*
 * Opens the training system list with a title and checks that the one recorded system is shown as
 * the first data row once the list request returns.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 体系列表：列出各个培训体系。 */
public class TiXisListTest extends AppTestCase {

    @Override
    protected String records() {
        // The path is keyed with its query string, and the list comes back under couponsOrderList
        // rather than Rows.
        return "{\"index.php?c=tixi&m=tixis_list\": {\"Total\": \"1\", \"couponsOrderList\": [{\"couponsid\": \"9\","
                + " \"name\": \"硬笔书法体系\", \"categoryname\": \"书法\", \"amount\": \"300\", \"starttime\": \"2016-05-01\","
                + " \"endtime\": \"2016-08-01\"}]}}";
    }

    @Test
    public void theSystemsAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("title", "培训体系");
        TiXisListActivity screen = open(TiXisListActivity.class, b);
        awaitRequest("index.php?c=tixi&m=tixis_list");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_pulltorefreshlistview)).getRefreshableView();
        // Data has arrived once the adapter count passes its header and footer rows.
        await("the systems", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The row at the header count is the first system.
        List<String> row = texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        assertTrue(row.toString(), row.contains("硬笔书法体系"));
    }
}
