/*
 * Opens the practice reward list with a title and waits for the category request and the rewards
 * request. It then checks three things: the categories became tabs after an all tab, the first tab
 * lists the one reward, and the passed title is shown.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 实践奖励列表（首页推荐进入）：分类做成标签，“全部”页列出实践奖励。 */
public class ShiJianRewardListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"risezs/findTestCategoryList.do\": {\"Rows\": [{\"name\": \"公益\", \"code\": \"101\", \"pcode\": \"1\", \"type\": \"1\"}]},"
                + " \"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"1\", \"ClubCouponList\": ["
                + "{\"couponsid\": \"21\", \"name\": \"暑期支教\", \"amount\": \"300\", \"type\": \"1\", \"categorypcode\": \"101\"}]}}";
    }

    @Test
    public void theCategoriesBecomeTabsAndTheFirstListsTheRewards() throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("title", "实践奖励");
        ShiJianRewardListActivity screen = open(ShiJianRewardListActivity.class, initValues);
        // Only the arrival of the category request is checked, not its query.
        awaitRequest("risezs/findTestCategoryList.do");
        // The rewards request from this screen carries type "2".
        assertEquals("2", awaitRequest("index.php?c=coupons&m=prepay_rewards_list").query.get("type"));
        LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.mRadioGroup_content);
        // texts of the tab strip gives every text in order: the fixed 全部 tab first, then one tab
        // per category record.
        assertEquals("[全部, 公益]", texts(tabs).toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.plv_list)).getRefreshableView();
        await("the rewards", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("暑期支教"));
        assertEquals("实践奖励", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }
}
