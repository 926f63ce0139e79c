/*
 * Opens the reward list for one top-level category and checks that the category code is sent. It
 * then checks that the single reward row shows its name, its amount with 元 and its company. Last,
 * tapping the row starts the category page with the coupon and its second-level code.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 活动创意（一级分类的奖励列表）：列出本分类的奖励，点一个进它分类的页面。 */
public class ActiveCreativeIdeaTest extends AppTestCase {

    @Override
    protected String records() {
        // The reply's categoryccode is what the tapped row passes on as ccode. Its categorypcode
        // matches the pcode the screen was opened with.
        return "{\"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"1\", \"ClubCouponList\": ["
                + "{\"couponsid\": \"21\", \"name\": \"校园海报设计\", \"amount\": \"300\", \"type\": \"1\", \"icon\": \"\","
                + " \"compname\": \"青木广告\", \"categorypcode\": \"107800\", \"categoryccode\": \"107801\"}]}}";
    }

    @Test
    public void theCategorysRewardsAreListedAndOneIsOpened() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("title", "创意推广");
        values.putString("pcode", "107800");
        ActiveCreativeIdeaActivity screen = open(ActiveCreativeIdeaActivity.class, values);

        BackendServer.Request sent = awaitRequest("index.php?c=coupons&m=prepay_rewards_list");
        // The pcode from the start bundle is sent under the plural name categorypcodes.
        assertEquals("107800", sent.params.get("categorypcodes"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_pulltorefreshlistview)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter with header and footer views. So the data
        // rows are the adapter count minus both, and the first data row sits at index h.
        int h = list.getHeaderViewsCount();
        await("the reward", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(h, null, list);
        List<String> shown = texts(row);
        // The amount 300 must appear as "300元". The shown texts are the failure message, so a
        // failed check prints what was actually found.
        assertTrue(shown.toString(), shown.contains("校园海报设计") && shown.contains("300元") && shown.contains("青木广告"));

        row.findViewById(R.id.ll_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(CreativeAndPromotionActivity.class.getName(), next.getComponent().getClassName());
        // The whole Coupon travels as a Serializable under "coupon", and its couponsid matches the
        // reply's "21".
        assertEquals("21", ((Coupon) next.getBundleExtra("initValues").getSerializable("coupon")).getCouponsid());
        assertEquals("107801", next.getBundleExtra("initValues").getString("ccode"));
    }
}
