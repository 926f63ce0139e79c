/*
 * Tests the internship detail page and the requirement list it leads to. The detail page loads the
 * job and the coupon's scholarship details for the coupon passed in couponIntent, shows the
 * applicant count and the work address, and its apply row starts the requirement list with the
 * coupon id and category code. The second test follows that same Intent into the requirement list,
 * plays a requirement's voice clip and checks that the speaker animation stops once the clip ends.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/**
 * Both tests build the same Coupon and bundle by hand; the pcode extra repeats the coupon's parent
 * category code.
 */
public class PinDeZhunDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // RECEIVE_NUM 5 feeds the participant count text; the condition content is itself a JSON
        // string escaped inside this JSON, and its production info points at a voice clip.
        return "{\"index.php?c=company&m=get_job\": {\"NAME\": \"前端实习生\", \"CATEGORYCNAME\": \"技术\", \"COUPONS_ID\": \"61\","
                + " \"isHaving\": \"0\", \"FROMAPP\": \"3\", \"RECEIVE_NUM\": \"5\", \"RECRUIT_NUM\": \"2\", \"SALARY_RANGE\": \"3000-4000\","
                + " \"WORK_ADDRESS\": \"软件园\", \"STARTTIME\": \"2026-12-01\", \"ENDTIME\": \"2027-01-01\", \"ICON\": \"\"},"
                + " \"index.php?c=coupons&m=get_new_year_scholarship\": {\"couponDetail\": {\"createucode\": \"c1\", \"read_share\": \"0\"}},"
                + " \"index.php?c=coupons&m=get_reward_condition\": {\"conditionList\": [{\"id\": \"9\", \"coupons_id\": \"61\", \"status\": \"1\","
                + " \"content\": \"{\\\"condition\\\": \\\"读一段自我介绍\\\"}\", \"productioninfo\": {\"type\": \"2\", \"audit\": \"1\","
                + " \"voice\": \"http://media.example/me.amr\"}}]}}";
    }

    @Test
    public void anInternshipIsShownAndApplyingOpensItsTests() throws Exception {
        StatusRecordBiz biz = login("7");
        biz.setUcode("u7");
        biz.setSchoolId("15");
        Coupon c = new Coupon();
        c.setCouponsid("61");
        c.setCategorypcode("108300");
        c.setCategoryccode("108301");
        Bundle b = new Bundle();
        b.putSerializable("couponIntent", c);
        b.putString("pcode", "108300");
        PinDeZhunDetailActivity screen = open(PinDeZhunDetailActivity.class, b);
        assertEquals("61", awaitRequest("index.php?c=company&m=get_job").query.get("couponid"));
        awaitRequest("index.php?c=coupons&m=get_new_year_scholarship");
        List<String> shown = texts(screen.getWindow().getDecorView());
        // Passing shown.toString() as the message prints every window text if the assertion fails.
        assertTrue(shown.toString(), shown.contains("5人正在参加"));
        assertTrue(shown.toString(), shown.contains("软件园"));
        assertTrue(shown.toString(), shown.contains("立即申请"));

        screen.findViewById(R.id.rl_sign_up).performClick();
        Intent next = nextStarted(screen);
        assertEquals(PinDeZhunCeShiYaoQiuListActivity.class.getName(), next.getComponent().getClassName());
        // The coupon id is read back as a Serializable and compared with the String 61.
        assertEquals("61", next.getBundleExtra("initValues").getSerializable("couponsid"));
        assertEquals("108300", next.getBundleExtra("initValues").getString("categorypcode"));
    }

    @Test
    public void aWorksVoiceIconStopsAnimatingWhenItsClipEnds() throws Exception {
        // Registers the clip URL with Robolectric's media player shadow as 1000 ms long with no
        // preparation delay, so playback can start and complete in the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/me.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        StatusRecordBiz biz = login("7");
        biz.setUcode("u7");
        biz.setSchoolId("15");
        Coupon c = new Coupon();
        c.setCouponsid("61");
        c.setCategorypcode("108300");
        c.setCategoryccode("108301");
        Bundle b = new Bundle();
        b.putSerializable("couponIntent", c);
        b.putString("pcode", "108300");
        PinDeZhunDetailActivity detail = open(PinDeZhunDetailActivity.class, b);
        awaitRequest("index.php?c=company&m=get_job");
        awaitRequest("index.php?c=coupons&m=get_new_year_scholarship");
        detail.findViewById(R.id.rl_sign_up).performClick();
        // The requirement list is opened from the Intent the detail page started, so it gets
        // exactly the extras the apply row built.
        PinDeZhunCeShiYaoQiuListActivity screen = open(PinDeZhunCeShiYaoQiuListActivity.class, nextStarted(detail));
        assertEquals("61", awaitRequest("index.php?c=coupons&m=get_reward_condition").query.get("coupons_id"));
        ListView list = (ListView) screen.findViewById(R.id.plv_list1);
        // The single condition record must become the list's only row before its voice icon is
        // read.
        await("the requirement", () -> list.getAdapter().getCount() == 1);
        ImageView voice = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_task_link1_audio);

        voice.performClick();
        // While the clip plays, the icon's drawable is an AnimationDrawable, and it must be
        // running.
        AnimationDrawable playing = (AnimationDrawable) voice.getDrawable();
        assertTrue(playing.isRunning());
        // Advancing the looper two seconds goes past the end of the 1000 ms clip, so the animation
        // must have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(playing.isRunning());
    }
}
