/*
 * Tests the newer detail screen, ActionDetail3. One test loads the canned detail and signs up,
 * checking the decoded title, head count, place and time span, then the sign-up request. The other
 * starts an empty server so the detail request fails. It then opens the share popup and clicks its
 * second entry with no detail loaded.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** An activity's detail (ActionDetail3 with ActionDetailFragment), opened from the activities list, and signing up. */
public class ActionDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // The title is URL-encoded so the screen is expected to decode %20 into a space; the reply
        // has no address, and the address view is expected to show citynames.
        return "{\"index.php?c=acts&m=get_act\": {\"activityDetails\": {\"title\": \"Spring%20hike\", \"clubsid\": \"3\","
                + " \"citynames\": \"Hangzhou\", \"starttime\": \"2024-04-01 08:00:00\", \"endtime\": \"2024-04-02 18:00:00\","
                + " \"applynum\": \"5\", \"browse_num\": \"40\", \"iscreator\": \"0\", \"isapply\": \"0\", \"isover\": \"1\","
                + " \"ability_label\": \"\", \"ability_value\": \"\", \"testpaper_status\": \"0\", \"go_status\": \"0\","
                + " \"process\": \"\", \"practice_value\": \"\", \"review_num\": \"0\", \"descriptList\": []}},"
                + " \"index.php?c=acts&m=interest_acts_list\": {\"total\": \"0\", \"activityList\": []}}";
    }

    @Test
    public void theDetailShowsTheActivityAndTheUserSignsUp() throws Exception {
        login("7").setUcode("u7");
        // Only the school id is stored before opening; no nickname is set, and name is not checked
        // in the request below.
        new cn.melnotec.app.bll.StatusRecordBiz(app).setSchoolId("2");
        Bundle values = new Bundle();
        values.putString("activitieid", "11");
        ActionDetail3 screen = open(ActionDetail3.class, values);

        // Here activitieid is read from the post parameters, whereas the older screens' detail
        // request carries it in the query.
        assertEquals("11", awaitRequest("index.php?c=acts&m=get_act").params.get("activitieid"));
        assertEquals("Spring hike", ((TextView) screen.findViewById(R.id.tv_action_title)).getText().toString());
        assertEquals("已报名5人", ((TextView) screen.findViewById(R.id.tv_action_memeber)).getText().toString());
        assertEquals("Hangzhou", ((TextView) screen.findViewById(R.id.tv_action_address)).getText().toString());
        // Start and end time are joined with 至 into a single text.
        assertEquals("2024-04-01 08:00:00至2024-04-02 18:00:00",
                ((TextView) screen.findViewById(R.id.tv_action_start_stop)).getText().toString());
        assertEquals("我要报名", ((TextView) screen.findViewById(R.id.tv_button_right)).getText().toString());

        screen.findViewById(R.id.re_sign).performClick();
        BackendServer.Request r = awaitRequest("index.php?c=actsignup&m=add_act_signup");
        assertEquals("11", r.params.get("activitieid"));
        // clubsid 3 comes from the detail reply, so the sign-up depends on the detail having
        // loaded first.
        assertEquals("3", r.params.get("clubsid"));
        assertEquals("u7", r.params.get("ucode"));
        assertEquals("报名成功", latestToast());
        assertEquals(1, server.records("actsignup").size());
    }

    @Test
    public void sharingWaitsForTheDetail() throws Exception {
        // An empty reply map leaves the detail path unanswered, which must produce the failure
        // toast checked below.
        server.stop();
        server = BackendServer.start("{}");
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("activitieid", "11");
        ActionDetail3 screen = open(ActionDetail3.class, values);
        awaitRequest("index.php?c=acts&m=get_act");
        assertEquals("请求活动详情失败", latestToast());

        screen.findViewById(R.id.btn_game_share).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_pop);
        // The test has no assertion after this click, so it passes only if clicking the second
        // share entry does not throw while no detail is loaded.
        menu.getAdapter().getView(1, null, menu).findViewById(R.id.linear).performClick();
    }
}
