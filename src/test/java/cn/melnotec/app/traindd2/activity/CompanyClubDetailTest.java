/*
 * Opens the detail page of business club 6 and checks that its info request carries the club id.
 * It then checks that the introduction and a company dynamic title appear anywhere in the window,
 * and follows the club with the join button. The seed also answers the prepay rewards and activity
 * list requests with empty results.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 企业团详情（能力团列表里的商户团）：看企业团资料和企业动态，关注它。 */
public class CompanyClubDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // The info reply wraps the club in Rows with empty honour and title lists.
        return "{\"clubs/findClubsInfo.do\": {\"Rows\": [{\"id\": \"6\", \"name\": \"星光书店\", \"descript\": \"城西的老书店\","
                + " \"identitys\": \"0\", \"isbusiness\": \"1\", \"clubhonorarylist\": [], \"titlelst\": []}]},"
                + " \"index.php?c=companydynamics&m=company_dynamics_list\": {\"businessNumberList\": [{\"id\": \"2\", \"title\": \"新书到店\", \"content\": \"本周上新\"}]},"
                + " \"index.php?c=coupons&m=prepay_rewards_list\": {\"ClubCouponList\": []},"
                + " \"index.php?c=acts&m=acts_list\": {\"Total\": \"0\", \"alist\": []}}";
    }

    @Test
    public void theCompanyClubIsShownAndCanBeFollowed() throws Exception {
        login("7").setUcode("u7");
        Club club = new Club();
        club.setClubId("6");
        club.setIsbusiness("1");
        // Here the club is an Intent extra named clubInfo, so the Intent overload of open is used
        // instead of a Bundle.
        Intent intent = new Intent(app, CompanyClubDetailActivity.class);
        intent.putExtra("clubInfo", club);
        CompanyClubDetailActivity screen = open(CompanyClubDetailActivity.class, intent);
        assertEquals("6", awaitRequest("clubs/findClubsInfo.do").params.get("clubsid"));
        awaitRequest("index.php?c=companydynamics&m=company_dynamics_list");
        // texts on the decor view collects text from the whole window, so the check does not
        // depend on which view shows it.
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("城西的老书店"));
        assertTrue(shown.contains("新书到店"));

        // Following goes through the same member-add request as agreeing to a join application,
        // with the user's ucode and the club's id.
        screen.findViewById(R.id.btn_join).performClick();
        BackendServer.Request sent = awaitRequest("clubs/addClubsMembers.do");
        assertEquals("6", sent.params.get("clubsid"));
        assertEquals("u7", sent.params.get("ucode"));
        assertEquals("关注成功", latestToast());
    }
}
