/*
 * Opens the recommended-teacher list with objids 1,2. It checks that those ids go out as guestids,
 * that both canned guests are listed, and that clicking one starts NewTeacherDetailActivity with
 * its id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 热门推荐的名师列表：列出推荐位的导师，点一位进导师详情。 */
public class MainHotTeacherTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"guests\": ["
                + "{\"id\": \"1\", \"name\": \"张老师\", \"descript\": \"十年棋龄\", \"userid\": \"u1\"},"
                + "{\"id\": \"2\", \"name\": \"李老师\", \"descript\": \"教画画\", \"userid\": \"u2\"}]}";
    }

    @Test
    public void hotTeachersAreListedAndOneOpensItsDetail() throws Exception {
        login("7");
        Bundle initValues = new Bundle();
        initValues.putString("title", "名师推荐");
        initValues.putString("objids", "1,2");
        initValues.putString("content", "名师推荐");
        MainHotTeacherListActivity screen = open(MainHotTeacherListActivity.class, initValues);

        assertEquals("1,2", awaitRequest("guests/findClubGuestsList.do").params.get("guestids"));
        assertEquals("名师推荐", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_guest_list)).getRefreshableView();
        // The ListView may carry header and footer views. Rows are therefore offset by h, and the
        // data count is the adapter count minus both. With two guests, 李老师 sits at position h + 1.
        int h = list.getHeaderViewsCount();
        await("the teachers", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 2);
        assertTrue(texts(list.getAdapter().getView(h + 1, null, list)).contains("李老师"));

        list.performItemClick(null, h + 1, h + 1);
        Intent next = nextStarted(screen);
        assertEquals(NewTeacherDetailActivity.class.getName(), next.getComponent().getClassName());
        // Guest 2 is passed by its id field as guestid, not by its userid u2.
        assertEquals("2", next.getBundleExtra("initValues").getString("guestid"));
    }
}
