/*
 * Opens the reviews-received screen as user u7 with that user's own ucode. It checks that
 * findReviewList.do is queried with it as challucode and that the first data row shows the
 * reviewer's nickname and content. The await polls until the adapter holds more than its headers,
 * and the row is rendered at the first index after them.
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

/** 我收到的点评（个人中心的点评入口）：别人对我作业的点评列表。 */
public class GameTaskComment2Test extends AppTestCase {

    @Override
    protected String records() {
        return "{\"common/findReviewList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"51\", \"objtype\": \"6\","
                + " \"nickname\": \"小王\", \"content\": \"进步很大\", \"cucode\": \"u8\", \"iszaned\": \"0\","
                + " \"zannum\": \"0\", \"replays\": \"0\", \"score\": \"55\"}]}}";
    }

    @Test
    public void theReviewsIReceivedAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("ucode", "u7");
        GameTaskCommentActivity2 screen = open(GameTaskCommentActivity2.class, values);
        // The bundle's ucode goes out in the query as challucode.
        assertEquals("u7", awaitRequest("common/findReviewList.do").query.get("challucode"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_ptrl_list)).getRefreshableView();
        await("the reviews", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        String row = texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString();
        // Both strings must come from the one rendered row, which shows the row maps nickname and
        // content from the same record.
        assertTrue(row, row.contains("小王") && row.contains("进步很大"));
    }
}
