/*
 * Stores a small category tree, then opens the hobby picker with one hobby already chosen. It taps
 * a second tag in the flow layout and confirms. The result bundle must list both chosen codes and
 * names, comma-joined, in the order they were chosen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 兴趣爱好（完善资料里选）：已选的带进来，点一个标签加选，确定后交回全部所选。 */
public class HobbyTest extends AppTestCase {

    /**
     * Builds one category row in the map shape that CommonBiz.addAllCategory takes. The sort value
     * is fixed at "1", because ordering is not under test.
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
    public void aTappedTagIsAddedToTheChosenHobbies() throws Exception {
        List<Map<String, Object>> stored = new ArrayList<Map<String, Object>>();
        // The parent has pcode "0" and type "1". Both children point to it through pcode "100" and
        // carry type "2".
        stored.add(category("运动", "0", "100", "1"));
        stored.add(category("篮球", "100", "101", "2"));
        stored.add(category("游泳", "100", "102", "2"));
        // Categories are written before the screen opens, because the screen builds its tags from
        // the stored list.
        new CommonBiz(app).addAllCategory(stored);
        Bundle values = new Bundle();
        // The chosen codes and names arrive as parallel comma-separated strings, here holding one
        // entry each.
        values.putString("categorypcodes", "101");
        values.putString("categorynames", "篮球");
        HobbyActivity screen = open(HobbyActivity.class, values);

        ViewGroup flow = (ViewGroup) screen.findViewById(R.id.kf_hobby);
        View swim = null;
        // The tag view is found by its CommonSelect key, not by its position, so the layout's
        // ordering does not matter.
        for (int i = 0; i < flow.getChildCount(); i++) {
            Object tag = flow.getChildAt(i).getTag();
            if (tag instanceof CommonSelect && "102".equals(((CommonSelect) tag).getKey())) {
                swim = flow.getChildAt(i);
            }
        }
        // If no tag carried key "102", swim would still be null here and the click would throw.
        swim.performClick();
        screen.findViewById(R.id.btn_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bundle back = shadowOf(screen).getResultIntent().getBundleExtra("initValues");
        // The earlier choice keeps its place and the new one is appended. For example, "101" plus
        // a tap on "102" gives "101,102".
        assertEquals("101,102", back.getString("categorypcodes"));
        assertEquals("篮球,游泳", back.getString("categorynames"));
    }
}
