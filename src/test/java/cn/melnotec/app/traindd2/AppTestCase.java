/*
 * Shared harness for the Robolectric tests. @Before grants permissions and starts BackendServer
 * with the subclass's records(). Tests then log in, open screens through open(), and drive the
 * main looper with idle, await or awaitRequest until the server has seen a request and its reply
 * has been handled. @After closes every screen opened through open() in reverse order and stops
 * the server. It then fails the test if anything was logged under the ExceptionUtil tag. Screens
 * built directly with Robolectric are not in the opened list, so they are not closed here.
 */
package cn.melnotec.app.traindd2;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.melnotec.app.bll.StatusRecordBiz;
import standin.BackendServer;

/**
 * Base of the app's Robolectric tests: the backend stand-in holds the records a test gives it (every
 * http host reaches it through the JVM's proxy setting), the app has the permissions it asks for, and
 * a screen that caught its own exception (ExceptionUtil.handle) fails the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Not final: a test may stop this server and start another with different records, and stopApp
     * stops whichever one is current.
     */
    protected BackendServer server;
    protected Application app;
    /**
     * Controllers of the screens opened via open(), kept so that stopApp can tear them down newest
     * first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // records() is called during @Before, so an override must not depend on fields that a
        // subclass sets in its own @Before.
        server = BackendServer.start(records());
    }

    @After
    public void stopApp() {
        // the screens close as when the app is left, so their timers and receivers stop with the test
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        // The log is read after teardown, so an exception caught while a screen is destroyed also
        // fails the test. A test that expects an exception must clear ShadowLog itself.
        assertTrue("a screen caught an exception: " + ShadowLog.getLogsForTag("ExceptionUtil"),
                ShadowLog.getLogsForTag("ExceptionUtil").isEmpty());
    }

    /** The stand-in's records for this test (see standin.BackendServer for the format). */
    protected String records() {
        // An empty JSON object: the server starts with no records.
        return "{}";
    }

    /** A logged-in user, as the login screens store one. */
    protected StatusRecordBiz login(String userid) {
        // Writes the flags the login screens store: not the first run, the user id, and the
        // complete flag. The biz is returned so the caller can add a ucode or school id.
        StatusRecordBiz biz = new StatusRecordBiz(app);
        biz.setFirstApp(false);
        biz.setUserid(userid);
        biz.setIsComplete(true);
        return biz;
    }

    /** Opens a screen as the app does (extras under "initValues") and runs it to the resumed state. */
    protected <T extends Activity> T open(Class<T> cls, Bundle initValues) {
        Intent intent = new Intent(app, cls);
        // With a null Bundle the intent carries no extras at all.
        if (initValues != null) {
            intent.putExtra("initValues", initValues);
        }
        return open(cls, intent);
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the screen through create, start and resume until it is visible; idle()
        // then runs what the screen posted while starting.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Runs the main looper until what is due now has run. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (background requests post their replies to it) until the condition holds. */
    protected void await(String what, Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 seconds of wall time and sleeps 20 ms between rounds, so background
        // threads can finish and post their replies; when time runs out the test fails and names
        // what it waited for.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the stand-in has been asked for an endpoint ("clubs/findClubsList.do", "index.php?c=members&m=login"). */
    protected BackendServer.Request awaitRequest(final String pathPart) throws Exception {
        return awaitRequest(pathPart, null, null);
    }

    /** The same, for the request that carries param = value (when several parts of a screen ask one endpoint at once). */
    protected BackendServer.Request awaitRequest(final String pathPart, final String param, final String value) throws Exception {
        // A one-slot array, so the anonymous Callable can hand the matched request back out.
        final BackendServer.Request[] found = new BackendServer.Request[1];
        await("a request to " + pathPart + (param == null ? "" : " with " + param + "=" + value), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (BackendServer.Request r : server.requests()) {
                    // Requests to index.php carry c and m in the query. Rebuilding them lets
                    // endsWith match, e.g. path index.php with c=members and m=login becomes
                    // "index.php?c=members&m=login".
                    String full = r.path + (r.query.containsKey("c") ? "?c=" + r.query.get("c") + "&m=" + r.query.get("m") : "");
                    // The first match in server.requests() wins. When param is given, value is
                    // compared with the request's form parameter, so value must be non-null in
                    // that case.
                    if (full.endsWith(pathPart) && (param == null || value.equals(r.params.get(param)))) {
                        found[0] = r;
                        return true;
                    }
                }
                return false;
            }
        });
        // the reply reaches the screen through the main looper
        Thread.sleep(100);
        idle();
        return found[0];
    }

    /** The screen started next by the given one, or null. */
    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Pulls a list up past its last row, as a user's drag does: the list must let the user pull up,
     * and then its pull-up listener runs.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pullUp(PullToRefreshBase<?> list) {
        // Fails unless the list's mode shows the footer loader, then calls the private
        // mOnRefreshListener2 directly through reflection, which skips the drag gesture.
        assertTrue("the list lets the user pull up", list.getMode().showFooterLoadingLayout());
        ((PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(list, "mOnRefreshListener2")).onPullUpToRefresh(list);
    }

    /** Every text shown under a view, depth first. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so only texts a
        // user could see are collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Buttons and edit fields are included, since they extend
        // TextView.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
