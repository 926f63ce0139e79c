/*
 * Submits a picture to link 53. openLink opens the screen with the link bundle. pick runs the
 * album flow on a temp PNG: it clicks the image slot, presses the 相册 button found by its text, and
 * answers the pick intent with the file's URI and the crop intent with its path. One test checks
 * the empty refusal, then a successful upload and post. The other deletes the file after picking
 * and expects the network error toast and no upload.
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
import android.widget.Button;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 提交图片环节（任务页点图片环节进入）：从相册选一张图，传到七牛后交到这个任务环节。 */
public class TaskSubmitPicTest extends AppTestCase {

    @Override
    protected String records() {
        // The upload token t1 is the only canned reply.
        return "{\"token\": {\"upload_token\": \"t1\"}}";
    }

    /**
     * Searches depth-first for the first Button whose text equals text and returns null if none
     * matches. A missing button therefore makes the caller fail on the click.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched in order and the first match wins, so a later button with the
            // same text is never returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private TaskSubmitPicActivity openLink() {
        login("7").setUcode("u7");
        TaskLinkItem link = new TaskLinkItem();
        link.setId("53");
        link.setTaskid("31");
        link.setTitle("拍一张作品");
        link.setUpstyle("3");
        BigGameInfo game = new BigGameInfo();
        game.setTid("2");
        Bundle b = new Bundle();
        b.putSerializable("tasklinkitem", link);
        b.putSerializable("gameinfo", game);
        b.putString("islastlink", "0");
        b.putString("clubsid", "3");
        b.putString("upstyle", "3");
        return open(TaskSubmitPicActivity.class, b);
    }

    private File pick(TaskSubmitPicActivity screen) throws Exception {
        // The three bytes only need to exist on disk. Their content is never checked.
        File picture = File.createTempFile("work", ".png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        screen.findViewById(R.id.iv_upload_pic).performClick();
        // idle() lets the chooser appear before its button is searched for.
        idle();
        button(screen.getWindow().getDecorView(), "相册").performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeding the album result back with the file's URI makes the screen start the crop step,
        // which is checked next.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop result returns the same file under the path extra. The second test shows the
        // upload reads this path.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
        // 600 ms of looper time pass before the caller clicks submit.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        return picture;
    }

    @Test
    public void aPictureFromTheAlbumIsUploadedToTheTaskLink() throws Exception {
        TaskSubmitPicActivity screen = openLink();
        screen.findViewById(R.id.btn_submit).performClick();
        // Submitting with no picture only shows this toast.
        assertEquals("请添加图片", latestToast());

        pick(screen);
        screen.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request sent = awaitRequest("clubs/addClubstasklinkchall.do");
        assertEquals("53", sent.params.get("linkid"));
        // icons holds the uploaded key, which contains android_.
        assertTrue(sent.params.get("icons"), sent.params.get("icons").contains("android_"));
        assertEquals(1, server.uploads().size());
    }

    @Test
    public void aFailedPictureUploadIsReportedInsteadOfCrashing() throws Exception {
        TaskSubmitPicActivity screen = openLink();
        // Deleting the file after picking leaves the screen a path that no longer exists, so the
        // upload cannot send it.
        pick(screen).delete();
        screen.findViewById(R.id.btn_submit).performClick();
        // The failure shows as the network_not_work string toast. It is polled because the upload
        // does not finish inside the click.
        await("the failed upload to be reported", () -> screen.getString(R.string.network_not_work).equals(latestToast()));
        // Nothing reached the server's uploads.
        assertTrue(server.uploads().isEmpty());
    }
}
