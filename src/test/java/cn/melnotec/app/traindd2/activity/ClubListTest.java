/*
 * Opens ClubListActivity as user u7 and checks that findClubsList.do carries the user's ucode and
 * that both clubs are listed. Tapping a row opens ClubDetailActivity, or, for a club whose isdel
 * is "0", shows a toast and starts nothing.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 能力团列表（首页进入）：看全部能力团，点一个进团详情；已下架的团不能进。 */
public class ClubListTest extends AppTestCase {

    @Override
    protected String records() {
        // isdel "1" marks the club that opens and isdel "0" the one that is refused.
        return "{\"clubs\": [{\"clubsid\": \"3\", \"name\": \"棋社\", \"descript\": \"每周六下棋\", \"isdel\": \"1\"},"
                + " {\"clubsid\": \"4\", \"name\": \"旧书社\", \"descript\": \"已停办\", \"isdel\": \"0\"}]}";
    }

    @Test
    public void allClubsAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        // Opened with no extras; the cast selects the Bundle overload of open.
        ClubListActivity screen = open(ClubListActivity.class, (android.os.Bundle) null);
        BackendServer.Request sent = awaitRequest("clubs/findClubsList.do");
        assertEquals("u7", sent.params.get("ucode"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_culb_list)).getRefreshableView();
        // The count is compared with 2 directly and rows are read from position 0, so this list is
        // taken to have no header or footer views.
        await("the clubs", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("棋社"));

        // Row 1 is 旧书社 with isdel "0", so a toast appears and no intent is started.
        list.performItemClick(null, 1, 1);
        assertEquals("该能力团已下架", latestToast());
        assertNull(nextStarted(screen));

        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(ClubDetailActivity.class.getName(), next.getComponent().getClassName());
        // The Club is passed as a direct serializable extra, not inside initValues.
        assertEquals("3", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }
}
