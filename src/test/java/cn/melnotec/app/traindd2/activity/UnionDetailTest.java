/*
 * Opens a union's detail screen and drives joining it through a broadcast rather than a tap.
 * openUnion logs in as u7, passes a UnionEntity holding only id 3, and waits for the get_alliance
 * request and the union's name before returning, so both tests start from a drawn page. A club
 * picked elsewhere comes back as a broadcast carrying clubid. A non-empty id makes the screen send
 * add_alliance_join; an empty one yields an error toast and no request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.UnionEntity;
import cn.melnotec.app.traindd2.AppTestCase;
import standin.BackendServer;

public class UnionDetailTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=alliance&m=get_alliance\": {\"alliance_pd\": {\"ID\": \"3\", \"NAME\": \"青年创客联盟\","
                + " \"DESCRIPT\": \"连接各校创客团队\", \"ISJOIN\": \"0\", \"CLUBSNUM\": \"2\", \"user_nickname\": \"老李\"}},"
                // the screen's side lists, empty
                + " \"index.php?c=alliancemembers&m=alliance_users_list\": [],"
                + " \"index.php?c=stats&m=add_enterprise_read\": [],"
                + " \"index.php?c=school&m=recommend_banner_list\": {\"listCarouse\": []},"
                + " \"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"0\", \"ClubCouponList\": []}}";
    }

    private UnionDetailActivity openUnion() throws Exception {
        login("7").setUcode("u7");
        UnionEntity union = new UnionEntity();
        union.setId("3");
        Bundle b = new Bundle();
        b.putSerializable("union", union);
        UnionDetailActivity screen = open(UnionDetailActivity.class, b);
        BackendServer.Request r = awaitRequest("index.php?c=alliance&m=get_alliance");
        // The screen sends the entity's id as the alliance_id parameter.
        assertEquals("3", r.params.get("alliance_id"));
        await("the union shown", () -> texts(screen.getWindow().getDecorView()).contains("青年创客联盟"));
        return screen;
    }

    @Test
    public void aUnionShowsItsDetailAndAClubJoinsIt() throws Exception {
        UnionDetailActivity screen = openUnion();
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("连接各校创客团队"));

        // the club picker answers with the chosen club
        app.sendBroadcast(new Intent("cn.melnotec.traindd.union.join.select.club.success").putExtra("clubid", "44"));
        BackendServer.Request join = awaitRequest("index.php?c=alliancemembers&m=add_alliance_join");
        assertEquals("u7", join.params.get("ucode"));
        assertEquals("3", join.params.get("alliance_id"));
        assertEquals("44", join.params.get("clubsid"));
        assertEquals("加入成功", latestToast());
    }

    @Test
    public void noClubChosenSendsNoJoin() throws Exception {
        UnionDetailActivity screen = openUnion();
        // An empty clubid is the failure case.
        app.sendBroadcast(new Intent("cn.melnotec.traindd.union.join.select.club.success").putExtra("clubid", ""));
        // idle lets the main looper deliver the broadcast before the toast is read.
        idle();
        assertEquals("选择能力团失败", latestToast());
        // Checks the m query value of every recorded request, so no add_alliance_join went out at
        // all.
        for (BackendServer.Request r : server.requests()) {
            assertTrue(!"add_alliance_join".equals(r.query.get("m")));
        }
    }
}
