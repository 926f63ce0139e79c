/*
 * Opens the mentor list for stage 3 and checks the stage reaches the request. Both stage-3 mentors
 * must show and the stage-5 one must not. It then clicks the first data row and checks the mentor
 * page it opens.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 成长导师 from 我的成长: the mentors of the child's stage, each opening the mentor's page. */
public class TeacherListTest extends AppTestCase {

    @Override
    protected String records() {
        // All three mentors sit under one key, the first segment of
        // grow/findAdvisorListByStageId.do; only the first two have child_stage_id 3.
        return "{\"grow\": [{\"userid\": \"12\", \"child_stage_id\": \"3\", \"nickname\": \"陈导师\", \"jbrz\": \"职业规划\", \"icon\": \"\", \"isjb\": \"1\"},"
                + " {\"userid\": \"13\", \"child_stage_id\": \"3\", \"nickname\": \"林导师\", \"jbrz\": \"面试辅导\", \"icon\": \"\", \"isjb\": \"0\"},"
                + " {\"userid\": \"14\", \"child_stage_id\": \"5\", \"nickname\": \"高中导师\", \"jbrz\": \"升学\", \"icon\": \"\", \"isjb\": \"0\"}]}";
    }

    @Test
    public void theStagesMentorsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putInt("frompage", 2);
        b.putString("child_stage_id", "3");
        TeacherListActivity screen = open(TeacherListActivity.class, b);

        BackendServer.Request r = awaitRequest("grow/findAdvisorListByStageId.do");
        assertEquals("3", r.params.get("child_stage_id"));
        await("the mentors", () -> texts(screen.getWindow().getDecorView()).contains("林导师"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        // 成长导师 is checked alongside the names, so that heading text must be on screen too.
        assertTrue(shown.toString(), shown.contains("成长导师") && shown.contains("陈导师") && shown.contains("面试辅导"));
        // The stage-5 mentor is among the records, so this fails if it reaches the screen.
        assertFalse(shown.toString(), shown.contains("高中导师"));

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_guest_list)).getRefreshableView();
        // The pull-to-refresh list may add header rows, so position first is the first data row,
        // here 陈导师.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));
        Intent next = nextStarted(screen);
        assertEquals(TeacherDetailActivity.class.getName(), next.getComponent().getClassName());
        // userid 12 from the clicked row arrives as raidersid.
        assertEquals("12", next.getBundleExtra("initValues").getString("raidersid"));
    }
}
