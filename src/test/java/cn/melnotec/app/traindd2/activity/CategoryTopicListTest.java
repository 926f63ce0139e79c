/*
 * Opens the category topic list with a category id and a title. It checks that the ids reach
 * raiders/findSearchRaidersList.do, that the title bar shows the passed title, and that both
 * raiders records become list rows. It then taps a row and expects TopicDetailActivity with the
 * raidersid of the second record.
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

/** 分类话题（首页热门分类点进来）：看这一类的话题，点一个进话题详情。 */
public class CategoryTopicListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"raiders\": [{\"id\": \"31\", \"title\": \"怎样背单词\", \"content\": \"每天三十个\", \"categoryccode\": \"101\"},"
                + " {\"id\": \"32\", \"title\": \"早起的办法\", \"content\": \"先早睡\", \"categoryccode\": \"101\"}]}";
    }

    @Test
    public void topicsOfTheCategoryAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("ids", "5");
        b.putString("title", "学习方法");
        CategoryTopicListActivity screen = open(CategoryTopicListActivity.class, b);
        assertEquals("5", awaitRequest("raiders/findSearchRaidersList.do").params.get("ids"));
        assertEquals("学习方法", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_guest_list)).getRefreshableView();
        // first is the adapter position of the first data row; header views come before it, so the
        // second record, 早起的办法, is at first + 1.
        int first = list.getHeaderViewsCount();
        assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        // The first argument is the failure message, so a failing run prints every text found in
        // the row.
        assertTrue(texts(list.getAdapter().getView(first + 1, null, list)).toString(),
                texts(list.getAdapter().getView(first + 1, null, list)).contains("早起的办法"));

        // The click passes position 1 and id 1, and it must open the record with id 32, the second
        // of the two.
        list.performItemClick(null, 1, 1);
        Intent next = nextStarted(screen);
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("32", next.getBundleExtra("initValues").getString("raidersid"));
    }
}
