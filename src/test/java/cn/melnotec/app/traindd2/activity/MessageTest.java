/*
 * Opens the message list with type businessinformation and checks three things: the request sends
 * opttype 4, the title reads 商家消息, and only one data row is shown. Header and footer views are
 * subtracted from the adapter count so the single row is counted alone.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class MessageTest extends AppTestCase {

    @Override
    protected String records() {
        // The two records have opttype 4 and 2, so the count of 1 below holds only if the opttype
        // 2 record is left out.
        return "{\"members\": ["
                + "{\"id\": \"11\", \"opttype\": \"4\", \"nickname\": \"小明\", \"content\": \"订单已发货\", \"status\": \"0\", \"createid\": \"5\"},"
                + "{\"id\": \"12\", \"opttype\": \"2\", \"nickname\": \"小红\", \"content\": \"私信内容\", \"status\": \"0\", \"createid\": \"6\"}]}";
    }

    @Test
    public void merchantMessagesAreListed() throws Exception {
        login("7");
        Bundle initValues = new Bundle();
        initValues.putString("type", "businessinformation");
        MessageListActivity screen = open(MessageListActivity.class, initValues);

        assertEquals("4", awaitRequest("members/findMemberMessageList.do").query.get("opttype"));
        assertEquals("商家消息", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.lv_message_list);
        // Adapter count minus headers and footers; one data row is expected.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("订单已发货"));
    }
}
