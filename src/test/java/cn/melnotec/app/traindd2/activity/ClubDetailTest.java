/*
 * Checks the club detail page reached with a Club under clubInfo: its info, posts and activities,
 * its games list, and joining. openClub logs in, stores a school id, opens the page and waits for
 * its three main requests. The stored school id decides whether joining sends the request or first
 * asks for a school. count() is used to see a second info request after joining, and no join
 * request when there is no school.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 能力团详情：从能力团列表点进来（extras 里的 clubInfo），看团资料、社团号、本团活动，再加入。 */
public class ClubDetailTest extends AppTestCase {

    /**
     * The info row gives levels 3 and clubs_num 2500 for the index bar, and the honor row has
     * isapply 1 and rank 2, which the games test expects to read.
     */
    @Override
    protected String records() {
        return "{\"clubs/findClubsInfo.do\": {\"Rows\": [{\"id\": \"3\", \"name\": \"棋社\", \"descript\": \"每周六下棋\","
                + " \"levels\": \"3\", \"clubs_num\": \"2500\", \"school_id\": \"0\", \"isbroad\": \"0\", \"identitys\": \"0\", \"joinway\": \"2\","
                + " \"membernum\": \"1\", \"clubhonorarylist\": [], \"titlelst\": [], \"makecash_succes\": \"\"}]},"
                + " \"clubs\": [{\"clubsid\": \"3\", \"ucode\": \"u1\", \"nickname\": \"团长老王\", \"identitys\": \"1\"}],"
                + " \"index.php?c=clubposts&m=club_posts_list\": [{\"ID\": \"21\", \"TITLE\": \"社团号第一期\", \"CONTENT\": \"开团啦\"}],"
                + " \"honor/getClubHonorTime.do\": {\"Total\": \"1\", \"Rows\": [{\"tid\": \"8\", \"name\": \"象棋赛\", \"start_time\": \"2016-05-01 09:00:00\","
                + " \"tournament_money\": \"50\", \"isapply\": \"1\", \"rank\": \"2\"}]},"
                + " \"index.php?c=works&m=high_energy_works_list\": {\"zuopinlst\": []},"
                + " \"index.php?c=acts&m=acts_list\": {\"Total\": \"1\", \"alist\": [{\"id\": \"5\", \"title\": \"周末棋赛\"}]}}";
    }

    private ClubDetailActivity openClub(String schoolId) throws Exception {
        login("7").setUcode("u7");
        // The school id is written through StatusRecordBiz before the page opens, because the join
        // path reads it; the join tests use 9 and 0.
        new cn.melnotec.app.bll.StatusRecordBiz(app).setSchoolId(schoolId);
        Club club = new Club();
        club.setClubId("3");
        Intent intent = new Intent(app, ClubDetailActivity.class);
        intent.putExtra("clubInfo", club);
        ClubDetailActivity screen = open(ClubDetailActivity.class, intent);
        assertEquals("3", awaitRequest("clubs/findClubsInfo.do").params.get("clubsid"));
        awaitRequest("index.php?c=acts&m=acts_list");
        awaitRequest("index.php?c=clubposts&m=club_posts_list");
        return screen;
    }

    @Test
    public void detailShowsTheClubAndJoinSendsTheRequest() throws Exception {
        ClubDetailActivity screen = openClub("9");
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("每周六下棋"));
        assertTrue(shown.contains("社团号第一期"));
        assertTrue(shown.contains("周末棋赛"));
        // an LV3 club's index bar runs to 4000
        assertTrue(shown.contains("2500/4000"));

        // tv_club_chat acts as the join control here, and it sends addClubsMembers with the club
        // id and the user's ucode.
        screen.findViewById(R.id.tv_club_chat).performClick();
        BackendServer.Request sent = awaitRequest("clubs/addClubsMembers.do");
        assertEquals("3", sent.params.get("clubsid"));
        assertEquals("u7", sent.params.get("ucode"));
        // a direct join tells the club screens, and this one asks the server for the club again
        await("the club detail asked again", () -> count("clubs/findClubsInfo.do") == 2);
    }

    /**
     * Counts every recorded request whose path ends with pathPart, so a bare suffix such as
     * addClubsMembers.do also matches.
     */
    private int count(String pathPart) {
        int n = 0;
        for (BackendServer.Request r : server.requests()) {
            if (r.path.endsWith(pathPart)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theClubsGamesAreListed() throws Exception {
        final ClubDetailActivity screen = openClub("9");
        // the game's row (its rank: the game has started) is built and laid out in the list
        await("the game's row", () -> texts(screen.getWindow().getDecorView()).contains("当前排名第2名"));
    }

    @Test
    public void joiningWithoutASchoolAsksForOneFirst() throws Exception {
        // With school 0, the join tap shows a popup instead and sends no join request; idle() lets
        // the popup appear before the check.
        ClubDetailActivity screen = openClub("0");
        screen.findViewById(R.id.tv_club_chat).performClick();
        idle();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(0, count("addClubsMembers.do"));
    }

    @Test
    public void theOldChatEntryOpensTheSameClubPage() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        android.os.Bundle b = new android.os.Bundle();
        b.putSerializable("clubInfo", club);
        b.putInt("page", 1);
        // ClubChattingActivity, given page 1, shows the same club detail: the same info and
        // activity requests and the same description.
        ClubChattingActivity screen = open(ClubChattingActivity.class, b);
        assertEquals("3", awaitRequest("clubs/findClubsInfo.do").params.get("clubsid"));
        awaitRequest("index.php?c=acts&m=acts_list");
        assertTrue(texts(screen.getWindow().getDecorView()).contains("每周六下棋"));
    }
}
