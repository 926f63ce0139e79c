/*
 * Opens the older experience page of the club detail with a Club that holds only the club id. The
 * page must look the club up by clubsid and then show the name the info reply returns.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 能力团详情的旧版体验页：读出团的资料并显示团名。 */
public class ClubDetailExperienceBaseTest extends AppTestCase {

    /**
     * Every endpoint other than findClubsInfo answers with empty rows, so only the info reply
     * supplies data.
     */
    @Override
    protected String records() {
        return "{\"clubs/findClubsInfo.do\": {\"Rows\": [{\"id\": \"3\", \"name\": \"棋社\", \"descript\": \"每周六下棋\"}]},"
                + " \"clubs/findClubsMemberList.do\": {\"Total\": \"0\", \"Rows\": []},"
                + " \"clubs/findClubsChallTaskinfo.do\": {\"Total\": \"0\", \"Rows\": []},"
                + " \"honor/findHonorsList.do\": {\"Total\": \"0\", \"Rows\": []},"
                + " \"clubimages/findClubImagesList.do\": {\"Total\": \"0\", \"Rows\": []}}";
    }

    @Test
    public void theClubsNameIsShown() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club);
        ClubDetailExperienceBaseActivity screen = open(ClubDetailExperienceBaseActivity.class, b);
        assertEquals("3", awaitRequest("clubs/findClubsInfo.do").query.get("clubsid"));
        // The Club extra has no name, so the name can only come from the server reply; the test
        // polls until it appears.
        await("the club", () -> "棋社".equals(((TextView) screen.findViewById(R.id.tv_club_name)).getText().toString()));
    }
}
