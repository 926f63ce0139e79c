/*
 * Checks editing a guest in state 2. The form is filled from the guest passed in, an empty name is
 * refused with a toast, and a valid save sends the update with operation type "0", the old picture
 * URL and the club id, then finishes with result code 4097. A second test uses a server that
 * answers with an empty object, so a delete fails. It then checks that the next save still goes
 * out as an edit with the guest id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Editing a club's guest (from the guest's detail): the form shows the guest, and the change is sent. */
public class AddAndEditerGuestTest extends AppTestCase {

    @Override
    protected String records() {
        // The update reply carries gid. The second test replaces it with an empty reply, which the
        // screen shows as a failure.
        return "{\"guests/updateGuestInfo.do\": {\"gid\": \"9\"}}";
    }

    @Test
    public void theGuestIsEditedAndNeedsAName() throws Exception {
        login("7").setUcode("u7");
        Picture photo = new Picture();
        photo.setIcon("http://img.example/g9.jpg");
        photo.setSicon("http://img.example/g9s.jpg");
        List<Picture> photos = new ArrayList<Picture>();
        photos.add(photo);
        Guest guest = new Guest();
        guest.setId("9");
        guest.setName("Lin");
        guest.setContent("Chess coach");
        // The picture list gives the form an existing photo. Its icon, not its small icon, is what
        // goes out as oldiconsurl.
        guest.setLists(photos);
        Club club = new Club();
        club.setClubId("3");
        Bundle values = new Bundle();
        values.putSerializable("guest", guest);
        values.putSerializable("club", club);
        // With state 2 the form is filled from the passed guest, as the next assertion checks.
        values.putInt("state", 2);
        AddAndEditerGuestActivity screen = open(AddAndEditerGuestActivity.class, values);
        EditText name = (EditText) screen.findViewById(R.id.et_guest_name);
        assertEquals("Lin", name.getText().toString());

        // An empty name gives the toast and leaves the screen open for the corrected save.
        name.setText("");
        screen.findViewById(R.id.btn_save_guest).performClick();
        assertEquals("请填写嘉宾姓名", latestToast());

        name.setText("Lin Wei");
        screen.findViewById(R.id.btn_save_guest).performClick();
        BackendServer.Request r = awaitRequest("guests/updateGuestInfo.do");
        assertEquals("9", r.params.get("gid"));
        assertEquals("3", r.params.get("clubsid"));
        assertEquals("Lin Wei", r.params.get("name"));
        // opttype "0" is sent for a save, while the delete in the other test sends "1".
        assertEquals("0", r.params.get("opttype"));
        assertEquals("http://img.example/g9.jpg", r.params.get("oldiconsurl"));
        // The reply arrives asynchronously, so the test waits for the screen to finish. The toast
        // and result code are checked after that.
        await("the answer", () -> screen.isFinishing());
        assertEquals("嘉宾修改成功", latestToast());
        assertEquals(4097, shadowOf(screen).getResultCode());
    }

    @Test
    public void aFailedDeleteLeavesTheNextSaveAnEdit() throws Exception {
        server.stop();
        server = BackendServer.start("{}"); // the server refuses every change
        login("7").setUcode("u7");
        Picture photo = new Picture();
        photo.setIcon("http://img.example/g9.jpg");
        Guest guest = new Guest();
        guest.setId("9");
        guest.setName("Lin");
        guest.setContent("Chess coach");
        // A mutable list is used here, built from a single photo.
        guest.setLists(new ArrayList<Picture>(java.util.Collections.singletonList(photo)));
        Bundle values = new Bundle();
        values.putSerializable("guest", guest);
        values.putSerializable("club", new Club());
        values.putInt("state", 2);
        AddAndEditerGuestActivity screen = open(AddAndEditerGuestActivity.class, values);

        // The delete request goes out with opttype "1". It fails against the empty reply and shows
        // the club_editer_fail string.
        screen.findViewById(R.id.btn_del_guest).performClick();
        awaitRequest("guests/updateGuestInfo.do", "opttype", "1");
        await("the refusal", () -> app.getString(R.string.club_editer_fail).equals(latestToast()));
        screen.findViewById(R.id.btn_save_guest).performClick();
        // After the failed delete, the save must still send opttype "0" for the same gid. A failed
        // delete must not leave the screen in delete mode.
        assertEquals("9", awaitRequest("guests/updateGuestInfo.do", "opttype", "0").params.get("gid"));
    }
}
