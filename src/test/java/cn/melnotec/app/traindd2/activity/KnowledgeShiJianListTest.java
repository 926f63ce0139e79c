/*
 * Opens the knowledge reward screen with a Coupon and a pcode. The first test checks that the
 * coupon's id goes out as the couponsid query parameter. It also checks that the detail shows the
 * amount with a ￥ prefix and the two dates joined by 至. The second test restarts the backend with
 * an extra six_sort_list answer, taps the author area of the single listed work, and expects the
 * author page to open with that entry's ucode.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 知识类实践奖（实践奖分类列表点一个）：奖的名称、奖金、时间和说明。 */
public class KnowledgeShiJianListTest extends AppTestCase {

    @Override
    protected String records() {
        // The screen must format coupon_amount 80 as ￥80 and the dates as 2016-03-01至2016-05-31.
        return "{\"index.php?c=coupons&m=get_new_year_scholarship\": {\"couponDetail\": {\"couponsid\": \"5\","
                + " \"coupon_name\": \"读书笔记实践\", \"coupon_amount\": \"80\", \"starttime\": \"2016-03-01\","
                + " \"endtime\": \"2016-05-31\", \"content\": \"每周一篇读书笔记\"}, \"requireTournamentDetail\": []}}";
    }

    @Test
    public void theRewardsDetailIsShown() throws Exception {
        Coupon coupon = new Coupon();
        coupon.setCouponsid("5");
        // The name is also set on the local Coupon, but the description only comes from the
        // server, so the wait keys on the description.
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

    @Test
    public void tappingAnEntrysWorkOpensItsAuthor() throws Exception {
        server.stop();
        // The old server is stopped before a new one starts with extended records. replaceFirst
        // with }$ swaps the final closing brace of the records JSON for the new key, its value and
        // a new closing brace, which adds the endpoint next to the detail.
        server = BackendServer.start(records().replaceFirst("}$", ", \"index.php?c=coupons&m=six_sort_list\": {\"Total\": \"1\","
                + " \"lst\": [{\"user_name\": \"小明\", \"ucode\": \"u3\", \"name\": \"读书笔记实践\", \"listProduct\": [{\"type\": \"4\"}]}]}}"));
        Coupon coupon = new Coupon();
        coupon.setCouponsid("5");
        Bundle values = new Bundle();
        values.putSerializable("coupon", coupon);
        values.putString("pcode", "107200");
        KnowledgeShiJianListActivity screen = open(KnowledgeShiJianListActivity.class, values);
        awaitRequest("index.php?c=coupons&m=six_sort_list");
        ListView list = (ListView) screen.findViewById(R.id.list_game);
        await("the works", () -> list.getAdapter().getCount() == 1);
        // ll_two is the clickable author area inside the row. The row view is built from the
        // adapter and clicked directly rather than through the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_two).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianOwnInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u3", next.getBundleExtra("initValues").getString("ucode"));
    }
}
