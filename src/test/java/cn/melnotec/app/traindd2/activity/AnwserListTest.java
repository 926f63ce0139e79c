/*
 * Lists two seeded questions, opens the publish form with the intent the list started for a
 * result, and publishes a new question. It then opens a fresh list with the same extras and
 * expects three questions, with the new one last. Tapping that row must open the topic detail with
 * the new record's id. The second list is a new activity, so its third row can only come from the
 * published question being stored.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 问答 (from my growth): a question just asked is listed with the earlier ones. */
public class AnwserListTest extends AppTestCase {

    @Override
    protected String records() {
        // raiders holds the question records that the list shows and that publishing adds to; both
        // seeded ones have data_type 0.
        return "{\"raiders\": [{\"id\": \"1\", \"title\": \"几岁学钢琴\", \"data_type\": \"0\"},"
                + " {\"id\": \"2\", \"title\": \"怎样培养阅读\", \"data_type\": \"0\"}]}";
    }

    @Test
    public void aQuestionJustAskedIsListed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putInt("frompage", 3);
        values.putString("child_stage_id", "5");
        AnwserListActivity screen = open(AnwserListActivity.class, values);
        ListView first = ((PullToRefreshListView) screen.findViewById(R.id.lv_guest_list)).getRefreshableView();
        // Counts here are compared directly, with no header or footer entries subtracted.
        await("the earlier questions", () -> first.getAdapter().getCount() == 2);

        screen.findViewById(R.id.ll_publish_comment).performClick();
        // The form is started from the intent the list launched for a result, so it gets the
        // extras the list gave it.
        PublishQaAndExperienceActivity2 form = open(PublishQaAndExperienceActivity2.class,
                shadowOf(screen).getNextStartedActivityForResult().intent);
        ((EditText) form.findViewById(R.id.et_publish_title)).setText("孩子怕黑怎么办");
        ((EditText) form.findViewById(R.id.et_publish_content)).setText("四岁了");
        form.findViewById(R.id.btn_right).performClick();
        await("the publish", () -> "发布成功".equals(latestToast()));

        // back on 我的成长, 新手经验 again
        AnwserListActivity again = open(AnwserListActivity.class, values);
        ListView list = ((PullToRefreshListView) again.findViewById(R.id.lv_guest_list)).getRefreshableView();
        await("three questions", () -> list.getAdapter().getCount() == 3);
        // The new question is the third row (index 2), and its title is the row's first text.
        assertEquals("孩子怕黑怎么办", texts(list.getAdapter().getView(2, null, list)).get(0));
        list.performItemClick(null, 2, 2);
        Intent next = nextStarted(again);
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        // id 3 follows the seeded ids 1 and 2, so it is the newly stored record.
        assertEquals("3", next.getBundleExtra("initValues").getString("raidersid"));
        // frompage 1 is passed on here even though the list was opened with frompage 3.
        assertEquals(1, next.getBundleExtra("initValues").getInt("frompage"));
    }
}
