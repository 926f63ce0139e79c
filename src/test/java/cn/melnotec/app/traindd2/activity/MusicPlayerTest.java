/*
 * Opens the music player with an audio URL and checks that playback starts on that data source and
 * that the play button pauses it. Robolectric's ShadowMediaPlayer needs media info registered for
 * the URL before the screen opens. The player is reached by reflection to inspect its mediaPlayer.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.StreamMediaPlayer;

/** 音乐播放页（MusicPlayerActivity）：打开即播放传入的音频，点按钮暂停。 */
public class MusicPlayerTest extends AppTestCase {

    @Test
    public void theAudioPlaysAndTheButtonPausesIt() throws Exception {
        String url = "http://media.example/song.mp3";
        // Must run before the screen opens; without registered info the shadow player cannot use
        // that data source. MediaInfo takes a 200000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 0));
        Bundle values = new Bundle();
        values.putString("audioUrl", url);
        MusicPlayerActivity screen = open(MusicPlayerActivity.class, values);
        // Reads the player field by reflection, with setAccessible so access checks do not block
        // the read.
        Field f = MusicPlayerActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        StreamMediaPlayer player = (StreamMediaPlayer) f.get(screen);
        // Polled because playback begins only after the asynchronous prepare completes.
        await("playing", () -> player.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(player.mediaPlayer).getDataSource());

        screen.findViewById(R.id.btn_seekbar_play).performClick();
        // One click on the play button must stop playback that is already running.
        assertTrue(!player.mediaPlayer.isPlaying());
    }
}
