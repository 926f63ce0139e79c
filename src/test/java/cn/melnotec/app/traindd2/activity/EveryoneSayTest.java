/*
 * Tests the comments on a practice reward. openComments logs in as u7, opens the screen with id
 * "c12" and frompage "14", and checks that the list request carries objid "c12" and objtype "19".
 * From there the tests post a comment, reply to a comment through its popup, read a reply count
 * off a row, and try to post an empty comment. records() changes the seeded row depending on the
 * test's name.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import java.util.Map;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** "大家在说": the comments on a practice reward, opened from its detail page (frompage "14"). */
public class EveryoneSayTest extends AppTestCase {

    /**
     * records() reads the running method's name from this rule.
     */
    @Rule
    public TestName test = new TestName();

    @Override
    protected String records() {
        // the list counts a comment's replies without listing them
        String replays = test.getMethodName().contains("Replies") ? ", \"replays\": \"3\"" : "";
        // Only a method whose name contains "Replies" gets "replays": "3"; the others get a row
        // without that key. The single comment has id "501", which the reply test expects as
        // objid.
        return "{\"common/findReviewList.do\": {\"Total\": \"1\", \"Rows\": ["
                + "{\"id\": \"501\", \"nickname\": \"Lin\", \"content\": \"很有收获\", \"uicon\": \"\","
                + " \"createtime\": \"2017-05-01 10:00:00\", \"zannum\": \"2\", \"istop\": \"0\"" + replays + "}]}}";
    }

    /**
     * Shared by every test. It returns only after the list request has been seen and checked, so
     * each test starts from a screen whose list was asked for. frompage is passed as a string
     * here.
     */
    private EveryoneSayActivity openComments() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "c12");
        values.putString("frompage", "14");
        EveryoneSayActivity screen = open(EveryoneSayActivity.class, values);
        BackendServer.Request list = awaitRequest("common/findReviewList.do");
        assertEquals("c12", list.params.get("objid"));
        // objtype "19" is not in the bundle, so the screen supplies it itself.
        assertEquals("19", list.params.get("objtype"));
        return screen;
    }

    @Test
    public void theCommentsAreListedAndANewOneIsPosted() throws Exception {
        EveryoneSayActivity screen = openComments();
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_everyonesay_list)).getRefreshableView();
        // Unwraps any header or footer wrapper, so the count of 1 covers only comment rows.
        ListAdapter rows = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertEquals(1, rows.getCount());
        assertTrue(texts(rows.getView(0, null, lv)).contains("很有收获"));

        ((EditText) screen.findViewById(R.id.btn_iwant_edittext)).setText("我也想参加");
        screen.findViewById(R.id.btn_iwant_say_upload).performClick();
        // A new comment goes to raiders/addRaidersReview.do with the same objid and objtype used
        // for the list, plus the user's code.
        Map<String, String> sent = awaitRequest("raiders/addRaidersReview.do").params;
        assertEquals("我也想参加", sent.get("content"));
        assertEquals("c12", sent.get("objid"));
        assertEquals("19", sent.get("objtype"));
        assertEquals("u7", sent.get("ucode"));
        assertEquals("提交成功", latestToast());
    }

    @Test
    public void aReplyToACommentIsSentWithItsText() throws Exception {
        EveryoneSayActivity screen = openComments();
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_everyonesay_list)).getRefreshableView();
        // Builds the first row after the headers. Clicking its comment view opens a popup window
        // for writing a reply.
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.tv_topic_comment_item_comment).performClick();
        // Robolectric's shadow of the application keeps the latest shown popup. Its content view
        // holds the reply's edit box and send button.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment_comment)).setText("说得对");
        pop.findViewById(R.id.btn_comment_comment_send).performClick();

        Map<String, String> sent = awaitRequest("raiders/addReplayRaidersReview.do").params;
        assertEquals("说得对", sent.get("content"));
        // A reply is addressed to the comment's id "501" as objid, not to the reward "c12".
        assertEquals("501", sent.get("objid"));
        assertEquals("u7", sent.get("ucode"));
    }

    @Test
    public void aCommentWhoseRepliesAreOnlyCountedShowsTheCount() throws Exception {
        EveryoneSayActivity screen = openComments();
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_everyonesay_list)).getRefreshableView();
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        // The count "3" from replays is shown on the same view that opens the reply popup.
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_topic_comment_item_comment)).getText().toString());
    }

    @Test
    public void anEmptyCommentIsNotPosted() throws Exception {
        EveryoneSayActivity screen = openComments();
        // Counts the requests already made by opening the screen, so the check below sees only new
        // ones.
        int before = server.requests().size();
        screen.findViewById(R.id.btn_iwant_say_upload).performClick();

        assertEquals("内容为空!", latestToast());
        // No new request is made: the empty content is stopped with the toast "内容为空!".
        assertEquals(before, server.requests().size());
    }
}
