/*
 * Tests the club post screens. Club_number_all lists a club's posts and opens one in
 * Club_number_history_detail. Club_number_history lets the leader delete a post through a popup.
 * Club_number_news shows the comments and also asks the backend to clear the unread count.
 * records() answers each path with its own JSON and keeps a clubposts collection that the delete
 * shrinks, so the delete test also reads the server's records. The percent-sign test restarts the
 * server with altered records before opening the news screen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 社团号：团员看本团发布过的社团号，团长在发布历史里删除一期。 */
public class ClubNumberTest extends AppTestCase {

    @Override
    protected String records() {
        // Two posts, ids 21 and 22, served for the post list request that both the list screen and
        // the history screen send.
        return "{\"index.php?c=clubposts&m=club_posts_list\": [{\"ID\": \"21\", \"TITLE\": \"第一期\", \"IS_SHOW\": \"1\"},"
                + " {\"ID\": \"22\", \"TITLE\": \"第二期\", \"IS_SHOW\": \"1\"}],"
                + " \"index.php?c=clubposts&m=club_post_messages_list\": [{\"THEME_ID\": \"21\", \"NICKNAME\": \"小赵\", \"CONTENT\": \"写得真好\", \"TITLE\": \"第一期\"}],"
                + " \"index.php?c=clubposts&m=edit_club_post_comment_num_clear\": {},"
                + " \"clubposts\": [{\"themeid\": \"21\"}, {\"themeid\": \"22\"}]}";
    }

    @Test
    public void allPostsAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        // The club id and name go in as serializable strings under the keys id and name.
        b.putSerializable("id", "3");
        b.putSerializable("name", "棋社");
        Club_number_all screen = open(Club_number_all.class, b);
        BackendServer.Request sent = awaitRequest("index.php?c=clubposts&m=club_posts_list");
        // The id extra reaches the request as clubid.
        assertEquals("3", sent.params.get("clubid"));
        ListView list = (ListView) screen.findViewById(R.id.Club_number_all_listView);
        // This is a plain ListView with no headers, so position 1 is the second post.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("第二期"));

        list.performItemClick(null, 1, 1);
        Intent next = nextStarted(screen);
        assertEquals(Club_number_history_detail.class.getName(), next.getComponent().getClassName());
        // The tapped row's ID, 22, is passed as id inside initValues.
        assertEquals("22", next.getBundleExtra("initValues").getString("id"));
    }

    @Test
    public void theLeaderDeletesAPostAndItShowsAsDeleted() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("club_id", "3");
        // This screen reads the club id from club_id, unlike Club_number_all.
        Club_number_history screen = open(Club_number_history.class, b);
        awaitRequest("index.php?c=clubposts&m=club_posts_list");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.Club_number_history_pull_refresh_list))
                .getRefreshableView();
        // The adapter is kept so the row can be rebuilt after the delete and show the changed
        // item.
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        // The row's delete control opens a confirmation popup. Nothing is sent until the popup's
        // delete button is tapped.
        row.findViewById(R.id.club_number_history_item_layoutDelete).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.Club_number_history_pop_delete).performClick();

        // The first row is post 21, so themeid 21 is sent.
        assertEquals("21", awaitRequest("index.php?c=clubposts&m=del_club_post").params.get("themeid"));
        assertEquals("删除成功", latestToast());
        // A fresh view from the same adapter shows the row marked as deleted rather than removed.
        row = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.club_number_history_item_havedelete).getVisibility());
        // One of the two clubposts records remains, so the delete removed one record on the
        // server.
        assertEquals(1, server.records("clubposts").size());
    }

    @Test
    public void theLeaderReadsTheCommentsAndTheUnreadCountIsCleared() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("club_id", "3");
        Club_number_news screen = open(Club_number_news.class, b);
        // For club 3, the screen asks to clear the unread comment count as well as loading the
        // comments.
        assertEquals("3", awaitRequest("index.php?c=clubposts&m=edit_club_post_comment_num_clear").params.get("clubid"));
        assertEquals("3", awaitRequest("index.php?c=clubposts&m=club_post_messages_list").params.get("clubid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.Club_number_news_pull_refresh_list)).getRefreshableView();
        // The first row after any header is the only comment, written by 小赵.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The row's texts serve as the failure message, so a mismatch shows what was rendered.
        assertTrue(texts(row).toString(), texts(row).contains("写得真好"));
    }

    @Test
    public void aCommentWithAPercentSignIsListed() throws Exception {
        // Stops the default server and starts one whose comment content contains a percent sign.
        // Every other record stays as records() returns it.
        server.stop();
        server = BackendServer.start(records().replace("写得真好", "赞同100%"));
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("club_id", "3");
        Club_number_news screen = open(Club_number_news.class, b);
        awaitRequest("index.php?c=clubposts&m=club_post_messages_list");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.Club_number_news_pull_refresh_list)).getRefreshableView();
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The content must appear unchanged, as 赞同100% with its percent sign.
        assertTrue(texts(row).toString(), texts(row).contains("赞同100%"));
    }
}
