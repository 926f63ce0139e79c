/*
 * Opens the personal centre with the logged-in user's own ucode. It waits until the profile
 * nickname appears, then checks that the follow, add-follow and chat controls are all hidden.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 个人中心 opened with one's own ucode (a member list's own row): no follow or chat buttons. */
public class HisCenterTest extends AppTestCase {

    @Override
    protected String records() {
        // The detail's ucode "u7" equals the logged-in ucode, and that match is what should
        // suppress the social buttons.
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"ucode\": \"u7\", \"nickname\": \"小王\", \"usertype\": \"1\"}]}}";
    }

    @Test
    public void onesOwnCentreHasNoFollowOrChat() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("ucode", "u7");
        HisCenterActivity screen = open(HisCenterActivity.class, b);
        // The profile loads asynchronously, so the nickname's appearance marks the point at which
        // button visibility is final.
        await("the profile", () -> texts(screen.getWindow().getDecorView()).contains("小王"));
        for (int id : new int[] {R.id.btn_attention, R.id.layout_addguanzhu, R.id.layout_liaotian}) {
            // isShown() is false when the view or any ancestor is not visible, so each control
            // counts as hidden either way.
            assertFalse(screen.findViewById(id).isShown());
        }
    }
}
