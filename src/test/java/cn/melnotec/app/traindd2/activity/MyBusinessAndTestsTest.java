/*
 * Robolectric tests for the business center screen, which loads a merchant's details by teacher
 * id, and for the list of questions a user wrote. Each test opens the screen with its start
 * bundle, checks the id sent to the backend, and then checks the text shown.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 商家中心的资料；我的题库（我出的题）。 */
public class MyBusinessAndTestsTest extends AppTestCase {

    @Override
    protected String records() {
        // Also answers the unread-message count endpoint with zero counts, alongside the merchant
        // detail and question list.
        return "{\"teachers/findMerchantDeatil.do\": {\"Rows\": [{\"name\": \"星光培训\", \"mobile\": \"13800000000\","
                + " \"desc\": \"专注少儿美术\"}]},"
                + " \"members/findUnReadSysmsgCount.do\": {\"Rows\": [{\"count\": \"0\", \"mcount\": \"0\"}]},"
                + " \"iktest/findTestQuestionsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"91\", \"title\": \"三角形内角和是多少\","
                + " \"nickname\": \"小明\", \"createtime\": \"2016-05-01 09:00:00\"}]}}";
    }

    /**
     * Each poll advances the main looper 20 ms of simulated time before searching the window's
     * text.
     */
    private void awaitShown(final Activity screen, final String text) throws Exception {
        await(text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(screen.getWindow().getDecorView()).toString().contains(text);
        });
    }

    @Test
    public void theBusinessCenterShowsTheMerchant() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("tid", "9");
        MyBusinessCenterActivity screen = open(MyBusinessCenterActivity.class, values);
        // The bundle's "tid" is sent to the backend as teacherid.
        assertEquals("9", awaitRequest("teachers/findMerchantDeatil.do").query.get("teacherid"));
        awaitShown(screen, "星光培训");
        // Phone and description must land in their own views, not just somewhere in the window.
        assertEquals("13800000000", ((TextView) screen.findViewById(R.id.tv_userphone)).getText().toString());
        assertEquals("专注少儿美术", ((TextView) screen.findViewById(R.id.tv_userdescription)).getText().toString());
    }

    @Test
    public void myTestsShowTheQuestionsIWrote() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("ucode", "u7");
        MyTestListActivity screen = open(MyTestListActivity.class, values);
        // The question list is filtered by the ucode from the start bundle.
        assertEquals("u7", awaitRequest("iktest/findTestQuestionsList.do").query.get("ucode"));
        awaitShown(screen, "三角形内角和是多少");
    }
}
