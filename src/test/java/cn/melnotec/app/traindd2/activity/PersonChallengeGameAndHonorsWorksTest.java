/*
 * Tests two screens reached from another member's ability record; both send the hisUcode extra as
 * ucode. The game works screen loads grow/findGrowList.do and lists each challenge with its stage
 * score. The honours screen loads the member's honour list, and tapping an honour opens
 * HonorDetailActivity2 with the Honors object and a frompage that turns off commenting.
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

import java.util.List;

import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 他人能力档案的"更多"：能力大赛闯关作品；荣誉清单（点一条进荣誉详情，不可评论）。 */
public class PersonChallengeGameAndHonorsWorksTest extends AppTestCase {

    @Override
    protected String records() {
        // Each grow row nests a memberinfo list and a growlst of tasks, and each task nests a
        // tasklinkchalllst of stages, all wrapped in properties objects. The stage content 90 is
        // what the row shows as its score.
        return "{\"grow/findGrowList.do\": {\"Total\": \"1\", \"Rows\": [{"
                + "\"memberinfo\": [{\"properties\": {\"nickname\": \"小吴\", \"sex\": \"1\"}}],"
                + " \"growlst\": [{\"properties\": {\"taskid\": \"5\", \"tasktitle\": \"十公里挑战\", \"clubsname\": \"夜跑团\","
                + " \"clubsid\": \"3\", \"createtime\": \"2026-11-02 08:00:00\", \"endtime\": \"2026-11-30 08:00:00\","
                + " \"tasklinkchalllst\": [{\"properties\": {\"linkid\": \"1\", \"linkname\": \"第一关\", \"type\": \"1\","
                + " \"content\": \"90\", \"endtime\": \"2026-11-03 08:00:00\"}}]}}]}]},"
                + " \"clubs/findClubsmemberhonoraryList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"5\", \"name\": \"优秀团员\","
                + " \"descript\": \"年度表彰\", \"createtime\": \"2016-05-01 09:00:00\","
                + " \"iconlst\": [{\"properties\": {\"icon\": \"http://img.example/5.jpg\"}}]}]}}";
    }

    /**
     * Both screens are opened for u12 while the logged-in user is u7, so the requests must take
     * the ucode from the extra and not from the login.
     */
    private Bundle his() {
        Bundle b = new Bundle();
        b.putString("hisUcode", "u12");
        return b;
    }

    @Test
    public void hisGameWorksAreListed() throws Exception {
        login("7").setUcode("u7");
        PersonChallengeGameWorksActivity screen = open(PersonChallengeGameWorksActivity.class, his());
        assertEquals("u12", awaitRequest("grow/findGrowList.do").query.get("ucode"));
        assertEquals("能力大赛", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_game_works)).getRefreshableView();
        // This adapter is counted without subtracting headers, so it is expected to hold exactly
        // the one task.
        await("the game works", () -> list.getAdapter().getCount() == 1);
        List<String> shown = texts(list.getAdapter().getView(0, null, list));
        assertTrue(shown.toString(), shown.contains("十公里挑战"));
        assertTrue(shown.toString(), shown.contains("本关得分：90分"));
    }

    @Test
    public void hisHonoursAreListedAndOneOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        PersonChallengeHonorsWorksActivity screen = open(PersonChallengeHonorsWorksActivity.class, his());
        assertEquals("u12", awaitRequest("clubs/findClubsmemberhonoraryList.do").query.get("ucode"));
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_honours)).getRefreshableView();
        final int h = list.getHeaderViewsCount();
        // Here headers and footers are subtracted, since the honour list's adapter counts them.
        await("the honour", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        List<String> shown = texts(list.getAdapter().getView(h, null, list));
        assertTrue(shown.toString(), shown.contains("优秀团员"));

        list.performItemClick(list.getChildAt(h), h, 0);
        Intent next = nextStarted(screen);
        assertEquals(HonorDetailActivity2.class.getName(), next.getComponent().getClassName());
        Bundle values = next.getBundleExtra("initValues");
        // The honour's id 5 comes back through getHonoryid on the Honors object passed in
        // initValues.
        assertEquals("5", ((Honors) values.getSerializable("honors")).getHonoryid());
        assertEquals("can_not_comment", values.getString("frompage"));
    }
}
