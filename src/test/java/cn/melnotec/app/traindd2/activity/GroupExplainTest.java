/*
 * Opens the two static explanation pages, for club points and for club scholarship withdrawal, and
 * checks that each shows its own heading. No records or login are set up, since neither page needs
 * a server reply.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;

/** 团积分、团奖学金的提现转出说明页。 */
public class GroupExplainTest extends AppTestCase {

    @Test
    public void theGroupFundsExplanationIsShown() throws Exception {
        GroupFundsExplainActivity screen = open(GroupFundsExplainActivity.class, (Bundle) null);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("关于团积分提现转出方式及额度说明"));
    }

    @Test
    public void theGroupScholarshipExplanationIsShown() throws Exception {
        GroupScholarshipExplainActivity screen = open(GroupScholarshipExplainActivity.class, (Bundle) null);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("关于团奖学金提现转出方式及额度说明"));
    }
}
