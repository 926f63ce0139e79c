/*
 * Opens PictureListActivity for another user's certificates and checks the request it sends, the
 * title, the grid and the tap-through. records() supplies one canned row for
 * teachers/findIdentityList.do. The test waits until the grid adapter holds that row, checks the
 * row shows its name, then clicks it. The click must start PictureManagerActivity with position 0
 * in the "initValues" bundle.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 相册（按用途打开）：某人的活动证书照片列成网格，点一张进大图浏览。 */
public class PictureListTest extends AppTestCase {

    @Override
    protected String records() {
        // The canned reply has exactly one row, which is why the grid count below is awaited to be
        // 1.
        return "{\"teachers/findIdentityList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"8\", \"name\": \"志愿者证书\","
                + " \"icon\": \"http://img.example/8.jpg\", \"sicon\": \"http://img.example/8s.jpg\","
                + " \"createtime\": \"2016-05-01 09:00:00\"}]}}";
    }

    @Test
    public void someonesCertificatesAreShownAndOneOpensLarge() throws Exception {
        // The logged-in ucode "u7" differs from the bundle's "u9", so the query's ucode asserted
        // below can only come from the bundle.
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        // The "certificate" flag goes with the 活动证书 title and the opttype "3" asserted below.
        b.putString("flag", "certificate");
        b.putString("ucode", "u9");
        PictureListActivity screen = open(PictureListActivity.class, b);
        BackendServer.Request sent = awaitRequest("teachers/findIdentityList.do");
        assertEquals("u9", sent.query.get("ucode"));
        assertEquals("3", sent.query.get("opttype"));
        assertEquals("活动证书", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.gv_picture_list)).getRefreshableView();
        // The adapter is filled only after the reply is handled, so its count is polled instead of
        // checked once.
        await("the picture", () -> grid.getAdapter().getCount() == 1);
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("志愿者证书"));

        // The clicked position is passed on to the picture viewer as "position" in the
        // "initValues" bundle.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(PictureManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getBundleExtra("initValues").getInt("position"));
    }
}
