/*
 * Opens a task's review list with club, user, task, tournament and category values and checks the
 * request and the single review row. It then taps the row's reply control, types into the popup
 * and sends. The reply must reach addReplayRaidersReview.do with review id 51, the text and the
 * logged-in ucode u7, and a success toast follows. openTaskReviews supplies the bundle.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** The reviews of a challenge's task, opened from the task page's review link: listed, and one answered. */
public class GameTaskCommentTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"common/findReviewList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"51\", \"objtype\": \"6\","
                + " \"nickname\": \"小王\", \"content\": \"画得好\", \"cucode\": \"u8\", \"iszaned\": \"0\","
                + " \"zannum\": \"0\", \"replays\": \"0\", \"score\": \"55\"}]}}";
    }

    /**
     * Only taskid and ucode are asserted in the request, as objid and challucode. The other bundle
     * values are passed in but not checked.
     */
    private GameTaskCommentActivity openTaskReviews() {
        Bundle values = new Bundle();
        values.putString("clubsid", "3");
        values.putString("ucode", "u9");
        values.putString("taskid", "12");
        values.putString("tournament_id", "4");
        values.putString("categoryccode", "101");
        return open(GameTaskCommentActivity.class, values);
    }

    @Test
    public void theReviewsAreListedAndOneIsAnswered() throws Exception {
        login("7").setUcode("u7");
        GameTaskCommentActivity screen = openTaskReviews();
        BackendServer.Request list = awaitRequest("common/findReviewList.do");
        assertEquals("12", list.params.get("objid"));
        assertEquals("u9", list.params.get("challucode"));

        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_ptrl_list)).getRefreshableView();
        ListAdapter rows = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        assertEquals(1, rows.getCount());
        // The row is rendered directly from the unwrapped adapter, and its reply control still
        // opens the popup when clicked.
        View row = rows.getView(0, null, lv);
        assertTrue(texts(row).contains("画得好"));

        row.findViewById(R.id.tv_topic_comment_item_comment_2).performClick();
        // getLatestPopupWindow returns the most recently shown popup, so this must follow the
        // click with no other popup shown in between.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_comment_comment)).setText("谢谢");
        pop.findViewById(R.id.btn_comment_comment_send).performClick();

        BackendServer.Request reply = awaitRequest("raiders/addReplayRaidersReview.do");
        // reviewid carries the row's id from the record, 51.
        assertEquals("51", reply.params.get("reviewid"));
        assertEquals("谢谢", reply.params.get("content"));
        assertEquals("u7", reply.params.get("ucode"));
        assertEquals("提交成功", latestToast());
    }
}
