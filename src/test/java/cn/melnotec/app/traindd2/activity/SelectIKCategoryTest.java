/*
 * Stores a topic 数学 (code 100) with its child 加法, plus 唐诗 under pcode 200. It opens the picker
 * with pcode 100 and frompage 2 and expects only 加法 to be listed. Clicking it must set RESULT_OK
 * with ccode 101 and cname 加法 in the initValues bundle and finish the screen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 选择主题（出题时进入）：列出一个主题下的分类，选一个就带回出题页。 */
public class SelectIKCategoryTest extends AppTestCase {

    /**
     * Every row gets sort 1, so list order is not under test; pcode links a row to its parent's
     * code.
     */
    private static Map<String, Object> category(String name, String pcode, String code, String type) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("sort", "1");
        m.put("name", name);
        m.put("pcode", pcode);
        m.put("code", code);
        m.put("type", type);
        return m;
    }

    @Test
    public void aSubcategoryIsPickedAndReturned() {
        login("7").setUcode("u7");
        List<Map<String, Object>> stored = new ArrayList<Map<String, Object>>();
        stored.add(category("数学", "0", "100", "1"));
        stored.add(category("加法", "100", "101", "2"));
        stored.add(category("唐诗", "200", "201", "2"));
        new CommonBiz(app).addAllCategory(stored);
        Bundle values = new Bundle();
        values.putString("pcode", "100");
        values.putInt("frompage", 2);
        SelectIKCategoryActivity screen = open(SelectIKCategoryActivity.class, values);

        ListView list = (ListView) screen.findViewById(R.id.lv_select_ik_category_list);
        // The parent row (pcode 0) and 唐诗 (pcode 200) are both left out, which leaves one row.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("加法"));
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bundle back = shadowOf(screen).getResultIntent().getBundleExtra("initValues");
        assertEquals("101", back.getString("ccode"));
        assertEquals("加法", back.getString("cname"));
        assertTrue(screen.isFinishing());
    }
}
