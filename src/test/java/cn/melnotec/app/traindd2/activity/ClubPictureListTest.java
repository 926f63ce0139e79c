/*
 * Checks the club picture grid. Three images are seeded, two for club 3 and one for club 4.
 * Opening the screen for club 3 must show only two cells, and tapping one must start the picture
 * viewer with that cell's position.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class ClubPictureListTest extends AppTestCase {

    @Override
    protected String records() {
        // Image 3 belongs to club 4, so the count of 2 below holds only if the images are filtered
        // by club id.
        return "{\"clubimages\": [{\"id\": \"1\", \"clubsid\": \"3\", \"icon\": \"a.jpg\", \"sicon\": \"a_s.jpg\", \"userid\": \"9\"},"
                + " {\"id\": \"2\", \"clubsid\": \"3\", \"icon\": \"b.jpg\", \"sicon\": \"b_s.jpg\", \"userid\": \"9\"},"
                + " {\"id\": \"3\", \"clubsid\": \"4\", \"icon\": \"c.jpg\", \"sicon\": \"c_s.jpg\", \"userid\": \"9\"}]}";
    }

    @Test
    public void theClubsPicturesAreShownAndOneOpensInTheViewer() throws Exception {
        login("7").setUcode("u1");
        Club club = new Club();
        club.setClubId("3");
        club.setIdentitys("0");
        Bundle b = new Bundle();
        b.putSerializable("club", club);
        ClubPictureListActivity screen = open(ClubPictureListActivity.class, b);
        awaitRequest("clubimages/findClubImagesList.do");
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.gv_club_picture_list)).getRefreshableView();
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 with id 1 stands for a tap on the second cell. The viewer gets that position
        // back under initValues, which is why 1 is asserted.
        grid.performItemClick(null, 1, 1);
        Intent next = nextStarted(screen);
        assertEquals(PictureManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getBundleExtra("initValues").getInt("position"));
    }
}
