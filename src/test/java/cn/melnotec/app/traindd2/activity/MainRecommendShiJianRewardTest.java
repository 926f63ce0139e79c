/*
 * Opens the recommended practice-reward list with ids 21,22 and checks that they are sent as
 * couponsidList with type 2. The reply mixes two row kinds. Coupon 21 (type 1) renders as a reward
 * with its name, amount and a 立即领取 label. Coupon 22 (type 7) renders as a job showing appName.
 * Each kind has its own clickable layout and target screen. Both pass the whole Coupon, serialized
 * as couponIntent inside initValues.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 推荐的实践奖励列表（首页/活动页推荐进入）：列出推荐的奖励和招聘，点奖励进奖励详情，点招聘进招聘详情。 */
public class MainRecommendShiJianRewardTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"2\", \"ClubCouponList\": ["
                + "{\"couponsid\": \"21\", \"name\": \"暑期支教\", \"amount\": \"300\", \"type\": \"1\", \"isReceived\": \"0\","
                + " \"receive_num\": \"12\", \"categorypcode\": \"101\"},"
                + "{\"couponsid\": \"22\", \"type\": \"7\", \"appName\": \"前台接待\", \"appSalary\": \"3000元/月\", \"appCity\": \"杭州\"}]}}";
    }

    @Test
    public void recommendedRewardsAreListedAndOpened() throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("ids", "21,22");
        initValues.putString("title", "暑期实践");
        MainRecommendShiJianRewardListActivity screen = open(MainRecommendShiJianRewardListActivity.class, initValues);

        BackendServer.Request sent = awaitRequest("index.php?c=coupons&m=prepay_rewards_list");
        assertEquals("21,22", sent.params.get("couponsidList"));
        assertEquals("2", sent.params.get("type"));
        assertEquals("暑期实践", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_shi_jian_reward)).getRefreshableView();
        // h skips header rows: the reward is at h and the job at h + 1.
        int h = list.getHeaderViewsCount();
        await("the rewards", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 2);
        View reward = list.getAdapter().getView(h, null, list);
        List<String> shown = texts(reward);
        // Coupon 21 has isReceived 0 and must show 立即领取 next to its name and amount 300. The shown
        // texts serve as the failure message.
        assertTrue(shown.toString(), shown.contains("暑期支教") && shown.contains("300") && shown.contains("立即领取"));
        View job = list.getAdapter().getView(h + 1, null, list);
        assertTrue(texts(job).contains("前台接待"));

        // The reward row's listener is on ll_shi_jian_layout, while the job row's is on
        // ll_pin_de_zhun_layout.
        reward.findViewById(R.id.ll_shi_jian_layout).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianRewardDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", ((Coupon) next.getBundleExtra("initValues").getSerializable("couponIntent")).getCouponsid());

        job.findViewById(R.id.ll_pin_de_zhun_layout).performClick();
        // A second nextStarted yields the intent started by the job click, which carries coupon
        // 22.
        next = nextStarted(screen);
        assertEquals(PinDeZhunDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("22", ((Coupon) next.getBundleExtra("initValues").getSerializable("couponIntent")).getCouponsid());
    }
}
