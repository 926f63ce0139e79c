/*
 * Checks the practice sign-in screen against a fixed device location. The openAt helpers give the
 * location client a GPS location, log in, open the screen with reward ids and the sign-in place,
 * and run the main looper for a second so the range text is set. On or near the place the screen
 * offers sign-in and posts it as a work; far away it refuses with a toast and sends nothing.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 实践签到（实践任务进入）：到了签到地点附近才能签到，签到提交到作品里。 */
public class ShiJianRewardSignInTest extends AppTestCase {

    @After
    public void noMoreFix() {
        // The location is held statically on the location client, so it is cleared after each test
        // to keep it out of the next one.
        LocationClient.setLocationForTests(null);
    }

    private ShiJianRewardSignInActivity openAt(double lat, double lng) {
        // This is the default sign-in place; nearThePlaceTheSignInIsSent stands exactly on it,
        // while the far test at 39.9, 116.4 is several degrees away.
        return openAt(lat, lng, 30.25, 120.15);
    }

    private ShiJianRewardSignInActivity openAt(double lat, double lng, double placeLat, double placeLng) {
        BDLocation here = new BDLocation();
        here.setLocType(BDLocation.TypeGpsLocation);
        here.setLatitude(lat);
        here.setLongitude(lng);
        LocationClient.setLocationForTests(here);
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("couponsid", "21");
        values.putString("condition_id", "5");
        values.putString("categorypcode", "108000");
        values.putString("categoryccode", "108001");
        values.putDouble("lat", placeLat);
        values.putDouble("lng", placeLng);
        ShiJianRewardSignInActivity screen = open(ShiJianRewardSignInActivity.class, values);
        // Advancing the main looper by a second lets the screen's location handling run before the
        // helper returns, so the range text can be checked at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void nearThePlaceTheSignInIsSent() throws Exception {
        ShiJianRewardSignInActivity screen = openAt(30.25, 120.15);
        assertEquals("已进入签到范围", ((TextView) screen.findViewById(R.id.tv_show)).getText().toString());
        screen.findViewById(R.id.btn_sign_in).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=works&m=add_work");
        assertEquals("1", sent.params.get("is_sign"));
        assertEquals("5", sent.params.get("condition_id"));
        // After a successful reply the button text changes to 成功, and that is what the test waits
        // on.
        await("the reply", () -> "成功".equals(((Button) screen.findViewById(R.id.btn_sign_in)).getText().toString()));
        assertEquals("签到成功！", latestToast());
    }

    @Test
    public void atThePlaceItselfTheSignInIsOffered() {
        ShiJianRewardSignInActivity screen = openAt(22.54, 114.05, 22.54, 114.05);
        assertEquals("已进入签到范围", ((TextView) screen.findViewById(R.id.tv_show)).getText().toString());
    }

    @Test
    public void farFromThePlaceNoSignInIsSent() {
        ShiJianRewardSignInActivity screen = openAt(39.9, 116.4);
        screen.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("未进入签到范围", latestToast());
        assertTrue(server.requests().isEmpty());
    }
}
