/*
 * Opens homepager_dongtai with no Bundle and checks that its dynamics request uses the logged-in
 * user's ucode.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 个人中心“动态”（homepager_dongtai）列出的是登录用户自己的动态。 */
public class MyDynamicsTest extends AppTestCase {

    @Test
    public void theDynamicsPageListsTheUsersOwnDynamics() throws Exception {
        login("7").setUcode("u1");
        homepager_dongtai screen = open(homepager_dongtai.class, (android.os.Bundle) null);
        // The query carries "u1", the ucode set after login, not the login id "7".
        assertEquals("u1", awaitRequest("raiders/findSearchRaidersList.do").query.get("ucode"));
        assertEquals("我的动态", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }
}
