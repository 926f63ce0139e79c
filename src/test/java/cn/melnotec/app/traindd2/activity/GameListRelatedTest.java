/*
 * Opens a game's related-works screen for tournament 4. It checks that the first tab's
 * GameListRelatedThisFragment asks findSearchRaidersList.do with that tournament id and shows one
 * work, with its 1200 views as 1.2k. The second test loads 21 works and stops the server before
 * pulling up for page 2. It waits for the logged failure, restarts the server and pulls up again,
 * expecting pageNo 2. Both tests find the fragment by type among the support fragments.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;


import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.GameListRelatedThisFragment;
import standin.BackendServer;

/** The works of a game ("相关作品"), opened from the game's page with the game: its first tab shows this game's works. */
public class GameListRelatedTest extends AppTestCase {

    @Override
    protected String records() {
        // Two works with different tournament_id values stand behind the check that the grid ends
        // up holding exactly one of them.
        return "{\"raiders\": ["
                + "{\"id\": \"61\", \"title\": \"本赛作品\", \"tournament_id\": \"4\", \"browses\": \"1200\", \"nickname\": \"小王\"},"
                + "{\"id\": \"62\", \"title\": \"别赛作品\", \"tournament_id\": \"5\", \"browses\": \"3\", \"nickname\": \"小李\"}]}";
    }

    @Test
    public void theGamesOwnWorksAreShown() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("tournament_id", "4");
        GameListRelatedActivity screen = open(GameListRelatedActivity.class, values);
        awaitRequest("raiders/findSearchRaidersList.do");
        // the first tab asks for this game's works only
        await("this game's works", () -> server.requests().stream().anyMatch(q -> "4".equals(q.params.get("tournament_id"))));
        Thread.sleep(100);
        idle();

        // grid stays null if no such fragment is found, and the count below then fails with a
        // NullPointerException.
        GridView grid = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameListRelatedThisFragment) {
                grid = (GridView) f.getView().findViewById(R.id.gv_gridview);
            }
        }
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("本赛作品"));
        // 1200 browses are shown shortened to 1.2k.
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("1.2k"));
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        // Twenty-one works are built here so that a second page can be asked for.
        StringBuilder works = new StringBuilder("{\"raiders\": [");
        for (int i = 1; i <= 21; i++) {
            works.append(i > 1 ? "," : "").append("{\"id\": \"").append(i).append("\", \"title\": \"作品").append(i).append("\", \"tournament_id\": \"4\", \"browses\": \"1\"}");
        }
        String records = works.append("]}").toString();
        // The default server is stopped and replaced by one answering from these records.
        server.stop();
        server = BackendServer.start(records);
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("tournament_id", "4");
        GameListRelatedActivity screen = open(GameListRelatedActivity.class, values);
        awaitRequest("raiders/findSearchRaidersList.do", "tournament_id", "4");
        PullToRefreshBase<?> pull = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameListRelatedThisFragment) {
                pull = (PullToRefreshBase<?>) f.getView().findViewById(R.id.scrollview_pull);
            }
        }
        // page 2 fails on the network
        server.stop();
        pullUp(pull);
        // The failure is detected through the MyHttpRequestCallBack log tag. The sleep and idle
        // that follow let the failed callback finish before the retry.
        await("the failed page", () -> ShadowLog.getLogsForTag("MyHttpRequestCallBack").stream().anyMatch(l -> l.msg.startsWith("request failed")));
        Thread.sleep(100);
        idle();

        server = BackendServer.start(records);
        pullUp(pull);
        // Had the failed pull advanced the page counter, this would read 3. Reading 2 shows the
        // page number is kept after a network failure.
        assertEquals("2", awaitRequest("raiders/findSearchRaidersList.do", "tournament_id", "4").params.get("pageNo"));
    }
}
