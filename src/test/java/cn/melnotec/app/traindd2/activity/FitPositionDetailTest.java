/*
 * Opens the fitting-positions screen as user u7 and checks that fit_positions_list is queried with
 * that ucode and that the recommended position and its company appear. The record lists six
 * category codes. Pressing the switch button must ask again with the next three codes and leave
 * the list with a single entry.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 适合的岗位：按用户的能力推荐的招聘岗位。 */
public class FitPositionDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // Six codes in categorylst give the switch another group of three to ask for, 104,105,106.
        // The single suitAppoint_list entry sets the count of 1 checked later.
        return "{\"index.php?c=company&m=fit_positions_list\": {\"suitAppoint_list\": [{\"NAME\": \"会计\", \"winrate\": \"80\","
                + " \"appointmentData\": {\"name\": \"出纳助理\", \"comp_name\": \"星海公司\", \"release_city\": \"杭州\", \"coupons_id\": \"44\"}}],"
                + " \"categorylst\": [{\"CODE\": \"101\"}, {\"CODE\": \"102\"}, {\"CODE\": \"103\"},"
                + " {\"CODE\": \"104\"}, {\"CODE\": \"105\"}, {\"CODE\": \"106\"}]}}";
    }

    @Test
    public void thePositionsFittingTheUserAreListed() throws Exception {
        login("7").setUcode("u7");
        FitPositionDetailActivity screen = open(FitPositionDetailActivity.class, (Bundle) null);
        assertEquals("u7", awaitRequest("index.php?c=company&m=fit_positions_list").query.get("ucode"));
        await("the positions", () -> texts(screen.getWindow().getDecorView()).contains("出纳助理"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("星海公司"));
    }

    @Test
    public void switchingAsksForTheNextCategoriesAndReplacesTheList() throws Exception {
        login("7").setUcode("u7");
        FitPositionDetailActivity screen = open(FitPositionDetailActivity.class, (Bundle) null);
        awaitRequest("index.php?c=company&m=fit_positions_list");
        screen.findViewById(R.id.tv_huan_yi_huan).performClick();
        // The three-argument form waits for the request whose mct_ccodes equals the joined next
        // codes, skipping the first load.
        awaitRequest("index.php?c=company&m=fit_positions_list", "mct_ccodes", "104,105,106");
        ListView list = (ListView) screen.findViewById(R.id.lv_fit_position);
        // The switch gets the same one-entry reply, so a count of 1 rather than 2 shows the old
        // rows were replaced, not appended to.
        assertEquals(1, list.getAdapter().getCount());
    }
}
