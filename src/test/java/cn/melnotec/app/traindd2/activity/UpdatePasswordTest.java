/*
 * Drives the change-password screen against a test backend holding member u7 with password old123.
 * Both tests log in, set ucode u7 and go through fill, which opens the screen, types the three
 * fields and presses the submit button. One test follows a matching pair to the request and the
 * logout dialog; the other shows that a mismatch stops before the network.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class UpdatePasswordTest extends AppTestCase {

    @Override
    protected String records() {
        // The stored password old123 is the value the first test later expects as oldpassword.
        return "{\"members\": [{\"ucode\": \"u7\", \"mobile\": \"13800000007\", \"password\": \"old123\"}]}";
    }

    private UpdatePasswordActivity fill(String oldPass, String newPass, String again) {
        UpdatePasswordActivity screen = open(UpdatePasswordActivity.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_old_pass)).setText(oldPass);
        ((EditText) screen.findViewById(R.id.et_new_pass)).setText(newPass);
        ((EditText) screen.findViewById(R.id.et_affirm_new_pass)).setText(again);
        // Submitting happens inside fill, so callers see only its effects: a sent request, a
        // dialog or a toast.
        screen.findViewById(R.id.btn_right).performClick();
        return screen;
    }

    @Test
    public void changingThePasswordSendsItAndLogsTheUserOut() throws Exception {
        StatusRecordBiz biz = login("7");
        biz.setUcode("u7");
        UpdatePasswordActivity screen = fill("old123", "new4567", "new4567");

        BackendServer.Request r = awaitRequest("members/updateMemberInfo.do");
        assertEquals("u7", r.params.get("ucode"));
        assertEquals("old123", r.params.get("oldpassword"));
        assertEquals("new4567", r.params.get("newpassword"));

        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Pressing the dialog's exit button ends the session: the screen finishes, and a freshly
        // built StatusRecordBiz reads an empty ucode, so the logout is stored and not only held in
        // memory.
        done.findViewById(R.id.btn_exit_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("", new StatusRecordBiz(app).getUcode());
    }

    @Test
    public void aNewPasswordTypedTwiceDifferentlyIsNotSent() throws Exception {
        login("7").setUcode("u7");
        fill("old123", "new4567", "new4568");
        // The pause and idle give a request time to arrive, so the empty request list below shows
        // that none was sent, not that none had arrived yet.
        Thread.sleep(200);
        idle();
        assertEquals(app.getString(R.string.affirm_new_password_match), latestToast());
        assertTrue(server.requests().isEmpty());
    }
}
