/*
 * Covers two club detail screens. ClubDetailHonorActivity lists a club's honors from
 * findHonoraryList.do and opens one in HonorDetailActivity. ClubQRActivity draws the club's QR
 * code into an ImageView. The honor test waits on the request and then the adapter, since the list
 * fills asynchronously. The QR test uses no backend request and checks only the title and that a
 * bitmap was produced.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 团详情的荣誉墙和团二维码。 */
public class ClubHonorAndQRTest extends AppTestCase {

    @Override
    protected String records() {
        // Two honors, one for club 3 and one for club 4, so the list can show that only the
        // requested club's entry is fetched.
        return "{\"clubs\": [{\"id\": \"21\", \"clubsid\": \"3\", \"nickname\": \"小明\", \"descript\": \"象棋赛冠军\","
                + " \"level\": \"1\", \"name\": \"冠军\"}, {\"id\": \"22\", \"clubsid\": \"4\", \"descript\": \"别的团\", \"level\": \"1\"}]}";
    }

    @Test
    public void theClubsHonorsAreListedAndOneOpensItsDetail() throws Exception {
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        ClubDetailHonorActivity screen = open(ClubDetailHonorActivity.class, b);
        // The clubsid extra must reach the request as the clubsid query parameter.
        assertEquals("3", awaitRequest("clubs/findHonoraryList.do").query.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_club_detail_honor_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // The adapter may be null before the load. The list must end with exactly one row besides
        // headers and footers, the club 3 honor, because the club 4 record is left out.
        await("the honors", () -> list.getAdapter() != null && list.getAdapter().getCount() == first + 1 + list.getFooterViewsCount());
        assertTrue(texts(list.getAdapter().getView(first, null, list)).contains("象棋赛冠军"));

        // The position includes the header offset, matching the first row checked above.
        list.performItemClick(null, first, first);
        Intent next = nextStarted(screen);
        assertEquals(HonorDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped honor is passed serialized inside initValues, and its honor id 21 is the
        // record's id field.
        assertEquals("21", ((Honors) next.getBundleExtra("initValues").getSerializable("honors")).getHonoryid());
    }

    @Test
    public void theQRPageShowsTheClubsCode() {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        club.setClubName("棋社");
        Bundle b = new Bundle();
        b.putSerializable("clubinfo", club);
        ClubQRActivity screen = open(ClubQRActivity.class, b);
        // The title is the club name followed by 二维码.
        assertEquals("棋社二维码", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qr)).getDrawable();
        // The drawable must be a BitmapDrawable holding a bitmap. The cast fails if the screen set
        // any other drawable type.
        assertNotNull(qr.getBitmap());
    }
}
