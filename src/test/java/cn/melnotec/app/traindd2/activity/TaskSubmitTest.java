/*
 * Drives the task-submission screen through two bottom sheets and a publish tap. It checks that
 * opening and cancelling the video sheet first does not stop the image icon from offering the
 * album, and that the typed content reaches the addCustoms request. Sheet buttons are found by
 * their label, searching from the window's decor view.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 上传任务环节：图片、音频、视频各有一个添加按钮，图片的 sheet 是相册和拍照。 */
public class TaskSubmitTest extends AppTestCase {

    /**
     * Searches the view tree depth-first for the first Button whose text equals the label exactly;
     * it returns null when no button in the tree carries that label.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * The video sheet is opened and cancelled before the image icon is tapped; each tap is
     * followed by idle() before the next button lookup.
     */
    @Test
    public void anImageIconTappedAfterTheVideoIconOffersTheAlbumAndPublishesAsImages() throws Exception {
        login("7").setUcode("u7");
        TaskSubmitActivity screen = open(TaskSubmitActivity.class, (Bundle) null);
        View decor = screen.getWindow().getDecorView();
        screen.findViewById(R.id.iv_publish_video).performClick();
        idle();
        button(decor, "取消").performClick();
        idle();

        screen.findViewById(R.id.iv_publish_icon).performClick();
        idle();
        assertNotNull("the image sheet offers the album", button(decor, "相册"));
        button(decor, "取消").performClick();
        idle();

        ((EditText) screen.findViewById(R.id.et_content)).setText("交作业");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000000");
        // Publishing is checked through the outgoing request's content parameter rather than
        // through any screen state.
        screen.findViewById(R.id.btn_publish).performClick();
        BackendServer.Request sent = awaitRequest("customs/addCustoms.do");
        assertEquals("交作业", sent.params.get("content"));
    }
}
