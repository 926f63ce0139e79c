/*
 * Opens the join screen for alliance 6, waits for the club list request with the user code, picks
 * the one seeded club from a popup list, and sends the application. Order matters: the club must
 * be picked before sending because the request carries its id, and an empty text is refused before
 * any request is made. A successful reply closes the screen with result code 4100 and a toast.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Applying to join an alliance (ApplyJoinUnionActivity, from the alliance's detail) on behalf of one's club. */
public class ApplyJoinUnionTest extends AppTestCase {

    @Override
    protected String records() {
        // The seeded club has taskscore 2500, which the picker row shows in thousands.
        return "{\"clubs/findClubsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"3\", \"name\": \"Chess\", \"membernum\": \"12\", \"taskscore\": \"2500\", \"identitys\": \"1\"}]}}";
    }

    @Test
    public void theClubPickedAppliesWithTheText() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("alliance_id", "6");
        ApplyJoinUnionActivity screen = open(ApplyJoinUnionActivity.class, values);
        assertEquals("u7", awaitRequest("clubs/findClubsList.do").params.get("ucode"));

        screen.findViewById(R.id.ll_select_club).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ListView lv = ((PullToRefreshListView) pop.findViewById(R.id.lv_clubs_list)).getRefreshableView();
        ListAdapter rows = lv.getAdapter();
        View row = rows.getView(0, null, lv);
        // 2500 shows as 2k分: 2500 / 1000 = 2.5, with the fraction dropped.
        assertTrue(texts(row).toString(), texts(row).contains("Chess") && texts(row).contains("2k分"));
        row.findViewById(R.id.btn_select).performClick();
        // Picking a club also closes the popup.
        assertTrue(!shadowOf(app).getLatestPopupWindow().isShowing());

        // an empty text is refused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入文字", latestToast());

        ((TextView) screen.findViewById(R.id.et_input)).setText("We play every week");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request r = awaitRequest("index.php?c=alliancemembers&m=add_alliance_join");
        assertEquals("6", r.params.get("alliance_id"));
        assertEquals("1", r.params.get("type"));
        // clubsid 3 is the picked club's id, while alliance_id 6 comes from the extras.
        assertEquals("3", r.params.get("clubsid"));
        assertEquals("We play every week", r.params.get("content"));
        await("the answer", () -> screen.isFinishing());
        assertEquals("发送成功！", latestToast());
        assertEquals(4100, shadowOf(screen).getResultCode());
    }
}
