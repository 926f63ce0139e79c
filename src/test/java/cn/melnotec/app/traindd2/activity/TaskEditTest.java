/*
 * Tests the task edit screen, which openTask() opens for task 31 before waiting for the task info
 * request. The tests cover saving a changed title together with the loaded stage and difficulty,
 * and saving a task with no links, which closes the screen. They also cover sending a newly picked
 * picture as an image file, and swapping the first link's paper for a chosen video that is
 * uploaded and referenced by videourl. Two tests rebuild the server records by cutting and
 * extending the records() string.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.Constant;
import standin.BackendServer;

/** 编辑任务（我发布的任务点"编辑"进入）：载入原任务，改了标题后保存到服务器。 */
public class TaskEditTest extends AppTestCase {

    @Override
    protected String records() {
        // One task row with its properties and one link, 52. Other tests cut or extend this string
        // by character position, so its closing characters must stay exactly as they are.
        return "{\"clubs/findClubstaskInfo.do\": {\"Total\": \"1\", \"Rows\": [{\"taskiconlst\": [],"
                + " \"tasklst\": [{\"properties\": {\"id\": \"31\", \"title\": \"每日练字打卡\", \"content\": \"连续七天练字\","
                + " \"days\": \"7\", \"stage\": \"2\", \"nandu\": \"3\", \"categoryccode\": \"c9\", \"categorypcode\": \"p1\","
                + " \"categorynames\": \"硬笔\"}}],"
                + " \"tasklinklst\": [{\"properties\": {\"id\": \"52\", \"taskid\": \"31\", \"name\": \"第一天\","
                + " \"descript\": \"写一页字帖\", \"linktype\": \"4\", \"upstyle\": \"3\", \"status\": \"0\"}}]}]}}";
    }

    /** 以任务 31 打开编辑页（硬笔分类），等它载入原任务。 */
    private TaskEditActivity openTask() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("taskid", "31");
        b.putString("isshow", "0");
        b.putString("ccode", "c9");
        b.putString("cnames", "硬笔");
        TaskEditActivity screen = open(TaskEditActivity.class, b);
        // Returning once the request is seen does not mean the fields are filled, so callers await
        // the title before reading them.
        awaitRequest("clubs/findClubstaskInfo.do");
        return screen;
    }

    @Test
    public void theLoadedTaskIsSavedWithTheNewTitle() throws Exception {
        TaskEditActivity screen = openTask();
        EditText title = (EditText) screen.findViewById(R.id.et_task_title);
        await("the task", () -> "每日练字打卡".equals(title.getText().toString()));
        assertEquals("连续七天练字", ((EditText) screen.findViewById(R.id.et_task_theme)).getText().toString());

        title.setText("每日练字打卡第二期");
        screen.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request sent = awaitRequest("clubs/updateClubstask.do");
        assertEquals("31", sent.params.get("taskid"));
        assertEquals("每日练字打卡第二期", sent.params.get("title"));
        // Stage and difficulty were never edited, so 2 and 3 come from the loaded task, which
        // shows the save keeps loaded fields.
        assertEquals("2", sent.params.get("stage"));
        assertEquals("3", sent.params.get("nandu"));
    }

    @Test
    public void aTaskWithoutLinksIsSavedAndTheScreenCloses() throws Exception {
        // The server is swapped before the screen opens, so the task info answer already has no
        // links.
        server.stop();
        // The cut runs from link 52's opening bracket up to the last four characters, so for this
        // string it spans the whole link array, brackets included, and leaves the closing row,
        // Rows and outer braces in place.
        String links = records().substring(records().indexOf("[{\"properties\": {\"id\": \"52\""), records().length() - 4);
        // The cut link array becomes [], and a clubs entry holding a record with taskid 31 is put
        // in front of the answers.
        server = BackendServer.start(records().replace(links, "[]").replace("{\"clubs/", "{\"clubs\": [{\"taskid\": \"31\"}], \"clubs/"));
        TaskEditActivity screen = openTask();
        ((EditText) screen.findViewById(R.id.et_task_title)).setText("每日练字打卡");
        ((EditText) screen.findViewById(R.id.et_task_theme)).setText("连续七天练字");
        ((CheckBox) screen.findViewById(R.id.cb_2)).setChecked(true);
        ((RatingBar) screen.findViewById(R.id.rb_2)).setRating(3);
        // The title, theme, checkbox cb_2 and rating rb_2 are set by hand first, so the saved
        // values do not depend on what the loaded task put in those fields.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("31", awaitRequest("clubs/updateClubstask.do").params.get("taskid"));
        await("the screen closes", () -> screen.isFinishing());
        assertEquals("上传成功", latestToast());
    }

    @Test
    public void aNewlyChosenPictureIsSentWithTheTask() throws Exception {
        TaskEditActivity screen = openTask();
        await("the task", () -> "每日练字打卡".equals(((EditText) screen.findViewById(R.id.et_task_title)).getText().toString()));
        File picture = File.createTempFile("task", ".png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        screen.findViewById(R.id.iv_upload_pic).performClick();
        idle();
        button(screen.getWindow().getDecorView(), "相册").performClick();
        // The album button starts a picker whose result, the file's URI, makes the screen start a
        // second activity. That activity is answered with the file path under the path extra.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
        screen.findViewById(R.id.btn_submit).performClick();
        // The picture must travel as a multipart file named image, not as a form parameter.
        assertTrue(awaitRequest("clubs/updateClubstask.do").files.containsKey("image"));
    }

    /**
     * Searches the views depth-first and returns the first Button whose text starts with prefix,
     * or null when none matches.
     */
    private static Button button(View v, String prefix) {
        if (v instanceof Button && ((Button) v).getText().toString().startsWith(prefix)) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), prefix);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void aLinkWithAChosenVideoIsUploadedAndTheNextLinkIsSent() throws Exception {
        server.stop();
        // substring(1, length - 5) drops the leading brace and the final five characters, leaving
        // the text to end just after link 52 closes. Link 53 is then appended to the same array,
        // and the string closes it again.
        server = BackendServer.start("{\"clubs\": [{\"taskid\": \"31\"}],"
                + " \"common/getAppVideoSign.do\": {\"Total\": \"1\", \"Rows\": [{\"vediosign\": \"v1\"}]}, "
                + records().substring(1, records().length() - 5)
                + ", {\"properties\": {\"id\": \"53\", \"taskid\": \"31\", \"name\": \"第二天\","
                + " \"descript\": \"写一段心得\", \"linktype\": \"6\", \"upstyle\": \"4\", \"status\": \"0\"}}]}]}}");
        TaskEditActivity screen = openTask();
        await("the task", () -> "每日练字打卡".equals(((EditText) screen.findViewById(R.id.et_task_title)).getText().toString()));

        // 第一个环节换掉试卷，选一段一分钟的视频
        View first = ((ViewGroup) screen.findViewById(R.id.ll_task_link)).getChildAt(0);
        first.findViewById(R.id.btn_delete_paper).performClick();
        new File(Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY).mkdirs(); // as the login screens make it
        File video = File.createTempFile("lesson", ".mp4");
        Files.write(video.toPath(), new byte[] {7, 8, 9});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // The width and height are given so the retriever reports 320 by 240 for this file.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // The frame time is in microseconds, so 30000000 is 30 s, the middle of the 60 s clip, and
        // a 320 by 240 bitmap is returned for it.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 30000000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        first.findViewById(R.id.iv_upload_video).performClick();
        idle();
        button(screen.getWindow().getDecorView(), "选择视频").performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // Choosing the video sends the video signature request, which the added record answers
        // with v1.
        awaitRequest("common/getAppVideoSign.do");

        screen.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request sent = awaitRequest("clubs/updateClubstasklinkvideo.do");
        assertEquals("52", sent.params.get("linkid"));
        // Exactly one upload must reach the server, and its key must be the link update's
        // videourl, which ties link 52 to the uploaded file.
        assertEquals(1, server.uploads().size());
        assertEquals(server.uploads().keySet().iterator().next(), sent.params.get("videourl"));
        // Link 53 has no video chosen, so it goes through the plain link update rather than the
        // video one.
        assertEquals("53", awaitRequest("clubs/updateClubstasklink.do").params.get("linkid"));
        await("the screen closes", () -> screen.isFinishing());
        assertEquals("上传成功", latestToast());
    }
}
