/*
 * Checks the mobile-binding screen: it asks for a code for the typed number and refuses a wrong
 * code. On the right code it sets RESULT_OK with the number under bangdingMobile in the initValues
 * bundle. A second test shows that the code is tied to the number it was sent to.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 绑定手机号：取验证码，填对验证码后把新号码交回；填错时提示。 */
public class BindingMobileTest extends AppTestCase {

    @Override
    protected String records() {
        // The code answer returns 4321, which is the only code the screen then accepts.
        return "{\"common/getMobileValidatecode.do\": {\"Rows\": [{\"valiedatecode\": \"4321\"}]}}";
    }

    @Test
    public void theNumberIsHandedBackWithTheRightCode() throws Exception {
        login("7").setUcode("u7");
        BindingMobileActivity screen = open(BindingMobileActivity.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.ev_binding_mobile_val)).setText("13800138000");
        screen.findViewById(R.id.tv_get_binding_mobile_verify_code).performClick();
        BackendServer.Request sent = awaitRequest("common/getMobileValidatecode.do");
        assertEquals("13800138000", sent.params.get("mobile"));
        assertEquals("3", sent.params.get("opttype"));

        ((EditText) screen.findViewById(R.id.ev_binding_mobile_verify_code)).setText("1111");
        screen.findViewById(R.id.btn_right).performClick();
        // The refusal is local: register_error_12 appears at once and the screen stays open.
        assertEquals(app.getString(R.string.register_error_12), latestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.ev_binding_mobile_verify_code)).setText("4321");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The number travels back in a nested initValues bundle, not as a top-level extra.
        assertEquals("13800138000", shadowOf(screen).getResultIntent().getBundleExtra("initValues").getString("bangdingMobile"));
    }

    @Test
    public void aNumberChangedAfterTheCodeIsNotHandedBack() throws Exception {
        login("7").setUcode("u7");
        BindingMobileActivity screen = open(BindingMobileActivity.class, (android.os.Bundle) null);
        EditText mobile = (EditText) screen.findViewById(R.id.ev_binding_mobile_val);
        mobile.setText("13800138000");
        screen.findViewById(R.id.tv_get_binding_mobile_verify_code).performClick();
        awaitRequest("common/getMobileValidatecode.do");

        // Changing the number after the code was sent makes even the correct 4321 fail with the
        // same message, so the check compares the number too.
        mobile.setText("13900139000");
        ((EditText) screen.findViewById(R.id.ev_binding_mobile_verify_code)).setText("4321");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals(app.getString(R.string.register_error_12), latestToast());
        assertFalse(screen.isFinishing());
    }
}
