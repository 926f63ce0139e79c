/*
 * Lists the challenge conditions of a scholarship and takes one on. The screen receives a list of
 * TaskLinkItem and a SaveProEntity in its bundle, then requests the conditions for coupon 5. The
 * one condition's content is a nested JSON string holding the text, opttype and objid. Pressing
 * 去挑战 both starts the topic detail for objid and records progress with an add_work request. The
 * test therefore checks the started intent first and then waits for the request.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;

import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 高能奖学金的挑战条件（高能奖学金详情进入）：列出条件，“去挑战”记下进度并打开要做的事。 */
public class ScholarshipRequireTest extends AppTestCase {

    @Override
    protected String records() {
        // The nested content is escaped twice, for the Java literal and for JSON inside JSON. Its
        // objid 66 drives both the opened topic and the saved progress.
        return "{\"index.php?c=coupons&m=get_reward_condition\": {\"coupons_id\": \"5\", \"conditionList\": [{\"coupons_id\": \"5\","
                + " \"id\": \"9\", \"model\": \"4\", \"status\": \"0\","
                + " \"content\": \"{\\\"content\\\": \\\"在能力圈发一个话题\\\", \\\"opttype\\\": 1, \\\"objid\\\": 66}\"}]}}";
    }

    @Test
    public void theConditionsAreListedAndOneIsTakenOn() throws Exception {
        login("7").setUcode("u7");
        TaskLinkItem item = new TaskLinkItem();
        item.setCoupons_id("5");
        item.setStatus("0");
        item.setTaskLinkContent(new TaskLinkItem());
        ArrayList<TaskLinkItem> items = new ArrayList<TaskLinkItem>();
        items.add(item);
        SaveProEntity entity = new SaveProEntity();
        entity.setCoupons_id("5");
        entity.setClubsid("3");
        Bundle values = new Bundle();
        values.putSerializable("data", items);
        values.putSerializable("saveProEntity", entity);
        // The SaveProEntity carries the coupon and club for the progress record; the item list
        // carries status 0, not yet finished.
        Scholarship_require_noFinish screen = open(Scholarship_require_noFinish.class, values);
        assertEquals("5", awaitRequest("index.php?c=coupons&m=get_reward_condition").query.get("coupons_id"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.Scholarship_require_noFinish_listview)).getRefreshableView();
        // Row 0 is read straight from the adapter with no polling, so the list must already be
        // filled once the conditions request has been seen.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("在能力圈发一个话题"));
        Button go = (Button) row.findViewById(R.id.Scholarship_require_noFinish_adapter_item_button);
        assertEquals("去挑战", go.getText().toString());

        go.performClick();
        Intent next = nextStarted(screen);
        assertEquals(AbilityCommunity_detail.class.getName(), next.getComponent().getClassName());
        // objid 66 from the condition's content becomes the theme_id of the opened topic.
        assertEquals("66", next.getBundleExtra("initValues").getString("theme_id"));
        BackendServer.Request saved = awaitRequest("index.php?c=works&m=add_work");
        assertEquals("9", saved.params.get("condition_id"));
        // condition_id is the condition's id 9, objtype its model 4, and objid its content's objid
        // 66.
        assertEquals("4", saved.params.get("objtype"));
        assertEquals("66", saved.params.get("objid"));
    }
}
