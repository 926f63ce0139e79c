/*
 * Logs in as user 7 with ucode u7, opens the order list, and checks that the request filters on
 * status 2 for that ucode. Of the two canned orders, only the status-2 one is expected on screen.
 * Clicking the first data row must then start the detail screen with that order's Indent in
 * initValues.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.Indent;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 我的订单 from 我的 (NoPayListFragment): the user's orders of status 2, one opening the order's detail. */
public class IndentTest extends AppTestCase {

    @Override
    protected String records() {
        // The second row has status 1, so it is the one expected to be left out, and its name is
        // checked as absent.
        return "{\"members\": [{\"objid\": \"31\", \"status\": \"2\", \"name\": \"面试特训营\", \"code\": \"NO20260101\", \"amount\": \"99.00\", \"createtime\": \"2026-01-01\", \"objtype\": \"1\"},"
                + " {\"objid\": \"32\", \"status\": \"1\", \"name\": \"已取消的课\", \"code\": \"NO20260102\", \"amount\": \"10.00\", \"createtime\": \"2026-01-02\", \"objtype\": \"1\"}]}";
    }

    @Test
    public void theOrdersAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        IndentActivity screen = open(IndentActivity.class, (android.os.Bundle) null);

        BackendServer.Request r = awaitRequest("members/findMemberOrderList.do");
        assertEquals("2", r.params.get("status"));
        assertEquals("u7", r.params.get("ucode"));
        // Rows arrive asynchronously, so the test polls the whole window's texts until the order
        // name appears and only then asserts on the rest.
        await("the orders", () -> texts(screen.getWindow().getDecorView()).contains("面试特训营"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("我的订单") && shown.contains("NO20260101") && shown.contains("99.00"));
        assertFalse(shown.toString(), shown.contains("已取消的课"));

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_no_pay_list)).getRefreshableView();
        // Header rows sit ahead of the data in the ListView, so the first order is at position
        // getHeaderViewsCount(), not at 0.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));
        Intent next = nextStarted(screen);
        assertEquals(IndentDetailActivity.class.getName(), next.getComponent().getClassName());
        Indent chosen = (Indent) next.getBundleExtra("initValues").getSerializable("indent");
        // The serialized Indent gives the order code through getNumber(), so NO20260101 shows that
        // the clicked row's order was the one passed on.
        assertEquals("NO20260101", chosen.getNumber());
    }
}
