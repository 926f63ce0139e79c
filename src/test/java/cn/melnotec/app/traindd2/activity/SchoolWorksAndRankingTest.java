package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 高校详情页的“优秀作品”更多页（myschool_yxZuopin）与“本校排行”（myschool_high_reward_ph）。 */
public class SchoolWorksAndRankingTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=recommend&m=recommend_media_list\": {\"Total\": \"1\", \"videoOrImageList\": ["
                + "{\"id\": \"5\", \"objid\": \"9\", \"objtype\": \"12\", \"title\": \"校园舞蹈\", \"user_name\": \"Lin\","
                + " \"zan_num\": \"3\", \"browse_num\": \"10\", \"icon\": \"http://img.example/a.jpg\"}]},"
                + " \"index.php?c=rank&m=scholarship_clubs_list\": {\"clubsAmountList\": [{\"club_name\": \"棋社\","
                + " \"tallamount\": \"300\", \"clubsid\": \"3\", \"memNum\": \"5\"}]},"
                + " \"index.php?c=rank&m=champion_clubs_list\": {\"championList\": []}}";
    }

    @Test
    public void aSchoolsWorksAreListed() throws Exception {
        Bundle values = new Bundle();
        values.putString("id", "17");
        myschool_yxZuopin screen = open(myschool_yxZuopin.class, values);
        assertEquals("17", awaitRequest("index.php?c=recommend&m=recommend_media_list").params.get("school_id"));
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.gv_zuopin)).getRefreshableView();
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).toString(),
                texts(grid.getAdapter().getView(0, null, grid)).contains("Lin"));
    }

    @Test
    public void theSchoolRankingListsTheClubs() throws Exception {
        Bundle values = new Bundle();
        values.putString("id", "17");
        myschool_high_reward_ph screen = open(myschool_high_reward_ph.class, values);
        awaitRequest("index.php?c=rank&m=scholarship_clubs_list");
        ListView list = (ListView) screen.findViewById(R.id.ScholarshipRankingActivity_listview2);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).toString(),
                texts(list.getAdapter().getView(0, null, list)).contains("棋社"));
    }
}
