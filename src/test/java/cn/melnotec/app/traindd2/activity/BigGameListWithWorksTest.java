/*
 * Opens the tournament list screen with a login and extras, and waits for the title-list request.
 * It then reads the single data row back out of the pull-to-refresh list and checks the
 * scholarship and state text that row renders. The response in records() supplies one tournament
 * whose end time is already past.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 比赛 (home recommendation): the first tab lists the tournaments with their scholarship and state. */
public class BigGameListWithWorksTest extends AppTestCase {

    @Override
    protected String records() {
        // Only the title-list path returns a row; the other paths return empty lists, so they add
        // nothing to the screen. The money 1500.8 is expected to show as 奖学金1500元, so the fraction
        // is dropped. The end time is long past, which yields 已结束.
        return "{\"tournament/findTournament.do\": {\"Total\": \"0\", \"Rows\": []},"
                + " \"tournament/findTournamentTitleList.do\": {\"Total\": \"1\", \"Rows\": [{\"tid\": \"12\","
                + " \"tournament_money\": \"1500.8\", \"isapply\": \"0\", \"icon\": \"\", \"start_time\": \"2020-01-01 00:00:00\","
                + " \"end_time\": \"2020-02-01 00:00:00\"}]},"
                + " \"risezs/findTestCategoryList.do\": {\"Total\": \"0\", \"Rows\": []},"
                + " \"raiders/findSearchRaidersList.do\": {\"Total\": \"0\", \"Rows\": []}}";
    }

    @Test
    public void theTournamentsAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("frompage", "12345");
        values.putString("title", "比赛");
        BigGameListActivityWithWorks screen = open(BigGameListActivityWithWorks.class, values);
        awaitRequest("tournament/findTournamentTitleList.do");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_big_game_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        await("the tournaments", () -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(first, null, list);
        List<String> shown = texts(row);
        assertTrue(shown.toString(), shown.contains("奖学金1500元") && shown.contains("已结束"));
    }
}
