/*
 * Opens a course's hotspot list with a course id and title. It checks that the list request
 * carries the course id, and that the first data row shows the hotspot's content.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 一门课的全部热点：热点列表。 */
public class HotListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"acts/findActHotspotList.do\": {\"Total\": \"1\", \"Rows\": [{\"content\": \"第一节课开讲啦\","
                + " \"createtime\": \"2016-05-01 10:00:00\", \"sicon\": \"\", \"icon\": \"\"}]}}";
    }

    @Test
    public void theCoursesHotspotsAreListed() throws Exception {
        Bundle values = new Bundle();
        values.putString("courseid", "17");
        values.putString("title", "绘画课");
        HotListActivity screen = open(HotListActivity.class, values);
        // The "courseid" extra is sent unchanged as a query parameter.
        assertEquals("17", awaitRequest("acts/findActHotspotList.do").query.get("courseid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_hot_list)).getRefreshableView();
        // The adapter's count includes header views, so data has arrived only when the count
        // exceeds the header count. With one header and one row that is 2 > 1.
        await("the hotspots", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // Position getHeaderViewsCount() is the first data row, because headers come first in the
        // adapter.
        String row = texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString();
        assertTrue(row, row.contains("第一节课开讲啦"));
    }
}
