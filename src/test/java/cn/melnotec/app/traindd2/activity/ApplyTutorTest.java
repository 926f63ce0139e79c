/*
 * Fills the tutor application as a logged-in user with a nickname and mobile, and checks that the
 * agreement box gates the submit. A category row is written straight into the app's local database
 * so the category grid has an entry to pick. A three-byte temporary file is handed back as the
 * chosen picture. The first submit, without the box ticked, only toasts and keeps the screen open.
 * The second posts addGuest.do with the profile fields, the picked category and the picture, then
 * finishes with result code 4097.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.dao.DBOpenHelper;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 申请成为导师/嘉宾（嘉宾列表的“申请”进入）：填简介、选领域和图片、同意协议后提交申请。 */
public class ApplyTutorTest extends AppTestCase {

    @Test
    public void theApplicationIsSentWithThePictureAndNeedsTheProtocol() throws Exception {
        // Inserts category 4 into dd_canable before the screen opens, so the grid holds that row
        // at position 0.
        SQLiteDatabase db = new DBOpenHelper(app).getWritableDatabase();
        ContentValues tag = new ContentValues();
        tag.put("id", "4");
        tag.put("label_name", "绘画");
        db.insert("dd_canable", null, tag);
        StatusRecordBiz biz = login("7");
        biz.setUcode("u7");
        biz.setNickName("小林");
        biz.setMobile("13800138000");
        Bundle values = new Bundle();
        values.putInt("state", 3);
        values.putSerializable("club", new Club());
        ActivityRegestTeacherInfor screen = open(ActivityRegestTeacherInfor.class, values);

        ((EditText) screen.findViewById(R.id.et_regest_teacher_info)).setText("十年绘画教学");
        GridView all = (GridView) screen.findViewById(R.id.Nsgv_allcategray);
        // Clicks position 0, the category 4 row inserted above.
        all.performItemClick(null, 0, 0);
        File picture = File.createTempFile("tutor", ".jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[] {1, 2, 3});
        out.close();
        // Calls the result callback directly with request code 3 and the file path in the path
        // extra, as a returning picture picker would.
        screen.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));

        screen.findViewById(R.id.btn_regest_base).performClick();
        assertEquals("请先阅读并同意协议", latestToast());
        assertFalse(screen.isFinishing());

        // Ticking the agreement box is what lets the same click go through this time.
        screen.findViewById(R.id.check_box_regest).performClick();
        screen.findViewById(R.id.btn_regest_base).performClick();
        BackendServer.Request r = awaitRequest("guests/addGuest.do");
        assertEquals("小林", r.params.get("name"));
        assertEquals("十年绘画教学", r.params.get("descript"));
        assertEquals("13800138000", r.params.get("mobile"));
        // Each chosen id is followed by a comma, so the single pick 4 gives 4, with a trailing
        // comma.
        assertEquals("4,", r.params.get("categoryccode"));
        assertEquals("u7", r.params.get("ucode"));
        // The uploaded image part holds exactly the file's three bytes.
        assertEquals(3, r.files.get("image").length);
        await("the reply", () -> screen.isFinishing());
        assertEquals(4097, shadowOf(screen).getResultCode());
        assertEquals("嘉宾申请已提交", latestToast());
    }
}
