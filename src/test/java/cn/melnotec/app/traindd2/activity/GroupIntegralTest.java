/*
 * Opens a club's points screen as the owner, checks the two loads that fill it, then checks the
 * hand-off to the turn-out screen. The details_list response fills the totals and the
 * get_group_integral response fills the detail list. The turn-out button works out what can be
 * taken out and passes it on with the club id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** A club's points ("团积分"), opened from the club page's progress bar: the totals, the details, turning points out. */
public class GroupIntegralTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=funds&m=group_integral_details_list\": {\"rest_integral\": \"1000\", \"clubs_num\": \"5\","
                + " \"today_integral\": \"300\", \"total_money\": \"20\"},"
                + " \"index.php?c=funds&m=get_group_integral\": {\"detailList\": [{\"objtype\": \"1\", \"name\": \"象棋赛\","
                + " \"score\": \"40\", \"createtime\": \"2016-01-02\", \"clubsid\": \"3\"}]}}";
    }

    @Test
    public void theClubsPointsAreShownAndTheOwnerCanTurnThemOut() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("clubsid", "3");
        values.putString("level", "2");
        values.putInt("identitys", 1);
        GroupIntegralActivity screen = open(GroupIntegralActivity.class, values);
        // Both requests are awaited before any view is read, so the totals and the list are
        // already filled.
        assertEquals("3", awaitRequest("index.php?c=funds&m=group_integral_details_list").params.get("clubsid"));
        awaitRequest("index.php?c=funds&m=get_group_integral");

        // rest_integral fills the current score and clubs_num fills the other score field, both
        // straight from the record.
        assertEquals("1000", ((TextView) screen.findViewById(R.id.tv_my_score_now)).getText().toString());
        assertEquals("5", ((TextView) screen.findViewById(R.id.tv_my_score)).getText().toString());
        ListView details = (ListView) screen.findViewById(R.id.lv_detail);
        // The detail adapter holds exactly the one recorded entry.
        assertEquals(1, details.getAdapter().getCount());
        assertTrue(texts(details.getAdapter().getView(0, null, details)).toString().contains("象棋赛"));

        // 1000 points at 300 a yuan: 3.33 can be turned out, 1.00 of it today
        screen.findViewById(R.id.btn_turn_out).performClick();
        Intent next = nextStarted(screen);
        assertEquals(GroupTurnOutActivity.class.getName(), next.getComponent().getClassName());
        Bundle sent = next.getBundleExtra("initValues");
        // With a delta of 0.0001, the value must be 3.33 itself and not 3.333…, so the app rounds
        // to two decimals before sending.
        assertEquals(3.33, sent.getDouble("turnmoney"), 0.0001);
        // todaymoney arrives as 1.0, which matches the recorded today_integral of 300 at the same
        // rate as the total.
        assertEquals(1.0, sent.getDouble("todaymoney"), 0.0001);
        // The clubsid from the start values goes on too, so the turn-out request can name the
        // club.
        assertEquals("3", sent.getString("clubsid"));
    }
}
