/*
 * Reports another member's honour from the report screen. The Honors object, passed in as the
 * Serializable "shuju", supplies the nickname shown, the object id and the reported user. Tapping
 * upload with no box checked only shows a toast. With box_1 checked, the report request goes out,
 * and once the success toast appears the screen closes.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 举报一条荣誉。 */
public class MyHonorReportTest extends AppTestCase {

    @Test
    public void anHonourIsReportedWithTheChosenReason() throws Exception {
        login("7").setUcode("u7");
        Honors honor = new Honors();
        honor.setHonoryid("5");
        honor.setCucode("u9");
        honor.setNickName("小红");
        honor.setCreatetime("2016-05-01 09:00:00");
        Bundle values = new Bundle();
        values.putSerializable("shuju", honor);
        MyHonor_Report screen = open(MyHonor_Report.class, values);
        assertEquals("小红", ((TextView) screen.findViewById(R.id.AbilityCommunity_Report_nickname)).getText().toString());

        screen.findViewById(R.id.AbilityCommunity_Report_upload).performClick();
        // Without a checked reason, upload only shows this toast.
        assertEquals("请选择举报的内容", latestToast());

        ((CheckBox) screen.findViewById(R.id.box_1)).setChecked(true);
        screen.findViewById(R.id.AbilityCommunity_Report_upload).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=report&m=add_honor_report");
        // Checking box_1 gives content "1".
        assertEquals("1", sent.query.get("content"));
        assertEquals("5", sent.query.get("objid"));
        // objid comes from the honour's honoryid and reporteduserid from its cucode, not from the
        // logged-in user.
        assertEquals("u9", sent.query.get("reporteduserid"));
        // The success toast appears only after the reply is handled, so it is polled before the
        // finishing check.
        await("the report answered", () -> "举报成功".equals(latestToast()));
        assertTrue(screen.isFinishing());
    }
}
