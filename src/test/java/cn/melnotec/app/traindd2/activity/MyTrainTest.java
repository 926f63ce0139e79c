/*
 * Checks that my_Train, opened with a plain Intent and no extras, asks for the test categories and
 * builds its tab strip from the reply. The reply holds two categories, but the assertions expect a
 * leading 全部 tab plus only the type 1 entry, so the strip has two children.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class MyTrainTest extends AppTestCase {

    @Override
    protected String records() {
        // The second reply gives an empty coupon list with total 0, so that call finds nothing to
        // show.
        return "{\"risezs/findTestCategoryList.do\": {\"Rows\": [{\"name\": \"创业实践\", \"code\": \"c1\", \"pcode\": \"p1\", \"type\": \"1\"},"
                + " {\"name\": \"筛选项\", \"code\": \"c2\", \"pcode\": \"p2\", \"type\": \"2\"}], \"Total\": \"2\"},"
                + " \"index.php?c=coupons&m=prepay_rewards_list\": {\"total\": \"0\", \"ClubCouponList\": []}}";
    }

    @Test
    public void myPracticesTrainLinkOpensThePracticeListWithItsCategories() throws Exception {
        login("7").setUcode("u7");
        // MyCenterPersonShiJianActivity starts it with a plain Intent
        my_Train screen = open(my_Train.class, new Intent(app, my_Train.class));
        awaitRequest("risezs/findTestCategoryList.do");

        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.mRadioGroup_content);
        // Two children: the fixed 全部 tab and 创业实践. The type 2 entry, 筛选项, must give no tab.
        assertEquals(2, tabs.getChildCount());
        assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("创业实践", ((TextView) tabs.getChildAt(1)).getText().toString());
    }
}
