/*
 * Tests the city picker three ways. Picking a stored city must save its code and name through
 * StatusRecordBiz, send the select.city.ok broadcast and finish. Opening with frompage 1 and no
 * cities stored starts DownloadService, which the test runs by hand against the
 * getCitysAndCategory.do reply. Typing in the filter must narrow the list. Position 0 is always
 * the header, so cities start at position 1.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;

/** The home tab's city picker, over the cities the download service stored. */
public class SelectCityTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"common/getCitysAndCategory.do\": {\"Rows\": [{\"code\": \"110100\", \"name\": \"北京\", \"pcode\": \"0\","
                + " \"type\": \"1\", \"pinyin\": \"beijing\", \"sort\": \"1\", \"ishot\": \"0\"}]}}";
    }

    /**
     * The spell field is what the list orders by, so beijing sorts before shanghai; pcode 0 and
     * type 1 are the same for every city built here.
     */
    private static City city(String code, String name, String spell) {
        City c = new City();
        c.setCode(code);
        c.setName(name);
        c.setSpell(spell);
        c.setPcode("0");
        c.setType("1");
        c.setIshot("0");
        c.setSort(code);
        return c;
    }

    /**
     * Shanghai is stored before Beijing, so the order seen in the list comes from sorting, not
     * from insertion.
     */
    private SelectCityActivity openFromHome() {
        StatusRecordBiz biz = login("7");
        biz.setFirstAppSelectCity(false);
        List<City> cities = new ArrayList<City>();
        cities.add(city("310100", "上海", "shanghai"));
        cities.add(city("110100", "北京", "beijing"));
        new CommonBiz(app).addAllCity(cities);
        return open(SelectCityActivity.class, (Bundle) null);
    }

    @Test
    public void pickingACityMakesItTheCurrentOne() {
        SelectCityActivity screen = openFromHome();
        ListView list = (ListView) screen.findViewById(R.id.lv_select_city);
        // position 0 is the header (located and hot cities); the cities follow in pinyin order
        assertEquals("北京", ((City) list.getItemAtPosition(1)).getName());
        // Position 2 is the second city after the header, that is 上海, so 310100 must become the
        // current city code.
        shadowOf(list).performItemClick(2);

        StatusRecordBiz biz = new StatusRecordBiz(app);
        assertEquals("310100", biz.getCitycode());
        assertEquals("上海", biz.getCityname());
        boolean told = false;
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            // The action may be anywhere among the recorded broadcasts, so all of them are
            // checked.
            told |= "cn.melnotec.traindd.select.city.ok".equals(b.getAction());
        }
        assertTrue(told);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOpenPickerShowsTheCitiesOnceDownloaded() throws Exception {
        login("7");
        Bundle b = new Bundle();
        b.putInt("frompage", 1); // as MyCenterEditor opens it
        SelectCityActivity screen = open(SelectCityActivity.class, b);
        final ListView list = (ListView) screen.findViewById(R.id.lv_select_city);
        // no city stored: the screen started the download service, which runs here with the screen's intent
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // A count of 2 is the header plus the one downloaded city, 北京.
        await("the downloaded cities", () -> list.getCount() == 2);
        assertEquals("北京", ((City) list.getItemAtPosition(1)).getName());
    }

    @Test
    public void typingANameNarrowsTheList() {
        SelectCityActivity screen = openFromHome();
        ((EditText) screen.findViewById(R.id.et_filter_edit)).setText("上");
        ListView list = (ListView) screen.findViewById(R.id.lv_select_city);

        // The filter 上 keeps only 上海, so the count is the header plus one.
        assertEquals(2, list.getCount());
        assertEquals("上海", ((City) list.getItemAtPosition(1)).getName());
    }
}
