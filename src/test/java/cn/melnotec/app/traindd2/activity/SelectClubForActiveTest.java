/*
 * Tests the club picker used while publishing an activity. Opened with frompage 1, it asks for the
 * user's own clubs with userOwn 1. Tapping a row's select button broadcasts the club id and name
 * under a fixed action and finishes the screen. The second test opens it with a different club id
 * and shows the button label switching from 选择 to 已选择 once it is tapped.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 选能力团（发布活动时进入）：列出我的能力团，选一个就广播给发布页并关闭。 */
public class SelectClubForActiveTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs/findClubsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"3\", \"name\": \"棋社\","
                + " \"membernum\": \"12\", \"taskscore\": \"1500\", \"citynames\": \"杭州\", \"school_id\": \"9\"}]}}";
    }

    @Test
    public void myClubsAreListedAndTheChosenOneIsSentBack() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("frompage", "1");
        SelectClubForActiveActivity screen = open(SelectClubForActiveActivity.class, values);
        BackendServer.Request sent = awaitRequest("clubs/findClubsList.do");
        assertEquals("u7", sent.query.get("ucode"));
        // userOwn 1 restricts the list to clubs of the logged-in user, whose code u7 travels with
        // it.
        assertEquals("1", sent.query.get("userOwn"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_active_clubs_list)).getRefreshableView();
        // Header and footer views are subtracted, so the condition means exactly one club row,
        // matching the one record.
        await("my clubs", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("棋社"));

        row.findViewById(R.id.btn_select).performClick();
        Intent told = null;
        // Every broadcast the application has sent is scanned, and the last one carrying the
        // club-create action is the one kept.
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            if ("cn.melnotec.traindd.club.create".equals(b.getAction())) {
                told = b;
            }
        }
        assertEquals("3", told.getStringExtra("clubid"));
        assertEquals("棋社", told.getStringExtra("clubname"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theTappedClubShowsAsSelected() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        // Club id 5 is not the listed club 3, so the row must start with the unselected label.
        values.putString("clubid", "5");
        values.putString("frompage", "1");
        SelectClubForActiveActivity screen = open(SelectClubForActiveActivity.class, values);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_active_clubs_list)).getRefreshableView();
        await("my clubs", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("选择", ((Button) row.findViewById(R.id.btn_select)).getText().toString());

        row.findViewById(R.id.btn_select).performClick();
        // Passing the old row back as convertView rebinds it with the adapter's current selection,
        // which is how the changed label becomes visible to the test.
        row = list.getAdapter().getView(list.getHeaderViewsCount(), row, list);
        assertEquals("已选择", ((Button) row.findViewById(R.id.btn_select)).getText().toString());
    }
}
