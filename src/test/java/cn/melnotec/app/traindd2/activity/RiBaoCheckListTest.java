/*
 * Follows a daily-report reward from its report list to one report's detail. The list screen is
 * opened with frompage 1 and couponsid 15, and its request must carry that same couponsid. The one
 * canned report must show its author and content. Tapping more on the row starts the detail
 * screen. That captured intent is then used to open the detail, so the detail renders exactly what
 * the list handed over.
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

import java.util.Arrays;

import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 日报奖里查看日报：列出一个日报奖的日报，点"更多"看一篇日报的详情。 */
public class RiBaoCheckListTest extends AppTestCase {

    @Override
    protected String records() {
        // The reply key includes the query string, so the record matches on the full controller
        // and method path. Its couponsid equals the one the screen was opened with.
        return "{\"index.php?c=dailyreport&m=daily_reports_list\": {\"total\": \"1\", \"paperList\": [{\"userid\": \"8\","
                + " \"ucode\": \"u8\", \"user_name\": \"小周\", \"club_name\": \"晨读社\", \"updatetime\": \"2026-06-01 18:00\","
                + " \"content\": \"今天读完了第三章\", \"couponsid\": \"15\"}]}}";
    }

    @Test
    public void theReportsOfARewardAreListedAndOneIsRead() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("frompage", "1");
        b.putString("couponsid", "15");
        RiBaoCheckListActivity screen = open(RiBaoCheckListActivity.class, b);
        assertEquals("15", awaitRequest("index.php?c=dailyreport&m=daily_reports_list").query.get("couponsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_ribao_list)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        // Header and footer views are subtracted so that exactly one data row is expected. h is
        // the index of that row in the adapter.
        await("the reports", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(h, null, list);
        // texts(row) is called twice so that a failure message shows everything the row displayed.
        assertTrue(texts(row).toString(), texts(row).containsAll(Arrays.asList("小周", "今天读完了第三章")));

        row.findViewById(R.id.tv_more).performClick();
        Intent next = nextStarted(screen);
        assertEquals(RiBaoDetailActivity.class.getName(), next.getComponent().getClassName());

        // Opening with the captured intent rather than a fresh bundle checks what the list
        // actually passes on. That includes the update time, which the test expects only on the
        // detail.
        RiBaoDetailActivity detail = open(RiBaoDetailActivity.class, next);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("小周", "2026-06-01 18:00", "今天读完了第三章")));
    }
}
