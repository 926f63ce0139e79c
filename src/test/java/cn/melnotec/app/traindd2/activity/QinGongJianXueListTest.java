/*
 * Robolectric tests for the 勤工俭学 job list and its keyword search, run against one canned jobs_list
 * reply. The list asks for jobs by category pcode and shows a row per job. A tap opens that job's
 * reward list, passing the coupon and its own ccode. The search screen sends the keyword as
 * "name", and each salary option in the filter popup sends its own salary_style.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 勤工俭学列表（首页分类进入）：列出岗位，点一个进其实践奖列表。 */
public class QinGongJianXueListTest extends AppTestCase {

    @Override
    protected String records() {
        // A single job, coupon 40. Its categoryccode 108501 differs from the requested pcode
        // 108500, so the test can tell which of the two is passed on.
        return "{\"index.php?c=company&m=jobs_list\": {\"Total\": \"1\", \"ClubCouponList\": [{\"couponsid\": \"40\","
                + " \"name\": \"图书馆助理\", \"categoryccode\": \"108501\", \"fromapp\": \"1\", \"appointment_data\":"
                + " {\"name\": \"图书馆助理\", \"comp_name\": \"校图书馆\", \"release_city\": \"杭州\"}}]}}";
    }

    @Test
    public void theJobsAreListedAndOneOpensItsRewardList() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("pcode", "108500");
        QinGongJianXueZhiListActivity screen = open(QinGongJianXueZhiListActivity.class, b);
        // The category travels in the request params, not in the URL query.
        assertEquals("108500", awaitRequest("index.php?c=company&m=jobs_list").params.get("categorypcode"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_pulltorefreshlistview)).getRefreshableView();
        // The pull-to-refresh list adds header views, so a data row exists only once the count
        // passes the header count; the row index skips them too.
        await("the row", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).toString(), texts(row).contains("校图书馆"));

        // The row's ll_item opens ProfessionalExperienceListActivity with the whole coupon and its
        // ccode.
        row.findViewById(R.id.ll_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ProfessionalExperienceListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("40", ((Coupon) next.getBundleExtra("initValues").getSerializable("coupon")).getCouponsid());
        assertEquals("108501", next.getBundleExtra("initValues").getString("ccode"));
    }

    @Test
    public void aSearchListsTheJobsNamedByTheKeyword() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("title", "图书馆");
        b.putString("keyword", "图书馆");
        b.putString("pcode", "108500");
        // The search screen gets the title to show and the keyword to send.
        research_hrIgo_list screen = open(research_hrIgo_list.class, b);
        // The keyword goes out in the "name" param.
        assertEquals("图书馆", awaitRequest("index.php?c=company&m=jobs_list").params.get("name"));
        assertEquals("图书馆", ((android.widget.TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_pulltorefreshlistview)).getRefreshableView();
        await("the row", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("校图书馆"));
    }

    @Test
    public void eachSalaryOptionFiltersByItsOwnType() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("pcode", "108500");
        QinGongJianXueZhiListActivity screen = open(QinGongJianXueZhiListActivity.class, b);
        awaitRequest("index.php?c=company&m=jobs_list");
        // Options tv_other2 to tv_other6 pair by index with salary_style "1" to "5".
        int[] options = {R.id.tv_other2, R.id.tv_other3, R.id.tv_other4, R.id.tv_other5, R.id.tv_other6};
        String[] types = {"1", "2", "3", "4", "5"};
        for (int i = 0; i < options.length; i++) {
            // Each pass reopens the filter popup, because confirming with btn_sure closes it.
            screen.findViewById(R.id.tv_swish).performClick();
            View pop = shadowOf(app).getLatestPopupWindow().getContentView();
            pop.findViewById(options[i]).performClick();
            pop.findViewById(R.id.btn_sure).performClick();
            // This waits for a jobs_list request whose salary_style is types[i], which separates
            // it from the requests sent by earlier passes.
            awaitRequest("index.php?c=company&m=jobs_list", "salary_style", types[i]);
        }
    }
}
