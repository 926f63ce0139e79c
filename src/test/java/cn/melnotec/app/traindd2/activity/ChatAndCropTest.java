/*
 * Covers two independent screens, each started through an explicit intent. The chat screen must
 * take its title from the to_nickname extra and host a fragment in its container. The crop screen
 * is given a real picture written to the cache directory. Pressing its right button must finish it
 * with RESULT_OK and a path extra naming an existing file.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.corppicture.CropImageActivity;

/** 聊天页的标题是对方的昵称；裁剪图片页把裁好的图存下并交回路径。 */
public class ChatAndCropTest extends AppTestCase {

    @Test
    public void theChatIsTitledWithThePartnersNickname() {
        login("7").setUcode("u7");
        // The extras go on the Intent itself here, not into an initValues bundle.
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("userId", "u9");
        intent.putExtra("to_nickname", "小李");
        ChatActivity screen = open(ChatActivity.class, intent);
        assertEquals("小李", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) != null);
    }

    @Test
    public void theCroppedPictureIsSavedAndHandedBack() throws Exception {
        File picture = new File(app.getCacheDir(), "photo.png");
        // A blank 200 by 100 RGB image is written as PNG with ImageIO, so the crop screen has a
        // decodable file to load.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent intent = new Intent(app, CropImageActivity.class);
        intent.putExtra("path", picture.getAbsolutePath());
        CropImageActivity screen = open(CropImageActivity.class, intent);
        screen.findViewById(R.id.btn_right).performClick();
        // Saving can complete after the click returns, so the test waits for isFinishing before it
        // reads the result.
        await("the crop is saved", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(new File(shadowOf(screen).getResultIntent().getStringExtra("path")).isFile());
    }
}
