/*
 * Opens the "my clubs" screen for ucode u7 with a plain Intent and follows one club to its detail
 * screen. The clubs sit in the first page of a ViewPager, so the test reaches that fragment's
 * view, unwraps its pull-to-refresh list and waits for rows. Tapping a row's background starts
 * ClubDetailActivity carrying the whole Club object.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class MyClubListTest extends AppTestCase {

    @Override
    protected String records() {
        // Two clubs are recorded, one owned by u7 and one by u9. A list showing exactly one row
        // proves that only u7's clubs were kept.
        return "{\"clubs\": [{\"clubsid\": \"21\", \"ucode\": \"u7\", \"opttype\": \"1\", \"name\": \"棋艺团\","
                + " \"descript\": \"每周六下棋\", \"membernum\": \"9\", \"identitys\": \"1\", \"isdel\": \"1\", \"isbusiness\": \"0\"},"
                + " {\"clubsid\": \"22\", \"ucode\": \"u9\", \"opttype\": \"1\", \"name\": \"书画团\", \"isdel\": \"1\"}]}";
    }

    @Test
    public void myClubsAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        Intent intent = new Intent(app, MyCenterMyClubListActivity.class);
        intent.putExtra("ucode", "u7");
        MyCenterMyClubListActivity screen = open(MyCenterMyClubListActivity.class, intent);
        BackendServer.Request sent = awaitRequest("clubs/findClubsList.do");
        assertEquals("u7", sent.query.get("ucode"));
        assertEquals("我的能力团", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_my_clubs);
        // getItem(0) is the first pager page, and its fragment view holds the club list.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_clubs_list)).getRefreshableView();
        // This is polled because the fragment fills its list after the reply arrives. The count
        // must be exactly one, which the u9 club would break.
        await("my club listed", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("棋艺团"));

        row.findViewById(R.id.ll_enroll_item_bg).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ClubDetailActivity.class.getName(), next.getComponent().getClassName());
        // The Club travels as a Serializable extra under "clubInfo", and its id is the recorded
        // clubsid "21".
        assertEquals("21", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }
}
