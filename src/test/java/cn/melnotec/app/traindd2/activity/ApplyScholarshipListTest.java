/*
 * Opens the sponsorship list screen and checks two separate things. First, the cooperation list,
 * requested with operational_audit 2, shows the seeded cooperation, and tapping it opens its
 * activity detail with its activitieid. Second, the banner list fills the view pager with one
 * page; this case runs without a login.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 活动赞助 (home recommendation): the sponsored cooperations are listed and one opens its activity. */
public class ApplyScholarshipListTest extends AppTestCase {

    @Override
    protected String records() {
        // Banner replies use the key sponsorlist, while cooperation replies use sponsorList
        // together with a Total.
        return "{\"index.php?c=zanzhu&m=zanzhu_banner_list\": {\"sponsorlist\": [{\"operateid\": \"5\", \"title\": \"Chess cup\"}]},"
                + " \"index.php?c=zanzhu&m=zanzhu_cooperation_list\": {\"Total\": \"1\", \"sponsorList\": [{\"amount\": \"300\","
                + " \"clubs_name\": \"Chess club\", \"createtime\": \"1480000000000\", \"operational_updatetime\": \"\","
                + " \"title\": \"Chess cup sponsor\", \"activitieid\": \"21\"}]}}";
    }

    @Test
    public void theCooperationsAreListedAndOneOpensItsActivity() throws Exception {
        login("7").setUcode("u7");
        ApplyScholarshipListActivity screen = open(ApplyScholarshipListActivity.class, new android.os.Bundle());
        // Waits for a request to this path whose operational_audit parameter is 2, so a request
        // with another value does not count.
        awaitRequest("index.php?c=zanzhu&m=zanzhu_cooperation_list", "operational_audit", "2");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.nl_list)).getRefreshableView();
        // The adapter is checked for null before it is read, and the count only has to reach one,
        // which allows for header entries in the count.
        await("the cooperations", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
        int row = list.getHeaderViewsCount();
        assertTrue(texts(list.getAdapter().getView(row, null, list)).toString(),
                texts(list.getAdapter().getView(row, null, list)).contains("Chess cup sponsor"));

        // Tapping at the header-count position picks the first data row, whose activitieid 21 must
        // reach the detail screen.
        list.performItemClick(null, row, row);
        Intent next = nextStarted(screen);
        assertEquals(ActionDetail3.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getBundleExtra("initValues").getString("activitieid"));
    }

    @Test
    public void theSponsorBannerIsShown() throws Exception {
        ApplyScholarshipListActivity screen = open(ApplyScholarshipListActivity.class, new android.os.Bundle());
        awaitRequest("index.php?c=zanzhu&m=zanzhu_banner_list");
        ViewPager banner = (ViewPager) screen.findViewById(R.id.view_pager);
        // One sponsorlist entry gives one pager page.
        await("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
    }
}
