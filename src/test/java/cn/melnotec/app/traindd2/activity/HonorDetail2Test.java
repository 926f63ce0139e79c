/*
 * Opens the second honor page with a Honors object. In the first test the honor belongs to the
 * logged-in user and commenting is switched off. The percent-encoded name and description must
 * appear decoded, the date appears with a label, and the own-performance prompt is shown. In the
 * second test the honor belongs to a club, and the overflow menu's popup must show its first
 * option.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** An honor's page, opened from a list of honors (no comments there) with the honor. */
public class HonorDetail2Test extends AppTestCase {

    @Test
    public void theHonorIsShownAsTheUsersOwn() throws Exception {
        login("7").setUcode("u7");
        Honors honor = new Honors();
        // Name and description are stored percent-encoded. The screen is expected to decode them,
        // which the assertions below check.
        honor.setHonoryid("14");
        honor.setHonorname("%E8%B1%A1%E6%A3%8B%E5%86%A0%E5%86%9B");
        honor.setDescString("%E5%B8%82%E8%B5%9B%E7%AC%AC%E4%B8%80");
        honor.setHonor_get_time("2016-05-01");
        // cucode equals the logged-in ucode, so the honor counts as the user's own.
        honor.setCucode("u7");
        honor.setIcon("");
        honor.setPostNum("0");
        Bundle values = new Bundle();
        values.putSerializable("honors", honor);
        // Both extras mark the page as one where commenting is not offered.
        values.putString("frompage", "can_not_comment");
        values.putString("comment", "can_not");
        HonorDetailActivity2 screen = open(HonorDetailActivity2.class, values);

        // name and description come URL-encoded and are shown decoded
        assertEquals("象棋冠军", ((TextView) screen.findViewById(R.id.tv_honor_name)).getText().toString());
        assertEquals("市赛第一", ((TextView) screen.findViewById(R.id.tv_honor_content)).getText().toString());
        // The award date is shown unchanged after a fixed label.
        assertEquals("获奖时间：2016-05-01", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("快来看看我的精彩表现", ((TextView) screen.findViewById(R.id.tv_my_grow_list)).getText().toString());
    }

    @Test
    public void theMenuOfAnHonorWithoutOwnerOffersTheReport() throws Exception {
        login("7").setUcode("u7");
        Honors honor = new Honors();
        honor.setHonoryid("15");
        honor.setHonorname("%E5%9B%A2%E4%BD%93%E5%86%A0%E5%86%9B");
        honor.setDescString("");
        // Only clubid is set and cucode stays unset, so the honor has no owning user.
        honor.setClubid("3"); // a club's honor: no owner ucode
        honor.setIcon("");
        honor.setPostNum("0");
        Bundle values = new Bundle();
        values.putSerializable("honors", honor);
        HonorDetailActivity2 screen = open(HonorDetailActivity2.class, values);

        // btn_right opens the overflow menu as a popup window on the application.
        screen.findViewById(R.id.btn_right).performClick();
        // The latest popup's first option, tv_1, is expected to be visible for an honor with no
        // owner.
        assertEquals(View.VISIBLE, shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_1).getVisibility());
    }
}
