/*
 * Opens my sign-up screen for the logged-in ucode and checks that the first page lists the one
 * activity in the reply. The screen holds its pages as fragments. The test finds the
 * NewOfflineFragment among them, takes its pull-to-refresh list and polls until one data row
 * appears, because the reply is applied after the fragment's view already exists.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.NewOfflineFragment;

/** 我的报名（两页：现场体验、VIP）：第一页列出我报名的活动。 */
public class NewMyAndHeSignUpTest extends AppTestCase {

    @Override
    protected String records() {
        // One activity with one participant in complist; only its name, 周末徒步, is checked in the
        // row.
        return "{\"acts/findMemberSignupActList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"31\", \"name\": \"周末徒步\","
                + " \"startdate\": \"2016-05-01 09:00:00\", \"actdate\": \"2016-05-01\", \"address\": \"西湖\", \"price\": \"0\","
                + " \"complist\": [{\"properties\": {\"name\": \"小红\", \"id\": \"1\"}}]}]}}";
    }

    @Test
    public void mySignUpsAreListedOnTheFirstTab() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("ucode", "u7");
        NewMyAndHeSignUpActivity screen = open(NewMyAndHeSignUpActivity.class, b);
        assertEquals("u7", awaitRequest("acts/findMemberSignupActList.do").query.get("ucode"));
        // The title reads 我的报名 when the ucode extra matches the logged-in user.
        assertEquals("我的报名", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        NewOfflineFragment first = null;
        // If more than one NewOfflineFragment were present, the last one found would be used.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewOfflineFragment) {
                first = (NewOfflineFragment) f;
            }
        }
        final ListView list = ((PullToRefreshListView) first.getView().findViewById(R.id.lv_commend_list)).getRefreshableView();
        final int h = list.getHeaderViewsCount();
        // Data rows are the adapter count minus header and footer views; one activity gives 1.
        await("the sign-up", () -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1);
        assertTrue(texts(list.getAdapter().getView(h, null, list)).contains("周末徒步"));
    }
}
