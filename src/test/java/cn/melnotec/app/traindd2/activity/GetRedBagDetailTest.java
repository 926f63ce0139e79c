/*
 * Opens the red envelope screen with a couponid and presses its take button. When logged in, it
 * posts the take request, opens the success screen with the amount, sets a result code and
 * finishes. When logged out, it goes to fast login and sends nothing.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** A red envelope ("红包详情"), opened from the award list with its id: taking it. */
public class GetRedBagDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // The response amount is the string 5, but the next screen receives 5.0, so the app parses
        // it as a number before passing it on.
        return "{\"index.php?c=redbag&m=add_red_bag\": {\"amount\": \"5\", \"isReceive\": \"1\"}}";
    }

    private GetRedBagDetailActivity openRedBag() {
        Bundle values = new Bundle();
        values.putString("couponid", "5");
        return open(GetRedBagDetailActivity.class, values);
    }

    @Test
    public void takingTheRedBagShowsTheAmountTaken() throws Exception {
        login("7").setUcode("u7");
        GetRedBagDetailActivity screen = openRedBag();
        screen.findViewById(R.id.btn_separate).performClick();

        BackendServer.Request r = awaitRequest("index.php?c=redbag&m=add_red_bag");
        // The start value couponid travels as the request's redpaper_id, next to the logged-in
        // ucode.
        assertEquals("5", r.params.get("redpaper_id"));
        assertEquals("u7", r.params.get("ucode"));
        Intent next = nextStarted(screen);
        assertEquals(GetRedBagOkDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5.0", next.getBundleExtra("initValues").getString("amount"));
        assertEquals(4097, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutLoginTheUserIsSentToLogIn() throws Exception {
        GetRedBagDetailActivity screen = openRedBag();
        screen.findViewById(R.id.btn_separate).performClick();

        assertEquals(LoginFastActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // No request at all shows the login check happens before anything is posted.
        assertTrue(server.requests().isEmpty());
    }
}
