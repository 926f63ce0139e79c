/*
 * Tests the task editor against one canned task, 31, which has a single link. openTask logs in,
 * opens the editor with the task id and category, and waits for the info request; both tests need
 * this before touching fields. The first test checks the loaded fields and that a changed title is
 * sent together with the loaded stage and nandu. The second restarts the server with the link list
 * emptied and an extra clubs entry, fills the form by hand, and expects the screen to close after
 * saving.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 编辑任务（我发布的任务点"编辑"进入）：载入原任务，改了标题后保存到服务器。 */
public class TaskEditTest extends AppTestCase {

    @Override
    protected String records() {
        // tasklst carries the task fields the form shows. tasklinklst carries one link, id 52,
        // which the second test cuts out.
        return "{\"clubs/findClubstaskInfo.do\": {\"Total\": \"1\", \"Rows\": [{\"taskiconlst\": [],"
                + " \"tasklst\": [{\"properties\": {\"id\": \"31\", \"title\": \"每日练字打卡\", \"content\": \"连续七天练字\","
                + " \"days\": \"7\", \"stage\": \"2\", \"nandu\": \"3\", \"categoryccode\": \"c9\", \"categorypcode\": \"p1\","
                + " \"categorynames\": \"硬笔\"}}],"
                + " \"tasklinklst\": [{\"properties\": {\"id\": \"52\", \"taskid\": \"31\", \"name\": \"第一天\","
                + " \"descript\": \"写一页字帖\", \"linktype\": \"4\", \"upstyle\": \"3\", \"status\": \"0\"}}]}]}}";
    }

    /** 以任务 31 打开编辑页（硬笔分类），等它载入原任务。 */
    private TaskEditActivity openTask() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("taskid", "31");
        b.putString("isshow", "0");
        b.putString("ccode", "c9");
        b.putString("cnames", "硬笔");
        TaskEditActivity screen = open(TaskEditActivity.class, b);
        // Only the request is awaited. The form fills in later, so callers still poll the fields.
        awaitRequest("clubs/findClubstaskInfo.do");
        return screen;
    }

    @Test
    public void theLoadedTaskIsSavedWithTheNewTitle() throws Exception {
        TaskEditActivity screen = openTask();
        EditText title = (EditText) screen.findViewById(R.id.et_task_title);
        // The title is polled because the reply is parsed after the request is seen.
        await("the task", () -> "每日练字打卡".equals(title.getText().toString()));
        assertEquals("连续七天练字", ((EditText) screen.findViewById(R.id.et_task_theme)).getText().toString());

        title.setText("每日练字打卡第二期");
        screen.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request sent = awaitRequest("clubs/updateClubstask.do");
        assertEquals("31", sent.params.get("taskid"));
        assertEquals("每日练字打卡第二期", sent.params.get("title"));
        // stage 2 and nandu 3 are never touched in the form, so they must come from the loaded
        // task.
        assertEquals("2", sent.params.get("stage"));
        assertEquals("3", sent.params.get("nandu"));
    }

    @Test
    public void aTaskWithoutLinksIsSavedAndTheScreenCloses() throws Exception {
        // The running server is stopped first so that a new one can serve changed replies.
        server.stop();
        // The substring starts at the link's opening bracket and stops four characters before the
        // end. The dropped }]}} close the row, Rows, the endpoint reply and the whole map, so
        // links is exactly the one-element tasklinklst array.
        String links = records().substring(records().indexOf("[{\"properties\": {\"id\": \"52\""), records().length() - 4);
        // Replacing links with [] leaves the task without links. The second replace matches only
        // the map's opening brace and puts a clubs entry holding taskid 31 ahead of the endpoint.
        // The new server is assigned to the field, so later awaitRequest calls read from it.
        server = BackendServer.start(records().replace(links, "[]").replace("{\"clubs/", "{\"clubs\": [{\"taskid\": \"31\"}], \"clubs/"));
        TaskEditActivity screen = openTask();
        ((EditText) screen.findViewById(R.id.et_task_title)).setText("每日练字打卡");
        ((EditText) screen.findViewById(R.id.et_task_theme)).setText("连续七天练字");
        ((CheckBox) screen.findViewById(R.id.cb_2)).setChecked(true);
        ((RatingBar) screen.findViewById(R.id.rb_2)).setRating(3);
        // The title, theme, cb_2 and a rating of 3 on rb_2 are all set by hand before submitting.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("31", awaitRequest("clubs/updateClubstask.do").params.get("taskid"));
        // The screen finishing after the update request is the success signal, and the toast is
        // read only after that.
        await("the screen closes", () -> screen.isFinishing());
        assertEquals("上传成功", latestToast());
    }
}
