/*
 * Opens a union's knowledge page and works its knowledge bar tab. The articles are requested with
 * the user's ucode, listed and opened on tap, and a category chosen in the filter popup stays in
 * the request when the list is re-sorted by views. openKnowledgeBar logs in as u7 and opens the
 * page with ids 5; the tab is reached by clicking tv_game_zuopin and idling.
 */
package cn.melnotec.app.traindd2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.UnionKnowledgeBarActivity;
import cn.melnotec.app.traindd2.activity.homepage_Knowledge_desk_detail;

/** The knowledge bar tab of a union's knowledge page (opened from the merchant tab's union entry): articles listed, one opened. */
public class KnowledgeBarListTest extends AppTestCase {

    @Override
    protected String records() {
        // The three records answer the article list, the page's other tab and the filter popup, so
        // the page's other requests on opening also get replies.
        return "{\"index.php?c=knowledge&m=knowledge_show_list\": {\"total\": \"1\", \"list\": [{\"id\": \"77\","
                + " \"title\": \"认识分数\", \"content\": \"分数是什么\", \"createtime\": \"2016-03-01\", \"browsenum\": \"9\","
                + " \"zannum\": \"1\", \"iszan\": \"0\"}]},"
                // the page's other tab, the union's classes: none
                + " \"index.php?c=stats&m=add_seminar_read\": [],"
                // the categories of the filter popup
                + " \"risezs/findTestCategoryList.do\": {\"Rows\": [{\"type\": \"1\", \"name\": \"数学\", \"code\": \"m1\"}]}}";
    }

    private UnionKnowledgeBarActivity openKnowledgeBar() {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("ids", "5");
        values.putString("frompage", "1");
        values.putString("title", "知识吧");
        return open(UnionKnowledgeBarActivity.class, values);
    }

    @Test
    public void theArticlesAreListedAndOneOpens() throws Exception {
        UnionKnowledgeBarActivity screen = openKnowledgeBar();
        assertEquals("u7", awaitRequest("index.php?c=knowledge&m=knowledge_show_list").params.get("ucode"));

        screen.findViewById(R.id.tv_game_zuopin).performClick();
        idle();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.homepage_Knowledge_desk_ScrollView)).getRefreshableView();
        // The pull-to-refresh list can wrap its adapter to add headers, so the data adapter is
        // taken out before counting rows.
        ListAdapter rows = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        assertEquals(1, rows.getCount());
        assertTrue(texts(rows.getView(0, null, list)).contains("认识分数"));

        // List positions include the header views, so the first article is clicked at the header
        // count.
        int h = list.getHeaderViewsCount();
        list.performItemClick(null, h, h);
        Intent next = nextStarted(screen);
        assertEquals(homepage_Knowledge_desk_detail.class.getName(), next.getComponent().getClassName());
        // The detail page gets the article id as a plain string extra, not inside initValues.
        assertEquals("77", next.getStringExtra("id"));
    }

    @Test
    public void aConfirmedCategoryStaysOnTheNextSort() throws Exception {
        UnionKnowledgeBarActivity screen = openKnowledgeBar();
        // Waiting for the category request makes sure the popup has its categories before it is
        // opened.
        awaitRequest("risezs/findTestCategoryList.do");
        screen.findViewById(R.id.tv_game_zuopin).performClick();
        idle();

        screen.findViewById(R.id.homepage_Knowledge_desk_kind).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        GridView grid = (GridView) pop.findViewById(R.id.cate_grid1);
        // Cell 1 of the grid is the one expected to select category m1, the only category in the
        // record.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_cate).performClick();
        pop.findViewById(R.id.btn_sure).performClick();
        // The reload after confirming must carry categoryccode m1.
        awaitRequest("index.php?c=knowledge&m=knowledge_show_list", "categoryccode", "m1");

        screen.findViewById(R.id.homepage_Knowledge_desk_browser).performClick();
        // Sorting by browsenum rebuilds the request but must keep categoryccode m1 from the
        // confirmed filter.
        assertEquals("m1", awaitRequest("index.php?c=knowledge&m=knowledge_show_list", "sort", "browsenum").params.get("categoryccode"));
    }
}
