/*
 * Lists a club's teams from two seeded records under clubsid 3, with identitys 1 and 0. The test
 * checks the list request and lays the RecyclerView out so that rows exist as child views. It then
 * opens the second team's detail with that team in initValues. Finally it checks that the create
 * button shows the youCreatteam message in a dialog.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubTeam;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 能力团的战队（团详情进来）：看团里的战队，点一个没加入的进战队详情；已建过战队的人不能再建。 */
public class CreateTeamListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs\": [{\"clubsid\": \"3\", \"id\": \"41\", \"name\": \"红队\", \"descript\": \"周六训练\", \"identitys\": \"1\"},"
                + " {\"clubsid\": \"3\", \"id\": \"42\", \"name\": \"蓝队\", \"descript\": \"周日训练\", \"identitys\": \"0\"}]}";
    }

    @Test
    public void teamsAreListedAndAnotherTeamOpensItsDetail() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        Bundle b = new Bundle();
        b.putSerializable("club", club);
        CreateTeamList screen = open(CreateTeamList.class, b);
        assertEquals("3", awaitRequest("clubs/findClubsTeamList.do").params.get("clubsid"));
        RecyclerView list = ((SuperRecyclerView) screen.findViewById(R.id.recycleView)).getRecyclerView();
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView makes no child rows until it is measured and laid out, so both steps are
        // forced here for texts and getChildAt below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(texts(list).contains("蓝队"));

        // Child 1 is the second row, the seeded team with id 42.
        list.getChildAt(1).findViewById(R.id.lin_team_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(CreateTeamDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("蓝队", ((ClubTeam) next.getBundleExtra("initValues").getSerializable("team")).getName());

        // Pressing the right button is expected to answer with the youCreatteam message in a
        // dialog, which is read from that dialog's own window.
        screen.findViewById(R.id.btn_right).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_exit_message);
        assertEquals(app.getString(R.string.youCreatteam), message.getText().toString());
    }
}
