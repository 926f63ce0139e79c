/*
 * Opens an honour's detail by passing a Honors with id "6" as the serializable "honors" extra.
 * Checks the fetched name, description and holder rows. The TestName rule lets records() serve a
 * different seeded reply per test, chosen by words in the running method's name.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 荣誉详情（首页推荐、热门里点一个荣誉）：荣誉的名称、描述和获得的人。 */
public class DisPlayHonorDetailTest extends AppTestCase {

    /**
     * records() reads the running method's name from this rule to pick its reply.
     */
    @Rule
    public TestName test = new TestName();

    @Override
    protected String records() {
        // A method name containing "NoRecord" gets Total "0" and an empty row list.
        if (test.getMethodName().contains("NoRecord")) {
            return "{\"clubs/findHonoraryDetail.do\": {\"Total\": \"0\", \"Rows\": []}}";
        }
        // A name containing "DayOnly" gets a holder time with no clock part; every other test gets
        // a full date and time.
        String time = test.getMethodName().contains("DayOnly") ? "2016-05-01" : "2016-05-01 10:00:00";
        return "{\"clubs/findHonoraryDetail.do\": {\"Total\": \"1\", \"Rows\": [{\"name\": \"最佳学员\", \"descript\": \"全年满勤\","
                + " \"sicon\": \"\", \"mlst\": [{\"properties\": {\"nickname\": \"荣誉小张\", \"cucode\": \"u9\", \"userid\": \"9\", \"createtime\": \"" + time + "\"}}]}]}}";
    }

    /** 以荣誉 6（获得者昵称 nickName，可为 null）打开详情，等它向服务器要了详情。 */
    private DisPlayHonorDetail openHonour(String nickName) throws Exception {
        Honors honors = new Honors();
        honors.setHonoryid("6");
        honors.setNickName(nickName);
        Bundle values = new Bundle();
        values.putSerializable("honors", honors);
        DisPlayHonorDetail screen = open(DisPlayHonorDetail.class, values);
        // Waiting here means the detail request has gone out before any test reads the screen. The
        // first test awaits it again only to read its query.
        awaitRequest("clubs/findHonoraryDetail.do");
        return screen;
    }

    @Test
    public void theHonourAndItsHoldersAreShown() throws Exception {
        DisPlayHonorDetail screen = openHonour("最佳学员");
        assertEquals("6", awaitRequest("clubs/findHonoraryDetail.do").query.get("hid"));
        String shown = texts(screen.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("最佳学员") && shown.contains("全年满勤"));
        ListView list = (ListView) screen.findViewById(R.id.list_dispaly_honor);
        // Header views come first in the adapter, so the first holder row sits at index h, not 0.
        int h = list.getHeaderViewsCount();
        assertTrue(texts(list.getAdapter().getView(h, null, list)).contains("荣誉小张"));
    }

    @Test
    public void aHolderWhoseTimeHasTheDayOnlyIsShown() throws Exception {
        DisPlayHonorDetail screen = openHonour(null);
        ListView list = (ListView) screen.findViewById(R.id.list_dispaly_honor);
        // A time with the day only is shown unchanged after the "获取时间：" label.
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("获取时间：2016-05-01"));
    }

    @Test
    public void anHonourWithNoRecordLeavesTheScreenOpen() throws Exception {
        DisPlayHonorDetail screen = openHonour(null);
        // With no rows returned, the activity is expected not to finish itself.
        assertFalse(screen.isFinishing());
    }
}
