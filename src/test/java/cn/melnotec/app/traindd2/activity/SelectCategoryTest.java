/*
 * Stores a parent and a child category and opens the all topics picker with no extras. It waits
 * until both names show, then clicks the first child in the grid. A SecondaryMixListActiviy intent
 * must then carry the parent code 10 as categorypcode and the child code 1001 as categoryccode,
 * and the picker must finish.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** The home tab's "all topics" picker: categories with their children; a child opens its list. */
public class SelectCategoryTest extends AppTestCase {

    /**
     * Same map shape as in the task picker test: pcode ties a child to its parent's code.
     */
    private static Map<String, Object> category(String sort, String name, String pcode, String code, String type) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("sort", sort);
        m.put("name", name);
        m.put("pcode", pcode);
        m.put("code", code);
        m.put("type", type);
        return m;
    }

    @Test
    public void aChildCategoryOpensItsList() throws Exception {
        login("7");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        rows.add(category("1", "艺术", "0", "10", "1"));
        rows.add(category("2", "素描", "10", "1001", "2"));
        new CommonBiz(app).addAllCategory(rows);

        // The cast selects the Bundle form of open, since open is also called with an Intent
        // elsewhere.
        final SelectCategoryActivity screen = open(SelectCategoryActivity.class, (Bundle) null);
        await("the categories", () -> texts(screen.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("艺术", "素描")));

        GridView grid = (GridView) screen.findViewById(R.id.gv_category_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Pending work is run before the started intent is read.
        idle();
        Intent next = nextStarted(screen);
        assertEquals(SecondaryMixListActiviy.class.getName(), next.getComponent().getClassName());
        Bundle extras = next.getBundleExtra("initValues");
        assertEquals("10", extras.getString("categorypcode"));
        assertEquals("1001", extras.getString("categoryccode"));
        assertTrue(screen.isFinishing());
    }
}
