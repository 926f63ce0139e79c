/*
 * Builds a Teacher with nickname, profession, mobile and signature, passes it under teacherDetail,
 * and checks that each value appears in its own view, with the signature in the description view.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Teacher;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 联盟导师详情：显示导师的名字、职业、电话和介绍。 */
public class UnionTeacherDetailTest extends AppTestCase {

    @Test
    public void theTutorIsShown() {
        login("7");
        Teacher t = new Teacher();
        t.setNickname("王导师");
        t.setProfession("围棋教练");
        t.setMobile("13800000000");
        t.setSignature("教棋二十年");
        Bundle b = new Bundle();
        b.putSerializable("teacherDetail", t);
        // No server records are seeded; the screen needs only the bundle.
        UnionTeacherDetailActivity screen = open(UnionTeacherDetailActivity.class, b);
        assertEquals("王导师", ((TextView) screen.findViewById(R.id.tv_teacher_name)).getText().toString());
        assertEquals("围棋教练", ((TextView) screen.findViewById(R.id.tv_teacher_professional)).getText().toString());
        assertEquals("13800000000", ((TextView) screen.findViewById(R.id.tv_teacher_phone)).getText().toString());
        assertEquals("教棋二十年", ((TextView) screen.findViewById(R.id.tv_teacher_description)).getText().toString());
    }
}
