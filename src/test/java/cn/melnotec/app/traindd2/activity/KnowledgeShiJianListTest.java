package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;

/** 知识类实践奖（实践奖分类列表点一个）：奖的名称、奖金、时间和说明。 */
public class KnowledgeShiJianListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=coupons&m=get_new_year_scholarship\": {\"couponDetail\": {\"couponsid\": \"5\","
                + " \"coupon_name\": \"读书笔记实践\", \"coupon_amount\": \"80\", \"starttime\": \"2016-03-01\","
                + " \"endtime\": \"2016-05-31\", \"content\": \"每周一篇读书笔记\"}, \"requireTournamentDetail\": []}}";
    }

    @Test
    public void theRewardsDetailIsShown() throws Exception {
        Coupon coupon = new Coupon();
        coupon.setCouponsid("5");
        coupon.setName("读书笔记实践");
        Bundle values = new Bundle();
        values.putSerializable("coupon", coupon);
        values.putString("pcode", "107200");
        KnowledgeShiJianListActivity screen = open(KnowledgeShiJianListActivity.class, values);
        assertEquals("5", awaitRequest("index.php?c=coupons&m=get_new_year_scholarship").query.get("couponsid"));
        await("the detail", () -> texts(screen.getWindow().getDecorView()).contains("每周一篇读书笔记"));
        String shown = texts(screen.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("￥80") && shown.contains("2016-03-01至2016-05-31"));
    }
}
