/*
 * Opens a VIP course detail by courseid and list position, and checks the course request. The
 * shown texts must come from the matching course only, and an unknown courseid must end in a
 * failure toast. Both tests go through openCourse, which logs in, opens the screen and asserts the
 * courseid sent.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;

public class OffLineExperienceDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // Two courses under the vip key: 8 must show only the first, and 77 matches neither.
        return "{\"vip\": [{\"courseid\": \"8\", \"name\": \"攀岩体验\", \"address\": \"岩馆一号\", \"startdate\": \"2026-12-20\","
                + " \"enddate\": \"2026-12-21\", \"content\": \"带好手套\"},"
                + " {\"courseid\": \"9\", \"name\": \"皮划艇体验\", \"address\": \"湖边\", \"startdate\": \"2026-12-22\","
                + " \"enddate\": \"2026-12-23\", \"content\": \"会游泳\"}]}";
    }

    private OffLineExperienceDetailActivity openCourse(String courseid) throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        // position 2 becomes the heading 第2次线下体验.
        b.putInt("position", 2);
        b.putString("courseid", courseid);
        OffLineExperienceDetailActivity screen = open(OffLineExperienceDetailActivity.class, b);
        assertEquals(courseid, awaitRequest("vip/getVipCourse.do").query.get("courseid"));
        return screen;
    }

    @Test
    public void aVipCourseOfTheListIsShown() throws Exception {
        OffLineExperienceDetailActivity screen = openCourse("8");
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("第2次线下体验"));
        assertTrue(shown.toString(), shown.contains("攀岩体验"));
        // Start and end dates are joined as one text with 至 between them.
        assertTrue(shown.toString(), shown.contains("2026-12-20 至 2026-12-21"));
        assertTrue(shown.toString(), shown.contains("岩馆一号"));
        // The second course's name must not leak into the screen.
        assertFalse(shown.toString(), shown.contains("皮划艇体验"));
    }

    @Test
    public void aCourseTheServerDoesNotKnowIsReported() throws Exception {
        openCourse("77");
        // When no course matches, the screen reports it with the 体验课加载失败 toast.
        assertEquals("体验课加载失败", latestToast());
    }
}
