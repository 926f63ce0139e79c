/*
 * Checks that the scholarship screen shows the balance, income and cashed-out totals from the
 * score record, and lets the user go on to cash out only when a school is set. openMine fixes the
 * order of steps: log in, store the school id through StatusRecordBiz, open the screen, and wait
 * for the score request carrying "u7". It then lets a second of main-looper time pass before any
 * click.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class MyScholarshipTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberscore.do\": {\"Rows\": [{\"mtaskamount\": \"128.5\", \"incomeamount\": \"200\","
                + " \"makecashamount\": \"71.5\", \"daylimit\": \"3\", \"amountlimit\": \"500\", \"tamount\": \"10\"}]}}";
    }

    private MyScholarshipActivity openMine(String schoolId) throws Exception {
        login("7").setUcode("u7");
        // The school id is stored before the screen opens, so the screen can read it when it
        // starts. The second test stores "0" for the no-school case.
        new cn.melnotec.app.bll.StatusRecordBiz(app).setSchoolId(schoolId);
        MyScholarshipActivity screen = open(MyScholarshipActivity.class, new Bundle());
        assertEquals("u7", awaitRequest("members/findMemberscore.do").query.get("ucode"));
        // the click throttle counts 500 ms from the screen's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void myIncomeIsShownAndTakenAsCash() throws Exception {
        MyScholarshipActivity screen = openMine("12");
        // tv_all_money, tv_all_in and tv_all_out show mtaskamount, incomeamount and makecashamount
        // exactly as sent.
        assertEquals("128.5", ((TextView) screen.findViewById(R.id.tv_all_money)).getText().toString());
        assertEquals("200", ((TextView) screen.findViewById(R.id.tv_all_in)).getText().toString());
        assertEquals("71.5", ((TextView) screen.findViewById(R.id.tv_all_out)).getText().toString());

        screen.findViewById(R.id.btn_take_cash).performClick();
        Intent next = nextStarted(screen);
        assertEquals(TakeScholarshipCashActivity.class.getName(), next.getComponent().getClassName());
        Bundle sent = next.getBundleExtra("initValues");
        assertEquals("128.5", sent.getString("moneyAll"));
        // daylimit "3" arrives as an int and amountlimit "500" as a double, so the screen parses
        // the record's strings before putting them in the bundle.
        assertEquals(3, sent.getInt("daylimit"));
        assertEquals(500.0, sent.getDouble("amountlimit"), 0.001);
    }

    @Test
    public void withoutASchoolNoCashIsTaken() throws Exception {
        MyScholarshipActivity screen = openMine("0");
        screen.findViewById(R.id.btn_take_cash).performClick();
        // With school id "0" the click starts no screen at all, so nextStarted gives null.
        assertNull(nextStarted(screen));
    }
}
