/*
 * Checks the quiz start screen of a category. It loads the category's question library and today's
 * ranking. Starting the game hands the questions to AnswerActivity only when the library is large
 * enough. records() builds ten questions of category 1001 and one of 2002, so 1001 can start and
 * 2002 cannot.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 涨知识: the home tab's recommended quiz of a category (answer its question library). */
public class StartAnswerTest extends AppTestCase {

    @Override
    protected String records() {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            // Each question i gets id i, the title 第i题 and a single true answer whose id is i
            // followed by 1, so question 3's answer id is 31.
            rows.append(i > 1 ? "," : "").append("{\"id\": \"").append(i).append("\", \"caccode\": \"1001\",")
                    .append(" \"title\": \"第").append(i).append("题\", \"score\": \"10\", \"downtime\": \"20\",")
                    .append(" \"answerlst\": [{\"properties\": {\"id\": \"").append(i)
                    .append("1\", \"content\": \"对\", \"istrue\": \"1\"}}]}");
        }
        // one question of another category: the library of 1001 leaves it out, and it is too few to play
        rows.append(", {\"id\": \"99\", \"caccode\": \"2002\", \"title\": \"别的题\"}");
        return "{\"iktest\": [" + rows + "],"
                + " \"rank/findTodayRankList.do\": {\"Rows\": [{\"nickname\": \"小明\", \"usicon\": \"\", \"urank\": \"1\", \"sunnum\": \"30\"}], \"Total\": \"1\"}}";
    }

    /**
     * Opens the screen as the home tab would and waits for both the questions and the ranking
     * requests, so the tests see loaded data.
     */
    private StartAnswerActivity openFromHome(String ccode) throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("cname", "美术");
        initValues.putInt("page", 1);
        initValues.putString("ccode", ccode);
        initValues.putString("sharecontent", "考考你");
        StartAnswerActivity screen = open(StartAnswerActivity.class, initValues);
        awaitRequest("iktest/findTestQuestionsList.do");
        awaitRequest("rank/findTodayRankList.do");
        return screen;
    }

    @Test
    public void aFullLibraryStartsTheGame() throws Exception {
        StartAnswerActivity screen = openFromHome("1001");
        View today = screen.findViewById(R.id.todayRank);
        // The one ranking row shows, so the no-data text is hidden.
        assertEquals(View.VISIBLE, today.findViewById(R.id.ll_rank1).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.tv_no_data).getVisibility());

        screen.findViewById(R.id.iv_start_answer).performClick();
        Intent next = nextStarted(screen);
        assertEquals(AnswerActivity.class.getName(), next.getComponent().getClassName());
        Bundle sent = next.getBundleExtra("initValues");
        // All ten questions of 1001 go to AnswerActivity in answerList, together with the category
        // code.
        assertEquals(10, ((List<?>) sent.getSerializable("answerList")).size());
        assertEquals("1001", sent.getString("ccode"));
    }

    @Test
    public void aLibraryOfFewerThanTenQuestionsCannotStart() throws Exception {
        StartAnswerActivity screen = openFromHome("2002");
        screen.findViewById(R.id.iv_start_answer).performClick();

        assertEquals("当前题库题目不足，无法开始游戏！快和你的小伙伴们一起填充题库吧！", latestToast());
        // No screen is started, so the next started Intent is null.
        assertNull(nextStarted(screen));
    }
}
