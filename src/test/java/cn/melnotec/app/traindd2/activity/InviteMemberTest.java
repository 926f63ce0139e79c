/*
 * Reaches the invite screen the way a leader does. The club detail loads with identitys 1 and
 * shows the invite entry, and the intent it starts is passed on to open InviteMemberActivity. That
 * screen pages members 20 at a time and rejects an empty selection with a toast. After three taps
 * it must send only the two members not already in the club, as a comma-joined userids list.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 能力团详情（团长）→ 邀请成员：详情页交来的前十位成员已在团内，选两位新人确定，发社团邀请。 */
public class InviteMemberTest extends AppTestCase {

    @Override
    protected String records() {
        StringBuilder rows = new StringBuilder();
        // Builds twelve members with userids 1 to 12: the detail hands over the first ten as
        // existing members, and 11 and 12 are the new ones.
        for (int i = 1; i <= 12; i++) {
            rows.append(i > 1 ? "," : "").append("{\"userid\": \"" + i + "\", \"ucode\": \"u" + i + "\", \"nickname\": \"成员" + i + "\"}");
        }
        return "{\"clubs/findClubsInfo.do\": {\"Rows\": [{\"id\": \"3\", \"name\": \"棋社\", \"identitys\": \"1\", \"audit\": \"2\","
                + " \"clubhonorarylist\": [], \"titlelst\": []}]},"
                + " \"clubs/findClubsMemberList.do\": {\"Total\": \"12\", \"Rows\": [" + rows + "]},"
                + " \"clubs/addInviterecord.do\": {}, \"index.php?c=clubposts&m=club_posts_list\": [],"
                + " \"index.php?c=works&m=high_energy_works_list\": {\"zuopinlst\": []},"
                + " \"index.php?c=acts&m=acts_list\": {\"Total\": \"0\", \"alist\": []}}";
    }

    @Test
    public void theLeaderInvitesTwoNewPeople() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        Intent intent = new Intent(app, ClubDetailActivity.class);
        intent.putExtra("clubInfo", club);
        ClubDetailActivity detail = open(ClubDetailActivity.class, intent);
        awaitRequest("clubs/findClubsInfo.do");
        // The detail fetches all members in one page of 100000 rows, while the invite screen below
        // asks for pages of 20.
        awaitRequest("clubs/findClubsMemberList.do", "pageRows", "100000");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_invite_member).getVisibility());
        detail.findViewById(R.id.tv_invite_member).performClick();

        // The intent the detail started is passed to open, so the invite screen gets exactly the
        // extras the detail handed over.
        InviteMemberActivity screen = open(InviteMemberActivity.class, nextStarted(detail));
        awaitRequest("clubs/findClubsMemberList.do", "pageRows", "20");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("选择不能为空", latestToast());

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_invite_list)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        // 成员1 is already in (one of the ten the detail page handed over): a click does not pick them
        for (int p : new int[] {0, 10, 11}) {
            // Positions 0, 10 and 11 are 成员1, 成员11 and 成员12, and only the last two are expected in
            // the request.
            list.performItemClick(null, h + p, h + p);
        }
        screen.findViewById(R.id.btn_right).performClick();

        BackendServer.Request r = awaitRequest("clubs/addInviterecord.do");
        // 11,12 are userids in the order they were clicked. objtype 0 with the club's id as objid
        // addresses the invite to the club.
        assertEquals("11,12", r.params.get("userids"));
        assertEquals("3", r.params.get("objid"));
        assertEquals("0", r.params.get("objtype"));
        assertEquals("邀请成功", latestToast());
        assertTrue(screen.isFinishing());
    }
}
