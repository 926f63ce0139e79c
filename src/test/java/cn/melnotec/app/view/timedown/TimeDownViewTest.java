/*
 * Attaches TimeDownView and its subclasses to a live Activity and drives the main looper's clock
 * to check the formatted text and the running flag. setTimes updates the display at once. run()
 * starts ticking once per second until every part reaches zero, and calling setTimes during a run
 * changes the time left.
 */
package cn.melnotec.app.view.timedown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Screens and list items call setTimes({days, hours, minutes, seconds}) with the time left to a
 * deadline (all parts negative once it has passed), then run() unless isRun().
 */
@RunWith(RobolectricTestRunner.class)
public class TimeDownViewTest {

    private Activity activity;
    private LinearLayout root;

    @Before
    public void attach() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Adds the view to the activity's content so that it is attached before setTimes and run().
     */
    private <T extends TimeDownView> T shown(T view) {
        root.addView(view);
        return view;
    }

    /**
     * Advances the main looper's clock in one-second steps, running whatever falls due in each
     * step.
     */
    private static void pass(long seconds) {
        for (long i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void theTimeLeftCountsDownEverySecondAndStopsAtZero() {
        TimeDownView view = shown(new TimeDownView(activity));
        view.setTimes(new int[]{1, 0, 1, 1});
        // The text is shown at once, before run(): {1, 0, 1, 1} reads as 1 day, 00 h, 01 min, 01
        // s.
        assertEquals("1天00时01分01秒", view.getText().toString());

        view.run();
        assertTrue(view.isRun());
        pass(2);
        // Two ticks take 01:01 down to 00:59, with the day count unchanged.
        assertEquals("1天00时00分59秒", view.getText().toString());

        view.setTimes(new int[]{0, 0, 0, 2});
        pass(5);
        // Five seconds after setting 2 s left, the count has stopped at zero and isRun() is false
        // again.
        assertEquals("0天00时00分00秒", view.getText().toString());
        assertFalse(view.isRun());
    }

    @Test
    public void aPassedDeadlineShowsZeroAndDoesNotRun() {
        TimeDownView view = shown(new TimeDownView1(activity));
        view.setTimes(new int[]{0, -2, -5, -3});
        view.run();
        // All-negative parts show zero, and run() leaves the view stopped.
        assertEquals("0天00时00分00秒", view.getText().toString());
        assertFalse(view.isRun());
    }

    @Test
    public void listItemsShowTheirShorterForms() {
        TimeDownView2 item = shown(new TimeDownView2(activity));
        item.setTimes(new int[]{1, 2, 3, 4});
        assertEquals("1天02:03:04", item.getText().toString());

        TimeDownViewGameList game = shown(new TimeDownViewGameList(activity));
        game.setTimes(new int[]{1, 2, 3, 4});
        assertEquals("距开始1天02时03分04秒", game.getText().toString());
    }
}
