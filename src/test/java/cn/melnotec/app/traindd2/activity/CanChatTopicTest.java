/*
 * Covers two screens fed by the records below: the detail of one post, opened with a serialized
 * CanChatTopic, and the list of posts under a topic. The detail screen must load by the post's id,
 * show the returned content and nickname, and its more button must start CanChatLitActivity
 * carrying the topic's theme_id inside the initValues bundle. The list screen must request its
 * posts by theme_id and show exactly one row, the entry belonging to that topic.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.CanChatTopic;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 能聊：看一条能聊的详情，点“更多”看同一话题下的能聊。 */
public class CanChatTopicTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"topics/getCanChatTopic.do\": {\"Rows\": [{\"title\": \"周末去哪\", \"nickname\": \"小明\","
                + " \"content\": \"想去爬山\", \"review_num\": \"2\", \"zans\": \"5\", \"create_time\": \"2016-05-01 10:00:00\"}]},"
                + " \"theme\": [{\"id\": \"8\", \"theme_id\": \"2\", \"title\": \"周末去哪\", \"content\": \"海边也不错\","
                + " \"nickname\": \"小红\"}, {\"id\": \"9\", \"theme_id\": \"3\", \"content\": \"别的话题\"}]}";
    }

    @Test
    public void theDetailShowsThePostAndMoreOpensTheTopicsPosts() throws Exception {
        CanChatTopic topic = new CanChatTopic();
        topic.setId("8");
        topic.setTheme_id("2");
        Bundle b = new Bundle();
        b.putSerializable("canchattopic", topic);
        CanChatTopicDetailActivity screen = open(CanChatTopicDetailActivity.class, b);
        // The detail request carries the post id 8 as query parameter pid, not the theme id 2.
        assertEquals("8", awaitRequest("topics/getCanChatTopic.do").query.get("pid"));
        // The content is awaited rather than read at once, because it is only filled in from the
        // response.
        await("the post", () -> "想去爬山".equals(((TextView) screen.findViewById(R.id.tv_detail_content)).getText().toString()));
        assertEquals("小明", ((TextView) screen.findViewById(R.id.tv_detail_nickname)).getText().toString());
        // only the author may delete the post
        assertEquals(View.GONE, screen.findViewById(R.id.tv_detail_delete).getVisibility());

        screen.findViewById(R.id.tv_detail_more_experience).performClick();
        Intent next = nextStarted(screen);
        assertEquals(CanChatLitActivity.class.getName(), next.getComponent().getClassName());
        // The theme id 2 set on the topic is what the next screen receives, nested in the
        // initValues bundle rather than as a top-level extra.
        assertEquals("2", next.getBundleExtra("initValues").getString("theme_id"));
    }

    @Test
    public void theTopicsPostsAreListed() throws Exception {
        Bundle b = new Bundle();
        b.putString("theme_id", "2");
        CanChatLitActivity screen = open(CanChatLitActivity.class, b);
        assertEquals("2", awaitRequest("theme/findThemePostList.do").params.get("theme_id"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.li_can_chat_near)).getRefreshableView();
        await("the posts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Header and footer rows of the pull-to-refresh list are subtracted so that only data rows
        // are counted; exactly one row is expected.
        assertEquals(1, ((android.widget.ListAdapter) list.getAdapter()).getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString().contains("海边也不错"));
    }
}
