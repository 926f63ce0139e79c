/*
 * Opens the lighting list with type "46" and id "u9" and checks that they are sent as objtype and
 * ucode. Checks the "企业点灯" title, then waits for the one seeded lighter to appear after the list's
 * header views.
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
import standin.BackendServer;

/** 企业点灯 / 同学膜拜：给一个同学点过灯的人。 */
public class EnterpriseLightingTest extends AppTestCase {

    @Override
    protected String records() {
        // The reply puts its rows under memberList, not Rows.
        return "{\"index.php?c=diandeng&m=mobai_list\": {\"memberList\": [{\"ID\": \"1\", \"user_name\": \"星海科技HR\","
                + " \"createtime\": \"2016-05-01\", \"OBJTYPE\": \"46\", \"ucode\": \"u2\"}]}}";
    }

    @Test
    public void whoLitAClassmatesLampIsListed() throws Exception {
        Bundle values = new Bundle();
        values.putString("type", "46");
        values.putString("id", "u9");
        Enterprise_lighting screen = open(Enterprise_lighting.class, values);
        BackendServer.Request sent = awaitRequest("index.php?c=diandeng&m=mobai_list");
        // The bundle's id is sent as ucode, and its type as objtype.
        assertEquals("u9", sent.query.get("ucode"));
        assertEquals("46", sent.query.get("objtype"));
        // With type "46" the screen shows the title "企业点灯".
        assertTrue(texts(screen.getWindow().getDecorView()).contains("企业点灯"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.Enterprise_lighting_listView)).getRefreshableView();
        // A count equal to the header count means no data rows yet. Waiting for more guarantees
        // that a data row exists at index getHeaderViewsCount().
        await("the lighters", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("星海科技HR"));
    }
}
