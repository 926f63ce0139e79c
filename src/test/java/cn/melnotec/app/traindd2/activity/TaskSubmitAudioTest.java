/*
 * Records audio and submits it to link 55. The recorder shadow writes three bytes on start, so an
 * output file exists. The first click on the icon starts recording and asks for an audio upload
 * token, and the second click stops it. Submit then uploads the file once and posts the link with
 * a voice URL. Before any recording, submit is refused.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 提交语音环节（任务页点语音环节进入）：点一下开始录、再点结束，上传把录音传到七牛后交到这个任务环节；没录时提示。 */
@Config(shadows = TaskSubmitAudioTest.WritingMediaRecorder.class)
public class TaskSubmitAudioTest extends AppTestCase {

    /** A recorder that, as on a device, leaves some bytes in its output file once started. */
    @Implements(MediaRecorder.class)
    public static class WritingMediaRecorder extends ShadowMediaRecorder {
        /**
         * After the base start, three bytes are written to the recorder's output path. This gives
         * the screen a non-empty file to upload.
         */
        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                // getOutputPath is the path the screen set on the recorder. The write creates the
                // file or replaces its content.
                Files.write(new File(getOutputPath()).toPath(), new byte[] {7, 8, 9});
            } catch (IOException e) {
                // A failed write fails the test right here instead of leaving an empty recording.
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    protected String records() {
        // Only the token reply is canned, handing out upload token t3.
        return "{\"token\": {\"upload_token\": \"t3\"}}";
    }

    @Test
    public void aRecordingIsUploadedToTheTaskLink() throws Exception {
        login("7").setUcode("u7");
        TaskLinkItem link = new TaskLinkItem();
        link.setId("55");
        link.setTaskid("31");
        link.setTitle("读一段课文");
        link.setUpstyle("2");
        BigGameInfo game = new BigGameInfo();
        game.setTid("2");
        Bundle b = new Bundle();
        b.putSerializable("tasklinkitem", link);
        b.putSerializable("gameinfo", game);
        b.putString("islastlink", "0");
        b.putString("clubsid", "3");
        b.putString("upstyle", "2");
        TaskSubmitAudioActivity screen = open(TaskSubmitAudioActivity.class, b);

        screen.findViewById(R.id.btn_upload).performClick();
        // Submitting before any recording only shows this toast.
        assertEquals("请录制语音！", latestToast());

        screen.findViewById(R.id.iv_icon_audio).performClick();
        // Starting the recording is what sends the audio upload token request.
        awaitRequest("token/qn_audio_upload.do");
        screen.findViewById(R.id.iv_icon_audio).performClick();
        // The second click stops recording and confirms with this toast.
        assertEquals("结束录制语音", latestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(R.id.btn_upload).performClick();
        BackendServer.Request sent = awaitRequest("clubs/addClubstasklinkchall.do");
        assertEquals("55", sent.params.get("linkid"));
        assertEquals("u7", sent.params.get("ucode"));
        // The voice URL holds the generated key, which contains android_. On failure the message
        // shows the actual value.
        assertTrue(sent.params.get("voiceurl"), sent.params.get("voiceurl").contains("android_"));
        // Exactly one upload, the recording, reached the server.
        assertEquals(1, server.uploads().size());
    }
}
