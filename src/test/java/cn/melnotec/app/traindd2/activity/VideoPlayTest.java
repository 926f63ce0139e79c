/*
 * Checks the video player: it starts playing the playurl it is given and returns RESULT_OK once
 * playback completes, and with no playurl it shows the empty-address toast.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;

/** 视频播放（很多页面把 "playurl" 放进 initValues 打开）：播放给的地址，播完回 RESULT_OK；地址为空时提示。 */
public class VideoPlayTest extends AppTestCase {

    @Test
    public void itPlaysTheGivenUrlToTheEnd() {
        Bundle b = new Bundle();
        b.putString("playurl", "http://video.example/lesson/v12.mp4");
        VideoPlayActivity screen = open(VideoPlayActivity.class, b);
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.video_view));
        assertEquals("http://video.example/lesson/v12.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Calling the registered completion listener directly simulates the end of playback; this
        // path passes with a null player argument.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void noUrlIsReported() {
        // An empty bundle leaves playurl unset, which is the case that produces the 视频地址为空 toast.
        open(VideoPlayActivity.class, new Bundle());
        assertEquals("视频地址为空", latestToast());
    }
}
