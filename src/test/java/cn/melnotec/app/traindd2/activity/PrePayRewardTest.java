/*
 * Exercises the second prepay list, which puts a button on each row. Its canned reply adds isQueue
 * and isReceived "0". A student's tap must send add_ticket_line_up with the coupon id as objid and
 * the user's ucode, then toast success. When the user type is set to "2", the same tap must only
 * toast a refusal and send no queue request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class PrePayRewardTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"1\", \"ClubCouponList\": ["
                + "{\"object_type\": \"1\", \"type\": \"1\", \"couponsid\": \"21\", \"name\": \"春季奖学金\", \"amount\": \"100\","
                + " \"starttime\": \"2026-03-01\", \"endtime\": \"2026-05-01\", \"isQueue\": \"0\", \"isReceived\": \"0\"}]}}";
    }

    /**
     * Scans only the rows currently laid out, skipping header views, for the first child that
     * holds tv_btn_do. It returns null when none is found, and the callers' click then throws.
     */
    private View firstRow(PrePayRewardListActivity2 screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.prlist_prepay_list2)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_btn_do) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theScholarshipsAreListedAndAStudentQueuesForOne() throws Exception {
        login("7").setUcode("u7");
        PrePayRewardListActivity2 screen = open(PrePayRewardListActivity2.class, (android.os.Bundle) null);
        awaitRequest("index.php?c=coupons&m=prepay_rewards_list");
        assertTrue(texts(screen.getWindow().getDecorView()).contains("春季奖学金"));

        firstRow(screen).findViewById(R.id.tv_btn_do).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=tickets&m=add_ticket_line_up");
        assertEquals("21", sent.query.get("objid"));
        assertEquals("u7", sent.query.get("ucode"));
        assertEquals("排队成功！", latestToast());
    }

    @Test
    public void aMerchantCannotQueue() throws Exception {
        login("7").setUcode("u7");
        // The user type is changed after login through a fresh StatusRecordBiz on app. With type
        // "2" the screen answers with the merchant refusal toast asserted below.
        new cn.melnotec.app.bll.StatusRecordBiz(app).setUserType("2");
        PrePayRewardListActivity2 screen = open(PrePayRewardListActivity2.class, (android.os.Bundle) null);
        awaitRequest("index.php?c=coupons&m=prepay_rewards_list");

        firstRow(screen).findViewById(R.id.tv_btn_do).performClick();
        assertEquals("商家不能进行该项操作！", latestToast());
        // Gives any request the click might have started time to reach the server before the
        // request log is scanned.
        Thread.sleep(200);
        for (BackendServer.Request r : server.requests()) {
            // Checks the "m" query value of every recorded request, so no queue call may appear at
            // all.
            assertTrue(!"add_ticket_line_up".equals(r.query.get("m")));
        }
    }
}
