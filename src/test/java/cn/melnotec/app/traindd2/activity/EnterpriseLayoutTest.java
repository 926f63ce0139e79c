/*
 * Opens a union's enterprise list with alliance_id "6" and checks that the id is sent to the
 * enterprise endpoint. Then waits until the seeded enterprise's name and description both show in
 * the first row.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 联盟的合作企业（联盟详情进来）：企业列表。 */
public class EnterpriseLayoutTest extends AppTestCase {

    @Override
    protected String records() {
        // This endpoint's reply is a bare JSON array rather than a Total/Rows object, and its keys
        // are upper-case.
        return "{\"index.php?c=stats&m=add_enterprise_read\": [{\"COMPID\": \"4\", \"COMPNAME\": \"星海科技\", \"COMPDESC\": \"做教育软件\"}]}";
    }

    @Test
    public void theUnionsEnterprisesAreListed() throws Exception {
        Bundle values = new Bundle();
        values.putString("alliance_id", "6");
        enterprise_layout screen = open(enterprise_layout.class, values);
        assertEquals("6", awaitRequest("index.php?c=stats&m=add_enterprise_read").params.get("alliance_id"));
        ListView list = (ListView) screen.findViewById(R.id.lv_enterprise);
        // Rows exist only after the reply is handled, so the count is polled before row 0 is
        // built.
        await("the enterprises", () -> list.getAdapter().getCount() > 0);
        String row = texts(list.getAdapter().getView(0, null, list)).toString();
        assertTrue(row, row.contains("星海科技") && row.contains("做教育软件"));
    }
}
