/*
 * Opens the challenger chooser as user u7, whose member detail lists one child. Choosing the baby
 * option must start BabayChanllegeActivity with the children from that detail inside initValues.
 * Choosing oneself must finish the screen and send a broadcast with the cn.melnotec.traindd.user
 * action.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.entiy.Properties;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 选挑战人：替宝贝挑战时带上会员的孩子去选宝贝；自己挑战时通知并关闭。 */
public class CheckUserChallegeTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"ucode\": \"u7\", \"childslst\": [{\"properties\": {\"id\": \"5\","
                + " \"childname\": \"大宝\", \"sex\": \"1\", \"birthdaytime\": \"2010-05-01\"}}]}]}}";
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theBabyChallengeGetsTheMembersChildren() throws Exception {
        login("7").setUcode("u7");
        CheckUserChallegeActivity screen = open(CheckUserChallegeActivity.class, (Bundle) null);
        // The member detail is requested with the logged-in ucode and has to arrive before the
        // click, because the children passed on come from its childslst.
        assertEquals("u7", awaitRequest("members/findMemberDetail.do").query.get("ucode"));
        screen.findViewById(R.id.tv_baby).performClick();
        Intent next = nextStarted(screen);
        assertEquals(BabayChanllegeActivity.class.getName(), next.getComponent().getClassName());
        // The list is read back as Properties through an unchecked cast, which is why the method
        // carries SuppressWarnings.
        List<Properties> children = (List<Properties>) next.getBundleExtra("initValues").getSerializable("children");
        assertEquals("大宝", children.get(0).getChildname());
    }

    @Test
    public void challengingOneselfIsAnnouncedAndCloses() throws Exception {
        login("7").setUcode("u7");
        CheckUserChallegeActivity screen = open(CheckUserChallegeActivity.class, (Bundle) null);
        awaitRequest("members/findMemberDetail.do");
        screen.findViewById(R.id.tv_owen).performClick();
        assertTrue(screen.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so any broadcast sent earlier does not affect the
        // result.
        assertEquals("cn.melnotec.traindd.user", sent.get(sent.size() - 1).getAction());
    }
}
