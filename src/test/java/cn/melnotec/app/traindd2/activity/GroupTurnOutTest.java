/*
 * Opens the turn-out screen the way the points screen does: with what can be turned out, today's
 * amount so far, the level and the club id. It checks the per-level daily limit on the entered
 * amount. An amount within the limit is posted, and the screen finishes after a success toast; an
 * amount above it is refused with no request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Turning a club's points out as money, opened from the club's points page with what can be turned out. */
public class GroupTurnOutTest extends AppTestCase {

    private GroupTurnOutActivity openForLevel2Club() {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        // turnmoney 30 is above both test amounts, so only the daily limit can refuse 20.
        values.putDouble("turnmoney", 30.0);
        // todaymoney 0 means nothing has been turned out yet today, so the whole daily limit is
        // available.
        values.putDouble("todaymoney", 0.0);
        values.putString("level", "2");
        values.putString("clubsid", "3");
        return open(GroupTurnOutActivity.class, values);
    }

    @Test
    public void anAmountWithinTodaysLimitIsApplied() throws Exception {
        GroupTurnOutActivity screen = openForLevel2Club();
        ((EditText) screen.findViewById(R.id.et_turnout_scholarship)).setText("5");
        screen.findViewById(R.id.btn_turnout_sure).performClick();

        BackendServer.Request r = awaitRequest("index.php?c=funds&m=add_group_integral_turn_out");
        assertEquals("5", r.params.get("amount"));
        assertEquals("3", r.params.get("clubsid"));
        // The application is sent with isimmediately 1.
        assertEquals("1", r.params.get("isimmediately"));
        assertEquals("申请成功", latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moreThanALevel2ClubsDailyLimitIsRefused() throws Exception {
        GroupTurnOutActivity screen = openForLevel2Club();
        ((EditText) screen.findViewById(R.id.et_turnout_scholarship)).setText("20");
        screen.findViewById(R.id.btn_turnout_sure).performClick();

        assertEquals("今日转出额度超出上限", latestToast());
        // No request means the limit is checked before posting. Since 5 is accepted and 20
        // refused, a level-2 club's daily limit is at least 5 and below 20.
        assertTrue(server.requests().isEmpty());
    }
}
