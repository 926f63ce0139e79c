/*
 * Opens the total ranking with category 101 in its extras, checks that the request carries that
 * category, and checks that the one canned row is shown in the list with its score.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 长知识首页"总排行榜"：按分类列出总榜的人和分数。 */
public class IKRankTest extends AppTestCase {

    @Override
    protected String records() {
        // One ranked row is enough because the test only reads list position 0. Its sunnum of 95
        // is expected back on screen with the 分 suffix, as 95分.
        return "{\"rank/findTotalRankList.do\": {\"Total\": \"1\", \"Rows\": [{\"cucode\": \"u3\", \"nickname\": \"小红\","
                + " \"urank\": \"1\", \"sunnum\": \"95\"}]}}";
    }

    @Test
    public void theTotalRankingListsTheCategorysPeople() throws Exception {
        Bundle values = new Bundle();
        values.putInt("page", 1);
        values.putInt("type", 1);
        values.putString("ccode", "101");
        IKRankActivity screen = open(IKRankActivity.class, values);
        // The ccode extra is expected to reach the server under the query name categoryccode, not
        // under its own key.
        assertEquals("101", awaitRequest("rank/findTotalRankList.do").query.get("categoryccode"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_rank_list)).getRefreshableView();
        await("the ranking", () -> list.getAdapter().getCount() > 0);
        List<String> shown = texts(list.getAdapter().getView(0, null, list));
        assertTrue(shown.toString(), shown.contains("小红") && shown.contains("95分"));
    }
}
