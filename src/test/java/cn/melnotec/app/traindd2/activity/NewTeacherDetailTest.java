/*
 * Opens a mentor's detail by guestid and checks the detail request and the shown name, description
 * and level label. It then checks that the comment entry starts PublishQaAndExperienceActivity2
 * for this mentor, with the mentor id and a frompage code.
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

public class NewTeacherDetailTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs/findClubsguestDetail.do\": {\"Total\": \"1\", \"Rows\": [{\"guestid\": \"12\", \"clubid\": \"3\","
                + " \"name\": \"张教练\", \"descript\": \"马拉松十年\", \"ucode\": \"u12\", \"level\": \"2\", \"icon\": \"\"}]}}";
    }

    @Test
    public void aMentorFromTheGuestListIsShownAndAskedForACorrection() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("guestid", "12");
        NewTeacherDetailActivity screen = open(NewTeacherDetailActivity.class, b);
        BackendServer.Request asked = awaitRequest("clubs/findClubsguestDetail.do");
        assertEquals("12", asked.query.get("guestid"));
        // All texts under the decor view are collected once; the assertion messages print them
        // when a check fails.
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("张教练"));
        assertTrue(shown.toString(), shown.contains("马拉松十年"));
        // The reply's level 2 is shown as the label 高级, not as the number.
        assertTrue(shown.toString(), shown.contains("高级"));

        screen.findViewById(R.id.ll_search_comment).performClick();
        Intent next = nextStarted(screen);
        assertEquals(PublishQaAndExperienceActivity2.class.getName(), next.getComponent().getClassName());
        // The mentor's guestid travels as raidersid. frompage is put as the int 2, so reading it
        // as a string would fail.
        assertEquals("12", next.getBundleExtra("initValues").getString("raidersid"));
        assertEquals(2, next.getBundleExtra("initValues").getInt("frompage"));
    }
}
