/*
 * Drives the topic detail screen against a backend holding one topic, id 5, created by ucode u9.
 * It checks what the screen offers depending on whether the logged-in ucode matches that creator.
 * A viewer sees no 删除 and is sent to the comment editor. The author sees 删除, is refused when
 * rating, and can delete the topic, which empties the server's raiders records and sends a
 * broadcast. Each test logs in first, opens the screen with a raidersid bundle, and waits for a
 * request before touching views, because the views fill in only after the server answers.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class TopicDetailTest extends AppTestCase {

    /**
     * Seeds the raiders records with the one topic every test opens; createucode u9 separates the
     * author from a viewer, and zans 1 is the starting like count checked in the like test.
     */
    @Override
    protected String records() {
        return "{\"raiders\": [{\"id\": \"5\", \"title\": \"怎样准备面试\", \"content\": \"先了解公司，再练自我介绍。\","
                + " \"nickname\": \"小王\", \"createucode\": \"u9\", \"createtime\": \"2016-05-01 10:00\", \"reviews\": \"0\","
                + " \"browses\": \"3\", \"zans\": \"1\", \"cais\": \"0\", \"pubtype\": \"0\"}]}";
    }

    @Test
    public void aTopicOpenedFromAListShowsItsTitleAndContent() throws Exception {
        // Ucode u7 differs from the topic's createucode u9, so this user is a viewer, not the
        // author.
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("raidersid", "5");
        b.putInt("position", 0);
        // The screen sends the bundle's raidersid as the detail request's raidersid parameter, as
        // the assertion below checks.
        TopicDetailActivity screen = open(TopicDetailActivity.class, b);

        BackendServer.Request r = awaitRequest("raiders/getExperience.do");
        assertEquals("5", r.params.get("raidersid"));
        // The detail arrives asynchronously, so this waits until the title is drawn somewhere in
        // the window; reading texts earlier would see an unfilled page.
        await("the topic shown", () -> texts(screen.getWindow().getDecorView()).contains("怎样准备面试"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("先了解公司，再练自我介绍。"));
        // someone else's topic offers no 删除
        assertFalse(shown.toString(), shown.contains("删除"));

        // someone else's topic: rating opens the comment editor for it
        screen.findViewById(R.id.ll_topic_detail_comment).performClick();
        // nextStarted gives the Intent the screen launched; the editor receives the topic id
        // inside the initValues bundle, not as a top-level extra.
        Intent next = nextStarted(screen);
        assertEquals(PublishCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getBundleExtra("initValues").getString("raidersid"));
    }

    @Test
    public void theAuthorCannotRateTheirOwnTopic() throws Exception {
        // Ucode u9 equals createucode, making this user the author.
        login("9").setUcode("u9");
        Bundle b = new Bundle();
        b.putString("raidersid", "5");
        TopicDetailActivity screen = open(TopicDetailActivity.class, b);
        awaitRequest("raiders/getExperience.do");
        await("the topic shown", () -> texts(screen.getWindow().getDecorView()).contains("怎样准备面试"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("删除"));

        screen.findViewById(R.id.ll_topic_detail_comment).performClick();
        assertEquals("不自恋，勿自评!", latestToast());
        // A null next intent shows that the refusal stops the click before any screen is started.
        assertEquals(null, nextStarted(screen));
    }

    @Test
    public void theAuthorDeletesTheirTopicAndTheListsAreTold() throws Exception {
        login("9").setUcode("u9");
        Bundle b = new Bundle();
        b.putString("raidersid", "5");
        b.putInt("position", 0);
        TopicDetailActivity screen = open(TopicDetailActivity.class, b);
        awaitRequest("raiders/getExperience.do");
        await("the topic shown", () -> texts(screen.getWindow().getDecorView()).contains("怎样准备面试"));

        screen.findViewById(R.id.tv_detail_delete).performClick();
        // Delete first asks for confirmation; the click goes to the confirm button inside the
        // latest dialog's window.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_exit_confirm).performClick();
        // The delete request names the topic as rid, a different key from the raidersid used to
        // load it.
        assertEquals("5", awaitRequest("raiders/delRaiders.do").params.get("rid"));
        await("the screen closed", screen::isFinishing);
        // The record is gone on the server side, not just the screen closed.
        assertTrue(server.records("raiders").isEmpty());
        boolean told = false;
        // Every broadcast sent during the test is scanned, and one with the matching action is
        // enough, since other broadcasts may come before it.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= "cn.melnotec.traindd.experience.eidter".equals(sent.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void aLikeCountsAndIsTakenBack() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("raidersid", "5");
        b.putInt("position", 0);
        TopicDetailActivity screen = open(TopicDetailActivity.class, b);
        // Waits on the checkZan.do request the opened screen sends, so the like state is known
        // before clicking.
        awaitRequest("zan/checkZan.do");
        await("the topic shown", () -> texts(screen.getWindow().getDecorView()).contains("怎样准备面试"));
        TextView agree = (TextView) screen.findViewById(R.id.tv_topic_detail_agree);
        assertEquals("1", agree.getText().toString());

        // The first click likes the topic: the count goes from the seeded 1 to 2, and the server
        // stores one zan record linking u7 to object 5.
        screen.findViewById(R.id.ll_topic_detail_agree).performClick();
        await("the like counted", () -> "2".equals(agree.getText().toString()));
        List<Map<String, Object>> zans = server.records("zan");
        assertEquals(1, zans.size());
        assertEquals("u7", zans.get(0).get("ucode"));
        assertEquals("5", zans.get(0).get("objid"));

        // A second click on the same control takes the like back: the count returns to 1 and the
        // zan record is removed.
        screen.findViewById(R.id.ll_topic_detail_agree).performClick();
        await("the like taken back", () -> "1".equals(agree.getText().toString()));
        assertTrue(server.records("zan").isEmpty());
    }
}
