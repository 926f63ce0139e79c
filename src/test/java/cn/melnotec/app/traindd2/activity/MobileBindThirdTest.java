/*
 * Checks the account-binding screen. It requests member detail for the logged-in ucode and shows
 * the bound mobile and QQ name, with 未绑定 on the tv_wechatnumber and tv_weibonumber labels. Tapping
 * the QQ row must launch the unbind screen with the user key, login source and binding type. A
 * result fed back through receiveResult must then reset the QQ label. text reads a TextView's text
 * by id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 账号信息（设置里进入）：看手机和三方账号的绑定，点已绑的QQ去解绑，解绑回来显示未绑定。 */
public class MobileBindThirdTest extends AppTestCase {

    @Override
    protected String records() {
        // qq holds a name while wx and xl hold no text, so only the QQ label should show a
        // binding.
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"ucode\": \"u7\", \"binding_mobile\": \"13800000000\","
                + " \"qq\": \"小Q\", \"wx\": \"\", \"xl\": \"\", \"loginfrom\": \"1\", \"userkey\": \"qqkey1\"}], \"Total\": \"1\"}}";
    }

    @Test
    public void bindingsAreShownAndQqIsUnbound() throws Exception {
        login("7").setUcode("u7");
        MobileBindThirdActivity screen = open(MobileBindThirdActivity.class, (Bundle) null);
        assertEquals("u7", awaitRequest("members/findMemberDetail.do").params.get("ucode"));
        // Polled because the labels are filled only after the detail response is handled.
        await("the bindings", () -> "小Q".equals(text(screen, R.id.tv_qqnumber)));
        assertEquals("13800000000", text(screen, R.id.tv_mobilenumber));
        assertEquals("未绑定", text(screen, R.id.tv_wechatnumber));
        assertEquals("未绑定", text(screen, R.id.tv_weibonumber));

        screen.findViewById(R.id.rel_qq).performClick();
        Intent unbind = nextStarted(screen);
        assertEquals(UnBindActivity.class.getName(), unbind.getComponent().getClassName());
        Bundle sent = unbind.getBundleExtra("initValues");
        // The userkey passed on must be the record's value for the bound account.
        assertEquals("qqkey1", sent.getString("userkey"));
        assertEquals(1, sent.getInt("loginfrom"));
        // loginfrom arrives as an int even though the record holds it as a string, and bundingtype
        // must be 2 for the QQ row.
        assertEquals(2, sent.getInt("bundingtype"));

        // 解绑页回来
        Bundle back = new Bundle();
        back.putString("loginfrom", "1");
        // Delivers a result for the unbind intent with request code 4097 and a bundle whose
        // loginfrom is the string 1; the QQ label must then revert to 未绑定.
        shadowOf(screen).receiveResult(unbind, 4097, new Intent().putExtra("initValues", back));
        assertEquals("未绑定", text(screen, R.id.tv_qqnumber));
    }

    private static String text(MobileBindThirdActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
