/*
 * Opens a course's class list for a VIP plan and checks the course id request and the class row
 * with its price. It then sets a VIP price on that row. Confirming without a price gives a toast,
 * and confirming 150 sends the class, the VIP flag, the price and the plan id, after which the
 * screen finishes.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Setting a VIP price on a course's class (from the VIP course list). */
public class AddVipClassifyListTest extends AppTestCase {

    @Override
    protected String records() {
        // The class starts with isvip "0" and an empty privilegeid. The add reply is an empty
        // object, which still leads to the success toast.
        return "{\"courses/findCourseClassList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"21\", \"name\": \"Piano basics\","
                + " \"price\": \"200\", \"privilegeid\": \"\", \"isvip\": \"0\"}]}, \"vipclass/addVipClass.do\": {}}";
    }

    @Test
    public void aClassGetsAVipPriceWhichIsRequired() throws Exception {
        login("7").setUcode("u7");
        Course course = new Course();
        course.setId("8");
        course.setTitle("Piano");
        Bundle values = new Bundle();
        values.putSerializable("course", course);
        values.putString("vipId", "2");
        values.putString("clubId", "3");
        values.putString("endData", "2025-01-01");
        // The vipId from the bundle goes out as privilegeid. clubId and endData are given but not
        // checked here.
        AddVipClassifyListActivity screen = open(AddVipClassifyListActivity.class, values);
        assertEquals("8", awaitRequest("courses/findCourseClassList.do").query.get("courseid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_vip_classify_list)).getRefreshableView();
        await("the classes", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The price 200 is shown as "200元" in the same row as the class name.
        assertTrue(texts(row).toString(), texts(row).contains("Piano basics") && texts(row).contains("200元"));

        // The VIP label is tapped before confirming. The price field and the confirm button are
        // both found inside this one row view.
        row.findViewById(R.id.tv_classify_vip).performClick();
        row.findViewById(R.id.tv_classify_confirm).performClick();
        assertEquals("请输入VIP价格", latestToast());

        ((EditText) row.findViewById(R.id.et_classify_vip_price)).setText("150");
        row.findViewById(R.id.tv_classify_confirm).performClick();
        BackendServer.Request r = awaitRequest("vipclass/addVipClass.do");
        assertEquals("21", r.params.get("classid"));
        // isvip goes out as "1", even though the row came in with "0".
        assertEquals("1", r.params.get("isvip"));
        assertEquals("150", r.params.get("vipprice"));
        assertEquals("2", r.params.get("privilegeid"));
        // The reply arrives asynchronously, so the test waits for the screen to finish before
        // reading the toast.
        await("the answer", () -> screen.isFinishing());
        assertEquals("设置成功", latestToast());
    }
}
