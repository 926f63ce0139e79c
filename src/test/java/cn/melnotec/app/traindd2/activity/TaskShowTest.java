/*
 * Opens the view of task 31, checks the info request, and waits for the task content. It then
 * finds the link name anywhere in the window. Finally it clicks edit and checks that the editor
 * starts with the same task id in its initValues bundle.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 我发布的任务（我的发布列表进入）：看任务内容和各环节，点编辑进任务编辑页。 */
public class TaskShowTest extends AppTestCase {

    @Override
    protected String records() {
        // One task with content 连续七天练字 and one link named 第一天打卡 are enough for both checks. The
        // empty taskiconlst keeps the reply in its usual shape.
        return "{\"clubs/findClubstaskInfo.do\": {\"Total\": \"1\", \"Rows\": [{\"appsign\": \"a1\","
                + " \"tasklst\": [{\"properties\": {\"id\": \"31\", \"content\": \"连续七天练字\", \"categorynames\": \"书法 硬笔\"}}],"
                + " \"taskiconlst\": [],"
                + " \"tasklinklst\": [{\"properties\": {\"id\": \"52\", \"taskid\": \"31\", \"name\": \"第一天打卡\","
                + " \"descript\": \"拍一张作品\", \"upstyle\": \"3\", \"status\": \"0\"}}]}]}}";
    }

    @Test
    public void theTaskAndItsLinksAreShownAndEditOpensTheEditor() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("taskid", "31");
        b.putString("isshow", "0");
        b.putString("ccode", "c9");
        b.putString("cnames", "硬笔");
        TaskShowActivity screen = open(TaskShowActivity.class, b);
        assertEquals("31", awaitRequest("clubs/findClubstaskInfo.do").query.get("taskid"));
        TextView content = (TextView) screen.findViewById(R.id.tv_content);
        await("the task", () -> "连续七天练字".equals(content.getText().toString()));
        // Texts are gathered from the whole decor view, so the link can be in any child view.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("第一天打卡"));

        screen.findViewById(R.id.btn_edit).performClick();
        Intent next = nextStarted(screen);
        assertEquals(TaskEditActivity.class.getName(), next.getComponent().getClassName());
        // The task id goes inside the initValues bundle extra, not as a top-level extra.
        assertEquals("31", next.getBundleExtra("initValues").getString("taskid"));
    }
}
