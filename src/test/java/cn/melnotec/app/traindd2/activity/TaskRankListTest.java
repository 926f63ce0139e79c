/*
 * Opens the ranking for task 31 and checks that taskid goes out in the query string. It then waits
 * for the one canned challenger to appear in the pull-to-refresh list.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 任务排行：第一页"当前排行"列出这个任务的挑战者排名。 */
public class TaskRankListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs/findClubstaskchallRank.do\": {\"Total\": \"1\", \"Rows\": [{\"cucode\": \"u8\", \"nickname\": \"小刚\","
                + " \"urank\": \"1\", \"taskscore\": \"95\", \"usicon\": \"\"}]}}";
    }

    @Test
    public void theTasksRankingIsListed() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("taskid", "31");
        TaskRankListActivity screen = open(TaskRankListActivity.class, b);
        assertEquals("31", awaitRequest("clubs/findClubstaskchallRank.do").query.get("taskid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_rank_list)).getRefreshableView();
        // The adapter count includes header and footer views. Only a count above those means a
        // data row has arrived.
        await("the ranking", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first data row is at the position just after the headers, not at 0.
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("小刚"));
    }
}
