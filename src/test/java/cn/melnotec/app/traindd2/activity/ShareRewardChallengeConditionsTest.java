/*
 * Opens the share-challenge screen with a reward entity in its extras. It checks that the reward
 * name and description reach their text views, and that tapping the see-link view starts an
 * activity on the reward's URL.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 分享挑战条件（奖学金任务的“分享链接”进入）：显示要分享的奖励和说明，可先看链接页面。 */
public class ShareRewardChallengeConditionsTest extends AppTestCase {

    @Test
    public void theRewardToShareIsShownAndItsPageOpens() {
        login("7").setUcode("u7");
        SaveProEntity pro = new SaveProEntity();
        pro.setCoupons_id("21");
        pro.setCondition_id("9");
        pro.setCoupons_name("暑期支教");
        pro.setURLDesc("分享给三位好友即完成");
        pro.setUrl("http://www.example.com/zhijiao");
        Bundle values = new Bundle();
        values.putSerializable("saveProEntity", pro);
        ShareRewardChallengeConditionsActivity screen = open(ShareRewardChallengeConditionsActivity.class, values);
        assertEquals("暑期支教", ((TextView) screen.findViewById(R.id.tv_coupon_name)).getText().toString());
        assertEquals("分享给三位好友即完成", ((TextView) screen.findViewById(R.id.tv_descript)).getText().toString());

        screen.findViewById(R.id.tv_see_url).performClick();
        Intent next = nextStarted(screen);
        // The started intent's data is the reward URL with the app's own scheme put in front, so
        // the link page is opened through that scheme and not through the raw web address; the
        // expected value pins the prefix.
        assertEquals("trainddng://http://www.example.com/zhijiao", next.getData().toString());
    }
}
