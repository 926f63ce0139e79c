/*
 * Opens the list of start-up systems pushed to a club. The club id must go with the tixis_list
 * request, the single record's name must appear in the first data row, and tapping that row must
 * start the system detail with its couponsid.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 推送给本团的创业体系（团详情进来）：看列表，点一个进体系详情。 */
public class ClubChuangYeListTest extends AppTestCase {

    /**
     * A single system record sits under couponsOrderList, and its couponsid 88 is what the detail
     * screen must receive.
     */
    @Override
    protected String records() {
        return "{\"index.php?c=tixi&m=tixis_list\": {\"Total\": \"1\", \"couponsOrderList\": [{\"couponsid\": \"88\", \"name\": \"奶茶店合伙人\","
                + " \"amount\": \"5000\", \"work_place\": \"杭州\"}]}}";
    }

    @Test
    public void theSystemsPushedToTheClubAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        ClubChuangYeListActivity1 screen = open(ClubChuangYeListActivity1.class, b);
        assertEquals("3", awaitRequest("index.php?c=tixi&m=tixis_list").params.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_pulltorefreshlistview)).getRefreshableView();
        // There is no extra wait here: the test relies on the list being filled by the time
        // awaitRequest returns, and reads the first row after the headers.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).toString(), texts(row).contains("奶茶店合伙人"));

        // The click goes to the row's ll_item view rather than to the ListView item click.
        row.findViewById(R.id.ll_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(TiXisDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88", next.getBundleExtra("initValues").getString("couponsid"));
    }
}
