/*
 * Covers two knowledge-quiz lists. The question library opened with frompage 5 loads the questions
 * and shows the first one numbered, along with its author. The test-paper list opened for a
 * category requests papers by child code and shows the category name. Tapping the first paper
 * starts the answer screen with the paper's id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 长知识的题库（首页"看题库"）和某分类下的试卷（选分类后进来）。 */
public class IKListsTest extends AppTestCase {

    @Override
    protected String records() {
        // One record answers each list, so each test reads only its own path.
        return "{\"iktest/findTestQuestionsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"9\", \"title\": \"一加一等于几\","
                + " \"nickname\": \"小明\", \"createtime\": \"2016-05-01\"}]},"
                + " \"iktest/findTestPapersList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"12\", \"name\": \"加法小测\", \"isdel\": \"0\"}]}}";
    }

    @Test
    public void theQuestionLibraryListsTheQuestions() throws Exception {
        Bundle values = new Bundle();
        values.putInt("frompage", 5);
        IKQuestionLibraryActivity screen = open(IKQuestionLibraryActivity.class, values);
        awaitRequest("iktest/findTestQuestionsList.do");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_question_library)).getRefreshableView();
        await("the questions", () -> list.getAdapter().getCount() > 0);
        String shown = texts(list.getAdapter().getView(0, null, list)).toString();
        // Questions are numbered from 1 with the "、" separator, so the first shows as "1、"
        // followed by its title.
        assertTrue(shown, shown.contains("1、一加一等于几"));
        assertTrue(shown, shown.contains("小明"));
    }

    @Test
    public void aCategorysTestPapersAreListedAndOneStartsAnswering() throws Exception {
        Bundle values = new Bundle();
        values.putInt("frompage", 1);
        // capcode and caccode are the parent and child category codes, and cname is the name shown
        // on the screen.
        values.putString("capcode", "100");
        values.putString("caccode", "101");
        values.putString("cname", "加法");
        IKTestPaperActivity screen = open(IKTestPaperActivity.class, values);
        // Papers are filtered by the child code, which is sent as the "caccode" query parameter.
        assertEquals("101", awaitRequest("iktest/findTestPapersList.do").query.get("caccode"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("加法"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_testpaper_list)).getRefreshableView();
        await("the papers", () -> list.getAdapter().getCount() > 0);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("加法小测"));

        // The click targets adapter position 0 with no view, which is enough for the item listener
        // to read the row's data.
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(StartAnswerActivity.class.getName(), next.getComponent().getClassName());
        // The paper's id "12" is passed as "testid".
        assertEquals("12", next.getBundleExtra("initValues").getString("testid"));
    }
}
