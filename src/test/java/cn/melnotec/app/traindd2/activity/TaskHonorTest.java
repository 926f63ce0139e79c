/*
 * Opens the honor screen with no extras and no canned replies. It checks the title and that the
 * grid has fourteen cells straight after creation.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 荣誉页（荣誉列表点一项进入）：标题"荣誉"下是十四格的荣誉墙。 */
public class TaskHonorTest extends AppTestCase {

    @Test
    public void theHonorWallShowsItsFourteenPlaces() {
        login("7");
        TaskHonorActivity screen = open(TaskHonorActivity.class, (android.os.Bundle) null);
        assertEquals("荣誉", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The count is read without waiting, so the fourteen cells exist before any reply.
        assertEquals(14, ((GridView) screen.findViewById(R.id.task_honor_whogridview)).getAdapter().getCount());
    }
}
