/*
 * Checks that the binding screen forwards the third-party identity it was opened with, together
 * with the typed mobile, to members/addThirdBangdingMobile.do. It then checks that the returned
 * ucode u5 ends up in StatusRecordBiz. records() also answers members/findMemberDetail.do with the
 * same userid and ucode, for any detail lookup made after binding.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 登录绑定：QQ 登录的账号绑定到手机号账号上。 */
public class LoginBindingTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/addThirdBangdingMobile.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"5\", \"ucode\": \"u5\"}]},"
                + " \"members/findMemberDetail.do\": {\"Total\": \"1\", \"Rows\": [{\"userid\": \"5\", \"ucode\": \"u5\", \"nickname\": \"QQ小王\"}]}}";
    }

    @Test
    public void theQqAccountIsBoundToTheMobileAccount() throws Exception {
        // These extras carry the QQ login result. username must come back as the qq parameter, and
        // userkey as userkey.
        Bundle values = new Bundle();
        values.putString("usericon", "http://img.example/q.png");
        values.putString("username", "QQ小王");
        values.putString("userkey", "qk1");
        values.putInt("loginfrom", 1);
        LoginBindingActivity screen = open(LoginBindingActivity.class, values);
        ((EditText) screen.findViewById(R.id.et_login_username)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.et_login_password)).setText("secret12");
        screen.findViewById(R.id.btn_login).performClick();

        BackendServer.Request sent = awaitRequest("members/addThirdBangdingMobile.do");
        assertEquals("13800000000", sent.params.get("mobile"));
        assertEquals("qk1", sent.params.get("userkey"));
        assertEquals("QQ小王", sent.params.get("qq"));
        // loginfrom is put into the bundle as the int 1 but is compared here as the string "1",
        // because request params are read as strings.
        assertEquals("1", sent.params.get("loginfrom"));
        await("the login", () -> "u5".equals(new StatusRecordBiz(app).getUcode()));
    }
}
