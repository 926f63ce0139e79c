/*
 * Follows u7's order list and the order comment screen. The list test renders the first order row,
 * confirms receipt through the confirmation dialog, and checks the request and toast. The comment
 * tests open MyOrderPostCommentActivity with a minimal Order and tap a star. The review is then
 * either sent or, when the text is empty, refused. Each tap that follows an earlier tap on a
 * screen is preceded by laterTap, so the click throttle does not swallow it.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.melnotec.app.entiy.Order;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class MyOrderTest extends AppTestCase {

    @Override
    protected String records() {
        // The list reply uses upper-case fields. The "order" records hold the same order id 88
        // with receiveuserid 7, which is the logged-in user.
        return "{\"index.php?c=order&m=my_orders_list\": [{\"ORDERID\": \"88\", \"SHOP_NAME\": \"校园书店\", \"STATE\": \"1\", \"STATUS\": \"1\","
                + " \"AMOUNT\": \"25\", \"SHOPID\": \"4\"}],"
                + " \"order\": [{\"orderid\": \"88\", \"receiveuserid\": \"7\", \"state\": \"1\"}]}";
    }

    /** the click throttle of the screens counts 500 ms from the first tap */
    private void laterTap() {
        // Advancing the paused main looper by a full second also runs any work posted within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void myOrdersAreListedAndAShippedOneIsConfirmedReceived() throws Exception {
        login("7");
        MyOrderListActivity screen = open(MyOrderListActivity.class, new Bundle());
        awaitRequest("index.php?c=order&m=my_orders_list");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.my_order_PullToRefreshListView)).getRefreshableView();
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("校园书店"));
        // STATE and STATUS of "1" are shown as "已发货".
        assertTrue(texts(row).contains("已发货"));

        row.findViewById(R.id.my_order_adapter_item_shouhuo).performClick();
        // The receive button opens a dialog, and ShadowDialog returns the last one shown so that
        // its confirm button can be tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        laterTap();
        dialog.findViewById(R.id.btn_sure).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=order&m=edit_order_received");
        // The confirm sends the row's ORDERID "88" as orderid.
        assertEquals("88", sent.query.get("orderid"));
        assertEquals("成功确认收货", latestToast());
    }

    /**
     * Only shopid and shop_name are set; the review below is tied to the shop id.
     */
    private Bundle shippedOrder() {
        Order order = new Order();
        order.setShopid("4");
        order.setShop_name("校园书店");
        Bundle b = new Bundle();
        b.putSerializable("order", order);
        return b;
    }

    @Test
    public void aCommentOnAnOrderSendsStarsAndText() throws Exception {
        login("7");
        MyOrderPostCommentActivity screen = open(MyOrderPostCommentActivity.class, shippedOrder());
        screen.findViewById(R.id.tv_topic_comment_item_2_xx4).performClick();
        ((EditText) screen.findViewById(R.id.et_content)).setText("发货很快");
        laterTap();
        screen.findViewById(R.id.btn_right).performClick();

        BackendServer.Request sent = awaitRequest("raiders/addRaidersReview.do");
        // objid is the shop id "4" from the Order.
        assertEquals("4", sent.params.get("objid"));
        // Tapping the fourth star (xx4) gives score "80".
        assertEquals("80", sent.params.get("score"));
        assertEquals("发货很快", sent.params.get("content"));
        assertEquals("提交成功", latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCommentWithoutTextIsNotSent() throws Exception {
        login("7");
        MyOrderPostCommentActivity screen = open(MyOrderPostCommentActivity.class, shippedOrder());
        screen.findViewById(R.id.tv_topic_comment_item_2_xx3).performClick();
        laterTap();
        screen.findViewById(R.id.btn_right).performClick();

        assertEquals("请输入评价内容", latestToast());
        // Not a single request was recorded: neither opening the screen nor the refused tap sent
        // anything.
        assertTrue(server.requests().isEmpty());
    }
}
