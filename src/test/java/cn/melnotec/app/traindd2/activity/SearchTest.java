/*
 * Exercises the shared search screen from several entry points. With type 0 a club search leads to
 * SearchClubResultActivity. With type 1 the pager starts on its second tab and the keyword goes to
 * Union_knowledge. From the question list the search leads to a jobs_list request. An empty query
 * is refused. Where a flow continues, the started intent is passed back to open() so the next
 * screen runs and its request can be checked.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class SearchTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs\": [{\"clubsid\": \"3\", \"name\": \"围棋社\", \"membernum\": \"12\"},"
                + " {\"clubsid\": \"4\", \"name\": \"象棋社\", \"membernum\": \"8\"}],"
                + " \"index.php?c=company&m=jobs_list\": {\"Total\": \"0\", \"ClubCouponList\": []}}";
    }

    /**
     * Logs in and opens with type 0; the club search and the empty search tests start here.
     */
    private SearchActivity searchFromHome() {
        login("7");
        Bundle initValues = new Bundle();
        initValues.putInt("type", 0);
        return open(SearchActivity.class, initValues);
    }

    @Test
    public void searchingForAClubListsTheClubsOfThatName() throws Exception {
        SearchActivity screen = searchFromHome();
        ((EditText) screen.findViewById(R.id.et_search_content)).setText("围棋社");
        screen.findViewById(R.id.iv_search_search).performClick();

        Intent next = nextStarted(screen);
        assertEquals(SearchClubResultActivity.class.getName(), next.getComponent().getClassName());
        // nextStarted only yields the intent; the result screen is built from it here so that its
        // request is made.
        final SearchClubResultActivity results = open(SearchClubResultActivity.class, next);
        assertEquals("围棋社", awaitRequest("clubs/findClubsList.do").query.get("name"));
        // records() holds two clubs under clubs, so of the two only the one matching the query
        // name may appear once the screen has filled in.
        await("the found club", () -> texts(results.getWindow().getDecorView()).contains("围棋社"));
        List<String> shown = texts(results.getWindow().getDecorView());
        assertFalse(shown.toString(), shown.contains("象棋社"));
    }

    @Test
    public void theSocialTabsSearchOpensOnItsTab() {
        Bundle initValues = new Bundle();
        initValues.putInt("type", 1);
        SearchActivity screen = open(SearchActivity.class, initValues);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.search_viewpager)).getCurrentItem());
        ((EditText) screen.findViewById(R.id.et_search_content)).setText("围棋");
        screen.findViewById(R.id.iv_search_search).performClick();

        Intent next = nextStarted(screen);
        assertEquals(Union_knowledge.class.getName(), next.getComponent().getClassName());
        assertEquals("围棋", next.getBundleExtra("initValues").getString("keyword"));
    }

    @Test
    public void theQuestionListsSearchOpensTheInternshipResults() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putInt("frompage", 3);
        values.putString("child_stage_id", "5");
        AnwserListActivity list = open(AnwserListActivity.class, values);
        awaitRequest("raiders/findSearchRaidersList.do");
        list.findViewById(R.id.ll_search_comment).performClick();
        SearchActivity screen = open(SearchActivity.class, nextStarted(list));
        ((EditText) screen.findViewById(R.id.et_search_content)).setText("实习");
        screen.findViewById(R.id.iv_search_search).performClick();

        Intent next = nextStarted(screen);
        // The result class is not fixed by the test; it is resolved from the intent and opened,
        // and only its request parameters are checked.
        open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        Map<String, String> asked = awaitRequest("index.php?c=company&m=jobs_list").params;
        assertEquals("108300", asked.get("categorypcode"));
        assertEquals("实习", asked.get("name"));
    }

    @Test
    public void anEmptySearchIsRefused() {
        SearchActivity screen = searchFromHome();
        screen.findViewById(R.id.iv_search_search).performClick();

        assertEquals("请输入要搜索的内容", latestToast());
        assertNull(nextStarted(screen));
        // No recorded request shows that the refusal happens before anything is sent.
        assertTrue(server.requests().isEmpty());
    }
}
