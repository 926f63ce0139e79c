/*
 * Opens the experience entry screen and checks that the VIP list is requested and that the mixed
 * list fragment holds both experiences in reply order. It then invokes the list's item listener
 * for the second entry and checks that VipDetailActivity starts with that experience's id and club
 * id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.NewExperienceMixListFragment;

public class OfflineExperienceTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"vip\": [{\"id\": \"11\", \"clubsid\": \"4\", \"name\": \"木工体验营\", \"descript\": \"周末两天\", \"price\": \"0\"},"
                + " {\"id\": \"12\", \"clubsid\": \"5\", \"name\": \"烘焙体验课\", \"descript\": \"三小时\", \"price\": \"99\"}]}";
    }

    @Test
    public void theHomeEntryListsTheExperiencesAndOpensOne() throws Exception {
        // Only login is done here and no ucode is set; the list request's parameters are not
        // checked.
        login("7");
        NewOfflineExperienceActivity screen = open(NewOfflineExperienceActivity.class, (android.os.Bundle) null);
        awaitRequest("vip/findVipsList.do");

        assertTrue(texts(screen.getWindow().getDecorView()).contains("木工体验营"));
        ListView list = null;
        // The list lives in the NewExperienceMixListFragment page, found among the screen's
        // fragments.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewExperienceMixListFragment) {
                list = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_course_and_activitys_list)).getRefreshableView();
            }
        }
        List<String> names = new ArrayList<String>();
        // Every adapter position is scanned, and header positions or any item that is not a Vip
        // are skipped. Only Vip names are compared, in order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Vip) {
                names.add(((Vip) list.getAdapter().getItem(i)).getName());
            }
        }
        assertEquals(Arrays.asList("木工体验营", "烘焙体验课"), names);
        // The listener is called directly with position 1 and must pick the second experience: id
        // 12 in club 5.
        list.getOnItemClickListener().onItemClick(list, null, 1, 1);
        Intent next = nextStarted(screen);
        assertEquals(VipDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getBundleExtra("initValues").getString("vipId"));
        assertEquals("5", next.getBundleExtra("initValues").getString("clubId"));
    }
}
