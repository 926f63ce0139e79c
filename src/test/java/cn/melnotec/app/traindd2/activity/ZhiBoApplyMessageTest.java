/*
 * Opens the live-broadcast application message screen with no extras and taps refuse. It then
 * confirms the refusal dialog with no reason typed and expects a toast asking for the reason.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 直播申请消息：点"否"拒绝，先在弹框里写拒绝理由。 */
public class ZhiBoApplyMessageTest extends AppTestCase {

    @Test
    public void refusingAsksForAReason() {
        ZhiBoApplyMessageActivity screen = open(ZhiBoApplyMessageActivity.class, (android.os.Bundle) null);

        screen.findViewById(R.id.btn_no).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the refusal dialog shows", dialog);
        // btn_yes is looked up in the dialog, not in the activity.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("请输入拒绝理由", latestToast());
    }
}
