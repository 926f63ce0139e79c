/*
 * Lists u7's high-energy awards from the my_coupons_list reply and opens the detail of the only
 * award. The list request is marked with mytype "1". Tapping position 0 starts
 * HighEnergyDetailActivity with the award's id and type in an "initValues" bundle.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 我的高能奖：列表，点一个进详情。 */
public class MyHighEnergyTest extends AppTestCase {

    @Override
    protected String records() {
        // The reply uses upper-case field names, and its TYPE is the decimal string "2.0".
        return "{\"index.php?c=coupons&m=my_coupons_list\": {\"total\": \"1\", \"myCouponList\": [{\"COUPONID\": \"3\","
                + " \"NAME\": \"书法高能奖\", \"AMOUNT\": \"500\", \"TYPE\": \"2.0\", \"ICON\": \"http://img.example/3.jpg\","
                + " \"STARTTIME\": \"2016-05-01 00:00:00\", \"ENDTIME\": \"2016-06-01 00:00:00\"}]}}";
    }

    @Test
    public void myHighEnergyAwardsAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        MyHightEnergyActivity screen = open(MyHightEnergyActivity.class, (Bundle) null);
        assertEquals("1", awaitRequest("index.php?c=coupons&m=my_coupons_list").query.get("mytype"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_heigh_energy)).getRefreshableView();
        // The adapter can still be null right after opening, so the poll checks for null before
        // counting rows.
        await("the award", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("书法高能奖"));

        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(HighEnergyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getBundleExtra("initValues").getString("couponid"));
        // TYPE "2.0" arrives at the detail screen as "2", so the decimal part is dropped on the
        // way.
        assertEquals("2", next.getBundleExtra("initValues").getString("type"));
    }
}
