/*
 * Checks the student detail screen opened from the gold-mine ranking. The screen gets a
 * Gold_mine_entity under "data" in its opening values and shows its fields. The test sets up no
 * server replies and does not log in.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Gold_mine_entity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 学生信息（金矿榜点一个学生进入）：显示他的名字、学校、被膜拜和点亮次数。 */
public class StudentsInformationTest extends AppTestCase {

    @Test
    public void theStudentIsShown() {
        Gold_mine_entity student = new Gold_mine_entity();
        student.setNickname("小林");
        student.setSchool_name("浙江大学");
        student.setWorship_num("12");
        student.setLight_num("3");
        Bundle values = new Bundle();
        values.putSerializable("data", student);
        students_information screen = open(students_information.class, values);
        assertEquals("小林", ((TextView) screen.findViewById(R.id.students_information_name)).getText().toString());
        assertEquals("浙江大学", ((TextView) screen.findViewById(R.id.students_information_school)).getText().toString());
        // The worship and light counts follow fixed labels: 12 becomes 被膜拜 12 and 3 becomes 点亮 3.
        assertEquals("被膜拜 12", ((TextView) screen.findViewById(R.id.students_information_worship)).getText().toString());
        assertEquals("点亮 3", ((TextView) screen.findViewById(R.id.students_information_light)).getText().toString());
    }
}
