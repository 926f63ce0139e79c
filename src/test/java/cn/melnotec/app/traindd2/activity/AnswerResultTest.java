/*
 * Opens the result screen with counts of right, wrong and total answers, and checks the score
 * derived from them, both on screen and in the result request. It also checks the follow-up club
 * task request, and that the ranking button opens the category ranking for the round's category
 * code. A second case pins an exact ratio.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** The result of a quiz round (AnswerResultActivity, opened by AnswerActivity): the score, its submission and the ranking. */
public class AnswerResultTest extends AppTestCase {

    @Test
    public void theRoundsScoreIsShownAndSent() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putInt("ok", 7);
        values.putInt("error", 2);
        values.putInt("all", 9);
        values.putString("cname", "Java basics");
        values.putString("ccode", "1201");
        values.putString("pcode", "1200");
        // The log is given with a trailing semicolon, and the request below must carry it without
        // one.
        values.putString("answerlogs", "31 10;32 0;");
        values.putInt("page", 1);
        AnswerResultActivity screen = open(AnswerResultActivity.class, values);

        // 7 right of 9 gives 7 / 9 × 100 = 77.7…, shown as 77, so the fraction is truncated rather
        // than rounded to 78.
        assertEquals("77", ((TextView) screen.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("Java basics", ((TextView) screen.findViewById(R.id.tv_qlibrary_name)).getText().toString());
        assertEquals("我相信你只是手抖了选错了答案,对么？", ((TextView) screen.findViewById(R.id.tv_comment)).getText().toString());

        BackendServer.Request r = awaitRequest("iktest/addAnswerResult.do");
        assertEquals("77", r.params.get("score"));
        assertEquals("0", r.params.get("objtype"));
        assertEquals("1201", r.params.get("objid"));
        assertEquals("31 10;32 0", r.params.get("answerlogs"));
        assertEquals("u7", r.params.get("ucode"));
        // The same score is also posted as the content of the club task request.
        BackendServer.Request up = awaitRequest("clubs/addClubstasklinkchall.do");
        assertEquals("77", up.params.get("content"));

        screen.findViewById(R.id.tv_ranklist).performClick();
        Intent next = nextStarted(screen);
        assertEquals(RankListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("categoryRank", next.getBundleExtra("initValues").getString("rank"));
        // catecode is the ccode extra, the same code that was sent as objid.
        assertEquals("1201", next.getBundleExtra("initValues").getString("catecode"));
    }

    /**
     * 29 of 100 must give 29. In double arithmetic 0.29 * 100 is 28.999999999999996, which
     * truncates to 28, so this case checks that an exact ratio keeps its value.
     */
    @Test
    public void twentyNineOfAHundredScoresTwentyNine() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putInt("ok", 29);
        values.putInt("error", 71);
        values.putInt("all", 100);
        AnswerResultActivity screen = open(AnswerResultActivity.class, values);
        assertEquals("29", ((TextView) screen.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("29", awaitRequest("iktest/addAnswerResult.do").params.get("score"));
    }
}
