/*
 * Opens the honor list for honor ids 5,6 and checks they reach the request. It then taps the first
 * data row's inner layout and checks that the detail page receives that honor.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 荣誉列表（首页推荐位进入）：列出推荐位给出的那些荣誉，点一个看荣誉详情。 */
public class ToHonorListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"send/findHonoraryList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"5\", \"name\": \"优秀团长\","
                + " \"descript\": \"年度评选\", \"sicon\": \"\"}]}}";
    }

    @Test
    public void theRecommendedHonorsAreListedAndOneOpensItsDetail() throws Exception {
        login("7");
        Bundle b = new Bundle();
        b.putString("content", "年度荣誉");
        b.putString("objid", "5,6");
        ToHonorListActivity screen = open(ToHonorListActivity.class, b);
        // The objid extra goes out unchanged as the hids query.
        assertEquals("5,6", awaitRequest("send/findHonoraryList.do").query.get("hids"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_big_game_list)).getRefreshableView();
        await("the honors", () -> list.getAdapter().getCount() > 0);
        // The row is built through getView at the header count, and its inner layout takes the
        // click.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rl_big_game_in).performClick();
        Intent next = nextStarted(screen);
        assertEquals(DisPlayHonorDetail.class.getName(), next.getComponent().getClassName());
        Honors honor = (Honors) next.getBundleExtra("initValues").getSerializable("honors");
        // The honor's name 优秀团长 arrives as nickName and its id 5 as honoryid.
        assertEquals("优秀团长", honor.getNickName());
        assertEquals("5", honor.getHonoryid());
    }
}
