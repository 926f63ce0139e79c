/*
 * Checks the system message list and the message center against the same two-message record. Both
 * log in as user 7 with ucode u7, wait for findMemberMessageList, and count data rows with count.
 * The system list test then enters edit mode, selects all and marks them read, expecting one
 * update request that names both ids.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 系统消息列表（MessageSystemListActivity）：列出消息、全选后标记已读；消息中心（MessageCenterActivity）列出通知。 */
public class MessageSystemListTest extends AppTestCase {

    @Override
    protected String records() {
        // Two unread messages with ids 11 and 12 in that order, so the mark-read request should
        // join them as 11,12.
        return "{\"members/findMemberMessageList.do\": {\"Total\": \"2\", \"Rows\": ["
                + "{\"id\": \"11\", \"nickname\": \"系统\", \"content\": \"欢迎加入\", \"status\": \"0\", \"createtime\": \"2024-04-01 09:00:00\"},"
                + "{\"id\": \"12\", \"nickname\": \"系统\", \"content\": \"活动开始了\", \"status\": \"0\", \"createtime\": \"2024-04-02 09:00:00\"}]}}";
    }

    /**
     * Returns the adapter as the list holds it, headers included, so row positions must be offset
     * by the header count.
     */
    private static ListAdapter rows(ListView list) {
        return list.getAdapter();
    }

    /**
     * Strips header and footer views from the adapter count; for example, one header, no footer
     * and two messages give 3 - 1 - 0 = 2.
     */
    private static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void systemMessagesAreListedAndAllCanBeMarkedRead() throws Exception {
        login("7").setUcode("u7");
        MessageSystemListActivity screen = open(MessageSystemListActivity.class, (Bundle) null);
        BackendServer.Request sent = awaitRequest("members/findMemberMessageList.do");
        assertEquals("5", sent.query.get("opttype"));
        assertEquals("u7", sent.query.get("ucode"));
        ListView list = (ListView) screen.findViewById(R.id.lv_message_list);
        assertEquals(2, count(list));
        assertTrue(texts(rows(list).getView(list.getHeaderViewsCount(), null, list)).contains("欢迎加入"));

        // Order matters: select-all comes after entering edit mode and before mark-read, so the
        // update is expected to carry both ids.
        screen.findViewById(R.id.tv_edit).performClick();
        screen.findViewById(R.id.tv_choice_all).performClick();
        screen.findViewById(R.id.tv_mark_read).performClick();
        // The ids are sent comma-joined in list order.
        assertEquals("11,12", awaitRequest("members/updateSystemMessage.do").query.get("sid"));
    }

    @Test
    public void theMessageCenterListsTheNotices() throws Exception {
        login("7").setUcode("u7");
        MessageCenterActivity screen = open(MessageCenterActivity.class, (Bundle) null);
        awaitRequest("members/findMemberMessageList.do");
        ListView list = (ListView) screen.findViewById(R.id.lv_message_list);
        assertEquals(2, count(list));
        // Header count plus one is the second data row, the message with id 12.
        assertTrue(texts(rows(list).getView(list.getHeaderViewsCount() + 1, null, list)).contains("活动开始了"));
    }
}
