/*
 * Opens the club running entrance with a club id and checks that it asks for that club's member
 * ranking and for today's journey. It checks that the runner's nickname and mileage and the ranked
 * members are shown. Finally, the run button must start the second running screen with runtype 2
 * and the club id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class RanEntranceClubTest extends AppTestCase {

    @Override
    protected String records() {
        // The second member has an empty nickname; the screen is expected to show the fallback
        // name 能go网友 in its place, which the checks below look for.
        return "{\"index.php?c=ran&m=get_today_journey\": {\"total_mileage\": \"5.5\", \"nickname\": \"小张\"},"
                + " \"index.php?c=ran&m=user_ran_rank_list\": {\"listClubsUserTotalMileage\": ["
                + "{\"nickname\": \"跑神\", \"totalmileage\": \"42\", \"ucode\": \"u30\", \"userid\": \"30\"},"
                + " {\"nickname\": \"\", \"totalmileage\": \"21\", \"ucode\": \"u31\", \"userid\": \"31\"}]}}";
    }

    @Test
    public void aMemberSeesTheClubsRunnersAndStartsARunForIt() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        RanEntranceClubActivity screen = open(RanEntranceClubActivity.class, b);
        assertEquals("3", awaitRequest("index.php?c=ran&m=user_ran_rank_list").query.get("clubsid"));
        // Both requests must have gone out before the decor view's texts are collected, or the
        // list and the journey may not be filled yet.
        awaitRequest("index.php?c=ran&m=get_today_journey");
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("小张"));
        assertTrue(shown.toString(), shown.contains("5.5"));
        assertTrue(shown.toString(), shown.contains("跑神"));
        // This text appears nowhere in the canned data, so finding it shows that the blank
        // nickname was replaced.
        assertTrue(shown.toString(), shown.contains("能go网友"));

        screen.findViewById(R.id.btn_to_ran).performClick();
        Intent next = nextStarted(screen);
        assertEquals(RuningActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getBundleExtra("initValues").getString("clubsid"));
        // The club run uses runtype 2 and RuningActivity2, whereas the race entrance starts
        // RuningActivity with runtype 1.
        assertEquals("2", next.getBundleExtra("initValues").getString("runtype"));
    }
}
