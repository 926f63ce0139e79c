/*
 * Opens the attendance screen with a Coupon carrying id 5. It checks that the id is sent as
 * couponid to get_sign_in_info and that the sign-in and sign-out times and place are shown from
 * the reply. The second test builds the activity through a controller so it can read the private
 * timeThread field. It then takes the screen through pause, stop and destroy, and requires that
 * thread to end within three seconds.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 实践考勤（工作台进入）：看当天的签到、签退记录。 */
public class UserQianDaoTest extends AppTestCase {

    /**
     * One day's record: sign-in at 08:55 and sign-out at 18:02, both at the same place.
     */
    @Override
    protected String records() {
        return "{\"index.php?c=attendance&m=get_sign_in_info\": {\"SIGNINTIME\": \"08:55\", \"SIGNINADDRESS\": \"公司大门\","
                + " \"SIGNOUTTIME\": \"18:02\", \"SIGNOUTADDRESS\": \"公司大门\"}}";
    }

    @Test
    public void theDaysSignInAndOutAreShown() throws Exception {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("5");
        Bundle b = new Bundle();
        b.putSerializable("coupon", coupon);
        UserQianDaoActivity screen = open(UserQianDaoActivity.class, b);
        assertEquals("5", awaitRequest("index.php?c=attendance&m=get_sign_in_info").query.get("couponid"));
        TextView signIn = (TextView) screen.findViewById(R.id.tv_time1);
        // Times are shown with a label prefix, so 08:55 appears as 签到时间：08:55, while the place is
        // shown bare.
        await("the record", () -> "签到时间：08:55".equals(signIn.getText().toString()));
        assertEquals("公司大门", ((TextView) screen.findViewById(R.id.tv_where1)).getText().toString());
        assertEquals("签退时间：18:02", ((TextView) screen.findViewById(R.id.tv_time2)).getText().toString());
    }

    @Test
    public void leavingTheScreenStopsItsClock() throws Exception {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("5");
        Bundle b = new Bundle();
        b.putSerializable("coupon", coupon);
        // The Intent carries the Coupon bundle under initValues, and building through a controller
        // keeps the handle needed to drive the lifecycle afterward.
        Intent intent = new Intent(app, UserQianDaoActivity.class);
        intent.putExtra("initValues", b);
        ActivityController<UserQianDaoActivity> controller = Robolectric.buildActivity(UserQianDaoActivity.class, intent).setup();
        awaitRequest("index.php?c=attendance&m=get_sign_in_info");
        // timeThread is read by reflection before shutdown, so the same Thread object can be
        // watched after destroy.
        Thread clock = ReflectionHelpers.getField(controller.get(), "timeThread");
        controller.pause().stop().destroy();
        // join waits at most 3000 ms and returns either way; isAlive then tells whether the thread
        // actually stopped.
        clock.join(3000);
        assertFalse("the clock still ticks for a closed screen", clock.isAlive());
    }
}
