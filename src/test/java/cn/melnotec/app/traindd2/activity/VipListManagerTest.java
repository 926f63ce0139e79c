/*
 * Opens a club's VIP list as a member with identitys 1. It checks that the screen requests that
 * club's VIPs, shows only them, offers the 新增VIP button and opens a tapped VIP in the editor.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 俱乐部VIP管理（团详情进入）：列出团的VIP，团长点一个进编辑页。 */
public class VipListManagerTest extends AppTestCase {

    @Override
    protected String records() {
        // The two VIPs belong to different clubs; only id 11, in club 3, should reach the list for
        // club 3.
        return "{\"vip\": [{\"id\": \"11\", \"clubsid\": \"3\", \"name\": \"金卡会员\", \"price\": \"99\", \"explaindesc\": \"全年免费\"},"
                + " {\"id\": \"12\", \"clubsid\": \"4\", \"name\": \"别团的卡\", \"price\": \"9\"}]}";
    }

    @Test
    public void theClubsVipsAreListedAndTheLeaderOpensOneToEdit() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        club.setIdentitys("1");
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club);
        VipListManagerActivity screen = open(VipListManagerActivity.class, b);
        assertEquals("3", awaitRequest("vip/findClubVipsList.do").query.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_vip_list)).getRefreshableView();
        await("the vips", () -> list.getAdapter().getCount() > 0);
        // Header and footer views of the pull-to-refresh list are subtracted so that exactly one
        // data row remains; the record from club 4 is left out.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("金卡会员"));
        assertEquals("新增VIP", ((Button) screen.findViewById(R.id.btn_right)).getText().toString());

        // Position 0 is passed without a header offset and is expected to open the editor for vip
        // 11.
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(AddVipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getBundleExtra("initValues").getString("vipId"));
    }
}
