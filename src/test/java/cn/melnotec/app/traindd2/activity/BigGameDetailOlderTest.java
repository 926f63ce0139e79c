/*
 * Runs the older contest detail screen against one contest record, id 21, returned by
 * tournament/getTournament.do. The first test logs in, reads the shown description and
 * scholarship, then joins through the dialog and checks the signup request and the server's stored
 * signup. The other two open the screen without logging in: one taps share on a contest that has
 * no pictures, the other sends a volume key.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** A contest's detail in its older version (BigGameDetailActivity), opened by its id, and joining it alone. */
public class BigGameDetailOlderTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"tournament/getTournament.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"21\", \"name\": \"Campus Cup\","
                + " \"tournament_desc\": \"A chess contest for every school\", \"tournament_money\": \"500.0\","
                + " \"tournament_type\": \"0\", \"apply_end_time\": \"2024-05-01 00:00:00\", \"start_time\": \"\","
                + " \"end_time\": \"2024-06-01 00:00:00\", \"rcount\": \"3.0\", \"isapply\": \"0\", \"isattentioned\": \"0\","
                + " \"person_team\": \"1\", \"guestlst\": []}]}}";
    }

    @Test
    public void theContestIsShownAndJoinedAlone() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "21");
        BigGameDetailActivity screen = open(BigGameDetailActivity.class, values);

        // The screen takes the id passed under "id" and sends it as tournament_id.
        assertEquals("21", awaitRequest("tournament/getTournament.do").params.get("tournament_id"));
        assertEquals("Campus Cup", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("A chess contest for every school", ((TextView) screen.findViewById(R.id.tv_game_desc)).getText().toString());
        // The record's money value 500.0 is shown without its decimal part and followed by 元.
        assertEquals("500元", ((TextView) screen.findViewById(R.id.tv_scholarship)).getText().toString());

        screen.findViewById(R.id.btn_invite_club).performClick();
        // The join button opens a dialog whose btn_person_join signs up the logged-in user, so the
        // request must carry tournament 21 and ucode u7, and the server must then hold exactly one
        // signup record.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_person_join).performClick();
        BackendServer.Request r = awaitRequest("tournamentsignup/addTournamentSignup.do");
        assertEquals("21", r.params.get("tournament_id"));
        assertEquals("u7", r.params.get("ucode"));
        assertEquals("恭喜您参赛成功，请去完成任务吧", latestToast());
        assertEquals(1, server.records("tournamentsignup").size());
    }

    @Test
    public void aContestWithoutPicturesIsShared() throws Exception {
        Bundle values = new Bundle();
        values.putString("id", "21");
        BigGameDetailActivity screen = open(BigGameDetailActivity.class, values);
        // Waiting for the title-list request lets the screen finish loading before the share tap;
        // the test passes as long as the tap throws nothing.
        awaitRequest("tournament/findTournamentTitleList.do");

        // the contest has no pictures or videos (no rows): the tap shares it without a picture, and does not crash
        screen.findViewById(R.id.btn_game_share).performClick();
    }

    @Test
    public void theVolumeKeysAreLeftToTheSystem() throws Exception {
        Bundle values = new Bundle();
        values.putString("id", "21");
        BigGameDetailActivity screen = open(BigGameDetailActivity.class, values);

        // the page handles only back: a volume press is not taken, so the system changes the volume
        assertFalse(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
