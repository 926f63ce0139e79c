/*
 * Opens the child-stage label screen for two stage ids and checks which labels the "grow" records
 * yield. stage() builds the Bundle each test needs: the stage id plus a fixed birthday and sex.
 * Stage "5" matches two of the three recorded labels. Stage "9" matches none and has to switch to
 * the no-data text.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class MyGrowSamilerTest extends AppTestCase {

    @Override
    protected String records() {
        // Labels are keyed by child_stage_id. Ids 1 and 2 belong to stage 5, id 3 belongs to stage
        // 6, and nothing belongs to stage 9.
        return "{\"grow\": [{\"id\": \"1\", \"child_stage_id\": \"5\", \"label_name\": \"爱画画\"},"
                + " {\"id\": \"2\", \"child_stage_id\": \"5\", \"label_name\": \"爱提问\"},"
                + " {\"id\": \"3\", \"child_stage_id\": \"6\", \"label_name\": \"会骑车\"}]}";
    }

    private Bundle stage(String id) {
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("birthday", "2015-03-01");
        b.putString("sex", "1");
        return b;
    }

    @Test
    public void showsTheLabelsOfTheChildsStage() throws Exception {
        MyGrowSamilerActivity screen = open(MyGrowSamilerActivity.class, stage("5"));
        // The stage id goes out as the child_stage_id request parameter.
        assertEquals("5", awaitRequest("grow/findLabelListByStageId.do").params.get("child_stage_id"));

        ListView labels = (ListView) screen.findViewById(R.id.lv_label);
        assertEquals(2, labels.getAdapter().getCount());
        // Adapter items are the label_name strings, in record order; the stage-6 label is left
        // out.
        assertEquals("爱画画", labels.getAdapter().getItem(0));
        assertEquals("爱提问", labels.getAdapter().getItem(1));
        // sex "1" gives an age text starting with "男孩".
        assertTrue(((TextView) screen.findViewById(R.id.tv_child_age)).getText().toString().startsWith("男孩"));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void aStageWithoutLabelsSaysSo() throws Exception {
        MyGrowSamilerActivity screen = open(MyGrowSamilerActivity.class, stage("9"));
        awaitRequest("grow/findLabelListByStageId.do");

        // With no labels, the no-data text is visible and the adapter is empty.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_label)).getAdapter().getCount());
    }
}
