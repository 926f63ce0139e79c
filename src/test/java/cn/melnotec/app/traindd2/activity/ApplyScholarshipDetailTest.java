/*
 * Passes a Coupon as the couponIntent extra, waits for the category list request, and checks the
 * offer's fields on screen. The category line depends on that reply, because the screen shows the
 * category names whose codes match the offer's parent and child codes. The get button then opens
 * the application screen with frompage 1 and the same coupon.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** A sponsorship offer (a banner of 活动赞助): its terms and category, and going on to apply. */
public class ApplyScholarshipDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // Two categories: the type 1 entry's code matches the offer's categorypcode, and the type
        // 2 entry's code matches its categoryccode.
        return "{\"risezs/findTestCategoryList.do\": {\"Total\": \"2\", \"Rows\": ["
                + "{\"name\": \"Sports\", \"code\": \"1076\", \"type\": \"1\"}, {\"name\": \"Chess\", \"code\": \"107601\", \"type\": \"2\"}]}}";
    }

    private String text(ApplyScholarshipDetailActivitv screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theOfferIsShownAndLeadsToTheApplication() throws Exception {
        login("7").setUcode("u7");
        Coupon offer = new Coupon();
        offer.setTitle("Chess cup fund");
        offer.setAmount("800");
        offer.setStarttime("2024-04-01");
        offer.setEndtime("2024-05-01");
        offer.setContent("For chess clubs");
        offer.setCategorypcode("1076");
        offer.setCategoryccode("107601");
        Bundle values = new Bundle();
        values.putSerializable("couponIntent", offer);
        ApplyScholarshipDetailActivitv screen = open(ApplyScholarshipDetailActivitv.class, values);
        awaitRequest("risezs/findTestCategoryList.do");
        assertEquals("Chess cup fund", text(screen, R.id.tv_position_name));
        assertEquals("800", text(screen, R.id.tv_position_reward));
        // Start and end times are joined by one hyphen.
        assertEquals("2024-04-01-2024-05-01", text(screen, R.id.tv_position_time));
        assertEquals("For chess clubs", text(screen, R.id.tv_position_describe));
        // Parent name, hyphen, child name: code 1076 gives Sports and 107601 gives Chess.
        assertEquals("Sports-Chess", text(screen, R.id.tv_work_kind));

        screen.findViewById(R.id.btn_get).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ApplyScholarshipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getBundleExtra("initValues").getString("frompage"));
        // The coupon is passed on whole, and its title is checked after the trip through the
        // bundle.
        assertEquals("Chess cup fund", ((Coupon) next.getBundleExtra("initValues").getSerializable("couponIntent")).getTitle());
    }
}
