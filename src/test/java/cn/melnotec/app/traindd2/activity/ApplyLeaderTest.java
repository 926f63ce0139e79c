/*
 * Clicks the city and then the province radio button and checks the text colors: the picked button
 * is 0xffffffff and the others 0xffbd7cd1, so each pick also resets the button picked before it.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 申请领袖：选一个级别（学校/城市/省），选中的一项变白，其余变回紫色。 */
public class ApplyLeaderTest extends AppTestCase {

    @Test
    public void thePickedLevelIsHighlighted() {
        // No login is needed; the colors change without any request.
        ApplyLeaderActivity screen = open(ApplyLeaderActivity.class, (android.os.Bundle) null);
        RadioButton school = (RadioButton) screen.findViewById(R.id.rb_school);
        RadioButton city = (RadioButton) screen.findViewById(R.id.rb_city);
        RadioButton province = (RadioButton) screen.findViewById(R.id.rb_province);

        city.performClick();
        assertEquals(0xffffffff, city.getCurrentTextColor());
        assertEquals(0xffbd7cd1, school.getCurrentTextColor());
        assertEquals(0xffbd7cd1, province.getCurrentTextColor());

        province.performClick();
        assertEquals(0xffffffff, province.getCurrentTextColor());
        assertEquals(0xffbd7cd1, city.getCurrentTextColor());
    }
}
