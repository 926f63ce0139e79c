/*
 * Walks the leader-transfer screen. The member list of club 3 is loaded. Picking the leader's own
 * row (userid 1, the logged-in user and the club's owner) only shows a warning toast. Picking the
 * other member opens a confirm dialog whose yes button sends the new owner. On success the screen
 * sets result code 4099 and finishes.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 转让团长：团长从成员里选一个人，确认后把能力团转给他；不能选自己。 */
public class ClubsOwnTransferTest extends AppTestCase {

    @Override
    protected String records() {
        // Row order matters: position 0 is the leader and position 1 is the member the club is
        // handed to.
        return "{\"clubs\": [{\"clubsid\": \"3\", \"userid\": \"1\", \"ucode\": \"u1\", \"nickname\": \"团长老王\", \"identitys\": \"1\"},"
                + " {\"clubsid\": \"3\", \"userid\": \"7\", \"ucode\": \"u7\", \"nickname\": \"小李\", \"identitys\": \"2\"}],"
                + " \"index.php?c=clubs&m=edit_club_owner\": {}}";
    }

    @Test
    public void theLeaderHandsTheClubToAMember() throws Exception {
        login("1").setUcode("u1");
        Club club = new Club();
        club.setClubId("3");
        club.setUserId("1");
        Bundle b = new Bundle();
        b.putString("identitys", "1");
        b.putSerializable("clubInfo", club);
        ClubsOwnTransferActivity screen = open(ClubsOwnTransferActivity.class, b);
        awaitRequest("clubs/findClubsMemberList.do");
        ListView list = (ListView) screen.findViewById(R.id.clubs_user_listview);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        assertEquals("团长不能选择自己!", latestToast());

        list.performItemClick(null, 1, 1);
        // The confirm dialog is taken from Robolectric's record of the most recent dialog, and its
        // yes button is found through the dialog's window.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().findViewById(R.id.btn_yes).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=clubs&m=edit_club_owner");
        assertEquals("3", sent.params.get("clubsid"));
        assertEquals("7", sent.params.get("userid"));
        assertEquals("转让成功", latestToast());
        // The result code is checked alongside isFinishing, so the caller receives it when the
        // screen closes.
        assertEquals(4099, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
