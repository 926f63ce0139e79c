/*
 * Opens the audience screen as user 7 with the stream id, cover, club icon, club name, chat room
 * and programme id. It checks the club name in the header and the hidden camera switch. It then
 * finds the VideoView inside the player container and confirms it was given the stream id as its
 * path. Finally it fires the prepared callback by hand to show the cover goes away, reads the
 * chat-room failure toast, and closes the screen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class LiveAudienceTest extends AppTestCase {

    @Test
    public void watchingPlaysTheStreamShowsTheClubAndTriesTheChatRoom() {
        login("7");
        Bundle initValues = new Bundle();
        initValues.putString("stream_id", "Melnotec_u1");
        initValues.putString("ICON", "live/cover.png");
        initValues.putString("clubsicon", "clubs/icon.png");
        initValues.putString("clubsname", "围棋团");
        initValues.putString("chatroomId", "room-5");
        initValues.putString("ID", "31");
        LiveAudienceActivity2 screen = open(LiveAudienceActivity2.class, initValues);

        assertEquals("围棋团", ((TextView) screen.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.switch_camera_image).getVisibility());
        // the player is given the programme's stream; its cover stays until the stream plays
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) screen.findViewById(R.id.player)).getChildAt(0));
        assertEquals("Melnotec_u1", video.getVideoPath());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_live_cover).getVisibility());
        // Robolectric never prepares the video by itself, so onPrepared is called through the
        // shadow, with a null player, to get past the cover.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, screen.findViewById(R.id.iv_live_cover).getVisibility());
        // the Hyphenate stand-in has no chat server: joining the room fails and says so
        assertEquals("加入聊天室失败", latestToast());

        screen.findViewById(R.id.img_bt_close).performClick();
        // A tap on img_bt_close is expected to finish the activity.
        assertTrue(screen.isFinishing());
    }
}
