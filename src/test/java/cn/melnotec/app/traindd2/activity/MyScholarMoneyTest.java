/*
 * Drives the scholarship balance, ticket and detail screens against one canned answer per request
 * path. Each test checks what the screen requests, what it shows, and what it hands to the
 * cash-out screen. records() holds every path these screens touch, and one test restarts the
 * server with an extra coupon spliced into the coupons array. awaitShown is the shared wait: it
 * advances the main looper in 20 ms steps and searches the whole window's texts, so text filled in
 * by delayed posts is found.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 我的奖学金：余额、提现记录，去提现。 */
public class MyScholarMoneyTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberscore.do\": {\"Rows\": [{\"mtaskamount\": \"128.5\", \"mctaskamount01\": \"20\","
                + " \"incomeamount\": \"200\"}]},"
                + " \"common/findMakecashRecord.do\": {\"Rows\": [{\"mlst\": [{\"properties\": {\"amount\": \"50\","
                + " \"status\": \"1\", \"createtime\": \"2016-05-01 09:00:00\"}}]}]},"
                + " \"index.php?c=funds&m=my_scholarship_in_list\": {\"total\": \"1\", \"incomeList\": [{\"amount\": \"30\","
                + " \"name\": \"作文比赛\", \"createtime\": \"2016-05-01 09:00:00\"}]},"
                + " \"index.php?c=funds&m=my_scholarship_out_list\": {\"total\": \"0\", \"expensesList\": []},"
                + " \"index.php?c=coupons&m=my_center_coupons_list\": {\"coupons\": [{\"objtype\": \"1\", \"couponsid\": \"9\","
                + " \"name\": \"百元奖学金券\", \"amount\": \"100\"}]},"
                + " \"index.php?c=coupons&m=my_coupons_list\": {\"myCouponList\": [{\"COUPONID\": \"9\", \"NAME\": \"书法奖学金券\","
                + " \"AMOUNT\": \"50\", \"STARTTIME\": \"2016-05-01 00:00:00\", \"ENDTIME\": \"2016-06-01 00:00:00\"}]}}";
    }

    /**
     * Each poll first idles the main looper for 20 ms so posted UI updates and timers can run. The
     * check is a substring match on the joined text list, so a label embedded in a longer text
     * still matches.
     */
    private void awaitShown(final Activity screen, final String text) throws Exception {
        await(text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(screen.getWindow().getDecorView()).toString().contains(text);
        });
    }

    @Test
    public void myScholarshipShowsTheBalanceAndTakesItAsCash() throws Exception {
        login("7").setUcode("u7");
        MySchoolMoneyDetailActivity screen = open(MySchoolMoneyDetailActivity.class, (Bundle) null);
        assertEquals("u7", awaitRequest("members/findMemberscore.do").query.get("ucode"));
        // The balance is mtaskamount "128.5" with the currency sign in front.
        awaitShown(screen, "￥128.5");
        // The accumulated line comes from incomeamount "200", not from the balance field.
        assertEquals("累计金额 ￥200", ((TextView) screen.findViewById(R.id.tv_total_leiji)).getText().toString());
        screen.findViewById(R.id.tv_timoney).performClick();
        Intent next = nextStarted(screen);
        assertEquals(TakeMoneyActivity.class.getName(), next.getComponent().getClassName());
        // The cash-out screen gets the bare balance string, without the currency sign.
        assertEquals("128.5", next.getBundleExtra("initValues").getString("total"));
    }

    @Test
    public void theScholarPageShowsTheBalanceAndTheCashTaken() throws Exception {
        login("7").setUcode("u7");
        MySchooler screen = open(MySchooler.class, (Bundle) null);
        awaitRequest("members/findMemberscore.do");
        awaitRequest("common/findMakecashRecord.do");
        // This page shows "128" for mtaskamount "128.5", so the fraction is dropped, and the same
        // "128" is what it passes on as "total".
        await("the balance", () -> "128".equals(((TextView) screen.findViewById(R.id.tv_total)).getText().toString()));
        screen.findViewById(R.id.tv_timoney).performClick();
        assertEquals("128", nextStarted(screen).getBundleExtra("initValues").getString("total"));
    }

    @Test
    public void myScholarTicketsAreListedAndCounted() throws Exception {
        login("7").setUcode("u7");
        MyScholarTicketActivity screen = open(MyScholarTicketActivity.class, (Bundle) null);
        // The coupons request must carry mytype=2. This form of awaitRequest matches on the path
        // plus one query value.
        awaitRequest("index.php?c=coupons&m=my_center_coupons_list", "mytype", "2");
        awaitShown(screen, "百元奖学金券");
        // The single coupon in the record gives a count of 1 in the unused-tab title.
        awaitShown(screen, "未使用(1)");
    }

    @Test
    public void aGameCouponWithoutItsGameIsListedAndCountedOnEveryTab() throws Exception {
        // The server is restarted so that its answers include a second coupon. The replace inserts
        // it at the start of the coupons array, with objtype "24" and an empty tournamentlist.
        server.stop();
        server = BackendServer.start(records().replace("\"coupons\": [", "\"coupons\": [{\"objtype\": \"24\","
                + " \"couponsid\": \"10\", \"name\": \"作文大赛奖学金券\", \"amount\": \"20\", \"tournamentlist\": []}, "));
        login("7").setUcode("u7");
        MyScholarTicketActivity screen = open(MyScholarTicketActivity.class, (Bundle) null);
        awaitShown(screen, "作文大赛奖学金券");
        // Every tab title counts 2, so the objtype 24 coupon with no tournament attached is
        // counted alongside the first one on each tab.
        awaitShown(screen, "未使用(2)");
        awaitShown(screen, "已使用(2)");
        awaitShown(screen, "已过期(2)");
    }

    @Test
    public void theThirdScholarshipPageShowsTheBalance() throws Exception {
        login("7").setUcode("u7");
        MySchoolMoneyDetailActivity3 screen = open(MySchoolMoneyDetailActivity3.class, (Bundle) null);
        // The third page sends opttype=1 with its score request.
        assertEquals("1", awaitRequest("members/findMemberscore.do").query.get("opttype"));
        // On this page the balance also ends with "元".
        awaitShown(screen, "￥128.5元");
    }

    @Test
    public void theThirdScholarshipPageShowsMyCoupons() throws Exception {
        login("7").setUcode("u7");
        MySchoolMoneyDetailActivity3 screen = open(MySchoolMoneyDetailActivity3.class, (Bundle) null);
        // Coupons are requested with showCount=4.
        assertEquals("4", awaitRequest("index.php?c=coupons&m=my_coupons_list").query.get("showCount"));
        awaitShown(screen, "书法奖学金券");
    }
}
