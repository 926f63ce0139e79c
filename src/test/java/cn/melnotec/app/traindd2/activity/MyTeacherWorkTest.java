/*
 * Drives three mentor workbench screens under Robolectric against the fixed backend replies from
 * records(): the published-task list, where one task is opened; the income page with its totals;
 * and the list of homework to correct. Each test logs in, opens its screen with a Bundle of extras
 * and checks the request the screen made. It then polls the view tree for an expected text through
 * awaitShown. findText walks the same tree to find the button to click.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 导师工作台：我发布的任务（开启一个）、我的收益、批改作业。 */
public class MyTeacherWorkTest extends AppTestCase {

    @Override
    protected String records() {
        // Replies keyed by endpoint path: one published task with id 61, one income row with
        // running totals, and one tournament with homework waiting.
        return "{\"clubs/findClubsguesttaskList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"61\", \"audit\": \"2\","
                + " \"isshow\": \"0\", \"taskcontent\": \"画一幅春天\"}]},"
                + " \"clubs/findClubsguestIncome.do\": {\"Rows\": [{\"id\": \"71\", \"descript\": \"指导作品收益\","
                + " \"createtime\": \"2016-05-01 09:00:00\", \"amount\": \"30\", \"tallamount\": \"120\", \"iamount\": \"300\"}]},"
                + " \"tournament/findTournamentWeidfTaskList.do\": {\"Total\": \"1\", \"Rows\": [{\"tournament_id\": \"31\","
                + " \"tournament_name\": \"少儿围棋赛\", \"tournament_desc\": \"待批改\"}]}}";
    }

    /**
     * Retries until the texts collected from the decor view contain the given string. Each try
     * runs the main looper 20 ms ahead, so replies and adapter updates posted to the main thread
     * can land between checks.
     */
    private void awaitShown(final Activity screen, final String text) throws Exception {
        await(text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(screen.getWindow().getDecorView()).toString().contains(text);
        });
    }

    @Test
    public void myPublishedTasksAreListedAndOneIsOpened() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("teacherid", "9");
        values.putString("ccode", "c1");
        values.putString("cnames", "美术");
        MyPublisTaskActivity screen = open(MyPublisTaskActivity.class, values);
        // The teacherid extra, 9, is what reaches the list endpoint as the guestid query
        // parameter.
        assertEquals("9", awaitRequest("clubs/findClubsguesttaskList.do").query.get("guestid"));
        awaitShown(screen, "画一幅春天");
        ((TextView) findText(screen, "开启任务")).performClick();
        // Clicking opens the only listed task, so the open request carries that row's id, 61, as
        // taskid.
        assertEquals("61", awaitRequest("clubs/openClubstask.do").query.get("taskid"));
    }

    @Test
    public void myIncomeShowsTheTotalsAndEachGain() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("userid", "9");
        MyIncomeMoneyActivity screen = open(MyIncomeMoneyActivity.class, values);
        assertEquals("9", awaitRequest("clubs/findClubsguestIncome.do").query.get("guestid"));
        awaitShown(screen, "指导作品收益");
        // The row's tallamount 120 and iamount 300 are shown with 元 appended in these two fields.
        // The per-gain row itself is only checked as text through awaitShown.
        assertEquals("120元", ((TextView) screen.findViewById(R.id.tv_ymoney)).getText().toString());
        assertEquals("300元", ((TextView) screen.findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void theHomeworkToCorrectIsListed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        // On this screen userid carries the ucode u7, not a numeric id as in the income test.
        values.putString("userid", "u7");
        MyCorrectHomeworkActivity screen = open(MyCorrectHomeworkActivity.class, values);
        // Only the fact that this endpoint is called is checked, not its parameters.
        awaitRequest("tournament/findTournamentWeidfTaskList.do");
        awaitShown(screen, "少儿围棋赛");
    }

    /**
     * Breadth-first search from the decor view. It returns the first TextView whose text equals
     * the string exactly, so shallower views win over deeper ones. If nothing matches after every
     * child has been queued and visited, it returns null.
     */
    private static android.view.View findText(Activity screen, String text) {
        java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
        todo.add(screen.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            android.view.View v = todo.poll();
            // contentEquals compares characters against any CharSequence, so styled or spanned
            // text still matches.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    todo.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }
}
