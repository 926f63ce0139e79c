/*
 * Opens the take-money form for club 3 with 500 in funds, through openForClub, and checks both
 * outcomes of a submit. An amount of 200 with a reason posts add_club_funds_apply with the club,
 * amount and reason. It then finishes the form, opens the success screen and leaves one record in
 * the server's funds table. An amount of 600 exceeds the 500 passed in, so the form only toasts
 * the limit and the server sees no request.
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

/** Applying to take money out of a club's funds (from the club funds screen). */
public class ApplyTakeMoneyTest extends AppTestCase {

    /**
     * Both tests start from this state: user 7 with ucode u7, and the form told the club holds
     * 500.
     */
    private ApplyTakeMoneyActivity openForClub() {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("clubFunds", "500");
        values.putString("club_id", "3");
        return open(ApplyTakeMoneyActivity.class, values);
    }

    @Test
    public void theApplicationIsSentAndTheSuccessPageOpens() throws Exception {
        ApplyTakeMoneyActivity screen = openForClub();
        ((EditText) screen.findViewById(R.id.et_input_money_please)).setText("200");
        ((EditText) screen.findViewById(R.id.et_input_money_reason)).setText("Chess sets");
        screen.findViewById(R.id.et_input_money_go).performClick();

        BackendServer.Request r = awaitRequest("index.php?c=funds&m=add_club_funds_apply");
        assertEquals("3", r.params.get("clubs_id"));
        assertEquals("200", r.params.get("amount"));
        assertEquals("Chess sets", r.params.get("applyreason"));
        await("the success page", () -> screen.isFinishing());
        assertEquals(ApplyTakeMoneySuccesActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // One stored row shows the server saved the application.
        assertEquals(1, server.records("funds").size());
    }

    @Test
    public void moreThanTheFundsIsRefused() throws Exception {
        ApplyTakeMoneyActivity screen = openForClub();
        ((EditText) screen.findViewById(R.id.et_input_money_please)).setText("600");
        ((EditText) screen.findViewById(R.id.et_input_money_reason)).setText("Chess sets");
        screen.findViewById(R.id.et_input_money_go).performClick();

        // The limit in the toast is the clubFunds extra, so 600 against 500 is refused.
        assertEquals("您最多可申请500元！", latestToast());
        // No request at all was made, so the amount is checked on the device before anything is
        // posted.
        assertTrue(server.requests().isEmpty());
    }
}
