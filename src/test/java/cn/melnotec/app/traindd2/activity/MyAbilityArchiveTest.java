/*
 * Covers three archive screens reached from the ability tree: the honours list, a certification
 * review list and the practice works list. Each screen opens with a bundle naming the logged-in
 * user as the archive's owner, waits for its list request and checks the ucode and other query
 * values, then polls the window's text for a value taken from the seeded reply.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 能力档案（能力树进入）：荣誉清单；认证列表；企业实践作品。 */
public class MyAbilityArchiveTest extends AppTestCase {

    @Override
    protected String records() {
        // Honours, reviews and practice works get one record each; practice works are grouped in
        // productList under a date key, and the review row carries no icon field.
        return "{\"clubs/findClubsmemberhonoraryList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"5\", \"name\": \"优秀团员\","
                + " \"descript\": \"年度表彰\", \"createtime\": \"2016-05-01 09:00:00\","
                + " \"iconlst\": [{\"properties\": {\"icon\": \"http://img.example/5.jpg\"}}]}]},"
                + " \"common/findReviewList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"6\", \"tutor_name\": \"王导师\","
                + " \"createtime\": \"2016-05-01 09:00:00\", \"content\": \"认真负责\"}]},"
                + " \"index.php?c=actworks&m=act_works_list\": {\"total\": \"0\", \"productList\": {}},"
                + " \"index.php?c=ability&m=practice_words_list\": {\"productList\": {\"2016-05-01\": [{\"id\": \"7\","
                + " \"name\": \"科技馆\", \"title\": \"讲解视频\", \"createtime\": \"2016-05-01 09:00:00\"}]}}}";
    }

    /**
     * Each poll advances the main looper by 20 ms so posted and delayed UI work runs, then
     * searches every text in the window, since each screen keeps its rows in a different list
     * widget.
     */
    private void awaitShown(final Activity screen, final String text) throws Exception {
        await(text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(screen.getWindow().getDecorView()).toString().contains(text);
        });
    }

    /**
     * Names user u7 / 7, the same user every test logs in, as the owner of the archive being
     * shown.
     */
    private Bundle mine() {
        Bundle b = new Bundle();
        b.putString("hisUcode", "u7");
        b.putString("hisId", "7");
        return b;
    }

    @Test
    public void myArchiveShowsMyHonours() throws Exception {
        login("7").setUcode("u7");
        Bundle values = mine();
        // With frompage 1 the honours screen is expected to title itself as the user's own ability
        // archive.
        values.putString("frompage", "1");
        MyAbilityToListingActivity screen = open(MyAbilityToListingActivity.class, values);
        assertEquals("u7", awaitRequest("clubs/findClubsmemberhonoraryList.do").query.get("ucode"));
        assertEquals("我的能力档案", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        awaitShown(screen, "优秀团员");
    }

    @Test
    public void aCertificationListShowsItsReviews() throws Exception {
        login("7").setUcode("u7");
        Bundle values = mine();
        values.putString("title", "导师专家认证");
        // This test pairs flagType 2 with the tutor certification title; the request must carry
        // the owner's ucode and the owner's id as objid.
        values.putInt("flagType", 2);
        MyAbilityListCertificationListActivity screen = open(MyAbilityListCertificationListActivity.class, values);
        BackendServer.Request sent = awaitRequest("common/findReviewList.do");
        assertEquals("u7", sent.query.get("ucode"));
        assertEquals("7", sent.query.get("objid"));
        awaitShown(screen, "王导师");
    }

    @Test
    public void morePracticeWorksAreListedByTheirAward() throws Exception {
        login("7").setUcode("u7");
        Bundle values = mine();
        values.putString("title", "企业实践");
        MyAbilityListMorePracticeListActivity screen = open(MyAbilityListMorePracticeListActivity.class, values);
        assertEquals("u7", awaitRequest("index.php?c=ability&m=practice_words_list").query.get("ucode"));
        // The row caption wraps the record's name, so a record named 科技馆 is shown as 来自科技馆实践奖.
        awaitShown(screen, "来自科技馆实践奖");
    }

    @Test
    public void aCertificationRowShowsItsIcon() throws Exception {
        login("7").setUcode("u7");
        Bundle values = mine();
        values.putString("title", "导师专家认证");
        values.putInt("flagType", 2);
        MyAbilityListCertificationListActivity screen = open(MyAbilityListCertificationListActivity.class, values);
        awaitRequest("common/findReviewList.do");
        awaitShown(screen, "王导师");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
        // Position getHeaderViewsCount() skips the list's header rows to reach the first data row.
        Drawable icon = ((ImageView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.iv_icon)).getDrawable();
        assertNotNull(icon);
        // The reply gives no icon, and the row is expected to show the default tutor drawable,
        // which is checked by its resource id.
        assertEquals(R.drawable.icon_teacherdefault6, shadowOf(icon).getCreatedFromResId());
    }
}
