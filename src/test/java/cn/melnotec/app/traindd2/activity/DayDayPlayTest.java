/*
 * Loads the issue list, reads the first data row and taps it, then opens the content screen with
 * the intent that tap produced. The row shows the title and the dbnum count as a ranking count.
 * The card shows the same title with the count as participants, so one list record feeds both
 * screens.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 天天玩：各期列表，点一期看它的卡片（标题、参与人数）。 */
public class DayDayPlayTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"tournament/findDaydayPlayList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"3\", \"paperid\": \"30\","
                + " \"title\": \"第三期 成语接龙\", \"icon\": \"\", \"dbnum\": \"18\", \"descript\": \"接龙\"}]}}";
    }

    @Test
    public void theIssuesAreListedAndOneOpensItsCard() throws Exception {
        DayDayPlayActivity screen = open(DayDayPlayActivity.class, (android.os.Bundle) null);
        awaitRequest("tournament/findDaydayPlayList.do");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_dayday_list)).getRefreshableView();
        await("the issues", () -> list.getAdapter().getCount() > 0);
        // Positions past the header count are data rows. The click passes the same value as
        // position and id, so the listener sees the first issue.
        int first = list.getHeaderViewsCount();
        String row = texts(list.getAdapter().getView(first, null, list)).toString();
        assertTrue(row, row.contains("第三期 成语接龙") && row.contains("(18人打榜)"));

        list.performItemClick(null, first, first);
        Intent next = nextStarted(screen);
        assertEquals(DayDayPlayContentActivity.class.getName(), next.getComponent().getClassName());
        DayDayPlayContentActivity card = open(DayDayPlayContentActivity.class, next);
        String shown = texts(card.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("第三期 成语接龙") && shown.contains("18人参与"));
    }
}
