/*
 * Pins down StringUtils' lenient conversions and display rules. ago() builds server-style
 * timestamps relative to the current clock, so the time tests hold on any day they run. Each test
 * covers one helper family: numbers and text, image URLs, mobile numbers, expiry, relative time,
 * comma lists and link query parameters.
 */
package cn.melnotec.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import cn.melnotec.app.traindd2.constant.RequestConstant;

/** The rules by which screens read the server's values, image paths, phone numbers and times. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    /**
     * A long, so products such as 40 days (40 × 24 × 60 × 60000 = 3,456,000,000 ms) don't overflow
     * int.
     */
    private static final long MINUTE = 60 * 1000L;

    private static String ago(long millis) {
        // Formats the moment millis before now as yyyy-MM-dd HH:mm:ss; a negative millis gives a
        // future time. Milliseconds are dropped, so the text can be up to a second later than the
        // real moment.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void serverValuesConvertWithoutThrowing() {
        // Null, empty and non-numeric text all give 0 instead of throwing; the text "12.0" and a
        // Double 12.0 both give 12.
        assertEquals(0, StringUtils.toInt(null));
        assertEquals(0, StringUtils.toInt(""));
        assertEquals(0, StringUtils.toInt("abc"));
        assertEquals(12, StringUtils.toInt("12.0"));
        assertEquals(12, StringUtils.toInt(12.0));
        assertEquals(0.0, StringUtils.toDouble(""), 0);
        assertEquals(2.5, StringUtils.toDouble("2.5"), 0);
        assertEquals("", StringUtils.toString(null));
        assertEquals("12", StringUtils.toStringInt("12.0"));
    }

    @Test
    public void relativeImagePathsGetTheImageHost() {
        assertEquals(RequestConstant.iconurl + "a/b.png", StringUtils.getImgUrl("a/b.png"));
        assertEquals("http://cdn.example/b.png", StringUtils.getImgUrl("http://cdn.example/b.png"));
        // Each comma-separated path is prefixed on its own, so a mixed list keeps its absolute URL
        // as it is.
        assertEquals(RequestConstant.iconurl + "a.png,http://cdn.example/b.png",
                StringUtils.getImgUrl("a.png,http://cdn.example/b.png"));
        assertEquals("", StringUtils.getImgUrlObj(null));
    }

    @Test
    public void onlyElevenDigitNumbersOfMobileRangesAreMobiles() {
        assertTrue(StringUtils.isMobile("13800000001"));
        // A second digit of 2 is outside the accepted ranges, ten digits are too short, and null
        // gives false rather than an exception.
        assertFalse(StringUtils.isMobile("12800000001"));
        assertFalse(StringUtils.isMobile("1380000000"));
        assertFalse(StringUtils.isMobile(null));
    }

    @Test
    public void pastTimesAreOutOfDate() {
        assertTrue(StringUtils.isOutOfDate(ago(MINUTE)));
        assertFalse(StringUtils.isOutOfDate(ago(-60 * MINUTE)));
        assertFalse(StringUtils.isOutOfDate(""));
    }

    @Test
    public void timesShowHowLongAgoUpToAMonth() {
        // Each case adds 10 s to keep clear of its boundary, so the dropped milliseconds and the
        // delay before showTime cannot turn 5 minutes into 4.
        assertEquals("刚刚", StringUtils.showTime(ago(10 * 1000L)));
        assertEquals("5分钟前", StringUtils.showTime(ago(5 * MINUTE + 10 * 1000L)));
        assertEquals("3小时前", StringUtils.showTime(ago(3 * 60 * MINUTE + 10 * 1000L)));
        assertEquals("2天前", StringUtils.showTime(ago(2 * 24 * 60 * MINUTE + 10 * 1000L)));
        String old = ago(40 * 24 * 60 * MINUTE);
        // At 40 days the text is just the date, the first ten characters of yyyy-MM-dd HH:mm:ss.
        assertEquals(old.substring(0, 10), StringUtils.showTime(old));
    }

    @Test
    public void commaListsSplitAndEmptyGivesNull() {
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), StringUtils.splitByComma("a.png,b.png,c.png"));
        // Empty input gives null, not an empty list.
        assertNull(StringUtils.splitByComma(""));
    }

    @Test
    public void aSharedLinksParametersAreRead() {
        Map<String, String> params = StringUtils.URLRequest("http://api.example/index.php?c=course&courseid=3");
        assertEquals("3", params.get("courseid"));
        // A link with no query string gives an empty map rather than null.
        assertTrue(StringUtils.URLRequest("http://api.example/course.html").isEmpty());
    }
}
