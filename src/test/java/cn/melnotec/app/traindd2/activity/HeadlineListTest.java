/*
 * Checks that the headline list builds its columns from the categories loaded for the logged-in
 * ucode. It also checks that a column removed in the channel editor disappears once the editor
 * reports a change. The risezs record holds a single category.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 头条榜单：登录用户订阅的分类作栏目。 */
public class HeadlineListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"risezs\": [{\"code\": \"101\", \"pcode\": \"100\", \"name\": \"数学头条\", \"type\": \"1\"}]}";
    }

    @Test
    public void theSubscribedCategoriesAreTheColumns() throws Exception {
        login("7").setUcode("u7");
        HeadlineListActivity screen = open(HeadlineListActivity.class, (android.os.Bundle) null);
        assertEquals("u7", awaitRequest("risezs/findTestCategoryList.do").query.get("ucode"));
        // Columns appear only after the load completes, so the test waits for the name to show.
        await("the columns", () -> texts(screen.getWindow().getDecorView()).contains("数学头条"));
    }

    @Test
    public void aColumnDroppedInTheEditorLeavesTheColumns() throws Exception {
        login("7").setUcode("u7");
        HeadlineListActivity screen = open(HeadlineListActivity.class, (android.os.Bundle) null);
        await("the columns", () -> texts(screen.getWindow().getDecorView()).contains("数学头条"));
        screen.findViewById(R.id.iv_topic_more).performClick();
        Intent editor = nextStarted(screen);
        ChannelActivity channels = open(ChannelActivity.class, editor);
        ((GridView) channels.findViewById(R.id.gv_user_channel)).performItemClick(null, 0, 0);
        channels.findViewById(R.id.btn_left).performClick();

        // The changed result is handed back to the list screen by hand, against the editor intent
        // it started. idle() then lets the screen rebuild its columns.
        shadowOf(screen).receiveResult(editor, ChannelActivity.RESULT_CHANNEL_CHANGED, null);
        idle();
        // The column is gone, which shows the drop was saved where the list reads its categories.
        assertFalse(texts(screen.getWindow().getDecorView()).contains("数学头条"));
    }
}
