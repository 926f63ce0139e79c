/*
 * Builds WheelViews inside a started Activity and moves them with synthetic touch sequences, then
 * reads back getCurrentItem() or the text a picker writes. The first test presses
 * DatePopupWindow's complete button before and after a month drag. The second checks that a
 * non-cyclic wheel clamps at both ends and on setCurrentItem, and that a cyclic one wraps. Item
 * height comes from the text size each test assumes, so a drag of one item height moves exactly
 * one item.
 */
package cn.melnotec.app.utils.datepicker.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.view.DatePopupWindow;

/**
 * The wheel as the pickers use it: DatePopupWindow (birthdays) reads year, month and day from
 * getCurrentItem() and rebuilds the day wheel for the month; ApplyScholarshipActivity's choice wheel
 * is not cyclic, PopCenterChange's is.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private Activity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A finger drag of dy px on the wheel (negative: upwards, to later items). */
    private static void drag(WheelView wheel, float dy) {
        // All three events share one down time, with the move and up 10 ms and 20 ms later at the
        // same x, so the wheel sees a single short vertical swipe.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0);
        MotionEvent move = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 100 + dy, 0);
        wheel.onTouchEvent(down);
        wheel.onTouchEvent(move);
        wheel.onTouchEvent(up);
    }

    @Test
    public void theDatePickerGivesThePreselectedDateAndFollowsADrag() {
        TextView birthday = new TextView(activity);
        DatePopupWindow window = new DatePopupWindow(activity, birthday, "2000-03-31", 1990, 2020);
        View content = window.getContentView();
        content.findViewById(R.id.tv_complete).performClick();
        // Confirming without a drag writes the preselected date back unchanged.
        assertEquals("2000-03-31", birthday.getText().toString());

        // one item up on the month wheel (items are twice the 15dp text high): April, which has 30 days
        int itemHeight = 2 * DensityUtil.dip2px(activity, 15.0F);
        drag((WheelView) content.findViewById(R.id.date_picker_month), -itemHeight);
        content.findViewById(R.id.tv_complete).performClick();
        // Day 31 does not exist in April, so the date comes back as the 30th, the month's last
        // day.
        assertEquals("2000-04-30", birthday.getText().toString());
    }

    @Test
    public void aWheelStopsAtItsEndsUnlessCyclic() {
        WheelView choice = new WheelView(activity);
        choice.setAdapter(new ArrayWheelAdapter<String>(new String[]{"公益", "科技", "文体"}, 2));
        choice.setCyclic(false);
        // items are twice the default 16sp text high
        int itemHeight = 2 * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                activity.getResources().getDisplayMetrics());
        drag(choice, itemHeight);
        // Dragging down from the first item cannot go before index 0.
        assertEquals(0, choice.getCurrentItem());
        drag(choice, -5 * itemHeight);
        assertEquals(2, choice.getCurrentItem());
        choice.setCurrentItem(3);
        // Index 3 is past the last of three items, and the wheel is left at 2.
        assertEquals(2, choice.getCurrentItem());

        WheelView months = new WheelView(activity);
        months.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        months.setCyclic(true);
        drag(months, itemHeight);
        // The cyclic wheel wraps: one item down from index 0 ("01") lands on index 11, the "12"
        // item.
        assertEquals(11, months.getCurrentItem());
    }
}
