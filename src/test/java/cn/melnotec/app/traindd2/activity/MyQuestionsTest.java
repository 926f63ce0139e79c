package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.DriverAnswer_entity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class MyQuestionsTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=questions&m=asks_list\": {\"total\": \"1\", \"list\": [{\"questionid\": \"42\","
                + " \"title\": \"怎样准备面试\", \"content\": \"第一次找实习\", \"createtime\": \"2017-06-02 10:00:00\","
                + " \"answerNum\": \"3\", \"attentionNum\": \"5\"}]}}";
    }

    @Test
    public void myQuestionsAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        MyCenterQuestionsListMyPublishActivity screen = open(MyCenterQuestionsListMyPublishActivity.class, new Bundle());
        BackendServer.Request sent = awaitRequest("index.php?c=questions&m=asks_list");
        assertEquals("u7", sent.query.get("ucode"));
        assertEquals("1", sent.query.get("type"));

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_listView)).getRefreshableView();
        // The adapter count includes the pull-to-refresh header and footer views, so both are
        // subtracted. The wait polls until the answer has been parsed into exactly one data row.
        await("my question listed", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // Position getHeaderViewsCount() is the first data row. Passing a null convertView makes
        // the adapter build a fresh row view that can be searched for text.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("怎样准备面试"));
        // The answer-count line is built from the record's answerNum "3".
        assertTrue(texts(row).contains("3人参与回答"));

        row.performClick();
        Intent next = nextStarted(screen);
        assertEquals(problem_detail.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the whole entity under "initValues"/"data", and its
        // questionid must be the record's "42".
        assertEquals("42", ((DriverAnswer_entity) next.getBundleExtra("initValues").getSerializable("data")).getQuestionid());
    }
}
