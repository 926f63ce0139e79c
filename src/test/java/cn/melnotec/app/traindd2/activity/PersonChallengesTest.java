/*
 * Opens another member's ability record screen with hisUcode. It checks that the screen asks for
 * that member's game works with ucode u12, titles itself TA的能力档案, and lists the one challenge with
 * its club source and stage score.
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

/** Waits on src/main/res/layout/list_content.xml (and list_address/list_video/list_image/list_audio), which hold none of
 *  the views PersonChallengeGameWorksFragment.addview looks up. */
public class PersonChallengesTest extends AppTestCase {

    @Override
    protected String records() {
        // Uses the same nested grow record shape as the game works test, with a stage score of 80.
        // act_works_list answers with an empty productList, so only the game works have content.
        return "{\"grow/findGrowList.do\": {\"Total\": \"1\", \"Rows\": [{"
                + "\"memberinfo\": [{\"properties\": {\"nickname\": \"小吴\", \"sex\": \"1\"}}],"
                + " \"growlst\": [{\"properties\": {\"taskid\": \"5\", \"tasktitle\": \"十公里挑战\", \"clubsname\": \"夜跑团\","
                + " \"clubsid\": \"3\", \"createtime\": \"2026-11-02 08:00:00\", \"endtime\": \"2026-11-30 08:00:00\","
                + " \"tasklinkchalllst\": [{\"properties\": {\"linkid\": \"1\", \"linkname\": \"第一关\", \"type\": \"1\","
                + " \"content\": \"80\", \"endtime\": \"2026-11-03 08:00:00\"}}]}}]}]},"
                + " \"index.php?c=actworks&m=act_works_list\": {\"total\": \"0\", \"productList\": {}}}";
    }

    @Test
    public void anotherUsersAbilityRecordListsTheirGameWorks() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("hisUcode", "u12");
        PersonChallengesActivity screen = open(PersonChallengesActivity.class, b);
        assertEquals("u12", awaitRequest("grow/findGrowList.do").query.get("ucode"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("TA的能力档案"));
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_game_works)).getRefreshableView();
        // The adapter is counted without header rows, so it must hold exactly the one task.
        await("the game works", () -> list.getAdapter().getCount() == 1);
        List<String> shown = texts(list.getAdapter().getView(0, null, list));
        assertTrue(shown.toString(), shown.contains("十公里挑战"));
        // The source line has two spaces after 来自 and joins the club name with 能力大赛; the check
        // needs that exact text.
        assertTrue(shown.toString(), shown.contains("来自  夜跑团能力大赛"));
        // The score text is built from the stage's content field.
        assertTrue(shown.toString(), shown.contains("本关得分：80分"));
    }
}
