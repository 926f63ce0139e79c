/*
 * Opens the question summary with a list of add_question_entity and a JobNengo in the bundle, then
 * tests the upload. A batch goes to questions/addQuestion.do with the job code, the user code and
 * the questions as JSON. The button is disabled after one click, so a second click sends nothing.
 * An empty list is refused with a toast before any request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;

import cn.melnotec.app.entiy.JobNengo;
import cn.melnotec.app.entiy.add_question_entity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 出题的总览（出完一道题后进来）：列出出好的题，提交后整批发出。 */
public class EditAllQuestionTest extends AppTestCase {

    /**
     * Builds the job with CODE "101". That code, not NAME or PCODE, is what the upload sends as
     * caccode. Both values go in as serializable extras under "data" and "job".
     */
    private Edit_all_question openWith(ArrayList<add_question_entity> questions) {
        JobNengo job = new JobNengo();
        job.setCODE("101");
        job.setNAME("会计");
        job.setPCODE("100");
        Bundle values = new Bundle();
        values.putSerializable("data", questions);
        values.putSerializable("job", job);
        return open(Edit_all_question.class, values);
    }

    @Test
    public void theQuestionsAreListedAndSubmittedTogether() throws Exception {
        login("7").setUcode("u7");
        // Gson fills only the keys given, so any other question fields keep their defaults.
        add_question_entity q = new Gson().fromJson("{\"title\": \"借方记什么\", \"trueanswer1\": \"资产增加\","
                + " \"erroranswer1\": \"负债增加\", \"erroranswer2\": \"收入增加\", \"erroranswer3\": \"资本增加\"}",
                add_question_entity.class);
        ArrayList<add_question_entity> questions = new ArrayList<add_question_entity>();
        questions.add(q);
        Edit_all_question screen = openWith(questions);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).toString().contains("借方记什么"));

        screen.findViewById(R.id.button_upload).performClick();
        BackendServer.Request sent = awaitRequest("questions/addQuestion.do");
        // caccode is the job's CODE and ucode is the logged-in user's code.
        assertEquals("101", sent.params.get("caccode"));
        assertEquals("u7", sent.params.get("ucode"));
        // pJson carries the question list as JSON. Only the title is looked for inside it, and
        // pJson itself is the failure message.
        assertTrue(sent.params.get("pJson"), sent.params.get("pJson").contains("借方记什么"));
    }

    @Test
    public void anUploadedBatchIsNotSentAgain() throws Exception {
        login("7").setUcode("u7");
        ArrayList<add_question_entity> questions = new ArrayList<add_question_entity>();
        // A question with just a title is enough here, because this test counts requests and does
        // not read their content.
        questions.add(new Gson().fromJson("{\"title\": \"借方记什么\"}", add_question_entity.class));
        Edit_all_question screen = openWith(questions);
        View upload = screen.findViewById(R.id.button_upload);
        upload.performClick();
        // The button is already disabled right after the click, before the request has been seen.
        assertFalse(upload.isEnabled());
        awaitRequest("questions/addQuestion.do");
        upload.performClick();
        // The sleep gives any second request time to reach the server, and idle() runs queued
        // main-thread work, so a duplicate send would be counted below.
        Thread.sleep(200);
        idle();
        int sent = 0;
        // Counts every request whose path ends with the upload path. Exactly one means the second
        // click sent nothing.
        for (BackendServer.Request r : server.requests()) {
            sent += r.path.endsWith("questions/addQuestion.do") ? 1 : 0;
        }
        assertEquals(1, sent);
    }

    @Test
    public void anEmptyBatchIsNotSent() throws Exception {
        Edit_all_question screen = openWith(new ArrayList<add_question_entity>());
        screen.findViewById(R.id.button_upload).performClick();
        // An empty list stops at the check with the toast "数据不能为空", and no request of any kind
        // reaches the server.
        assertEquals("数据不能为空", latestToast());
        assertTrue(server.requests().isEmpty());
    }
}
