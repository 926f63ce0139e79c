/*
 * Covers the current club-funds screen, ClubFundsActivity3. openFunds logs in, sets the school id,
 * opens the screen and waits for the club info request, whose response supplies draw_cash_amount.
 * The two tests differ only in the school id. That value decides whether tapping apply starts
 * ApplyTakeMoneyActivity2 or shows a popup instead.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 团基金：团长从团详情点资金，看团基金和已提现金额，申请提现。 */
public class ClubFundsTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs/findClubsInfo.do\": {\"Rows\": [{\"id\": \"3\", \"name\": \"棋社\", \"draw_cash_amount\": \"3.456\","
                + " \"clubhonorarylist\": [], \"titlelst\": []}]}}";
    }

    /**
     * Shared setup in which the school id is the only varying input. The returned screen has
     * already sent findClubsInfo.do with clubsid 3.
     */
    private ClubFundsActivity3 openFunds(String schoolId) throws Exception {
        StatusRecordBiz biz = login("1");
        biz.setUcode("u1");
        biz.setSchoolId(schoolId);
        Bundle b = new Bundle();
        b.putString("clubFund", "12.50");
        b.putString("identitys", "1");
        b.putString("clubsmakecashDayCount", "0");
        b.putString("nickname", "老王");
        b.putString("club_id", "3");
        b.putString("clubname", "棋社");
        ClubFundsActivity3 screen = open(ClubFundsActivity3.class, b);
        assertEquals("3", awaitRequest("clubs/findClubsInfo.do").params.get("clubsid"));
        return screen;
    }

    @Test
    public void theLeaderSeesTheFundsAndAppliesToWithdraw() throws Exception {
        ClubFundsActivity3 screen = openFunds("9");
        // The clubFund extra "12.50" is reformatted here, dropping the trailing zero to show 12.5.
        assertEquals("12.5", ((TextView) screen.findViewById(R.id.tv_my_funds_now)).getText().toString());
        // This figure comes from the findClubsInfo.do response, not from the extras:
        // draw_cash_amount 3.456 is shown to two decimals as 3.46.
        assertEquals("3.46", ((TextView) screen.findViewById(R.id.tv_all_my_funds)).getText().toString());
        View apply = screen.findViewById(R.id.btn_apply_for_funds);
        assertEquals(View.VISIBLE, apply.getVisibility());

        apply.performClick();
        Intent next = nextStarted(screen);
        assertEquals(ApplyTakeMoneyActivity2.class.getName(), next.getComponent().getClassName());
        // The unrounded response value 3.456 is handed on, not the 3.46 that is shown.
        assertEquals("3.456", next.getBundleExtra("initValues").getString("draw_cash_amount"));
    }

    @Test
    public void withdrawingWithoutASchoolAsksForOneFirst() throws Exception {
        // With school id "0", tapping apply shows a popup instead of opening a screen.
        ClubFundsActivity3 screen = openFunds("0");
        screen.findViewById(R.id.btn_apply_for_funds).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // Null here means the tap started no activity.
        assertNull(nextStarted(screen));
    }
}
