/*
 * Drives the video submission screen for link 54 in a fixed order. Tapping the video icon shows
 * the choose button. The picked one-minute temp file comes back as a chooser result, which leads
 * to the upload token request. Only after that is upload tapped, and the link submission is
 * checked against the single upload the server got.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 提交视频环节（任务页点视频环节进入）：选一段五分钟内的视频，传到七牛后交到这个任务环节。 */
public class TaskSubmitVideoTest extends AppTestCase {

    @Override
    protected String records() {
        // Only an upload token is recorded; its key is the first path segment of the
        // token/qn_video_upload.do request awaited below.
        return "{\"token\": {\"upload_transcoding_token\": \"t2\"}}";
    }

    /**
     * Depth-first search from v for the first Button whose text starts with prefix; returns null
     * when none matches, so clicking the result then fails with a NullPointerException.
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
    public void aShortVideoIsUploadedToTheTaskLink() throws Exception {
        login("7").setUcode("u7");
        TaskLinkItem link = new TaskLinkItem();
        link.setId("54");
        link.setTaskid("31");
        link.setTitle("录一段演奏");
        link.setUpstyle("1");
        BigGameInfo game = new BigGameInfo();
        game.setTid("2");
        Bundle b = new Bundle();
        b.putSerializable("tasklinkitem", link);
        b.putSerializable("gameinfo", game);
        b.putString("islastlink", "0");
        b.putString("clubsid", "3");
        b.putString("upstyle", "1");
        TaskSubmitVideoActivity screen = open(TaskSubmitVideoActivity.class, b);

        File video = File.createTempFile("play", ".mp4");
        Files.write(video.toPath(), new byte[] {4, 5, 6});
        // The duration is read in milliseconds, so 60000 is one minute, well inside the
        // five-minute limit of 300000.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        screen.findViewById(R.id.iv_icon_video).performClick();
        idle();
        button(screen.getWindow().getDecorView(), "选择视频").performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Hands the chooser back RESULT_OK with the temp file's Uri, as a user's pick would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        awaitRequest("token/qn_video_upload.do");

        // Advances the main looper clock by 600 ms so work posted with a delay inside that window
        // runs before upload is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        screen.findViewById(R.id.btn_upload).performClick();
        BackendServer.Request sent = awaitRequest("clubs/addClubstasklinkchall.do");
        assertEquals("54", sent.params.get("linkid"));
        // The assertion message is the sent value itself, so a failure shows the name that was
        // sent.
        assertTrue(sent.params.get("video"), sent.params.get("video").contains("android_"));
        // Exactly one file reached the server, so the pick led to a single upload.
        assertEquals(1, server.uploads().size());
    }
}
