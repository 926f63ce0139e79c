/*
 * Opens the position screen with only a couponsid and checks that the id is sent to
 * get_new_year_scholarship. It waits until the position name appears, then checks the title and
 * each field's rendered text. Each field is the canned value with a unit appended.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 职位详情（其他入口）：按奖学金编号取来职位，显示名称、奖励、人数、地点和公司。 */
public class ProfessionalExperienceDetailOtherLinksTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=get_new_year_scholarship\": {\"couponDetail\": {\"coupon_name\": \"图书馆助理\","
                + " \"coupon_amount\": \"200\", \"limit_num\": \"3\", \"work_place\": \"校图书馆\", \"comp_name\": \"杭州书苑\","
                + " \"telephone\": \"0571-8888\", \"read_share\": \"12\"}}}";
    }

    private String text(android.app.Activity screen, int id) {
        // Reads the shown text of the view with the given id; a view that is not a TextView makes
        // the cast throw.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thePositionIsShownFromItsScholarship() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("couponsid", "40");
        ProfessionalExperienceDetailOtherLinksActivity screen = open(ProfessionalExperienceDetailOtherLinksActivity.class, b);
        assertEquals("40", awaitRequest("index.php?c=coupons&m=get_new_year_scholarship").query.get("couponsid"));
        // The fields are filled only after the reply arrives, so the name is polled before the
        // others are read.
        await("the position", () -> "图书馆助理".equals(text(screen, R.id.tv_position_name)));
        // The title shows the same coupon_name as the position name.
        assertEquals("图书馆助理", text(screen, R.id.tv_title));
        // Units are appended to the raw values: "200" becomes "200元", limit_num "3" becomes "3人",
        // and read_share "12" becomes "12喜欢".
        assertEquals("200元", text(screen, R.id.tv_position_reward));
        assertEquals("3人", text(screen, R.id.tv_num));
        assertEquals("校图书馆", text(screen, R.id.tv_work_address));
        assertEquals("杭州书苑", text(screen, R.id.tv_company));
        assertEquals("12喜欢", text(screen, R.id.layout_love_txet));
    }
}
