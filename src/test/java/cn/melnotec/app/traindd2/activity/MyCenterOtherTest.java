/*
 * Robolectric tests for three personal-home screens that load the member detail by the logged-in
 * ucode and show the nickname. The two variants of the home page must also open the user's topic
 * list with that ucode. The growth center is opened with frompage "1" and must put the nickname in
 * its own name view.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 个人中心（我的主页）：我的资料，从这里进我的动态。 */
public class MyCenterOtherTest extends AppTestCase {

    @Override
    protected String records() {
        // Member detail for u7, plus an empty icon list for the second endpoint.
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"ucode\": \"u7\", \"nickname\": \"小明同学\","
                + " \"signature\": \"天天向上\", \"sex\": \"1\", \"stage\": \"2\", \"mlevel\": \"3\"}]},"
                + " \"raiders/findRaidersIconList.do\": {\"Rows\": []}}";
    }

    /**
     * Each poll advances the main looper 20 ms of simulated time before reading every text in the
     * window.
     */
    private void awaitShown(final Activity screen, final String text) throws Exception {
        await(text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(screen.getWindow().getDecorView()).toString().contains(text);
        });
    }

    /**
     * Shared by both home variants: ll_my_topic must start the topic list with the logged-in ucode
     * in initValues.
     */
    private void opensMyTopics(Activity screen) {
        screen.findViewById(R.id.ll_my_topic).performClick();
        Intent next = nextStarted(screen);
        assertEquals(MyAndHeTopicListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u7", next.getBundleExtra("initValues").getString("ucode"));
    }

    @Test
    public void myPageShowsMyNameAndOpensMyTopics() throws Exception {
        login("7").setUcode("u7");
        MyCenterOther screen = open(MyCenterOther.class, (Bundle) null);
        assertEquals("u7", awaitRequest("members/findMemberDetail.do").query.get("ucode"));
        awaitShown(screen, "小明同学");
        // Must run after the detail has loaded, as the ucode it passes is checked.
        opensMyTopics(screen);
    }

    @Test
    public void theSecondMyPageShowsMyNameAndOpensMyTopics() throws Exception {
        login("7").setUcode("u7");
        MyCenterOtherTwo screen = open(MyCenterOtherTwo.class, (Bundle) null);
        assertEquals("u7", awaitRequest("members/findMemberDetail.do").query.get("ucode"));
        awaitShown(screen, "小明同学");
        opensMyTopics(screen);
    }

    @Test
    public void theGrowthCenterShowsMyName() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("frompage", "1");
        // frompage is a string here, "1".
        MyCenterTwoActivity screen = open(MyCenterTwoActivity.class, values);
        assertEquals("u7", awaitRequest("members/findMemberDetail.do").query.get("ucode"));
        awaitShown(screen, "小明同学");
        // The nickname must appear in tv_able_name itself, not only somewhere in the window.
        assertEquals("小明同学", ((TextView) screen.findViewById(R.id.tv_able_name)).getText().toString());
    }
}
