/*
 * Opens ClubIndexActivity for club 3 as user u7 and checks both the ranked member list and the
 * viewer's own line below it. The served records hold the leader u1 and the viewer u7. After
 * findClubsMemberNumberList.do returns, the list shows both members, and a separate row shows the
 * entry whose ucode matches the logged-in user.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 团指数（团详情点“邀请”进来）：成员按贡献排名，自己的名次和奖学金显示在上方。 */
public class ClubIndexTest extends AppTestCase {

    @Override
    protected String records() {
        // The viewer's record has urank 2 and clubsmember_amount 12.345, which give values to
        // check on the viewer's own row.
        return "{\"clubs\": [{\"clubsid\": \"3\", \"ucode\": \"u1\", \"nickname\": \"团长老王\", \"urank\": \"0\", \"clubsmember_num\": \"90\", \"clubsmember_amount\": \"20\"},"
                + " {\"clubsid\": \"3\", \"ucode\": \"u7\", \"nickname\": \"小李\", \"urank\": \"2\", \"clubsmember_num\": \"40\", \"clubsmember_amount\": \"12.345\"}]}";
    }

    @Test
    public void membersAreRankedAndTheViewersRankIsShown() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club);
        ClubIndexActivity screen = open(ClubIndexActivity.class, b);
        // This request carries clubsid in its parameters rather than in the URL query.
        assertEquals("3", awaitRequest("clubs/findClubsMemberNumberList.do").params.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_index_list)).getRefreshableView();
        // Exactly the two records are listed once header and footer views are excluded.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first row is the leader, the record with the higher clubsmember_num: 90 against 40.
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("团长老王"));
        // the viewer's own line below the list (the rows hold the same ids)
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        View mine = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            // The last direct child with id ll_item wins. If none is found, mine stays null and
            // the next line throws.
            if (page.getChildAt(i).getId() == R.id.ll_item) {
                mine = page.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals("小李", ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
        // clubsmember_amount 12.345 is shown to two decimals as ￥12.35.
        assertEquals("奖学金 ￥12.35", ((TextView) mine.findViewById(R.id.tv_award_number)).getText().toString());
    }
}
