/*
 * Drives the screen that lists all reviews of a course end to end. It opens order_details_comment
 * with a coupon id and checks that the review request sends that id as objid. It then waits for
 * the one matching review row and taps it to reach order_details_comment_detail, where it taps the
 * like count. Of the two reviews in the records, only the one for objid 12 should be listed, and
 * its zannum of 3 is the count the last check expects to rise to 4.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 体系详情的全部评价：列出评价，点一条看详情并点赞。 */
public class OrderCommentsTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"common\": [{\"id\": \"1\", \"objid\": \"12\", \"objtype\": \"40\", \"nickname\": \"小赵\","
                + " \"content\": \"老师讲得很清楚\", \"createtime\": \"2026-06-01\", \"zannum\": \"3\", \"iszaned\": \"0\"},"
                + " {\"id\": \"2\", \"objid\": \"13\", \"objtype\": \"40\", \"nickname\": \"小钱\", \"content\": \"别的课\"}]}";
    }

    @Test
    public void theReviewsAreListedAndOneIsLiked() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putSerializable("couponsid", "12");
        order_details_comment screen = open(order_details_comment.class, b);
        assertEquals("12", awaitRequest("common/findReviewList.do").query.get("objid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_comment_list)).getRefreshableView();
        // The pull-to-refresh list adds header and footer rows to its adapter, so review rows are
        // counted and indexed from h.
        int h = list.getHeaderViewsCount();
        await("the reviews", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        assertTrue(texts(list.getAdapter().getView(h, null, list)).contains("老师讲得很清楚"));

        // Position h is the first review rather than a header row, and the tap is expected to
        // start the detail screen through an intent.
        list.performItemClick(null, h, h);
        Intent next = nextStarted(screen);
        assertEquals(order_details_comment_detail.class.getName(), next.getComponent().getClassName());
        // The started intent is passed to open, so the detail screen gets exactly the extras the
        // list put in.
        order_details_comment_detail detail = open(order_details_comment_detail.class, next);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("老师讲得很清楚"));

        detail.findViewById(R.id.tv_good_number).performClick();
        BackendServer.Request zan = awaitRequest("zan/addZan.do");
        // The like targets the review's own id 1, not the course objid 12.
        assertEquals("1", zan.params.get("objid"));
        assertEquals("53", zan.params.get("objtype"));
        assertEquals("0", zan.params.get("opttype"));
        await("the like", () -> "4".equals(((TextView) detail.findViewById(R.id.tv_good_number)).getText().toString()));
    }
}
