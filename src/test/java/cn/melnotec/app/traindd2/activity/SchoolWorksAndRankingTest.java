/*
 * Opens the school's excellent works page with id 17. It checks that the recommend media list
 * request carries that id as school_id and that the grid shows the one canned work. records()
 * returns a single videoOrImageList entry, so the adapter count must be 1 and position 0 must hold
 * that work with its user name in its text.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 高校详情页的“优秀作品”更多页（myschool_yxZuopin）。 */
public class SchoolWorksAndRankingTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=recommend&m=recommend_media_list\": {\"Total\": \"1\", \"videoOrImageList\": ["
                + "{\"id\": \"5\", \"objid\": \"9\", \"objtype\": \"12\", \"title\": \"校园舞蹈\", \"user_name\": \"Lin\","
                + " \"zan_num\": \"3\", \"browse_num\": \"10\", \"icon\": \"http://img.example/a.jpg\"}]}}";
    }

    @Test
    public void aSchoolsWorksAreListed() throws Exception {
        Bundle values = new Bundle();
        values.putString("id", "17");
        myschool_yxZuopin screen = open(myschool_yxZuopin.class, values);
        assertEquals("17", awaitRequest("index.php?c=recommend&m=recommend_media_list").params.get("school_id"));
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.gv_zuopin)).getRefreshableView();
        // There is no await before this count, so the grid must already hold the row once the
        // request has been seen; the grid has no header rows, so position 0 is the work.
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).toString(),
                texts(grid.getAdapter().getView(0, null, grid)).contains("Lin"));
    }
}
