/*
 * Tests posting a review from the upload screen, which takes objid, createid and frompage extras.
 * Its right button either sends common/addReview.do with objtype, objid, a star score and the
 * text, then finishes with result code 4097, or, when the text is empty, only shows a toast.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class OrderReviewTest extends AppTestCase {

    /**
     * Builds the screen's extras; only frompage differs between the two tests.
     */
    private Bundle review(String frompage) {
        Bundle b = new Bundle();
        b.putSerializable("objid", "5");
        b.putSerializable("createid", "9");
        b.putString("frompage", frompage);
        return b;
    }

    @Test
    public void publishingAReviewSendsStarsAndTextAndReturns4097() throws Exception {
        login("7");
        order_details_uploadComment screen = open(order_details_uploadComment.class, review("1"));
        ((RatingBar) screen.findViewById(R.id.room_ratingbar)).setRating(4f);
        ((EditText) screen.findViewById(R.id.et_content)).setText("带教很用心");
        screen.findViewById(R.id.btn_right).performClick();

        BackendServer.Request sent = awaitRequest("common/addReview.do");
        assertEquals("40", sent.params.get("objtype"));
        assertEquals("5", sent.params.get("objid"));
        // A rating of 4 goes out as 8, so the screen sends twice the rating bar's value.
        assertEquals("8", sent.params.get("star"));
        assertEquals("带教很用心", sent.params.get("content"));
        assertEquals("评价成功", latestToast());
        assertEquals(4097, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aReviewWithoutTextIsNotSent() throws Exception {
        login("7");
        order_details_uploadComment screen = open(order_details_uploadComment.class, review("2"));
        ((RatingBar) screen.findViewById(R.id.room_ratingbar)).setRating(3f);
        screen.findViewById(R.id.btn_right).performClick();

        assertEquals("请输入评价内容", latestToast());
        // The empty request log shows that the check for empty text runs before any network call.
        assertTrue(server.requests().isEmpty());
    }
}
