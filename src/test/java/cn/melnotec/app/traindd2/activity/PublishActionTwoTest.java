/*
 * Walks the second activity publisher from empty to published. Without a theme picture it refuses.
 * The theme picture and one step are then delivered through onActivityResult by reflection and the
 * text fields are filled. Submitting uploads the picture and calls add_act. The new activity id
 * from the reply goes to the detail screen the publisher starts as it finishes.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import cn.melnotec.app.entiy.ActionItemEntity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 发布活动（第二版）：主题图、标题、时间、地址、内容、标签齐了，上传主题图后发布，再进新活动的详情。 */
public class PublishActionTwoTest extends AppTestCase {

    @Override
    protected String records() {
        // token answers with an upload_token, and add_act answers with the new ACTIVITY_ID 77 that
        // is checked at the end.
        return "{\"token\": {\"upload_token\": \"t1\"}, \"index.php?c=acts&m=add_act\": {\"ACTIVITY_ID\": \"77\"}}";
    }

    @Test
    public void aCompleteActionIsPublishedAndItsDetailOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("clubId", "4");
        PublishActionActivityTwo screen = open(PublishActionActivityTwo.class, b);
        // The first submit runs before any picture exists, so the theme picture check fires.
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请你选择一张主题图", latestToast());

        // onActivityResult is protected on Activity, so reflection is used to deliver results
        // without running the cropper or content screens.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // The file holds three bytes; what the flow uses is the path passed back.
        File photo = File.createTempFile("theme", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // the cropper (request 6) hands back the theme picture
        result.invoke(screen, 6, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        // the content screen (request 7) hands back one step, result code 11
        ActionItemEntity step = new ActionItemEntity();
        step.setContent("集合签到");
        step.setImglist(new ArrayList<String>());
        result.invoke(screen, 7, 11, new Intent().putExtra("content_item", step));
        ((EditText) screen.findViewById(R.id.et_publish_title)).setText("周末读书会");
        ((TextView) screen.findViewById(R.id.tv_action_start)).setText("2026-12-20 09:00");
        ((TextView) screen.findViewById(R.id.tv_action_stop)).setText("2026-12-20 12:00");
        ((EditText) screen.findViewById(R.id.et_publish_address)).setText("校图书馆");
        ((TextView) screen.findViewById(R.id.tv_action_tag)).setText("沟通能力");
        // Advancing the main looper a second lets work queued by the results and text changes run
        // before the submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=acts&m=add_act");
        assertEquals("周末读书会", sent.params.get("title"));
        assertEquals("4", sent.params.get("clubs_id"));
        assertEquals("校图书馆", sent.params.get("address"));
        // The one step delivered earlier becomes a one-element JSON array of step texts.
        assertEquals("[\"集合签到\"]", sent.params.get("desc_writing"));
        // The icon field carries a name containing android_ rather than being compared to the temp
        // file's path.
        assertTrue(sent.params.get("icon"), sent.params.get("icon").contains("android_"));
        // Exactly one upload happens, the theme picture, because the step's image list is empty.
        assertEquals(1, server.uploads().size());
        // The publisher finishes only after the add_act reply, so this is polled.
        await("the detail", () -> screen.isFinishing());
        Intent next = nextStarted(screen);
        assertEquals(ActionDetail3.class.getName(), next.getComponent().getClassName());
        // The id from the add_act reply, not anything typed, becomes the detail screen's
        // activitieid.
        assertEquals("77", next.getBundleExtra("initValues").getString("activitieid"));
    }
}
