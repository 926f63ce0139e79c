/*
 * Opens several small host screens and answers their requests from the JSON map that records
 * returns. Each test waits for the screen's request and checks its query values. It then waits for
 * the list to render or the header title to read as expected. The list tests share
 * assertListShows, which skips header rows and inspects the first data row's rendered text. The
 * month test goes through the ranking popup and expects a new ranking request for the chosen
 * month.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Calendar;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 只装一个页面片段或一段静态内容的页：话题能聊、课程的VIP能力团、团挑战榜、考勤、测一测结果。 */
public class FragmentHostsCTest extends AppTestCase {

    /**
     * Each key is a request path and its value the body sent back;
     * clubs/findMemberChalltaskRank.do gets an empty Rows list.
     */
    @Override
    protected String records() {
        return "{\"theme/findTheme.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"2\", \"title\": \"周末去哪\"}]},"
                + " \"theme/findThemePostList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"8\", \"theme_id\": \"2\","
                + " \"title\": \"周末去哪\", \"content\": \"想去爬山\", \"nickname\": \"小明\"}]},"
                + " \"clubs/findCourseVipClubsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"3\", \"name\": \"棋社\"}]},"
                + " \"clubs/findMemberChalltaskRank.do\": {\"Rows\": []},"
                + " \"clubs/findClubsMembertaskchallRank.do\": {\"Total\": \"1\", \"Rows\": [{\"userid\": \"9\", \"nickname\": \"小李\"}]}}";
    }

    /**
     * Position first = getHeaderViewsCount() is the first data row. The await condition needs the
     * count to exceed headers plus footers, so with one header and one footer it waits for a count
     * of 3, i.e. at least one data row.
     */
    private void assertListShows(ListView list, String text) throws Exception {
        int first = list.getHeaderViewsCount();
        await(text, () -> list.getAdapter() != null && list.getAdapter().getCount() > first + list.getFooterViewsCount());
        // The rendered texts double as the failure message, so a failed check shows what the row
        // actually displayed.
        String shown = texts(list.getAdapter().getView(first, null, list)).toString();
        assertTrue(shown, shown.contains(text));
    }

    /**
     * Reads the shared header title view, tv_title, that every page here fills.
     */
    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theTopicPageListsThePosts() throws Exception {
        CanChatIsTopicActivity screen = open(CanChatIsTopicActivity.class, new Bundle());
        assertEquals("话题", title(screen));
        awaitRequest("theme/findThemePostList.do");
        assertListShows(((PullToRefreshListView) screen.findViewById(R.id.li_can_chat)).getRefreshableView(), "想去爬山");
    }

    @Test
    public void theCoursesVipClubsAreListed() throws Exception {
        Bundle b = new Bundle();
        b.putString("courseid", "2");
        CourseVipClubListActivity screen = open(CourseVipClubListActivity.class, b);
        // courseid passed in the Bundle must arrive unchanged in the request's query, not in its
        // form params.
        assertEquals("2", awaitRequest("clubs/findCourseVipClubsList.do").query.get("courseid"));
        assertListShows(((PullToRefreshListView) screen.findViewById(R.id.lv_culb_list)).getRefreshableView(), "棋社");
    }

    @Test
    public void theClubsChallengeRankingIsListed() throws Exception {
        Club club = new Club();
        club.setClubId("3");
        club.setIdentitys("2");
        Bundle b = new Bundle();
        b.putSerializable("clubInfo", club);
        b.putString("clubId", "3");
        b.putInt("frompage", 1);
        ClubChallengeActivity screen = open(ClubChallengeActivity.class, b);
        assertEquals("挑战榜", title(screen));
        assertEquals("3", awaitRequest("clubs/findClubsMembertaskchallRank.do").query.get("clubsid"));
        // the first three of the ranking stand above the list
        await("the ranking", () -> "小李".equals(((TextView) screen.findViewById(R.id.tv_user_name_01)).getText().toString()));
    }

    @Test
    public void aChosenMonthReloadsThatMonthsRanking() throws Exception {
        Bundle b = new Bundle();
        b.putString("clubId", "3");
        b.putInt("frompage", 1);
        ClubChallengeActivity screen = open(ClubChallengeActivity.class, b);
        awaitRequest("clubs/findClubsMembertaskchallRank.do");
        // pick is the zero-based index of next month, wrapping December (11) to January (0), so it
        // never equals the current month and a new request is forced. In May, MONTH is 4, pick is
        // 5 and the request must carry mon=6.
        int pick = (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12; // not this month
        // The click opens a popup; its list is reached through Robolectric's latest popup window
        // and clicked at position pick.
        screen.findViewById(R.id.tv_rank_select).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select_sort))
                .performItemClick(null, pick, pick);
        // mon is one-based, hence pick + 1.
        awaitRequest("clubs/findClubsMembertaskchallRank.do", "mon", String.valueOf(pick + 1));
    }

    @Test
    public void theStaticPagesShowTheirTitles() {
        ClubCompanyAttendActivity attend = open(ClubCompanyAttendActivity.class, (Bundle) null);
        assertEquals("考勤", title(attend));
        // btn_left is the header's back button; clicking it must finish the screen.
        attend.findViewById(R.id.btn_left).performClick();
        assertTrue(attend.isFinishing());
        assertEquals("测一测结果", title(open(CeYiCeResultActivity.class, (Bundle) null)));
    }
}
