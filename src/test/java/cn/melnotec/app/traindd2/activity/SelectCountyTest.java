/*
 * Stores two districts under different cities and opens the county picker for 杭州, code 330100.
 * Only the district whose pcode matches, 西湖区, may be listed. Clicking it must broadcast
 * select.county with the district code as key and the city's name as cityName, then finish the
 * screen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 选区县（选城市后进入）：列出该城市的区县，选一个就广播出去并关闭。 */
public class SelectCountyTest extends AppTestCase {

    /**
     * The code is reused as spell and sort, so these rows need no pinyin; the districts here use
     * type 2 and the city passed in uses type 1.
     */
    private static City area(String code, String name, String pcode, String type) {
        City c = new City();
        c.setCode(code);
        c.setName(name);
        c.setPcode(pcode);
        c.setType(type);
        c.setSpell(code);
        c.setIshot("0");
        c.setSort(code);
        return c;
    }

    @Test
    public void theCitysCountiesAreListedAndOneIsPicked() {
        List<City> areas = new ArrayList<City>();
        areas.add(area("330106", "西湖区", "330100", "2"));
        areas.add(area("110105", "朝阳区", "110100", "2"));
        new CommonBiz(app).addAllCity(areas);
        Bundle values = new Bundle();
        values.putSerializable("city", area("330100", "杭州", "330000", "1"));
        SelectCountyActivity screen = open(SelectCountyActivity.class, values);

        ListView list = (ListView) screen.findViewById(R.id.lv_select_county);
        // 朝阳区 has pcode 110100 rather than 330100, so exactly one row is listed and it sits at
        // position 0.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("西湖区"));
        shadowOf(list).performItemClick(0);
        Intent told = null;
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            if ("cn.melnotec.traindd.select.county".equals(b.getAction())) {
                told = b;
            }
        }
        assertEquals("330106", told.getStringExtra("key"));
        assertEquals("杭州", told.getStringExtra("cityName"));
        assertTrue(screen.isFinishing());
    }
}
