/*
 * Drives the wallet page MyMoneyPackageActivity with one coupon and one gift pack served by the
 * backend. The first test waits for the coupon request, which is keyed by the user's ucode. It
 * clicks the coupon and checks that the detail page gets the coupon's id and a usestate. The
 * second test finds the gift list inside WelfareListFragment, clicks the pack and presses the
 * dialog's 更多 entry. It then reads the shared text out of the chooser intent.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.WelfareListFragment;

/**
 * Both tests share one login as user 7 with ucode u1, and the ucode is what the requests and the
 * shared link are checked for.
 */
public class CouponListTest extends AppTestCase {

    @Override
    protected String records() {
        // The coupon with isuse 1 is the used one the first test expects to open with usestate 3.
        // The pack's id 9 is what the shared link must carry.
        return "{\"members/findMemberCouponsList.do\": {\"Total\": \"1\", \"Rows\": [{\"couponsid\": \"5\","
                + " \"name\": \"十元奖学金券\", \"amount\": \"10\", \"starttime\": \"2016-05-01 00:00:00\","
                + " \"endtime\": \"2016-06-01 00:00:00\", \"isend\": \"0\", \"isuse\": \"1\", \"tallamount\": \"10\"}]},"
                + " \"members/findMemberCouponspackageList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"9\", \"couponsid\": \"5\","
                + " \"name\": \"新人礼包\", \"amount\": \"10\", \"packagenum\": \"2\", \"tallnum\": \"3\", \"lqnum\": \"1\","
                + " \"isend\": \"0\", \"tallamount\": \"20\"}]}}";
    }

    @Test
    public void theWalletListsTheCouponsAndAUsedOneOpensAsExchanged() throws Exception {
        login("7").setUcode("u1");
        MyMoneyPackageActivity screen = open(MyMoneyPackageActivity.class, (Bundle) null);
        assertEquals("u1", awaitRequest("members/findMemberCouponsList.do").query.get("ucode"));
        ListView list = (ListView) screen.findViewById(R.id.lv_coupon);
        assertTrue(texts(list).toString(), texts(list).toString().contains("十元奖学金券"));

        // The first child and position 0 select the only coupon row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(CouponDetailActivity.class.getName(), next.getComponent().getClassName());
        Bundle values = next.getBundleExtra("initValues");
        assertEquals("5", values.getString("couponsid"));
        assertEquals("3", values.getString("usestate"));
    }

    @Test
    public void sharingAGiftPackLinksToThatPack() throws Exception {
        login("7").setUcode("u1");
        MyMoneyPackageActivity screen = open(MyMoneyPackageActivity.class, (Bundle) null);
        awaitRequest("members/findMemberCouponspackageList.do");
        // Both lists use the id lv_coupon, and the screen-level lookup is already used for the
        // coupon list, so the gift list is found through its fragment's own view.
        ListView list = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WelfareListFragment) {
                list = (ListView) f.getView().findViewById(R.id.lv_coupon);
            }
        }
        assertTrue(texts(list).toString(), texts(list).toString().contains("新人礼包"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The share panel is a Dialog, so its decor view is searched for the 更多 label.
        ViewGroup panel = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(panel, "更多").performClick();
        Intent chooser = nextStarted(screen);
        // The chooser wraps the real share intent in EXTRA_INTENT, and the link is in that inner
        // intent's text.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The link must carry the user's ucode u1 followed by the pack id 9.
        assertTrue(shared, shared.contains("&ucode=u1&packageid=9"));
    }

    /**
     * Depth-first search for a TextView whose text equals the label exactly. It returns the first
     * match in child order, or null when none is found.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
