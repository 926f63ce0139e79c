/*
 * Covers two recommended-works pages. YouXiuZuoPinActivity lists excellent works from
 * raiders/findSearchRaidersList.do, pages them and retries a failed page. YouXiuZuoPinActivity2
 * lists club works from recommend_media_list and opens a picture in the picture viewer. shown
 * waits for the list and lays it out so that its rows exist as views.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 首页推荐位的"优秀作品"和"合作案例/社团作品"：各自列出作品。 */
public class YouXiuZuoPinTest extends AppTestCase {

    @Override
    protected String records() {
        // The raiders record holds one work for the listing test; the paging test replaces the
        // server with its own 25 records.
        return "{\"raiders/findSearchRaidersList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"7\", \"taskid\": \"31\","
                + " \"nickname\": \"小明\", \"title\": \"我的剪纸\", \"content\": \"剪了一只兔子\", \"upstyle\": \"4\", \"browses\": \"5\"}]},"
                + " \"index.php?c=recommend&m=recommend_media_list\": {\"Total\": \"2\", \"videoOrImageList\": [{\"id\": \"8\","
                + " \"user_name\": \"阿强\", \"title\": \"团里的合影\", \"type\": \"2\", \"objtype\": \"13\"},"
                + " {\"id\": \"9\", \"user_name\": \"阿美\", \"title\": \"剪纸展\", \"icon\": \"http://media.example/9.jpg\", \"objtype\": \"12\"}]}}";
    }

    private RecyclerView shown(android.app.Activity screen) throws Exception {
        RecyclerView list = ((SuperRecyclerView) screen.findViewById(R.id.recycleView)).getRecyclerView();
        await("the works", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list at 1080 by 1920 makes it create views for its rows,
        // which texts and findViewHolderForAdapterPosition need.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theExcellentWorksAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("title", "优秀作品");
        YouXiuZuoPinActivity screen = open(YouXiuZuoPinActivity.class, b);
        awaitRequest("raiders/findSearchRaidersList.do");
        RecyclerView list = shown(screen);
        assertTrue(texts(list).toString(), texts(list).contains("小明"));
    }

    @Test
    public void aFailedNextPageOfWorksIsAskedForAgain() throws Exception {
        StringBuilder works = new StringBuilder();
        // 25 works give a first page of 20 and a second page of 5, so the item count shows which
        // pages have arrived.
        for (int i = 1; i <= 25; i++) {
            works.append(i == 1 ? "" : ",").append("{\"id\": \"").append(i).append("\", \"nickname\": \"作者").append(i).append("\", \"browses\": \"5\"}");
        }
        String records = "{\"raiders\": [" + works + "]}";
        server.stop();
        server = BackendServer.start(records);
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("title", "优秀作品");
        YouXiuZuoPinActivity screen = open(YouXiuZuoPinActivity.class, b);
        SuperRecyclerView list = (SuperRecyclerView) screen.findViewById(R.id.recycleView);
        await("page 1", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        // The more-listener is read from the library's private field so that the test can ask for
        // the next page directly instead of scrolling.
        OnMoreListener more = ReflectionHelpers.getField(list, "mOnMoreListener");

        // With the server stopped, the page-2 request fails and the screen shows the
        // network_not_work toast. After a restart, asking again must still request pageNo 2, so
        // the failure did not advance the page counter.
        server.stop();
        more.onMoreAsked(20, 1, 19);
        await("the failure", () -> screen.getString(R.string.network_not_work).equals(latestToast()));
        server = BackendServer.start(records);
        more.onMoreAsked(20, 1, 19);
        assertEquals("2", awaitRequest("raiders/findSearchRaidersList.do").params.get("pageNo"));
        await("page 2", () -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void theClubWorksAreListed() throws Exception {
        RecyclerView list = shown(openClubWorks());
        assertTrue(texts(list).toString(), texts(list).contains("团里的合影"));
    }

    @Test
    public void aPictureWithNoRewardOpensThePictureViewer() throws Exception {
        YouXiuZuoPinActivity2 screen = openClubWorks();
        RecyclerView list = shown(screen);
        // Adapter position 1 is the second media record, id 9, which has an icon and objtype 12;
        // its ll_video area is expected to open RecommendPicturesDetailActivity2.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_video).performClick();
        assertEquals(RecommendPicturesDetailActivity2.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    /** The club works page (合作案例) as user u7 opens it, once its list is asked for. */
    private YouXiuZuoPinActivity2 openClubWorks() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("title", "合作案例");
        YouXiuZuoPinActivity2 screen = open(YouXiuZuoPinActivity2.class, b);
        awaitRequest("index.php?c=recommend&m=recommend_media_list");
        return screen;
    }
}
