/*
 * Exercises the special-topic list of stages and tests. Opening it loads pking_guanka_list.
 * Tapping a stage paper registers the challenge, loads the paper's questions and opens the answer
 * screen with them; an ended stage only shows a toast. The recorded list holds one stage paper and
 * one plain test paper, and one question row answers whichever paper is fetched.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 关卡专题（首页推荐位进入）：列出各关卡/测试，点未答过的关卡先登记挑战，再取题进入答题。 */
public class GuanQiaSpecialTopicTest extends AppTestCase {

    /**
     * The rule must be public for JUnit. It gives records() the running test's name, so renaming
     * the ended-stage test away from the anEnded prefix would quietly make its stage open again.
     */
    @Rule
    public TestName test = new TestName();

    @Override
    protected String records() {
        // the stage has ended in the ended-stage test
        String isover = test.getMethodName().startsWith("anEnded") ? "1" : "0";
        // Paper 11 carries tournament_pd, so it is shown and handled as a stage. Paper 12 has no
        // tournament_pd, has STATUS false and has ISTOP 1.
        return "{\"index.php?c=tournament&m=pking_guanka_list\": {\"total\": \"2\", \"exampaperList\": ["
                + "{\"ID\": \"11\", \"NAME\": \"职场第一关\", \"TYPE\": \"1\", \"STATUS\": true, \"isanswer\": \"0\","
                + " \"CACCODE\": \"108301\", \"tournament_pd\": {\"guankaname\": \"销售闯关一\", \"tournament_id\": \"5\","
                + " \"guanka_id\": \"31\", \"taskid\": \"6\", \"guanka\": \"1\", \"rewardamount\": \"20\", \"isover\": \"" + isover + "\"}},"
                + "{\"ID\": \"12\", \"NAME\": \"性格测一测\", \"TYPE\": \"2\", \"STATUS\": false, \"ISTOP\": \"1\", \"isanswer\": \"0\"}]},"
                + " \"iktest/findTestQuestionsList.do\": {\"Rows\": [{\"id\": \"70\", \"title\": \"客户说太贵怎么办\","
                + " \"answerlst\": [{\"properties\": {\"id\": \"701\", \"content\": \"讲价值\", \"istrue\": \"1\"}}]}]}}";
    }

    @Test
    public void theStagesAreListedAndAStageIsChallenged() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("guankaids", "9");
        values.putString("frompage", "1");
        values.putString("title", "销售专题");
        GuanQiaSpecialTopicActivity screen = open(GuanQiaSpecialTopicActivity.class, values);
        awaitRequest("index.php?c=tournament&m=pking_guanka_list");
        assertTrue(texts(screen.findViewById(R.id.tv_title)).contains("销售专题"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_listview)).getRefreshableView();
        // Paper rows come after any list headers, so counts and positions are offset by
        // getHeaderViewsCount(). Two recorded papers give the header count plus two.
        await("the stages", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
        View stage = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        View test = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        // 有关卡信息的显示关卡名，否则显示试卷名；置顶的带标记
        assertTrue(texts(stage).contains("销售闯关一"));
        assertTrue(texts(test).contains("性格测一测"));
        // Only the paper with ISTOP 1 shows the top marker.
        assertEquals(View.GONE, stage.findViewById(R.id.tv_top_show).getVisibility());
        assertEquals(View.VISIBLE, test.findViewById(R.id.tv_top_show).getVisibility());

        stage.findViewById(R.id.ll_item).performClick();
        // The challenge request comes before the questions request. It carries guanka_id from
        // tournament_pd and categoryccode from the paper's CACCODE.
        BackendServer.Request challenge = awaitRequest("clubs/addClubstaskchall.do");
        assertEquals("u7", challenge.params.get("ucode"));
        assertEquals("31", challenge.params.get("guanka_id"));
        assertEquals("108301", challenge.params.get("categoryccode"));
        // Questions are fetched by the paper's ID, here 11, not by the guanka id.
        assertEquals("11", awaitRequest("iktest/findTestQuestionsList.do").params.get("paperid"));
        Intent next = nextStarted(screen);
        assertEquals(AnswerDetailActivity.class.getName(), next.getComponent().getClassName());
        Bundle answer = next.getBundleExtra("initValues");
        // nameitem takes the stage name rather than the paper NAME, and guankaid is
        // tournament_pd's guanka_id.
        assertEquals("销售闯关一", answer.getString("nameitem"));
        assertEquals("31", answer.getString("guankaid"));
        // One recorded question row gives an answer list of size one.
        assertEquals(1, ((java.util.List<?>) answer.getSerializable("answerList")).size());
    }

    @Test
    public void anEndedStageLeavesTheTestTappedNextOpen() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("guankaids", "9");
        values.putString("frompage", "1");
        GuanQiaSpecialTopicActivity screen = open(GuanQiaSpecialTopicActivity.class, values);
        awaitRequest("index.php?c=tournament&m=pking_guanka_list");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_listview)).getRefreshableView();
        await("the stages", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ll_item).performClick();
        // The stage counts as ended because records() set isover to 1 for this test only.
        assertEquals("关卡已结束", latestToast());
        // the test has no stage, so the ended stage tapped before must not stop it
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.ll_item).performClick();
        // Paper 12's ID is sent, which shows the second tap goes on to fetch questions as usual.
        assertEquals("12", awaitRequest("iktest/findTestQuestionsList.do").params.get("paperid"));
    }
}
