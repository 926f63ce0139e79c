/*
 * Tests CreateTaskActivity, the form that publishes a task and then its steps. openIt logs in and
 * opens the form with fixed ccode and cnames extras. Each test fills the title and content, one
 * age-group checkbox and a difficulty rating, turns the first step row into a text or video step,
 * and submits. The task goes to addClubsTask.do first; the step is then posted to a text or video
 * link path with the task id from that answer. The screen finishes with a success toast. The
 * picture and video tests feed picker results back through the activity's shadow and check the
 * uploaded part or the video URL that is sent.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.Constant;
import standin.BackendServer;

/** 发布任务（导师的“我发布的任务”页）：填标题、要求、年龄段难度和一个文字环节后发布；没有标题时提示。 */
public class CreateTaskTest extends AppTestCase {

    @Override
    protected String records() {
        // the real server answers the new task's id as a JSON number, which the app reads as "12.0"
        return "{\"clubs/addClubsTask.do\": {\"Rows\": [{\"taskid\": \"12.0\"}]},"
                + " \"common/getAppVideoSign.do\": {\"Total\": \"1\", \"Rows\": [{\"vediosign\": \"v1\"}]}}";
    }

    /**
     * Every test starts here, so each one has the same login and the same ccode and cnames extras.
     */
    private CreateTaskActivity openIt() {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("ccode", "c1");
        b.putString("cnames", "书法");
        return open(CreateTaskActivity.class, b);
    }

    @Test
    public void aTaskWithOneTextStepIsPublished() throws Exception {
        CreateTaskActivity screen = openIt();
        ((EditText) screen.findViewById(R.id.et_task_title)).setText("练字打卡任务");
        ((EditText) screen.findViewById(R.id.et_task_theme)).setText("每天练字半小时");
        ((CheckBox) screen.findViewById(R.id.cb_1)).setChecked(true);
        ((RatingBar) screen.findViewById(R.id.rb_1)).setRating(3);
        // Child 0 of ll_task_link is the first step row; clicking tv_word makes it a text step
        // with an et_content field.
        View step = ((ViewGroup) screen.findViewById(R.id.ll_task_link)).getChildAt(0);
        step.findViewById(R.id.tv_word).performClick();
        ((EditText) step.findViewById(R.id.et_content)).setText("写十个字");
        ((RadioButton) step.findViewById(R.id.rb_article)).setChecked(true);

        screen.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request task = awaitRequest("clubs/addClubsTask.do");
        assertEquals("练字打卡任务", task.params.get("title"));
        assertEquals("每天练字半小时", task.params.get("content"));
        // Checking cb_1 is expected to send stage 1, and a rating of 3 to send nandu 3.
        assertEquals("1", task.params.get("stage"));
        assertEquals("3", task.params.get("nandu"));
        BackendServer.Request link = awaitRequest("clubs/addClubstasklink.do");
        // The step must point at the new task: the answer's 12.0 goes out as 12.
        assertEquals("12", link.params.get("taskid"));
        assertEquals("写十个字", link.params.get("descript"));
        // A text step with rb_article checked goes out with upstyle 4.
        assertEquals("4", link.params.get("upstyle"));
        // The posts finish asynchronously, so isFinishing is polled rather than asserted at once.
        await("the screen closes", screen::isFinishing);
        assertEquals("上传成功", latestToast());
    }

    @Test
    public void aTaskWithoutATitleIsNotSent() {
        CreateTaskActivity screen = openIt();
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入任务标题", latestToast());
        // Without a title only the toast appears and the form stays open.
        assertFalse(screen.isFinishing());
    }

    /**
     * Depth-first search for a Button with exactly this label. The loop condition stops at leaf
     * views, because a view that is not a ViewGroup fails the instanceof check.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void theTasksPictureIsSentWithIt() throws Exception {
        CreateTaskActivity screen = openIt();
        // A three-byte temp file is enough, because only the file's presence in the task post is
        // checked.
        File picture = File.createTempFile("task", ".png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        screen.findViewById(R.id.iv_upload_pic).performClick();
        // Pending main-thread work runs first, so the source chooser is shown before its 相册 button
        // is looked for.
        idle();
        button(screen.getWindow().getDecorView(), "相册").performClick();
        // The gallery pick is answered with the temp file's URI. The crop page opened next is
        // answered with the same file's path under the path extra.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
        ((EditText) screen.findViewById(R.id.et_task_title)).setText("练字打卡任务");
        ((EditText) screen.findViewById(R.id.et_task_theme)).setText("每天练字半小时");
        View step = ((ViewGroup) screen.findViewById(R.id.ll_task_link)).getChildAt(0);
        step.findViewById(R.id.tv_word).performClick();
        ((EditText) step.findViewById(R.id.et_content)).setText("写十个字");
        ((RadioButton) step.findViewById(R.id.rb_article)).setChecked(true);
        // sent first without an age group, then again once one is chosen
        screen.findViewById(R.id.btn_submit).performClick();
        ((CheckBox) screen.findViewById(R.id.cb_1)).setChecked(true);
        ((RatingBar) screen.findViewById(R.id.rb_1)).setRating(3);
        // This second submit, with an age group and rating set, is the one whose task post must
        // carry the picture in its image part.
        screen.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request task = awaitRequest("clubs/addClubsTask.do");
        assertTrue(task.params.toString(), task.files.containsKey("image"));
    }

    @Test
    public void aStepWithAChosenVideoIsUploadedAndPublished() throws Exception {
        CreateTaskActivity screen = openIt();
        ((EditText) screen.findViewById(R.id.et_task_title)).setText("练字打卡任务");
        ((EditText) screen.findViewById(R.id.et_task_theme)).setText("每天练字半小时");
        ((CheckBox) screen.findViewById(R.id.cb_1)).setChecked(true);
        ((RatingBar) screen.findViewById(R.id.rb_1)).setRating(3);
        View step = ((ViewGroup) screen.findViewById(R.id.ll_task_link)).getChildAt(0);
        new File(Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY).mkdirs(); // as the login screens make it
        File video = File.createTempFile("lesson", ".mp4");
        Files.write(video.toPath(), new byte[] {7, 8, 9});
        // Robolectric's retriever knows only registered metadata and frames. The clip is
        // registered as 60,000 ms long and 320×240, with a frame at 30,000,000 µs, which is 30 s.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 30000000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        step.findViewById(R.id.iv_upload_video).performClick();
        idle();
        // The picker button's label is built from the task_video_rule string, so the test builds
        // the same text to find it.
        button(screen.getWindow().getDecorView(), "选择视频(" + screen.getString(R.string.task_video_rule) + ")").performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // Choosing the video triggers the getAppVideoSign request, answered with the vediosign v1,
        // before anything is submitted.
        awaitRequest("common/getAppVideoSign.do");
        ((EditText) step.findViewById(R.id.et_content)).setText("录一段写字的视频");
        ((RadioButton) step.findViewById(R.id.rb_video)).setChecked(true);

        screen.findViewById(R.id.btn_submit).performClick();
        // A video step goes to addClubstasklinkvideo.do instead of the text link path, with the
        // same task id 12.
        BackendServer.Request link = awaitRequest("clubs/addClubstasklinkvideo.do");
        assertEquals("12", link.params.get("taskid"));
        // Exactly one file reaches the upload store, and the step's videourl must be that upload's
        // key.
        assertEquals(1, server.uploads().size());
        assertEquals(server.uploads().keySet().iterator().next(), link.params.get("videourl"));
        await("the screen closes", screen::isFinishing);
        assertEquals("上传成功", latestToast());
    }
}
