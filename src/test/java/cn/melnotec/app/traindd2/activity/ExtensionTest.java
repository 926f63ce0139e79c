/*
 * Opens the promotion works detail screen and the extension screen with a coupon id. It checks
 * that both ask works_list with that id as coupons_id and show the single work from the record.
 * The first test also checks the ucode query and the counts line built from browsenum 9 and zannum
 * 2, with its exact spacing "浏览 9    赞 2".
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import standin.BackendServer;

/** 推广实践（实践奖励详情进来）的作品页，和推广作品详情（执行列表点一个人）。 */
public class ExtensionTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=works&m=works_list\": {\"Total\": \"1\", \"listProduct\": [{\"ID\": \"40\", \"nickname\": \"推广达人\","
                + " \"name\": \"校园推广\", \"content\": \"发了三十张传单\", \"browsenum\": \"9\", \"zannum\": \"2\"}]}}";
    }

    @Test
    public void theMembersWorkIsShown() throws Exception {
        Bundle values = new Bundle();
        values.putString("ucode", "u9");
        values.putString("pcode", "100");
        values.putString("couponsid", "5");
        values.putString("title", "校园推广");
        ExtensionWorksDetailActivity screen = open(ExtensionWorksDetailActivity.class, values);
        BackendServer.Request sent = awaitRequest("index.php?c=works&m=works_list");
        // couponsid from the bundle is read back from the request's query as coupons_id, not from
        // its params.
        assertEquals("5", sent.query.get("coupons_id"));
        assertEquals("u9", sent.query.get("ucode"));
        String shown = texts(screen.getWindow().getDecorView()).toString();
        // The whole window's text is joined into one string, so the check does not depend on which
        // view holds each value. The string is also the failure message.
        assertTrue(shown, shown.contains("推广达人") && shown.contains("发了三十张传单") && shown.contains("浏览 9    赞 2"));
    }

    @Test
    public void theExtensionPageOpensOnTheWorksDetail() throws Exception {
        Bundle values = new Bundle();
        values.putString("couponsid", "5");
        values.putString("pcode", "100");
        values.putString("clubid", "3");
        ExtensionActivity screen = open(ExtensionActivity.class, values);
        assertEquals("5", awaitRequest("index.php?c=works&m=works_list").query.get("coupons_id"));
        // The window text is polled with await rather than read once, so the check passes whenever
        // the reply has been rendered into the works detail.
        await("the work", () -> texts(screen.getWindow().getDecorView()).toString().contains("发了三十张传单"));
    }
}
