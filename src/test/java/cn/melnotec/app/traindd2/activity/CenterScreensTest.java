/*
 * Holds two unrelated checks on personal-centre screens. The practice list must request the
 * coupons prepay_rewards_list path and show the recorded award in the list held by the first
 * fragment of the screen. The profile editor starts with the man box checked, and tapping the
 * woman box must leave only that box checked.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 个人中心的实践管理（四类实践奖的页签）和资料编辑页的性别选择。 */
public class CenterScreensTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=prepay_rewards_list\": {\"Total\": \"1\", \"ClubCouponList\": [{\"couponsid\": \"40\","
                + " \"name\": \"门店实践\", \"amount\": \"150\", \"object_type\": \"1\", \"type\": \"2\"}]}}";
    }

    @Test
    public void thePracticeAwardsAreListedOnTheFirstTab() throws Exception {
        login("7").setUcode("u7");
        CenterShiJianGuanLiListActivity screen = open(CenterShiJianGuanLiListActivity.class, new Bundle());
        awaitRequest("index.php?c=coupons&m=prepay_rewards_list");
        // The list lives in a fragment rather than in the activity layout, so it is reached
        // through the support fragment manager; index 0 is taken as the first tab.
        Fragment first = screen.getSupportFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) first.getView().findViewById(R.id.lv_pulltorefreshlistview)).getRefreshableView();
        int top = list.getHeaderViewsCount();
        // The adapter can still be empty after the request is seen, so the test waits until its
        // count exceeds headers plus footers, which means at least one data row exists.
        await("the awards", () -> list.getAdapter().getCount() > top + list.getFooterViewsCount());
        String shown = texts(list.getAdapter().getView(top, null, list)).toString();
        assertTrue(shown, shown.contains("门店实践"));
    }

    @Test
    public void tappingWomanSwitchesTheSex() {
        // Opened with no login and no extras; man must already be checked before any click.
        CenterEditActivity screen = open(CenterEditActivity.class, (Bundle) null);
        CheckBox man = (CheckBox) screen.findViewById(R.id.cb_man);
        CheckBox woman = (CheckBox) screen.findViewById(R.id.cb_women);
        assertTrue(man.isChecked());
        woman.performClick();
        assertTrue(woman.isChecked());
        assertFalse(man.isChecked());
    }
}
