/*
 * Tests IAlsoWantSayActivity, opened for course 17. The written text is posted with the course id
 * through raiders/addRaidersReview.do, and an empty text only raises a toast. Photos come in as
 * cropper results, which the tests feed straight into onActivityResult with a file path. Deleting
 * the first of two photos must remove only that photo's file. An attached photo is uploaded as the
 * image part, byte for byte.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 我也要说（课程下发一条说说）：写的话随课程编号发出；什么都没写不发。 */
public class IAlsoWantSayTest extends AppTestCase {

    /**
     * Logs in as u7 and passes course id "17" and frompage "1"; every test starts from this state.
     */
    private IAlsoWantSayActivity openForCourse() {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "17");
        values.putString("frompage", "1");
        return open(IAlsoWantSayActivity.class, values);
    }

    @Test
    public void whatISayIsPublishedOnTheCourse() throws Exception {
        IAlsoWantSayActivity screen = openForCourse();
        ((EditText) screen.findViewById(R.id.et_i_also_want_say)).setText("老师讲得很清楚");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("raiders/addRaidersReview.do");
        assertEquals("老师讲得很清楚", sent.params.get("content"));
        // The course id from the extras comes back as objid, next to the logged-in ucode.
        assertEquals("17", sent.params.get("objid"));
        assertEquals("9", sent.params.get("objtype"));
        assertEquals("u7", sent.params.get("ucode"));
    }

    @Test
    public void nothingWrittenIsNotPublished() throws Exception {
        IAlsoWantSayActivity screen = openForCourse();
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("说两句吧!!", latestToast());
        // An empty request log also shows the screen sent nothing on opening.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void deletingTheFirstPhotoKeepsTheSecondOnesFile() throws Exception {
        IAlsoWantSayActivity screen = openForCourse();
        File first = File.createTempFile("crop", ".png");
        File second = File.createTempFile("crop", ".png");
        screen.findViewById(R.id.iv_publish_icon).performClick();
        // Tapping iv_publish_icon picks the first slot; the result with code 3 and a path extra
        // then fills it as the cropper would.
        screen.onActivityResult(3 /* the cropper's result */, Activity.RESULT_OK, new Intent().putExtra("path", first.getPath()));
        screen.findViewById(R.id.iv_publish_icon1).performClick();
        screen.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("path", second.getPath()));

        // Deleting the first photo must remove its own file; removing the second instead would
        // leave first on disk and fail both checks.
        screen.findViewById(R.id.btn_public_icon_del).performClick();
        assertFalse(first.exists());
        assertTrue(second.exists());
    }

    @Test
    public void theAttachedPhotoIsPublishedWithWhatISay() throws Exception {
        IAlsoWantSayActivity screen = openForCourse();
        File photo = File.createTempFile("crop", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        // Three known bytes let the uploaded part be compared exactly.
        out.write(new byte[] {1, 2, 3});
        out.close();
        screen.findViewById(R.id.iv_publish_icon).performClick();
        screen.onActivityResult(3 /* the cropper's result */, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        ((EditText) screen.findViewById(R.id.et_i_also_want_say)).setText("课堂照片");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("raiders/addRaidersReview.do");
        assertEquals("课堂照片", sent.params.get("content"));
        // files maps part names to uploaded bytes; the photo travels as "image".
        assertArrayEquals(new byte[] {1, 2, 3}, sent.files.get("image"));
    }
}
