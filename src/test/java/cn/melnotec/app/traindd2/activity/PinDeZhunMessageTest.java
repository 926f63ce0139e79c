/*
 * Opens the offer message screen with an objid and checks that the id is sent to get_job_message
 * under the key "id". It then waits for the address to appear, and checks that the contact name,
 * the report time and the remarks from the canned reply are all shown.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import standin.BackendServer;

/** 系统消息里的录用通知（品德准）：显示报到时间、地点、联系人。 */
public class PinDeZhunMessageTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=company&m=get_job_message\": {\"OBJID\": \"8\", \"NAME\": \"王经理\", \"MOBILE\": \"13800000000\","
                + " \"ADDRESS\": \"西湖区文三路\", \"EMPLOYTIME\": \"2026-07-01 09:00\", \"REMARKS\": \"带身份证\"}}";
    }

    @Test
    public void theOfferMessageShowsWhereAndWhenToReport() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        // The bundle key is "objid", but the request carries the value under the query key "id".
        b.putString("objid", "8");
        PinDeZhunMessageActivity screen = open(PinDeZhunMessageActivity.class, b);
        BackendServer.Request sent = awaitRequest("index.php?c=company&m=get_job_message");
        assertEquals("8", sent.query.get("id"));
        // The fields are filled only after the reply arrives, so the address is polled first; the
        // remaining texts are then checked in one pass.
        await("the message", () -> texts(screen.getWindow().getDecorView()).contains("西湖区文三路"));
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("王经理", "2026-07-01 09:00", "带身份证")));
    }
}
