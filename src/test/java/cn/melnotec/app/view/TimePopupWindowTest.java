/*
 * Opens TimePopupWindow on a bare TextView and presses its 确定 button, found by its text through
 * button(), to see what is written back. One test picks an end later than the reference start; the
 * other picks a start equal to the reference end, which is refused.
 */
package cn.melnotec.app.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * PublishActionActivity: new TimePopupWindow(this, tv_start, tv_stop's text + ":00", 1) picks a start before
 * the end, and (this, tv_stop, tv_start's text + ":00", 2) an end after the start; "确定" writes "yyyy-MM-dd HH:mm".
 */
@RunWith(RobolectricTestRunner.class)
public class TimePopupWindowTest {

    private Activity activity;
    /**
     * Using next year keeps every time in the tests in the future, whatever day they run.
     */
    private final int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Searches depth-first, in child order, for the first TextView whose text equals the label;
     * returns null when none matches.
     */
    private static TextView button(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anEndAfterTheStartIsWritten() {
        TextView stop = new TextView(activity);
        stop.setText(nextYear + "-01-15 10:30");
        TimePopupWindow window = new TimePopupWindow(activity, stop, nextYear + "-01-15 09:00:00", 2);
        // Clearing the field after the window has been built proves that the 10:30 written back
        // comes from the wheels and not from the old text.
        stop.setText("");
        button(window.getContentView(), "确定").performClick();
        assertEquals(nextYear + "-01-15 10:30", stop.getText().toString());
    }

    @Test
    public void aStartNotBeforeTheEndIsRefused() {
        TextView start = new TextView(activity);
        start.setText(nextYear + "-01-15 10:30");
        TimePopupWindow window = new TimePopupWindow(activity, start, nextYear + "-01-15 10:30:00", 1);
        start.setText("");
        button(window.getContentView(), "确定").performClick();
        assertEquals("开始时间必须早于结束时间", ShadowToast.getTextOfLatestToast());
        // On refusal the field is left as it was, empty.
        assertEquals("", start.getText().toString());
    }
}
