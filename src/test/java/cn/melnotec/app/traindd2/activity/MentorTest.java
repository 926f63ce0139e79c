/*
 * Opens the mentor list screen with a BigGameInfo passed as a serializable under gameinfo and
 * counts the rows its list shows. One test builds five Guest entries and expects all five rows,
 * with the last row showing the fifth name. The other passes a game whose guest list was never set
 * and expects an empty adapter.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class MentorTest extends AppTestCase {

    @Test
    public void listsEveryMentorOfTheGame() throws Exception {
        // Five guests with distinct names and introductions, so row 4 can be matched against the
        // fifth name.
        List<Guest> guests = new ArrayList<Guest>();
        for (String name : new String[] {"张导师", "李导师", "王导师", "赵导师", "钱导师"}) {
            Guest g = new Guest();
            g.setName(name);
            g.setContent(name + "的介绍");
            guests.add(g);
        }
        BigGameInfo game = new BigGameInfo();
        game.setGuestlst(guests);
        Bundle initValues = new Bundle();
        initValues.putSerializable("gameinfo", game);

        MentorListActivity screen = open(MentorListActivity.class, initValues);
        ListView list = (ListView) screen.findViewById(R.id.lv_mentor_list);
        // the game detail shows four; this page lists all five
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(4, null, list)).contains("钱导师"));
    }

    @Test
    public void aGameWithoutMentorsShowsAnEmptyList() throws Exception {
        Bundle initValues = new Bundle();
        // setGuestlst is never called here, so the list must come up with zero rows whatever the
        // guest list starts as.
        initValues.putSerializable("gameinfo", new BigGameInfo());

        MentorListActivity screen = open(MentorListActivity.class, initValues);
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_mentor_list)).getAdapter().getCount());
    }
}
