/*
 * Opens the 知识讲堂 list with a title extra and checks that the title is shown. It waits for the one
 * canned article to appear with its title and content, then clicks it and expects the detail
 * screen to start with the article id as a plain string extra.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 知识讲堂（首页推荐进来）：文章列表，点一篇看详情。 */
public class KnowledgeDeskTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=knowledge&m=knowledge_show_list\": {\"total\": \"1\", \"list\": [{\"id\": \"8\","
                + " \"title\": \"如何做好笔记\", \"content\": \"三个方法\", \"createtime\": \"2016-05-01\", \"browsenum\": \"30\"}]}}";
    }

    @Test
    public void theArticlesAreListedAndOneOpensItsDetail() throws Exception {
        Bundle values = new Bundle();
        values.putString("title", "知识讲堂精选");
        homepage_Knowledge_desk screen = open(homepage_Knowledge_desk.class, values);
        awaitRequest("index.php?c=knowledge&m=knowledge_show_list");
        assertTrue(texts(screen.getWindow().getDecorView()).contains("知识讲堂精选"));
        // Position 0 is read directly, so this list's adapter is expected to have no header rows
        // before the article.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.homepage_Knowledge_desk_ScrollView)).getRefreshableView();
        await("the articles", () -> list.getAdapter().getCount() > 0);
        String row = texts(list.getAdapter().getView(0, null, list)).toString();
        assertTrue(row, row.contains("如何做好笔记") && row.contains("三个方法"));

        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(homepage_Knowledge_desk_detail.class.getName(), next.getComponent().getClassName());
        // The id travels as a top-level extra, not inside an initValues bundle like most of the
        // other navigations checked here.
        assertEquals("8", next.getStringExtra("id"));
    }
}
