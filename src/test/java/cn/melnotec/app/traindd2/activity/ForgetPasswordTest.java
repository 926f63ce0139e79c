/*
 * Fills the password reset screen for the phone number handed in under userName and submits it.
 * Matching passwords send forgetPassword.do with the mobile and the new password, show the success
 * toast and finish the screen. Differing passwords show the mismatch toast and leave only
 * picture-code fetches among the server's requests. openForPhone holds the setup both tests share.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class ForgetPasswordTest extends AppTestCase {

    @Override
    protected String records() {
        // A member with uid 7 and the phone number used below is on record for the reset.
        return "{\"members\": [{\"uid\": \"7\", \"mobile\": \"13800000001\", \"password\": \"secret123\"}]}";
    }

    private ForgetPasswordActivity openForPhone() {
        // the login screen hands on the phone typed there
        Bundle initValues = new Bundle();
        // The key must be userName exactly, or the screen gets no phone number to send as mobile.
        initValues.putString("userName", "13800000001");
        return open(ForgetPasswordActivity.class, initValues);
    }

    @Test
    public void resettingSendsTheNewPasswordAndCloses() throws Exception {
        ForgetPasswordActivity screen = openForPhone();
        ((EditText) screen.findViewById(R.id.et_forget_pass_verification_code)).setText("1234");
        ((EditText) screen.findViewById(R.id.et_forget_pass_password)).setText("newpass99");
        ((EditText) screen.findViewById(R.id.et_forget_pass_password_again)).setText("newpass99");
        screen.findViewById(R.id.btn_submit).performClick();

        // The typed verification code is not asserted; only mobile and newpassword are checked.
        java.util.Map<String, String> sent = awaitRequest("members/forgetPassword.do").params;
        assertEquals("13800000001", sent.get("mobile"));
        assertEquals("newpass99", sent.get("newpassword"));
        assertEquals("密码修改成功！", latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordsThatDifferAreNotSent() throws Exception {
        ForgetPasswordActivity screen = openForPhone();
        ((EditText) screen.findViewById(R.id.et_forget_pass_verification_code)).setText("1234");
        ((EditText) screen.findViewById(R.id.et_forget_pass_password)).setText("newpass99");
        ((EditText) screen.findViewById(R.id.et_forget_pass_password_again)).setText("newpass98");
        screen.findViewById(R.id.btn_submit).performClick();

        assertEquals("两次输入的密码不一致", latestToast());
        // only the picture code was fetched
        for (standin.BackendServer.Request r : server.requests()) {
            // Each recorded request must end in getImgValidata.do. The loop also passes when no
            // request was made at all, so it shows only that forgetPassword.do was not sent.
            assertTrue(r.path, r.path.endsWith("getImgValidata.do"));
        }
    }
}
