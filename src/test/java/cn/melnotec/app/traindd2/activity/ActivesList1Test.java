/*
 * Opens the list of activities that use one reward and checks that the reward id is sent and the
 * passed title is shown. It waits for the single row, taps it, and checks that the activity detail
 * is started for a result with the activity id.
 */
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

/** The activities that use a reward (from the reward's detail): listed, and one opens its detail. */
public class ActivesList1Test extends AppTestCase {

    @Override
    protected String records() {
        // The title is percent-encoded and expected decoded. There is only one varList entry, so
        // the list waits for one data row.
        return "{\"index.php?c=tickets&m=act_tickets_list\": {\"Total\": \"1\", \"varList\": [{\"id\": \"11\","
                + " \"title\": \"Spring%20hike\", \"starttime\": \"2024-04-01 08:00:00\", \"endtime\": \"2024-04-02 18:00:00\","
                + " \"clubsid\": \"3\", \"activty_status\": \"2\", \"applynum\": \"5\"}]}}";
    }

    @Test
    public void theActivitiesUsingTheRewardAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("title", "使用此企业实践奖的活动");
        values.putString("couponsid", "12");
        ActivesListActivity1 screen = open(ActivesListActivity1.class, values);
        // The couponsid from the start bundle goes out as a query parameter.
        assertEquals("12", awaitRequest("index.php?c=tickets&m=act_tickets_list").query.get("couponsid"));
        // The title bar shows the title passed in the start bundle unchanged.
        assertEquals("使用此企业实践奖的活动", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_all_actives)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // Rows arrive asynchronously. Header and footer views are subtracted so that only data
        // rows count.
        await("the activities", () -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(first, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("Spring hike"));

        row.findViewById(R.id.ll_active_list_item).performClick();
        // The detail is started for a result, so it is taken from that queue rather than from the
        // plain started queue. The row's id becomes activitieid.
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ActionDetail3.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getBundleExtra("initValues").getString("activitieid"));
    }
}
