/*
 * Opens the more-experiences screen with a coupon id and a category code. It expects the
 * prepay_rewards_list request to carry that category and the grid to show the one recorded
 * experience. Clicking the cell's item layout must start the experience detail screen with the
 * clicked record's couponsid 61, not the launch value 60.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 更多职业体验（MoreProfessionalExperienceListActivity）：列出该品类的企业实践奖，点一个进详情。 */
public class MoreProfessionalExperienceTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"1\", \"ClubCouponList\": ["
                + "{\"couponsid\": \"61\", \"name\": \"银行柜员体验\", \"categorypcode\": \"p1\"}]}}";
    }

    @Test
    public void experiencesOfTheCategoryAreListedAndOneOpensItsDetail() throws Exception {
        Bundle values = new Bundle();
        values.putString("coupons_id", "60");
        values.putString("categorypcode", "p1");
        MoreProfessionalExperienceListActivity screen = open(MoreProfessionalExperienceListActivity.class, values);
        // The category code from the launch bundle must be sent unchanged as the categorypcode
        // query value.
        assertEquals("p1", awaitRequest("index.php?c=coupons&m=prepay_rewards_list").query.get("categorypcode"));
        GridView grid = (GridView) screen.findViewById(R.id.gv_more_experience);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertTrue(texts(cell).contains("银行柜员体验"));

        // The click goes on the item layout inside a freshly inflated cell, so the listener must
        // be attached in getView.
        cell.findViewById(R.id.ll_experience_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ProfessionalExperienceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("61", next.getBundleExtra("initValues").getString("couponsid"));
    }
}
