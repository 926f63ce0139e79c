/*
 * Covers the three keyword result screens, for activities, big games and schools. Each test opens
 * its screen with a keyword bundle and checks that the word reaches the matching request under
 * that screen's parameter name. It then waits for exactly one data row and checks its text. The
 * school test also clicks the row and expects MySchool_Detail with the school's ID. records()
 * gives one canned row per endpoint, so each list should end with one data row.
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

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 搜索结果（搜索页进入）：按关键字搜活动、能力大赛、高校，高校点开进学校详情。 */
public class SearchResultsTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=acts&m=acts_list\": {\"Total\": \"1\", \"alist\": [{\"id\": \"11\", \"title\": \"春季徒步\","
                + " \"starttime\": \"2024-04-01 08:00:00\", \"endtime\": \"2024-04-02 18:00:00\", \"activty_status\": \"2\", \"applynum\": \"5\"}]},"
                + " \"tournament/findTournamentTitleList.do\": {\"Total\": \"1\", \"Rows\": [{\"tid\": \"4\", \"tournament_money\": \"500\","
                + " \"start_time\": \"2024-04-01\", \"end_time\": \"2024-05-01\", \"isapply\": \"0\"}]},"
                + " \"index.php?c=school&m=schools_list\": {\"schoollist\": [{\"ID\": \"12\", \"NAME\": \"浙江大学\", \"DESCRIPT\": \"求是创新\"}]}}";
    }

    /**
     * All three screens take the word under the key keyword, while the request parameter it
     * becomes differs: keyword for activities and games, school_name for schools.
     */
    private static Bundle keyword(String key) {
        Bundle b = new Bundle();
        b.putString("keyword", key);
        return b;
    }

    /**
     * The adapter may still be null before the screen sets one, so that is checked first. Only
     * data rows are counted: with one header, one row and one footer the sum is 3 - 1 - 1 = 1.
     */
    private void awaitRows(ListView list, int n) throws Exception {
        await("the results", () -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
    }

    @Test
    public void activitiesAreSearchedByKeyword() throws Exception {
        SearchActiviesActivity screen = open(SearchActiviesActivity.class, keyword("徒步"));
        assertEquals("徒步", awaitRequest("index.php?c=acts&m=acts_list").params.get("keyword"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_all_actives)).getRefreshableView();
        awaitRows(list, 1);
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("春季徒步"));
    }

    @Test
    public void bigGamesAreSearchedByKeyword() throws Exception {
        SearchBigGameListActivity screen = open(SearchBigGameListActivity.class, keyword("演讲"));
        assertEquals("演讲", awaitRequest("tournament/findTournamentTitleList.do").params.get("keyword"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_search_big_game_list)).getRefreshableView();
        awaitRows(list, 1);
        // The canned tournament_money 500 must appear inside the formatted text 奖学金500元, so the
        // row text is built around the amount rather than being the bare number.
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("奖学金500元"));
    }

    @Test
    public void schoolsAreSearchedByNameAndOneOpens() throws Exception {
        Bundle values = keyword("浙江");
        // The same word is also passed as title; only school_name on the request is checked.
        values.putString("title", "浙江");
        SearchSchoolActivity screen = open(SearchSchoolActivity.class, values);
        assertEquals("浙江", awaitRequest("index.php?c=school&m=schools_list").params.get("school_name"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_clubs_list)).getRefreshableView();
        awaitRows(list, 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("浙江大学"));
        row.findViewById(R.id.rl_item_club_list).performClick();
        Intent next = nextStarted(screen);
        assertEquals(MySchool_Detail.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getBundleExtra("initValues").getString("id"));
    }
}
