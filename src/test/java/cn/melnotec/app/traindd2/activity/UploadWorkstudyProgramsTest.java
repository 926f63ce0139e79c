/*
 * Checks the work-study upload form: its job-type picker is filled from the category list request,
 * and the add-condition button appends a numbered condition row.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 上传勤工俭学项目：从岗位分类里选一个岗位类型，并能再加一条条件。 */
public class UploadWorkstudyProgramsTest extends AppTestCase {

    @Override
    protected String records() {
        // The two categories have different pcode values, and the test expects only 家教, under
        // 108500, to reach the picker.
        return "{\"risezs/findTestCategoryList.do\": {\"Total\": \"2\", \"Rows\": ["
                + "{\"name\": \"家教\", \"code\": \"108501\", \"pcode\": \"108500\"},"
                + " {\"name\": \"书法\", \"code\": \"100201\", \"pcode\": \"100200\"}]}}";
    }

    @Test
    public void aJobTypeIsPickedAndAConditionAdded() throws Exception {
        login("7").setUcode("u7");
        Upload_workstudy_programs screen = open(Upload_workstudy_programs.class, (android.os.Bundle) null);
        // Waiting for the category request first makes sure the picker has data before the
        // job-type field is clicked.
        awaitRequest("risezs/findTestCategoryList.do");
        TextView jobType = (TextView) screen.findViewById(R.id.textView_check_job);
        jobType.performClick();
        ListView jobs = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview_addjob);
        assertEquals(1, jobs.getAdapter().getCount());
        jobs.performItemClick(null, 0, 0);
        assertEquals("家教", jobType.getText().toString());

        screen.findViewById(R.id.button_additem).performClick();
        android.view.ViewGroup conditions = (android.view.ViewGroup) screen.findViewById(R.id.layout_additem);
        // The form starts with one condition row and one press makes two; the new row is labelled
        // by its position, 条件2.
        assertEquals(2, conditions.getChildCount());
        assertEquals("条件2", ((TextView) conditions.getChildAt(1).findViewById(R.id.textview_conditionNum)).getText().toString());
    }
}
