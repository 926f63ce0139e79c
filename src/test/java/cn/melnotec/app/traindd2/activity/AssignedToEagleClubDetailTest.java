/*
 * Opens the eagle-club assignment detail without extras or login, and checks that tapping
 * tv_more_clubs starts MoreAssignedToEagleClubsActivity.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 指派给雄鹰团的岗位详情：“更多”列出更多被指派的团。 */
public class AssignedToEagleClubDetailTest extends AppTestCase {

    @Test
    public void moreClubsAreOpened() {
        AssignedToEagleClubDetailActivity screen = open(AssignedToEagleClubDetailActivity.class, (android.os.Bundle) null);
        screen.findViewById(R.id.tv_more_clubs).performClick();
        assertEquals(MoreAssignedToEagleClubsActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
