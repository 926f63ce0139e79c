/*
 * Tests ClubMembersShowMoreActivity, the full member grid, for an ordinary member and for a
 * leader. openMembers logs in as user 7 and opens the page for club 3 with identity "2". It then
 * waits for the member request, which carries the club id in its parameters. The member tests
 * check the grid cells, the click through to a member's center and the search toasts. The leader
 * test logs in as user 1 with identity "1", opens the delete page for a result, and checks that
 * returning cancelled asks for the members again.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 能力团全部成员：团员从团详情点“更多”看成员，点成员进他的主页，搜索成员。 */
public class ClubMembersTest extends AppTestCase {

    @Override
    protected String records() {
        // Two members in club 3, the leader u1 and u7, and one member in club 4 who must not
        // count. The grid should therefore hold 2 rows plus the invite cell, 3 in all.
        return "{\"clubs\": [{\"clubsid\": \"3\", \"userid\": \"1\", \"ucode\": \"u1\", \"nickname\": \"团长老王\", \"identitys\": \"1\"},"
                + " {\"clubsid\": \"3\", \"userid\": \"7\", \"ucode\": \"u7\", \"nickname\": \"小李\", \"identitys\": \"2\"},"
                + " {\"clubsid\": \"4\", \"userid\": \"8\", \"ucode\": \"u8\", \"nickname\": \"别团的\", \"identitys\": \"2\"}]}";
    }

    private ClubMembersShowMoreActivity openMembers() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        club.setIdentitys("2");
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club);
        ClubMembersShowMoreActivity screen = open(ClubMembersShowMoreActivity.class, b);
        // clubsid is read from params here rather than from the query string used on other pages.
        assertEquals("3", awaitRequest("clubs/findClubsMemberList.do").params.get("clubsid"));
        return screen;
    }

    @Test
    public void membersAreShownAndOneOpensTheirCenter() throws Exception {
        ClubMembersShowMoreActivity screen = openMembers();
        GridView grid = (GridView) screen.findViewById(R.id.gr_gridview);
        // the two members, then the "+" that invites
        assertEquals(3, grid.getAdapter().getCount());
        // Cell 0 is the leader row, so clicking it must pass that row's ucode, u1.
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("团长老王"));

        grid.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(HisCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", next.getBundleExtra("initValues").getString("ucode"));
    }

    @Test
    public void searchingWithNoWordAsksForOne() throws Exception {
        ClubMembersShowMoreActivity screen = openMembers();
        EditText search = (EditText) screen.findViewById(R.id.et_search);
        // IME_ACTION_SEND on an empty field gives the ask-for-a-word toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入要搜索的内容", latestToast());
        // 张三 matches neither member name in club 3, so the not-found toast follows.
        search.setText("张三");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("无此团员哦！", latestToast());
    }

    @Test
    public void theLeaderComingBackFromTheDeletePageSeesTheListReloaded() throws Exception {
        // User 1 with identity "1" matches the leader row in the records.
        login("1").setUcode("u1");
        Club club = new Club();
        club.setClubId("3");
        club.setIdentitys("1");
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club);
        ClubMembersShowMoreActivity screen = open(ClubMembersShowMoreActivity.class, b);
        GridView grid = (GridView) screen.findViewById(R.id.gr_gridview);
        // the two members, then the "+" and the "-"
        await("the members", () -> grid.getAdapter().getCount() == 4);

        // Position 3 is the "-" after the two members and the "+"; the adapter drops to the two
        // members right after the click.
        grid.performItemClick(null, 3, 3);
        assertEquals(2, grid.getAdapter().getCount());
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DeleteClubsMemberActivity.class.getName(), next.intent.getComponent().getClassName());
        // Android hands back a result only to a page started with a request code of 0 or more
        assertTrue("the delete page is opened for a result", next.requestCode >= 0);
        // the delete page sets no result: back from it, the list is asked for again
        shadowOf(screen).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        // Exactly two member-list requests separate the reload from the grid of 4 left by the
        // first load.
        await("the members with the + and -", () -> grid.getAdapter().getCount() == 4
                && server.requests().stream().filter(r -> r.path.endsWith("clubs/findClubsMemberList.do")).count() == 2);
    }
}
