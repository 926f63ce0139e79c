/*
 * Checks the company dynamics list of club 3. The list request carries clubsid in its query and
 * the seeded post's title is shown. Tapping the row's item layout starts the detail screen with
 * that post as a Company under initValues.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class CompanyThePublicListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=companydynamics&m=company_dynamics_list\": {\"total\": \"1\", \"businessNumberList\": ["
                + "{\"id\": \"8\", \"clubsid\": \"3\", \"title\": \"周末亲子活动\", \"content\": \"报名开始了\","
                + " \"createtime\": \"2016-05-01\", \"browsenum\": \"4\", \"zannum\": \"1\"}]}}";
    }

    @Test
    public void theCompanysPostsAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u1");
        Bundle b = new Bundle();
        b.putString("clubsid", "3");
        CompanyThePublicListActivity screen = open(CompanyThePublicListActivity.class, b);
        // The club id rides in the URL query, so query is checked rather than params.
        assertEquals("3", awaitRequest("c=companydynamics&m=company_dynamics_list").query.get("clubsid"));
        assertTrue(texts(screen.findViewById(R.id.lv_public_list)).contains("周末亲子活动"));

        // findViewById returns the first ll_dynamic_item in the screen, which is the single seeded
        // post's row.
        screen.findViewById(R.id.ll_dynamic_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(CompanyThePublicDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the post's id 8 the same way CompanyThePublicDetailTest
        // passes a Company.
        assertEquals("8", ((Company) next.getBundleExtra("initValues").getSerializable("company")).getId());
    }
}
