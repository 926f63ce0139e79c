/*
 * Tests HotTopicListActivity, which requests topics with the logged-in ucode and lists them. The
 * follow label on a row sends addAttention with the topic id and then reads 取消关注. Tapping a row
 * starts HotTopiDetilActivity with the topic under initValues. Without a login, the publish button
 * routes to LoginFastActivity instead.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** "能力社区": the hot topics, opened from the chat tab's hot-topic entry (no extras). */
public class HotTopicListTest extends AppTestCase {

    @Override
    protected String records() {
        // One topic, id 41, that the user does not yet follow (isattened "0").
        return "{\"theme/findTheme.do\": {\"Total\": \"1\", \"Rows\": ["
                + "{\"id\": \"41\", \"title\": \"毕业去哪儿\", \"content\": \"聊聊实习\", \"browse_num\": \"12\","
                + " \"post_num\": \"3\", \"istop\": \"0\", \"isattened\": \"0\", \"ucode\": \"u8\"}]}}";
    }

    @Test
    public void topicsAreListedAndOneCanBeFollowed() throws Exception {
        login("7").setUcode("u7");
        HotTopicListActivity screen = open(HotTopicListActivity.class, (android.os.Bundle) null);
        assertEquals("u7", awaitRequest("theme/findTheme.do").params.get("ucode"));

        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_topic_list)).getRefreshableView();
        // The list wraps its adapter in a HeaderViewListAdapter when it has headers or footers.
        // Unwrapping gives the plain data adapter, so count 1 and index 0 refer to the topic
        // itself.
        ListAdapter rows = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, lv);
        assertTrue(texts(row).contains("毕业去哪儿"));

        TextView follow = (TextView) row.findViewById(R.id.tv_view_add_attention);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        assertEquals("41", awaitRequest("members/addAttention.do").params.get("objid"));
        // The label flips only after the request, so the click both sends and updates the row.
        assertEquals("取消关注", follow.getText().toString());
    }

    @Test
    public void tappingATopicOpensThatTopic() throws Exception {
        login("7").setUcode("u7");
        HotTopicListActivity screen = open(HotTopicListActivity.class, (android.os.Bundle) null);
        awaitRequest("theme/findTheme.do");
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_topic_list)).getRefreshableView();
        // The position is shifted by the header count so the click lands on the first topic.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);

        Intent next = nextStarted(screen);
        assertEquals(HotTopiDetilActivity.class.getName(), next.getComponent().getClassName());
        // The whole HotTopic travels as a Serializable "hottopic" inside the initValues bundle.
        assertEquals("41", ((HotTopic) next.getBundleExtra("initValues").getSerializable("hottopic")).getId());
    }

    @Test
    public void publishingWithoutLoginAsksToLogIn() throws Exception {
        // No login here, which is what sends publish to the login screen.
        HotTopicListActivity screen = open(HotTopicListActivity.class, (android.os.Bundle) null);
        awaitRequest("theme/findTheme.do");
        screen.findViewById(R.id.btn_publish).performClick();

        assertEquals(LoginFastActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
