/*
 * Checks the two practice-participant screens, one for a club and one for a person, each opened
 * with string extras built by a small key/value helper. Each screen loads its profile and its
 * challengers from the replies in records(), and the tests wait on the views those replies fill.
 * The club screen also opens the people list for that club when its challenge line is tapped.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 实践的参与者（实践奖励列表点团或人进入）：能力团的实践信息、个人的实践信息，各带挑战者。 */
public class ShiJianInfoTest extends AppTestCase {

    @Override
    protected String records() {
        // Four replies: a club profile, a member profile, one challenger, and an empty club ticket
        // list.
        return "{\"clubs/findClubsInfo.do\": {\"Rows\": [{\"name\": \"棋社\", \"school_name\": \"浙江大学\", \"membernum\": \"12\"}]},"
                + " \"members/findMemberDetail.do\": {\"Rows\": [{\"nickname\": \"小林\", \"school_name\": \"浙江大学\", \"ucode\": \"u9\"}]},"
                + " \"index.php?c=shijian&m=get_shijian_own_info\": [{\"UCODE\": \"u8\", \"NICKNAME\": \"阿青\", \"SCHOOL_NAME\": \"杭州师大\", \"USERID\": \"8\"}],"
                + " \"index.php?c=tickets&m=club_tickets_list\": {\"total\": \"0\", \"receivedClubList\": []}}";
    }

    private static Bundle of(String... kv) {
        Bundle b = new Bundle();
        // Arguments are read in pairs, key then value; an odd count would make kv[i + 1] run past
        // the end of the array and throw.
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    @Test
    public void aClubsPracticeShowsTheClubAndItsChallengers() throws Exception {
        login("7").setUcode("u7");
        ShiJianClubsInfoActivity screen = open(ShiJianClubsInfoActivity.class,
                of("couponsid", "21", "clubsid", "3", "pcode", "107800", "title", "创意推广"));
        assertEquals("3", awaitRequest("clubs/findClubsInfo.do").query.get("clubsid"));
        assertEquals("21", awaitRequest("index.php?c=shijian&m=get_shijian_own_info").query.get("couponid"));
        await("the club", () -> "棋社".equals(((TextView) screen.findViewById(R.id.tv_clubs_name)).getText().toString()));
        assertEquals("浙江大学", ((TextView) screen.findViewById(R.id.tv_school)).getText().toString());
        TextView challenge = (TextView) screen.findViewById(R.id.tv_hallenge);
        // The number in the sentence comes from the single challenger in the reply, so one record
        // gives 本团1名团员正在挑战.
        await("the challengers", () -> challenge.getText().toString().equals("本团1名团员正在挑战"));

        challenge.performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianRewardChallengePersionListActivity.class.getName(), next.getComponent().getClassName());
        // The club id given to this screen is passed on to the people list under initValues.
        assertEquals("3", next.getBundleExtra("initValues").getString("clubsid"));
    }

    @Test
    public void aPersonsPracticeShowsThePersonAndTheChallengers() throws Exception {
        login("7").setUcode("u7");
        ShiJianOwnInfoActivity screen = open(ShiJianOwnInfoActivity.class,
                of("couponsid", "21", "ucode", "u9", "pcode", "107800", "title", "创意推广"));
        assertEquals("u9", awaitRequest("members/findMemberDetail.do").query.get("ucode"));
        // The person screen sends type "38" with its challenger request; the club screen's request
        // is checked by couponid instead.
        assertEquals("38", awaitRequest("index.php?c=shijian&m=get_shijian_own_info").query.get("type"));
        await("the person", () -> "小林".equals(((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString()));
        ListView challengers = (ListView) screen.findViewById(R.id.lin_action);
        await("the challengers", () -> challengers.getAdapter().getCount() == 1);
        assertTrue(texts(challengers.getAdapter().getView(0, null, challengers)).contains("阿青"));
    }
}
