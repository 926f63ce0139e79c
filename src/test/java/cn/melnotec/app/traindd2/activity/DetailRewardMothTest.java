/*
 * Opens a month's winners with mon "5", taskid "21" and tournament_id "4". Checks the query of the
 * outgoing request, the title built from the month, and that the seeded winner's nickname appears.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import standin.BackendServer;

/** 某月的获奖者（任务的月度奖励里点一个月）：各关的获奖人。 */
public class DetailRewardMothTest extends AppTestCase {

    @Override
    protected String records() {
        // One level row whose mlist holds one winner; each winner's own fields sit under
        // "properties".
        return "{\"rewardpersons/findRewardPersonsList.do\": {\"Total\": \"1\", \"Rows\": [{\"name\": \"第一关\", \"amount\": \"50\","
                + " \"score\": \"90\", \"mlist\": [{\"properties\": {\"nickname\": \"五月之星\", \"ucode\": \"u9\", \"rewardamount\": \"50\"}}]}]}}";
    }

    @Test
    public void theMonthsWinnersAreShown() throws Exception {
        Bundle values = new Bundle();
        values.putString("mon", "5");
        values.putString("taskid", "21");
        values.putString("tournament_id", "4");
        DetailRewardMothActivity screen = open(DetailRewardMothActivity.class, values);
        BackendServer.Request sent = awaitRequest("rewardpersons/findRewardPersonsList.do");
        // Only taskid and mon are checked in the query; tournament_id is not asserted here.
        assertEquals("21", sent.query.get("taskid"));
        assertEquals("5", sent.query.get("mon"));
        // The title comes from mon: "5" yields "5月份获奖者".
        assertTrue(texts(screen.getWindow().getDecorView()).contains("5月份获奖者"));
        // The nickname shows only once the reply is handled, so it is polled.
        await("the winners", () -> texts(screen.getWindow().getDecorView()).toString().contains("五月之星"));
    }
}
