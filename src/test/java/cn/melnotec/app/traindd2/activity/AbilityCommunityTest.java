/*
 * Tests posting a club topic. The add screen is opened with type Club_number and club_id 3. It
 * first fetches an upload token, refuses to submit without a title, then sends the post and
 * finishes with result code 10 once the reply arrives.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Posting a club topic in the community (聊吧). */
public class AbilityCommunityTest extends AppTestCase {

    @Override
    protected String records() {
        // Only the token path has a canned reply; the topic post itself is recorded by the server
        // without a prepared answer here.
        return "{\"token\": {\"upload_transcoding_token\": \"v1\", \"upload_token\": \"a1\"}}";
    }

    @Test
    public void aClubTopicIsPostedAndNeedsATitle() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("type", "Club_number");
        values.putString("club_id", "3");
        AbilityCommunity_add screen = open(AbilityCommunity_add.class, values);
        // Waiting for the token request ensures the screen's opening call has gone out before the
        // form is filled in.
        awaitRequest("token/qn_video_upload.do");

        ((EditText) screen.findViewById(R.id.AbilityCommunity_add_content)).setText("Meet on Friday");
        screen.findViewById(R.id.AbilityCommunity_add_upload).performClick();
        // With content but no title the toast appears and the screen stays open, so the title
        // check happens before anything is sent.
        assertEquals("标题不能为空", latestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.AbilityCommunity_add_title)).setText("Chess club news");
        screen.findViewById(R.id.AbilityCommunity_add_upload).performClick();
        BackendServer.Request r = awaitRequest("topics/addHotTopic.do");
        assertEquals("Chess club news", r.params.get("title"));
        assertEquals("Meet on Friday", r.params.get("content"));
        // A club post is expected to send objtype 3 and the club_id from the launch bundle as
        // clubid; both happen to be 3 here.
        assertEquals("3", r.params.get("objtype"));
        assertEquals("3", r.params.get("clubid"));
        await("the publish reply", () -> screen.isFinishing());
        assertEquals("提交成功", latestToast());
        assertEquals(10, shadowOf(screen).getResultCode());
    }
}
