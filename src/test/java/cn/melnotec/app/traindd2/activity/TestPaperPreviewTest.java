/*
 * Opens the preview of paper 88 and checks the id reaches the question request. It then waits for
 * a data row and checks that the first question shows its title and both answer texts.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 试卷预览（出题建任务时进入）：列出这张试卷的题目和选项。 */
public class TestPaperPreviewTest extends AppTestCase {

    @Override
    protected String records() {
        // One question with two answers, one marked istrue 1 and the other 0.
        return "{\"iktest/findTestQuestionsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"301\", \"title\": \"一加一等于几\","
                + " \"nickname\": \"小明\", \"answerlst\": [{\"properties\": {\"id\": \"1\", \"content\": \"二\", \"istrue\": \"1\"}},"
                + " {\"properties\": {\"id\": \"2\", \"content\": \"三\", \"istrue\": \"0\"}}]}]}}";
    }

    @Test
    public void thePapersQuestionsAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("testId", "88");
        b.putString("testName", "算术小测");
        TestPaperPreviewActivity screen = open(TestPaperPreviewActivity.class, b);
        // testId goes out as the paperid query.
        assertEquals("88", awaitRequest("iktest/findTestQuestionsList.do").query.get("paperid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_common_list)).getRefreshableView();
        // Waits until the adapter holds more than its header and footer rows, that is at least one
        // question.
        await("the questions", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        List<String> row = texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        assertTrue(row.toString(), row.contains("一加一等于几"));
        // Both answers are shown, whatever their istrue value.
        assertTrue(row.toString(), row.contains("二") && row.contains("三"));
    }
}
