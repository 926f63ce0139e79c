/*
 * Checks the material sign-off screen reached from a scholarship detail. A photo handed back to
 * the screen is uploaded and submitted with the coupon id, and submitting without a photo is
 * refused. records() provides an upload token and an empty reply for edit_material_received.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 签收物料（奖学金详情的“签收物料”进入）：拍下签收照片上传并提交；没照片不提交。 */
public class SignReceiveMaterialTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"token\": {\"upload_token\": \"t1\"}, \"index.php?c=coupons&m=edit_material_received\": {}}";
    }

    /**
     * Both tests start logged in as u7 on the screen for couponsid 21.
     */
    private SignReceiveMaterialActivity openForCoupon() {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("couponsid", "21");
        return open(SignReceiveMaterialActivity.class, values);
    }

    @Test
    public void theSignedPhotoIsUploadedAndSubmitted() throws Exception {
        SignReceiveMaterialActivity screen = openForCoupon();
        // The photo is a real temp file with three bytes, so the upload has a file to read.
        File photo = File.createTempFile("signed", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // the cropper hands back the chosen photo
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(screen, 3, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));

        screen.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=coupons&m=edit_material_received");
        assertEquals("21", sent.params.get("couponsid"));
        // receivePhotos holds a name containing android_, and exactly one upload was made for the
        // one photo.
        assertTrue(sent.params.get("receivePhotos"), sent.params.get("receivePhotos").contains("android_"));
        assertEquals(1, server.uploads().size());
        await("the reply", () -> screen.isFinishing());
        // On success, the screen finishes with result code 4102 for its caller.
        assertEquals(4102, shadowOf(screen).getResultCode());
    }

    @Test
    public void withoutAPhotoNothingIsSubmitted() {
        SignReceiveMaterialActivity screen = openForCoupon();
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请添加照片", latestToast());
        // Not even the upload token is asked for: the server sees no request at all.
        assertTrue(server.requests().isEmpty());
    }
}
