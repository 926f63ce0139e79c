/*
 * Opens the channel editor with one subscribed channel and two others. It taps the second of the
 * others to move it into the subscribed grid. It then presses back and expects the new
 * subscription posted to raiders/addRaidersCategory.do, with RESULT_CHANNEL_CHANGED as the result
 * code.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.GridView;

import org.junit.Test;

import java.util.ArrayList;

import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 编辑圈子栏目（圈子页的栏目管理）：把一个栏目加进“我的”，返回时提交订阅。 */
public class ChannelTest extends AppTestCase {

    /**
     * Builds a ChannelItem from a code and a display name, the two fields the posted subscription
     * is checked against.
     */
    private static ChannelItem item(String code, String name) {
        ChannelItem c = new ChannelItem();
        c.setChildCode(code);
        c.setName(name);
        return c;
    }

    @Test
    public void addingAChannelSubmitsTheNewSubscriptionOnReturn() throws Exception {
        login("7").setUcode("u7");
        ArrayList<ChannelItem> mine = new ArrayList<ChannelItem>();
        mine.add(item("101", "数学"));
        ArrayList<ChannelItem> other = new ArrayList<ChannelItem>();
        other.add(item("202", "英语"));
        other.add(item("303", "编程"));
        Bundle b = new Bundle();
        b.putSerializable("mySort", mine);
        b.putSerializable("otherSort", other);
        b.putString("editerSort", "editerSort");
        ChannelActivity screen = open(ChannelActivity.class, b);
        GridView others = (GridView) screen.findViewById(R.id.gv_other_channel);
        // Position 1 picks 编程, code 303; afterwards the user grid holds two items and the other
        // grid one.
        others.performItemClick(null, 1, 1);
        assertEquals(2, ((GridView) screen.findViewById(R.id.gv_user_channel)).getAdapter().getCount());
        assertEquals(1, others.getAdapter().getCount());

        screen.findViewById(R.id.btn_left).performClick();
        BackendServer.Request sent = awaitRequest("raiders/addRaidersCategory.do");
        // Codes and names are joined with commas in grid order: the existing 101 first, then the
        // added 303.
        assertEquals("101,303", sent.params.get("categoryccodes"));
        assertEquals("数学,编程", sent.params.get("categorycnames"));
        assertEquals(ChannelActivity.RESULT_CHANNEL_CHANGED, shadowOf(screen).getResultCode());
    }
}
