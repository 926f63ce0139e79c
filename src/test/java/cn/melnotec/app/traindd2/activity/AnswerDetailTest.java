/*
 * Feeds a two-question paper to the answering screen, answers the first right and the second
 * wrong, and checks the single result request: score 10, objid taken from paperid, objtype 1, and
 * an answer log. After the reply the screen finishes and starts the completion screen with the
 * score in its initValues bundle. Because each question lists its right choice first, the view a
 * test taps decides whether the answer is right.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Answering a test paper (AnswerDetailActivity, opened from the ability tree with its questions): the score is sent. */
public class AnswerDetailTest extends AppTestCase {

    /**
     * Every question gets the right choice first (isTrue 1) and the wrong one second (isTrue 0),
     * both tagged with ability 4, label logic and value 2, so tv_answer1 is always right and
     * tv_answer2 always wrong.
     */
    private static IkQuestion question(String id, String title, String score, String right, String wrong) {
        List<IkAnswer> answers = new ArrayList<IkAnswer>();
        for (String[] a : new String[][] {{right, "1"}, {wrong, "0"}}) {
            IkAnswer answer = new IkAnswer();
            answer.setContent(a[0]);
            answer.setIsTrue(a[1]);
            answer.setAbility_id("4");
            answer.setAbility_label("logic");
            answer.setAbility_value("2");
            answers.add(answer);
        }
        IkQuestion q = new IkQuestion();
        q.setId(id);
        q.setTitle(title);
        q.setScore(score);
        q.setDownTime("30");
        q.setAnswerList(answers);
        return q;
    }

    @Test
    public void theAnswersAreScoredAndSent() throws Exception {
        login("7").setUcode("u7");
        List<IkQuestion> paper = new ArrayList<IkQuestion>();
        paper.add(question("31", "2 + 2 = ?", "10", "4", "5"));
        paper.add(question("32", "3 * 3 = ?", "10", "9", "6"));
        Bundle values = new Bundle();
        // The list is cast because putSerializable takes a Serializable; the ArrayList behind it
        // is serializable.
        values.putSerializable("answerList", (Serializable) paper);
        values.putString("paperid", "8");
        AnswerDetailActivity screen = open(AnswerDetailActivity.class, values);

        TextView first = (TextView) screen.findViewById(R.id.tv_answer1);
        assertEquals("2 + 2 = ?", ((TextView) screen.findViewById(R.id.tv_question_name)).getText().toString());
        assertEquals("4", first.getText().toString());
        // Answering moves straight to the next question, so the title must now be the second one.
        first.performClick();   // right
        assertEquals("3 * 3 = ?", ((TextView) screen.findViewById(R.id.tv_question_name)).getText().toString());
        screen.findViewById(R.id.tv_answer2).performClick();   // wrong

        BackendServer.Request r = awaitRequest("iktest/addAnswerResult.do");
        assertEquals("10", r.params.get("score"));
        assertEquals("8", r.params.get("objid"));
        assertEquals("1", r.params.get("objtype"));
        // Only the right-answered question is logged: id 31, a space, then ability id, label,
        // value and earned score joined by underscores (4_logic_2_10), ending in a semicolon.
        // Question 32 was answered wrong and has no entry, and the total is 10 + 0 = 10.
        assertEquals("31 4_logic_2_10;", r.params.get("answerlogs"));
        await("the score's answer", () -> screen.isFinishing());
        // The completion screen is started only after the score request has had its reply.
        Intent next = nextStarted(screen);
        assertEquals(BigGameCompleteCeYiCeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10", next.getBundleExtra("initValues").getString("score"));
    }
}
