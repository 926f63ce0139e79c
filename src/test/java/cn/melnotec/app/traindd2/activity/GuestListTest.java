/*
 * Opens a club's guest list with the club and checks two paths. The list request goes out by the
 * club's sub-category. The guest-code dialog refuses a code of the wrong length before any check
 * request is sent. The guests record holds one guest in the club's category and one in another.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** The guests (mentors) of a club's category, opened from the club's detail page with the club. */
public class GuestListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"guests\": ["
                + "{\"id\": \"1\", \"name\": \"张老师\", \"descript\": \"十年棋龄\", \"categorypcode\": \"100\", \"categoryccode\": \"101\"},"
                + "{\"id\": \"2\", \"name\": \"李老师\", \"descript\": \"教画画\", \"categorypcode\": \"200\", \"categoryccode\": \"201\"}]}";
    }

    private GuestListActivity openForClub() {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubName("围棋社");
        club.setIdentitys("0");
        club.setCategorypcode("100");
        club.setCategoryccode("101");
        Bundle values = new Bundle();
        values.putSerializable("club", club);
        return open(GuestListActivity.class, values);
    }

    @Test
    public void theGuestsOfTheClubsCategoryAreListed() throws Exception {
        GuestListActivity screen = openForClub();
        BackendServer.Request r = awaitRequest("guests/findClubGuestsList.do");
        // Only categoryccode is checked here; the club's categorypcode is also set to match the
        // first guest.
        assertEquals("101", r.params.get("categoryccode"));

        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_guest_list)).getRefreshableView();
        // The pull-to-refresh list may wrap its adapter to add headers, so the adapter is
        // unwrapped to count only guest rows.
        ListAdapter rows = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        // One row out of two recorded guests proves the guest from the other category is left out.
        assertEquals(1, rows.getCount());
        assertTrue(texts(rows.getView(0, null, lv)).contains("张老师"));
    }

    @Test
    public void aGuestCodeOfTheWrongLengthIsNotChecked() throws Exception {
        GuestListActivity screen = openForClub();
        awaitRequest("guests/findClubGuestsList.do");
        // not yet a guest: becoming one asks for the six-digit guest code
        screen.findViewById(R.id.tv_custom_publish).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_teacher_number)).setText("123");
        dialog.findViewById(R.id.tv_valid).performClick();
        // idle() lets the click handling and its toast run before the checks.
        idle();

        assertEquals("输入的格式不对", latestToast());
        // The list request is already among the server's requests, so the test scans them for
        // checkTeacher.do instead of expecting the list to be empty.
        for (BackendServer.Request req : server.requests()) {
            assertTrue(req.path, !req.path.endsWith("checkTeacher.do"));
        }
    }
}
