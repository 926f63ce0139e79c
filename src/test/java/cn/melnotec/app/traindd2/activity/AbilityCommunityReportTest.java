/*
 * Tests reporting a topic. The topic is passed serialized under shuju, and its URL-encoded content
 * is expected to appear decoded on screen. Submitting with no reason chosen must show a toast and
 * keep the screen open. Choosing the first reason must send a single report request and finish the
 * screen once the reply arrives.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Reporting a community topic (AbilityCommunity_Report, from the topic's menu). */
public class AbilityCommunityReportTest extends AppTestCase {

    @Test
    public void theChosenReasonIsReported() throws Exception {
        login("7").setUcode("u7");
        HotTopic topic = new HotTopic();
        topic.setId("5");
        topic.setNickname("Lin");
        topic.setTitle("Cheap watches");
        // The content holds %20 so that the assertion below proves the screen URL-decodes it into
        // a space.
        topic.setContent("Buy%20now");
        topic.setCreate_time("2024-04-01 08:00:00");
        topic.setUsicon("");
        Bundle values = new Bundle();
        values.putSerializable("shuju", topic);
        AbilityCommunity_Report screen = open(AbilityCommunity_Report.class, values);
        assertEquals("Buy now", ((TextView) screen.findViewById(R.id.AbilityCommunity_Report_content)).getText().toString());

        // no reason chosen: nothing is sent
        screen.findViewById(R.id.AbilityCommunity_Report_upload).performClick();
        assertEquals("请选择举报的内容", latestToast());
        assertFalse(screen.isFinishing());

        // Selecting the first reason row is what makes the content parameter checked below hold
        // that reason's text.
        screen.findViewById(R.id.AbilityCommunity_Report_layout1).performClick();
        screen.findViewById(R.id.AbilityCommunity_Report_upload).performClick();
        BackendServer.Request r = awaitRequest("common/addReport.do");
        assertEquals("广告", r.params.get("content"));
        // objtype is expected to be 10 here, with objid the topic id set above and ucode the one
        // stored at login.
        assertEquals("10", r.params.get("objtype"));
        assertEquals("5", r.params.get("objid"));
        assertEquals("u7", r.params.get("ucode"));
        await("the report's answer", () -> screen.isFinishing());
        assertEquals("举报成功", latestToast());
        // Exactly one record under common shows that the earlier submit without a reason sent
        // nothing.
        assertEquals(1, server.records("common").size());
    }
}
