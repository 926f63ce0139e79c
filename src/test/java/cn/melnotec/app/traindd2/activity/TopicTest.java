/*
 * Follows the path from the main screen's home tab to the topic list and then to a topic's detail,
 * checking each hop by the Intent it starts. TopicActivity is opened with the very Intent the home
 * tab produced, so whatever extras the tab sets reach the list screen. The list then loads the two
 * seeded subjects, and a click on the second row opens its detail.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MainFragmentHome;

/** The home tab's 话题: the topic list page lists the topics, and a row opens its detail. */
public class TopicTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"grow/findGrowChildStageSubjectList.do\": {\"Total\": \"2\", \"Rows\": [{\"id\": \"21\", \"title\": \"怎样坚持练字\"},"
                + " {\"id\": \"22\", \"title\": \"社团怎么招新\"}]}}";
    }

    @Test
    public void homeTopicListsTheTopicsAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        MainActivity main = open(MainActivity.class, (Bundle) null);
        // The home tab is looked up by its fragment tag MainFragmentHome.canonicalName, and its
        // view must already exist, so the fragment is created by the time open returns.
        main.getSupportFragmentManager().findFragmentByTag(MainFragmentHome.canonicalName).getView()
                .findViewById(R.id.ll_main_topic).performClick();
        Intent topic = nextStarted(main);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        TopicActivity screen = open(TopicActivity.class, topic);

        awaitRequest("grow/findGrowChildStageSubjectList.do");
        assertEquals("话题", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_topic_list)).getRefreshableView();
        // Exactly two adapter items means this list has no header or footer views, so adapter
        // position 1 is the second seeded row.
        await("the topics", () -> list.getAdapter().getCount() == 2
                && texts(list.getAdapter().getView(1, null, list)).contains("社团怎么招新"));

        // Clicking position 1 opens the second record, so the detail receives raidersid 22, the id
        // of 社团怎么招新.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = nextStarted(screen);
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("22", next.getBundleExtra("initValues").getString("raidersid"));
    }
}
