/*
 * Covers publishing a single question. With four distinct answers it posts to addQuestion, toasts
 * success, finishes, and stores the new question locally under the user's ucode. A wrong answer
 * equal to the right one is refused before any request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class PublishQuestionTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"questions/addQuestion.do\": {\"Rows\": [{\"pid\": \"31\"}]}}";
    }

    /**
     * wrong3 is the only field that varies. A distinct value lets the question through, while the
     * right answer's value trips the duplicate check.
     */
    private void fill(PublishQuestionActivity screen, String wrong3) {
        ((EditText) screen.findViewById(R.id.et_question)).setText("水的沸点");
        ((EditText) screen.findViewById(R.id.et_publish_correct_answer)).setText("100度");
        ((EditText) screen.findViewById(R.id.et_publish_error_answer1)).setText("90度");
        ((EditText) screen.findViewById(R.id.et_publish_error_answer2)).setText("80度");
        ((EditText) screen.findViewById(R.id.et_publish_error_answer3)).setText(wrong3);
    }

    @Test
    public void aQuestionForAPaperIsPublishedAndRecorded() throws Exception {
        // The StatusRecordBiz is kept so its ucode can key the local record lookup after
        // publishing.
        StatusRecordBiz biz = login("7");
        Bundle b = new Bundle();
        b.putInt("frompage", 1);
        b.putString("pcode", "p1");
        b.putString("ccode", "c1");
        b.putString("codeName", "综合 综合");
        PublishQuestionActivity screen = open(PublishQuestionActivity.class, b);
        fill(screen, "70度");
        screen.findViewById(R.id.btn_right).performClick();

        BackendServer.Request sent = awaitRequest("questions/addQuestion.do");
        assertEquals("水的沸点", sent.params.get("title"));
        assertEquals("100度", sent.params.get("trueanswer1"));
        // caccode comes from the ccode extra c1.
        assertEquals("c1", sent.params.get("caccode"));
        assertEquals("出题成功", latestToast());
        assertTrue(screen.isFinishing());
        // The pid 31 from the reply is stored locally as the first record's id.
        assertEquals("31", new CommonBiz(app).getRecord(biz.getUcode()).get(0).getId());
    }

    @Test
    public void aWrongAnswerEqualToTheRightOneIsRefused() throws Exception {
        login("7");
        // A null Bundle still lets the duplicate-answer check run, since it uses only the typed
        // fields.
        PublishQuestionActivity screen = open(PublishQuestionActivity.class, (Bundle) null);
        fill(screen, "100度");
        screen.findViewById(R.id.btn_right).performClick();

        assertEquals("请输入不同的答案", latestToast());
        // No request at all confirms the refusal happens before the upload.
        assertTrue(server.requests().isEmpty());
    }
}
