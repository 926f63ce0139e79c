/*
 * Opens a guest's detail with a Guest and a Club as serializable start values and checks two
 * loads: the guest by id, and the club's member list by club id. The passed Guest has no
 * description, so seeing the recorded descript on screen proves the fetched detail is what gets
 * shown.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.traindd2.AppTestCase;
import standin.BackendServer;

/** 嘉宾详情（嘉宾列表里验证嘉宾身份后进来，带团和嘉宾）：嘉宾的介绍和团里成员的作业。 */
public class GuestDetailTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"guests/getGuest.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"12\", \"name\": \"王老师\", \"descript\": \"二十年教龄\"}]},"
                + " \"clubs/findClubsMemberList.do\": {\"Total\": \"0\", \"Rows\": []}}";
    }

    @Test
    public void theGuestsIntroductionIsShown() throws Exception {
        Club club = new Club();
        club.setClubId("3");
        Guest guest = new Guest();
        guest.setId("12");
        guest.setName("王老师");
        Bundle values = new Bundle();
        values.putSerializable("guest", guest);
        values.putSerializable("club", club);
        GuestDetailActivity screen = open(GuestDetailActivity.class, values);
        // The guest's id goes in the query string as guestid.
        assertEquals("12", awaitRequest("guests/getGuest.do").query.get("guestid"));
        BackendServer.Request members = awaitRequest("clubs/findClubsMemberList.do");
        // Members are looked up by the passed club's id, sent as clubsid. The recorded empty
        // member list is enough for this.
        assertEquals("3", members.query.get("clubsid"));
        String shown = texts(screen.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("王老师") && shown.contains("二十年教龄"));
    }
}
