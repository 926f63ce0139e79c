/*
 * Shows the detail of a shared job. The screen fetches get_new_year_scholarship with the coupon id
 * as a query parameter and fills title, pay, place, phone and company from couponDetail. The
 * sign-up row opens the job's link. A second test uses a backend with no records and checks that
 * sharing starts nothing when no job has loaded.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 勤工俭学里外站分享来的职位详情：显示职位、酬劳、地点、联系方式，"去报名"打开职位链接。 */
public class QinGongJianXueShareDetailTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=get_new_year_scholarship\": {\"couponDetail\": {\"couponsid\": \"40\","
                + " \"coupon_name\": \"家教老师\", \"coupon_amount\": \"80\", \"work_place\": \"滨江区\","
                + " \"telephone\": \"0571-1234\", \"comp_name\": \"学而思\", \"link\": \"http://jobs.example/40\"}}}";
    }

    @Test
    public void theJobIsShownAndItsLinkOpens() throws Exception {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("40");
        Coupon job = new Coupon();
        // The salary unit comes from the passed Coupon's appointment_data, not from the reply.
        // coupon_amount 80 with unit 小时 shows as 80/小时.
        job.setSalary_unit("小时");
        coupon.setAppointment_data(job);
        Bundle b = new Bundle();
        b.putSerializable("coupon", coupon);
        b.putString("pcode", "108500");
        QinGongJianXueShareDetailActivity screen = open(QinGongJianXueShareDetailActivity.class, b);
        assertEquals("40", awaitRequest("index.php?c=coupons&m=get_new_year_scholarship").query.get("couponsid"));
        // Polling on one loaded value keeps the view from being read before the reply is bound.
        await("the job", () -> texts(screen.getWindow().getDecorView()).contains("学而思"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("家教老师", "80/小时", "滨江区", "0571-1234")));

        screen.findViewById(R.id.rl_bao).performClick();
        Intent next = nextStarted(screen);
        // The link is opened as an Intent's data, with the trainddng scheme put in front of the
        // link from the reply.
        assertEquals("trainddng://http://jobs.example/40", next.getDataString());
    }

    @Test
    public void shareWaitsForAJobThatLoaded() throws Exception {
        // With no records, the scholarship request brings back no couponDetail, so no job is
        // loaded.
        server.stop();
        server = BackendServer.start("{}");
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("40");
        Bundle b = new Bundle();
        b.putSerializable("coupon", coupon);
        QinGongJianXueShareDetailActivity screen = open(QinGongJianXueShareDetailActivity.class, b);
        awaitRequest("index.php?c=coupons&m=get_new_year_scholarship");
        screen.findViewById(R.id.btn_share).performClick();
        // A null here means the share click started no activity.
        assertNull(nextStarted(screen));
    }
}
