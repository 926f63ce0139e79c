package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 问答 (from my growth): the questions are listed and one opens its detail. */
public class AnwserListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"questions/findQuestionsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"6\", \"title\": \"When to start piano?\","
                + " \"content\": \"My son is four\", \"createtime\": \"2024-04-01 08:00:00\", \"answers\": \"2\", \"browses\": \"10\","
                + " \"nickname\": \"Lin\", \"iscaina\": \"0\", \"icon\": \"\", \"sicon\": \"\"}]}}";
    }

    @Test
    public void theQuestionsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putInt("frompage", 3);
        values.putString("child_stage_id", "2");
        AnwserListActivity screen = open(AnwserListActivity.class, values);
        awaitRequest("questions/findQuestionsList.do");
        assertEquals("问答", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_course_and_activitys_list)).getRefreshableView();
        await("the questions", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        int row = list.getHeaderViewsCount();
        View v = list.getAdapter().getView(row, null, list);
        assertTrue(texts(v).toString(), texts(v).contains("When to start piano?"));

        list.performItemClick(v, row, row);
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getBundleExtra("initValues").getString("questionid"));
    }
}
