/*
 * Opens the review list of raiders 17 and checks the id reaches the review request and the
 * recorded review is shown. It then clicks an item and checks that the review detail opens with
 * that review. A second test checks that the first load asks for page 1.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 攻略的点评列表：列出这篇攻略的点评，点一条进点评详情。 */
public class TopicCommentListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"common/findReviewList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"71\", \"nickname\": \"老王\","
                + " \"content\": \"写得很实用\", \"score\": \"88\", \"createtime\": \"2016-05-01 10:00:00\", \"replaylst\": []}]}}";
    }

    @Test
    public void theReviewsAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("raidersid", "17");
        b.putInt("frompage", 4);
        TopicCommentListActivity screen = open(TopicCommentListActivity.class, b);
        // raidersid goes out as the objid query.
        assertEquals("17", awaitRequest("common/findReviewList.do").query.get("objid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_comment_list)).getRefreshableView();
        await("the reviews", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("写得很实用"));

        // The click passes no view, position 0 and id 0, and the one review, id 71, must be the
        // one handed on.
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(TopicCommentDetailActivity.class.getName(), next.getComponent().getClassName());
        // The whole Comment travels in the initValues bundle; its commentid is the row's id 71.
        assertEquals("71", ((Comment) next.getBundleExtra("initValues").getSerializable("comment")).getCommentid());
    }

    @Test
    public void theFirstLoadAsksForPageOne() throws Exception {
        // This test opens the screen without logging in first.
        Bundle b = new Bundle();
        b.putString("raidersid", "17");
        b.putInt("frompage", 4);
        open(TopicCommentListActivity.class, b);
        // pageNo is sent as the string 1 on the first load.
        assertEquals("1", awaitRequest("common/findReviewList.do").query.get("pageNo"));
    }
}
