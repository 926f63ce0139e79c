/*
 * Opens a category list with categorypcode 10 and checks that the code goes into the query of the
 * vip list request. records() returns two vip rows with categorypcode 10 and 20, so only 素描入门 may
 * be shown and 篮球训练营 must be left out.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;

/** A category of the home tab's grid: its courses and offers, one page. */
public class SecondaryMixListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"vip\": [{\"id\": \"1\", \"clubsid\": \"3\", \"name\": \"素描入门\", \"categorypcode\": \"10\", \"price\": \"99\"},"
                + " {\"id\": \"2\", \"clubsid\": \"4\", \"name\": \"篮球训练营\", \"categorypcode\": \"20\", \"price\": \"199\"}]}";
    }

    @Test
    public void aCategoryListsItsOwnCourses() throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        initValues.putString("categorypcode", "10");
        final SecondaryMixListActiviy screen = open(SecondaryMixListActiviy.class, initValues);

        assertEquals("10", awaitRequest("vip/findVipsList.do").query.get("categorypcode"));
        // The await waits for the matching course first, so the absence of the other course is not
        // read from a screen that is still empty.
        await("the course of the category", () -> texts(screen.getWindow().getDecorView()).contains("素描入门"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertFalse(shown.toString(), shown.contains("篮球训练营"));
    }
}
