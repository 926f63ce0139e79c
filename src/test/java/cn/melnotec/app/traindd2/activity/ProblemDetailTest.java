/*
 * problem_detail is opened with a DriverAnswer_entity carrying question id 3. It loads the answer
 * list and the question, then shows both. The first test types an answer, sends it as the
 * "content" body parameter of add_ask_answer and expects a success toast. On finish the screen
 * must return RESULT_OK with the updated reply and save counts. The second test shows that an
 * empty answer only toasts and sends no request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;

import cn.melnotec.app.entiy.DriverAnswer_entity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class ProblemDetailTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"questions\": [{\"questionid\": \"3\", \"title\": \"面试怎么准备\", \"content\": \"第一次面试\","
                + " \"answer_num\": \"1\", \"attention_num\": \"4\"}],"
                + " \"askanswer\": [{\"id\": \"1\", \"questionid\": \"3\", \"nickname\": \"老王\", \"content\": \"多练习\"}]}";
    }

    private Bundle question() {
        // Only the question id is set; everything shown comes from the two canned replies.
        DriverAnswer_entity data = new DriverAnswer_entity();
        data.setQuestionid("3");
        Bundle b = new Bundle();
        b.putSerializable("data", data);
        return b;
    }

    @Test
    public void showsTheQuestionAndAnswersThenSendsAnAnswer() throws Exception {
        login("7").setUcode("u7");
        final problem_detail screen = open(problem_detail.class, question());
        awaitRequest("index.php?c=askanswer&m=ask_answer_list");
        awaitRequest("index.php?c=questions&m=get_ask");
        assertTrue(texts(screen.getWindow().getDecorView()).contains("面试怎么准备"));
        // Each answer is shown as nickname, full-width colon, content.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("老王：多练习"));

        ((EditText) screen.findViewById(R.id.et_answer)).setText("先了解公司");
        screen.findViewById(R.id.btn_send).performClick();
        // The answer goes in the request params rather than the query.
        assertEquals("先了解公司", awaitRequest("index.php?c=askanswer&m=add_ask_answer").params.get("content"));
        assertEquals("回答成功", latestToast());

        // the list screen reads the new counts from the result
        screen.finish();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // replayNum "2" is answer_num "1" plus the answer just sent; saveNum "4" is attention_num
        // unchanged.
        assertEquals("2", Shadows.shadowOf(screen).getResultIntent().getStringExtra("replayNum"));
        assertEquals("4", Shadows.shadowOf(screen).getResultIntent().getStringExtra("saveNum"));
    }

    @Test
    public void anEmptyAnswerIsNotSent() throws Exception {
        login("7").setUcode("u7");
        problem_detail screen = open(problem_detail.class, question());
        awaitRequest("index.php?c=askanswer&m=ask_answer_list");
        // The request count before the click is the baseline; an unchanged count afterwards proves
        // the empty answer sent nothing.
        int before = server.requests().size();
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入回答内容", latestToast());
        assertEquals(before, server.requests().size());
    }
}
