/*
 * Covers a company club's leader screens in the order they chain: editing the club's name and
 * introduction, the check-on activity list that opens one activity's attendance, the attendance
 * list that opens a person's calendar, and the calendar itself. Each test opens its screen
 * directly with the bundle the previous screen would pass, and the seeded records answer each
 * screen's request by path. firstWeekday() ties the calendar seed to the current month, so the day
 * that has a sign-in is one the grid shows and the test can tap.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.KAOQIN_entity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 企业团（企业团详情进入）：修改团资料；团长看签到活动、某活动的人员考勤、一个人的考勤月历。 */
public class CompanyCheckOnTest extends AppTestCase {

    @Override
    protected String records() {
        // The get_person_check_on reply is built at run time. Its DAY is the day of month of the
        // first weekday, the same day aTappedEarlyDayShowsItsSignIn taps, so the 08:30 sign-in
        // lands on that cell.
        return "{\"clubs\": [{\"clubsid\": \"3\", \"name\": \"星光企业\", \"descript\": \"旧简介\"}],"
                + " \"index.php?c=attendance&m=club_check_on_list\": [{\"COUPONID\": \"31\", \"NAME\": \"早班签到\", \"RECEIVE_NUM\": \"6\"}],"
                + " \"index.php?c=attendance&m=all_check_on_list\": [{\"NICKNAME\": \"小李\", \"CLUBNAME\": \"星光企业\","
                + " \"COUPONID\": \"31\", \"USERID\": \"9\", \"SIGNINTIME\": \"\", \"SIGNOUTTIME\": \"\"}],"
                + " \"index.php?c=attendance&m=get_person_check_on\": [{\"DAY\": \"" + firstWeekday().get(Calendar.DAY_OF_MONTH)
                + "\", \"SIGNINTIME\": \"08:30\", \"SIGNINADDRESS\": \"园区\"}]}";
    }

    /** The first Monday to Friday of this month (day 1, 2 or 3). */
    private static Calendar firstWeekday() {
        // Starts from today and sets day 1 of the same month, keeping the month and year the
        // calendar opens on.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Skips Saturday and Sunday in at most two steps, so the result is day 1, 2 or 3. Example:
        // if the 1st is a Saturday, two adds give Monday the 3rd.
        while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c;
    }

    /**
     * Builds the club that the edit and check-on list screens take under info, with the same
     * identitys value 1 the other leader tests pass.
     */
    private static Club club() {
        Club info = new Club();
        info.setClubId("3");
        info.setClubName("星光企业");
        info.setClubIcon("http://img.example/c.png");
        info.setIdentitys("1");
        return info;
    }

    @Test
    public void theLeaderEditsTheClubsNameAndIntroduction() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putSerializable("info", club());
        CompanyClubEditAtivity screen = open(CompanyClubEditAtivity.class, b);
        ((EditText) screen.findViewById(R.id.et_able_club_name)).setText("星光科技");
        ((EditText) screen.findViewById(R.id.et_able_club_content)).setText("做软件的团");
        // btn_right is the save button here, and pressing it sends the edited fields.
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("clubs/updateClubsInfo.do");
        assertEquals("3", sent.params.get("clubsid"));
        assertEquals("星光科技", sent.params.get("name"));
        assertEquals("做软件的团", sent.params.get("descript"));
        // The save is answered asynchronously, so the test waits for the close before reading the
        // toast.
        await("the screen closes", screen::isFinishing);
        assertEquals("修改成功", latestToast());
    }

    @Test
    public void theLeaderSeesTheCheckOnActivitiesAndOpensOnesAttendance() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putSerializable("info", club());
        CompanyRewardCheckOnListActivity screen = open(CompanyRewardCheckOnListActivity.class, b);
        // The club id from the info club must reach the activity list request as a form param.
        assertEquals("3", awaitRequest("index.php?c=attendance&m=club_check_on_list").params.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_check_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // The rows arrive after the request, so the test waits until the adapter holds more than
        // its headers and footers.
        await("the activities", () -> list.getAdapter().getCount() > first + list.getFooterViewsCount());
        View row = list.getAdapter().getView(first, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("早班签到"));
        // Each activity row carries a 查看考勤 button, btn_see, which is pressed next.
        assertTrue(texts(row).contains("查看考勤"));

        row.findViewById(R.id.btn_see).performClick();
        Intent next = nextStarted(screen);
        assertEquals(CompanyPersonCheckOnListActivity.class.getName(), next.getComponent().getClassName());
        // The next screen gets the activity as a Coupon whose id is the row's COUPONID.
        assertEquals("31", ((Coupon) next.getBundleExtra("initValues").getSerializable("coupon")).getCouponsid());
    }

    @Test
    public void theAttendanceListShowsThePeopleAndOneOpensTheirCalendar() throws Exception {
        // This test logs no one in, so the coupon in the bundle is all the screen is given.
        Coupon coupon = new Coupon();
        coupon.setCouponsid("31");
        Bundle b = new Bundle();
        b.putSerializable("coupon", coupon);
        CompanyPersonCheckOnListActivity screen = open(CompanyPersonCheckOnListActivity.class, b);
        // Here couponid travels in the URL query rather than the form, so query is checked instead
        // of params.
        assertEquals("31", awaitRequest("index.php?c=attendance&m=all_check_on_list").query.get("couponid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_check_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // The adapter may still be null when the wait starts, so it is checked first.
        await("the people", () -> list.getAdapter() != null && list.getAdapter().getCount() > first + list.getFooterViewsCount());
        View row = list.getAdapter().getView(first, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("小李"));

        row.findViewById(R.id.btn_see_calendar).performClick();
        Intent next = nextStarted(screen);
        assertEquals(CompanyPersonCheckCalendarActivity.class.getName(), next.getComponent().getClassName());
        // The person reaches the calendar as a KAOQIN_entity under menberInfo, the key the
        // calendar tests below also use.
        KAOQIN_entity person = (KAOQIN_entity) next.getBundleExtra("initValues").getSerializable("menberInfo");
        assertEquals("9", person.getUSERID());
    }

    @Test
    public void aPersonsCalendarShowsThemAndToday() {
        KAOQIN_entity person = new KAOQIN_entity();
        person.setNICKNAME("小李");
        person.setCOUPONID("31");
        person.setUSERID("9");
        Bundle b = new Bundle();
        b.putSerializable("menberInfo", person);
        CompanyPersonCheckCalendarActivity screen = open(CompanyPersonCheckCalendarActivity.class, b);
        assertEquals("小李", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
        // The date line must begin with today's date in yyyy-MM-dd form, which shows the calendar
        // opens on today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(((TextView) screen.findViewById(R.id.tv_day_time)).getText().toString().startsWith(today));
    }

    @Test
    public void aTappedEarlyDayShowsItsSignIn() throws Exception {
        KAOQIN_entity person = new KAOQIN_entity();
        person.setCOUPONID("31");
        person.setUSERID("9");
        Bundle b = new Bundle();
        b.putSerializable("menberInfo", person);
        CompanyPersonCheckCalendarActivity screen = open(CompanyPersonCheckCalendarActivity.class, b);
        Calendar day = firstWeekday();
        // The cell index is the day's weekday counted from Sunday as 0, plus its day of month
        // minus one. For a 1st falling on a Wednesday this gives 4 - 1 + 1 - 1 = 3.
        int cell = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        // the pager adds the page of the current month first
        ViewGroup month = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.calendarDateView)).getChildAt(0);
        // Tapping the cell selects the day. The sign-in line then shows the seeded 08:30 once that
        // day's request is answered, so the check waits for it.
        month.getChildAt(cell).performClick();
        TextView signIn = (TextView) screen.findViewById(R.id.tv_time1);
        await("the sign-in of day " + day.get(Calendar.DAY_OF_MONTH), () -> signIn.getText().toString().equals("签到时间：08:30"));
    }
}
