/*
 * Opens the club ranking for guanka 8 and checks that guanka_id travels in the query string. It
 * waits for the single canned club row, then clicks it and checks that the club detail screen
 * starts with a Club whose id comes from clubsid.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 关卡能力团排行（任务页"更多"）：列出该关的能力团，点一个进团详情。 */
public class TaskClubListTest extends AppTestCase {

    @Override
    protected String records() {
        // One club, clubsid 3 named 棋社. Its clubsid becomes the Club id passed on when the row is
        // clicked.
        return "{\"index.php?c=ran&m=user_group_ran_list\": {\"listClubsGuankaRank\": [{\"clubsid\": \"3\", \"name\": \"棋社\","
                + " \"citynames\": \"海淀区\", \"usernum\": \"12\", \"taskscore\": \"90\", \"objtype\": \"0\"}]}}";
    }

    @Test
    public void theLevelsClubsAreRankedAndOneOpensItsDetail() throws Exception {
        login("7");
        Bundle b = new Bundle();
        b.putString("guanka_id", "8");
        b.putString("guanka", "2");
        TaskClubListActivity screen = open(TaskClubListActivity.class, b);
        // guanka_id is read from the query string, not from the form parameters.
        assertEquals("8", awaitRequest("index.php?c=ran&m=user_group_ran_list").query.get("guanka_id"));
        ListView list = (ListView) screen.findViewById(R.id.lv_club_list);
        await("the clubs", () -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("棋社"));

        // A null view with position 0 is enough to fire the list's item listener.
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(ClubDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra is a serialized Club, and its id 3 is the clubsid from the reply.
        assertEquals("3", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }
}
