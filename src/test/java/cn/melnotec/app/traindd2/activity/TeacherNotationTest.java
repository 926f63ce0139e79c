/*
 * Opens the teacher list, finds 王老师's row, taps its follow control, and checks the attention
 * request, the toast, and that the row then offers 取消. Rows are rebuilt from the adapter every
 * time they are read, so the last check sees the adapter's current data.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class TeacherNotationTest extends AppTestCase {

    @Override
    protected String records() {
        // 王老师 has iscai 0 and is the one followed; 李老师 has iscai 1.
        return "{\"teachers\": [{\"userid\": \"5\", \"nickname\": \"王老师\", \"jbrz\": \"十年HR\", \"iscai\": \"0\"},"
                + " {\"userid\": \"6\", \"nickname\": \"李老师\", \"jbrz\": \"猎头\", \"iscai\": \"1\"}]}";
    }

    @Test
    public void followingATeacherFromTheList() throws Exception {
        login("7");
        // The null is cast so that the Bundle overload of open is the one called.
        TeacherNotationActivity screen = open(TeacherNotationActivity.class, (android.os.Bundle) null);
        awaitRequest("teachers/findTeachersList.do");
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) screen.findViewById(R.id.lv_teacher_list)).getRefreshableView();
        View row = rowWith(list, "王老师");
        assertTrue(texts(row).contains("王老师"));
        assertTrue(texts(row).contains("关注"));

        row.findViewById(R.id.tv_notation).performClick();
        assertEquals("5", awaitRequest("attention/addTeacherAttention.do").params.get("teacherid"));
        assertEquals("关注成功", latestToast());
        // rowWith builds a new view here, so the row read before the click is not reused for this
        // check.
        assertTrue(texts(rowWith(list, "王老师")).contains("取消"));
    }

    /** the pull-to-refresh list may add a header row, so rows are found by their text */
    private static View rowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView means no earlier row view is recycled.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
