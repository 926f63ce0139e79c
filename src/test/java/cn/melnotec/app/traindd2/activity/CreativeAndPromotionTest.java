/*
 * Opens the award category screen with a coupon plus pcode and ccode, checks that the title shows
 * the coupon's name, then taps the join image. The detail screen must receive couponsid and a
 * coupon under couponIntent whose category pcode equals the pcode passed in. So the category codes
 * given to this screen are carried into the coupon it sends on.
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

/** 实践奖“创意与推广”类（实践奖分类进入）：标题是奖项名，“我也要参加”进奖项详情。 */
public class CreativeAndPromotionTest extends AppTestCase {

    @Test
    public void theAwardsPageOpensTheAwardsDetail() {
        Coupon coupon = new Coupon();
        coupon.setCouponsid("40");
        coupon.setName("创意大赛");
        Bundle b = new Bundle();
        b.putSerializable("coupon", coupon);
        b.putString("pcode", "106700");
        b.putString("ccode", "106701");
        CreativeAndPromotionActivity screen = open(CreativeAndPromotionActivity.class, b);
        assertEquals("创意大赛", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        screen.findViewById(R.id.iv_i_need_too).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianRewardDetailActivity.class.getName(), next.getComponent().getClassName());
        Bundle values = next.getBundleExtra("initValues");
        assertEquals("40", values.getString("couponsid"));
        // The coupon object here had no category set, so this value is taken from the pcode extra.
        assertEquals("106700", ((Coupon) values.getSerializable("couponIntent")).getCategorypcode());
    }
}
