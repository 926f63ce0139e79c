/*
 * Passes two children in the extras and checks they are laid out as one view each in ll_container,
 * then picks the second. Each child view shows a name, a sex label and a birth date. The child
 * helper builds each Properties with the same birth time. Tapping the second child's number
 * broadcasts cn.melnotec.traindd.user with that child's id as a string, and finishes the screen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.Properties;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** Picking which child takes a challenge (from the challenge check): the children are shown and one is chosen. */
public class BabayChanllegeTest extends AppTestCase {

    /**
     * Builds a child record with a fixed birth time; the test checks that sex 2 is shown as 女.
     */
    private static Properties child(int id, String name, int sex) {
        Properties p = new Properties();
        p.setId(id);
        p.setChildname(name);
        p.setSex(sex);
        p.setBirthdaytime("2018-06-01 00:00:00");
        return p;
    }

    @Test
    public void theChildrenAreShownAndThePickedOneIsAnnounced() throws Exception {
        login("7").setUcode("u7");
        ArrayList<Properties> children = new ArrayList<Properties>();
        children.add(child(4, "Xiaoming", 1));
        children.add(child(5, "Xiaohong", 2));
        Bundle values = new Bundle();
        values.putSerializable("children", children);
        BabayChanllegeActivity screen = open(BabayChanllegeActivity.class, values);
        ViewGroup all = (ViewGroup) screen.findViewById(R.id.ll_container);
        assertEquals(2, all.getChildCount());
        List<String> shown = texts(all);
        // The birth time 2018-06-01 00:00:00 is shown as its date part only.
        assertTrue(shown.toString(), shown.contains("Xiaohong") && shown.contains("女") && shown.contains("2018-06-01"));

        all.getChildAt(1).findViewById(R.id.tv_baby_number).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is the one the pick raised.
        assertEquals("cn.melnotec.traindd.user", sent.get(sent.size() - 1).getAction());
        // The int id 5 is sent as the string 5.
        assertEquals("5", sent.get(sent.size() - 1).getStringExtra("child"));
        assertTrue(screen.isFinishing());
    }
}
