/*
 * Walks the honor-upload form from opening to submit. openAndPickTheDay logs in, runs the download
 * service the screen starts to fetch the ability tags, waits for both tags, then confirms the time
 * popup. The tests then choose a level, a tag, a name, a description and a gallery picture. On
 * submit the picture is uploaded first, counted by server.uploads, and add_offline_honor carries
 * the fields and the picture key. A missing tag stops submit with a toast, a picture that failed
 * to upload is still sent on the next submit, and a gallery result with no file path adds nothing.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 上传荣誉（我的荣誉/能力清单里点上传进入）：填好时间、等级、能力标签、名称、介绍和一张图，图传七牛后交荣誉；没选标签时提示。 */
public class UpLoadHonorTest extends AppTestCase {

    /**
     * token supplies the upload token; the label dictionary holds tags 1 绘画 and 2 演讲, nested under
     * Rows, llst and properties.
     */
    @Override
    protected String records() {
        return "{\"token\": {\"upload_token\": \"t1\"}, \"common/findLabeldictionary.do\": {\"Rows\": [{\"llst\": ["
                + "{\"properties\": {\"id\": \"1\", \"label_name\": \"绘画\"}}, {\"properties\": {\"id\": \"2\", \"label_name\": \"演讲\"}}]}]}}";
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, or null; used
     * for popup and chooser buttons found by label.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 打开上传页，等能力标签下载好，再选定时间（默认当天）。 */
    private UpLoadHonorActivity openAndPickTheDay() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("hisUcode", "u7");
        final UpLoadHonorActivity screen = open(UpLoadHonorActivity.class, b);
        // 本地没有能力标签：页面启动了下载服务，这里以页面的 intent 运行它
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        final ViewGroup tags = (ViewGroup) screen.findViewById(R.id.UpLoadHonorActivity_NoScrollGridView);
        // Two children means both downloaded tags are drawn in the grid.
        await("the downloaded tags", () -> tags.getChildCount() == 2);

        screen.findViewById(R.id.UpLoadHonorActivity_layoutTime).performClick();
        // Confirming the date popup without changing it leaves the time field holding the default
        // day.
        withText(shadowOf(app).getLatestPopupWindow().getContentView(), "确定").performClick();
        return screen;
    }

    @Test
    public void aFilledHonorIsUploadedWithItsPicture() throws Exception {
        final UpLoadHonorActivity screen = openAndPickTheDay();
        final ViewGroup tags = (ViewGroup) screen.findViewById(R.id.UpLoadHonorActivity_NoScrollGridView);
        // The day is read back so the request's honor_get_time can be compared with whatever the
        // popup set.
        String day = ((TextView) screen.findViewById(R.id.UpLoadHonorActivity_Time)).getText().toString();
        // Pressing btn3 leads to level 2 in the request checked below.
        screen.findViewById(R.id.UpLoadHonorActivity_btn3).performClick();
        // Submitting before any tag is chosen stops with a toast.
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请添加能力标签", latestToast());

        // Child 1 is the second tag, id 2 演讲, which becomes ability_id and ability_label.
        tags.getChildAt(1).findViewById(R.id.textview_item_btn).performClick();
        ((EditText) screen.findViewById(R.id.et_honor_name)).setText("市演讲比赛一等奖");
        ((EditText) screen.findViewById(R.id.et_content_honor)).setText("代表学校参赛");

        File picture = File.createTempFile("honor", ".png");
        // Three bytes are enough for the file to exist and be read.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        ViewGroup strip = (ViewGroup) screen.findViewById(R.id.taskIcons_stateLL);
        // The strip's first icon opens the picture chooser; idle lets the chooser appear before 相册
        // is searched for.
        strip.getChildAt(0).findViewById(R.id.iv_icon).performClick();
        idle();
        withText(screen.getWindow().getDecorView(), "相册").performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file's Uri is returned as the pick result, and the strip grows from one child to
        // two.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(2, strip.getChildCount());

        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=honor&m=add_offline_honor");
        assertEquals("u7", sent.params.get("ucode"));
        assertEquals("市演讲比赛一等奖", sent.params.get("name"));
        assertEquals("代表学校参赛", sent.params.get("descript"));
        assertEquals("2", sent.params.get("ability_id"));
        assertEquals("演讲", sent.params.get("ability_label"));
        assertEquals("2", sent.params.get("level"));
        assertEquals(day, sent.params.get("honor_get_time"));
        // icons holds the key of the uploaded picture, which contains android_.
        assertTrue(sent.params.get("icons"), sent.params.get("icons").contains("android_"));
        // Exactly one file reached the upload endpoint before the honor was sent.
        assertEquals(1, server.uploads().size());
        await("the upload notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("上传成功", latestToast());
        // The screen finishes with result code 4098 for its caller.
        assertEquals(4098, shadowOf(screen).getResultCode());
    }

    @Test
    public void aPictureWhoseUploadFailedIsSentOnTheNextSubmit() throws Exception {
        final UpLoadHonorActivity screen = openAndPickTheDay();
        final ViewGroup tags = (ViewGroup) screen.findViewById(R.id.UpLoadHonorActivity_NoScrollGridView);
        screen.findViewById(R.id.UpLoadHonorActivity_btn1).performClick();
        tags.getChildAt(0).findViewById(R.id.textview_item_btn).performClick();
        ((EditText) screen.findViewById(R.id.et_honor_name)).setText("绘画比赛三等奖");
        ((EditText) screen.findViewById(R.id.et_content_honor)).setText("校内比赛");
        File picture = File.createTempFile("honor", ".png");
        ((ViewGroup) screen.findViewById(R.id.taskIcons_stateLL)).getChildAt(0).findViewById(R.id.iv_icon).performClick();
        idle();
        withText(screen.getWindow().getDecorView(), "相册").performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // 第一次上传失败（图片一时读不到），图片还在，再提交时照样上传
        picture.delete();
        screen.findViewById(R.id.btn_right).performClick();
        await("the failed upload", () -> "网络不给力啊！".equals(latestToast()));
        // The file is restored and submit pressed again; one upload in total shows that the failed
        // try stored nothing on the server.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        screen.findViewById(R.id.btn_right).performClick();
        await("the honor", screen::isFinishing);
        assertEquals(1, server.uploads().size());
    }

    @Test
    public void aPictureTheGalleryGivesNoPathForAddsNothing() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("hisUcode", "u7");
        UpLoadHonorActivity screen = open(UpLoadHonorActivity.class, b);
        // An empty cursor makes resolving the content Uri yield no file path.
        shadowOf(screen.getContentResolver()).setCursor(new RoboCursor());
        ViewGroup strip = (ViewGroup) screen.findViewById(R.id.taskIcons_stateLL);
        strip.getChildAt(0).findViewById(R.id.iv_icon).performClick();
        idle();
        withText(screen.getWindow().getDecorView(), "相册").performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        // The strip still has one child, so no picture was added.
        assertEquals(1, strip.getChildCount());
    }
}
