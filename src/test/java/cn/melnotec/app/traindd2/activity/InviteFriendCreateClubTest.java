/*
 * Opens the screen with an invitecode extra and checks that the code is shown. It then taps copy
 * and reads both the system clipboard and the latest toast to confirm the code was copied.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 邀请好友创建能力团：显示我的邀请码，一点就复制。 */
public class InviteFriendCreateClubTest extends AppTestCase {

    @Test
    public void myInviteCodeIsShownAndCopied() throws Exception {
        Bundle values = new Bundle();
        values.putString("invitecode", "AB12CD");
        InviteFriendCreateClubActivity screen = open(InviteFriendCreateClubActivity.class, values);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("AB12CD"));

        screen.findViewById(R.id.btn_code_copy).performClick();
        // The application's clipboard service is read, so the copy must reach the system
        // clipboard, not only change the text on screen.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AB12CD", clipboard.getText().toString());
        assertEquals("复制成功", latestToast());
    }
}
