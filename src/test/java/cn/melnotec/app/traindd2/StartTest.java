package cn.melnotec.app.traindd2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.activity.LoginFastActivity;
import cn.melnotec.app.traindd2.activity.MainActivity;
import cn.melnotec.app.traindd2.fragment.MainFragmentHome;

public class StartTest extends AppTestCase {

    @Test
    public void theAppStartsAtWelcomeAndReachesTheTabBar() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class, (Bundle) null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent guide = nextStarted(welcome);
        assertEquals(FirstInViewImg.class.getName(), guide.getComponent().getClassName());

        FirstInViewImg first = open(FirstInViewImg.class, guide);
        first.findViewById(R.id.startBtn).performClick();
        Intent main = nextStarted(first);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity screen = open(MainActivity.class, main);
        RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.main_controller);
        for (int i = 0; i < 4; i++) {
            assertTrue(tabs.getChildAt(i) instanceof RadioButton);
        }
        Fragment home = screen.getSupportFragmentManager().findFragmentByTag(MainFragmentHome.canonicalName);
        assertNotNull(home);
        assertTrue(home.isAdded());
        // the first run asks for a login once
        assertEquals(LoginFastActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
