/*
 * Runs one shared check against the merchant's course, activity and hall screens. Each screen must
 * ask for its own type and list only the record of that type. Clicking the row's detail link must
 * open the activity detail with that record's id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** The merchant's own courses, activities and halls (from the merchant center): each list and its detail. */
public class BusinessListsTest extends AppTestCase {

    @Override
    protected String records() {
        // There is one record per type 0, 1 and 2, so each screen shows exactly one row only if
        // its request's type filters the table.
        return "{\"acts\": [{\"id\": \"31\", \"type\": \"0\", \"name\": \"Piano course\", \"price\": \"0\", \"address\": \"No. 1 Road\"},"
                + " {\"id\": \"32\", \"type\": \"1\", \"name\": \"Spring fair\", \"price\": \"20\", \"address\": \"Park\"},"
                + " {\"id\": \"33\", \"type\": \"2\", \"name\": \"Main hall\", \"price\": \"-1\", \"address\": \"Centre\"}]}";
    }

    /** Opens the screen, checks its only row is the record of its type, and opens that row's detail. */
    private void listsOnly(Class<? extends Activity> cls, String type, String title, String id) throws Exception {
        login("7").setUcode("u7");
        Activity screen = open(cls, (android.os.Bundle) null);
        // The course screen asks for type 0, the activity screen for 1, and the hall screen for 2.
        assertEquals(type, awaitRequest("acts/findMerchantPubActOrCourseList.do").query.get("type"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_common_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // Header and footer views are subtracted from the count to leave one data row.
        await("the list", () -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 1);
        List<String> shown = texts(list.getAdapter().getView(first, null, list));
        assertTrue(shown.toString(), shown.contains(title));

        list.performItemClick(null, first, first);
        View row = list.getAdapter().getView(first, null, list);
        row.findViewById(R.id.tv_activity_detail).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
        // courseid is read as a Serializable and compared with a String, so the id must be passed
        // as a String such as 31, not as a number.
        assertEquals(id, next.getBundleExtra("initValues").getSerializable("courseid"));
    }

    @Test
    public void theCoursesAreListed() throws Exception {
        listsOnly(BusinessCourseListActivity.class, "0", "Piano course", "31");
    }

    @Test
    public void theActivitiesAreListed() throws Exception {
        listsOnly(BusinessActivityListActivity.class, "1", "Spring fair", "32");
    }

    @Test
    public void theHallsAreListed() throws Exception {
        listsOnly(BusinessLectureHallListActivity.class, "2", "Main hall", "33");
    }
}
