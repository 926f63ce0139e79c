/*
 * Checks two tabs of MainActivity2. The home tab builds column entries from
 * risezs/findTestCategoryList.do but shows only one of the two categories returned. On the
 * challenge tab, the chat button starts nothing for a logged-in user who belongs to no club.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 主页（MainActivity2）的第一个 tab：按栏目分类显示栏目条。 */
public class MainActivity2Test extends AppTestCase {

    @Override
    protected String records() {
        return "{\"risezs/findTestCategoryList.do\": {\"Total\": \"2\", \"Rows\": ["
                + "{\"type\": \"1\", \"name\": \"舞蹈\", \"code\": \"c1\"}, {\"type\": \"2\", \"name\": \"隐藏类\", \"code\": \"c2\"}]}}";
    }

    @Test
    public void theHomeTabShowsTheColumnsOfTheCategories() throws Exception {
        MainActivity2 screen = open(MainActivity2.class, (Bundle) null);
        awaitRequest("risezs/findTestCategoryList.do");
        ViewGroup columns = (ViewGroup) screen.findViewById(R.id.mRadioGroup_content);
        List<String> shown = texts(columns);
        // Two categories arrive but only 舞蹈 (type 1) is shown, so exactly one child is expected.
        // The shown texts serve as the failure message.
        assertEquals(shown.toString(), 1, columns.getChildCount());
        assertTrue(shown.contains("舞蹈"));
    }

    @Test
    public void theChallengeTabsChatButtonNeedsNoClub() throws Exception {
        login("7").setUcode("u7");
        MainActivity2 screen = open(MainActivity2.class, (Bundle) null);
        screen.findViewById(R.id.rb_challenge).performClick();
        // idle() lets the tab switch and its pages settle before the chat button is clicked.
        idle();
        // the 学币榜 page stands beside the first one, without a club: its chat button opens nothing
        screen.findViewById(R.id.tv_chatting).performClick();
        assertNull(nextStarted(screen));
    }
}
