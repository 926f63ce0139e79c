/*
 * Robolectric tests for the ability-contest screens: the teams a user can enter a game with, the
 * clubs available to join, and the games already entered. Each test logs in as user "7" with ucode
 * "u7", opens one activity with its start Bundle, and waits for the canned backend to receive the
 * expected request. It then checks that the query carries the user's ucode or filter, and that the
 * canned row's text reaches the window. The last two tests share one records() body, which drops
 * the scholarship field by test name.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import java.time.Duration;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 能力大赛：我的参赛团、可参赛的能力团、我参加的大赛。 */
public class MyAbilityGamesTest extends AppTestCase {

    @Rule
    public TestName test = new TestName();

    /**
     * Returns the canned backend responses keyed by endpoint; each list endpoint answers with one
     * row.
     */
    @Override
    protected String records() {
        // When the method name contains "NoScholarship", the tournament row has no
        // tournament_money key; otherwise it carries 1500. This works only once the TestName rule
        // has recorded the current method.
        String money = test.getMethodName().contains("NoScholarship") ? "" : " \"tournament_money\": \"1500\",";
        // The tournament row's tid "31" is what the detail screen later receives inside the
        // serialized BigGameInfo.
        return "{\"ability/findMyAbilityTeamList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"21\", \"name\": \"棋艺团\","
                + " \"membernum\": \"9\", \"descript\": \"每周六下棋\", \"identitys\": \"1\", \"taskscore\": \"2500\"}]},"
                + " \"clubs/findClubsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"22\", \"name\": \"书画团\", \"isdel\": \"1\"}]},"
                + " \"tournament/findTournamentTitleList.do\": {\"Total\": \"1\", \"Rows\": [{\"tid\": \"31\","
                + money + " \"start_time\": \"2016-05-01 09:00:00\", \"end_time\": \"2016-06-01 09:00:00\"}]}}";
    }

    /**
     * Polls until the text appears anywhere under the screen's decor view; text also serves as the
     * wait's label.
     */
    private void awaitShown(final Activity screen, final String text) throws Exception {
        await(text, () -> {
            // Each poll advances the main looper 20 ms of simulated time, so UI work posted after
            // the response runs before the view tree is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(screen.getWindow().getDecorView()).toString().contains(text);
        });
    }

    @Test
    public void myTeamsForAGameAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "31");
        values.putString("name", "少儿围棋赛");
        values.putString("age", "2");
        MyAbilityTeamActivity screen = open(MyAbilityTeamActivity.class, values);
        // The team list must be asked for the logged-in user's ucode, not the game id passed in
        // the bundle.
        assertEquals("u7", awaitRequest("ability/findMyAbilityTeamList.do").query.get("ucode"));
        awaitShown(screen, "棋艺团");
    }

    @Test
    public void theClubsToJoinWithAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putInt("frompage", 1);
        values.putString("age", "2");
        MyAbilityClubActivity screen = open(MyAbilityClubActivity.class, values);
        assertEquals("u7", awaitRequest("clubs/findClubsList.do").query.get("ucode"));
        awaitShown(screen, "书画团");
    }

    @Test
    public void myJoinedGamesAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        // Opened with no start values at all, so the screen must not require initValues.
        MyBigGameJoiningActivity screen = open(MyBigGameJoiningActivity.class, (Bundle) null);
        // The joined-games list is filtered with userapply=1.
        assertEquals("1", awaitRequest("tournament/findTournamentTitleList.do").query.get("userapply"));
        // The test expects tournament_money 1500 to show as "奖学金1500元".
        awaitShown(screen, "奖学金1500元");
        // Clicking the row must start the detail screen with the tapped game.
        screen.findViewById(R.id.rl_my_big_game_in).performClick();
        Intent next = nextStarted(screen);
        assertEquals(BigGameDetailActivity1.class.getName(), next.getComponent().getClassName());
        // The game travels as a Serializable under "bgitem" inside the "initValues" bundle.
        assertEquals("31", ((BigGameInfo) next.getBundleExtra("initValues").getSerializable("bgitem")).getTid());
    }

    @Test
    public void aJoinedGameWithNoScholarshipIsListed() throws Exception {
        login("7").setUcode("u7");
        MyBigGameJoiningActivity screen = open(MyBigGameJoiningActivity.class, (Bundle) null);
        awaitRequest("tournament/findTournamentTitleList.do");
        // Without tournament_money, the test expects the row's end-state text, which needs a row
        // that renders with the field missing.
        awaitShown(screen, "已结束");
    }
}
