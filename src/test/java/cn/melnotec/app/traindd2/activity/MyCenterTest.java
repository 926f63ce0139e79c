/*
 * Checks three personal-center list screens against the JSON that records() supplies: gifts, a
 * member's offline honours, and who lit a lamp. Each test logs in as ucode u7 and opens the screen
 * with an initValues Bundle that names whose data to show. It waits for the matching request and
 * checks its query, then renders the first data row of the list through the adapter. Rows are read
 * at index getHeaderViewsCount() because the pull-to-refresh view puts header rows ahead of the
 * data.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class MyCenterTest extends AppTestCase {

    @Override
    protected String records() {
        // The gift and lamp paths have their own replies. The honour screen has no path-keyed
        // reply, so its row comes from the "clubs" records, whose opttype "2" matches the offline
        // request checked below.
        return "{\"index.php?c=gifts&m=gifts_list\": [{\"giftid\": \"3\", \"number\": \"2\"}],"
                + " \"index.php?c=diandeng&m=dian_deng_list\": {\"memberList\": [{\"user_name\": \"小芳\", \"createtime\": \"2017-06-02\"}]},"
                + " \"clubs\": [{\"id\": \"21\", \"ucode\": \"u9\", \"opttype\": \"2\", \"name\": \"省优秀志愿者\","
                + " \"descript\": \"社区服务\", \"createtime\": \"2017-05-01\"}]}";
    }

    private static ListView list(android.app.Activity screen, int id) {
        // getRefreshableView unwraps the inner ListView, whose adapter includes the header and
        // footer rows.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    @Test
    public void myGiftsAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("hisUcode", "u7");
        MyCenterGiftsListActivity screen = open(MyCenterGiftsListActivity.class, initValues);

        assertEquals("u7", awaitRequest("index.php?c=gifts&m=gifts_list").query.get("ucode"));
        ListView gifts = list(screen, R.id.lv_listview);
        // Subtracting the header and footer rows from the adapter count leaves the data rows: here
        // one gift.
        assertEquals(1, gifts.getAdapter().getCount() - gifts.getHeaderViewsCount() - gifts.getFooterViewsCount());
        // The gift's "number" of "2" is shown as "x2".
        assertTrue(texts(gifts.getAdapter().getView(gifts.getHeaderViewsCount(), null, gifts)).contains("x2"));
    }

    @Test
    public void hisOfflineHonoursAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("hisUcode", "u9");
        initValues.putString("from", "hiscenter");
        MyCenterHonourOnOffLineActivity screen = open(MyCenterHonourOnOffLineActivity.class, initValues);

        // The one-slot array gives the anonymous Callable somewhere to write, since it can only
        // capture effectively final locals.
        final BackendServer.Request[] offline = new BackendServer.Request[1];
        await("the offline honours request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen can send several honour-list requests. Only one with opttype "2" is
                // the offline list, and the loop keeps the last such request it sees.
                for (BackendServer.Request r : server.requests()) {
                    if (r.path.endsWith("findClubsmemberhonoraryList.do") && "2".equals(r.query.get("opttype"))) {
                        offline[0] = r;
                    }
                }
                return offline[0] != null;
            }
        });
        // The short sleep and idle() let the reply reach the main looper and fill the list before
        // it is read.
        Thread.sleep(100);
        idle();
        BackendServer.Request sent = offline[0];
        assertEquals("u9", sent.query.get("ucode"));
        // With from set to "hiscenter" and hisUcode "u9", the title reads "TA荣誉" and the request
        // asks for u9's honours, not the logged-in u7's.
        assertEquals("TA荣誉", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView honours = list(screen, R.id.list_offline_honour);
        assertTrue(texts(honours.getAdapter().getView(honours.getHeaderViewsCount(), null, honours)).contains("省优秀志愿者"));
    }

    @Test
    public void whoLitMyLampIsListed() throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("ucode", "u7");
        MyDianDengListActivity screen = open(MyDianDengListActivity.class, initValues);

        BackendServer.Request sent = awaitRequest("index.php?c=diandeng&m=dian_deng_list");
        assertEquals("u7", sent.query.get("ucode"));
        // Along with the viewer's ucode, the lamp request fixes objtype at "46".
        assertEquals("46", sent.query.get("objtype"));
        assertEquals("我的点灯", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView users = list(screen, R.id.lv_listview);
        assertTrue(texts(users.getAdapter().getView(users.getHeaderViewsCount(), null, users)).contains("小芳"));
    }
}
