/*
 * Drives the practice work upload form opened from a task. A helper builds the task entity and
 * category codes, opens the form and runs the main looper for a second. With text entered, the
 * upload posts it and the form finishes with a result code; with no text it shows a toast and
 * sends nothing.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 上传实践作品（职业体验任务进入）：写下文字作品上传；没写文字不上传。 */
public class ShiJianZuoPinUploadOrEditTest extends AppTestCase {

    private ShiJianZuoPinUploadOrEditActivity openForTask() {
        login("7").setUcode("u7");
        TaskLinkItem task = new TaskLinkItem();
        task.setId("5");
        task.setCoupons_id("21");
        task.setClubsid("3");
        Bundle values = new Bundle();
        values.putInt("typeCtrl", 1);
        values.putSerializable("linkItem", task);
        values.putString("categorypcode", "108500");
        values.putString("categoryccode", "108501");
        ShiJianZuoPinUploadOrEditActivity screen = open(ShiJianZuoPinUploadOrEditActivity.class, values);
        // Running the looper for a second lets whatever the form schedules while opening complete
        // before the tests touch it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void aTextWorkIsUploaded() throws Exception {
        ShiJianZuoPinUploadOrEditActivity screen = openForTask();
        ((EditText) screen.findViewById(R.id.HrIGo_UploadOrEdit_edit)).setText("体验了一天前台接待");
        screen.findViewById(R.id.HrIGo_UploadOrEdit_upload).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=works&m=add_work");
        assertEquals("体验了一天前台接待", sent.params.get("content"));
        assertEquals("6", sent.params.get("type"));
        // The condition_id sent is the task entity's id, "5", not a separate condition field.
        assertEquals("5", sent.params.get("condition_id"));
        await("the reply", () -> screen.isFinishing());
        // The form finishes with result code 4100, which the opener receives; the test pins that
        // exact value.
        assertEquals(4100, shadowOf(screen).getResultCode());
    }

    @Test
    public void withoutTextNothingIsUploaded() {
        ShiJianZuoPinUploadOrEditActivity screen = openForTask();
        screen.findViewById(R.id.HrIGo_UploadOrEdit_upload).performClick();
        assertEquals("请输入文字", latestToast());
        assertTrue(server.requests().isEmpty());
    }
}
