/*
 * Checks that the recommend-members entry screen, opened with a club, starts the member picker
 * from its add button and passes the same club along under clubInfo.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 推荐成员入口：“添加”带着能力团进挑选成员。 */
public class RecommendOfMembersTest extends AppTestCase {

    @Test
    public void addingOpensTheMemberPickerForTheClub() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("21");
        Intent intent = new Intent(app, Recommend_ofMembers.class).putExtra("clubInfo", club);
        Recommend_ofMembers screen = open(Recommend_ofMembers.class, intent);
        screen.findViewById(R.id.Recommend_ofMembers_add).performClick();
        Intent next = nextStarted(screen);
        assertEquals(Recommend_ofMembers_checkmembers.class.getName(), next.getComponent().getClassName());
        // Only the club id was set, so matching it is what shows the club was handed through.
        assertEquals("21", ((Club) next.getSerializableExtra("clubInfo")).getClubId());
    }
}
