/*
 * Builds a one-question paper in memory, passes it with the task's ids as extras, answers it
 * correctly, and follows the two requests that result: first the score report, then the work
 * submission. The extras pass through unchanged: condition_id goes into the score request's query,
 * and objid, coupons_id and clubsid go into the submission's form params. After the reply the
 * screen finishes with result code 4100.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;

import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 实践答题（实践任务的答题环节进入）：答完题后上报得分并提交为作品。 */
public class AnswerDetailOfShiJianTest extends AppTestCase {

    /**
     * Builds one answer choice; isTrue "1" marks it right and "0" marks it wrong.
     */
    private static IkAnswer answer(String content, String isTrue) {
        IkAnswer a = new IkAnswer();
        a.setContent(content);
        a.setIsTrue(isTrue);
        return a;
    }

    @Test
    public void aRightAnswerIsScoredAndSubmitted() throws Exception {
        login("7").setUcode("u7");
        IkQuestion q = new IkQuestion();
        q.setTitle("1+1=?");
        q.setScore("10");
        q.setDownTime("30");
        ArrayList<IkAnswer> answers = new ArrayList<IkAnswer>();
        // The right answer is added second, so it lands on tv_answer2, and tapping it earns the
        // question's full score of 10.
        answers.add(answer("3", "0"));
        answers.add(answer("2", "1"));
        q.setAnswerList(answers);
        ArrayList<IkQuestion> questions = new ArrayList<IkQuestion>();
        questions.add(q);
        Bundle values = new Bundle();
        values.putSerializable("answerList", questions);
        values.putString("condition_id", "31");
        values.putString("coupons_id", "8");
        values.putString("objid", "12");
        values.putString("clubsid", "3");
        AnswerDetailOfShiJianActivity screen = open(AnswerDetailOfShiJianActivity.class, values);

        assertEquals("1+1=?", ((TextView) screen.findViewById(R.id.tv_question_name)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_answer2)).getText().toString());
        screen.findViewById(R.id.tv_answer2).performClick();

        // The score travels in the query of this request but in the form params of the submission
        // below, so each is read from its own map.
        BackendServer.Request scored = awaitRequest("iktest/addAnswerResult.do");
        assertEquals("10", scored.query.get("score"));
        assertEquals("31", scored.query.get("condition_id"));
        BackendServer.Request work = awaitRequest("index.php?c=works&m=add_work");
        assertEquals("10", work.params.get("score"));
        // pid is the objid extra, 12.
        assertEquals("12", work.params.get("pid"));
        assertEquals("8", work.params.get("coupons_id"));
        assertEquals("3", work.params.get("clubsid"));
        await("the submit reply", () -> screen.isFinishing());
        assertEquals(4100, shadowOf(screen).getResultCode());
    }
}
