/*
 * Checks the topic category picker that returns a result. It stores a parent 艺术 (code 10, type 1)
 * and a child 素描 (pcode 10, code 1001, type 2). Pressing the right button with nothing chosen must
 * show a toast and leave the screen open. After the child in the first group's grid is clicked,
 * the button must finish with RESULT_OK. The returned bundle holds the child's code and name and
 * the parent's code and name.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 选择话题分类（发布问答/经验的“添加分类”打开）：选一个子分类，完成时把分类交回；不选不能完成。 */
public class SelectCategoryTaskTest extends AppTestCase {

    /**
     * Builds one row in the map shape taken by CommonBiz.addAllCategory; a child points to its
     * parent through a pcode equal to the parent's code.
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
    public void theChosenChildCategoryIsHandedBack() throws Exception {
        login("7");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        rows.add(category("1", "艺术", "0", "10", "1"));
        rows.add(category("2", "素描", "10", "1001", "2"));
        // There is no records() here, so the groups shown come from what is stored before the
        // screen opens.
        new CommonBiz(app).addAllCategory(rows);
        SelectCategoryTopicActivity screen = open(SelectCategoryTopicActivity.class, new Bundle());

        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请选择一个主题", latestToast());
        assertFalse(screen.isFinishing());

        ListView groups = (ListView) screen.findViewById(R.id.lv_select_category);
        // Each list row is a parent group holding a grid of its children, so the child is reached
        // through that group's gv_category_gridview.
        View group = groups.getAdapter().getView(0, null, groups);
        assertTrue(texts(group).toString(), texts(group).contains("艺术"));
        GridView children = (GridView) group.findViewById(R.id.gv_category_gridview);
        assertTrue(texts(children.getAdapter().getView(0, null, children)).contains("素描"));
        children.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btn_right).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bundle chosen = shadowOf(screen).getResultIntent().getBundleExtra("initValues");
        assertEquals("1001", chosen.getString("categoryccode"));
        assertEquals("10", chosen.getString("categorypcode"));
        assertEquals("素描", chosen.getString("categorycname"));
        assertEquals("艺术", chosen.getString("categorynames"));
    }
}
