/*
 * Builds a TeacherPlan from JSON with Gson and passes it as the serializable "teacherplan" extra.
 * Then checks that the screen shows its title, content and start time exactly as given.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.Gson;

import org.junit.Test;

import cn.melnotec.app.entiy.TeacherPlan;
import cn.melnotec.app.traindd2.AppTestCase;

/** 课程教案：一份教案的标题、内容和开始时间。 */
public class DetailMoreTeacherPlanTest extends AppTestCase {

    @Test
    public void thePlanIsShown() throws Exception {
        // Gson fills fields by JSON key, so a key that does not match a TeacherPlan field leaves
        // that field unset and the assertion below fails.
        TeacherPlan plan = new Gson().fromJson("{\"title\": \"第一课 认识颜色\", \"content\": \"三原色和调色\","
                + " \"startTime\": \"2016-05-01 09:00\"}", TeacherPlan.class);
        Bundle values = new Bundle();
        values.putSerializable("teacherplan", plan);
        DetailMoreTeacherPlanActivity screen = open(DetailMoreTeacherPlanActivity.class, values);
        String shown = texts(screen.getWindow().getDecorView()).toString();
        // The start time is expected verbatim, so any reformatting by the screen would fail this
        // check.
        assertTrue(shown, shown.contains("第一课 认识颜色") && shown.contains("三原色和调色") && shown.contains("2016-05-01 09:00"));
    }
}
