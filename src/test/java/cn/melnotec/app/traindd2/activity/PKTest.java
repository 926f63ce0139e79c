/*
 * Tests the PK screen as seen by a member, opened with identitys, pkId, clubId and an end time. It
 * asks the backend whether this member has already joined the PK, loads the PK description and
 * shows the enrol button. The button starts EnrollPKActivity with the pkId in initValues, and a
 * cancelled enrolment leaves the button visible.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 团内PK（团动态、往期PK进入）：看PK介绍，没参加过的成员点"我要PK"去报名。 */
public class PKTest extends AppTestCase {

    @Override
    protected String records() {
        // The membership check answers ispk 0, the state in which the enrol button is expected to
        // stay visible. The PK's end time lies far ahead, so the PK still counts as running.
        return "{\"pk\": [{\"id\": \"4\", \"clubsid\": \"8\", \"name\": \"书法PK\", \"starttime\": \"2026-06-01\","
                + " \"endtime\": \"2099-01-01\", \"content\": \"写一幅楷书\"}],"
                + " \"clubsmemberpk/checkIsMemberPKactivitie.do\": {\"Rows\": [{\"ispk\": \"0\"}]},"
                + " \"clubsmemberpk/findMemberPKList.do\": {\"Total\": \"0\", \"Rows\": []}}";
    }

    @Test
    public void aMemberReadsThePkAndGoesToEnrol() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("identitys", "2");
        b.putString("pkId", "4");
        b.putString("clubId", "8");
        b.putString("endtime", "2099-01-01 00:00:00");
        PKActivity screen = open(PKActivity.class, b);
        // The membership check sends the pkId extra as pkactid.
        assertEquals("4", awaitRequest("clubsmemberpk/checkIsMemberPKactivitie.do").query.get("pkactid"));
        awaitRequest("pk/findPkDescList.do");
        await("the pk", () -> texts(screen.getWindow().getDecorView()).contains("书法PK"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("写一幅楷书"));
        View enrol = screen.findViewById(R.id.tv_publish);
        assertEquals(View.VISIBLE, enrol.getVisibility());

        enrol.performClick();
        Intent next = nextStarted(screen);
        assertEquals(EnrollPKActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getBundleExtra("initValues").getString("pkId"));
    }

    @Test
    public void leavingTheEnrolmentWithoutEnrollingKeepsThePkButton() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("identitys", "2");
        b.putString("pkId", "4");
        b.putString("endtime", "2099-01-01 00:00:00");
        PKActivity screen = open(PKActivity.class, b);
        awaitRequest("clubsmemberpk/checkIsMemberPKactivitie.do");
        View enrol = screen.findViewById(R.id.tv_publish);
        enrol.performClick();
        // Feeds the started enrolment intent back as cancelled with no data, as when the user
        // leaves without enrolling.
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_CANCELED, null);
        // Gives the screen a chance to react to the result before the button is checked.
        idle();
        assertEquals(View.VISIBLE, enrol.getVisibility());
    }
}
