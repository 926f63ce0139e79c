/*
 * Loads the score applications for the logged-in user's ucode from one seeded row and checks how
 * the row is built and where it leads. The row shows the applicant's nickname after a label
 * prefix. Tapping its detail opens the task link screen with the taskid passed in, the applicant's
 * ucode, and the row's conobj as clubsid.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** "评分申请": the club score applications a user received, opened from a system message. */
public class DaFenTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs/findClubsapplyscoreList.do\": {\"Total\": \"1\", \"Rows\": ["
                + "{\"userid\": \"8\", \"ucode\": \"u8\", \"nickname\": \"Lin\", \"conobj\": \"31\","
                + " \"createtime\": \"2017-05-01 10:00:00\", \"status\": \"0\"}]}}";
    }

    @Test
    public void anApplicationOpensTheApplicantsTask() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("taskid", "t3");
        DaFenActivity screen = open(DaFenActivity.class, values);
        assertEquals("u7", awaitRequest("clubs/findClubsapplyscoreList.do").params.get("ucode"));

        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.ll_dafen);
        assertEquals(1, rows.getChildCount());
        // Rows are child views of ll_dafen, so the one seeded application gives exactly one child.
        assertEquals("申请人：Lin", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.tv_detail).performClick();

        Intent next = nextStarted(screen);
        assertEquals(TaskLinkActivity.class.getName(), next.getComponent().getClassName());
        Bundle sent = next.getBundleExtra("initValues");
        assertEquals("t3", sent.getString("taskid"));
        assertEquals("u8", sent.getString("ucode"));
        // clubsid comes from the row's conobj field, 31; no club is passed to this screen.
        assertEquals("31", sent.getString("clubsid"));
    }
}
