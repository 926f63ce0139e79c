/*
 * Robolectric tests for the running-race entrance and the run screen it opens. The entrance asks
 * for the club ranking of its tournament and for today's journey, shows the leading club and the
 * runner, and starts the run screen with the race's stage and task. The later tests then open that
 * run screen from the started intent. They share a run before any map exists, and they end a run
 * that has taken steps and check that a new run starts from zero.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 跑步赛入口（赛事任务进入）：今日里程、领跑的能力团，"去跑步"带着赛事关卡进跑步页。 */
public class RanEntranceGameTest extends AppTestCase {

    @Override
    protected String records() {
        // Canned replies: today's journey gives 5.5 km for runner 小张, and the rank list holds one
        // club, 晨跑团, with total mileage 42.
        return "{\"index.php?c=ran&m=get_today_journey\": {\"total_mileage\": \"5.5\", \"nickname\": \"小张\"},"
                + " \"index.php?c=ran&m=club_ran_rank_list\": {\"listTotalMileage\": ["
                + "{\"clubsid\": \"3\", \"name\": \"晨跑团\", \"totalmileage\": \"42\"}]}}";
    }

    @Test
    public void aRunnerSeesTheLeadingClubsAndStartsARaceRun() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("tournamentid", "9");
        b.putString("taskid", "11");
        b.putString("guankaid", "2");
        b.putString("clubsid", "3");
        RanEntranceGameActivity screen = open(RanEntranceGameActivity.class, b);
        // The ranking is asked for by tournament 9, taken from the bundle.
        assertEquals("9", awaitRequest("index.php?c=ran&m=club_ran_rank_list").query.get("tournamentid"));
        awaitRequest("index.php?c=ran&m=get_today_journey");
        // The texts are gathered from the whole window, because the club name and the runner's
        // name sit in different views.
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("晨跑团"));
        assertTrue(shown.toString(), shown.contains("小张"));

        screen.findViewById(R.id.btn_to_ran).performClick();
        Intent next = nextStarted(screen);
        assertEquals(RuningActivity.class.getName(), next.getComponent().getClassName());
        Bundle sent = next.getBundleExtra("initValues");
        // A race run is marked with runtype "1". The bundle's guankaid goes on as guanka_id, and
        // taskid keeps its key.
        assertEquals("1", sent.getString("runtype"));
        assertEquals("2", sent.getString("guanka_id"));
        assertEquals("11", sent.getString("taskid"));
    }

    @Test
    public void sharingARunBeforeItsMapIsTakenOpensTheSharePage() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("tournamentid", "9");
        RanEntranceGameActivity entrance = open(RanEntranceGameActivity.class, b);
        entrance.findViewById(R.id.btn_to_ran).performClick();
        // The run screen is opened from the exact intent the entrance started.
        RuningActivity run = open(RuningActivity.class, nextStarted(entrance));
        // The right title button shares at once, before any map has been captured.
        run.findViewById(R.id.btn_right).performClick();
        assertEquals(ShareRuningActivity.class.getName(), nextStarted(run).getComponent().getClassName());
    }

    @Test
    public void aRunEndedFromTheFinishPopupLeavesNoStepsForTheNextRun() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("tournamentid", "9");
        RanEntranceGameActivity entrance = open(RanEntranceGameActivity.class, b);
        entrance.findViewById(R.id.btn_to_ran).performClick();
        Intent toRun = nextStarted(entrance);
        // The step detector is added before the run screen opens; without it the screen would have
        // no sensor to register with.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepDetector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(stepDetector);
        RuningActivity run = open(RuningActivity.class, toRun);
        // Steps are sent only once the run screen is listening, or they would reach no one.
        await("the step detector", () -> shadowOf(sensors).hasListener(run));
        // Forty step events give the run some distance to carry over.
        for (int i = 0; i < 40; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepDetector, new float[] {1f}).build());
        }
        run.findViewById(R.id.button_over).performClick();
        // tv_3 in the finish popup ends the run, and the screen finishes.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_3).performClick();
        assertTrue(run.isFinishing());

        // A fresh run opened from the same intent has to show 0.00km; any distance would mean
        // steps were kept from the run that ended.
        RuningActivity next = open(RuningActivity.class, toRun);
        assertEquals("0.00km", ((TextView) next.findViewById(R.id.tv_run_distance)).getText().toString());
    }
}
