/*
 * Opens the tutor workspace as u7 and checks that the request carries that ucode. Name,
 * description and the two counts must be filled from the one recorded row. The income entry must
 * then open the income screen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 导师的工作空间：显示导师名、简介、粉丝和关注数，由此进我的收益。 */
public class TeacherWorkSpaceTest extends AppTestCase {

    @Override
    protected String records() {
        // fans 12 and pattentions 4 come from the properties of the first glst entry.
        return "{\"clubs/findClubsguestWorkshop.do\": {\"Total\": \"1\", \"Rows\": [{\"clubsid\": \"3\", \"name\": \"林老师\","
                + " \"descript\": \"十年绘画教学\", \"icon\": \"\", \"glst\": [{\"properties\": {\"fans\": \"12\", \"pattentions\": \"4\"}}]}]}}";
    }

    @Test
    public void theWorkspaceShowsTheTutor() throws Exception {
        login("7").setUcode("u7");
        ActivityMyTeacherWork screen = open(ActivityMyTeacherWork.class, (android.os.Bundle) null);

        // The ucode set at login is the one sent in the query.
        assertEquals("u7", awaitRequest("clubs/findClubsguestWorkshop.do").query.get("ucode"));
        assertEquals("林老师", ((TextView) screen.findViewById(R.id.tv_my_spave_name)).getText().toString());
        assertEquals("十年绘画教学", ((TextView) screen.findViewById(R.id.tv_my_space_describle)).getText().toString());
        // Counts are shown with a label and a colon: fans 12 becomes 粉丝:12 and pattentions 4
        // becomes 关注:4.
        assertEquals("粉丝:12", ((TextView) screen.findViewById(R.id.tv_my_space_fan)).getText().toString());
        assertEquals("关注:4", ((TextView) screen.findViewById(R.id.tv_my_space_attention)).getText().toString());

        screen.findViewById(R.id.rl_my_income).performClick();
        assertEquals(MyIncomeMoneyActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
