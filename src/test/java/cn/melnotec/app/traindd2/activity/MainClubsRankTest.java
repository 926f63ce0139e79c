/*
 * Walks the club ranking screen through its first load, a re-sort picked from the top-right popup,
 * and opening a club. The ranking request's orderby param is what the test observes: "0" on open,
 * and "1" after 按团基金, the popup's second entry, is picked. records() seeds two clubs under a clubs
 * key, and both must be listed after each load.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 社团排行榜（首页推荐进入）：按学币列出团，改按团基金重排，点团进团详情。 */
public class MainClubsRankTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs\": [{\"id\": \"3\", \"name\": \"棋社\", \"descript\": \"每周六下棋\", \"membernum\": \"12\", \"tallscore\": \"900\"},"
                + " {\"id\": \"4\", \"name\": \"画社\", \"descript\": \"写生\", \"membernum\": \"5\", \"tallscore\": \"400\"}]}";
    }

    @Test
    public void rankedClubsAreListedResortedAndOpened() throws Exception {
        login("7");
        Bundle initValues = new Bundle();
        initValues.putString("title", "社团排行榜");
        MainClubsRankMoreActivity screen = open(MainClubsRankMoreActivity.class, initValues);

        assertEquals("0", awaitRequest("clubs/fndClubsRankList.do").params.get("orderby"));
        assertEquals("社团排行榜", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // PullToRefreshListView wraps the ListView whose adapter holds the rows.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_guest_list)).getRefreshableView();
        await("the ranking", () -> list.getAdapter().getCount() == 2);
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("画社"));

        // 右上角选“按团基金”
        screen.findViewById(R.id.btn_right).performClick();
        // The popup is reached through the application shadow, because it does not belong to the
        // activity's view tree.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ListView choices = (ListView) pop.getContentView().findViewById(R.id.list_pop);
        assertEquals("按团基金", choices.getAdapter().getItem(1));
        choices.performItemClick(null, 1, 1);
        // Every recorded request is scanned, because the first orderby 0 call is still recorded.
        // Finding any orderby 1 request is enough.
        await("the ranking by club funds", () -> {
            for (BackendServer.Request r : server.requests()) {
                if ("1".equals(r.params.get("orderby"))) {
                    return true;
                }
            }
            return false;
        });
        // Picking an entry must also dismiss the popup.
        assertTrue(!pop.isShowing());
        await("the ranking again", () -> list.getAdapter().getCount() == 2);

        // Position 1 is 画社, id 4. ClubDetailActivity receives it as a serialized Club under
        // clubInfo, directly on the intent rather than inside initValues.
        list.performItemClick(null, 1, 1);
        Intent next = nextStarted(screen);
        assertEquals(ClubDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }
}
