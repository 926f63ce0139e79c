/*
 * Fills in only the reason, expects the missing-amount toast, then adds an amount and sends. The
 * request carries coupons_id from the extras, the amount and reason as typed, and the user code,
 * and the screen closes with a success toast.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Asking to adjust a practice reward's scholarship (from the reward's detail): amount and reason are sent. */
public class ApplyReputRewardTest extends AppTestCase {

    @Test
    public void theAdjustmentIsSentAndNeedsAnAmount() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("coupons_id", "12");
        ApplyReputRewardActivity screen = open(ApplyReputRewardActivity.class, values);

        ((EditText) screen.findViewById(R.id.et_content)).setText("We had 40 more members");
        // The amount is checked even when a reason is present, so this first click sends nothing.
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入需要调整的金额", latestToast());

        // A second of main-looper time passes before the next click, so delayed work from the
        // refused attempt has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) screen.findViewById(R.id.et_apply_money)).setText("80.5");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request r = awaitRequest("index.php?c=coupons&m=add_apply_reput_reward");
        assertEquals("12", r.params.get("coupons_id"));
        // The amount goes out exactly as typed, 80.5, with no reformatting.
        assertEquals("80.5", r.params.get("amount"));
        assertEquals("We had 40 more members", r.params.get("content"));
        assertEquals("u7", r.params.get("ucode"));
        await("the answer", () -> screen.isFinishing());
        assertEquals("申请成功！", latestToast());
    }
}
