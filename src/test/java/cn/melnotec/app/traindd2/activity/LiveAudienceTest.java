package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class LiveAudienceTest extends AppTestCase {

    @Test
    public void watchingShowsTheClubAndTriesTheChatRoom() {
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
        // the Hyphenate stand-in has no chat server: joining the room fails and says so
        assertEquals("加入聊天室失败", latestToast());

        screen.findViewById(R.id.img_bt_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
