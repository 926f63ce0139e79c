/*
 * Opens the VIP purchase screen for a club passed as a Serializable Club under clubInfo. Only that
 * club's levels must be listed, as name-and-price strings. Clicking one must start
 * VipDetailActivity with the level id and the club id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 开通VIP（团体验页进入）：列出本团的VIP档，点一档进VIP详情。 */
public class OpenVipTest extends AppTestCase {

    @Override
    protected String records() {
        // Two levels, but only the one with clubsid 3 belongs to the club, so the list must end up
        // with one entry.
        return "{\"vip\": [{\"id\": \"2\", \"clubsid\": \"3\", \"name\": \"月卡\", \"price\": \"30\"},"
                + " {\"id\": \"5\", \"clubsid\": \"4\", \"name\": \"别团年卡\", \"price\": \"300\"}]}";
    }

    @Test
    public void theClubsVipLevelsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club);
        OpenVipActivity screen = open(OpenVipActivity.class, b);
        ListView list = (ListView) screen.findViewById(R.id.lv_vip_list);
        // A plain ListView with no headers, so position 0 is the first level. The count is polled
        // because the levels arrive after the screen opens.
        await("the levels", () -> list.getAdapter().getCount() == 1);
        // Each item is a String: the name, two spaces, ￥ and the price, so 月卡 at 30 gives 月卡  ￥30.
        assertEquals("月卡  ￥30", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(VipDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getBundleExtra("initValues").getString("vipId"));
        // The club id comes from the Club passed in, 3, not from a list row.
        assertEquals("3", next.getBundleExtra("initValues").getString("clubId"));
    }
}
