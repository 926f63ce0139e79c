package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 我也要说（课程下发一条说说）：写的话随课程编号发出；什么都没写不发。 */
public class IAlsoWantSayTest extends AppTestCase {

    private IAlsoWantSayActivity openForCourse() {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "17");
        values.putString("frompage", "1");
        return open(IAlsoWantSayActivity.class, values);
    }

    @Test
    public void whatISayIsPublishedOnTheCourse() throws Exception {
        IAlsoWantSayActivity screen = openForCourse();
        ((EditText) screen.findViewById(R.id.et_i_also_want_say)).setText("老师讲得很清楚");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("raiders/addRaidersReview.do");
        assertEquals("老师讲得很清楚", sent.params.get("content"));
        assertEquals("17", sent.params.get("objid"));
        assertEquals("9", sent.params.get("objtype"));
        assertEquals("u7", sent.params.get("ucode"));
    }

    @Test
    public void nothingWrittenIsNotPublished() throws Exception {
        IAlsoWantSayActivity screen = openForCourse();
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("说两句吧!!", latestToast());
        assertTrue(server.requests().isEmpty());
    }
}
