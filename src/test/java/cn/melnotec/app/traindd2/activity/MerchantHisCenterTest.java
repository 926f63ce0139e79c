/*
 * Exercises the merchant home page and the merchant's job-post list. The first test opens the home
 * page by ucode and expects a detail request for that ucode, then an attention check keyed by the
 * returned userid. It reads the company name from the window text, then taps follow and expects an
 * addAttention request and updated labels. The second opens the job list by userid, checks that
 * the request names that user as creator, and checks the single row shows the title from the
 * nested appointment data.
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
import standin.BackendServer;

/** 商户主页（Merchant_His_Center）：看商户资料、关注商户；商户发布的招聘（MerchantCenterZhaoPinMyPublishActivity）。 */
public class MerchantHisCenterTest extends AppTestCase {

    @Override
    protected String records() {
        // The member's userid 30 differs from its ucode m1, so the checks below show which field
        // each request uses; fans starts at 3 and isattentioned at 0.
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"ucode\": \"m1\", \"userid\": \"30\", \"nickname\": \"FlowerShop\","
                + " \"compname\": \"花店公司\", \"compdesc\": \"卖花\", \"fans\": \"3\", \"pattentions\": \"2\", \"sex\": \"1\"}]},"
                + " \"members/checkIsAttentioned.do\": {\"Rows\": [{\"isattentioned\": \"0\"}]},"
                + " \"index.php?c=company&m=jobs_list\": {\"Total\": \"1\", \"ClubCouponList\": [{\"couponsid\": \"41\","
                + " \"name\": \"实习生\", \"appointment_data\": {\"name\": \"店员实习\", \"comp_name\": \"花店公司\","
                + " \"release_city\": \"杭州\", \"salary_range\": \"100\", \"salary_unit\": \"天\"}}]}}";
    }

    @Test
    public void aMerchantsPageShowsTheCompanyAndCanBeFollowed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("ucode", "m1");
        Merchant_His_Center screen = open(Merchant_His_Center.class, values);
        assertEquals("m1", awaitRequest("members/findMemberDetail.do").query.get("ucode"));
        // The attention check carries the userid from the detail response, so it can only be sent
        // after that response is handled.
        assertEquals("30", awaitRequest("members/checkIsAttentioned.do").query.get("objid"));
        // Passes the whole window text as the failure message, so a mismatch shows what was
        // rendered.
        assertTrue(texts(screen.getWindow().getDecorView()).toString(),
                texts(screen.getWindow().getDecorView()).contains("公司名称:花店公司"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("+ 关注"));

        screen.findViewById(R.id.layout_addguanzhu).performClick();
        BackendServer.Request follow = awaitRequest("members/addAttention.do");
        assertEquals("30", follow.query.get("objid"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("已关注"));
        // The fan count must rise from the recorded 3 to 4 once the follow is sent.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("粉丝   4"));
    }

    @Test
    public void aMerchantsJobPostsAreListed() throws Exception {
        Bundle values = new Bundle();
        values.putString("userid", "30");
        MerchantCenterZhaoPinMyPublishActivity screen = open(MerchantCenterZhaoPinMyPublishActivity.class, values);
        // createid must be the userid passed in the launch bundle.
        assertEquals("30", awaitRequest("index.php?c=company&m=jobs_list").params.get("createid"));
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_pulltorefreshlistview)).getRefreshableView();
        ListAdapter a = lv.getAdapter();
        // Unwraps any header wrapper so the count covers only job rows.
        ListAdapter rows = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        assertEquals(1, rows.getCount());
        // The expected title comes from appointment_data.name, not from the record's top-level
        // name.
        assertTrue(texts(rows.getView(0, null, lv)).toString(), texts(rows.getView(0, null, lv)).contains("店员实习"));
    }
}
