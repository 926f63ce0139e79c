/*
 * Opens the honor detail screen from the user's honor list with an own honor. It waits for the
 * coupons request the screen makes, then checks the name, the indented description and the prompt.
 * Tapping the prompt must start the challenges screen for the honor's owner.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** "荣誉详情": one of the user's honours, opened from "my honours" (MyhonorList). */
public class HonorDetailTest extends AppTestCase {

    /**
     * Reads a TextView's text as a String, shortening the assertions below.
     */
    private static String text(HonorDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myHonourIsShownAndLeadsToMyChallenges() throws Exception {
        login("7").setUcode("u7");
        Honors honor = new Honors();
        honor.setHonorname("围棋冠军");
        honor.setDescString("连胜十局");
        honor.setCucode("u7");
        // createtime is set but never asserted here.
        honor.setCreatetime("2017-05-01 10:00:00");
        Bundle values = new Bundle();
        values.putSerializable("honors", honor);
        values.putString("frompage", "2");
        HonorDetailActivity screen = open(HonorDetailActivity.class, values);
        // The screen loads model coupons on open, and waiting for that request keeps the text
        // checks from running too early.
        awaitRequest("coupons/findModelCoupons.do");

        assertEquals("围棋冠军", text(screen, R.id.tv_honor_name));
        // The description is shown with six leading spaces added.
        assertEquals("      连胜十局", text(screen, R.id.tv_honor_content));
        assertEquals("快来看看我的精彩表现", text(screen, R.id.tv_my_grow_list));
        screen.findViewById(R.id.tv_my_grow_list).performClick();

        // nextStarted returns the Intent the screen started. The owner's cucode is passed as
        // "hisId" inside the "initValues" bundle.
        Intent next = nextStarted(screen);
        assertEquals(HisChallengesActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("u7", next.getBundleExtra("initValues").getString("hisId"));
    }
}
