/*
 * Drives the ability-show list screen against a local backend whose canned answer comes from
 * records() or, in two tests, from MORE. Each test logs in as user 7 (ucode u7), opens the screen
 * with a title, and checks what the screen asks the server for. That is pubtype 0 on the first
 * load, order 1 after the order button, and keyword and pageNo when searching and loading more.
 * openShows, search and more are shared steps; more reaches the list's load-more listener through
 * reflection, so a test can ask for the next page without scrolling.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 能力秀 (home recommendation): the shows are listed, and the order button asks for the newest. */
public class AbilityGoodShowTest extends AppTestCase {

    @Override
    protected String records() {
        // One row is enough for the row check: its browses value of 1234 is what the list is
        // expected to show as "1.2k".
        return "{\"raiders/findSearchRaidersList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"8\", \"title\": \"My robot arm\","
                + " \"content\": \"Built in a week\", \"createtime\": \"2024-04-01 08:00:00\", \"browses\": \"1234\","
                + " \"video\": \"\", \"sicon\": \"\", \"icon\": \"\", \"uicon\": \"\"}]}}";
    }

    @Test
    public void theShowsAreListedAndReorderedByNewest() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("title", "Ability show");
        AbilityGoodShowActivity screen = open(AbilityGoodShowActivity.class, values);
        assertEquals("0", awaitRequest("raiders/findSearchRaidersList.do").query.get("pubtype"));
        RecyclerView rv = ((SuperRecyclerView) screen.findViewById(R.id.lv_ability_show_list)).getRecyclerView();
        await("the shows", () -> rv.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter a = rv.getAdapter();
        // Creating and binding a holder for position 0 by hand gives a row view whose texts can be
        // read without relying on the list's own layout of its rows.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(0));
        a.bindViewHolder(h, 0);
        List<String> shown = texts(h.itemView);
        assertTrue(shown.toString(), shown.contains("My robot arm"));
        assertTrue(shown.toString(), shown.contains("1.2k"));

        screen.findViewById(R.id.btn_right).performClick();
        // The reorder is found by scanning every request the server has seen, because the first
        // list request has the same path and only the new one carries order 1.
        await("the newest first", () -> server.requests().stream().anyMatch(
                r -> r.path.endsWith("raiders/findSearchRaidersList.do") && "1".equals(r.query.get("order"))));
        assertTrue(texts(screen.findViewById(R.id.btn_right)).contains("最新"));
    }

    /** One show of 21, so the list has more to load. */
    private static final String MORE = "{\"raiders/findSearchRaidersList.do\": {\"Total\": \"21\", \"Rows\": [{\"id\": \"8\","
            + " \"title\": \"My robot arm\", \"browses\": \"3\", \"video\": \"\"}]}}";

    private AbilityGoodShowActivity openShows() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("title", "Ability show");
        AbilityGoodShowActivity screen = open(AbilityGoodShowActivity.class, values);
        awaitRequest("raiders/findSearchRaidersList.do");
        return screen;
    }

    private static void search(AbilityGoodShowActivity screen, String key) {
        EditText box = (EditText) screen.findViewById(R.id.edt_search);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static OnMoreListener more(AbilityGoodShowActivity screen) {
        return ReflectionHelpers.getField(screen.findViewById(R.id.lv_ability_show_list), "mOnMoreListener");
    }

    @Test
    public void theNextPageOfASearchKeepsTheKeyword() throws Exception {
        AbilityGoodShowActivity screen = openShows();
        // Swapping the server after openShows means the first load saw records(), and only the
        // search and the page after it see MORE.
        server.stop();
        server = BackendServer.start(MORE);
        search(screen, "robot");
        awaitRequest("raiders/findSearchRaidersList.do", "keyword", "robot");

        // Asking for more right after the search must continue that search, so the page 2 request
        // has to keep keyword robot.
        more(screen).onMoreAsked(1, 1, 0);
        assertEquals("robot", awaitRequest("raiders/findSearchRaidersList.do", "pageNo", "2").query.get("keyword"));
    }

    @Test
    public void aSearchAfterScrollingStartsAtTheFirstPage() throws Exception {
        // Here MORE is served from the start, so the first list already has more to load and page
        // 2 can be asked for before any search.
        server.stop();
        server = BackendServer.start(MORE);
        AbilityGoodShowActivity screen = openShows();
        more(screen).onMoreAsked(1, 1, 0);
        awaitRequest("raiders/findSearchRaidersList.do", "pageNo", "2");

        search(screen, "robot");
        // A new search resets paging: even after page 2 was loaded, the keyword request must ask
        // for page 1.
        assertEquals("1", awaitRequest("raiders/findSearchRaidersList.do", "keyword", "robot").query.get("pageNo"));
    }
}
