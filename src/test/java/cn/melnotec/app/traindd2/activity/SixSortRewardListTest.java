/*
 * Checks the six-category reward lists reached from the home page. The first test opens the top
 * list for pcode 108: it asks for the subcategories and the rewards, makes tabs from the
 * subcategories after 全部, and lists the one reward. The second test opens the second-level list
 * for a subcategory and taps its reward to reach ProfessionalExperienceListActivity. It then opens
 * that page with the same Intent, which fetches the reward detail by couponsid and shows it. The
 * six_sort_list reply is empty.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 六大分类奖励列表（首页分类进入）：二级分类做成标签，“全部”页列出该分类的奖励；点一个进其实践奖页，显示其详情。 */
public class SixSortRewardListTest extends AppTestCase {

    @Override
    protected String records() {
        // 家教 has type 2 and 一级 has type 1; only 家教 ends up as a tab.
        return "{\"risezs/findTestCategoryList.do\": {\"Rows\": [{\"name\": \"家教\", \"code\": \"10801\", \"type\": \"2\"},"
                + " {\"name\": \"一级\", \"code\": \"108\", \"type\": \"1\"}]},"
                + " \"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"1\", \"ClubCouponList\": ["
                + "{\"couponsid\": \"31\", \"name\": \"周末家教\", \"amount\": \"200\", \"type\": \"1\", \"categorypcode\": \"108500\"}]},"
                + " \"index.php?c=coupons&m=get_new_year_scholarship\": {\"couponDetail\": {\"couponsid\": \"31\","
                + " \"coupon_name\": \"周末家教\", \"coupon_amount\": \"200\", \"wage_unit\": \"天\","
                + " \"work_place\": \"西湖区\", \"comp_name\": \"杭州书店\"}, \"requireTournamentDetail\": []},"
                + " \"index.php?c=coupons&m=six_sort_list\": {\"Total\": \"0\", \"lst\": []}}";
    }

    @Test
    public void theSubcategoriesBecomeTabsAndTheFirstListsTheRewards() throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("pcode", "108");
        initValues.putString("title", "家教实践");
        SixSortRewardListActivity screen = open(SixSortRewardListActivity.class, initValues);
        // The same pcode 108 goes as a query value to the category list and as the categorypcode
        // parameter to the reward list.
        assertEquals("108", awaitRequest("risezs/findTestCategoryList.do").query.get("pcode"));
        assertEquals("108", awaitRequest("index.php?c=coupons&m=prepay_rewards_list").params.get("categorypcode"));
        // The tab strip reads 全部 first, then the type-2 subcategory.
        assertEquals("[全部, 家教]", texts((LinearLayout) screen.findViewById(R.id.mRadioGroup_content)).toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_pulltorefreshlistview)).getRefreshableView();
        await("the rewards", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("周末家教"));
    }

    @Test
    public void theSecondLevelListShowsItsRewardsAndATapOpensTheCategoryList() throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("pcode", "108500");
        initValues.putString("ccode", "10851");
        initValues.putString("title", "职业体验");
        SixSortRewardSecondListActivity screen = open(SixSortRewardSecondListActivity.class, initValues);
        // The ccode from the opening values is sent as the categoryccode query value.
        assertEquals("10851", awaitRequest("index.php?c=coupons&m=prepay_rewards_list").query.get("categoryccode"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_pulltorefreshlistview)).getRefreshableView();
        await("the rewards", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View item = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(item).contains("周末家教"));
        item.findViewById(R.id.ll_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ProfessionalExperienceListActivity.class.getName(), next.getComponent().getClassName());
        // pcode 108500 matches both the opening values and the row's categorypcode, so either
        // source satisfies this check.
        assertEquals("108500", next.getBundleExtra("initValues").getString("pcode"));
        // the row carries no appointment data: the page shows the detail get_new_year_scholarship gives
        ProfessionalExperienceListActivity page = open(ProfessionalExperienceListActivity.class, next);
        assertEquals("31", awaitRequest("index.php?c=coupons&m=get_new_year_scholarship").query.get("couponsid"));
        // The amount 200 and the wage unit 天 make the price line ￥200/天.
        await("the detail", () -> texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("￥200/天", "西湖区", "杭州书店")));
    }
}
