/*
 * Checks the identity step of sign-up. Pressing next with nothing chosen must show a toast and
 * start nothing. After iv_identity_qi is chosen, next must start RegisterActivity with type 2 in
 * initValues and finish this screen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** Signing up starts by picking who one is (student, company, expert); registration gets that identity. */
public class SelectIdentityForRegisterTest extends AppTestCase {

    @Test
    public void signingUpNeedsAnIdentityAndPassesItOn() throws Exception {
        SelectIdentityForRegisterActivity screen = open(SelectIdentityForRegisterActivity.class, (android.os.Bundle) null);

        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择注册身份", latestToast());
        assertNull(nextStarted(screen));

        // A second of main-looper time passes between the two presses of btn_next, so delayed
        // main-thread work from the first press runs before the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.iv_identity_qi).performClick();
        screen.findViewById(R.id.btn_next).performClick();
        Intent next = nextStarted(screen);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getBundleExtra("initValues").getInt("type"));
        assertTrue(screen.isFinishing());
    }
}
