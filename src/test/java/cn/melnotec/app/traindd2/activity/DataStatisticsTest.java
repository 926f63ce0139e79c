/*
 * Opens the statistics screen for an object id and checks the counts and the per-stage upload
 * rows. The id extra goes out as objid, and the three totals must appear somewhere in the window.
 * The single stage row is expected to show guanka_id 1 as its stage title and type 2 as a video
 * label.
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

/** 实践的数据统计：报名、认证、未认证人数和各环节的上传情况。 */
public class DataStatisticsTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=stats&m=get_data_statistics\": {\"applyNum\": \"12\", \"auditNum\": \"8\", \"NoAuditNum\": \"4\","
                + " \"uploadNumList\": [{\"guanka_id\": \"1\", \"uploadNum\": \"6\", \"NoUploadNum\": \"2\", \"type\": \"2\"}]}}";
    }

    @Test
    public void theCountsAndTheStagesAreShown() throws Exception {
        Bundle values = new Bundle();
        values.putString("id", "31");
        Data_statistics screen = open(Data_statistics.class, values);
        assertEquals("31", awaitRequest("index.php?c=stats&m=get_data_statistics").query.get("objid"));
        String shown = texts(screen.getWindow().getDecorView()).toString();
        // The totals 12, 8 and 4 are searched in all of the window text, not in their specific
        // fields.
        assertTrue(shown, shown.contains("12") && shown.contains("8") && shown.contains("4"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.PullToRefreshListView)).getRefreshableView();
        String row = texts(list.getAdapter().getView(0, null, list)).toString();
        assertTrue(row, row.contains("第1环节") && row.contains("视频"));
    }
}
