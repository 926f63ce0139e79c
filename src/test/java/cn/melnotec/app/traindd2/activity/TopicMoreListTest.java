/*
 * Opens the more-topics screen with no extras and checks that the one row served for
 * raiders/findSearchRaidersList.do reaches the list.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 更多话题：列出全部话题（攻略）。 */
public class TopicMoreListTest extends AppTestCase {

    /**
     * Records are keyed by request path; the search request is answered with one row in Rows.
     */
    @Override
    protected String records() {
        return "{\"raiders/findSearchRaidersList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"17\", \"title\": \"怎样坚持练字\","
                + " \"content\": \"每天十分钟\", \"nickname\": \"小明\", \"zans\": \"0\", \"cais\": \"0\", \"reviews\": \"0\", \"browses\": \"0\"}]}}";
    }

    @Test
    public void theTopicsAreListed() throws Exception {
        login("7").setUcode("u7");
        TopicMoreListActivity screen = open(TopicMoreListActivity.class, (android.os.Bundle) null);
        awaitRequest("raiders/findSearchRaidersList.do");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_topic_list)).getRefreshableView();
        // The pull-to-refresh list adds header and footer views, so the wait ends only when a real
        // row exists; the row read is the first one after the headers.
        await("the topics", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        List<String> row = texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        assertTrue(row.toString(), row.contains("怎样坚持练字"));
    }
}
