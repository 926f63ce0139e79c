/*
 * Checks three behaviours. The "more big games" list for a school, given under "id", shows that
 * school's game. A school with no games shows the empty notice. Leaving the video picker without
 * choosing returns RESULT_OK with the path extra "null". The tournament records cover schools 5
 * and 9, so the school-5 list must show the first game's prize and not the second's.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;

import static org.robolectric.Shadows.shadowOf;

public class MySchoolTest extends AppTestCase {

    @Override
    protected String records() {
        // Game 1 belongs to school 5 with prize 300 and isapply "1". Game 2 belongs to school 9
        // with prize 800 and isapply "0".
        return "{\"tournament\": ["
                + "{\"tid\": \"1\", \"school_id\": \"5\", \"tournament_money\": \"300\", \"isapply\": \"1\","
                + " \"start_time\": \"2018-03-01 00:00:00\", \"end_time\": \"2018-04-01 00:00:00\"},"
                + "{\"tid\": \"2\", \"school_id\": \"9\", \"tournament_money\": \"800\", \"isapply\": \"0\","
                + " \"start_time\": \"2018-05-01 00:00:00\", \"end_time\": \"2018-06-01 00:00:00\"}]}";
    }

    /** 学校首页"赛事更多"：initValues 的 "id" 是学校，只列本校的大赛。 */
    @Test
    public void moreBigGamesListsOnlyThisSchool() throws Exception {
        login("7");
        Bundle initValues = new Bundle();
        initValues.putString("id", "5");
        myschool_djs_more screen = open(myschool_djs_more.class, initValues);

        // The school id from initValues goes out as the request's school_id param.
        assertEquals("5", awaitRequest("tournament/findTournamentTitleList.do").params.get("school_id"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        // Passing the shown texts as the message prints them if the prize is missing. isapply "1"
        // for game 1 must appear as "已报名".
        assertTrue(shown.toString(), shown.contains("奖金：300元"));
        assertTrue(shown.contains("已报名"));
        assertFalse(shown.contains("奖金：800元"));
    }

    @Test
    public void schoolWithoutBigGamesShowsTheEmptyNotice() throws Exception {
        // No login is needed here. School 6 has no tournament in the records, so only the empty
        // notice can show.
        Bundle initValues = new Bundle();
        initValues.putString("id", "6");
        myschool_djs_more screen = open(myschool_djs_more.class, initValues);

        awaitRequest("tournament/findTournamentTitleList.do");
        assertTrue(texts(screen.getWindow().getDecorView()).contains("本校还没有大赛哦"));
    }

    /** 选视频页不选就返回：打开者读到的 "path" 是 "null"。 */
    @Test
    public void leavingTheVideoPickerReturnsNullPath() throws Exception {
        my_Video screen = open(my_Video.class, (Bundle) null);
        screen.findViewById(cn.melnotec.app.traindd2.R.id.btn_left).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The path extra is the literal text "null", not a missing or null value.
        assertEquals("null", shadow.getResultIntent().getStringExtra("path"));
    }
}
