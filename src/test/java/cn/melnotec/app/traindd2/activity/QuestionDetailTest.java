/*
 * Drives the question detail screen from a question id through loading the question and posting an
 * answer to it. The canned replies supply the question and an empty adopted-answer list. The test
 * checks that the load request carries the id, then types an answer and sends it. It then waits
 * until the answer list shows exactly that one entry.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 问答详情（问题列表进入）：看问题，写一个回答，回答出现在全部回答里。 */
public class QuestionDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // The answers entry holds one answer tied to question 0 rather than 31, so the final count
        // of exactly one also requires that this answer is not listed for question 31.
        return "{\"questions/getQuestion.do\": {\"Rows\": [{\"id\": \"31\", \"title\": \"怎样背单词\", \"content\": \"总是记不住\","
                + " \"nickname\": \"小吴\", \"answers\": \"0\", \"createucode\": \"u9\"}]},"
                + " \"answers/findAdoptedAnswersList.do\": {\"Total\": \"0\", \"Rows\": []},"
                + " \"answers\": [{\"id\": \"1\", \"questionid\": \"0\", \"content\": \"别的问题的回答\"}]}";
    }

    @Test
    public void aQuestionIsReadAndAnswered() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("questionid", "31");
        QuestionDetailActivity screen = open(QuestionDetailActivity.class, b);
        // awaitRequest is called before any screen check, so the question text is looked for only
        // once the load has gone out.
        assertEquals("31", awaitRequest("questions/getQuestion.do").query.get("questionid"));
        await("the question", () -> texts(screen.getWindow().getDecorView()).contains("怎样背单词"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("总是记不住"));

        ((EditText) screen.findViewById(R.id.et_detail_input)).setText("用间隔重复");
        screen.findViewById(R.id.btn_send).performClick();
        BackendServer.Request sent = awaitRequest("answers/addAnswer.do");
        assertEquals("31", sent.params.get("questionid"));
        assertEquals("用间隔重复", sent.params.get("content"));
        ListView answers = (ListView) screen.findViewById(R.id.lv_question_detail_answer);
        // The adapter can still be null just after sending, so that check comes first; row 0 is
        // then rendered with getView so its text can be read.
        await("the new answer", () -> answers.getAdapter() != null && answers.getAdapter().getCount() == 1
                && texts(answers.getAdapter().getView(0, null, answers)).contains("用间隔重复"));
    }
}
