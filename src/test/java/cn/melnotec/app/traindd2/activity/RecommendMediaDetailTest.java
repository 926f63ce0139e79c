/*
 * Robolectric tests for the four recommended picture and video detail screens. Each screen opens
 * with the tapped item, id 5, under its own key, together with an ability label. It requests the
 * media list with its own objtype, then shows that item first and another item after it. Pictures
 * page through a ViewPager and videos list in a pull-to-refresh list. Further tests check the
 * result code handed back on back or title-back, and the reward page opened from a reward work.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 推荐的图片/视频详情（首页推荐、优秀作品进入）：点开的一条在前，其后是同类的其它作品。 */
public class RecommendMediaDetailTest extends AppTestCase {

    /**
     * Two items: id 5 matches the item that is opened, and id 6 carries a club, a user and a
     * video.
     */
    private static final String MEDIA = "{\"Total\": \"2\", \"videoOrImageList\": [{\"id\": \"5\", \"title\": \"晨读\"},"
            + " {\"id\": \"6\", \"title\": \"夕阳写生\", \"club_name\": \"画社\", \"user_name\": \"小林\", \"video\": \"http://media.example/6.mp4\"}]}";

    @Override
    protected String records() {
        // Both request paths get the same two-item reply.
        return "{\"index.php?c=recommend&m=club_action_media_list\": " + MEDIA + ","
                + " \"index.php?c=recommend&m=recommend_media_list\": " + MEDIA + "}";
    }

    /**
     * The bundle key is spelled "ability_lable", while the request sends it as "ability_label".
     */
    private Bundle first(String key, java.io.Serializable item) {
        Bundle b = new Bundle();
        b.putString("ability_lable", "写作");
        b.putSerializable(key, item);
        return b;
    }

    /**
     * Recommend serves the recommended screens and Topic the excellent-work screens; both describe
     * item 5, "晨读".
     */
    private Recommend recommend() {
        Recommend r = new Recommend();
        r.setId("5");
        r.setTitle("晨读");
        return r;
    }

    private Topic topic() {
        Topic t = new Topic();
        t.setId("5");
        t.setTitle("晨读");
        return t;
    }

    private void pagesTheOthersAfterIt(Activity screen) throws Exception {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        // The adapter is set only after the reply arrives, so the null check comes first. Two
        // pages means the opened item plus the other one.
        await("the pictures", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertTrue(texts(pager).toString(), texts(pager).contains("晨读"));
    }

    private void listsTheOthersAfterIt(Activity screen) throws Exception {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_recommend_list)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        // Header and footer views are taken off so that only the two data rows are counted.
        await("the videos", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 2);
        assertTrue(texts(list.getAdapter().getView(h, null, list)).contains("晨读"));
        assertTrue(texts(list.getAdapter().getView(h + 1, null, list)).contains("夕阳写生"));
    }

    @Test
    public void recommendedPictures() throws Exception {
        login("7");
        RecommendPicturesDetailActivity screen = open(RecommendPicturesDetailActivity.class, first("first_icon", recommend()));
        BackendServer.Request sent = awaitRequest("index.php?c=recommend&m=club_action_media_list");
        // Recommended pictures send objtype "10" and recommended videos "11"; the excellent-work
        // screens send "12,13,3".
        assertEquals("写作", sent.params.get("ability_label"));
        assertEquals("10", sent.params.get("objtype"));
        pagesTheOthersAfterIt(screen);
    }

    @Test
    public void excellentWorkPictures() throws Exception {
        login("7");
        RecommendPicturesDetailActivity2 screen = open(RecommendPicturesDetailActivity2.class, first("pictureTop", topic()));
        assertEquals("12,13,3", awaitRequest("index.php?c=recommend&m=recommend_media_list").params.get("objtype"));
        pagesTheOthersAfterIt(screen);
    }

    @Test
    public void theBackKeyHandsTheRecommendedPicturesCodeBack() throws Exception {
        login("7");
        // The pager is filled before going back, so the result is checked on a screen that has
        // loaded.
        RecommendPicturesDetailActivity screen = open(RecommendPicturesDetailActivity.class, first("first_icon", recommend()));
        pagesTheOthersAfterIt(screen);
        screen.onBackPressed();
        // the caller gets the result the screen holds when it finishes, not one set at destroy
        assertEquals(4097, shadowOf(screen).getResultCode());
    }

    @Test
    public void theTitleBackHandsTheExcellentWorkPicturesCodeBack() throws Exception {
        login("7");
        RecommendPicturesDetailActivity2 screen = open(RecommendPicturesDetailActivity2.class, first("pictureTop", topic()));
        pagesTheOthersAfterIt(screen);
        // The title's left button has to give the same 4097 code as the back key.
        screen.findViewById(R.id.btn_left).performClick();
        assertEquals(4097, shadowOf(screen).getResultCode());
    }

    @Test
    public void recommendedVideos() throws Exception {
        login("7");
        RecommendVideoDetailActivity screen = open(RecommendVideoDetailActivity.class, first("first_video", recommend()));
        BackendServer.Request sent = awaitRequest("index.php?c=recommend&m=club_action_media_list");
        assertEquals("写作", sent.params.get("ability_label"));
        assertEquals("11", sent.params.get("objtype"));
        listsTheOthersAfterIt(screen);
    }

    @Test
    public void excellentWorkVideos() throws Exception {
        login("7");
        RecommendVideoDetailActivity2 screen = open(RecommendVideoDetailActivity2.class, first("videoTop", topic()));
        awaitRequest("index.php?c=recommend&m=recommend_media_list");
        listsTheOthersAfterIt(screen);
    }

    @Test
    public void theBackKeyHandsTheExcellentWorkVideosCodeBack() throws Exception {
        login("7");
        RecommendVideoDetailActivity2 screen = open(RecommendVideoDetailActivity2.class, first("videoTop", topic()));
        awaitRequest("index.php?c=recommend&m=recommend_media_list");
        listsTheOthersAfterIt(screen);
        screen.onBackPressed();
        assertEquals(4097, shadowOf(screen).getResultCode());
    }

    @Test
    public void aRewardWorkOpensItsRewardPageWithItsVideo() throws Exception {
        login("7");
        Topic work = topic();
        // A couponsid, a video and a video icon mark this item as a reward work.
        work.setCouponsid("8");
        work.setVideo("http://media.example/5.mp4");
        work.setVideoIcon("http://media.example/5.jpg");
        RecommendVideoDetailActivity2 screen = open(RecommendVideoDetailActivity2.class, first("videoTop", work));
        awaitRequest("index.php?c=recommend&m=recommend_media_list");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_recommend_list)).getRefreshableView();
        // Tapping rl_hot on the first row opens the reward page, which gets the item as a
        // gnj_zuopin with its video and icon carried over.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rl_hot).performClick();
        gnj_zuopin zuopin = (gnj_zuopin) nextStarted(screen).getBundleExtra("initValues").getSerializable("zuopin");
        assertEquals("http://media.example/5.mp4", zuopin.getVideo());
        assertEquals("http://media.example/5.jpg", zuopin.getVideoicon());
    }
}
