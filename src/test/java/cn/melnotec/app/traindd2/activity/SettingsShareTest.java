/*
 * Checks that switching the Weibo share toggle on starts authorisation, and that a failed
 * authorisation ends with an error toast and the toggle unchecked again.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.CompoundButton;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 三方分享设置：打开微博开关即去授权；授权没成（本版本不能授权）时说明原因，开关回到关。 */
public class SettingsShareTest extends AppTestCase {

    @Test
    public void turningWeiboOnAsksForAuthorisationAndAFailedOneTurnsItBackOff() throws Exception {
        login("7");
        SettingsShareActivity screen = open(SettingsShareActivity.class, (Bundle) null);
        CompoundButton sina = (CompoundButton) screen.findViewById(R.id.sb_settings_share_sina);
        assertFalse(sina.isChecked());

        sina.setChecked(true);
        // The failure is reported asynchronously, so the test waits for its toast before checking
        // that the toggle was turned back off.
        await("the answer", () -> "授权出错".equals(latestToast()));
        assertFalse(sina.isChecked());
    }
}
