/*
 * Covers a phone login that succeeds, one that fails, and a registration sent without a
 * verification code. records() seeds a members entry with mobile 13800000001 and password
 * secret123, plus a memberinfo reply. A login with exactly those values succeeds, and any other
 * password fails. A success makes two requests in order, login and then get_memberinfo. Only after
 * the second are userid 7 and ucode u7 expected in StatusRecordBiz.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class LoginTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members\": [{\"uid\": \"7\", \"ucode\": \"u7\", \"mobile\": \"13800000001\", \"password\": \"secret123\"}],"
                + " \"index.php?c=members&m=get_memberinfo\": {\"memberinfo\": {\"uid\": \"7\", \"ucode\": \"u7\"}}}";
    }

    @Test
    public void phoneLoginStoresTheUserForTheScreensThatNeedIt() throws Exception {
        LoginPhoneActivity screen = open(LoginPhoneActivity.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.et_login_password)).setText("secret123");
        screen.findViewById(R.id.btn_login_sure).performClick();

        assertEquals("13800000001", awaitRequest("index.php?c=members&m=login").params.get("mobile"));
        // Waiting for the member-info request comes before the stored-user checks, since userid
        // and ucode are read only after it.
        awaitRequest("index.php?c=members&m=get_memberinfo");
        assertEquals("7", new StatusRecordBiz(app).getUserid());
        assertEquals("u7", new StatusRecordBiz(app).getUcode());
        assertEquals("登录成功", latestToast());
        assertTrue(screen.isFinishing());
        // Once the user is stored, opening UpdatePasswordActivity must launch nothing further, so
        // nextStarted yields null.
        assertNull(nextStarted(open(UpdatePasswordActivity.class, (android.os.Bundle) null)));
    }

    @Test
    public void wrongPasswordShowsTheFailureNotice() throws Exception {
        LoginPhoneActivity screen = open(LoginPhoneActivity.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.et_login_password)).setText("wrong-pass");
        screen.findViewById(R.id.btn_login_sure).performClick();

        awaitRequest("index.php?c=members&m=login");
        assertEquals("登录失败", latestToast());
        // A failed login leaves userid as the empty string, not null, so the check compares
        // against "".
        assertEquals("", new StatusRecordBiz(app).getUserid());
    }

    @Test
    public void registeringWithoutTheCodeShowsTheNotice() throws Exception {
        RegisterActivity screen = open(RegisterActivity.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("13800000002");
        screen.findViewById(R.id.btn_register_sure).performClick();

        assertEquals(app.getString(R.string.verification_code_null), latestToast());
        // No request at all means the missing code stopped registration before anything was sent.
        assertTrue(server.requests().isEmpty());
    }
}
