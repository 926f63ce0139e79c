/*
 * Opens four screens reached from a union's detail page, all for union 9, and checks each one's
 * request and first list row. The id travels differently per screen. The community screen sends it
 * as allianceid in params, the members screen as alliance_id in params, and the clubs and tutors
 * lists put alliance_id in the query string. The tutors screen reads it from a UnionEntity under
 * unionDetail instead of a plain string. Every list is a pull-to-refresh wrapper, so rows are read
 * at positions past its header views.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.UnionEntity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 联盟详情的"更多"页：联盟社区的话题、联盟的能力团、成员和导师。 */
public class UnionPagesTest extends AppTestCase {

    /**
     * One record per endpoint; the members endpoint answers with a bare array, while the others
     * wrap their rows with a Total.
     */
    @Override
    protected String records() {
        return "{\"theme/findTheme.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"61\", \"title\": \"周末聚会\","
                + " \"content\": \"大家来报名\", \"nickname\": \"阿强\", \"zannum\": \"2\", \"post_num\": \"1\", \"objtype\": \"0\", \"tlist\": []}]},"
                + " \"clubs/findClubsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"3\", \"name\": \"棋社\", \"descript\": \"每周六下棋\","
                + " \"isdel\": \"1\", \"membernum\": \"8\"}]},"
                + " \"index.php?c=alliancemembers&m=alliance_users_list\": [{\"UCODE\": \"u5\", \"NICKNAME\": \"老周\", \"SIGNATURE\": \"爱下棋\"}],"
                + " \"index.php?c=alliance&m=alliance_leaders_list\": {\"Total\": \"1\", \"tutorList\": [{\"ucode\": \"u6\","
                + " \"nickname\": \"王导师\", \"profession\": \"围棋教练\", \"signature\": \"\"}]}}";
    }

    /**
     * Builds the alliance_id bundle read by the community, clubs and members screens.
     */
    private Bundle union() {
        Bundle b = new Bundle();
        b.putString("alliance_id", "9");
        return b;
    }

    /**
     * Unwraps the pull-to-refresh widget to its inner ListView, so adapter positions and header
     * counts can be used.
     */
    private static ListView pull(android.app.Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    @Test
    public void theCommunityListsTheUnionsTopics() throws Exception {
        login("7").setUcode("u7");
        UnionCommunityActivity screen = open(UnionCommunityActivity.class, union());
        assertEquals("9", awaitRequest("theme/findTheme.do").params.get("allianceid"));
        ListView list = pull(screen, R.id.AbilityCommunity_layout_pull_refresh_list);
        await("the topics", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("大家来报名"));
    }

    @Test
    public void theUnionsClubsAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        UnoinMoreClubsListActivity screen = open(UnoinMoreClubsListActivity.class, union());
        // This list carries alliance_id in the URL query, not in params.
        assertEquals("9", awaitRequest("clubs/findClubsList.do").query.get("alliance_id"));
        ListView list = pull(screen, R.id.lv_clubs_list);
        await("the clubs", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("棋社"));
        // The click target is the row's ll_item child, not the row; the club detail gets a Club
        // under clubInfo as a direct extra rather than inside initValues.
        row.findViewById(R.id.ll_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ClubDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }

    @Test
    public void theUnionsMembersAreListed() throws Exception {
        login("7").setUcode("u7");
        Union_user screen = open(Union_user.class, union());
        assertEquals("9", awaitRequest("index.php?c=alliancemembers&m=alliance_users_list").params.get("alliance_id"));
        ListView list = pull(screen, R.id.Union_user_back_listView);
        await("the members", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("老周"));
    }

    @Test
    public void theUnionsTutorsAreListedAndOneOpensAHomePage() throws Exception {
        login("7").setUcode("u7");
        UnionEntity union = new UnionEntity();
        union.setId("9");
        // user_ucode is set to u6, the same ucode as the seeded tutor.
        union.setUser_ucode("u6");
        Bundle b = new Bundle();
        b.putSerializable("unionDetail", union);
        UnionLeadersListActivity screen = open(UnionLeadersListActivity.class, b);
        assertEquals("9", awaitRequest("index.php?c=alliance&m=alliance_leaders_list").query.get("alliance_id"));
        ListView list = pull(screen, R.id.lv_leader_list);
        await("the tutors", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("王导师"));

        // Here the row itself takes the click; the home page opened gets the tutor's ucode inside
        // initValues.
        row.performClick();
        Intent next = nextStarted(screen);
        assertEquals(HisCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u6", next.getBundleExtra("initValues").getString("ucode"));
    }
}
