/*
 * Covers the invite-code screen and the invite ranking it leads to. Fixed replies for the two
 * invite paths give the code, the invited club count, the amount and a two-club ranking. The first
 * test checks that the code screen puts its clubsid into the query and forwards couponsid to the
 * ranking. The second opens the ranking directly, reads its first row and the viewer's own row
 * outside the list, and follows a row to club detail. outsideLists is the helper that finds that
 * own row.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

/** 老团拉新团（新年奖学金页进入）：看邀请码和已邀请的团数，进邀请榜，榜上点一个团进团详情。 */
public class CreateInviteCodeTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=invite&m=get_invite_code\": {\"newClubsNum\": \"2\", \"amount\": \"30\", \"invitecode\": \"AB12\"},"
                + " \"index.php?c=invite&m=invite_rank_list\": {\"inviteRankList\": [{\"clubsid\": \"5\", \"name\": \"书法社\", \"invinum\": \"4\"},"
                + " {\"clubsid\": \"3\", \"name\": \"棋社\", \"invinum\": \"2\"}]}}";
    }

    @Test
    public void theInviteCodeAndCountAreShownAndTheRankingOpens() throws Exception {
        Bundle b = new Bundle();
        b.putString("couponsid", "40");
        b.putString("clubsid", "3");
        CreateInviteCodeActivity screen = open(CreateInviteCodeActivity.class, b);
        // These index.php routes are checked through query, while the .do paths in the other tests
        // are checked through params.
        assertEquals("3", awaitRequest("index.php?c=invite&m=get_invite_code").query.get("clubsid"));
        // The code text appears only after the reply is applied, so the test waits on it. The
        // count and amount come from the same reply, so they are read right after without another
        // wait.
        await("the code", () -> "AB12".equals(((TextView) screen.findViewById(R.id.tv_invite_code_show)).getText().toString()));
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_club_num)).getText().toString());
        assertEquals("30", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());

        screen.findViewById(R.id.tv_to_rank_list).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ClubInviteRankListActivity.class.getName(), next.getComponent().getClassName());
        // couponsid travels inside the initValues bundle extra, not as a top-level extra of the
        // intent.
        assertEquals("40", next.getBundleExtra("initValues").getString("couponsid"));
    }

    /**
     * Searches depth-first for the first view with the given id and returns null when nothing
     * matches. Because it never descends into a ListView, an id that also appears in list rows
     * resolves to the copy outside the list.
     */
    private static View outsideLists(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        // A ListView can still be returned itself by the id check above, but its children are
        // never searched.
        if (v instanceof ViewGroup && !(v instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = outsideLists(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theRankingListsTheClubsAndOneOpensItsDetail() throws Exception {
        Bundle b = new Bundle();
        b.putString("couponsid", "40");
        b.putString("clubsid", "3");
        b.putString("title", "邀请榜");
        ClubInviteRankListActivity screen = open(ClubInviteRankListActivity.class, b);
        assertEquals("40", awaitRequest("index.php?c=invite&m=invite_rank_list").query.get("couponsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_rank_list)).getRefreshableView();
        // Data rows start after the header views. The adapter count includes headers and footers,
        // so the two ranked clubs give first + 2 + the footer count.
        int first = list.getHeaderViewsCount();
        await("the ranking", () -> list.getAdapter().getCount() == first + 2 + list.getFooterViewsCount());
        View row = list.getAdapter().getView(first, null, list);
        // The first data row holds 書法社, the first entry of the seeded ranking, with invinum 4.
        assertTrue(texts(row).toString(), texts(row).contains("书法社"));
        // the viewer's own club is shown again in the row under the list
        TextView mine = (TextView) outsideLists(screen.findViewById(android.R.id.content), R.id.tv_rank_nickname);
        assertEquals("棋社", mine.getText().toString());

        row.findViewById(R.id.ll_rank_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ClubDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets a Club built from the tapped row, so its id is that row's clubsid
        // 5 rather than the viewer's 3.
        assertEquals("5", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }
}
