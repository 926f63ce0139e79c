/*
 * Runs one flow across several practice-reward category lists that share their requests and their
 * "我要" button. openFor logs in and passes a Coupon with id 12, plus pcode and ccode.
 * showsTheRewardAndItsWorks checks that the detail and work-list requests both carry id 12, waits
 * for the reward name, then taps "我要" and expects the given detail screen. The job list screen
 * fetches get_job instead. The last two tests cover the win-rate bar and tapping a work in a list
 * served by a restarted server.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 实践奖分类列表（六类实践奖进入）：显示该实践奖的详情和作品列表，"我要"进实践奖详情。 */
public class PracticeRewardListsTest extends AppTestCase {

    @Override
    protected String records() {
        // Three canned replies: the reward detail, an empty work list whose exact "\"lst\": []"
        // text the last test replaces, and one job whose QUALIFICATION "1" is expected to show as
        // "大专".
        return "{\"index.php?c=coupons&m=get_new_year_scholarship\": {\"couponDetail\": {\"couponsid\": \"12\","
                + " \"coupon_name\": \"暑期社会实践\", \"coupon_amount\": \"50\", \"content\": \"去社区服务\"},"
                + " \"requireTournamentDetail\": []},"
                + " \"index.php?c=coupons&m=six_sort_list\": {\"Total\": \"0\", \"lst\": []},"
                + " \"index.php?c=company&m=get_job\": {\"NAME\": \"前台接待\", \"CATEGORYCNAME\": \"行政\","
                + " \"WORK_ADDRESS\": \"上海\", \"QUALIFICATION\": \"1\"}}";
    }

    private <T extends Activity> T openFor(Class<T> cls) {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("12");
        coupon.setName("社会实践");
        Coupon job = new Coupon();
        job.setSalary_unit("天");
        coupon.setAppointment_data(job);
        Bundle b = new Bundle();
        b.putSerializable("coupon", coupon);
        // ccode "108601" is the value the next screen's coupon must carry as categoryccode,
        // checked below.
        b.putString("pcode", "108600");
        b.putString("ccode", "108601");
        return open(cls, b);
    }

    private void showsTheRewardAndItsWorks(Activity screen, Class<?> detail) throws Exception {
        // Both requests carry id 12, under different keys: couponsid for the detail and couponid
        // for the work list.
        assertEquals("12", awaitRequest("index.php?c=coupons&m=get_new_year_scholarship").query.get("couponsid"));
        assertEquals("12", awaitRequest("index.php?c=coupons&m=six_sort_list").query.get("couponid"));
        await("the detail", () -> texts(screen.getWindow().getDecorView()).contains("暑期社会实践"));

        screen.findViewById(R.id.tv_i_want_reward).performClick();
        Intent next = nextStarted(screen);
        assertEquals(detail.getName(), next.getComponent().getClassName());
        // openFor never sets categoryccode on the coupon it passes, so the "108601" found here
        // must come from the ccode extra.
        Coupon passed = (Coupon) next.getBundleExtra("initValues").getSerializable("couponIntent");
        assertEquals("108601", passed.getCategoryccode());
        assertEquals("12", next.getBundleExtra("initValues").getString("couponsid"));
    }

    @Test
    public void organizationExecuteList() throws Exception {
        showsTheRewardAndItsWorks(openFor(OrganizationExecuteListActivity.class), ShiJianRewardDetailActivity.class);
    }

    @Test
    public void professionalGrowthList() throws Exception {
        showsTheRewardAndItsWorks(openFor(ProfessionalGrowthListActivity.class), ShiJianRewardDetailActivity.class);
    }

    @Test
    public void publicWelfareList() throws Exception {
        showsTheRewardAndItsWorks(openFor(PublicWelfareNengGoListActivity.class), ShiJianRewardDetailActivity.class);
    }

    @Test
    public void professionalExperienceList() throws Exception {
        showsTheRewardAndItsWorks(openFor(ProfessionalExperienceListActivity.class), ProfessionalExperienceDetailActivity.class);
    }

    @Test
    public void pinDeZhunJobList() throws Exception {
        // No winrate is passed here, so the ll_match bar must stay hidden.
        PindezhunPinLeiListActivity screen = openFor(PindezhunPinLeiListActivity.class);
        BackendServer.Request sent = awaitRequest("index.php?c=company&m=get_job");
        assertEquals("12", sent.query.get("couponid"));
        await("the job", () -> texts(screen.getWindow().getDecorView()).contains("前台接待"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("大专"));
        assertFalse(screen.findViewById(R.id.ll_match).isShown());
    }

    @Test
    public void aJobsWinRateOffersToRaiseIt() throws Exception {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("12");
        Bundle b = new Bundle();
        b.putSerializable("coupon", coupon);
        // A win rate of "0.5" is expected to appear as "50%", the fraction times 100.
        b.putString("winrate", "0.5");
        b.putString("pcode", "108300");
        PindezhunPinLeiListActivity screen = open(PindezhunPinLeiListActivity.class, b);
        awaitRequest("index.php?c=company&m=get_job");
        assertTrue(texts(screen.findViewById(R.id.ll_match)).contains("50%"));
        TextView up = (TextView) screen.findViewById(R.id.tv_to_up);
        assertTrue(up.isShown() && up.getText().length() > 0);
        up.performClick();
        assertEquals(MainAbilityGoUpActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void tappingAWorkAfterAnEntryWithoutWorksOpensItsAuthor() throws Exception {
        // Stops the server started for this test and starts a new one whose work list has two
        // entries. The first entry has no listProduct; the second has two products of type "4".
        server.stop();
        server = BackendServer.start(records().replace("\"lst\": []", "\"lst\": [{\"user_name\": \"小明\", \"ucode\": \"u3\"},"
                + " {\"user_name\": \"小红\", \"ucode\": \"u4\", \"listProduct\": [{\"type\": \"4\"}, {\"type\": \"4\"}]}]"));
        ProfessionalGrowthListActivity screen = openFor(ProfessionalGrowthListActivity.class);
        awaitRequest("index.php?c=coupons&m=six_sort_list");
        ListView list = (ListView) screen.findViewById(R.id.list_game);
        // The two entries produce three rows. Row 1 belongs to the second entry, because clicking
        // its layout opens that entry's author, u4.
        await("the works", () -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianOwnInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u4", next.getBundleExtra("initValues").getString("ucode"));
    }
}
