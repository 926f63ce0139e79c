/*
 * Exercises three list pages built on pull-to-refresh lists, company service tasks, company
 * reviews and a club's courses, plus one service detail page. Each list test opens its page with a
 * club in the Bundle and checks the club's id or ucode on the outgoing request. It then waits
 * until rows beyond headers and footers appear, and reads or clicks the first data row. The two
 * paging tests restart the server between pages with a renamed item, pull up, and check that the
 * second page is appended under the first. The detail test sends no request and only checks that
 * Company fields reach the views.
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

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 企业团的服务、点评和课程：服务列表进服务详情，企业点评列表，团的课程活动列表进活动详情。 */
public class ClubCompanyServiceTest extends AppTestCase {

    @Override
    protected String records() {
        // Each companytask list reports Total 1, so it has a single page; the paging tests raise
        // that to 2. The acts entry holds course rows rather than a whole answer keyed by path.
        return "{\"index.php?c=companytask&m=company_service_tasks_list\": {\"Total\": \"1\", \"companytaskList\": [{"
                + "\"companytask_sendpush_id\": \"12\", \"title\": \"门店促销\", \"company_name\": \"星光企业\", \"guerdon\": \"200\"}]},"
                + " \"index.php?c=companytask&m=company_talking_list\": {\"Total\": \"1\", \"reviewList\": [{\"club_name\": \"棋社\","
                + " \"nickname\": \"小李\", \"content\": \"做得很好\"}]},"
                + " \"acts\": [{\"id\": \"33\", \"ucode\": \"u3\", \"name\": \"围棋入门课\", \"price\": \"50\"}]}";
    }

    /**
     * getView at the header count skips the header views, so that position is the first data row;
     * a null convertView makes the adapter build a fresh view.
     */
    private static View firstRow(ListView list) {
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    /**
     * A null adapter means the list is not bound yet. Rows count only when the adapter holds more
     * items than its headers plus footers, so pull-to-refresh header and footer views alone never
     * satisfy the wait.
     */
    private void awaitRows(ListView list) throws Exception {
        await("the rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    }

    @Test
    public void theServicesAreListedAndOneOpensItsDetail() throws Exception {
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        ClubCompanyServiceListActivity screen = open(ClubCompanyServiceListActivity.class, b);
        assertEquals("3", awaitRequest("index.php?c=companytask&m=company_service_tasks_list").query.get("clubsid"));
        // PullToRefreshListView wraps the real ListView; adapter, header and footer counts live on
        // getRefreshableView().
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_service_list)).getRefreshableView();
        awaitRows(list);
        View row = firstRow(list);
        assertTrue(texts(row).toString(), texts(row).contains("门店促销"));

        row.findViewById(R.id.ll_com_service_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ClubCompanyServiceDetailActivity.class.getName(), next.getComponent().getClassName());
        // The task travels as a Serializable under initValues, so the row's
        // companytask_sendpush_id of 12 must arrive intact.
        Company task = (Company) next.getBundleExtra("initValues").getSerializable("companyservicetask");
        assertEquals("12", task.getCompanytask_sendpush_id());
    }

    @Test
    public void pullingUpTheServicesAddsTheNextPageBelowTheFirst() throws Exception {
        // Raising Total to 2 while each answer holds one row leaves a second page to fetch. The
        // replaced text includes the list key, so only the service list's Total changes.
        String twoServices = records().replace("{\"Total\": \"1\", \"companytaskList\"", "{\"Total\": \"2\", \"companytaskList\"");
        server.stop();
        server = BackendServer.start(twoServices);
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        ClubCompanyServiceListActivity screen = open(ClubCompanyServiceListActivity.class, b);
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lv_service_list);
        ListView list = pull.getRefreshableView();
        awaitRows(list);

        server.stop();
        // The next page answers with the title renamed, so the appended row can be told apart from
        // the first.
        server = BackendServer.start(twoServices.replace("门店促销", "新品试用"));
        pullUp(pull);
        // A currentPage of 2 shows the pull-up asked for the next page instead of reloading page
        // 1.
        awaitRequest("index.php?c=companytask&m=company_service_tasks_list", "currentPage", "2");
        int h = list.getHeaderViewsCount();
        // Two data rows remain once headers and footers are subtracted: the first page's row is
        // kept and the second page's row is added below, 1 + 1 = 2.
        await("the second page", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 2);
        // Order matters: the first page's row stays at the top and the new one follows it.
        assertTrue(texts(list.getAdapter().getView(h, null, list)).contains("门店促销"));
        assertTrue(texts(list.getAdapter().getView(h + 1, null, list)).contains("新品试用"));
    }

    @Test
    public void theServiceDetailShowsTheService() {
        Company task = new Company();
        task.setTitle("门店促销");
        task.setCompany_name("星光企业");
        task.setGuerdon("200");
        Bundle b = new Bundle();
        b.putSerializable("companyservicetask", task);
        ClubCompanyServiceDetailActivity screen = open(ClubCompanyServiceDetailActivity.class, b);
        assertEquals("门店促销", ((TextView) screen.findViewById(R.id.tv_service_title)).getText().toString());
        assertEquals("星光企业", ((TextView) screen.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("200", ((TextView) screen.findViewById(R.id.tv_money_will)).getText().toString());
    }

    @Test
    public void theCompanysReviewsAreListed() throws Exception {
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        ClubCompanyTalkingActivity screen = open(ClubCompanyTalkingActivity.class, b);
        assertEquals("3", awaitRequest("index.php?c=companytask&m=company_talking_list").query.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_talking_list)).getRefreshableView();
        awaitRows(list);
        assertTrue(texts(firstRow(list)).toString(), texts(firstRow(list)).contains("做得很好"));
    }

    @Test
    public void pullingUpTheReviewsAddsTheNextPageBelowTheFirst() throws Exception {
        // Same setup as the service paging test, applied to the review list's Total; the key in
        // the text keeps the service list at Total 1.
        String twoReviews = records().replace("{\"Total\": \"1\", \"reviewList\"", "{\"Total\": \"2\", \"reviewList\"");
        server.stop();
        server = BackendServer.start(twoReviews);
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        ClubCompanyTalkingActivity screen = open(ClubCompanyTalkingActivity.class, b);
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lv_talking_list);
        ListView list = pull.getRefreshableView();
        awaitRows(list);

        server.stop();
        server = BackendServer.start(twoReviews.replace("做得很好", "准时交付"));
        pullUp(pull);
        awaitRequest("index.php?c=companytask&m=company_talking_list", "currentPage", "2");
        int h = list.getHeaderViewsCount();
        await("the second page", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 2);
        assertTrue(texts(list.getAdapter().getView(h, null, list)).contains("做得很好"));
        assertTrue(texts(list.getAdapter().getView(h + 1, null, list)).contains("准时交付"));
    }

    @Test
    public void theClubsCoursesAreListedAndOneOpensItsDetail() throws Exception {
        Club club = new Club();
        club.setClubId("3");
        club.setUcode("u3");
        club.setIdentitys("2");
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club);
        ClubCourseListActivity screen = open(ClubCourseListActivity.class, b);
        // Courses are requested by the club's ucode, u3, not by its id.
        assertEquals("u3", awaitRequest("acts/findMerchantPubActOrCourseList.do").query.get("ucode"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_club_course_list)).getRefreshableView();
        awaitRows(list);
        assertTrue(texts(firstRow(list)).toString(), texts(firstRow(list)).contains("围棋入门课"));

        // performItemClick is given the header count as its position, so the click lands on the
        // first data row; that course's id, 33, must reach the detail page.
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, first);
        Intent next = nextStarted(screen);
        assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("33", next.getBundleExtra("initValues").getSerializable("courseid"));
    }
}
