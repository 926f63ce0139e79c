/*
 * Submits an article to link 52 of task 31, with records() not overridden. An empty article is
 * refused with a toast. Typed text is then posted with the link and task ids, and the screen
 * finishes with result code 4097. Some request with m=add_work must also reach the server.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 提交文字环节（任务页点文字环节进入）：写好文章上传到这个任务环节，成功后回到任务页。 */
public class TaskSubmitArticleTest extends AppTestCase {

    @Test
    public void theArticleIsUploadedToTheTaskLink() throws Exception {
        login("7").setUcode("u7");
        TaskLinkItem link = new TaskLinkItem();
        link.setId("52");
        link.setTaskid("31");
        link.setTitle("写一篇心得");
        link.setUpstyle("4");
        BigGameInfo game = new BigGameInfo();
        game.setTid("2");
        Bundle b = new Bundle();
        b.putSerializable("tasklinkitem", link);
        b.putSerializable("gameinfo", game);
        // islastlink 0 and clubsid 3 come with an upstyle 4 that matches the link's own upstyle.
        b.putString("islastlink", "0");
        b.putString("clubsid", "3");
        b.putString("upstyle", "4");
        TaskSubmitArticleActivity screen = open(TaskSubmitArticleActivity.class, b);

        screen.findViewById(R.id.btn_upload).performClick();
        // Uploading with the text field empty only shows this toast.
        assertEquals("请输入文章内容", latestToast());

        ((EditText) screen.findViewById(R.id.et_descript)).setText("坚持每天练字");
        // 600 ms of main-looper time pass before the second click, the same as in the other submit
        // tests.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        screen.findViewById(R.id.btn_upload).performClick();
        BackendServer.Request sent = awaitRequest("clubs/addClubstasklinkchall.do");
        assertEquals("坚持每天练字", sent.params.get("content"));
        assertEquals("52", sent.params.get("linkid"));
        assertEquals("31", sent.params.get("taskid"));
        // The screen finishing marks the end of the upload. The toast and result code are read
        // only after it.
        await("the upload to finish", () -> screen.isFinishing());
        assertEquals("上传成功", latestToast());
        assertEquals(4097, shadowOf(screen).getResultCode());
        // Besides the link post, some request with query m=add_work is expected. Its order is not
        // checked.
        assertTrue(server.requests().stream().anyMatch(r -> "add_work".equals(r.query.get("m"))));
    }
}
