/*
 * Lists u7's orders from the tixis_list reply and follows one into its workbench. The request
 * fields are read from params rather than query, and the row text is built from several reply
 * fields. A one-second idle before the tap gets past the screens' click throttle, so the tap
 * starts GongZuoTaiActivity.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class MyDingDanTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=tixi&m=tixis_list\": {\"Total\": \"1\", \"couponsOrderList\": [{\"couponsid\": \"31\","
                + " \"name\": \"家教辅导\", \"amount\": \"50\", \"wage_unit\": \"小时\", \"categoryname\": \"教育\", \"createtype\": \"2\"}]}}";
    }

    @Test
    public void myOrdersAreListedAndOneOpensItsWorkbench() throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("hisUcode", "u7");
        MyCenterDingDanListActivity screen = open(MyCenterDingDanListActivity.class, initValues);
        BackendServer.Request sent = awaitRequest("index.php?c=tixi&m=tixis_list");
        assertEquals("u7", sent.params.get("ucode"));
        // ucode and choosetype "1" are carried in params here, unlike the query-based requests in
        // the other screens.
        assertEquals("1", sent.params.get("choosetype"));

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_listview)).getRefreshableView();
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("家教辅导"));
        // amount "50" and wage_unit "小时" are joined into "50元/小时".
        assertTrue(texts(row).contains("50元/小时"));
        // createtype "2" is shown as "学生创业".
        assertTrue(texts(row).contains("学生创业"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.tv_zngzt).performClick();
        Intent next = nextStarted(screen);
        assertEquals(GongZuoTaiActivity.class.getName(), next.getComponent().getClassName());
        // The workbench gets the couponsid "31" inside the "initValues" bundle extra.
        assertEquals("31", next.getBundleExtra("initValues").getString("couponsid"));
    }
}
