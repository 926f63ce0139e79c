/*
 * Opens the merchant's order management with the user's ids and waits until the first tab's list
 * request goes out. It checks the single offer row, and that its manage button starts the
 * administration screen with that offer. A second test opens the administration screen directly
 * and checks that it asks for the offer by couponsid.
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

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 订单管理 (from the merchant center): the merchant's offers by category, and managing one. */
public class BusinessOrderManagementTest extends AppTestCase {

    @Override
    protected String records() {
        // The list answer puts its rows under couponsOrderList, and the detail path answers with
        // an empty object.
        return "{\"index.php?c=tixi&m=tixis_list\": {\"Total\": \"1\", \"couponsOrderList\": [{\"couponsid\": \"15\","
                + " \"name\": \"Summer internship\", \"work_place\": \"Hangzhou\", \"starttime\": \"2024-04-01 08:00:00\","
                + " \"amount\": \"100\"}]}, \"index.php?c=tixi&m=get_tixi\": {}}";
    }

    @Test
    public void theOffersAreListedAndOneIsManaged() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("ucode", "u7");
        values.putString("userid", "7");
        Business_Order_management screen = open(Business_Order_management.class, values);
        // Several requests may share the tixis_list path, so every sent request is scanned for the
        // one with category 108700 and createid 7, which is the userid extra.
        await("the first tab's offers", () -> server.requests().stream().anyMatch(r -> "tixis_list".equals(r.query.get("m"))
                && "108700".equals(r.params.get("categorypcode")) && "7".equals(r.params.get("createid"))));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_ListView)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        await("the list", () -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(first, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("Summer internship") && texts(row).contains("Hangzhou"));

        row.findViewById(R.id.button_guanli).performClick();
        Intent next = nextStarted(screen);
        assertEquals(business_Administration.class.getName(), next.getComponent().getClassName());
        // The offer moves on as a serialized Coupon under couponDetail, carrying couponsid 15 from
        // the row.
        assertEquals("15", ((Coupon) next.getBundleExtra("initValues").getSerializable("couponDetail")).getCouponsid());
    }

    @Test
    public void managingAnOfferOpensTheWorkbenchOfThatOffer() throws Exception {
        login("7").setUcode("u7");
        Coupon offer = new Coupon();
        offer.setCouponsid("15");
        Bundle values = new Bundle();
        values.putSerializable("couponDetail", offer);
        // Only couponsid is set on the Coupon, and that is enough for the screen to issue its
        // get_tixi request.
        open(business_Administration.class, values);
        assertEquals("15", awaitRequest("index.php?c=tixi&m=get_tixi").query.get("couponsid"));
    }
}
