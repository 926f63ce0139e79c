/*
 * Covers one order step from its shown requirement to a handed-in work. The first test opens the
 * order detail with a Coupon and waits for the step list. The step's CONTENT is itself a JSON
 * string whose content and num fill the requirement texts, and the upload button leads to the
 * picture screen. The second test opens that picture screen directly with the same step values,
 * checks that submitting without a photo is refused, then feeds a photo through onActivityResult.
 * It then checks the single upload and the add_work request. The token record answers the upload's
 * token request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 订单详情（工作台、订单进度进入）：当前步骤的要求与按钮；上传图片一步把照片上传后提交作品。 */
public class SceneExperienceDetailTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=get_reward_condition_two\": {\"conditionList\": [{\"guanka\": \"1\", \"status\": \"0\","
                + " \"audit\": \"0\", \"ID\": \"2\", \"COUPONS_ID\": \"5\","
                + " \"CONTENT\": \"{\\\"type\\\": 1, \\\"num\\\": 1, \\\"content\\\": \\\"拍一张门店照片\\\"}\"}]},"
                + " \"token\": {\"upload_token\": \"t1\"}}";
    }

    @Test
    public void theStepsRequirementIsShownAndItsUploadOpens() throws Exception {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("5");
        coupon.setCategorypcode("108700");
        coupon.setClubsid(3);
        Bundle values = new Bundle();
        values.putSerializable("couponDetail", coupon);
        Scene_experience_detail screen = open(Scene_experience_detail.class, values);
        assertEquals("5", awaitRequest("index.php?c=coupons&m=get_reward_condition_two").query.get("coupons_id"));
        TextView require = (TextView) screen.findViewById(R.id.tv_require);
        // The requirement text appears only after the reply is parsed, so it is polled rather than
        // read at once.
        await("the step", () -> "拍一张门店照片".equals(require.getText().toString()));
        // The 1 in this sentence is the num from the nested content.
        assertEquals("此步骤要求您上传图片1张", ((TextView) screen.findViewById(R.id.tv_request)).getText().toString());

        Button upload = (Button) screen.findViewById(R.id.button_upload);
        assertEquals("上传图片", upload.getText().toString());
        upload.performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianRewardUpLoadPictures.class.getName(), next.getComponent().getClassName());
        Bundle step = next.getBundleExtra("initValues");
        // condition_id is the step's ID 2, not its COUPONS_ID 5, and icons_num is the nested num,
        // the number of pictures required.
        assertEquals("2", step.getString("condition_id"));
        assertEquals(1, step.getInt("icons_num"));
    }

    @Test
    public void aPhotoIsUploadedAndTheEntryHandedIn() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("couponsid", "5");
        // These extras repeat what the detail screen passes on, so the upload screen can be tested
        // without opening the detail first.
        values.putString("condition_id", "2");
        values.putString("guanka", "1");
        values.putString("clubsid", "3");
        values.putInt("icons_num", 1);
        ShiJianRewardUpLoadPictures screen = open(ShiJianRewardUpLoadPictures.class, values);
        File photo = File.createTempFile("shop", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // onActivityResult is protected on Activity, so it is reached by reflection to hand back a
        // cropped photo without running a cropper.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        ((EditText) screen.findViewById(R.id.et_content)).setText("门店照片");
        screen.findViewById(R.id.btn_submit).performClick();
        // With icons_num 1 and no photo yet, submit is refused with this toast before anything is
        // sent.
        assertEquals("需要上传1张图片", latestToast());

        // the cropper (request 3) hands back the chosen photo
        result.invoke(screen, 3, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        // Idling the main looper for a second lets any work the result posts to the main thread
        // run before submit is pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=works&m=add_work");
        assertEquals("门店照片", sent.params.get("content"));
        assertEquals("2", sent.params.get("condition_id"));
        assertEquals("12", sent.params.get("type"));
        // icons must contain the uploaded file's name with android_ in it, and exactly one upload
        // must have reached the server for the one photo.
        assertTrue(sent.params.get("icons"), sent.params.get("icons").contains("android_"));
        assertEquals(1, server.uploads().size());
        await("the reply", () -> screen.isFinishing());
        assertEquals("提交成功！", latestToast());
    }
}
