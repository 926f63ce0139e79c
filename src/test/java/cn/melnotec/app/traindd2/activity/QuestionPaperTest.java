/*
 * Checks that the paper-making screen builds a paper from questions recorded through CommonBiz for
 * the user's ucode. openWith records a given number of questions, numbered from 1, and then opens
 * the screen. With five questions, the send carries their ids joined by commas, and the screen
 * finishes with the paper id in its result and the records cleared. With four, the screen refuses
 * with a toast and sends no request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 我要出卷（知识库进入）：用收录的题目组一张试卷。 */
public class QuestionPaperTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"iktest/addTestPaper.do\": {\"Rows\": [{\"paperid\": \"70\", \"name\": \"物理小测\"}]}}";
    }

    /**
     * The records must exist before open so the screen finds them when it starts; ids and titles
     * follow the loop index, so openWith(5) records ids 1 through 5 and titles 题1 through 题5.
     */
    private QuestionPaperActivity openWith(int questions) {
        login("7").setUcode("u7");
        CommonBiz common = new CommonBiz(app);
        for (int i = 1; i <= questions; i++) {
            IkQuestion q = new IkQuestion();
            q.setId(String.valueOf(i));
            q.setTitle("题" + i);
            common.addRecord(q, "u7");
        }
        return open(QuestionPaperActivity.class, (Bundle) null);
    }

    @Test
    public void fiveRecordedQuestionsMakeAPaper() throws Exception {
        QuestionPaperActivity screen = openWith(5);
        ((EditText) screen.findViewById(R.id.et_publish_testpaper_name)).setText("物理小测");
        screen.findViewById(R.id.btn_right).performClick();

        BackendServer.Request sent = awaitRequest("iktest/addTestPaper.do");
        // The ids arrive in the order they were recorded, 1 to 5, joined by commas.
        assertEquals("1,2,3,4,5", sent.params.get("pids"));
        assertEquals("物理小测", sent.params.get("name"));
        assertEquals("u7", sent.params.get("ucode"));
        await("the paper made", () -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The paper id 70 comes from the first row of the canned reply and is read back from the
        // mypaper bundle in the result intent.
        assertEquals("70", shadowOf(screen).getResultIntent().getBundleExtra("mypaper").getString("paperid"));
        // Once the paper is made, the recorded questions for u7 are expected to be gone.
        assertTrue(new CommonBiz(app).getRecord("u7").isEmpty());
    }

    @Test
    public void fewerThanFiveQuestionsAreRefused() throws Exception {
        QuestionPaperActivity screen = openWith(4);
        ((EditText) screen.findViewById(R.id.et_publish_testpaper_name)).setText("物理小测");
        screen.findViewById(R.id.btn_right).performClick();
        // Four questions is one short of the five-question minimum that the message names.
        assertEquals("五题以上才可生成试卷，请继续出题或收录", latestToast());
        // When the count check fails, no request of any kind may have been sent.
        assertTrue(server.requests().isEmpty());
    }
}
