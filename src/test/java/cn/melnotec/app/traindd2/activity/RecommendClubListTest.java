/*
 * Opens the recommended club list with a title and a recommendation slot id. It checks that the
 * list request carries the slot id and that the title is shown. It then waits for the single club
 * row and clicks it, checking that the club detail screen receives that club.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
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

/** 热门页推荐位的能力团列表：按推荐位取团，点团进详情。 */
public class RecommendClubListTest extends AppTestCase {

    @Override
    protected String records() {
        // The single club has id 3, which the detail intent must carry.
        return "{\"clubs\": [{\"id\": \"3\", \"name\": \"棋社\", \"descript\": \"每周六下棋\", \"isdel\": \"1\"}]}";
    }

    @Test
    public void theRecommendedClubsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("title", "热门能力团");
        b.putString("objids", "55");
        RecommendClubListActivity screen = open(RecommendClubListActivity.class, b);
        assertEquals("55", awaitRequest("clubs/findClubsList.do").query.get("objids"));
        assertEquals("热门能力团", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_culb_list)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        // Data rows are counted by subtracting the header and footer views from the adapter count;
        // exactly one row is expected.
        await("the clubs", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        assertTrue(texts(list.getAdapter().getView(h, null, list)).contains("棋社"));

        // performItemClick uses adapter position h, the first data row after the headers; a null
        // view is passed in its place.
        list.performItemClick(null, h, h);
        Intent next = nextStarted(screen);
        assertEquals(ClubDetailActivity.class.getName(), next.getComponent().getClassName());
        // The club is passed whole, as a Serializable under clubInfo, and its id 3 is checked.
        assertEquals("3", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }
}
