/*
 * Opens the experience base list with no extras and checks its title. Opens the distance popup
 * from the filter bar and picks the third of its five choices. That choice must then show on the
 * bar as "3千米内".
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 体验基地列表：按距离筛选，选中的距离显示在筛选栏上。 */
public class ExperienceBaseListTest extends AppTestCase {

    @Test
    public void aDistanceIsPicked() {
        ActivityExperienceBaselist screen = open(ActivityExperienceBaselist.class, (android.os.Bundle) null);
        assertEquals("体验基地列表", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        screen.findViewById(R.id.rl_experiencebase_select_distance).performClick();
        // The popup is reached through Robolectric's shadow of the application, which keeps the
        // latest shown popup window.
        ListView distances = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select_sort);
        assertEquals(5, distances.getAdapter().getCount());
        // Position 2 and id 2 both select the third entry; the row view passed in is built fresh
        // for that position.
        distances.performItemClick(distances.getAdapter().getView(2, null, distances), 2, 2);
        assertEquals("3千米内", ((TextView) screen.findViewById(R.id.tv_experiencebase_select_distance)).getText().toString());
    }
}
