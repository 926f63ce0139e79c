/*
 * Covers sign-in on a link with a fixed address. Both tests put a fake current location into
 * LocationClient, open the screen, and wait for the address to show. The first maps the link's
 * address to a point near the fix, so the sign-in is posted with the current address and latitude.
 * The second gives the geocoder no point, so the click only shows the distance-pending toast.
 * forgetThePlaces clears both static test hooks after each test.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;

import org.junit.After;
import org.junit.Test;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 提交签到环节（任务页点签到环节进入）：人在约定地点附近时签到，把当前位置交到这个任务环节。 */
public class TaskSubmitSignInTest extends AppTestCase {

    @After
    public void forgetThePlaces() {
        // Both hooks are static calls, so their values stay set after the test unless reset here,
        // and the next test would see them.
        LocationClient.setLocationForTests(null);
        GeoCoder.putAddressForTests("人民公园东门", null);
    }

    @Test
    public void nearThePlaceTheSignInIsSent() throws Exception {
        login("7").setUcode("u7");
        // The link's address geocodes to this point. The fix is 0.0001 degrees north and east of
        // it, about 14 metres away.
        GeoCoder.putAddressForTests("人民公园东门", new LatLng(39.9100, 116.4000));
        BDLocation here = new BDLocation();
        here.setLocType(BDLocation.TypeGpsLocation);
        here.setLatitude(39.9101);
        here.setLongitude(116.4001);
        // The fix's address 人民公园 is what the screen shows in tv_location and later sends as
        // address.
        here.setAddrStr("人民公园");
        LocationClient.setLocationForTests(here);
        TaskLinkItem link = new TaskLinkItem();
        link.setId("55");
        link.setTaskid("31");
        link.setTitle("公园集合");
        link.setUpstyle("5");
        // This address must equal the key given to the geocoder for the lookup to find the point.
        link.setAddress("人民公园东门");
        BigGameInfo game = new BigGameInfo();
        game.setTid("2");
        Bundle b = new Bundle();
        b.putSerializable("tasklinkitem", link);
        b.putSerializable("gameinfo", game);
        b.putString("islastlink", "0");
        b.putString("clubsid", "3");
        b.putString("upstyle", "5");
        TaskSubmitSignInActivity screen = open(TaskSubmitSignInActivity.class, b);
        android.widget.TextView place = (android.widget.TextView) screen.findViewById(R.id.tv_location);
        await("the location", () -> "人民公园".equals(place.getText().toString()));
        // idle() runs whatever the screen queued after showing the address, before the click.
        idle();

        screen.findViewById(R.id.btn_sign_in).performClick();
        BackendServer.Request sent = awaitRequest("clubs/addClubstasklinkchall.do");
        assertEquals("55", sent.params.get("linkid"));
        assertEquals("人民公园", sent.params.get("address"));
        // lat is the fix's own latitude 39.9101, not the geocoded 39.9100.
        assertEquals("39.9101", sent.params.get("lat"));
    }

    @Test
    public void aPlaceTheMapCannotFindDoesNotPassTheRangeCheck() throws Exception {
        login("7").setUcode("u7");
        // The fix has no coordinates set, and the geocoder is given no point for the address.
        BDLocation here = new BDLocation();
        here.setLocType(BDLocation.TypeGpsLocation);
        here.setAddrStr("人民公园");
        LocationClient.setLocationForTests(here);
        TaskLinkItem link = new TaskLinkItem();
        link.setAddress("人民公园东门");
        Bundle b = new Bundle();
        b.putSerializable("tasklinkitem", link);
        // An empty BigGameInfo, with no islastlink or clubsid extras, is enough to reach the
        // check.
        b.putSerializable("gameinfo", new BigGameInfo());
        TaskSubmitSignInActivity screen = open(TaskSubmitSignInActivity.class, b);
        android.widget.TextView place = (android.widget.TextView) screen.findViewById(R.id.tv_location);
        await("the location", () -> "人民公园".equals(place.getText().toString()));
        idle();

        screen.findViewById(R.id.btn_sign_in).performClick();
        // With no geocoded point, the click stops at this pending toast instead of signing in.
        assertEquals("正在获取当前位置与目的地之间的距离...", latestToast());
    }
}
