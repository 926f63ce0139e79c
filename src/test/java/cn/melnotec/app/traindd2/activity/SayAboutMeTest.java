/*
 * Opens the about page with no extras, no login and no records, and checks only its title text.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 关于我们：一个说明页。 */
public class SayAboutMeTest extends AppTestCase {

    @Test
    public void theAboutPageIsShown() {
        SayAboutMeActivity screen = open(SayAboutMeActivity.class, (android.os.Bundle) null);
        assertEquals("关于我们", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }
}
