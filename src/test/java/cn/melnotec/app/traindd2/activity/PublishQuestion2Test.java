/*
 * Builds a five-question paper from the task creation flow. The screen starts with one question
 * block, four more are added, and each is filled. Completing posts every question to addQuestion,
 * then posts the paper to addTestPaper. The paper id from the reply goes back to the caller in a
 * bundle under mypaper, with RESULT_OK.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 建任务时出一张新卷（建任务页进入）：写五道题，逐题上传后组成试卷带回。 */
public class PublishQuestion2Test extends AppTestCase {

    @Override
    protected String records() {
        // Every addQuestion call gets the same reply with pid 31. Five uploads therefore give five
        // 31s in the paper's pids.
        return "{\"questions/addQuestion.do\": {\"Rows\": [{\"pid\": \"31\"}]},"
                + " \"iktest/addTestPaper.do\": {\"Rows\": [{\"paperid\": \"70\", \"name\": \"常识卷\"}]}}";
    }

    /**
     * n numbers the texts so block one's values can be picked out among the recorded requests.
     */
    private void fill(View block, int n) {
        ((EditText) block.findViewById(R.id.et_question)).setText("题" + n);
        ((EditText) block.findViewById(R.id.et_publish_correct_answer)).setText("对" + n);
        ((EditText) block.findViewById(R.id.et_publish_error_answer1)).setText("错a" + n);
        ((EditText) block.findViewById(R.id.et_publish_error_answer2)).setText("错b" + n);
        ((EditText) block.findViewById(R.id.et_publish_error_answer3)).setText("错c" + n);
    }

    @Test
    public void fiveQuestionsAreUploadedAndMadeAPaper() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("categorypcode", "p1");
        b.putString("categoryccode", "c1");
        b.putString("categorynames", "综合 综合");
        PublishQuestionActivity2 screen = open(PublishQuestionActivity2.class, b);
        // Four clicks plus the block already present make five, which the count check below
        // confirms.
        for (int i = 0; i < 4; i++) {
            screen.findViewById(R.id.btn_add_question).performClick();
        }
        ViewGroup blocks = (ViewGroup) screen.findViewById(R.id.ll_question);
        assertEquals(5, blocks.getChildCount());
        for (int i = 0; i < 5; i++) {
            fill(blocks.getChildAt(i), i + 1);
        }
        ((EditText) screen.findViewById(R.id.et_exam_title)).setText("常识卷");
        screen.findViewById(R.id.btn_complete).performClick();

        BackendServer.Request paper = awaitRequest("iktest/addTestPaper.do");
        // pids joins the question ids with commas: 31 five times gives 31,31,31,31,31.
        assertEquals("31,31,31,31,31", paper.params.get("pids"));
        assertEquals("常识卷", paper.params.get("name"));
        // caccode is taken from the categoryccode extra c1.
        assertEquals("c1", paper.params.get("caccode"));
        // Only the first addQuestion request is kept, and it must carry block one's texts.
        BackendServer.Request first = null;
        for (BackendServer.Request r : server.requests()) {
            if (r.path.endsWith("questions/addQuestion.do") && first == null) {
                first = r;
            }
        }
        assertEquals("题1", first.params.get("title"));
        assertEquals("对1", first.params.get("trueanswer1"));
        await("the paper made", () -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The paper id 70 from the addTestPaper reply is what the caller gets back.
        assertEquals("70", shadowOf(screen).getResultIntent().getBundleExtra("mypaper").getString("paperid"));
    }
}
