/*
 * Submits an order review from MyOrderCommentActivity, first without a rating and then with one.
 * An empty Coupon is enough to open the screen. Each tap is preceded by a one-second main-looper
 * idle, so the screen's click throttle lets it through.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 订单评价：打分写评价后提交，成功后关闭；没打分不提交。 */
public class MyOrderCommentTest extends AppTestCase {

    @Test
    public void aRatedCommentIsSentButAnUnratedOneIsNot() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putSerializable("couponDetail", new Coupon());
        MyOrderCommentActivity screen = open(MyOrderCommentActivity.class, values);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) screen.findViewById(R.id.et_content)).setText("很好用");
        screen.findViewById(R.id.btn_right).performClick();
        // Text alone is refused with this toast.
        assertEquals("您还没有打分", latestToast());

        ((RatingBar) screen.findViewById(R.id.rb_apply_score)).setRating(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("raiders/addRaidersReview.do");
        // A RatingBar value of 4 goes out as score "80".
        assertEquals("80", sent.params.get("score"));
        assertEquals("很好用", sent.params.get("content"));
        assertEquals("u7", sent.params.get("ucode"));
        // The toast appears only once the reply is handled, so it is polled before checking that
        // the screen closes.
        await("the reply", () -> "评论成功！".equals(latestToast()));
        assertTrue(screen.isFinishing());
    }
}
