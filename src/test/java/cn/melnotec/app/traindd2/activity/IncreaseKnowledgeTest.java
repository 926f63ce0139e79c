/*
 * Drives the 长知识 home screen three ways, each time opening it with a null extras bundle. The first
 * test waits for both ranking requests. It then checks that two canned daily rows make the first
 * two rank slots visible while the third stays invisible, and that an empty club total ranking
 * shows its no-data text. The other two tests tap the publish and answer buttons and check which
 * screen is started next.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.enums.CategoryGOEnum;

public class IncreaseKnowledgeTest extends AppTestCase {

    @Override
    protected String records() {
        // Two daily rows against three slots is what leaves ll_rank3 as the slot expected to be
        // INVISIBLE. The club list returns Total 0, so the total-ranking panel is expected to fall
        // back to its empty message.
        return "{\"rank/findTodayRankList.do\": {\"Total\": \"2\", \"Rows\": ["
                + "{\"nickname\": \"小明\", \"usicon\": \"\", \"urank\": \"1\", \"sunnum\": \"90\"},"
                + "{\"nickname\": \"小红\", \"usicon\": \"\", \"urank\": \"2\", \"sunnum\": \"80\"}]},"
                + " \"rank/findClubTodayRankList.do\": {\"Total\": \"0\", \"Rows\": []}}";
    }

    @Test
    public void showsTodaysTopAnswerersAndAnEmptyTotalRanking() throws Exception {
        // the home tab's 长知识 entry opens it without extras
        IncreaseKnowledgeActivity screen = open(IncreaseKnowledgeActivity.class, (android.os.Bundle) null);
        awaitRequest("rank/findTodayRankList.do");
        awaitRequest("rank/findClubTodayRankList.do");

        View today = screen.findViewById(R.id.todayRank);
        assertEquals(View.VISIBLE, today.findViewById(R.id.ll_rank1).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.ll_rank2).getVisibility());
        // The slot is expected to be INVISIBLE rather than GONE, so the empty third slot still
        // takes up its space in the row.
        assertEquals(View.INVISIBLE, today.findViewById(R.id.ll_rank3).getVisibility());
        TextView totalNoData = (TextView) screen.findViewById(R.id.totalRank).findViewById(R.id.tv_no_data);
        assertEquals("还没有总排行榜", totalNoData.getText().toString());
    }

    @Test
    public void publishingAQuestionWithoutLoginAsksToLogIn() throws Exception {
        IncreaseKnowledgeActivity screen = open(IncreaseKnowledgeActivity.class, (android.os.Bundle) null);
        // No login() call comes before this tap, so publishing is expected to divert to the
        // fast-login screen.
        screen.findViewById(R.id.iv_publish_question).performClick();

        assertEquals(LoginFastActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void answeringATestPaperGoesToTheTestPaperCategories() throws Exception {
        IncreaseKnowledgeActivity screen = open(IncreaseKnowledgeActivity.class, (android.os.Bundle) null);
        screen.findViewById(R.id.iv_answer_testpaper).performClick();
        // Answering goes through a confirmation dialog first, so the latest dialog's confirm
        // button must be pressed before any screen starts.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_exit_confirm).performClick();

        Intent next = nextStarted(screen);
        assertEquals(IKCategoryActivity.class.getName(), next.getComponent().getClassName());
        // The category screen is told its purpose through the int categorygoenum inside
        // initValues, here the value of ANSWER_PAPER.
        assertEquals(CategoryGOEnum.ANSWER_PAPER.getVal(), next.getBundleExtra("initValues").getInt("categorygoenum"));
    }
}
