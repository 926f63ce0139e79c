/*
 * Shows the customs list from one seeded record and checks its publish entry. A logged-in user who
 * taps publish opens the publish screen with type 1 in initValues. Without a login the same tap
 * opens the fast login screen, so login state decides the target.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/**
 * Each test opens the screen with a null bundle, so the list loads without any initial values.
 */
public class CustomListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"customs\": [{\"id\": \"1\", \"ucode\": \"u9\", \"nickname\": \"小明妈妈\", \"content\": \"想用乐高换绘本\","
                + " \"createtime\": \"2016-05-01 10:00:00\", \"agreenum\": \"0\", \"commentnum\": \"2\", \"togethernum\": \"1\"}]}";
    }

    @Test
    public void theCustomsAreListedAndALoggedInUserCanPublish() throws Exception {
        login("7").setUcode("u1");
        CustomActivity screen = open(CustomActivity.class, (Bundle) null);
        awaitRequest("customs/findCustomsList.do");
        assertTrue(texts(screen.findViewById(R.id.fl_custom)).contains("想用乐高换绘本"));

        screen.findViewById(R.id.ll_publsh).performClick();
        Intent next = nextStarted(screen);
        assertEquals(PublishCustomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getBundleExtra("initValues").getInt("type"));
    }

    @Test
    public void publishingWithoutLoginGoesToLogin() {
        CustomActivity screen = open(CustomActivity.class, (Bundle) null);
        screen.findViewById(R.id.ll_publsh).performClick();
        assertEquals(LoginFastActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
