/*
 * Opens the expert question list with a search keyword. It checks that asks_list carries the
 * keyword, that the keyword shows on screen and that the record's question is listed. The second
 * test logs in with user type 1, taps the add button and returns RESULT_OK for the started screen.
 * It expects a second asks_list request asking for page 1.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 高手问答（搜索进来带关键词）：匹配的问题列表。 */
public class GaoShouAskAnswerListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=questions&m=asks_list\": {\"total\": \"21\", \"list\": [{\"questionid\": \"15\","
                + " \"title\": \"面试怎么穿\", \"content\": \"第一次面试\", \"answerNum\": \"3\", \"attentionNum\": \"7\"}]}}";
    }

    @Test
    public void theQuestionsMatchingTheKeywordAreListed() throws Exception {
        Bundle values = new Bundle();
        values.putString("keyword", "面试");
        GaoShouAskAnswerListActivity screen = open(GaoShouAskAnswerListActivity.class, values);
        assertEquals("面试", awaitRequest("index.php?c=questions&m=asks_list").params.get("keyword"));
        // The keyword appearing anywhere in the window is enough here; the row check below is what
        // ties it to the reply.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("面试"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_old_driver_answer_list)).getRefreshableView();
        await("the questions", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        String row = texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString();
        assertTrue(row, row.contains("面试怎么穿"));
    }

    @Test
    public void aPostedQuestionReloadsTheFirstPage() throws Exception {
        login("7").setUserType("1");
        // An empty bundle opens the list with no keyword.
        GaoShouAskAnswerListActivity screen = open(GaoShouAskAnswerListActivity.class, new Bundle());
        awaitRequest("index.php?c=questions&m=asks_list");
        screen.findViewById(R.id.button_add).performClick();
        // receiveResult hands RESULT_OK back for the intent the add button started, and that
        // result is what brings on the reload.
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_OK, new Intent());
        // Exactly two requests means the first load plus the reload. Any other request would shift
        // the index read below.
        await("the reload", () -> server.requests().size() == 2);
        // currentPage 1 shows the reload restarts from the first page, not the next one.
        assertEquals("1", server.requests().get(1).params.get("currentPage"));
    }
}
