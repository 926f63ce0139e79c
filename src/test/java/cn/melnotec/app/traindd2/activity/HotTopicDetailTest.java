/*
 * Opens a hot topic's page with a HotTopic object holding only id and title. The screen loads the
 * topic, its posts and whether the user follows it, and shows its content, author, follow label
 * and one post. A reply is typed into the comment popup and sent with the topic id. An empty reply
 * is refused with a toast and never sent.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** A hot topic's page, opened from a topic row of the hot-topic list with the topic: its text, its posts, a reply. */
public class HotTopicDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // Three records are provided: the topic itself, its single post, and an isattentioned of
        // "0", which drives the follow label.
        return "{\"theme/findThemeById.do\": {\"Rows\": [{\"id\": \"41\", \"title\": \"毕业去哪儿\", \"content\": \"聊聊实习\","
                + " \"nickname\": \"小王\", \"ucode\": \"u8\", \"browse_num\": \"12\", \"post_num\": \"1\", \"themeiconlst\": []}]},"
                + " \"theme/findThemePostList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"5\", \"theme_id\": \"41\","
                + " \"content\": \"去上海\", \"nickname\": \"小李\", \"iszaned\": \"0\", \"zan_num\": \"0\"}]},"
                + " \"members/checkIsAttentioned.do\": {\"Rows\": [{\"isattentioned\": \"0\"}]}}";
    }

    /**
     * Only id and title are set, so everything else shown must come from findThemeById.
     */
    private HotTopiDetilActivity openTopic() {
        HotTopic topic = new HotTopic();
        topic.setId("41");
        topic.setTitle("毕业去哪儿");
        Bundle values = new Bundle();
        values.putSerializable("hottopic", topic);
        return open(HotTopiDetilActivity.class, values);
    }

    @Test
    public void theTopicAndItsPostsAreShownAndAReplyIsSent() throws Exception {
        login("7").setUcode("u7");
        HotTopiDetilActivity screen = openTopic();
        // The topic id goes out as the "theme_id" parameter in params, not in query.
        assertEquals("41", awaitRequest("theme/findThemeById.do").params.get("theme_id"));
        awaitRequest("theme/findThemePostList.do");
        // The page makes three requests on open, and all three are awaited before any text is
        // read.
        awaitRequest("members/checkIsAttentioned.do");

        assertEquals("聊聊实习", ((TextView) screen.findViewById(R.id.tv_hot_detail_topic_content)).getText().toString());
        // The view named as the title shows the author's nickname, not the topic title.
        assertEquals("小王", ((TextView) screen.findViewById(R.id.tv_detial_hot_topic_title)).getText().toString());
        assertEquals("+关注话题", ((TextView) screen.findViewById(R.id.tv_detail_hot_topic_attention)).getText().toString());
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_can_chat_list)).getRefreshableView();
        // When the list has headers its adapter is a HeaderViewListAdapter. Unwrapping it lets the
        // count cover only posts, so one post gives 1.
        ListAdapter rows = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertEquals(1, rows.getCount());
        assertTrue(texts(rows.getView(0, null, lv)).toString().contains("去上海"));

        // reply to the topic through the comment pop-up
        screen.findViewById(R.id.tv_cansay).performClick();
        // The click opens the popup. Letting queued work run first ensures it exists when the
        // latest popup is fetched.
        idle();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.et_comment_comment)).setText("我也去");
        pop.getContentView().findViewById(R.id.tv_comment_comment_send).performClick();

        // A reply to a topic is posted through clubposts/addClubPost.do, with the topic id as
        // theme_id.
        BackendServer.Request sent = awaitRequest("clubposts/addClubPost.do");
        assertEquals("我也去", sent.params.get("content"));
        assertEquals("41", sent.params.get("theme_id"));
        // The toast follows the server's answer, so it is awaited rather than read once.
        await("the reply notice", () -> "提交成功".equals(latestToast()));
    }

    @Test
    public void anEmptyReplyIsNotSent() throws Exception {
        login("7").setUcode("u7");
        HotTopiDetilActivity screen = openTopic();
        awaitRequest("theme/findThemeById.do");
        screen.findViewById(R.id.tv_cansay).performClick();
        idle();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // The comment field is never filled, so send runs with empty text.
        pop.getContentView().findViewById(R.id.tv_comment_comment_send).performClick();

        assertEquals("回复不能为空", latestToast());
        // No request to addClubPost.do may appear at any time, including ones made while loading.
        for (BackendServer.Request r : server.requests()) {
            assertTrue(r.path, !r.path.endsWith("addClubPost.do"));
        }
    }
}
