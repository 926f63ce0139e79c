/*
 * Checks the same-age circle list opened from my growth. The screen asks for the topics of a child
 * stage and sex, lists them, and opens TopicDetailActivity for a tapped topic. The reply holds one
 * topic with id 51 and 128 browses.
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
import standin.BackendServer;

/** 同龄圈（我的成长进入）：列出同阶段孩子的话题，点一个进话题详情。 */
public class SunBabyListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"grow/findGrowChildStageSubjectList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"51\", \"reviews\": \"4\","
                + " \"browses\": \"128\", \"zans\": \"9\", \"icon\": \"\", \"sicon\": \"\"}]}}";
    }

    @Test
    public void theSameAgeTopicsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("child_stage_id", "3");
        values.putString("sex", "1");
        values.putString("birthday", "2014-05-01");
        SunBabyListActivity screen = open(SunBabyListActivity.class, values);
        BackendServer.Request sent = awaitRequest("grow/findGrowChildStageSubjectList.do");
        assertEquals("3", sent.query.get("child_stage_id"));
        // The birthday from the opening values is not checked in the request; only stage and sex
        // are.
        assertEquals("1", sent.query.get("sex"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_guest_list)).getRefreshableView();
        await("the topics", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The row is recognised by its browses count, 128.
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("128"));

        // The click is made at position 0 with no view, and the started Intent carries the topic
        // id 51 as raidersid.
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("51", next.getBundleExtra("initValues").getString("raidersid"));
    }
}
