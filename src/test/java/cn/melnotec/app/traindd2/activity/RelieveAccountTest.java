/*
 * Drives the account-release screen against the answers in records(), which are keyed by request
 * path. It checks that the phone from the bind-data answer is shown, and that the code request
 * carries that phone. A typed code that differs from the answered code is refused by toast and the
 * screen stays open. The matching code sends the release with the bound key and closes the screen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 解绑提现账户（提现页进入）：显示绑定的手机，收验证码后解绑。 */
public class RelieveAccountTest extends AppTestCase {

    @Override
    protected String records() {
        // The code 4821 answered here is the value the typed code is compared with, which is why
        // 1111 is refused below and 4821 is accepted.
        return "{\"common/findPayBindData.do\": {\"Rows\": [{\"pay_wx_key\": \"wx77\", \"pay_phone\": \"13800138000\"}]},"
                + " \"common/getMobileValidatecode.do\": {\"Rows\": [{\"valiedatecode\": \"4821\"}]},"
                + " \"common/bindPayWx.do\": {}}";
    }

    @Test
    public void theBoundAccountIsReleasedWithTheCodeSent() throws Exception {
        login("7").setUcode("u7");
        RelieveAccountActivity screen = open(RelieveAccountActivity.class, (android.os.Bundle) null);
        awaitRequest("common/findPayBindData.do");
        assertEquals("13800138000", ((TextView) screen.findViewById(R.id.tv_relieve_account_phone)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_img_verification_code)).setText("ab12");
        // The send button is clicked only after the picture code field is filled, and the request
        // is awaited because it goes out off the click.
        screen.findViewById(R.id.btn_relieve_account_send).performClick();
        BackendServer.Request code = awaitRequest("common/getMobileValidatecode.do");
        assertEquals("13800138000", code.params.get("mobile"));
        assertEquals("6", code.params.get("opttype"));

        ((EditText) screen.findViewById(R.id.et_relieve_account)).setText("1111");
        // 1111 differs from the answered 4821, so this click must give the error toast and leave
        // the screen open.
        screen.findViewById(R.id.btn_relieve_account).performClick();
        assertEquals("验证码输入不正确", latestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_relieve_account)).setText("4821");
        // operateType 1 and the bound key wx77 are both asserted, so the release names the account
        // that was loaded, not one typed in.
        screen.findViewById(R.id.btn_relieve_account).performClick();
        BackendServer.Request release = awaitRequest("common/bindPayWx.do");
        assertEquals("wx77", release.params.get("pay_wx_key"));
        assertEquals("1", release.params.get("operateType"));
        assertEquals("4821", release.params.get("validatecode"));
        // The screen finishes only after the release answer arrives, so this is awaited rather
        // than asserted straight away.
        await("the release", () -> screen.isFinishing());
        assertEquals("解绑成功！", latestToast());
    }
}
