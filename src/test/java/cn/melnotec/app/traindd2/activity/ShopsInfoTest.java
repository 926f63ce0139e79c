/*
 * Checks the goods detail shown for a goods-type reward, and the club variant of it. The first
 * test opens shopping_xinxi, waits for get_reward_shop and checks the name and price. Buying then
 * opens confirm_Order with the good's values. The second test opens ShiJianShopsInfoActivity as a
 * club good and checks the club name and member count taken from the club info and own-info
 * replies.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.confirm_Order;
import standin.BackendServer;

/** 商品信息（实践悬赏详情里商品类悬赏进入）：商品的名称与价格，买下进确认订单；团的商品另显团与团员。 */
public class ShopsInfoTest extends AppTestCase {

    @Override
    protected String records() {
        // PRICE 39 and SALE_PRICE 59 differ, so the checks can tell which one the screen shows and
        // sends.
        return "{\"index.php?c=shops&m=get_reward_shop\": {\"ID\": \"41\", \"SHOP_NAME\": \"校园帆布包\", \"PRICE\": \"39\","
                + " \"SALE_PRICE\": \"59\", \"BONUS\": \"5\", \"CONTENT\": \"手工缝制\", \"UCODE\": \"u9\", \"NICKNAME\": \"阿青\","
                + " \"shopDetailIconsList\": [], \"shopIconsList\": []},"
                + " \"index.php?c=company&m=get_merchant_easeui_id\": {\"easemob_username\": \"hx9\"},"
                + " \"clubs/findClubsInfo.do\": {\"Rows\": [{\"name\": \"棋社\", \"school_name\": \"浙江大学\", \"membernum\": \"12\"}]},"
                + " \"index.php?c=shijian&m=get_shijian_own_info\": [{\"UCODE\": \"u8\", \"NICKNAME\": \"阿青\", \"USERID\": \"8\"}]}";
    }

    @Test
    public void theGoodIsShownAndBuyingItOpensTheOrder() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("couponsid", "21");
        values.putString("club_id", "3");
        shopping_xinxi screen = open(shopping_xinxi.class, values);
        BackendServer.Request asked = awaitRequest("index.php?c=shops&m=get_reward_shop");
        assertEquals("21", asked.params.get("couponsid"));
        // The opening key club_id becomes the query value clubsid, while couponsid goes as a
        // parameter.
        assertEquals("3", asked.query.get("clubsid"));
        TextView name = (TextView) screen.findViewById(R.id.shopping_xinxi_fragment_shopName);
        await("the good", () -> "校园帆布包".equals(name.getText().toString()));
        // The price line is 创业价: followed by PRICE, 39, not SALE_PRICE.
        assertEquals("创业价: 39", ((TextView) screen.findViewById(R.id.shopping_xinxi_fragment_price)).getText().toString());

        screen.findViewById(R.id.btn_buy).performClick();
        Intent next = nextStarted(screen);
        assertEquals(confirm_Order.class.getName(), next.getComponent().getClassName());
        Bundle order = next.getBundleExtra("initValues");
        // shopid is the reply's ID 41, not the couponsid 21 the screen opened with.
        assertEquals("41", order.getString("shopid"));
        assertEquals("3", order.getString("clubsid"));
        assertEquals("39", order.getString("goods_price"));
    }

    @Test
    public void aClubsGoodShowsTheClubAndItsMembers() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("couponsid", "21");
        values.putString("clubsid", "3");
        values.putString("isclub", "1");
        ShiJianShopsInfoActivity screen = open(ShiJianShopsInfoActivity.class, values);
        // With isclub "1", the screen asks get_shijian_own_info with type 37.
        assertEquals("37", awaitRequest("index.php?c=shijian&m=get_shijian_own_info").query.get("type"));
        TextView club = (TextView) screen.findViewById(R.id.tv_clubs_name);
        await("the club", () -> "棋社".equals(club.getText().toString()));
        TextView members = (TextView) screen.findViewById(R.id.tv_hallenge);
        // The own-info reply lists one member, so the text reads 本团1名团员.
        await("the members", () -> "本团1名团员".equals(members.getText().toString()));
    }
}
