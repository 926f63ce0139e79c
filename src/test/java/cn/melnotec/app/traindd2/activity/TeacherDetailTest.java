/*
 * Opens the page of mentor 12 and checks the advisor request and the shown name and profile text.
 * It then checks that tapping the question entry opens the publishing screen for the same mentor.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** A mentor's page, opened from 我的成长: who the mentor is, and asking them a question. */
public class TeacherDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // The mentor's fields sit inside USERINFO of the first row, not in the row itself.
        return "{\"grow/getAdvisorInfo.do\": {\"Rows\": [{\"USERINFO\": {\"clubid\": \"4\", \"ucode\": \"u12\", \"icon\": \"\","
                + " \"nickname\": \"陈导师\", \"jbrz\": \"十年职业规划经验\"}}]}}";
    }

    @Test
    public void aMentorShowsWhoTheyAreAndCanBeAsked() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("raidersid", "12");
        b.putString("birthday", "1996-01-01");
        TeacherDetailActivity screen = open(TeacherDetailActivity.class, b);

        BackendServer.Request r = awaitRequest("grow/getAdvisorInfo.do");
        // The raidersid extra is sent as the userid parameter.
        assertEquals("12", r.params.get("userid"));
        await("the mentor", () -> texts(screen.getWindow().getDecorView()).contains("陈导师"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        // The jbrz text of the record is expected on screen word for word.
        assertTrue(shown.toString(), shown.contains("十年职业规划经验"));

        screen.findViewById(R.id.ll_search_comment).performClick();
        Intent next = nextStarted(screen);
        assertEquals(PublishQaAndExperienceActivity2.class.getName(), next.getComponent().getClassName());
        // The same id 12 passes on as raidersid, with frompage 2 stored as an int.
        assertEquals("12", next.getBundleExtra("initValues").getString("raidersid"));
        assertEquals(2, next.getBundleExtra("initValues").getInt("frompage"));
    }
}
