/*
 * Checks Tools' distance in kilometres between two latitude/longitude points and its
 * millisecond-to-clock formatting.
 */
package cn.melnotec.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The running screen's distance (km between two GPS points) and its time display. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void distanceIsInKilometres() {
        // 0.01 degree of latitude is about 1.112 km
        assertEquals(1.112, Tools.getTwoPointDistance(39.90, 116.40, 39.91, 116.40), 0.001);
        assertEquals(0.0, Tools.getTwoPointDistance(39.90, 116.40, 39.90, 116.40), 0);
    }

    @Test
    public void runningTimeShowsHoursMinutesSeconds() {
        // 3,723,000 ms is 3723 s, that is 1 h 2 min 3 s, with each part padded to two digits.
        assertEquals("01:02:03", Tools.longMillisToTime(3723000));
    }
}
