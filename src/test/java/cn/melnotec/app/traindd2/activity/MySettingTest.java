/*
 * Checks the logout confirmation dialog of the settings screen. Confirming clears the stored user
 * id and ucode, resets the complete flag, broadcasts the logout action and finishes the screen.
 * Cancelling keeps the stored user and leaves the screen open. Both tests read the stored state
 * back through a fresh StatusRecordBiz after letting queued main-thread work run.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class MySettingTest extends AppTestCase {

    @Test
    public void confirmedLogoutForgetsTheUserAndTellsTheApp() throws Exception {
        login("7").setUcode("u7");
        MySetingActivity screen = open(MySetingActivity.class, new Bundle());
        screen.findViewById(R.id.tv_logout).performClick();
        // The confirm and cancel buttons live in the dialog's window, not in the activity's
        // layout, so they are found through the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.btn_exit_confirm).performClick();
        // Queued work runs here so the logout steps take effect before anything is read.
        idle();

        StatusRecordBiz biz = new StatusRecordBiz(app);
        assertEquals("", biz.getUserid());
        assertEquals("", biz.getUcode());
        assertFalse(biz.getIsComplete());
        boolean told = false;
        // Other broadcasts may have been sent as well, so the loop only needs one intent with the
        // logout action.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= "cn.melnotec.traindd.logout".equals(sent.getAction());
        }
        assertTrue(told);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledLogoutKeepsTheUser() throws Exception {
        login("7").setUcode("u7");
        MySetingActivity screen = open(MySetingActivity.class, new Bundle());
        screen.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_exit_cancel).performClick();
        idle();

        assertEquals("7", new StatusRecordBiz(app).getUserid());
        assertFalse(screen.isFinishing());
    }
}
