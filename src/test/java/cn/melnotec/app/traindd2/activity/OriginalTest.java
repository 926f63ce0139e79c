/*
 * Covers the list of one member's original posts. Given memberid and a display name, the screen
 * loads theme/findTheme.do with myType 2, titles itself after the name and lists the posts in a
 * pull-to-refresh list. A tapped post opens AbilityCommunity_detail, and the row's like icon sends
 * a like for that post.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 某人的原创（能力圈帖子详情进入）：列出他的原创帖，点一篇进帖子详情。 */
public class OriginalTest extends AppTestCase {

    @Override
    protected String records() {
        // There is a single post with id 77; that id is what both the detail intent and the like
        // request should carry.
        return "{\"theme/findTheme.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"77\", \"title\": \"晨跑一百天\","
                + " \"content\": \"坚持就是胜利\", \"nickname\": \"小林\", \"zannum\": \"3\", \"tlist\": []}]}}";
    }

    @Test
    public void hisOriginalPostsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("theme_id", "70");
        b.putString("memberid", "9");
        b.putString("singleId", "1");
        b.putString("name", "小林");
        Original_activity screen = open(Original_activity.class, b);
        BackendServer.Request sent = awaitRequest("theme/findTheme.do");
        assertEquals("9", sent.query.get("memberid"));
        assertEquals("2", sent.query.get("myType"));
        // The title is the name extra followed by 的原创, so it depends on the name extra being
        // passed.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("小林的原创"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        await("the posts", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(h, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("坚持就是胜利"));

        // Position h skips the header rows and so points at the first post.
        list.performItemClick(row, h, h);
        Intent next = nextStarted(screen);
        assertEquals(AbilityCommunity_detail.class.getName(), next.getComponent().getClassName());
        // The detail screen receives its values as a bundle under the initValues extra.
        assertEquals("77", next.getBundleExtra("initValues").getString("theme_id"));
    }

    @Test
    public void aPostIsLikedFromTheList() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("memberid", "9");
        // Only memberid is passed here, so the list has to load without theme_id, singleId or
        // name.
        Original_activity screen = open(Original_activity.class, b);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        // Waits for laid-out child views rather than the adapter, because the like icon is clicked
        // on a real row view.
        await("the post", () -> list.getChildCount() > list.getHeaderViewsCount());
        // checkedPerformClick fails the test unless the icon is shown and enabled, which a plain
        // performClick would not check.
        shadowOf((View) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.abilitycommunity_itema_zanimg)).checkedPerformClick();
        assertEquals("77", awaitRequest("zan/addZan.do").params.get("objid"));
    }
}
