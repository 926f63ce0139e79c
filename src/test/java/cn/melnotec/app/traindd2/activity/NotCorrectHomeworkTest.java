/*
 * Checks the mentor's uncorrected homework list for one tournament. The teacher id stored through
 * StatusRecordBiz is sent as guestid, together with tournament_id and isreview 0. The one row in
 * the reply must be shown, and clicking it starts TaskLinkActivity with the homework's objid and
 * its owner's ucode.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 导师的待批改作业（按团）：列出团里没批改的作业，点一份去批改。 */
public class NotCorrectHomeworkTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs/findClubsreviewscoreList.do\": {\"Total\": \"1\", \"Rows\": [{\"objid\": \"66\", \"ucode\": \"u9\","
                + " \"clubsid\": \"3\", \"nickname\": \"小孙\", \"taskcontent\": \"第一周读书笔记\", \"createtime\": \"2026-06-01\"}]}}";
    }

    @Test
    public void theUncorrectedHomeworkIsListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        // The teacher id is not among the extras: the screen reads it from StatusRecordBiz, so it
        // must be stored before the screen opens.
        new cn.melnotec.app.bll.StatusRecordBiz(app).setTeacherId("41");
        Bundle b = new Bundle();
        b.putString("tournament_id", "3");
        NotCorrectHomeworkInClubActivity screen = open(NotCorrectHomeworkInClubActivity.class, b);
        BackendServer.Request sent = awaitRequest("clubs/findClubsreviewscoreList.do");
        assertEquals("41", sent.query.get("guestid"));
        assertEquals("3", sent.query.get("tournament_id"));
        // isreview 0 selects the homework still waiting to be corrected.
        assertEquals("0", sent.query.get("isreview"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_homework_list)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        // The count is polled because rows arrive after the reply; one reply row gives one data
        // row.
        await("the homework", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        assertTrue(texts(list.getAdapter().getView(h, null, list)).toString(),
                texts(list.getAdapter().getView(h, null, list)).contains("小孙"));

        // performItemClick takes the adapter position, which counts headers, so h is the first
        // data row. Its objid 66 goes out as taskid and the owner's ucode u9 goes with it.
        list.performItemClick(null, h, h);
        Intent next = nextStarted(screen);
        assertEquals(TaskLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("66", next.getBundleExtra("initValues").getString("taskid"));
        assertEquals("u9", next.getBundleExtra("initValues").getString("ucode"));
    }
}
