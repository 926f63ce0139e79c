/*
 * Checks four school-scoped lists (community posts, clubs, students and activities), each opened
 * with school id 12 and expected to send it back as school_id, then to show a row from the seeded
 * reply. The club test also follows a row click through to the club detail. The last test opens
 * and dismisses the activity label picker, then triggers a pull-down refresh and checks the
 * filters on the refreshed request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 我的高校：本校社区、本校能力团、本校同学、本校活动。 */
public class MySchoolListsTest extends AppTestCase {

    @Override
    protected String records() {
        // One record per list; the replies wrap their rows differently, under Rows for most and
        // under alist for activities.
        return "{\"theme/findTheme.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"71\", \"nickname\": \"小明\","
                + " \"createtime\": \"2016-05-01 09:00:00\", \"title\": \"食堂新开了窗口\"}]},"
                + " \"clubs/findClubsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"21\", \"name\": \"校棋艺团\", \"isdel\": \"1\"}]},"
                + " \"members/findMembersList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"9\", \"ucode\": \"u9\","
                + " \"nickname\": \"同桌\", \"signature\": \"好好学习\", \"school_id\": \"12\"}]},"
                + " \"index.php?c=acts&m=acts_list\": {\"Total\": \"1\", \"alist\": [{\"id\": \"81\", \"title\": \"校园歌手赛\","
                + " \"starttime\": \"2016-05-01\", \"endtime\": \"2016-05-09\"}]}}";
    }

    /**
     * The school id is passed under the key id; every test below expects it back as school_id.
     */
    private Bundle school() {
        Bundle b = new Bundle();
        b.putString("id", "12");
        return b;
    }

    /**
     * Each poll advances the main looper by 20 ms, then searches every text in the window.
     */
    private void awaitShown(final Activity screen, final String text) throws Exception {
        await(text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(screen.getWindow().getDecorView()).toString().contains(text);
        });
    }

    @Test
    public void theSchoolCommunityShowsItsPosts() throws Exception {
        login("7").setUcode("u7");
        Intent intent = new Intent(app, Myschool_track.class);
        intent.putExtras(school());
        // This screen is opened from a prepared Intent with the id as plain extras, and its
        // request carries school_id as a parameter, not in the query.
        Myschool_track screen = open(Myschool_track.class, intent);
        assertEquals("12", awaitRequest("theme/findTheme.do").params.get("school_id"));
        awaitShown(screen, "食堂新开了窗口");
    }

    @Test
    public void theSchoolClubsAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        MySchoolClubActivity screen = open(MySchoolClubActivity.class, school());
        assertEquals("12", awaitRequest("clubs/findClubsList.do").query.get("school_id"));
        awaitShown(screen, "校棋艺团");
        // The club detail receives the row's Club directly as the clubInfo extra, with id 21 from
        // the reply.
        screen.findViewById(R.id.rl_item_club_list).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ClubDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }

    @Test
    public void theSchoolStudentsAreListed() throws Exception {
        login("7").setUcode("u7");
        MySchoolStudentActivity screen = open(MySchoolStudentActivity.class, school());
        assertEquals("12", awaitRequest("members/findMembersList.do").query.get("school_id"));
        // Student rows prefix the nickname with a label, so the full text 昵称:同桌 is searched for.
        awaitShown(screen, "昵称:同桌");
    }

    @Test
    public void theSchoolActivitiesAreListed() throws Exception {
        login("7").setUcode("u7");
        MySchoolActivesListActivity screen = open(MySchoolActivesListActivity.class, school());
        assertEquals("12", awaitRequest("index.php?c=acts&m=acts_list").query.get("school_id"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_all_actives)).getRefreshableView();
        // The adapter is null until it is set and may hold only header rows, so both are checked
        // before the first data row is read.
        await("the activity", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString().contains("校园歌手赛"));
    }

    @Test
    public void aClosedLabelPickerLeavesTheSchoolActivitiesUnfiltered() throws Exception {
        login("7").setUcode("u7");
        MySchoolActivesListActivity screen = open(MySchoolActivesListActivity.class, school());
        awaitRequest("index.php?c=acts&m=acts_list");
        // Opening the label picker and dismissing its popup without choosing anything must not add
        // a label filter.
        screen.findViewById(R.id.rl_ability_lable).performClick();
        shadowOf(app).getLatestPopupWindow().dismiss();
        // The refresh listener is read from the widget's private mOnRefreshListener2 field and
        // called directly, the same call a pull-down gesture leads to.
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_all_actives);
        ((PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(list, "mOnRefreshListener2")).onPullDownToRefresh(list);
        // Waits until a second acts request, the initial load plus the refresh, has been recorded.
        await("the refresh", () -> server.requests().stream().filter(r -> "acts".equals(r.query.get("c"))).count() == 2);
        // reduce keeps the last matching element, which is the refresh request.
        BackendServer.Request refresh = server.requests().stream().filter(r -> "acts".equals(r.query.get("c"))).reduce((a, b) -> b).get();
        // The refresh is expected to use sort type 0 and to carry no ability_label key at all.
        assertEquals("0", refresh.query.get("sorttype"));
        assertFalse(refresh.query.containsKey("ability_label"));
    }
}
