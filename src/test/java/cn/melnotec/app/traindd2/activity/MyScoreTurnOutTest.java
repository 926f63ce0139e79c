/*
 * Checks the score-to-scholarship screen. An amount the balance covers is sent with the user's
 * ucode and isimmediately=1, is toasted, and sets result 4102. An amount the balance cannot cover
 * is refused with a toast and nothing is sent. openTurnOut supplies the initValues the screen
 * reads (balance, rate, daily limit and today's amounts). It then advances the clock past the
 * click throttle.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class MyScoreTurnOutTest extends AppTestCase {

    /** 500 学分 at 100 a yuan, at most 50 yuan a day paid at once, as my score page opens it */
    private MyCenterScoreTurnOutActivity openTurnOut() {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("surplusscore", "500");
        initValues.putString("integral", "100");
        initValues.putString("integralLimit", "50");
        // Both of today's amounts start at zero, so the daily limit of 50 is not yet used up by
        // earlier turn-outs.
        initValues.putDouble("todaymoney", 0);
        initValues.putDouble("todaymoney7", 0);
        MyCenterScoreTurnOutActivity screen = open(MyCenterScoreTurnOutActivity.class, initValues);
        // the click throttle counts 500 ms from the screen's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void scoreIsTurnedIntoScholarship() throws Exception {
        MyCenterScoreTurnOutActivity screen = openTurnOut();
        ((EditText) screen.findViewById(R.id.et_input)).setText("2");
        // 2 yuan at 100 score per yuan costs 200, within the 500 balance, so the request goes out.
        screen.findViewById(R.id.btn_take_sure).performClick();

        BackendServer.Request sent = awaitRequest("index.php?c=funds&m=add_score_to_scholarship");
        assertEquals("u7", sent.query.get("ucode"));
        assertEquals("2", sent.query.get("amount"));
        assertEquals("1", sent.query.get("isimmediately"));
        assertEquals("转出成功", latestToast());
        assertEquals(4102, shadowOf(screen).getResultCode());
    }

    @Test
    public void moreThanMyScoreIsNotSent() throws Exception {
        MyCenterScoreTurnOutActivity screen = openTurnOut();
        ((EditText) screen.findViewById(R.id.et_input)).setText("6");
        // 6 yuan would cost 6 × 100 = 600 score, above the 500 balance, though still under the
        // daily limit of 50, so only the balance check refuses it.
        screen.findViewById(R.id.btn_take_sure).performClick();

        assertEquals("您所拥有的学币不足，详细请查看说明", latestToast());
        // An empty request log shows the refusal happens before any call to the server.
        assertTrue(server.requests().isEmpty());
    }
}
