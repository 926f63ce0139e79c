/*
 * Feeds pictures into the scan screen through its album button and checks what happens after
 * decoding. picked compresses a bitmap to PNG and registers the bytes under a content URI so the
 * screen can read them back. pickFromAlbum logs in, presses the right button, checks that a pick
 * intent was started and returns the picture as that intent's result. One test draws a QR code
 * whose text must reach the login confirmation; the other uses a blank picture and expects a
 * toast.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class ScanTest extends AppTestCase {

    private Intent picked(Bitmap picture) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the drawn black and white modules survive compression and decode
        // exactly.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The shadow content resolver serves this stream to whoever opens the URI. The URI only
        // has to match the one returned in the result intent.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(uri);
    }

    private ScanActivity pickFromAlbum(Bitmap picture) {
        login("7");
        ScanActivity screen = open(ScanActivity.class, (android.os.Bundle) null);
        screen.findViewById(R.id.btn_right).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked(picture));
        return screen;
    }

    @Test
    public void aLoginCodeFromTheAlbumOpensTheLoginConfirmation() throws Exception {
        // The encoded text is what the confirmation must receive as auth, so it can be compared
        // end to end.
        BitMatrix m = new QRCodeWriter().encode("pc-auth-42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap code = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Each true cell of the BitMatrix becomes a black pixel and each false cell a
                // white one, copying the 200 by 200 matrix one pixel per cell.
                code.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ScanActivity screen = pickFromAlbum(code);

        Intent next = nextStarted(screen);
        assertEquals(ErWeiMaLoginSureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pc-auth-42", next.getBundleExtra("initValues").getString("auth"));
        // A decoded code finishes the scan screen, whereas the blank picture below leaves it open.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPictureWithoutACodeIsReported() throws Exception {
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ScanActivity screen = pickFromAlbum(blank);

        assertEquals("未识别到二维码", latestToast());
        assertTrue(!screen.isFinishing());
    }
}
