/*
 * Checks the review list of one good. The screen asks the review list endpoint for the good's
 * objid and a fixed objtype, shows the single review, and opens CommentDetailActivity for a tapped
 * row. The reply has Total 1 and one row; its id and the good's objid both travel to the detail
 * screen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 商品的点评列表：一件商品的点评，点一条进点评详情。 */
public class ShopingXinXiCommentsListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"common/findReviewList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"8\", \"nickname\": \"小林\","
                + " \"content\": \"包很结实\", \"score\": \"5\", \"star\": \"5\", \"zannum\": \"2\", \"replays\": \"0\","
                + " \"objtype\": \"23\", \"createtime\": \"2016-05-01\"}]}}";
    }

    @Test
    public void theGoodsReviewsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("objid", "41");
        ShopingXinXiCommentsListActivity screen = open(ShopingXinXiCommentsListActivity.class, values);
        BackendServer.Request asked = awaitRequest("common/findReviewList.do");
        assertEquals("41", asked.query.get("objid"));
        // objtype 23 is not in the opening values, so the screen supplies it itself.
        assertEquals("23", asked.query.get("objtype"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_index_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // Only headers are subtracted here, so this expects the adapter to hold no footer besides
        // the one review.
        await("the reviews", () -> list.getAdapter().getCount() == first + 1);
        View row = list.getAdapter().getView(first, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("包很结实"));

        row.findViewById(R.id.ll_comment_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail gets the review's id 8 from the row and objid 41 from the opening values.
        assertEquals("8", next.getBundleExtra("initValues").getString("id"));
        assertEquals("41", next.getBundleExtra("initValues").getString("objid"));
    }
}
