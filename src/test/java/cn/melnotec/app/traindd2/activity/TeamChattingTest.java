/*
 * Opens the chat of team 41 in club 3 and waits for the recorded message to fill the list. It then
 * types a message and checks that the send request carries the text, the team and the club.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.ClubTeam;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 战队聊天室：看队里的留言，发一条新留言。 */
public class TeamChattingTest extends AppTestCase {

    @Override
    protected String records() {
        // One recorded message, from u8 rather than the logged-in u7.
        return "{\"clubs/findClubsTeamchatroomList.do\": {\"Total\": \"1\", \"Rows\": [{\"ucode\": \"u8\", \"userid\": \"8\","
                + " \"nickname\": \"小刚\", \"content\": \"周六几点集合\", \"createtime\": \"2016-05-01 10:00:00\", \"ismsg\": \"0\"}]}}";
    }

    @Test
    public void theTeamsMessagesAreShownAndOneIsSent() throws Exception {
        login("7").setUcode("u7");
        ClubTeam team = new ClubTeam();
        team.setId("41");
        team.setClubid("3");
        team.setName("红队");
        Bundle b = new Bundle();
        // The team object travels whole in the bundle; its id and clubid are what both requests
        // below carry.
        b.putSerializable("team", team);
        TeamChattingActivity screen = open(TeamChattingActivity.class, b);
        assertEquals("41", awaitRequest("clubs/findClubsTeamchatroomList.do").query.get("teamid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_session)).getRefreshableView();
        // Header and footer rows count in the adapter, so data has arrived only once the count
        // passes their sum.
        await("the messages", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The position equal to the header count is the first message row.
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString().contains("周六几点集合"));

        ((EditText) screen.findViewById(R.id.et_session_content)).setText("九点");
        screen.findViewById(R.id.btn_send_text).performClick();
        BackendServer.Request sent = awaitRequest("clubs/addClubsTeamchatroom.do");
        assertEquals("九点", sent.params.get("content"));
        assertEquals("41", sent.params.get("teamid"));
        // clubid 3 of the team goes out as clubsid.
        assertEquals("3", sent.params.get("clubsid"));
    }
}
