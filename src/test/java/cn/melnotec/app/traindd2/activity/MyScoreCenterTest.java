/*
 * Checks the score pages for another user, "u9", and for oneself. Each page must request the
 * member score for the right ucode and show the one history entry from mscorelst. The balance
 * pages must show surplusscore and mtaskscore. MyScoreMyCenterActivity3 takes the viewed user's
 * ucode as a plain Intent extra, MyScoreMyCenterActivity2 takes it from its Bundle, and
 * MyScoreMyCenterActivity uses the logged-in user. awaitShown polls the window's texts while
 * advancing the main looper 20 ms per try.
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
import standin.BackendServer;

/** 学分/学币：我的、TA的余额与明细；提现说明。 */
public class MyScoreCenterTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberscore.do\": {\"Rows\": [{\"surplusscore\": \"120\", \"mtaskscore\": \"300\","
                + " \"convertmount\": \"18\", \"mscorelst\": [{\"properties\": {\"createtime\": \"2016-05-01\","
                + " \"objtype\": \"9\", \"descript\": \"完成任务奖励\", \"score\": \"20\"}}]}]}}";
    }

    private void awaitShown(final Activity screen, final String text) throws Exception {
        await(text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(screen.getWindow().getDecorView()).toString().contains(text);
        });
    }

    @Test
    public void hisCoinsShowTheBalanceAndHistoryAndTopUpOpens() throws Exception {
        login("7").setUcode("u7");
        Intent intent = new Intent(app, MyScoreMyCenterActivity3.class);
        intent.putExtra("ucode", "u9");
        // Here ucode is a direct extra on the Intent, not part of initValues.
        MyScoreMyCenterActivity3 screen = open(MyScoreMyCenterActivity3.class, intent);
        BackendServer.Request sent = awaitRequest("members/findMemberscore.do");
        // The request uses the viewed user's "u9", not the logged-in "u7".
        assertEquals("u9", sent.query.get("ucode"));
        awaitShown(screen, "完成任务奖励");
        // The shown balance is surplusscore "120". The top-up button must then open
        // NengoTopUpActivity.
        assertEquals("120", ((TextView) screen.findViewById(R.id.textView_Num)).getText().toString());
        screen.findViewById(R.id.button_chongzhi).performClick();
        assertEquals(NengoTopUpActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void anExpertsCoinsShowHisTotals() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("ucode", "u9");
        MyScoreMyCenterActivity2 screen = open(MyScoreMyCenterActivity2.class, values);
        assertEquals("u9", awaitRequest("members/findMemberscore.do").query.get("ucode"));
        awaitShown(screen, "完成任务奖励");
        // The accumulated total is mtaskscore "300" and the current amount is surplusscore "120".
        assertEquals("300", ((TextView) screen.findViewById(R.id.tv_score_leiji)).getText().toString());
        assertEquals("120", ((TextView) screen.findViewById(R.id.tv_score_now)).getText().toString());
    }

    @Test
    public void myScoreShowsTheFirstPagesHistory() throws Exception {
        login("7").setUcode("u7");
        MyScoreMyCenterActivity screen = open(MyScoreMyCenterActivity.class, (Bundle) null);
        assertEquals("u7", awaitRequest("members/findMemberscore.do").query.get("ucode"));
        awaitShown(screen, "完成任务奖励");
    }

    @Test
    public void theCashIntroductionShowsItsTitle() {
        // This page needs no login or server answer to set its title.
        MyScoreCenterTakeIntroduceActivity screen = open(MyScoreCenterTakeIntroduceActivity.class, (Bundle) null);
        assertEquals("提现说明", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }
}
