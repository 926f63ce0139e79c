/*
 * Walks the question writer through two questions for one job. A question with no right answer is
 * refused and the counter stays at 第1题, while a full question moves on to 第2题. The right-hand
 * button then opens the review screen with both written questions and the job. fill() sets the
 * title, the right answer and three wrong answers, each wrong one being the given prefix plus 1, 2
 * or 3.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.JobNengo;
import cn.melnotec.app.entiy.add_question_entity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** Writing a quiz's questions one after another (from the question type picker), then reviewing them. */
public class AddQuestionTest extends AppTestCase {

    private void fill(add_question screen, String title, String right, String wrong) {
        ((EditText) screen.findViewById(R.id.et_question_title)).setText(title);
        ((EditText) screen.findViewById(R.id.et_true_answer)).setText(right);
        ((EditText) screen.findViewById(R.id.et_error_answer1)).setText(wrong + "1");
        ((EditText) screen.findViewById(R.id.et_error_answer2)).setText(wrong + "2");
        ((EditText) screen.findViewById(R.id.et_error_answer3)).setText(wrong + "3");
    }

    @SuppressWarnings("unchecked")
    @Test
    public void twoQuestionsAreWrittenAndGoToReview() throws Exception {
        login("7").setUcode("u7");
        JobNengo job = new JobNengo();
        job.setNAME("Cashier");
        Bundle values = new Bundle();
        values.putSerializable("data", job);
        // The job comes in under "data" and goes out again under "job". On the review screen,
        // "data" holds the question list.
        add_question screen = open(add_question.class, values);
        TextView title = (TextView) screen.findViewById(R.id.tv_title);
        assertEquals("第1题", title.getText().toString());

        // Only the right answer is empty, and that alone is enough for the refusal.
        fill(screen, "2+2?", "", "x");
        screen.findViewById(R.id.btn_next_question).performClick();
        assertEquals("请输入正确答案", latestToast());
        assertEquals("第1题", title.getText().toString());

        fill(screen, "2+2?", "4", "5");
        screen.findViewById(R.id.btn_next_question).performClick();
        assertEquals("第2题", title.getText().toString());
        fill(screen, "3+3?", "6", "7");
        // The right-hand button keeps the second question without pressing next, so the list holds
        // two questions, not one.
        screen.findViewById(R.id.btn_right).performClick();

        Intent next = nextStarted(screen);
        assertEquals(Edit_all_question.class.getName(), next.getComponent().getClassName());
        List<add_question_entity> written = (List<add_question_entity>) next.getBundleExtra("initValues").getSerializable("data");
        assertEquals(2, written.size());
        assertEquals("2+2?", written.get(0).getTitle());
        // Index 1 is the second question, whose right answer "6" is stored as trueanswer1.
        assertEquals("6", written.get(1).getTrueanswer1());
        assertEquals("Cashier", ((JobNengo) next.getBundleExtra("initValues").getSerializable("job")).getNAME());
    }
}
