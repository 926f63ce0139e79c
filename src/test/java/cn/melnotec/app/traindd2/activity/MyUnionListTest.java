/*
 * Opens MyUnionListActivity with frompage 1 and checks three things. It loads the alliances for
 * the logged-in ucode, it renders the one alliance in its row, and a click on that row starts
 * UnionDetailActivity carrying the alliance. The row is built straight from the adapter instead of
 * waiting for layout.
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

import cn.melnotec.app.entiy.UnionEntity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class MyUnionListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=alliance&m=alliances_list\": {\"alliance_lst\": [{\"ID\": \"3\", \"NAME\": \"青年创客联盟\","
                + " \"DESCRIPT\": \"连接各校创客团队\", \"CLUBSNUM\": \"2\"}]}}";
    }

    @Test
    public void myUnionsAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("frompage", "1");
        MyUnionListActivity screen = open(MyUnionListActivity.class, initValues);
        // The ucode set at login, u7, goes out as a query parameter.
        assertEquals("u7", awaitRequest("index.php?c=alliance&m=alliances_list").query.get("ucode"));

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_clubs_list)).getRefreshableView();
        // The pull-to-refresh list adds header views, and adapter positions count them. The first
        // data row therefore sits at getHeaderViewsCount(); position 0 would give a header.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("青年创客联盟"));
        assertTrue(texts(row).contains("连接各校创客团队"));

        // The click handler is on the ll_item_bg layout inside the row, so the click goes there
        // and not through the list's item click.
        row.findViewById(R.id.ll_item_bg).performClick();
        Intent next = nextStarted(screen);
        assertEquals(UnionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The alliance travels as a Serializable UnionEntity under union inside the initValues
        // bundle, and its id is the reply's ID, 3.
        assertEquals("3", ((UnionEntity) next.getBundleExtra("initValues").getSerializable("union")).getId());
    }
}
