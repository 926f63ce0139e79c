/*
 * Covers two separate screens. The class list of course 2 must show only the one seeded class of
 * that course. The new-category application form refuses an empty name with a toast, then sends
 * the name, the reason and the pcode from its bundle before closing.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 课程的类别列表；申请新的知识分类（选分类页的“申请”）。 */
public class CourseAndCategoryTest extends AppTestCase {

    @Override
    protected String records() {
        // Row 6 belongs to course 9, so a list holding exactly one class shows that rows are
        // filtered by courseid.
        return "{\"courses\": [{\"id\": \"5\", \"courseid\": \"2\", \"name\": \"入门班\", \"price\": \"100\", \"descript\": \"零基础\"},"
                + " {\"id\": \"6\", \"courseid\": \"9\", \"name\": \"别的课\"}]}";
    }

    @Test
    public void theCoursesClassesAreListed() throws Exception {
        Bundle b = new Bundle();
        b.putString("courseid", "2");
        ClassifyListActivity screen = open(ClassifyListActivity.class, b);
        assertEquals("2", awaitRequest("courses/findCourseClassList.do").query.get("courseid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_classify_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // The wait asks for exactly one data row beyond headers and footers, so a list that also
        // showed course 9's class would never meet it.
        await("the classes", () -> list.getAdapter().getCount() == first + 1 + list.getFooterViewsCount());
        assertTrue(texts(list.getAdapter().getView(first, null, list)).toString(),
                texts(list.getAdapter().getView(first, null, list)).contains("入门班"));
    }

    @Test
    public void aNewCategoryIsAppliedFor() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("pcode", "p1");
        CreateIkCategoryActivity screen = open(CreateIkCategoryActivity.class, b);
        // ibtn_right is the submit button. It is pressed first with both fields empty.
        screen.findViewById(R.id.ibtn_right).performClick();
        assertEquals("请填写分类名称", latestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_ik_category_name)).setText("围棋");
        ((EditText) screen.findViewById(R.id.et_ik_category_reason)).setText("想学围棋");
        screen.findViewById(R.id.ibtn_right).performClick();
        BackendServer.Request sent = awaitRequest("iktest/addIkCategory.do");
        assertEquals("围棋", sent.params.get("name"));
        assertEquals("想学围棋", sent.params.get("applyreason"));
        // pcode comes from the bundle, not from any field on the form.
        assertEquals("p1", sent.params.get("pcode"));
        await("the screen closes", screen::isFinishing);
        // The success toast is read after the close, since the screen shows it as it finishes.
        assertEquals("已经申请成功,我们会尽快处理！", latestToast());
    }
}
