/*
 * Tests the target tab. On open the screen sends two index.php requests carrying the user's ucode.
 * It fills the city, position, salary and head count from their replies and lists the recent
 * games. The change button then starts the target-setting screen with frompage 2 and the current
 * job.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 目标 (ability tree tab): the user's job target, how many share it, the recent games, and changing it. */
public class AbilityDetailShowTest extends AppTestCase {

    @Override
    protected String records() {
        // The get_tree_mubiao_two reply supplies the target and the games list; the
        // get_tree_mubiao_one reply supplies only the count of people sharing the target.
        return "{\"index.php?c=ability&m=get_tree_mubiao_two\": {\"province\": \"Zhejiang\", \"job\": \"Designer\","
                + " \"salary_from\": \"8\", \"salary_to\": \"15\", \"tournamentList\": [{\"title\": \"Poster cup\","
                + " \"guanka\": \"2\", \"guankaname\": \"Sketch\", \"createtime\": \"2024-04-01 08:00:00\", \"tournament_id\": \"4\"}],"
                + " \"activityList\": []},"
                + " \"index.php?c=ability&m=get_tree_mubiao_one\": {\"count\": \"37\"}}";
    }

    @Test
    public void theTargetIsShownAndCanBeChanged() throws Exception {
        login("7").setUcode("u7");
        AbilityDetailShowActivity screen = open(AbilityDetailShowActivity.class, new Bundle());
        // The second request's ucode is checked in its query string; the first request is only
        // awaited, so both replies have arrived before the views are read.
        assertEquals("u7", awaitRequest("index.php?c=ability&m=get_tree_mubiao_two").query.get("ucode"));
        awaitRequest("index.php?c=ability&m=get_tree_mubiao_one");
        assertEquals("Zhejiang", ((TextView) screen.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("Designer", ((TextView) screen.findViewById(R.id.tv_position)).getText().toString());
        // Salary bounds 8 and 15 are expected to be joined with a k suffix each, giving 8k-15k.
        assertEquals("8k-15k", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("37", ((TextView) screen.findViewById(R.id.tv_people_num)).getText().toString());
        ListView games = (ListView) screen.findViewById(R.id.lv_dong_tai);
        // The games list is read straight from the adapter at position 0, so no header rows are
        // assumed.
        assertTrue(texts(games.getAdapter().getView(0, null, games)).contains("Poster cup"));

        screen.findViewById(R.id.btn_change_target).performClick();
        Intent next = nextStarted(screen);
        assertEquals(AbilitySettingTargetActivity.class.getName(), next.getComponent().getClassName());
        Bundle values = next.getBundleExtra("initValues");
        // frompage 2 is the value this screen is expected to pass, and the job comes from the
        // loaded reply, so the click must come after the awaited requests.
        assertEquals("2", values.getString("frompage"));
        assertEquals("Designer", values.getString("job"));
    }
}
