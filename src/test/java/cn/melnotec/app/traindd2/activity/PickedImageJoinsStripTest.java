/*
 * Drives the album pick on two screens and checks that the returned picture adds a tile to the
 * image strip. pickFromAlbum taps the strip's only tile, clicks the "相册" button and returns the
 * ACTION_PICK intent the screen started. Each test then answers that intent with a temporary
 * file's Uri. The RiZhi screen adds the tile as soon as the pick result arrives. The XiaoZhao
 * screen first starts CropImageActivity with the picked path, and the strip grows from 1 to 2 only
 * after the crop result comes back with a "path" extra.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.corppicture.CropImageActivity;

/** 周期奖励日志提交、智能校招发布：两页能做的只有加图，点添加选“相册”，选回的图进图片栏。 */
public class PickedImageJoinsStripTest extends AppTestCase {

    /**
     * Searches the view tree depth-first for the first Button whose text equals text exactly. It
     * returns null when nothing matches, so a caller that clicks the result fails with a
     * NullPointerException rather than an assertion message.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Taps the add tile, picks 相册 and hands back the intent the screen started. */
    private Intent pickFromAlbum(Activity screen) {
        // The strip must start with exactly one child, the add tile; both tests later expect 2
        // once a picture has joined.
        ViewGroup strip = (ViewGroup) screen.findViewById(R.id.taskIcons_stateLL);
        assertEquals(1, strip.getChildCount());
        strip.getChildAt(0).findViewById(R.id.iv_icon).performClick();
        idle();
        button(screen.getWindow().getDecorView(), "相册").performClick();
        // getNextStartedActivity hands back the intent the "相册" click started, which must be a
        // pick for any image type.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        return pick;
    }

    /**
     * The file holds three arbitrary bytes and is not a real PNG image; the screens only receive
     * its Uri or its path.
     */
    private static Uri picture() throws Exception {
        File photo = File.createTempFile("pick", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        return Uri.fromFile(photo);
    }

    @Test
    public void aPickedPictureJoinsTheRiZhiStrip() throws Exception {
        login("7");
        ZhouQiRewardRiZhiSubmitActivity screen = open(ZhouQiRewardRiZhiSubmitActivity.class, (Bundle) null);
        Intent pick = pickFromAlbum(screen);
        // Delivering the result against the pick intent routes it to the request that started the
        // pick, with the file Uri as data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.taskIcons_stateLL)).getChildCount());
    }

    @Test
    public void aPickedAndCroppedPictureJoinsTheXiaoZhaoStrip() throws Exception {
        login("7");
        ZhiNengXiaoZhaoPublishActivity screen = open(ZhiNengXiaoZhaoPublishActivity.class, (Bundle) null);
        Intent pick = pickFromAlbum(screen);
        Uri photo = picture();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // On this screen the pick result does not add a tile; it starts the crop screen, passing
        // the picked file's path in the "path" extra.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getPath(), crop.getStringExtra("path"));
        // Only the crop result, which carries the same path back, makes the strip grow to two
        // children.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.taskIcons_stateLL)).getChildCount());
    }
}
