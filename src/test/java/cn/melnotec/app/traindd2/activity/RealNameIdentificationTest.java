/*
 * Robolectric test of the 实名认证 flow: the screen sends the typed phone number to get a code, then
 * checks the typed code against the code the reply returned before binding. A wrong code only
 * shows a toast, and the matching code sends the bind request with phone, ucode and code.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 实名认证：手机号收验证码，填对验证码后以该手机号认证。 */
public class RealNameIdentificationTest extends AppTestCase {

    @Override
    protected String records() {
        // The code reply carries the code "4821"; the bind reply is empty.
        return "{\"common/getMobileValidatecode.do\": {\"Total\": \"1\", \"Rows\": [{\"valiedatecode\": \"4821\"}]},"
                + " \"common/bindTrueName.do\": {}}";
    }

    @Test
    public void aPhoneIsVerifiedByItsCode() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        // The screen is opened with pay_wx_key "wx1".
        b.putString("pay_wx_key", "wx1");
        RealNameIdentificationActivity screen = open(RealNameIdentificationActivity.class, b);
        ((EditText) screen.findViewById(R.id.et_real_name_phonenumber)).setText("13800138000");
        screen.findViewById(R.id.btn_real_name_send).performClick();
        BackendServer.Request code = awaitRequest("common/getMobileValidatecode.do");
        assertEquals("13800138000", code.query.get("mobile"));
        // The code request is sent with opttype "5".
        assertEquals("5", code.query.get("opttype"));

        EditText et = (EditText) screen.findViewById(R.id.et_real_name_code);
        // "1111" does not match "4821", so the screen shows a toast.
        et.setText("1111");
        screen.findViewById(R.id.btn_real_name_complete).performClick();
        assertEquals("验证码输入不正确", latestToast());

        et.setText("4821");
        screen.findViewById(R.id.btn_real_name_complete).performClick();
        BackendServer.Request bind = awaitRequest("common/bindTrueName.do");
        // The bind request carries the phone as pay_phone and the ucode from the login.
        assertEquals("13800138000", bind.query.get("pay_phone"));
        assertEquals("u7", bind.query.get("ucode"));
        assertEquals("4821", bind.query.get("validatecode"));
        await("the reply", () -> "手机认证成功！".equals(latestToast()));
    }
}
