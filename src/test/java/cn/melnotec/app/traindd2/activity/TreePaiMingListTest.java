/*
 * Opens the ranking screen and checks both the list rows and a separate my-rank strip filled from
 * the row whose ucode is the logged-in u7. The strip reuses the row layout's ids but sits as
 * direct children of the list's parent. For that reason the lookup helper scans only that parent's
 * children instead of calling findViewById, which could find a list row with the same id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 天赋排名（能力树页进入）：列出排名的用户，并在顶上显示我的名次。 */
public class TreePaiMingListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMembersList.do\": {\"Total\": \"2\", \"Rows\": [{\"ucode\": \"u7\", \"nickname\": \"小红\","
                + " \"school_name\": \"一中\", \"myrank\": \"2\", \"light_num\": \"5\", \"worship_num\": \"3\"},"
                + " {\"ucode\": \"u8\", \"nickname\": \"小刚\", \"school_name\": \"二中\", \"light_num\": \"9\"}]}}";
    }

    @Test
    public void theRankingAndMyPlaceAreShown() throws Exception {
        login("7").setUcode("u7");
        TreePaiMingListActivity screen = open(TreePaiMingListActivity.class, (android.os.Bundle) null);
        awaitRequest("members/findMembersList.do");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_listview)).getRefreshableView();
        // Headers and footers are subtracted, so the wait ends when exactly the two seeded users
        // are rows.
        await("the ranking", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // headerViewsCount + 1 is the second data row, the one for u8.
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)).contains("小刚"));
        // 我的名次在列表下方（与列表行同 id 的那几个控件）
        ViewGroup page = (ViewGroup) screen.findViewById(R.id.lv_listview).getParent();
        await("my rank", () -> "小红".equals(mine(page, R.id.TextView_Name).getText().toString()));
        // The myrank value 2 is shown with an NO. prefix.
        assertEquals("NO.2", mine(page, R.id.textView_Num).getText().toString());
    }

    /**
     * Returns the first direct child with the given id, cast to TextView, or null when none
     * matches; the search is not recursive, so a nested view is missed and the caller's getText
     * would throw.
     */
    private static TextView mine(ViewGroup page, int id) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == id) {
                return (TextView) page.getChildAt(i);
            }
        }
        return null;
    }
}
