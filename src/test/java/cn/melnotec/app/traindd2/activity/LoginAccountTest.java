/*
 * Checks the account login on LoginActivity: typing a mobile and password and pressing login posts
 * both to the member-login path, and the reply's ucode and id are then stored through
 * StatusRecordBiz. Further tests check that the typed password is absent from the default shared
 * preferences afterwards, and that pressing login on an empty form sends nothing at all.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 账号登录（登录页的"账号登录"）：手机号和密码登录后记下用户；手机号没填不发。 */
public class LoginAccountTest extends AppTestCase {

    @Override
    protected String records() {
        // The single reply row supplies the ucode u5 and id 5 that the first test expects to find
        // stored.
        return "{\"members/memberLogin.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"5\", \"ucode\": \"u5\", \"usertype\": \"1\"}]}}";
    }

    @Test
    public void aMemberLogsInWithMobileAndPassword() throws Exception {
        LoginActivity screen = open(LoginActivity.class, (Bundle) null);
        ((EditText) screen.findViewById(R.id.et_login_username)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.et_login_password)).setText("secret12");
        screen.findViewById(R.id.btn_login).performClick();

        BackendServer.Request sent = awaitRequest("members/memberLogin.do");
        assertEquals("13800000000", sent.params.get("mobile"));
        assertEquals("secret12", sent.params.get("password"));
        // The reply is handled asynchronously, so the stored ucode is polled; each new
        // StatusRecordBiz reads back what was saved.
        await("the login", () -> "u5".equals(new StatusRecordBiz(app).getUcode()));
        assertEquals("5", new StatusRecordBiz(app).getUserid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLoginKeepsNoPasswordOnTheDevice() throws Exception {
        LoginActivity screen = open(LoginActivity.class, (Bundle) null);
        ((EditText) screen.findViewById(R.id.et_login_username)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.et_login_password)).setText("secret12");
        screen.findViewById(R.id.btn_login).performClick();

        await("the login", () -> "u5".equals(new StatusRecordBiz(app).getUcode()));
        // Only the default preferences file is searched, and only for a value equal to the typed
        // password.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue("secret12"));
    }

    @Test
    public void noMobileIsNotSent() throws Exception {
        LoginActivity screen = open(LoginActivity.class, (Bundle) null);
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", latestToast());
        // The empty request list shows the mobile check happens before any network call is made.
        assertTrue(server.requests().isEmpty());
    }
}
