/*
 * Checks the club list shown on another user's profile. records() seeds the backend with one club.
 * The test logs in as u7 and opens the screen for user u9 with frompage 3. It then checks both the
 * outgoing request and the rendered texts.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import standin.BackendServer;

/** TA的能力团（别人的主页进来）：他加入的能力团。 */
public class DetailMoreClubListTest extends AppTestCase {

    @Override
    protected String records() {
        // One row under clubs/findClubsList.do with Total "1", so exactly one club is there to
        // show.
        return "{\"clubs/findClubsList.do\": {\"Total\": \"1\", \"Rows\": [{\"clubsid\": \"3\", \"name\": \"他的棋社\", \"isdel\": \"1\"}]}}";
    }

    @Test
    public void hisClubsAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putInt("frompage", 3);
        values.putString("mucode", "u9");
        DetailMoreClubListActivity screen = open(DetailMoreClubListActivity.class, values);
        BackendServer.Request sent = awaitRequest("clubs/findClubsList.do");
        // The viewed user's code travels as hucode, not the logged-in u7. With frompage 3 in the
        // bundle, the request carries opttype "3".
        assertEquals("u9", sent.query.get("hucode"));
        assertEquals("3", sent.query.get("opttype"));
        // The title is checked at once. The club name appears only after the reply is handled,
        // hence the await below.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("TA的能力团"));
        await("his clubs", () -> texts(screen.getWindow().getDecorView()).contains("他的棋社"));
    }
}
