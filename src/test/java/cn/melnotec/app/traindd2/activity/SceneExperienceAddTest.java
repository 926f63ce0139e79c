/*
 * Checks that the add button on the scene-experience screen starts an image pick, and that
 * returning a picked file's URI adds one entry to the picture grid.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 添加现场体验的图片：“添加”打开相册，选回的图片进网格。 */
public class SceneExperienceAddTest extends AppTestCase {

    @Test
    public void aPickedPictureJoinsTheGrid() throws Exception {
        login("7");
        Scene_experience_add screen = open(Scene_experience_add.class, (Bundle) null);
        screen.findViewById(R.id.imageview_add).performClick();
        // The pick is started for a result, so it is read from the for-result queue. It must ask
        // for any image type.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        File photo = File.createTempFile("scene", ".png");
        // The file only has to exist; its three bytes are not a real image, and the test checks
        // nothing but the grid's count.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        GridView grid = (GridView) screen.findViewById(R.id.NoScrollGridView);
        // The grid starts with no pictures, so one picked file gives a count of exactly 1.
        assertEquals(1, grid.getAdapter().getCount());
    }
}
