/*
 * Opens the run-sharing screen with a run entity and an entry type, then checks that the logged-in
 * user's nickname and the run's figures are shown.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.RunningEntitiy;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 晒跑步（跑步日排行进入）：显示这次跑步的里程、速度和用时，供分享。 */
public class ShareRuningTest extends AppTestCase {

    @Test
    public void theRunIsShownForSharing() {
        // The nickname is set on the logged-in user, not on the run entity, so the name view reads
        // it from the session.
        login("7").setNickName("小林");
        RunningEntitiy run = new RunningEntitiy();
        run.setDistance("5.2");
        run.setSpeed("9.6");
        run.setTime("00:32:30");
        run.setBaiduMapUrl("");
        Bundle values = new Bundle();
        values.putSerializable("runningEntity", run);
        values.putInt("come_type", 1);
        ShareRuningActivity screen = open(ShareRuningActivity.class, values);
        assertEquals("小林", ((TextView) screen.findViewById(R.id.name_user)).getText().toString());
        // The screen adds the units itself: distance "5.2" becomes "5.2km" and speed "9.6" becomes
        // "9.6km/h", while the time string is shown as given.
        assertEquals("5.2km", ((TextView) screen.findViewById(R.id.tv_run_distance)).getText().toString());
        assertEquals("9.6km/h", ((TextView) screen.findViewById(R.id.tv_run_spend)).getText().toString());
        assertEquals("00:32:30", ((TextView) screen.findViewById(R.id.tv_run_time)).getText().toString());
    }
}
