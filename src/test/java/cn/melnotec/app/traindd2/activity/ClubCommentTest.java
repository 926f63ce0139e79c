/*
 * Walks the club review flow end to end: the review list for a club, one review's detail with its
 * replies, and posting a reply from a popup. records() holds one review (id 41, object 3) in
 * common and one reply to it in raiders. The detail screen is opened from the intent the list
 * started, so the id passes through initValues just as it does in the app.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 能力团点评：从团详情看本团的点评，进一条点评的详情，回复它。 */
public class ClubCommentTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"common\": [{\"id\": \"41\", \"objid\": \"3\", \"nickname\": \"小赵\", \"content\": \"团长很用心\","
                + " \"score\": \"0\", \"star\": \"4\", \"createtime\": \"2026-01-02\"}],"
                + " \"raiders\": [{\"id\": \"51\", \"reviewid\": \"41\", \"nickname\": \"小钱\", \"content\": \"同感\"}]}";
    }

    /**
     * Renders every adapter position, headers included, into one flat list of strings, so the
     * checks do not depend on where the replies start.
     */
    private static List<String> replies(CommentDetailActivity detail) {
        ListView lv = (ListView) detail.findViewById(R.id.lv_topic_comment_comment);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.addAll(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    @Test
    public void aReviewOfTheClubOpensAndGetsAReply() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("objtype", "14,15");
        b.putString("named", "棋社");
        b.putString("objid", "3");
        b.putString("frompage", "1");
        CommentList2Activity list = open(CommentList2Activity.class, b);
        awaitRequest("common/findGuestReviewList.do");
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_index_list)).getRefreshableView();
        // The first data row is the one at the index just after the header views.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertTrue(texts(row).contains("团长很用心"));
        row.findViewById(R.id.ll_comment_item).performClick();
        Intent next = nextStarted(list);
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("41", next.getBundleExtra("initValues").getString("id"));

        CommentDetailActivity detail = open(CommentDetailActivity.class, next);
        awaitRequest("raiders/findRaidersReviewReplyList.do");
        assertTrue(replies(detail).contains("同感"));
        detail.findViewById(R.id.ll_topic_comment_comment).performClick();
        // The reply box is a popup window, reached through the application shadow's latest popup.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        // Sending from an empty box is refused with a toast.
        pop.findViewById(R.id.btn_comment_comment_send).performClick();
        assertEquals("回复不能为空", latestToast());

        ((EditText) pop.findViewById(R.id.et_comment_comment)).setText("我也想加入");
        pop.findViewById(R.id.btn_comment_comment_send).performClick();
        BackendServer.Request sent = awaitRequest("raiders/addReplayRaidersReview.do");
        assertEquals("41", sent.params.get("reviewid"));
        assertEquals("我也想加入", sent.params.get("content"));
        assertEquals("提交成功", latestToast());
        // Once the server accepts the reply, the detail's reply list is expected to reload and
        // show the new text, so the test polls for it.
        await("the reply in the list", () -> replies(detail).contains("我也想加入"));
    }
}
