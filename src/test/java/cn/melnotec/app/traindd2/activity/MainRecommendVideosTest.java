/*
 * Drives two recommended-media screens under Robolectric and checks what they request and show.
 * Both tests put a title in the launch bundle, wait for the recommend_media_list request, and then
 * read the first fragment's grid through firstGrid. The first test also opens the sort popup from
 * the right button and scans the recorded requests until one carries sorttype 2. The second polls
 * the grid count instead of asserting it at once.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 推荐视频（MainRecommendActionVideoActivity：列出视频、按浏览量筛选）与推荐视频/图片（MainRecommendVideoAndPicturesActivity）。 */
public class MainRecommendVideosTest extends AppTestCase {

    @Override
    protected String records() {
        // The single media item is why both grids are expected to hold exactly one cell showing
        // its title.
        return "{\"index.php?c=recommend&m=recommend_media_list\": {\"Total\": \"1\", \"videoOrImageList\": ["
                + "{\"id\": \"5\", \"title\": \"街舞表演\", \"club_name\": \"舞社\", \"zan_num\": \"3\", \"browse_num\": \"10\","
                + " \"video\": \"http://v.example/a.mp4\"}]}}";
    }

    /**
     * Assumes the screen has at least one support fragment whose view is already created: get(0)
     * throws on an empty fragment list, and getView() returns null before the view exists.
     */
    private GridView firstGrid(FragmentActivity screen) {
        return (GridView) screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.gv_gridview);
    }

    @Test
    public void videosAreListedAndTheFilterSortsByViews() throws Exception {
        Bundle values = new Bundle();
        values.putString("title", "精彩视频");
        MainRecommendActionVideoActivity screen = open(MainRecommendActionVideoActivity.class, values);
        // Besides the path, the call names the objtype parameter and the exact value "12,13,3" the
        // request must carry.
        awaitRequest("index.php?c=recommend&m=recommend_media_list", "objtype", "12,13,3");
        assertEquals("精彩视频", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = firstGrid(screen);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("街舞表演"));

        screen.findViewById(R.id.btn_right).performClick();
        ListView sorts = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_pop);
        // Clicks position 1 of the popup list, the second sort option; the check below expects
        // that choice to produce sorttype 2.
        sorts.performItemClick(null, 1, 1);
        // Scans every recorded request, not only the newest one, so the sorted request is still
        // found if another request follows it.
        await("a sorted request", () -> {
            for (BackendServer.Request r : server.requests()) {
                if ("2".equals(r.query.get("sorttype"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theVideoTabListsTheVideos() throws Exception {
        Bundle values = new Bundle();
        values.putString("title", "视频与图片");
        MainRecommendVideoAndPicturesActivity screen = open(MainRecommendVideoAndPicturesActivity.class, values);
        awaitRequest("index.php?c=recommend&m=recommend_media_list");
        GridView grid = firstGrid(screen);
        // Polled rather than asserted directly, so the check passes even if the adapter fills only
        // after the request was recorded.
        await("the videos", () -> grid.getAdapter().getCount() == 1);
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("街舞表演"));
    }
}
