/*
 * Robolectric test of the 发布问答/经验 form: it picks two images through the album and crop pages,
 * fills in the title and body, and publishes. The upload token reply lets each picture go to the
 * upload stub. The check is that both images are uploaded and both are listed in the publish
 * request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import standin.BackendServer;

/** 发布问答/经验 (opened from the answers list): a question with pictures. */
public class PublishQaAndExperienceTest extends AppTestCase {

    /**
     * The only canned reply is the upload token, "t1".
     */
    @Override
    protected String records() {
        return "{\"token\": {\"upload_token\": \"t1\"}}";
    }

    /** Taps an image slot, picks the file from the album and keeps the crop as it is. */
    private void pickImage(PublishQaAndExperienceActivity2 form, int slot, File image) {
        // Tapping the slot opens a choice sheet, and idle() lets it show before the option with id
        // 101 is found.
        form.findViewById(slot).performClick();
        idle();
        // the sheet's first option, 相册
        form.findViewById(101).performClick();
        // The album result returns the file as a URI. The form then starts the crop page, and
        // nextStarted picks up that crop page.
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = nextStarted(form);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop result hands back the same file's path, so the picture stays uncropped.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", image.getPath()));
    }

    @Test
    public void everyChosenImageIsPublished() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        // frompage 1 stands for the answers list as the caller.
        values.putInt("frompage", 1);
        PublishQaAndExperienceActivity2 form = open(PublishQaAndExperienceActivity2.class, values);
        // The two temp files hold different bytes, so they are two distinct uploads.
        File first = File.createTempFile("question", ".png");
        Files.write(first.toPath(), new byte[] {1, 2, 3});
        File second = File.createTempFile("question", ".png");
        Files.write(second.toPath(), new byte[] {4, 5, 6});

        pickImage(form, R.id.iv_publish_icon, first);
        pickImage(form, R.id.iv_publish_icon1, second);
        ((EditText) form.findViewById(R.id.et_publish_title)).setText("孩子怕黑怎么办");
        ((EditText) form.findViewById(R.id.et_publish_content)).setText("四岁了");
        // The title bar's right button publishes the form.
        form.findViewById(R.id.btn_right).performClick();

        BackendServer.Request sent = awaitRequest("raiders/addRaiders.do");
        // One upload per chosen image.
        assertEquals(2, server.uploads().size());
        // raidersIcons is sent as a JSON array string, with one entry per uploaded image.
        JSONArray icons = new JSONArray(sent.params.get("raidersIcons"));
        assertEquals(2, icons.length());
        await("the publish", () -> "发布成功".equals(latestToast()));
    }
}
