package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** The community (聊吧) opened from the merchant home, and posting a club topic. */
public class AbilityCommunityTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"theme/findTheme.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"5\", \"nickname\": \"Lin\","
                + " \"content\": \"How I learnt Java\", \"type\": \"0.0\", \"istop\": \"0\", \"post_num\": \"3\","
                + " \"create_time\": \"2024-04-01 08:00:00\", \"uicon\": \"\", \"tlist\": []}]},"
                + " \"token\": {\"upload_transcoding_token\": \"v1\", \"upload_token\": \"a1\"}}";
    }

    @Test
    public void theCommunityListsTheTopics() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("title", "聊吧");
        ability_activity screen = open(ability_activity.class, values);

        BackendServer.Request r = awaitRequest("theme/findTheme.do");
        assertEquals("0", r.params.get("orderby"));
        assertEquals("1", r.params.get("pageNo"));
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.AbilityCommunity_layout_pull_refresh_list)).getRefreshableView();
        ListAdapter rows = lv.getAdapter();
        if (rows instanceof HeaderViewListAdapter) {
            rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
        }
        assertEquals(1, rows.getCount());
        List<String> shown = texts(rows.getView(0, null, lv));
        assertTrue(shown.toString(), shown.contains("How I learnt Java"));
        assertTrue(shown.toString(), shown.contains("Lin"));
    }

    @Test
    public void aClubTopicIsPostedAndNeedsATitle() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("type", "Club_number");
        values.putString("club_id", "3");
        AbilityCommunity_add screen = open(AbilityCommunity_add.class, values);
        awaitRequest("token/qn_video_upload.do");

        ((EditText) screen.findViewById(R.id.AbilityCommunity_add_content)).setText("Meet on Friday");
        screen.findViewById(R.id.AbilityCommunity_add_upload).performClick();
        assertEquals("标题不能为空", latestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.AbilityCommunity_add_title)).setText("Chess club news");
        screen.findViewById(R.id.AbilityCommunity_add_upload).performClick();
        BackendServer.Request r = awaitRequest("topics/addHotTopic.do");
        assertEquals("Chess club news", r.params.get("title"));
        assertEquals("Meet on Friday", r.params.get("content"));
        assertEquals("3", r.params.get("objtype"));
        assertEquals("3", r.params.get("clubid"));
        await("the publish reply", () -> screen.isFinishing());
        assertEquals("提交成功", latestToast());
        assertEquals(10, shadowOf(screen).getResultCode());
    }
}
