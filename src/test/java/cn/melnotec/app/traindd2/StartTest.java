/*
 * Drives the app from its start in three ways. For a new user it goes from welcome to the
 * first-run guide to MainActivity. For a logged-in user it goes from welcome straight to
 * MainActivity and then from each tab to a screen that tab links to. It also checks the update
 * dialog on a device with no app store. The records give one raiders row and one activity, so the
 * home and activity tabs have content to show.
 */
package cn.melnotec.app.traindd2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.activity.LoginFastActivity;
import cn.melnotec.app.traindd2.activity.PublishActionActivity;
import cn.melnotec.app.traindd2.activity.SearchActivity;
import cn.melnotec.app.traindd2.activity.TopicActivity;
import cn.melnotec.app.traindd2.activity.UrlLoadActivity;
import cn.melnotec.app.traindd2.activity.MainActivity;
import cn.melnotec.app.traindd2.fragment.MainFragmentActive;
import cn.melnotec.app.traindd2.fragment.MainFragmentHome;
import cn.melnotec.app.traindd2.fragment.MainFragmentMine;
import cn.melnotec.app.traindd2.fragment.MainFragmentSocial;

public class StartTest extends AppTestCase {

    @Test
    public void theAppStartsAtWelcomeAndReachesTheTabBar() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class, (Bundle) null);
        // The welcome screen moves on after about a second, so 1100 ms of looper time lets its
        // delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent guide = nextStarted(welcome);
        // With no login stored, the first run goes to the guide before MainActivity.
        assertEquals(FirstInViewImg.class.getName(), guide.getComponent().getClassName());

        FirstInViewImg first = open(FirstInViewImg.class, guide);
        first.findViewById(R.id.startBtn).performClick();
        Intent main = nextStarted(first);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity screen = open(MainActivity.class, main);
        RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.main_controller);
        // The tab bar's first four children must be radio buttons, one per tab.
        for (int i = 0; i < 4; i++) {
            assertTrue(tabs.getChildAt(i) instanceof RadioButton);
        }
        // The home fragment is added at start, and it is looked up by the tag MainActivity gives
        // it.
        Fragment home = screen.getSupportFragmentManager().findFragmentByTag(MainFragmentHome.canonicalName);
        assertNotNull(home);
        assertTrue(home.isAdded());
        // the first run asks for a login once
        assertEquals(LoginFastActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Override
    protected String records() {
        return "{\"raiders\": [{\"id\": \"1\", \"title\": \"怎样带好一个学生社团？\"}],"
                + " \"index.php?c=acts&m=acts_list\": {\"Total\": \"1\", \"alist\": [{\"id\": \"4\", \"title\": \"周末徒步\"}]}}";
    }

    /** From the start through each tab to a screen it links to (a returning, logged-in user). */
    @Test
    public void eachTabOpensAScreenItLinksTo() throws Exception {
        // User 7 is stored with a ucode and a school id before welcome opens, and the welcome
        // screen is then expected to lead straight to MainActivity.
        StatusRecordBiz biz = login("7");
        biz.setUcode("u7");
        biz.setSchoolId("3");
        WelcomeActivity welcome = open(WelcomeActivity.class, (Bundle) null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // MainActivity is opened with the very intent welcome started, so any extras welcome added
        // reach it.
        MainActivity main = open(MainActivity.class, nextStarted(welcome));

        walk(main, R.id.controller_one, MainFragmentHome.canonicalName, R.id.ll_main_topic, TopicActivity.class);
        walk(main, R.id.controller_two, MainFragmentSocial.canonicalName, R.id.btn_search, SearchActivity.class);
        walk(main, R.id.controller_three, MainFragmentActive.canonicalName, R.id.rl_publish_active, PublishActionActivity.class);
        walk(main, R.id.controller_four, MainFragmentMine.canonicalName, R.id.ll_jifen, UrlLoadActivity.class);
    }

    /** A newer version is offered on a device with no app store: "update now" must not crash the app. */
    @Test
    public void updateNowWithoutAnAppStoreKeepsTheAppRunning() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putInt("versioncode", 99);
        values.putString("app_version", "2.0");
        values.putString("app_content", "修复问题");
        open(MainActivity.class, values);
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, as on a device with no app store.
        shadowOf(app).checkActivities(true);
        // The versioncode 99 in the start extras is what brings up the update dialog this click
        // reaches.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_update_now).performClick();
        // the missing store is only logged, and that log is all the screen caught
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("ExceptionUtil");
        // Exactly one ExceptionUtil entry is allowed, and it must carry ActivityNotFoundException.
        assertTrue(logged.size() == 1 && logged.get(0).throwable instanceof ActivityNotFoundException);
        // Clearing the log keeps stopApp's check for caught exceptions from failing on this
        // expected entry.
        ShadowLog.clear();
    }

    private void walk(MainActivity main, int tab, String tag, int link, Class<? extends Activity> target) throws Exception {
        ((RadioButton) main.findViewById(tab)).setChecked(true);
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, shown);
        // The fragment must be visible, not merely added, so the click lands on the tab that is
        // shown.
        assertTrue(tag, shown.isVisible());
        shown.getView().findViewById(link).performClick();
        Intent next = nextStarted(main);
        assertEquals(target.getName(), next.getComponent().getClassName());
        // Opening the target also puts it in the opened list, so stopApp closes it after the test.
        open(target, next);
    }
}
