/*
 * Covers the path from a workplace experience detail to its workbench, GongZuoTaiActivity, and
 * from the workbench to its task page. The detail's work-space tap must forward the couponsid.
 * Workbench buttons tapped before get_tixi has returned a detail must start nothing. Once the
 * detail is read, the task button starts Scene_experience_detail with that detail, including its
 * link and longitude.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 职场体验详情的“工作台”打开智能工作台（GongZuoTaiActivity），带着本条的 couponsid。 */
public class IntelligentDeskTest extends AppTestCase {

    @Override
    protected String records() {
        // The detail for couponsid 5 has start and end times in the future and empty condition and
        // reward lists.
        return "{\"index.php?c=coupons&m=get_new_year_scholarship\": {\"couponDetail\": {\"couponsid\": \"5\","
                + " \"coupon_name\": \"Library assistant\", \"starttime\": \"2030-01-01 08:00:00\","
                + " \"endtime\": \"2030-12-31 18:00:00\", \"isReceived\": \"1\", \"qualification\": \"0\"},"
                + " \"requireTournamentDetail\": []},"
                + " \"index.php?c=coupons&m=get_reward_condition_two\": {\"conditionList\": []},"
                + " \"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"0\", \"ClubCouponList\": []}}";
    }

    @Test
    public void theWorkSpaceOpensTheWorkbenchOfThisExperience() throws Exception {
        login("7").setUcode("u1");
        Bundle initValues = new Bundle();
        initValues.putString("couponsid", "5");
        initValues.putString("categorypcode", "108500");
        ProfessionalExperienceDetailActivity screen = open(ProfessionalExperienceDetailActivity.class, initValues);
        awaitRequest("index.php?c=coupons&m=prepay_rewards_list");
        // Waiting for both requests makes sure the screen holds its detail before the tap.
        awaitRequest("index.php?c=coupons&m=get_reward_condition_two"); // sent once the detail is shown
        screen.findViewById(R.id.ll_work_space).performClick();
        Intent next = nextStarted(screen);
        assertEquals(GongZuoTaiActivity.class.getName(), next.getComponent().getClassName());
        // The couponsid is forwarded inside initValues.
        assertEquals("5", next.getBundleExtra("initValues").getString("couponsid"));
    }

    @Test
    public void aWorkbenchButtonTappedBeforeTheDetailDoesNothing() throws Exception {
        login("7").setUcode("u1");
        Bundle initValues = new Bundle();
        initValues.putString("couponsid", "6");
        GongZuoTaiActivity desk = open(GongZuoTaiActivity.class, initValues);
        // records has no get_tixi entry, so no detail ever arrives and both buttons must stay
        // inert.
        awaitRequest("index.php?c=tixi&m=get_tixi");
        desk.findViewById(R.id.tv_tj).performClick();
        desk.findViewById(R.id.tv_jindu).performClick();
        // nextStarted returns null when no activity was started.
        assertEquals(null, nextStarted(desk));
    }

    @Test
    public void theTaskPageGetsTheLinkAndTheLongitudeOfTheDetail() throws Exception {
        server.stop();
        // The reply supplies appointmentDetail with a link and coordinates, and link_types_list
        // with next and isLeader values.
        server = BackendServer.start("{\"index.php?c=tixi&m=get_tixi\": {\"appointmentDetail\": {\"couponsid\": \"6\","
                + " \"link\": \"http://company.example/apply\", \"lng\": \"121.47\", \"lat\": \"31.23\"}},"
                + " \"index.php?c=tixi&m=link_types_list\": {\"next\": \"1\", \"isLeader\": \"0\"}}");
        login("7").setUcode("u1");
        Bundle initValues = new Bundle();
        initValues.putString("couponsid", "6");
        GongZuoTaiActivity desk = open(GongZuoTaiActivity.class, initValues);
        awaitRequest("index.php?c=tixi&m=get_tixi");
        awaitRequest("index.php?c=tixi&m=link_types_list"); // sent once the detail is read
        desk.findViewById(R.id.tv_task).performClick();
        Intent next = nextStarted(desk);
        assertEquals(Scene_experience_detail.class.getName(), next.getComponent().getClassName());
        // The whole detail goes as a Serializable Coupon under couponDetail, holding the link and
        // lng read from get_tixi.
        Coupon detail = (Coupon) next.getBundleExtra("initValues").getSerializable("couponDetail");
        assertEquals("http://company.example/apply", detail.getLink());
        assertEquals("121.47", detail.getLng());
    }
}
