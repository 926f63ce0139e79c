/*
 * Checks the internship detail screen. It is opened with a Coupon and a pcode, requests the job by
 * coupon id and then the scholarship detail, and shows the receive count, the work address and the
 * apply label. Two canned replies in records() serve those two requests. Clicking rl_sign_up must
 * start PinDeZhunCeShiYaoQiuListActivity with the coupon id and the parent category code in
 * "initValues".
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class PinDeZhunDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // RECEIVE_NUM "5" is what appears as "5人正在参加", and WORK_ADDRESS is checked verbatim on
        // screen.
        return "{\"index.php?c=company&m=get_job\": {\"NAME\": \"前端实习生\", \"CATEGORYCNAME\": \"技术\", \"COUPONS_ID\": \"61\","
                + " \"isHaving\": \"0\", \"FROMAPP\": \"3\", \"RECEIVE_NUM\": \"5\", \"RECRUIT_NUM\": \"2\", \"SALARY_RANGE\": \"3000-4000\","
                + " \"WORK_ADDRESS\": \"软件园\", \"STARTTIME\": \"2026-12-01\", \"ENDTIME\": \"2027-01-01\", \"ICON\": \"\"},"
                + " \"index.php?c=coupons&m=get_new_year_scholarship\": {\"couponDetail\": {\"createucode\": \"c1\", \"read_share\": \"0\"}}}";
    }

    @Test
    public void anInternshipIsShownAndApplyingOpensItsTests() throws Exception {
        StatusRecordBiz biz = login("7");
        biz.setUcode("u7");
        biz.setSchoolId("15");
        // Coupon id 61 must reach both the get_job query (as couponid) and the next screen (as
        // couponsid).
        Coupon c = new Coupon();
        c.setCouponsid("61");
        c.setCategorypcode("108300");
        c.setCategoryccode("108301");
        Bundle b = new Bundle();
        b.putSerializable("couponIntent", c);
        b.putString("pcode", "108300");
        PinDeZhunDetailActivity screen = open(PinDeZhunDetailActivity.class, b);
        // Both requests must be sent; awaiting the second one also gives its reply time to arrive
        // before the texts are read.
        assertEquals("61", awaitRequest("index.php?c=company&m=get_job").query.get("couponid"));
        awaitRequest("index.php?c=coupons&m=get_new_year_scholarship");
        List<String> shown = texts(screen.getWindow().getDecorView());
        // The collected texts are passed as the failure message, so a failing run prints
        // everything that was on screen.
        assertTrue(shown.toString(), shown.contains("5人正在参加"));
        assertTrue(shown.toString(), shown.contains("软件园"));
        assertTrue(shown.toString(), shown.contains("立即申请"));

        screen.findViewById(R.id.rl_sign_up).performClick();
        Intent next = nextStarted(screen);
        assertEquals(PinDeZhunCeShiYaoQiuListActivity.class.getName(), next.getComponent().getClassName());
        // couponsid is read with getSerializable; the string "61" still compares equal.
        assertEquals("61", next.getBundleExtra("initValues").getSerializable("couponsid"));
        // The bundle's pcode and the coupon's categorypcode are both "108300", so this assertion
        // does not show which of the two the screen forwards.
        assertEquals("108300", next.getBundleExtra("initValues").getString("categorypcode"));
    }
}
