/*
 * Stores a two-level category tree, then opens the category picker used for answering questions.
 * The list must hold one row per top-level category, with its children inside the row. Tapping the
 * child must start the answer screen with that child's code and name in "initValues".
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** "选择分类" of 长知识, opened from its "answer questions" entry: the stored categories, a child category starts answering. */
public class IKCategoryTest extends AppTestCase {

    /**
     * Builds one stored category row, like the hobby helper but with an explicit sort value.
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
    public void aChildCategoryStartsAnsweringItsQuestions() throws Exception {
        login("7").setUcode("u7");
        List<Map<String, Object>> stored = new ArrayList<Map<String, Object>>();
        // "数学" is top level (pcode "0", type "1"). "加法" is its child through pcode "100" and
        // carries type "2".
        stored.add(category("1", "数学", "0", "100", "1"));
        stored.add(category("1", "加法", "100", "101", "2"));
        // Categories are written to the local store before the screen opens, because the screen
        // lists stored categories rather than requesting them.
        new CommonBiz(app).addAllCategory(stored);

        Bundle values = new Bundle();
        // All three extras are ints here, unlike the string extras most other screens take.
        values.putInt("page", 0);
        values.putInt("categoryGOEnum", 0);
        values.putInt("frompage", 1);
        IKCategoryActivity screen = open(IKCategoryActivity.class, values);

        ListView list = (ListView) screen.findViewById(R.id.lv_libraty_category);
        // Only top-level categories become rows, so two stored categories give one row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("数学", ((TextView) row.findViewById(R.id.tv_ik_group_name)).getText().toString());
        // Children fill numbered slots inside the parent row, and the first child takes slot 1.
        TextView child = (TextView) row.findViewById(R.id.tv_ik_child_name1);
        assertEquals("加法", child.getText().toString());

        child.performClick();
        Intent next = nextStarted(screen);
        assertEquals(StartAnswerActivity.class.getName(), next.getComponent().getClassName());
        // The child's code travels as "ccode" and its name as "cname".
        assertEquals("101", next.getBundleExtra("initValues").getString("ccode"));
        assertEquals("加法", next.getBundleExtra("initValues").getString("cname"));
    }
}
