/*
 * Robolectric test of the attached-resume screen, run through one sequence. The saved resume is
 * loaded by ucode, its file name shown, and the online view opened with its URL. It is then
 * deleted through the confirm dialog, and the page must return to its empty text and upload label.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 附件简历：the saved resume is shown, opens online, and is deleted; the page is then back to its empty state. */
public class MyCVTest extends AppTestCase {

    @Override
    protected String records() {
        // One resume row owned by u7; its id 4 and filepath are what the delete and view steps
        // later send.
        return "{\"resume\": [{\"id\": \"4\", \"ucode\": \"u7\", \"filename\": \"cv.pdf\", \"filepath\": \"http://files.example/cv.pdf\"}]}";
    }

    @Test
    public void theResumeIsShownOpenedAndDeleted() throws Exception {
        login("7").setUcode("u7");
        MyCVActivity screen = open(MyCVActivity.class, (Bundle) null);
        assertEquals("u7", awaitRequest("resume/getResume.do").query.get("ucode"));
        TextView state = (TextView) screen.findViewById(R.id.tv_cv_state);
        // The file name appears only after the asynchronous load, hence the wait.
        await("the resume", () -> "cv.pdf".equals(state.getText().toString()));
        // With a resume present, the upload button reads "重新上传"; after deletion it must read
        // "手机上传".
        assertEquals("重新上传", ((TextView) screen.findViewById(R.id.tv_upload)).getText().toString());

        screen.findViewById(R.id.tv_view_online).performClick();
        // The online viewer gets the file path under "pdfurl" in initValues.
        assertEquals("http://files.example/cv.pdf", nextStarted(screen).getBundleExtra("initValues").getString("pdfurl"));

        screen.findViewById(R.id.btn_right).performClick();
        // Deletion goes through a confirm dialog; its btn_sure is pressed in the latest dialog.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_sure).performClick();
        assertEquals("4", awaitRequest("resume/delResume.do").query.get("id"));
        // The state text must change back to the empty message once delResume succeeds.
        await("the empty page", () -> "暂无附件简历".equals(state.getText().toString()));
        assertEquals("手机上传", ((TextView) screen.findViewById(R.id.tv_upload)).getText().toString());
    }
}
