/*
 * Lays out a SideBar at 20 × 270 px, links a TextView as its letter display and records every
 * letter the listener reports while a synthetic gesture moves down the bar. The gesture checks
 * that y positions map to rows, that staying in one row reports nothing new, that a touch below
 * the bar reports nothing, and that lifting the finger hides the display.
 */
package cn.melnotec.app.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The city list's letter bar (SelectCityActivity): a touch names the letter of its row, once per change. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    private static void touch(SideBar bar, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, y, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTouchNamesTheLetterOfItsRowAndShowsIt() {
        SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 20, 270); // 27 rows (A-Z, #) of 10 px
        TextView dialog = new TextView(RuntimeEnvironment.getApplication());
        bar.setTextView(dialog);
        final List<String> letters = new ArrayList<String>();
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });

        touch(bar, MotionEvent.ACTION_DOWN, 5);
        // y 5 and y 8 both fall in row 0 (A), so the listener hears A only once.
        touch(bar, MotionEvent.ACTION_MOVE, 8);
        touch(bar, MotionEvent.ACTION_MOVE, 25);
        // y 25 falls in row 2 (25 / 10), the letter C.
        assertEquals("C", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // y 265 falls in row 26, the last row, which is #.
        touch(bar, MotionEvent.ACTION_MOVE, 265);
        touch(bar, MotionEvent.ACTION_MOVE, 300); // below the bar: no letter
        touch(bar, MotionEvent.ACTION_UP, 300);

        assertEquals("[A, C, #]", letters.toString());
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }
}
