/*
 * Checks the replies-to-me list. Opening the screen queries the post list with the logged-in
 * user's code, and the single record comes back as one row showing its nickname and content.
 * Tapping the row starts the topic detail with the reply's theme_id. A second test reads the
 * adapter item back as a Topic to confirm that the id and review count survive parsing.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 回复我的：列出别人对我的回复，点一条进所在话题的详情。 */
public class ReplyToMeTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"theme/findThemePostList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"61\", \"theme_id\": \"8\","
                + " \"nickname\": \"小周\", \"content\": \"说得对\", \"title\": \"怎样练口才\","
                + " \"create_time\": \"2016-05-01 09:00:00\", \"review_num\": \"5\"}]}}";
    }

    @Test
    public void repliesToMeAreListedAndOneOpensItsTopic() throws Exception {
        login("7").setUcode("u7");
        ReplyToMeActivity screen = open(ReplyToMeActivity.class, (android.os.Bundle) null);
        // The user code goes in the query string, not the form body, which is why query rather
        // than params is read.
        assertEquals("u7", awaitRequest("theme/findThemePostList.do").query.get("ucode"));
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_comments_list)).getRefreshableView();
        // The pull-to-refresh list adds header and footer views, so the first data row sits at
        // index h. The number of real rows is the adapter count minus both; with one record that
        // must reach 1.
        final int h = list.getHeaderViewsCount();
        await("the reply", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        // Building the row through the adapter's getView gives a bound view whose texts and click
        // listener can be checked without a layout pass.
        View row = list.getAdapter().getView(h, null, list);
        List<String> shown = texts(row);
        assertTrue(shown.toString(), shown.contains("小周"));
        assertTrue(shown.toString(), shown.contains("说得对"));

        row.findViewById(R.id.rl_item_reply_to_me).performClick();
        Intent next = nextStarted(screen);
        assertEquals(AbilityCommunity_detail.class.getName(), next.getComponent().getClassName());
        // The detail is keyed by theme_id 8, the topic the reply belongs to, not by the reply's
        // own id 61.
        assertEquals("8", next.getBundleExtra("initValues").getString("theme_id"));
    }

    @Test
    public void eachReplyKeepsItsIdAndReviewCount() throws Exception {
        login("7").setUcode("u7");
        ReplyToMeActivity screen = open(ReplyToMeActivity.class, (android.os.Bundle) null);
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_comments_list)).getRefreshableView();
        final int h = list.getHeaderViewsCount();
        await("the reply", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        // getItem at index h returns the model behind the first data row, past any header views.
        Topic reply = (Topic) list.getAdapter().getItem(h);
        assertEquals("61", reply.getId());
        assertEquals("5", reply.getReview_num());
    }
}
