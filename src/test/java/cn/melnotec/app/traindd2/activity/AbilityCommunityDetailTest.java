/*
 * Tests the community topic screen against BackendServer. It must request the topic and its
 * replies by theme_id, show both, refuse an empty reply, post a reply with the user's ucode, and
 * raise the reply count. Two more tests restart the server with text containing a percent sign,
 * and check that sharing and listing such text are not caught as errors.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** A community topic (AbilityCommunity_detail, opened from the community list): its text, replies, and replying. */
public class AbilityCommunityDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // post_num "1" is the starting reply count; after one successful reply the screen shows 2.
        return "{\"theme/findThemeById.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"5\", \"nickname\": \"Lin\","
                + " \"content\": \"How I learnt Java\", \"catename\": \"学习交流\", \"post_num\": \"1\", \"zannum\": \"2\","
                + " \"iszan\": \"0\", \"ucode\": \"u9\", \"createtime\": \"2024-04-01 08:00:00\", \"istop\": \"0\", \"themeiconlst\": []}]},"
                + " \"theme/findThemePostList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"41\", \"nickname\": \"Wu\","
                + " \"content\": \"Nice story\", \"create_time\": \"2024-04-01 09:00:00\", \"ucode\": \"u8\"}]}}";
    }

    @Test
    public void theTopicShowsItsRepliesAndTheUserReplies() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putInt("width", 720);
        values.putString("theme_id", "5");
        AbilityCommunity_detail screen = open(AbilityCommunity_detail.class, values);

        // Both requests must carry theme_id 5 from the extras. awaitRequest also lets each reply
        // reach the screen, so the view assertions that follow see loaded data.
        assertEquals("5", awaitRequest("theme/findThemeById.do").params.get("theme_id"));
        assertEquals("5", awaitRequest("theme/findThemePostList.do").params.get("theme_id"));
        assertEquals("How I learnt Java", ((TextView) screen.findViewById(R.id.AbilityCommunity_detail_content)).getText().toString());
        assertEquals("Lin", ((TextView) screen.findViewById(R.id.AbilityCommunity_detail_nickname)).getText().toString());
        ListView lv = (ListView) screen.findViewById(R.id.AbilityCommunity_detail_pull);
        ListAdapter rows = lv.getAdapter();
        assertEquals(1, rows.getCount());
        // The row is built from the adapter and searched by its visible text, so the test does not
        // depend on the ids in the row layout.
        List<String> shown = texts(rows.getView(0, null, lv));
        assertTrue(shown.toString(), shown.contains("Nice story"));

        // an empty reply is refused
        screen.findViewById(R.id.qinqiquan_listview_item_activity_upload).performClick();
        assertEquals("内容不能为空", latestToast());

        ((EditText) screen.findViewById(R.id.qinqiquan_listview_item_activity_edittext)).setText("Thanks for sharing");
        screen.findViewById(R.id.qinqiquan_listview_item_activity_upload).performClick();
        BackendServer.Request r = awaitRequest("clubposts/addClubPost.do");
        assertEquals("Thanks for sharing", r.params.get("content"));
        assertEquals("5", r.params.get("theme_id"));
        assertEquals("u7", r.params.get("ucode"));
        // The success toast shows the server's answer was handled, and only then is the count
        // read.
        await("the reply's answer", () -> "提交成功".equals(latestToast()));
        assertEquals("2", ((TextView) screen.findViewById(R.id.AbilityCommunity_detail_huifuNum)).getText().toString());
    }

    @Test
    public void aTopicWithAPercentSignIsShared() throws Exception {
        // Replacing the topic content puts a percent sign into the shown text and into whatever
        // the share click builds from it.
        AbilityCommunity_detail screen = openWithText("How I learnt Java", "Up 50%");
        awaitRequest("theme/findThemeById.do");
        assertEquals("Up 50%", ((TextView) screen.findViewById(R.id.AbilityCommunity_detail_content)).getText().toString());
        // Nothing is asserted after the click. The test fails only if the click throws or logs
        // under ExceptionUtil, which stopApp checks.
        screen.findViewById(R.id.layout_share).performClick();
    }

    @Test
    public void aReplyWithAPercentSignIsListed() throws Exception {
        AbilityCommunity_detail screen = openWithText("Nice story", "Agree 100%");
        awaitRequest("theme/findThemePostList.do");
        ListView lv = (ListView) screen.findViewById(R.id.AbilityCommunity_detail_pull);
        // The reply rows may fill in after the request is seen, so the adapter count is polled.
        await("the reply", () -> lv.getAdapter().getCount() == 1);
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("Agree 100%"));
    }

    /** Opens topic 5 as u7, with the stand-in's records holding {@code text} in place of {@code stored}. */
    private AbilityCommunity_detail openWithText(String stored, String text) throws Exception {
        // Stops the server started in @Before and starts one with the altered records. The field
        // is reassigned, so stopApp stops the new server.
        server.stop();
        // replace works on the raw JSON text, so the new text must not break the JSON; a percent
        // sign does not.
        server = BackendServer.start(records().replace(stored, text));
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("theme_id", "5");
        return open(AbilityCommunity_detail.class, values);
    }
}
