/*
 * Opens the VIP list as a home-page topic does, with frompage 2, a comma-separated ids list and a
 * title. It checks that the ids are posted, the items and title are shown, and a tapped item opens
 * its detail page.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class VipsListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"vip\": [{\"id\": \"21\", \"clubsid\": \"4\", \"name\": \"暑期编程营\", \"descript\": \"十天入门\", \"price\": \"300\"},"
                + " {\"id\": \"22\", \"clubsid\": \"6\", \"name\": \"演讲训练课\", \"descript\": \"每周一次\", \"price\": \"80\"}]}";
    }

    @Test
    public void aHomeTopicListsItsItemsAndOpensOne() throws Exception {
        login("7");
        Bundle b = new Bundle();
        b.putString("frompage", "2");
        b.putString("ids", "21,22");
        b.putString("title", "暑期精选");
        VipsListActivity screen = open(VipsListActivity.class, b);

        BackendServer.Request r = awaitRequest("vip/findVipsList.do");
        assertEquals("21,22", r.params.get("ids"));
        // Waiting for the second item's name makes sure the whole response has been rendered
        // before the texts are collected.
        await("the items", () -> texts(screen.getWindow().getDecorView()).contains("演讲训练课"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("暑期精选") && shown.contains("暑期编程营") && shown.contains("十天入门"));

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_prize_answer_list)).getRefreshableView();
        // The item listener is called directly. Position 1 is expected to open record 22, and its
        // clubsid 6 is handed on as clubId alongside vipId.
        list.getOnItemClickListener().onItemClick(list, null, 1, 1);
        Intent next = nextStarted(screen);
        assertEquals(VipDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("22", next.getBundleExtra("initValues").getString("vipId"));
        assertEquals("6", next.getBundleExtra("initValues").getString("clubId"));
    }
}
