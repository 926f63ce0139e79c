/*
 * Drives ClubChatDetailActivity under Robolectric against a backend that answers two paths: the
 * member list and the club info. The first test opens the page with a Club in the intent and waits
 * for both requests. It then polls the grid and the pending-count view until the answers are
 * bound, and checks that the QR entry passes the club on. The second test restarts the server with
 * two members, so a leader sees the grid with its two extra cells. It opens the delete page for a
 * result and checks that coming back cancelled loads the members again.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 团聊天的详情（聊天页右上角）：团名、团员和待审核的入团申请数；二维码入口带上这个团。 */
public class ClubChatDetailTest extends AppTestCase {

    /**
     * Answers keyed by request path. The single member is what the grid must show, and
     * notauditcount 2 is the pending-request number the first test waits for.
     */
    @Override
    protected String records() {
        return "{\"clubs/findClubsMemberList.do\": {\"Total\": \"1\", \"Rows\": [{\"userid\": \"9\", \"nickname\": \"小李\", \"identitys\": \"2\"}]},"
                + " \"clubs/findClubsInfo.do\": {\"Rows\": [{\"id\": \"3\", \"name\": \"棋社\", \"notauditcount\": \"2\"}]}}";
    }

    @Test
    public void theClubsMembersAndPendingRequestsAreShown() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        club.setClubName("棋社");
        club.setIdentitys("1");
        Intent intent = new Intent(app, ClubChatDetailActivity.class);
        intent.putExtra("clubInfo", club);
        ClubChatDetailActivity screen = open(ClubChatDetailActivity.class, intent);
        assertEquals("棋社", ((TextView) screen.findViewById(R.id.tv_club_name)).getText().toString());
        // The member-list request must carry the club id from the intent extra, 3 here.
        assertEquals("3", awaitRequest("clubs/findClubsMemberList.do").query.get("clubsid"));
        awaitRequest("clubs/findClubsInfo.do");
        GridView grid = (GridView) screen.findViewById(R.id.gr_gridview);
        // The grid fills asynchronously, so its cells are polled. Calling getView with a null
        // convertView builds each cell fresh from the adapter, so the text search sees the bound
        // nickname.
        await("the members", () -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (texts(grid.getAdapter().getView(i, null, grid)).contains("小李")) {
                    return true;
                }
            }
            return false;
        });
        await("the pending requests", () -> "2".equals(((TextView) screen.findViewById(R.id.tv_invite_message_number)).getText().toString()));

        screen.findViewById(R.id.ll_erweima).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ClubQRActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBundleExtra("initValues").getSerializable("clubinfo") instanceof Club);
    }

    @Test
    public void theLeaderComingBackFromTheDeletePageSeesTheGridReloaded() throws Exception {
        // The server is replaced before login and before the page opens, so every request in this
        // test gets the two-member answers.
        server.stop();
        server = BackendServer.start("{\"clubs/findClubsMemberList.do\": {\"Total\": \"2\", \"Rows\": [{\"userid\": \"7\", \"nickname\": \"老王\", \"identitys\": \"1\"},"
                + " {\"userid\": \"9\", \"nickname\": \"小李\", \"identitys\": \"2\"}]},"
                + " \"clubs/findClubsInfo.do\": {\"Rows\": [{\"id\": \"3\", \"name\": \"棋社\"}]}}");
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        // Identity "1" is the leader case this test exercises; the member test above uses the same
        // club with a name added.
        club.setIdentitys("1");
        Intent intent = new Intent(app, ClubChatDetailActivity.class);
        intent.putExtra("clubInfo", club);
        ClubChatDetailActivity screen = open(ClubChatDetailActivity.class, intent);
        GridView grid = (GridView) screen.findViewById(R.id.gr_gridview);
        // the two members, then the "+" and the "-"
        await("the members", () -> grid.getAdapter().getCount() == 4);

        // Position 3 is the last cell, the "-" after two members and the "+". Clicking it shrinks
        // the adapter to the two members at once, as the next assertion checks.
        grid.performItemClick(null, 3, 3);
        assertEquals(2, grid.getAdapter().getCount());
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DeleteClubsMemberActivity.class.getName(), next.intent.getComponent().getClassName());
        // Android hands back a result only to a page started with a request code of 0 or more
        assertTrue("the delete page is opened for a result", next.requestCode >= 0);
        // the delete page sets no result: back from it, the grid asks for the members again
        shadowOf(screen).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        // A count of 4 alone could still be the first load. Exactly two member-list requests, one
        // on opening and one after the result, prove the reload.
        await("the members with the + and -", () -> grid.getAdapter().getCount() == 4
                && server.requests().stream().filter(r -> r.path.endsWith("clubs/findClubsMemberList.do")).count() == 2);
    }
}
