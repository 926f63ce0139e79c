/*
 * Opens a club's level list with a serialized Club whose id is 3. It checks that the id goes out
 * as query parameter clubsid and that the level title and the nickname from its ranklst appear in
 * the list. Tapping the first data row must start TaskListActivity with that level's taskid.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 挑战高能关：一个能力团的关卡列表，点一关进入这一关的任务。 */
public class ChallengeTaskListTest extends AppTestCase {

    @Override
    protected String records() {
        // One level with taskid 41 and one ranking entry; the nickname sits two levels deep, under
        // ranklst and then properties.
        return "{\"clubs/findClubsDaoshitaskList.do\": {\"Total\": \"1\", \"Rows\": [{\"taskid\": \"41\", \"title\": \"演讲第一关\","
                + " \"content\": \"三分钟自我介绍\", \"guanka\": \"1\","
                + " \"ranklst\": [{\"properties\": {\"nickname\": \"小明\", \"icon\": \"\", \"ucode\": \"u9\"}}]}]}}";
    }

    @Test
    public void showsTheClubsLevelsAndOpensOne() throws Exception {
        Club club = new Club();
        club.setClubId("3");
        Bundle initValues = new Bundle();
        initValues.putSerializable("clubinfo", club);
        ChallengeTaskListActivity screen = open(ChallengeTaskListActivity.class, initValues);

        assertEquals("3", awaitRequest("clubs/findClubsDaoshitaskList.do").query.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_challenge_task_list)).getRefreshableView();
        assertTrue(texts(list).contains("演讲第一关"));
        assertTrue(texts(list).contains("小明"));

        // The first data row follows any header views, so both the child view and the position are
        // taken at the header count; the id argument is 0.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent next = nextStarted(screen);
        assertEquals(TaskListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("41", next.getBundleExtra("initValues").getString("taskid"));
    }
}
