/*
 * Tests the two entry screens for a challenge step, each opened with the bundle that step()
 * builds. A text entry posts add_work with the content, coupon id and condition id, then closes. A
 * video entry without a video is refused before any request goes out. Two longer tests pick a
 * video through the chooser and then show that a submission still goes in after the first upload
 * was cancelled from its progress dialog. They also cover a token request that failed twice, once
 * with an empty answer and once with no server at all.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Handing in an entry for a step of a practice challenge (the challenge detail opens these screens). */
public class ShiJianRewardTest extends AppTestCase {

    @Override
    protected String records() {
        // Only the upload token path is answered here. The token failure test swaps these records
        // for an empty set and later restarts the server with them again.
        return "{\"token\": {\"upload_transcoding_token\": \"t2\"}}";
    }

    /** What the challenge detail puts under "initValues" for its current step. */
    private Bundle step() {
        // Logging in happens while the bundle is built, so every test that calls step() runs as
        // user 7 without setting a ucode.
        login("7");
        Bundle b = new Bundle();
        b.putString("couponsid", "5");
        b.putString("condition_id", "2");
        b.putString("guanka", "1");
        b.putString("categorypcode", "101");
        b.putString("categoryccode", "101001");
        b.putString("clubsid", "3");
        return b;
    }

    @Test
    public void aWrittenEntryIsHandedIn() throws Exception {
        ShiJianRewardUpLoadContent screen = open(ShiJianRewardUpLoadContent.class, step());
        ((EditText) screen.findViewById(R.id.et_content)).setText("我的心得");
        screen.findViewById(R.id.btn_submit).performClick();

        BackendServer.Request sent = awaitRequest("index.php?c=works&m=add_work");
        assertEquals("我的心得", sent.params.get("content"));
        assertEquals("5", sent.params.get("coupons_id"));
        assertEquals("2", sent.params.get("condition_id"));
        // The bundle carries no type key, so the 6 sent here comes from the text entry screen
        // itself.
        assertEquals("6", sent.params.get("type"));
        assertEquals("提交成功！", latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aVideoEntryWithoutAVideoIsRefused() {
        ShiJianRewardUpLoadVedio screen = open(ShiJianRewardUpLoadVedio.class, step());
        ((EditText) screen.findViewById(R.id.et_content)).setText("我的心得");
        screen.findViewById(R.id.btn_submit).performClick();

        assertEquals("请您上传视频", latestToast());
        // An empty request log shows the refusal happened on the screen, before even the token
        // request.
        assertTrue(server.requests().isEmpty());
        assertFalse(screen.isFinishing());
    }

    /**
     * Searches the view tree depth-first for the first Button whose text starts with prefix, and
     * returns null when none matches; the chooser buttons are found this way by their label rather
     * than by an id.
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
    public void aVideoEntryGoesInAfterTheUserCancelledAnEarlierUpload() throws Exception {
        ShiJianRewardUpLoadVedio screen = open(ShiJianRewardUpLoadVedio.class, step());
        // The file only needs to exist. The retriever is told it lasts 60000 ms, which is one
        // minute.
        File video = File.createTempFile("step", ".mp4");
        Files.write(video.toPath(), new byte[] {4, 5, 6});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        screen.findViewById(R.id.iv_add_vedio).performClick();
        idle();
        // This button starts a picker; its result is fed straight back with the temp file's URI,
        // as a successful pick would return it.
        button(screen.getWindow().getDecorView(), "选择视频").performClick();
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        ((EditText) screen.findViewById(R.id.et_content)).setText("我的心得");

        // the first upload is cancelled as soon as its progress dialog shows
        screen.findViewById(R.id.btn_submit).performClick();
        // The progress dialog comes from work posted to the main looper. The loop therefore runs
        // queued main-thread tasks one at a time and sleeps 10 ms whenever none are queued. It
        // stops once the dialog with the cancel button shows, and fails after ten seconds.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_upload) == null) {
            assertTrue("the upload dialog shows", System.currentTimeMillis() < end);
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_upload).performClick();
        // Waiting until no thread with the upload thread's name is alive ensures the cancelled
        // upload cannot finish later and post add_work behind the check below.
        await("the cancelled upload ends", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "QiNiuUpload".equals(t.getName())));
        idle();
        // The cancelled attempt must not have sent add_work, matched here by its m query value.
        assertTrue(server.requests().stream().noneMatch(r -> "add_work".equals(r.query.get("m"))));

        // Each resubmit in this class comes after the main looper is advanced 600 ms, so
        // main-thread tasks delayed up to then run before the next click.
        main.idleFor(Duration.ofMillis(600));
        screen.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=works&m=add_work");
        // The video field must hold the uploaded file's key, which contains android_; the
        // assertion message prints the actual value if it does not.
        assertTrue(sent.params.get("video"), sent.params.get("video").contains("android_"));
        assertEquals("提交成功！", latestToast());
    }

    @Test
    public void aVideoEntryGoesInAfterTheUploadTokenCouldNotBeHad() throws Exception {
        ShiJianRewardUpLoadVedio screen = open(ShiJianRewardUpLoadVedio.class, step());
        File video = File.createTempFile("step", ".mp4");
        Files.write(video.toPath(), new byte[] {4, 5, 6});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        screen.findViewById(R.id.iv_add_vedio).performClick();
        idle();
        button(screen.getWindow().getDecorView(), "选择视频").performClick();
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        ((EditText) screen.findViewById(R.id.et_content)).setText("我的心得");
        ShadowLooper main = shadowOf(Looper.getMainLooper());

        // the token service answers with its failure code
        server.stop();
        // A server started with no records answers the token path without a token, the first
        // failure case.
        server = BackendServer.start("{}");
        // Toasts are counted rather than only read, because both failures show the same text and a
        // repeat must still be seen as a new toast.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btn_submit).performClick();
        await("the user is told", () -> ShadowToast.shownToastCount() == shown + 1);
        assertEquals("网络不给力哦！", latestToast());

        // the token service does not answer at all
        server.stop();
        // The server is now stopped, so the token request cannot connect at all, and this second
        // failure must give the same toast.
        main.idleFor(Duration.ofMillis(600));
        screen.findViewById(R.id.btn_submit).performClick();
        await("the user is told again", () -> ShadowToast.shownToastCount() == shown + 2);
        assertEquals("网络不给力哦！", latestToast());

        // Restarting with the real records lets the third submit get its token, upload, and send
        // add_work.
        server = BackendServer.start(records());
        main.idleFor(Duration.ofMillis(600));
        screen.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=works&m=add_work");
        assertTrue(sent.params.get("video"), sent.params.get("video").contains("android_"));
        assertEquals("提交成功！", latestToast());
    }
}
