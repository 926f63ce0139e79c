/*
 * Checks the new-VIP form for a club. A filled form is sent with the club id and name, and then
 * come a success toast, a broadcast and the VIP course list with the new VIP's id and end date. A
 * form without a price is refused before anything is sent. clubInfo() passes a Club with id "3"
 * and identity "1" under clubInfo.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Unlike the other tests here, this one does not override records().
 */
public class AddVipTest extends AppTestCase {

    private Bundle clubInfo() {
        Club club = new Club();
        club.setClubId("3");
        club.setIdentitys("1");
        Bundle initValues = new Bundle();
        initValues.putSerializable("clubInfo", club);
        return initValues;
    }

    @Test
    public void aNewVipIsSavedThenItsCoursesOpen() throws Exception {
        // The tests here log in without setting a ucode.
        login("7");
        AddVipActivity screen = open(AddVipActivity.class, clubInfo());
        ((EditText) screen.findViewById(R.id.et_vip_name)).setText("年卡");
        ((EditText) screen.findViewById(R.id.et_vip_price)).setText("199");
        ((EditText) screen.findViewById(R.id.et_vip_endtime)).setText("2026-12-31");
        screen.findViewById(R.id.btn_right).performClick();

        BackendServer.Request r = awaitRequest("vip/addVip.do");
        assertEquals("3", r.params.get("clubsid"));
        assertEquals("年卡", r.params.get("name"));
        // Polls until any toast appears and only then checks its text. A different toast therefore
        // fails with its own text rather than with a timeout.
        await("the save reply", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latestToast() != null;
            }
        });
        assertEquals("保存成功", latestToast());
        // Only the first broadcast is checked, so any broadcast sent before it would fail this
        // line.
        assertTrue(shadowOf(app).getBroadcastIntents().get(0).getAction().equals("cn.melnotec.traindd.add.vip"));
        Intent next = nextStarted(screen);
        assertEquals(AddVipCourseListActivity.class.getName(), next.getComponent().getClassName());
        Bundle values = next.getBundleExtra("initValues");
        // vipId "1" is read from the started screen's bundle, and the end date typed into the form
        // goes on as endData.
        assertEquals("1", values.getString("vipId"));
        assertEquals("2026-12-31", values.getString("endData"));
    }

    @Test
    public void aVipWithoutPriceIsNotSent() throws Exception {
        login("7");
        AddVipActivity screen = open(AddVipActivity.class, clubInfo());
        ((EditText) screen.findViewById(R.id.et_vip_name)).setText("年卡");
        screen.findViewById(R.id.btn_right).performClick();

        // A name without a price gets this toast at once.
        assertEquals("请输入价格", latestToast());
        // No request at all reaches the server, so the price check runs before sending.
        assertTrue(server.requests().isEmpty());
    }
}
