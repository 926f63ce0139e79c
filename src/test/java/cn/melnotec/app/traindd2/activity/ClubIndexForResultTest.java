/*
 * Checks ClubIndexForResultActivity, the member picker that hands its choice back to the caller as
 * a result. Six members of club 3 are served. The test ticks four and confirms, expecting a toast
 * with the screen still open. It then ticks a fifth and expects result code 4097 and a serialized
 * list of five Club entries. Ticking goes through each row's ll_item click, so rows are obtained
 * from the adapter.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 申请提现时选团员（团指数排行）：至少勾五名团员，交回所选团员。 */
public class ClubIndexForResultTest extends AppTestCase {

    @Override
    protected String records() {
        // Six rows with userid 1 to 6 and clubsmember_num of 10 minus i, giving 9 down to 4. All
        // rows share clubsid 3.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            // A comma precedes every row but the first, keeping the JSON valid.
            rows.append(i > 1 ? "," : "").append("{\"clubsid\": \"3\", \"userid\": \"").append(i)
                    .append("\", \"nickname\": \"团员").append(i).append("\", \"clubsmember_num\": \"").append(10 - i).append("\"}");
        }
        return "{\"clubs\": [" + rows + "]}";
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fiveTickedMembersAreHandedBackButFourAreNotEnough() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club);
        ClubIndexForResultActivity screen = open(ClubIndexForResultActivity.class, b);
        assertEquals("3", awaitRequest("clubs/findClubsMemberNumberList.do").query.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_index_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // Waits until all six members are in the adapter, between the header and footer views.
        await("the members", () -> list.getAdapter().getCount() == first + 6 + list.getFooterViewsCount());
        // Ticks rows 0 to 3, one short of the minimum of five.
        for (int i = 0; i < 4; i++) {
            list.getAdapter().getView(first + i, null, list).findViewById(R.id.ll_item).performClick();
        }
        screen.findViewById(R.id.btn_turnout_sure).performClick();
        assertEquals("请至少选择五名团员", latestToast());
        // The screen must stay open after the refusal.
        assertFalse(screen.isFinishing());

        // Position first + 5 is the sixth row, userid 6. The fifth row is skipped, so the chosen
        // five are not simply the first five.
        list.getAdapter().getView(first + 5, null, list).findViewById(R.id.ll_item).performClick();
        screen.findViewById(R.id.btn_turnout_sure).performClick();
        assertEquals(4097, shadowOf(screen).getResultCode());
        // The chosen members come back under ClubInfo, a key spelled differently from the clubInfo
        // extra the screen was opened with.
        List<Club> chosen = (List<Club>) shadowOf(screen).getResultIntent().getSerializableExtra("ClubInfo");
        assertEquals(5, chosen.size());
        // The fifth entry is the last one ticked, userid 6.
        assertEquals("6", chosen.get(4).getUserId());
    }
}
