/*
 * Tests the community topic screen against the backend server. The first list request must ask for
 * orderby 0. Choosing the second entry of the sort popup must send the request again with orderby
 * 1 and show a toast. The single canned topic must then be rendered and open the detail screen
 * carrying its id. The canned reply in records() answers both list requests, so after headers and
 * footers are subtracted the list is expected to hold exactly one topic row.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** The community's topic list (AbilityCommunity itself): sorting by heat, and opening a topic. */
public class AbilityCommunityListTest extends AppTestCase {

    @Override
    protected String records() {
        // Only the theme list path has a reply: Total 1 and a single row with id 5, which is the
        // id the detail intent must carry at the end.
        return "{\"theme/findTheme.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"5\", \"nickname\": \"Lin\","
                + " \"content\": \"How I learnt Java\", \"type\": \"0.0\", \"istop\": \"0\", \"post_num\": \"3\","
                + " \"create_time\": \"2024-04-01 08:00:00\", \"uicon\": \"\", \"tlist\": []}]}}";
    }

    @Test
    public void theTopicsAreSortedByHeatAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        AbilityCommunity screen = open(AbilityCommunity.class, new android.os.Bundle());
        assertEquals("0", awaitRequest("theme/findTheme.do").params.get("orderby"));

        screen.findViewById(R.id.AbilityCommunity_layout).performClick();
        // The sort choices live in a popup window, so their list is reached through the latest
        // popup rather than the activity's views; position 1 is the second choice.
        ListView sorts = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_pop2);
        sorts.performItemClick(null, 1, 1);
        // Polls every recorded request for orderby 1 rather than awaiting one request, because the
        // earlier orderby 0 request uses the same path.
        await("the hottest first", () -> server.requests().stream().anyMatch(
                r -> r.path.endsWith("theme/findTheme.do") && "1".equals(r.params.get("orderby"))));
        assertEquals("热度排序", latestToast());

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.AbilityCommunity_layout_pull_refresh_list)).getRefreshableView();
        // The refreshable list wraps the adapter with header and footer rows, so those are
        // subtracted before comparing with the one canned topic.
        await("the topics", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first data row sits just after the header rows, so its adapter position equals the
        // header count.
        int row = list.getHeaderViewsCount();
        android.view.View v = list.getAdapter().getView(row, null, list);
        assertTrue(texts(v).toString(), texts(v).contains("How I learnt Java"));
        list.performItemClick(v, row, row);
        Intent next = nextStarted(screen);
        assertEquals(AbilityCommunity_detail.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getBundleExtra("initValues").getString("theme_id"));
    }
}
