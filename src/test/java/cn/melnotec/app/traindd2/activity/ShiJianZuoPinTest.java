/*
 * Covers the works list and a work's detail for a practice reward. The list sends the reward id as
 * a form parameter, fills a pull-to-refresh grid from the reply, and a tap on a cell opens the
 * detail with that work's entity. The detail shows the passed work at once, then requests its
 * comments by the work id and lists them.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 实践奖励的作品（实践奖励详情进入）：作品列表，点一个看作品详情和评论。 */
public class ShiJianZuoPinTest extends AppTestCase {

    @Override
    protected String records() {
        // Two replies: one work of type "6" for the grid and one comment for the detail.
        return "{\"index.php?c=works&m=works_list\": {\"Total\": \"1\", \"listProduct\": [{\"id\": \"61\", \"type\": \"6\","
                + " \"nickname\": \"小林\", \"name\": \"暑期支教\", \"content\": \"山里的孩子\", \"objid\": \"0\", \"browsenum\": \"30\"}]},"
                + " \"common/findReviewList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"71\", \"nickname\": \"阿青\","
                + " \"content\": \"写得真好\", \"createtime\": \"2016-07-02 09:00:00\", \"zannum\": \"1\"}]}}";
    }

    @Test
    public void theWorksAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("coupons_id", "21");
        values.putString("categorypcode", "108000");
        ShiJianRewardZuoPinListActivity screen = open(ShiJianRewardZuoPinListActivity.class, values);
        // Unlike most screens here, coupons_id goes in the request params rather than in the query
        // string.
        assertEquals("21", awaitRequest("index.php?c=works&m=works_list").params.get("coupons_id"));
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.high_energy_award_zuopin_ScrollView)).getRefreshableView();
        // The grid's adapter count is compared directly, with no header rows subtracted.
        await("the works", () -> grid.getAdapter().getCount() == 1);
        View cell = grid.getAdapter().getView(0, null, grid);
        // The cell joins a prefix with the work's name, so the name 暑期支教 becomes 正在挑战暑期支教.
        assertTrue(texts(cell).toString(), texts(cell).contains("正在挑战暑期支教"));

        cell.findViewById(R.id.high_energy_award_adapter_layout0).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianRewardZuoPinDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail gets the work entity under initValues as zuopin, and its id matches the
        // reply's "61".
        assertEquals("61", ((gnj_zuopin) next.getBundleExtra("initValues").getSerializable("zuopin")).getId());
    }

    @Test
    public void aWorkShowsItsContentAndComments() throws Exception {
        login("7").setUcode("u7");
        gnj_zuopin work = new gnj_zuopin();
        work.setId("61");
        work.setType("6");
        work.setNickname("小林");
        work.setContent("山里的孩子");
        work.setBrowsenum("30");
        work.setZannum("2");
        Bundle values = new Bundle();
        values.putSerializable("zuopin", work);
        ShiJianRewardZuoPinDetailActivity screen = open(ShiJianRewardZuoPinDetailActivity.class, values);
        // Content and author come straight from the passed entity before any request is made, so
        // no wait is needed.
        assertEquals("山里的孩子", ((TextView) screen.findViewById(R.id.tv_zuo_pin_content)).getText().toString());
        assertEquals("小林", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
        // Comments are fetched with the work id sent as objid in the query.
        assertEquals("61", awaitRequest("common/findReviewList.do").query.get("objid"));
        ListView comments = (ListView) screen.findViewById(R.id.lv_comment_list);
        await("the comments", () -> comments.getAdapter().getCount() == 1);
        assertTrue(texts(comments.getAdapter().getView(0, null, comments)).toString(),
                texts(comments.getAdapter().getView(0, null, comments)).contains("写得真好"));
    }
}
