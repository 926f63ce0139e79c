/*
 * Opens a club's dynamic list with a Club carrying id "3" and identitys "2", and waits for the one
 * seeded PK dynamic to appear. Clicking that row must start PKActivity with the PK's id and the
 * club's id in its "initValues" bundle.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 能力团动态（团聊里进来）：PK 的动态点开是那场 PK。 */
public class DynamicListTest extends AppTestCase {

    @Override
    protected String records() {
        // The only row has objtype "1" and carries the PK fields pkid and pkname that the click
        // test checks.
        return "{\"dynamic/findDynamicsList.do\": {\"Total\": \"1\", \"Rows\": [{\"objtype\": \"1\", \"nickname\": \"团长\","
                + " \"pkid\": \"70\", \"pkname\": \"南北甜咸之争\", \"enddate\": \"2016-06-01\", \"createtime\": \"2016-05-01\"}]}}";
    }

    @Test
    public void aPkDynamicOpensThePk() throws Exception {
        Club club = new Club();
        club.setClubId("3");
        club.setIdentitys("2");
        Bundle values = new Bundle();
        values.putSerializable("clubInfo", club);
        DynamicListActivity screen = open(DynamicListActivity.class, values);
        assertEquals("3", awaitRequest("dynamic/findDynamicsList.do").query.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_dynamic_list)).getRefreshableView();
        // The adapter fills only after the reply is handled, so the count is polled before row 0
        // is read.
        await("the dynamics", () -> list.getAdapter().getCount() > 0);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).toString().contains("南北甜咸之争"));

        // Triggers the list's item click handling for position 0 without a touch event or a row
        // view.
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(PKActivity.class.getName(), next.getComponent().getClassName());
        // The PK id comes from the row's pkid, and the club id from the Club passed in the bundle.
        assertEquals("70", next.getBundleExtra("initValues").getString("pkId"));
        assertEquals("3", next.getBundleExtra("initValues").getString("clubId"));
    }
}
