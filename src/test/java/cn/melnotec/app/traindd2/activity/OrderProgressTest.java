/*
 * Checks the order progress screen, which is opened with a coupon id, contact names, phones and a
 * nickname. It asks for the progress with couponid and the login's ucode, fills the finished and
 * unfinished counters, and lists one row per stage. A stage's remind button sends an audit
 * request, shows a toast and causes a second progress load.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class OrderProgressTest extends AppTestCase {

    @Override
    protected String records() {
        // signedNum and signToDo feed the two counters. The single stage, with contentType 3 and
        // isSend 0, is expected to render as stage 1, text, awaiting review.
        return "{\"index.php?c=order&m=get_order_progress\": {\"proid\": \"88\", \"signedNum\": \"2\", \"signToDo\": \"1\","
                + " \"conList\": [{\"progress\": \"1\", \"doneNum\": \"2\", \"todoNum\": \"1\", \"COUPONS_ID\": \"61\","
                + " \"contentType\": \"3\", \"isSend\": \"0\", \"CONTENT\": \"写心得\"}]},"
                + " \"index.php?c=order&m=get_order_audit\": {\"ok\": \"1\"}}";
    }

    @Test
    public void theProgressOfAnOrderIsShownAndAReviewIsAskedFor() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("id", "61");
        b.putStringArray("name", new String[] {"王经理"});
        b.putStringArray("phones", new String[] {"13800000000"});
        b.putString("nickname", "商家");
        Order_progress screen = open(Order_progress.class, b);
        // The ucode comes from the login set up before opening, so setUcode has to run before the
        // screen starts.
        BackendServer.Request asked = awaitRequest("index.php?c=order&m=get_order_progress");
        assertEquals("61", asked.query.get("couponid"));
        assertEquals("u7", asked.query.get("ucode"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_daka).getVisibility());
        assertEquals("2", ((TextView) screen.findViewById(R.id.TextView_daka_haveFinish)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.TextView_daka_noFinish)).getText().toString());

        ListView list = (ListView) screen.findViewById(R.id.NoScrollListView);
        View row = list.getAdapter().getView(0, null, list);
        List<String> shown = texts(row);
        assertTrue(shown.toString(), shown.contains("第1环节:文字"));
        assertTrue(shown.toString(), shown.contains("待审核"));

        // The remind request takes proid from the progress response, so it can only be built after
        // the first load has arrived.
        row.findViewById(R.id.button_remind).performClick();
        BackendServer.Request remind = awaitRequest("index.php?c=order&m=get_order_audit");
        assertEquals("88", remind.query.get("proid"));
        assertEquals("61", remind.query.get("couponid"));
        assertEquals("提醒成功", latestToast());
        // Counts progress requests by their m query value. Exactly two means one reload followed
        // the reminder, on top of the first load.
        await("the progress reloaded", () -> {
            int n = 0;
            for (BackendServer.Request r : server.requests()) {
                n += "get_order_progress".equals(r.query.get("m")) ? 1 : 0;
            }
            return n == 2;
        });
    }
}
