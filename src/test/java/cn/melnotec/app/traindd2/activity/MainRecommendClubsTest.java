/*
 * Checks the recommended-club list. The objids extra goes out as objids with order 10. The right
 * button switches to order 9 and relabels itself 团人数. Clicking a row either opens
 * ClubDetailActivity or refuses. records() seeds club 3 with isdel 1 and club 4 with isdel 0. The
 * test expects the 该能力团已下架 toast for club 4 and the detail screen for club 3, so isdel 0 is the
 * withdrawn case.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 首页推荐的能力团列表：按推荐位取团，按团人数重排，点团进详情；已下架的团不能进。 */
public class MainRecommendClubsTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs\": [{\"id\": \"3\", \"name\": \"棋社\", \"descript\": \"每周六下棋\", \"membernum\": \"12\","
                + " \"show_amount\": \"300\", \"isdel\": \"1\"},"
                + " {\"id\": \"4\", \"name\": \"旧书社\", \"descript\": \"已停办\", \"membernum\": \"2\", \"isdel\": \"0\"}]}";
    }

    @Test
    public void recommendedClubsAreListedSortedAndOpened() throws Exception {
        login("7");
        Bundle initValues = new Bundle();
        initValues.putString("title", "推荐能力团");
        initValues.putString("objids", "55");
        MainRecommendClubsListActivity screen = open(MainRecommendClubsListActivity.class, initValues);

        BackendServer.Request sent = awaitRequest("clubs/findClubsList.do");
        assertEquals("55", sent.params.get("objids"));
        assertEquals("10", sent.params.get("order"));
        assertEquals("推荐能力团", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_listview)).getRefreshableView();
        // Header views offset the data rows: h is club 3 and h + 1 is club 4.
        int h = list.getHeaderViewsCount();
        await("the clubs", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 2);
        assertTrue(texts(list.getAdapter().getView(h, null, list)).contains("棋社"));
        // Club 3's show_amount 300 must appear in its row.
        assertTrue(texts(list.getAdapter().getView(h, null, list)).contains("300"));

        // 按团人数排
        screen.findViewById(R.id.btn_right).performClick();
        // Any request with order 9 counts, since the first order 10 request stays recorded.
        await("the sort by members", () -> {
            for (BackendServer.Request r : server.requests()) {
                if ("9".equals(r.params.get("order"))) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("团人数", ((TextView) screen.findViewById(R.id.btn_right)).getText().toString());
        // The list is waited on again because the re-sort reloads it.
        await("the list again", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 2);

        // The listener sits on ll_enroll_item_bg inside the row view. A refused click must start
        // nothing.
        list.getAdapter().getView(h + 1, null, list).findViewById(R.id.ll_enroll_item_bg).performClick();
        assertEquals("该能力团已下架", latestToast());
        assertNull(nextStarted(screen));

        list.getAdapter().getView(h, null, list).findViewById(R.id.ll_enroll_item_bg).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ClubDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }
}
