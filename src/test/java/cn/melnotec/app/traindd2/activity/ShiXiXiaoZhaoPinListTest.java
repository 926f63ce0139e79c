/*
 * Checks the internship and campus-hiring list reached from a home category. The screen lists jobs
 * under a parent category code and opens the job detail list when a row is tapped. records()
 * returns one of two data sets chosen by the running test's name: one test gets a row with full
 * appointment_data, the other a source-4 row without it. Both tests must still list one row and
 * open PindezhunPinLeiListActivity with the tapped Coupon. The category list reply is empty in
 * both data sets.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import java.time.Duration;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 实习校招（首页分类进入）：列出招聘职位，点一个进该职位的详情列表。 */
public class ShiXiXiaoZhaoPinListTest extends AppTestCase {

    /**
     * The TestName rule records the current test method's name, which records() reads to pick its
     * data.
     */
    @Rule
    public TestName test = new TestName();

    @Override
    protected String records() {
        // aSourceFourRowWithoutJobDataOpensItsDetails contains "WithoutJobData" and gets couponsid
        // 42; every other test gets couponsid 41.
        if (test.getMethodName().contains("WithoutJobData")) {
            // a row of source 4 whose answer carries no appointment_data
            return "{\"risezs/findTestCategoryList.do\": {\"Rows\": []},"
                    + " \"index.php?c=company&m=jobs_list\": {\"Total\": \"1\", \"ClubCouponList\": [{\"couponsid\": \"42\", \"type\": \"7\","
                    + " \"fromapp\": \"4\", \"categoryccode\": \"108301\"}]}}";
        }
        return "{\"risezs/findTestCategoryList.do\": {\"Rows\": []},"
                + " \"index.php?c=company&m=jobs_list\": {\"Total\": \"1\", \"ClubCouponList\": [{\"couponsid\": \"41\", \"type\": \"7\","
                + " \"fromapp\": \"1\", \"categoryccode\": \"108301\", \"appointment_data\": {\"name\": \"前端开发实习\","
                + " \"comp_name\": \"西湖科技\", \"release_city\": \"杭州\", \"salary_range\": \"3000\", \"salary_unit\": \"月\"}}]}}";
    }

    @Test
    public void theJobsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("pcode", "108300");
        values.putString("title", "实习校招");
        ShiXiXiaoZhaoPinListActivity screen = open(ShiXiXiaoZhaoPinListActivity.class, values);
        // The pcode 108300 from the opening values goes out as the categorypcode parameter.
        assertEquals("108300", awaitRequest("index.php?c=company&m=jobs_list").params.get("categorypcode"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_pulltorefreshlistview)).getRefreshableView();
        // Header and footer views count in the adapter, so one job row means the count minus both
        // equals 1.
        await("the jobs", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The row is built straight from the adapter at the first non-header position, so it does
        // not depend on the list having laid it out.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).toString(), texts(row).contains("前端开发实习") && texts(row).contains("西湖科技"));

        // The main looper is advanced one second before the click, so any main-thread work delayed
        // up to that long runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.ll_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(PindezhunPinLeiListActivity.class.getName(), next.getComponent().getClassName());
        // The Coupon travels as a Serializable under "coupon", and its couponsid tells which
        // record was tapped.
        assertEquals("41", ((Coupon) next.getBundleExtra("initValues").getSerializable("coupon")).getCouponsid());
    }

    @Test
    public void aSourceFourRowWithoutJobDataOpensItsDetails() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("pcode", "108300");
        values.putString("title", "实习校招");
        ShiXiXiaoZhaoPinListActivity screen = open(ShiXiXiaoZhaoPinListActivity.class, values);
        awaitRequest("index.php?c=company&m=jobs_list");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_pulltorefreshlistview)).getRefreshableView();
        await("the job", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.ll_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(PindezhunPinLeiListActivity.class.getName(), next.getComponent().getClassName());
        // Even without appointment_data, the tapped row opens the same screen with its own coupon,
        // 42.
        assertEquals("42", ((Coupon) next.getBundleExtra("initValues").getSerializable("coupon")).getCouponsid());
    }
}
