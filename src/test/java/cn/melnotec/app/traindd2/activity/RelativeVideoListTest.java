/*
 * Opens the related-videos screen for a video and checks that it asks for related videos by that
 * video's vid and objcode. It checks that the two returned videos are listed with their titles and
 * nicknames under the related-videos heading. Finally, tapping a video must start the video detail
 * page for the first of them.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 相关视频 from a video's page (VideoFragment): the videos related to it, one opening its own page. */
public class RelativeVideoListTest extends AppTestCase {

    @Override
    protected String records() {
        // Both rows share the current video's objcode T9, and neither has vid 40, the video the
        // screen is opened for.
        return "{\"clubs/findClubstaskvideoList.do\": {\"Total\": \"2\", \"Rows\": ["
                + "{\"vid\": \"41\", \"objtype\": \"2\", \"objcode\": \"T9\", \"title\": \"模拟面试实录\", \"nickname\": \"小周\", \"browsenum\": \"12\", \"video\": \"v41.mp4\"},"
                + "{\"vid\": \"42\", \"objtype\": \"2\", \"objcode\": \"T9\", \"title\": \"群面技巧\", \"nickname\": \"小吴\", \"browsenum\": \"7\", \"video\": \"v42.mp4\"}]}}";
    }

    @Test
    public void theRelatedVideosAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        TaskVideo current = new TaskVideo();
        current.setVid("40");
        current.setObjtype("2");
        current.setObjcode("T9");
        Bundle b = new Bundle();
        b.putInt("frompage", 1);
        // topic is put in explicitly as null, so only videoitem carries the current video.
        b.putSerializable("topic", null);
        b.putSerializable("videoitem", current);
        RelativeVideoListActivity screen = open(RelativeVideoListActivity.class, b);

        BackendServer.Request r = awaitRequest("clubs/findClubstaskvideoList.do");
        assertEquals("40", r.params.get("vid"));
        assertEquals("T9", r.params.get("objcode"));
        // Waiting for the second title means the whole reply is shown before the texts are
        // collected.
        await("the videos", () -> texts(screen.getWindow().getDecorView()).contains("群面技巧"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("相关视频") && shown.contains("模拟面试实录") && shown.contains("小周"));

        // findViewById returns the first ll_video in the window, which is expected to belong to
        // the first row, so the page opened is for vid 41.
        screen.findViewById(R.id.ll_video).performClick();
        Intent next = nextStarted(screen);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        // The video is handed on as a Serializable TaskVideo inside the initValues bundle.
        assertEquals("41", ((TaskVideo) next.getBundleExtra("initValues").getSerializable("videoitem")).getVid());
    }
}
