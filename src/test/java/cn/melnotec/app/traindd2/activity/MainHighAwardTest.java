/*
 * Opens the high-award list as user 7 and checks three things. Only claimable awards are shown. A
 * scholarship opens JiangXueJinActivity with its coupon. Switching the stored user type to 2
 * blocks the same click. Of the three canned coupons, id 2 has status 1 and id 3 has exchange 1.
 * That leaves only id 1 (status 0, exchange 0), so the awaited count is 1.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 高能奖（首页奖学金专题进入）：只列出还能领的奖，点奖学金进领取页；商家不能领。 */
public class MainHighAwardTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=high_awards_list\": {\"total\": \"3\", \"CouponList\": ["
                + "{\"id\": \"1\", \"name\": \"春季奖学金\", \"type\": \"6\", \"status\": \"0\", \"exchange\": \"0\","
                + " \"amount\": \"50\", \"end_time\": \"2027-03-01\"},"
                + "{\"id\": \"2\", \"name\": \"已领红包\", \"type\": \"4\", \"status\": \"1\", \"exchange\": \"0\"},"
                + "{\"id\": \"3\", \"name\": \"已兑换礼券\", \"type\": \"1\", \"status\": \"0\", \"exchange\": \"1\"}]}}";
    }

    @Test
    public void onlyOpenAwardsAreListedAndAScholarshipOpens() throws Exception {
        StatusRecordBiz biz = login("7");
        biz.setUcode("u7");
        // User type 1 may claim awards. Later the test changes it to 2 on the same StatusRecordBiz
        // to reach the refusal branch.
        biz.setUserType("1");
        Bundle initValues = new Bundle();
        initValues.putString("couponids", "1");
        initValues.putString("title", "奖学金专题");
        initValues.putString("frompage", "1");
        MainHighAwardActivity screen = open(MainHighAwardActivity.class, initValues);

        // The list request must carry the stored ucode u7.
        assertEquals("u7", awaitRequest("index.php?c=coupons&m=high_awards_list").params.get("ucode"));
        assertEquals("奖学金专题", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.recycleView_high_award)).getRefreshableView();
        await("the awards", () -> list.getAdapter().getCount() == 1);
        // The end_time 2027-03-01 must appear with the 截止时间： prefix.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("截止时间：2027-03-01"));

        // The click goes to the title image inside a freshly built row view, not to the ListView
        // item. The Coupon passed on must keep id 1 and amount 50.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_high_award_title).performClick();
        Intent next = nextStarted(screen);
        assertEquals(JiangXueJinActivity.class.getName(), next.getComponent().getClassName());
        Coupon sent = (Coupon) next.getBundleExtra("initValues").getSerializable("coupon");
        assertEquals("1", sent.getId());
        assertEquals("50", sent.getAmount());

        // The user type is read when the click happens, so changing it after the list has loaded
        // is enough to reach the refusal. No new screen may start.
        biz.setUserType("2");
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_high_award_title).performClick();
        assertEquals("商家不能进行该项操作！", latestToast());
        assertNull(nextStarted(screen));
    }
}
