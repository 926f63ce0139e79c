/*
 * Exercises ClubGameDetailActivity, opened with a serialized BigGameInfo that holds tournament 8
 * of club 3. The default records() serve one tournament. openGame replaces the server with
 * test-specific records for the cases that need a start time already passed or a longer member
 * list. Each test waits for the request the screen sends after loading. It then checks the title
 * or the rendered text, or that a tap started nothing.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 本团赛事详情（团详情的荣誉时程里点一场）：看这场赛事。 */
public class ClubGameDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // The start time lies far ahead and tournament_money has a fraction, so the test can check
        // how the prize is displayed.
        return "{\"tournament/getTournament.do\": {\"Rows\": [{\"id\": \"8\", \"name\": \"象棋联赛\", \"tournament_desc\": \"三轮淘汰\", \"tournament_money\": \"200.5\","
                + " \"start_time\": \"2099-01-01 00:00:00\", \"end_time\": \"2099-02-01 00:00:00\", \"guestlst\": []}]}}";
    }

    @Test
    public void theClubsGameIsShown() throws Exception {
        // login returns the status record whose ucode is then set, so the screen's requests run as
        // that user.
        login("7").setUcode("u7");
        BigGameInfo game = new BigGameInfo();
        game.setTid("8");
        game.setClubId("3");
        game.setClubName("棋社");
        game.setName("象棋联赛");
        Bundle b = new Bundle();
        b.putSerializable("gameinfo", game);
        // clubgameclubid is passed only in this test. The tid and club id inside the BigGameInfo
        // feed the request.
        b.putString("clubgameclubid", "3");
        ClubGameDetailActivity screen = open(ClubGameDetailActivity.class, b);
        // The title shows the club name set on the BigGameInfo, not the tournament name.
        assertEquals("棋社", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        BackendServer.Request sent = awaitRequest("tournament/getTournament.do");
        // tournament_id comes from the game's tid, and clubsid comes from its club id.
        assertEquals("8", sent.params.get("tournament_id"));
        assertEquals("3", sent.params.get("clubsid"));
        // texts collects every displayed string under the window, so values can be found without
        // knowing their view ids.
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("象棋联赛"));
        // tournament_money 200.5 is shown without its fraction, as 200元.
        assertTrue(shown.contains("奖学金：200元"));
    }

    @Test
    public void tappingChallengeBeforeTheGameHasStagesDoesNotCrash() throws Exception {
        // The start time has already passed, isapply is "1", and the record holds no stage data.
        ClubGameDetailActivity screen = openGame("{\"tournament/getTournament.do\": {\"Rows\": [{\"id\": \"8\", \"name\": \"象棋联赛\", \"tournament_money\": \"200\","
                + " \"start_time\": \"2000-01-01 00:00:00\", \"end_time\": \"2099-02-01 00:00:00\", \"isapply\": \"1\", \"guestlst\": []}]}}");
        // The challenge task request is awaited so that the tap happens after the screen has asked
        // for it.
        awaitRequest("clubs/findClubsChallTaskinfo.do");
        screen.findViewById(R.id.btn_sign_up).performClick();
        // The tap must neither throw nor start another screen.
        assertNull(nextStarted(screen));
    }

    @Test
    public void pullingUpAddsTheNextPageOfMembers() throws Exception {
        // 25 member records, more than the first load shows.
        StringBuilder members = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            // Builds a comma-separated JSON list in which the first entry gets no leading comma.
            members.append(i == 1 ? "" : ", ").append("{\"userid\": \"").append(i).append("\", \"nickname\": \"团员").append(i).append("\"}");
        }
        ClubGameDetailActivity screen = openGame("{\"tournament/getTournament.do\": {\"Rows\": [{\"id\": \"8\", \"name\": \"象棋联赛\", \"tournament_money\": \"200\","
                + " \"start_time\": \"2099-01-01 00:00:00\", \"guestlst\": []}]}, \"tournament\": [" + members + "]}");
        awaitRequest("tournament/findClubMembersList.do");
        // The first page counts 20 of the 25 members.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("已有20名团员代表本团参赛"));
        pullUp((PullToRefreshBase<?>) screen.findViewById(R.id.pull_to_refresh));
        // Pulling up appends the rest, so the count shown reaches 25.
        await("all 25 members", () -> texts(screen.getWindow().getDecorView()).contains("已有25名团员代表本团参赛"));
    }

    /** The screen opened on game 8 of club 3 by user u7, with the stand-in holding these records. */
    private ClubGameDetailActivity openGame(String records) throws Exception {
        // Stops the server started with records() and replaces the field, so the new server serves
        // only the given JSON and later awaitRequest calls read from it.
        server.stop();
        server = BackendServer.start(records);
        login("7").setUcode("u7");
        BigGameInfo game = new BigGameInfo();
        // Only the tid and club id are set, unlike theClubsGameIsShown, so tests using openGame
        // don't check the title.
        game.setTid("8");
        game.setClubId("3");
        Bundle b = new Bundle();
        b.putSerializable("gameinfo", game);
        return open(ClubGameDetailActivity.class, b);
    }
}
