/*
 * Follows the path into the reward list. A Club with id 3 and category 101 opens the experience
 * base screen, and a click on the reward entry starts the list screen. That captured intent is
 * then opened unchanged, so the club reaches the list exactly as the base screen passed it. The
 * list request must carry both values, and the winner's nickname is waited for anywhere in the
 * window.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import java.util.Map;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 体验基地的"奖励榜"：带着本社团和分类打开，列出各关得奖的人。 */
public class TaskDisPlayRewarTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs/findTaskrewardList.do\": {\"Total\": \"1\", \"Rows\": [{\"guanka\": \"1\", \"amount\": \"50\","
                + " \"mlist\": [{\"properties\": {\"nickname\": \"小刚\", \"ucode\": \"u5\"}}]}]}}";
    }

    @Test
    public void theRewardListOpensForTheClubAndShowsTheWinners() throws Exception {
        Club club = new Club();
        club.setClubId("3");
        club.setCategoryccode("101");
        Bundle values = new Bundle();
        values.putSerializable("clubInfo", club);
        // No login is done here. The base screen gets only the club bundle.
        ClubDetailExperienceBaseActivity base = open(ClubDetailExperienceBaseActivity.class, values);
        base.findViewById(R.id.lin_reward_list).performClick();
        Intent next = nextStarted(base);
        assertEquals(TaskDisPlayRewarActivity.class.getName(), next.getComponent().getClassName());

        // Opening the captured intent, rather than building a new bundle, proves the base screen
        // hands over what the list needs.
        TaskDisPlayRewarActivity screen = open(TaskDisPlayRewarActivity.class, next);
        Map<String, String> query = awaitRequest("clubs/findTaskrewardList.do").query;
        assertEquals("3", query.get("clubsid"));
        assertEquals("101", query.get("categoryccode"));
        // The nickname sits inside the properties of an mlist entry within a Rows entry, so this
        // checks the nested parse.
        await("the winners", () -> texts(screen.getWindow().getDecorView()).contains("小刚"));
    }
}
