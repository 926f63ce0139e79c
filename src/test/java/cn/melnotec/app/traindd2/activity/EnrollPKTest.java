/*
 * Tests enrolling in a PK. The screen opens with identitys, pkId, clubId and an endtime far ahead.
 * Filling the entry text and pressing the right button sends it to clubsmemberpk/addMemberPK.do,
 * toasts "报名成功" and finishes the screen. An empty entry is stopped with a toast before any
 * request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class EnrollPKTest extends AppTestCase {

    private EnrollPKActivity openEnrol() {
        Bundle initValues = new Bundle();
        initValues.putString("identitys", "2");
        initValues.putString("pkId", "4");
        initValues.putString("clubId", "8");
        // The end time lies far in the future, so it cannot have passed when the test runs.
        initValues.putString("endtime", "2099-01-01 00:00:00");
        return open(EnrollPKActivity.class, initValues);
    }

    @Test
    public void enrollingSendsTheEntryToThePk() throws Exception {
        login("7").setUcode("u1");
        EnrollPKActivity screen = openEnrol();
        ((EditText) screen.findViewById(R.id.et_pk_content)).setText("我的作品");
        screen.findViewById(R.id.btn_right).performClick();

        standin.BackendServer.Request sent = awaitRequest("clubsmemberpk/addMemberPK.do");
        // The bundle's pkId is sent under the name pkactid.
        assertEquals("4", sent.params.get("pkactid"));
        assertEquals("我的作品", sent.params.get("content"));
        assertEquals("报名成功", latestToast());
        assertTrue(screen.isFinishing());
        // After a single enrolment, the server holds exactly one clubsmemberpk record.
        assertEquals(1, server.records("clubsmemberpk").size());
    }

    @Test
    public void anEmptyEntryIsNotSent() {
        // No login here: the empty-entry check must fire before anything needs a user.
        EnrollPKActivity screen = openEnrol();
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请填写PK作品说明", latestToast());
        assertTrue(server.requests().isEmpty());
    }
}
