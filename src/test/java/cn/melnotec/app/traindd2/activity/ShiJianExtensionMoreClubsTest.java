/*
 * Opens the more-clubs screen for a ticket id and checks that the id is sent as couponsid. It then
 * waits for the one club in the reply to appear, and follows a tap on it to the club detail with
 * that club's id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 推广实践的更多战团：已领了这张战团券的团与进度，点一个进团详情。 */
public class ShiJianExtensionMoreClubsTest extends AppTestCase {

    @Override
    protected String records() {
        // The reply's progress of "100" is the case in which the row is expected to show the
        // finished label 已完成.
        return "{\"index.php?c=tickets&m=club_tickets_list\": {\"total\": \"1\", \"receivedClubList\": [{\"id\": \"3\","
                + " \"name\": \"棋社\", \"citynames\": \"杭州\", \"membernum\": \"12\", \"progress\": \"100\", \"show_amount\": \"50\"}]}}";
    }

    @Test
    public void theClubsHoldingTheTicketAreListedAndOneOpens() throws Exception {
        login("7");
        Bundle values = new Bundle();
        values.putString("couponsid", "21");
        ShiJianExtensionMoreClubsActivity screen = open(ShiJianExtensionMoreClubsActivity.class, values);
        assertEquals("21", awaitRequest("index.php?c=tickets&m=club_tickets_list").query.get("couponsid"));
        ListView list = (ListView) screen.findViewById(R.id.lin_action3);
        // Unlike the pull-to-refresh lists, this is a plain ListView, so the adapter count is used
        // as it is and the row is at position 0.
        await("the clubs", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).toString(), texts(row).containsAll(java.util.Arrays.asList("棋社", "已完成")));

        row.findViewById(R.id.rl_item_club_list).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ClubDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }
}
