/*
 * Runs the same activity detail reply through the two older detail screens, ActionDetail and
 * ActionDetail2. It checks the shared title, head count and sign-up button, then the sign-up
 * request and its toast. A third test restarts the server with the creator flag set and an upload
 * token added. The button then opens the publish screen instead, and a returned text-only item
 * must be sent as a one-element JSON array.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.ActionItemEntity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** An activity's detail in its two older versions (ActionDetail, ActionDetail2): the activity is shown and the user signs up. */
public class ActionDetailOlderTest extends AppTestCase {

    @Override
    protected String records() {
        // With iscreator and isapply both 0 the button is expected to read as sign-up;
        // theCreatorPostsTextWithoutPictures rewrites only iscreator inside this same string.
        return "{\"index.php?c=acts&m=get_act\": {\"activityDetails\": {\"title\": \"Spring hike\", \"clubsid\": \"3\","
                + " \"address\": \"West Lake\", \"citynames\": \"Hangzhou\", \"starttime\": \"2024-04-01 08:00:00\","
                + " \"endtime\": \"2024-04-02 18:00:00\", \"applynum\": \"5\", \"browse_num\": \"40\", \"amount\": \"0\","
                + " \"iscreator\": \"0\", \"isapply\": \"0\", \"isover\": \"1\", \"issupport\": \"1\", \"clubname\": \"Hikers\","
                + " \"ability_label\": \"\", \"ability_value\": \"\", \"testpaper_status\": \"0\", \"go_status\": \"0\","
                + " \"process\": \"\", \"practice_value\": \"\", \"review_num\": \"0\","
                + " \"descriptList\": [{\"type\": \"1\", \"writing\": \"Bring water\", \"desc_icon\": [], \"desc_sicon\": []}]}},"
                + " \"index.php?c=acts&m=interest_acts_list\": {\"total\": \"0\", \"activityList\": []}}";
    }

    /**
     * Logs in and stores the school id and nickname before opening, because the sign-up request
     * must carry that nickname as name; returns the launch bundle for activity 11.
     */
    private Bundle activity11() {
        login("7").setUcode("u7");
        StatusRecordBiz biz = new StatusRecordBiz(app);
        biz.setSchoolId("2");
        biz.setNickName("Lin");
        Bundle values = new Bundle();
        values.putString("activitieid", "11");
        return values;
    }

    /**
     * Checks shared by both versions, run once the detail reply is in; it returns the sign-up
     * request so a caller can check further params.
     */
    private BackendServer.Request assertSignsUp(Activity screen) throws Exception {
        assertEquals("Spring hike", ((TextView) screen.findViewById(R.id.tv_action_title)).getText().toString());
        assertEquals("已报名5人", ((TextView) screen.findViewById(R.id.tv_action_memeber)).getText().toString());
        assertEquals("我要报名", ((TextView) screen.findViewById(R.id.tv_button_right)).getText().toString());

        screen.findViewById(R.id.re_sign).performClick();
        BackendServer.Request r = awaitRequest("index.php?c=actsignup&m=add_act_signup");
        assertEquals("11", r.params.get("activitieid"));
        assertEquals("Lin", r.params.get("name"));
        assertEquals("u7", r.params.get("ucode"));
        assertEquals("报名成功", latestToast());
        // One record under actsignup means the server stored exactly one sign-up.
        assertEquals(1, server.records("actsignup").size());
        return r;
    }

    @Test
    public void theFirstVersionShowsTheActivityAndSignsUp() throws Exception {
        ActionDetail screen = open(ActionDetail.class, activity11());
        assertEquals("11", awaitRequest("index.php?c=acts&m=get_act").query.get("activitieid"));
        assertEquals("West Lake", ((TextView) screen.findViewById(R.id.tv_action_address)).getText().toString());
        assertEquals("Hikers", ((TextView) screen.findViewById(R.id.tv_action_club_name)).getText().toString());
        assertTrue(texts(screen.findViewById(R.id.lin_action_detail)).contains("Bring water"));
        assertSignsUp(screen);
    }

    @Test
    public void theSecondVersionShowsTheActivityAndSignsUp() throws Exception {
        ActionDetail2 screen = open(ActionDetail2.class, activity11());
        assertEquals("11", awaitRequest("index.php?c=acts&m=get_act").query.get("activitieid"));
        // Only the second version is checked for clubsid, which comes from the detail reply's
        // clubsid 3.
        assertEquals("3", assertSignsUp(screen).params.get("clubsid"));
    }

    @Test
    public void theCreatorPostsTextWithoutPictures() throws Exception {
        // Stops the default server so that a new one can start with the token added and the
        // creator flag flipped.
        server.stop();
        // substring(1) drops the opening brace of records() so the token entry can be spliced in
        // front of the same object, giving one JSON map.
        server = BackendServer.start("{\"token\": {\"upload_token\": \"t1\"}, "
                + records().substring(1).replace("\"iscreator\": \"0\"", "\"iscreator\": \"1\""));
        ActionDetail screen = open(ActionDetail.class, activity11());
        awaitRequest("index.php?c=acts&m=get_act");
        screen.findViewById(R.id.re_sign).performClick();
        // As creator, the button starts the publish screen for a result instead of signing up.
        Intent publish = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PublishActionContentActivity.class.getName(), publish.getComponent().getClassName());

        ActionItemEntity text = new ActionItemEntity();
        text.setContent("Meet at nine");
        text.setImglist(new ArrayList<String>());
        // Feeds the publish result back with request code 11 and an item whose image list is
        // empty.
        shadowOf(screen).receiveResult(publish, 11, new Intent().putExtra("content_item", text));
        // The writing is sent as a JSON array holding one string for the text item.
        assertEquals("[\"Meet at nine\"]", awaitRequest("index.php?c=actextra&m=add_act_extra").params.get("desc_writing"));
        await("the answer", () -> "提交成功".equals(latestToast()));
    }
}
