/*
 * Tests the activity works list. It is opened with comma-separated part ids, frompage 10 and a
 * title. The screen posts the ids in one request, shows the title, and renders the one canned work
 * in a RecyclerView row.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 活动作品 (home recommendation): the works uploaded to the chosen activity parts are listed. */
public class ActionDetailWorksListTest extends AppTestCase {

    @Override
    protected String records() {
        // Upper-case keys such as CONTENT and BROWSENUM are used as given, and the nickname is
        // URL-encoded so the row must show it decoded.
        return "{\"index.php?c=actworks&m=act_works_list\": {\"total\": \"1\", \"productList\": [{\"id\": \"41\","
                + " \"nickname\": \"Lin%20Wei\", \"CONTENT\": \"My river painting\", \"TYPE\": \"1\", \"BROWSENUM\": \"12\","
                + " \"ZANNUM\": \"3\", \"iszan\": \"0\", \"createtime\": \"2024-04-01\", \"user_icon\": \"\", \"ICON\": \"\","
                + " \"SICON\": \"\", \"VIDEO\": \"\", \"VIDEOICON\": \"\", \"desc_icon\": [], \"desc_sicon\": []}]}}";
    }

    @Test
    public void theWorksOfTheActivityPartsAreListed() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        // Both part ids go as one comma-separated string and must arrive unchanged in
        // actdescript_ids.
        values.putString("actdescript_ids", "5,6");
        values.putString("frompage", "10");
        values.putString("title", "River works");
        ActionDetailWorksListActivity screen = open(ActionDetailWorksListActivity.class, values);
        BackendServer.Request r = awaitRequest("index.php?c=actworks&m=act_works_list");
        assertEquals("5,6", r.params.get("actdescript_ids"));
        assertEquals("River works", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = ((SuperRecyclerView) screen.findViewById(R.id.recycleView)).getRecyclerView();
        await("the works", () -> rv.getAdapter().getItemCount() == 1);
        RecyclerView.Adapter a = rv.getAdapter();
        // Row 0 is created and bound through the adapter directly, so its texts can be read
        // without a layout pass.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(0));
        a.bindViewHolder(h, 0);
        List<String> shown = texts(h.itemView);
        // The 12 checked here is the browse count from BROWSENUM, decoded nickname alongside it.
        assertTrue(shown.toString(), shown.contains("Lin Wei") && shown.contains("12"));
    }
}
