/*
 * Drives a union's question-and-answer screens: the question list, one question's detail with its
 * answers, asking a question and answering one. records() supplies the server replies, and most of
 * its keys match the request paths the tests await. The "wenda" entry also holds the existing
 * question, so a count of its records shows whether a question was added. Each test logs in as
 * user 7 with ucode u7 and opens one screen with a Bundle of initial values. It then waits for
 * that screen's requests and checks the shown texts and the Intent the screen starts next.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 师生问答: a union's questions, one question with its answers, asking and answering. */
public class ShiShengWenDaTest extends AppTestCase {

    @Override
    protected String records() {
        // The list reply gives answernum "2", which the row shows as 全部2个回答. Its acontent 先做好简历 is
        // the same text as the single answer's content.
        return "{\"token\": {\"upload_token\": \"t1\", \"upload_transcoding_token\": \"t2\"},"
                + " \"wenda\": [{\"questionid\": \"8\", \"allianceid\": \"31\", \"title\": \"实习怎么找\", \"content\": \"大二可以去吗\","
                + " \"nickname\": \"小李\", \"ucode\": \"u9\", \"qcreatetime\": \"2016-05-01 10:00:00\", \"icon\": \"\"}],"
                + " \"index.php?c=wenda&m=wenda_questions_list\": [{\"questionid\": \"8\", \"allianceid\": \"31\", \"title\": \"实习怎么找\","
                + " \"acontent\": \"先做好简历\", \"acreatetime\": \"2016-05-02 10:00:00\", \"answernum\": \"2\"}],"
                + " \"index.php?c=wenda&m=wenda_answers_list\": [{\"answerid\": \"3\", \"content\": \"先做好简历\", \"ucode\": \"u5\","
                + " \"nickname\": \"张老师\", \"zans\": \"1\", \"acreatetime\": \"2016-05-02 10:00:00\", \"iszan\": \"0\", \"userid\": \"5\","
                + " \"usertype\": \"1\", \"voice\": \"\"}]}";
    }

    @Test
    public void aUnionListsItsQuestionsAndOpensOne() throws Exception {
        // The ucode set here is the one the ask test later finds in the add_wenda_question
        // request.
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("allianceid", "31");
        ShiShengWenDaActivity screen = open(ShiShengWenDaActivity.class, b);

        // allianceid 31 passes from the opening Bundle into the request parameters.
        BackendServer.Request r = awaitRequest("index.php?c=wenda&m=wenda_questions_list");
        assertEquals("31", r.params.get("allianceid"));
        // The list fills only after the reply is handled, so the texts are read once the title
        // appears.
        await("the questions", () -> texts(screen.getWindow().getDecorView()).contains("实习怎么找"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("先做好简历") && shown.contains("全部2个回答"));

        // getChildAt counts child views, not adapter positions, so index getHeaderViewsCount() is
        // the first question row only while the list sits at its top.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_clubs_list)).getRefreshableView();
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ll_QA).performClick();
        // The started Intent carries its values in an "initValues" Bundle, and questionid 8 comes
        // from the clicked row.
        Intent next = nextStarted(screen);
        assertEquals(ShiShengWenDaDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getBundleExtra("initValues").getString("questionid"));
    }

    @Test
    public void aQuestionShowsItsTextAndAnswersAndLeadsToAnswering() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("allianceid", "31");
        b.putString("questionid", "8");
        ShiShengWenDaDetailActivity screen = open(ShiShengWenDaDetailActivity.class, b);

        // Both the question request and the answers request are awaited before the screen is read.
        // The question's title and content come from the "wenda" record.
        assertEquals("8", awaitRequest("index.php?c=wenda&m=get_wenda_question").params.get("questionid"));
        awaitRequest("index.php?c=wenda&m=wenda_answers_list");
        // Waiting for the answerer's nickname 张老师 ensures the answer list is drawn, not only the
        // question.
        await("question and answer", () -> texts(screen.getWindow().getDecorView()).contains("张老师"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("实习怎么找") && shown.contains("大二可以去吗") && shown.contains("先做好简历"));

        screen.findViewById(R.id.tv_topic_dianping).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiShengWenDaAnsterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getBundleExtra("initValues").getString("questionid"));
    }

    @Test
    public void askingNeedsATitleThenSendsTheQuestion() throws Exception {
        login("7").setUcode("u7");
        // The ask screen opens with no initial values.
        ShiShengWenDaAskActivity screen = open(ShiShengWenDaAskActivity.class, (Bundle) null);

        ((EditText) screen.findViewById(R.id.et_content)).setText("周末有空");
        // With only the content filled, the send button stops at the title check and shows a
        // toast. No question is added, so the "wenda" records still hold just the one given in
        // records().
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入问题标题", latestToast());
        assertTrue(server.records("wenda").size() == 1);

        ((EditText) screen.findViewById(R.id.et_question_name)).setText("社团怎么加入");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request r = awaitRequest("index.php?c=wenda&m=add_wenda_question");
        assertEquals("社团怎么加入", r.params.get("title"));
        assertEquals("周末有空", r.params.get("content"));
        assertEquals("u7", r.params.get("ucode"));
        // The success toast is read only after the screen finishes, which happens once the reply
        // is handled.
        await("the post closes", () -> screen.isFinishing());
        assertEquals("发布成功", latestToast());
    }

    @Test
    public void anAnswerNeedsContentThenIsSent() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("allianceid", "31");
        b.putString("questionid", "8");
        ShiShengWenDaAnsterActivity screen = open(ShiShengWenDaAnsterActivity.class, b);

        // An empty content field is refused with a toast.
        screen.findViewById(R.id.AbilityCommunity_add_upload).performClick();
        assertEquals("内容不能为空!", latestToast());

        ((EditText) screen.findViewById(R.id.AbilityCommunity_add_content)).setText("去学校就业网看看");
        screen.findViewById(R.id.AbilityCommunity_add_upload).performClick();
        BackendServer.Request r = awaitRequest("index.php?c=wenda&m=add_wenda_answer");
        assertEquals("8", r.params.get("questionid"));
        assertEquals("去学校就业网看看", r.params.get("content"));
        // Waiting for the screen to finish means the reply was handled before the toast is read.
        await("the answer screen closes", () -> screen.isFinishing());
        assertEquals("提交成功", latestToast());
    }
}
