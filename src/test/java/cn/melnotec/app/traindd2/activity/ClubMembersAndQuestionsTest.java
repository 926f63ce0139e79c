/*
 * Covers the club's member grid, the leader's more-menu and the question library's answer button,
 * each opened with a Club built by club(). The grid test uses backend rows from two clubs and
 * checks that only club 3's member appears. The menu test switches the identity to "1" to reach
 * the leader popup and follows its activity choice. The library test checks that the club's id and
 * name reach the answering page.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 团的学员列表和团题库（团详情的旧版体验页进入）。 */
public class ClubMembersAndQuestionsTest extends AppTestCase {

    @Override
    protected String records() {
        // Rows from clubs 3 and 4. The member of club 4 is the one the grid test checks stays out.
        return "{\"clubs\": [{\"clubsid\": \"3\", \"userid\": \"9\", \"nickname\": \"小李\", \"identitys\": \"2\"},"
                + " {\"clubsid\": \"4\", \"userid\": \"10\", \"nickname\": \"别团的人\", \"identitys\": \"2\"}]}";
    }

    /**
     * Each call builds a new Club, so the leader test can change the identity without affecting
     * the others.
     */
    private static Club club() {
        Club club = new Club();
        club.setClubId("3");
        club.setClubName("棋社");
        club.setIdentitys("2");
        return club;
    }

    @Test
    public void theClubsMembersAreShown() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club());
        ClubMemberListActivity screen = open(ClubMemberListActivity.class, b);
        assertEquals("3", awaitRequest("clubs/findClubsMemberList.do").query.get("clubsid"));
        GridView grid = (GridView) screen.findViewById(R.id.gv_club_allper);
        // Waits until a cell shows club 3's member. The negative check below runs only after that,
        // so it cannot pass on a still-empty grid.
        await("the members", () -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (texts(grid.getAdapter().getView(i, null, grid)).contains("小李")) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertTrue(!texts(grid.getAdapter().getView(i, null, grid)).contains("别团的人"));
        }
    }

    @Test
    public void theLeadersMoreMenuOpensThePublishChoices() throws Exception {
        login("7").setUcode("u7");
        Club club = club();
        // Identity "1" is the leader case; the popup with the publish choices is checked only for
        // it.
        club.setIdentitys("1");
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club);
        ClubMemberListActivity screen = open(ClubMemberListActivity.class, b);
        awaitRequest("clubs/findClubsMemberList.do");

        screen.findViewById(R.id.btn_right).performClick();
        // The popup is a PopupWindow outside the activity's view tree, so it is fetched through
        // the application's shadow.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(texts(pop).toString(), texts(pop).contains("发布活动") && texts(pop).contains("发布广播"));
        // layout_share is the entry expected to open PublishActionActivity, with clubId 3 taken
        // from the club passed in.
        pop.findViewById(R.id.layout_share).performClick();
        Intent next = nextStarted(screen);
        assertEquals(PublishActionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getBundleExtra("initValues").getString("clubId"));
    }

    @Test
    public void theQuestionLibraryStartsTheClubsAnswering() {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club());
        // frompage 1 goes in with the club; the test checks only that answering then carries club
        // id 3 and name 棋社.
        b.putInt("frompage", 1);
        ClubQLibraryActivity screen = open(ClubQLibraryActivity.class, b);
        screen.findViewById(R.id.iv_answer_question).performClick();
        Intent next = nextStarted(screen);
        assertEquals(StartAnswerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getBundleExtra("initValues").getString("clubid"));
        assertEquals("棋社", next.getBundleExtra("initValues").getString("clubname"));
    }
}
