/*
 * Opens the works list with task ids 31,32 and checks that those ids reach the search request and
 * that the one recorded work is shown. It then taps that work and checks the work page it opens.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 比赛作品列表（首页头条进入）：列出这些任务的作品，点一个进作品页。 */
public class TaskUserCompletedListTest extends AppTestCase {

    @Override
    protected String records() {
        // One recorded row; its taskid 31 and createucode u9 are the values the opened page must
        // receive.
        return "{\"raiders/findSearchRaidersList.do\": {\"Total\": \"1\", \"Rows\": [{\"taskid\": \"31\", \"title\": \"我的剪纸\","
                + " \"nickname\": \"小明\", \"createucode\": \"u9\", \"clubsid\": \"3\", \"clubsname\": \"剪纸社\","
                + " \"tournament_id\": \"2\", \"browses\": \"15\", \"uicon\": \"\", \"returntype\": \"0\"}]}}";
    }

    @Test
    public void theWorksAreListedAndOneOpensItsPage() throws Exception {
        login("7");
        Bundle b = new Bundle();
        b.putString("ids", "31,32");
        b.putString("content", "剪纸大赛");
        TaskUserCompletedListActivity screen = open(TaskUserCompletedListActivity.class, b);
        // The ids bundle string goes out unchanged as the taskchallids query.
        assertEquals("31,32", awaitRequest("raiders/findSearchRaidersList.do").query.get("taskchallids"));
        RecyclerView list = ((SuperRecyclerView) screen.findViewById(R.id.lv_task_user_completed_list)).getRecyclerView();
        await("the works", () -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates child views only on layout, so this measure with an unspecified
        // spec and the layout at 1080 by 1920 are needed before texts or child 0 can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(texts(list).toString(), texts(list).contains("我的剪纸"));

        // The click goes to the row's inner layout, not to the row view itself.
        list.getChildAt(0).findViewById(R.id.ll_task_user_completed).performClick();
        Intent next = nextStarted(screen);
        assertEquals(TaskLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getBundleExtra("initValues").getString("taskid"));
        assertEquals("u9", next.getBundleExtra("initValues").getString("ucode"));
    }
}
