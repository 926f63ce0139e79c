/*
 * Publishes a question from the ask screen, which is opened with no extras after login. With a
 * title and content, the screen posts both to add_ask, shows the success toast and finishes with
 * RESULT_OK. Without a title it toasts the missing title and sends nothing.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public class AskQuestionTest extends AppTestCase {

    @Test
    public void askingAQuestionPublishesItAndReturnsToTheList() throws Exception {
        login("7");
        ask_questions screen = open(ask_questions.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_question_name)).setText("面试怎么准备");
        ((EditText) screen.findViewById(R.id.et_content)).setText("第一次找工作");
        // btn_right is the publish action in this screen's bar.
        screen.findViewById(R.id.btn_right).performClick();

        BackendServer.Request r = awaitRequest("index.php?c=questions&m=add_ask");
        assertEquals("面试怎么准备", r.params.get("title"));
        assertEquals("第一次找工作", r.params.get("content"));
        assertEquals("发布成功", latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aQuestionWithoutTitleIsNotSent() throws Exception {
        login("7");
        ask_questions screen = open(ask_questions.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_content)).setText("第一次找工作");
        screen.findViewById(R.id.btn_right).performClick();

        assertEquals("请输入问题标题", latestToast());
        // The empty request list shows the title is checked before any request is made.
        assertTrue(server.requests().isEmpty());
    }
}
