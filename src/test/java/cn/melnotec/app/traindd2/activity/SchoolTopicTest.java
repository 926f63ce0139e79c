/*
 * Drives the school topics screen for one school. It opens with id 12 and a name, checks that
 * findTheme.do carries school_id 12, and checks that the title shows the name. It then waits for
 * the single canned topic row and clicks it, expecting AbilityCommunity_detail with theme_id 31.
 * Last, the publish button must start AbilityCommunity_add with the same school_id. The topic's id
 * and title come from records(), and the id given at open must reach both the request and the
 * publish intent.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 本校话题：一所学校的同学发的话题，点一个进话题详情，“发布话题”带上学校。 */
public class SchoolTopicTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"theme/findTheme.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"31\", \"title\": \"社团招新\","
                + " \"content\": \"周五晚上见\", \"nickname\": \"小林\", \"post_num\": \"4\", \"type\": \"1\", \"tlist\": []}]}}";
    }

    @Test
    public void theSchoolsTopicsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "12");
        values.putString("name", "浙江大学");
        SchoolTopicActivity screen = open(SchoolTopicActivity.class, values);
        BackendServer.Request asked = awaitRequest("theme/findTheme.do");
        assertEquals("12", asked.params.get("school_id"));
        assertEquals("浙江大学", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_topic_list)).getRefreshableView();
        // Header rows come before the data rows in the adapter, so the one topic sits at index
        // first and the count must reach first + 1.
        int first = list.getHeaderViewsCount();
        await("the topics", () -> list.getAdapter().getCount() == first + 1);
        View row = list.getAdapter().getView(first, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("社团招新"));

        row.findViewById(R.id.ll_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(AbilityCommunity_detail.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getBundleExtra("initValues").getString("theme_id"));

        // Advancing the main looper by one second lets any delayed main-thread work from the row
        // click run before the publish button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_publish_topic).performClick();
        Intent publish = nextStarted(screen);
        assertEquals(AbilityCommunity_add.class.getName(), publish.getComponent().getClassName());
        assertEquals("12", publish.getBundleExtra("initValues").getString("school_id"));
    }
}
