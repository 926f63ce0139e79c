/*
 * Covers the school pages: the high-award works list, the description editor, the chat tab of the
 * school detail and the practice-award grid. The works list reads its school id from the static
 * MySchool_Detail.school_id, so the test sets that shared field before opening it. The editor test
 * checks that a blank description is refused before a valid one is posted. The detail test
 * switches tabs and inspects the chat fragment's arguments.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.huanxin.ui.ChatFragment;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 我的高校：本校高能奖作品、实践奖、编辑学校简介。 */
public class MySchoolPagesTest extends AppTestCase {

    @Override
    protected String records() {
        // The school record supplies the name the detail page shows and the chat room id the chat
        // tab must open.
        return "{\"index.php?c=works&m=high_energy_works_list\": {\"Total\": \"1\", \"zuopinlst\": [{\"ID\": \"81\","
                + " \"CONTENT\": \"山水画\", \"BROWSENUM\": \"35.0\", \"ZANNUM\": \"12.0\", \"unickname\": \"小明\","
                + " \"COUPONS_NAME\": \"书画奖\"}]},"
                + " \"index.php?c=acts&m=acts_list\": {\"alist\": []},"
                + " \"school\": [{\"school_id\": \"12\", \"descript\": \"百年老校\", \"NAME\": \"江城大学\","
                + " \"EASEMOB_CHAT_ROOM_ID\": \"room12\"}]}";
    }

    @Test
    public void theSchoolsHighAwardWorksAreShown() throws Exception {
        login("7").setUcode("u7");
        // The works screen is opened with no extras and sends this static value as school_id, so
        // the value must be set before the screen opens.
        MySchool_Detail.school_id = "12";
        MySchool_High_Award screen = open(MySchool_High_Award.class, (Bundle) null);
        assertEquals("12", awaitRequest("index.php?c=works&m=high_energy_works_list").params.get("school_id"));
        await("the work", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The challenge caption is built from COUPONS_NAME; once it appears, the row has
            // rendered.
            return texts(screen.getWindow().getDecorView()).contains("正在挑战:书画奖");
        });
        assertTrue(texts(screen.getWindow().getDecorView()).contains("山水画"));
    }

    @Test
    public void theSchoolDescriptionIsEditedButNotEmptied() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "12");
        values.putString("des", "百年老校");
        values.putString("icon", "");
        MySchool_Detail_edit screen = open(MySchool_Detail_edit.class, values);
        EditText text = (EditText) screen.findViewById(R.id.MySchool_Detail_edit_edittext);
        assertEquals("百年老校", text.getText().toString());

        // A single space counts as empty, so input made only of blanks is rejected too.
        text.setText(" ");
        screen.findViewById(R.id.MySchool_Detail_edit_upload).performClick();
        assertEquals("请输入简介", latestToast());

        text.setText("百年名校，育人为本");
        screen.findViewById(R.id.MySchool_Detail_edit_upload).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=school&m=edit_school");
        assertEquals("12", sent.params.get("school_id"));
        assertEquals("百年名校，育人为本", sent.params.get("descript"));
        await("the answer", () -> "提交成功".equals(latestToast()));
        assertTrue(screen.isFinishing());
        // A successful edit finishes the screen with result code 10 for the screen that opened it.
        assertEquals(10, shadowOf(screen).getResultCode());
    }

    @Test
    public void theSchoolsChatPageOpensTheSchoolsRoom() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("id", "12");
        MySchool_Detail screen = open(MySchool_Detail.class, values);
        assertEquals("12", awaitRequest("index.php?c=school&m=get_school").params.get("school_id"));
        await("the school", () -> texts(screen.getWindow().getDecorView()).contains("江城大学"));

        // idle() lets the switch to tab 2 complete before the fragment manager is searched.
        screen.changefragment(2);
        idle();
        Fragment chat = null;
        // The loop keeps the last ChatFragment found among the manager's fragments.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                chat = f;
            }
        }
        // The chat targets the school's room id from EASEMOB_CHAT_ROOM_ID and uses chat type 3.
        assertEquals("room12", chat.getArguments().getString("userId"));
        assertEquals(3, chat.getArguments().getInt("chatType"));
    }

    @Test
    public void thePracticeAwardPageShowsItsGrid() {
        // Opened with no login and no extras, and nothing is awaited; the grid already holds 20
        // items.
        MySchool_Practice_Award screen = open(MySchool_Practice_Award.class, (Bundle) null);
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.MySchool_Practice_Award_ScrollView)).getRefreshableView();
        assertEquals(20, grid.getAdapter().getCount());
    }
}
