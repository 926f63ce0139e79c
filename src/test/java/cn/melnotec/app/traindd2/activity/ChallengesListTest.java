/*
 * Opens the honor roll screen with a title and checks that two separate requests go out, one for
 * member honors and one for club honors. Both kinds of entry must appear as sentences that join
 * the holder's name and the honor name with 获得了.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class ChallengesListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs/findHonoraryList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"4\", \"nickname\": \"小红\","
                + " \"name\": \"三好学生\", \"createtime\": \"2016-05-01 10:00:00\", \"level\": \"1\"}]},"
                + " \"index.php?c=honor&m=club_honor_roll_list\": {\"Total\": \"1\", \"clubsHonoraryList\": [{\"id\": \"6\","
                + " \"clubsid\": \"3\", \"clubname\": \"象棋社\", \"honorary_name\": \"优秀社团\", \"createtime\": \"2016-05-02 10:00:00\"}]}}";
    }

    /**
     * Returns true as soon as any text collected under root contains part. The match is by
     * substring, so a text that only embeds the sentence still counts.
     */
    private boolean shows(android.view.View root, String part) {
        for (String t : texts(root)) {
            if (t.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theHonorRollsOfMembersAndClubsAreShown() throws Exception {
        login("7").setUcode("u1");
        Bundle b = new Bundle();
        b.putString("title", "福利榜");
        ChallengesListActivity screen = open(ChallengesListActivity.class, b);
        awaitRequest("clubs/findHonoraryList.do");
        awaitRequest("c=honor&m=club_honor_roll_list");
        assertEquals("福利榜", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        android.view.View root = screen.getWindow().getDecorView();
        // Joins nickname 小红 and honor name 三好学生 from the first record; the message argument dumps
        // all texts on failure. The club line is built the same way from clubname and
        // honorary_name.
        assertTrue(texts(root).toString(), shows(root, "小红获得了三好学生"));
        assertTrue(texts(root).toString(), shows(root, "象棋社获得了优秀社团"));
    }
}
