package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 某人的能力大赛活动作品（能力清单进入）：按日期列出他在各活动里的作品。 */
public class PersonChallengeWorksTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=actworks&m=act_works_list\": {\"total\": \"1\", \"productList\": {\"20260601\": ["
                + "{\"id\": \"4\", \"title\": \"读书节\", \"ACTIVITY_ID\": \"2\", \"nickname\": \"小林\", \"TYPE\": \"2\"}]}}}";
    }

    @Test
    public void hisActivityWorksAreListedByDay() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("hisUcode", "u9");
        PersonChallengeActiveWorksActivity screen = open(PersonChallengeActiveWorksActivity.class, b);
        BackendServer.Request sent = awaitRequest("index.php?c=actworks&m=act_works_list");
        assertEquals("u9", sent.query.get("ucode"));
        assertEquals("1", sent.query.get("type"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_active_works)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        await("the works", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(h, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("来自读书节活动"));
        assertTrue(texts(row).toString(), texts(row).contains("01"));
    }
}
