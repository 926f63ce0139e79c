/*
 * Checks the join-request inbox of club 3 as its leader. Two pending applications are listed.
 * Agreeing to the first adds that applicant as a member and marks the row. Refusing the second
 * edits the application with audit 3.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 入团申请：团长看申请加入本团的人，同意一个、拒绝一个。 */
public class ClubsJoinMessageTest extends AppTestCase {

    @Override
    protected String records() {
        // The third element holds only NAME. It is not counted as a row, and its value appears in
        // each row's 申请加入 text.
        return "{\"index.php?c=clubapply&m=club_applies_list\": ["
                + "{\"ID\": \"1\", \"USERID\": \"11\", \"UCODE\": \"u11\", \"NICKNAME\": \"小张\", \"AUDIT\": \"1\", \"CLUBSID\": \"3\"},"
                + " {\"ID\": \"2\", \"USERID\": \"12\", \"UCODE\": \"u12\", \"NICKNAME\": \"小赵\", \"AUDIT\": \"1\", \"CLUBSID\": \"3\"},"
                + " {\"NAME\": \"棋社\"}]}";
    }

    @Test
    public void theLeaderAgreesToOneAndRefusesTheOther() throws Exception {
        login("1").setUcode("u1");
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        b.putString("roomid", "r3");
        ClubsJoinMessageActivity screen = open(ClubsJoinMessageActivity.class, b);
        assertEquals("3", awaitRequest("index.php?c=clubapply&m=club_applies_list").params.get("clubsid"));
        ListView list = (ListView) screen.findViewById(R.id.list_view_message);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        List<String> shown = texts(first);
        assertTrue(shown.toString(), shown.contains("小张"));
        // The applied-for club name is shown in quotes inside the row text, matching the NAME
        // entry.
        assertTrue(shown.contains("申请加入\"棋社\""));

        first.findViewById(R.id.tv_yes).performClick();
        // Agreeing goes through the member-add request with the applicant's ucode, not their
        // userid.
        BackendServer.Request agreed = awaitRequest("clubs/addClubsMembers.do");
        assertEquals("u11", agreed.params.get("ucode"));
        assertEquals("3", agreed.params.get("clubsid"));
        // The row is rebuilt from the adapter so that its changed state is read.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("已同意"));

        // A fresh view for position 1 serves the second applicant. Its refuse button sends the
        // userid with audit 3, while the seeded pending rows have AUDIT 1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_can_not).performClick();
        BackendServer.Request refused = awaitRequest("index.php?c=clubapply&m=edit_club_apply");
        assertEquals("12", refused.params.get("userid"));
        assertEquals("3", refused.params.get("audit"));
    }
}
