/*
 * Opens the ability archive of another member without logging in, passing his ucode as "hisId". It
 * checks that the growth-list reply fills both the name field and the challenge list. The reply
 * nests the nickname under memberinfo and each challenge under growlst, with its place and text
 * one level deeper in tasklinkchalllst.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 能力档案（他的挑战记录）：他的名字和成长记录里的每个挑战。 */
public class MyChallengesTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"grow/findGrowList.do\": {\"Total\": \"1\", \"Rows\": [{\"memberinfo\": [{\"properties\": {\"nickname\": \"小李\","
                + " \"sex\": \"1\"}}], \"growlst\": [{\"properties\": {\"taskid\": \"5\", \"tasktitle\": \"跑步打卡\","
                + " \"clubsname\": \"跑团\", \"tasklinkchalllst\": [{\"properties\": {\"address\": \"人民公园\","
                + " \"descript\": \"跑了五公里\"}}]}}]}]}}";
    }

    @Test
    public void theArchiveShowsHisNameAndChallenges() throws Exception {
        Bundle values = new Bundle();
        values.putString("hisId", "u5");
        MyChallengesActivity screen = open(MyChallengesActivity.class, values);
        assertEquals("u5", awaitRequest("grow/findGrowList.do").query.get("ucode"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_historys)).getRefreshableView();
        // The list fills only after the reply is parsed, so the test polls until the adapter holds
        // more than its header and footer rows.
        await("the challenges", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("小李", ((EditText) screen.findViewById(R.id.tv_other_name)).getText().toString());
        String row = texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString();
        // The row has to join the task title from growlst with the address from the nested
        // challenge record.
        assertTrue(row, row.contains("跑步打卡") && row.contains("人民公园"));
    }
}
