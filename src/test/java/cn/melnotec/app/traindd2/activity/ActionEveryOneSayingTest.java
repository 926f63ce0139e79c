/*
 * Drives the screen that lists what members said about an activity, from start to end. It opens
 * with an activity id and a club id, then checks the detail request and the one saying that is
 * listed. Next it taps publish and feeds a built publish result back to the screen. Last it checks
 * the add request and the success toast. records() gives the reply to the detail request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.ActionItemEntity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 大家在说 (from an activity's detail): what members said about the activity, and saying something. */
public class ActionEveryOneSayingTest extends AppTestCase {

    @Override
    protected String records() {
        // The writing values are percent-encoded, so "Great%20hike" is expected on screen as
        // "Great hike". The reply has two entries that differ in type, but the test expects only
        // one row in the list, and that row is the type "2" entry.
        return "{\"index.php?c=acts&m=get_act\": {\"activityDetails\": {\"iscreator\": \"0\", \"descriptList\": ["
                + "{\"type\": \"2\", \"writing\": \"Great%20hike\", \"nickname\": \"Lin\", \"createtime\": \"2024-04-01\","
                + " \"descript_id\": \"4\", \"desc_icon\": [], \"desc_sicon\": [], \"video\": \"\"},"
                + "{\"type\": \"1\", \"writing\": \"Route%20plan\", \"nickname\": \"Org\", \"createtime\": \"2024-03-01\","
                + " \"descript_id\": \"3\", \"desc_icon\": [], \"desc_sicon\": [], \"video\": \"\"}]}}}";
    }

    @Test
    public void theSayingsAreListedAndANewOneIsSent() throws Exception {
        // The user is logged in with a ucode before the screen opens, so the publish and add steps
        // run as a known user.
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "11");
        values.putString("clubid", "3");
        ActionEveryOneSayingActivity screen = open(ActionEveryOneSayingActivity.class, values);
        // The activity id passed in as "id" is sent as the query parameter "activitieid", so both
        // values must stay "11".
        assertEquals("11", awaitRequest("index.php?c=acts&m=get_act").query.get("activitieid"));
        ListView said = (ListView) screen.findViewById(R.id.lin_action1);
        // Rows fill in asynchronously, so the test polls. Two entries in the reply become one row
        // here.
        await("the sayings", () -> said.getAdapter().getCount() == 1);
        assertTrue(texts(said.getAdapter().getView(0, null, said)).contains("Great hike"));

        // The linear view is the publish trigger. It does not start publishing directly but for a
        // result, which is why the next line reads the started-for-result queue.
        screen.findViewById(R.id.linear).performClick();
        Intent publish = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PublishActionContentActivity.class.getName(), publish.getComponent().getClassName());
        // The activity id goes on inside the initValues bundle under act_obj.
        assertEquals("11", publish.getBundleExtra("initValues").getString("act_obj"));

        // The returned item carries only content and an empty picture list. The add request below
        // is checked for the writing alone.
        ActionItemEntity said2 = new ActionItemEntity();
        said2.setContent("See you there");
        said2.setImglist(new ArrayList<String>());
        Intent result = new Intent();
        result.putExtra("content_item", said2);
        result.putExtra("title", "发布");
        // The result is fed back with request code 11 and the content_item extra, and this makes
        // the screen send the add request. The clubid from the start bundle comes back as clubsid,
        // and the content goes out as a JSON array of writings.
        shadowOf(screen).receiveResult(publish, 11, result);
        BackendServer.Request r = awaitRequest("index.php?c=actextra&m=add_act_extra");
        assertEquals("11", r.params.get("activityId"));
        assertEquals("3", r.params.get("clubsid"));
        assertEquals("[\"See you there\"]", r.params.get("desc_writing"));
        await("the answer", () -> "提交动态成功".equals(latestToast()));
    }
}
