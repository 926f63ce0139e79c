/*
 * Opens the withdrawal certificate screen with time, club name, nickname, money, serial number, id
 * and frompage extras. It checks that every figure appears among the shown texts, with the money
 * given a 元（人民币） suffix.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;

/** 能力团提现凭证（团详情领奖后进入）：显示提现时间、团昵称、账户、金额和流水号。 */
public class PersonalCertificateTest extends AppTestCase {

    @Test
    public void aClubsWithdrawalCertificateShowsItsFigures() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("time", "2026-06-01 10:00");
        b.putString("clubname", "棋社");
        b.putString("nickname", "老王");
        b.putString("money", "200");
        b.putString("floatnumber", "NO20260601");
        b.putString("id", "5");
        b.putString("frompage", "1");
        // With frompage 1, the screen is expected to label the nickname as 能力团提现昵称：.
        PersonalCertificateActivity screen = open(PersonalCertificateActivity.class, b);
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2026-06-01 10:00", "能力团提现昵称：", "棋社",
                "老王", "200元（人民币）", "NO20260601")));
    }
}
