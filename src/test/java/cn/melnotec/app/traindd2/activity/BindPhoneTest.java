/*
 * Runs the phone bind and unbind screen against a server that answers every code request with 4821
 * and holds member u7 with no phone. Binding types an image code and a phone, requests a code, is
 * refused with a wrong code, then binds with the right one. Unbinding uses the screen's second set
 * of fields for a number already bound. Each test then waits for the screen to finish and checks
 * its result code, and the bind test also checks the phone stored locally and on the server.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Binding a phone (BindAndUnbindPhoneOfMyCenterActivity, as the take-money screen opens it) and unbinding one: the code, then the binding or unbinding. */
public class BindPhoneTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"common/getMobileValidatecode.do\": {\"Total\": \"1\", \"Rows\": [{\"valiedatecode\": \"4821\"}]},"
                + " \"members\": [{\"ucode\": \"u7\", \"cellphone\": \"\", \"password\": \"\"}]}";
    }

    private void type(BindAndUnbindPhoneOfMyCenterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void thePhoneIsBoundWithTheCodeSent() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("isbind", "0");
        values.putString("frompage", "1");
        BindAndUnbindPhoneOfMyCenterActivity screen = open(BindAndUnbindPhoneOfMyCenterActivity.class, values);

        // An image code is typed before the phone code is asked for.
        type(screen, R.id.et_img_verification_code, "ab12");
        type(screen, R.id.et_input_phone_number, "13800138000");
        screen.findViewById(R.id.btn_get_cord).performClick();
        BackendServer.Request code = awaitRequest("common/getMobileValidatecode.do");
        assertEquals("13800138000", code.params.get("mobile"));
        // Binding asks for the code with opttype 3; the unbinding test expects 7 for the same
        // request.
        assertEquals("3", code.params.get("opttype"));

        // a wrong code is refused on the spot
        type(screen, R.id.et_input_cord, "1111");
        type(screen, R.id.et_input_mima, "secret1");
        type(screen, R.id.et_input_mima_sure, "secret1");
        screen.findViewById(R.id.btn_complete).performClick();
        // 1111 differs from the 4821 the code request returned, so the screen shows this toast and
        // stays open.
        assertEquals("验证码输入错误", latestToast());
        assertFalse(screen.isFinishing());

        type(screen, R.id.et_input_cord, "4821");
        screen.findViewById(R.id.btn_complete).performClick();
        // The bind request carries the phone, the password typed twice, the user's ucode and the
        // accepted code.
        BackendServer.Request bind = awaitRequest("index.php?c=members&m=edit_bind_phone");
        assertEquals("13800138000", bind.params.get("cellphone"));
        assertEquals("secret1", bind.params.get("password"));
        assertEquals("u7", bind.params.get("ucode"));
        assertEquals("4821", bind.params.get("validatecode"));
        await("the binding's answer", () -> screen.isFinishing());
        assertEquals("恭喜您，绑定成功", latestToast());
        // The two tests expect different result codes: 4098 after binding and 4097 after
        // unbinding.
        assertEquals(4098, shadowOf(screen).getResultCode());
        // After binding, the number is stored both locally through StatusRecordBiz and in the
        // server's member record.
        assertEquals("13800138000", new StatusRecordBiz(app).getMyCenterPhone());
        assertEquals("13800138000", server.records("members").get(0).get("cellphone"));
    }

    @Test
    public void thePhoneIsUnboundWithTheTypedCode() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("isbind", "1");
        values.putString("bindingMobile", "13800138000");
        values.putInt("bundingtype", 2);
        // Opened with isbind 1 and the bound number, the screen is driven through its second code
        // field and its unbind button.
        BindAndUnbindPhoneOfMyCenterActivity screen = open(BindAndUnbindPhoneOfMyCenterActivity.class, values);

        type(screen, R.id.et_img_verification_code, "ab12");
        screen.findViewById(R.id.btn_get_cord_two).performClick();
        assertEquals("7", awaitRequest("common/getMobileValidatecode.do").params.get("opttype"));
        type(screen, R.id.et_input_cord_two, "4821");
        screen.findViewById(R.id.btn_unbind_sure).performClick();
        assertEquals("4821", awaitRequest("index.php?c=members&m=edit_unbind_phone").params.get("validatecode"));
        await("the unbinding's answer", () -> screen.isFinishing());
        assertEquals(4097, shadowOf(screen).getResultCode());
    }
}
