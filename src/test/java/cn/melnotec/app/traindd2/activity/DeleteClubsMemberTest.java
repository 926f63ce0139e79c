/*
 * Drives the member removal screen for club 3, seeded with three members whose identitys are 1, 3
 * and 2. openAs logs in, opens the screen with the viewer's identitys, and waits for the member
 * list. rows unwraps the list's adapter, and tick taps a row's item view. The tests cover the
 * owner removing a member through a confirm dialog, a manager blocked from removing another
 * manager with no delete request sent, and a search with a percent sign that finds nobody.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Removing members of a club ("移除团员"), opened from the club's member grid by its owner or a manager. */
public class DeleteClubsMemberTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs\": ["
                + "{\"clubsid\": \"3\", \"ucode\": \"u7\", \"userid\": \"7\", \"identitys\": \"1\", \"nickname\": \"团长\"},"
                + "{\"clubsid\": \"3\", \"ucode\": \"u8\", \"userid\": \"8\", \"identitys\": \"3\", \"nickname\": \"管理员\"},"
                + "{\"clubsid\": \"3\", \"ucode\": \"u9\", \"userid\": \"9\", \"identitys\": \"2\", \"nickname\": \"小李\"}]}";
    }

    private DeleteClubsMemberActivity openAs(int identitys) throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        club.setClubName("围棋社");
        Bundle values = new Bundle();
        values.putSerializable("clubInfo", club);
        // The owner and manager tests differ only in this value, which sets the viewer's identitys
        // for the screen.
        values.putInt("identitys", identitys);
        DeleteClubsMemberActivity screen = open(DeleteClubsMemberActivity.class, values);
        assertEquals("3", awaitRequest("clubs/findClubsMemberList.do").params.get("clubsid"));
        return screen;
    }

    private static ListAdapter rows(DeleteClubsMemberActivity screen) {
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_delete_list)).getRefreshableView();
        // The refreshable ListView may wrap its adapter in a HeaderViewListAdapter. Unwrapping it
        // keeps positions 0 to 2 aligned with the three seeded members.
        return lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
    }

    /** Ticks the member's row as the user taps it. */
    private static void tick(DeleteClubsMemberActivity screen, int position) {
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_delete_list)).getRefreshableView();
        // A fresh row view is built for the position, and the click goes through that row's
        // ll_item listener, which is expected to select the member.
        View row = rows(screen).getView(position, null, lv);
        row.findViewById(R.id.ll_item).performClick();
    }

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        final DeleteClubsMemberActivity screen = openAs(1);
        assertEquals(3, rows(screen).getCount());
        // Position 2 is the third seeded member, with ucode u9 and userid 9, which the delete
        // request must name.
        tick(screen, 2);
        screen.findViewById(R.id.btn_right).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_change_sure).performClick();

        BackendServer.Request r = awaitRequest("clubs/delClubsMember.do");
        assertEquals("u9", r.params.get("ucode"));
        // The userid goes out under the plural key userids, while the ucode is sent under ucode.
        assertEquals("9", r.params.get("userids"));
        assertEquals("3", r.params.get("clubsid"));
        assertEquals("踢出成功", latestToast());
        // The count drops from 3 to 2 only after the delete request, so the drop is awaited.
        await("the list without the member", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(screen).getCount() == 2;
            }
        });
    }

    @Test
    public void aManagerCannotRemoveAnotherManager() throws Exception {
        DeleteClubsMemberActivity screen = openAs(3);
        // Position 1 is the seeded member with identitys 3, the same value the viewer was opened
        // with.
        tick(screen, 1);
        screen.findViewById(R.id.btn_right).performClick();

        assertEquals("管理员不能踢出团长和管理员", latestToast());
        // Every recorded request is scanned to show that the blocked removal never reached the
        // server.
        for (BackendServer.Request r : server.requests()) {
            assertTrue(r.path, !r.path.endsWith("delClubsMember.do"));
        }
    }

    @Test
    public void aSearchWithAPercentSignFindsNoMember() throws Exception {
        DeleteClubsMemberActivity screen = openAs(1);
        EditText search = (EditText) screen.findViewById(R.id.et_search);
        // No seeded nickname contains a percent sign, so searching this text must give the
        // no-member toast.
        search.setText("100%");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("无此团员哦！", latestToast());
    }
}
