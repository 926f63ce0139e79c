/*
 * Logs in as user 7 and opens the merchant reward screen. Its first fragment must request the
 * reward list with that user as creator and then list the one recorded reward. Rows are counted on
 * the adapter beneath any HeaderViewListAdapter wrapper, so header and footer views are left out.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 商户高能奖（Merchant_gaonengjiang）：“发布”页列出当前商户发布的高能奖。 */
public class MerchantGaoNengJiangTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=tixi&m=tixis_list\": {\"Total\": \"1\", \"couponsOrderList\": ["
                + "{\"couponsid\": \"71\", \"name\": \"插花体验课\", \"work_place\": \"西湖店\", \"starttime\": \"2024-05-01 09:00:00\"}]}}";
    }

    @Test
    public void thePublishedTabListsTheMerchantsRewards() throws Exception {
        login("7");
        Merchant_gaonengjiang screen = open(Merchant_gaonengjiang.class, (Bundle) null);
        // createid is read from params rather than the query and must equal the logged-in id 7.
        assertEquals("7", awaitRequest("index.php?c=tixi&m=tixis_list").params.get("createid"));
        ListView lv = ((PullToRefreshListView) screen.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.lv_ListView)).getRefreshableView();
        // Polled until the adapter exists and has entries, because the list is filled after the
        // request.
        await("the rewards", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        ListAdapter a = lv.getAdapter();
        // ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added;
        // unwrapping leaves only the data rows, so the count of 1 matches the single record.
        ListAdapter rows = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        assertEquals(1, rows.getCount());
        assertTrue(texts(rows.getView(0, null, lv)).contains("插花体验课"));
    }
}
