/*
 * Opens the interview question screen for user u7 and checks that the list request carries that
 * user code. It then checks that the seeded question shows its title and category in the first
 * data row. Pressing that row's delete button must send the question's pid and end in the success
 * toast, so the same row view is used both for reading the texts and for the click.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 全民面试官 (from the expert center): the user's interview questions, and deleting one. */
public class AllpeopleInterviewerTest extends AppTestCase {

    @Override
    protected String records() {
        // The delete path gets an empty object as its reply, which is enough for the test to reach
        // the success toast.
        return "{\"index.php?c=interview&m=interview_questions_list\": [{\"pid\": \"9\", \"title\": \"Why this job?\","
                + " \"canames\": \"Sales\", \"createtime\": \"2024-04-01\", \"icon\": \"\", \"sicon\": \"\", \"voice\": \"\"}],"
                + " \"index.php?c=interview&m=del_interview_question\": {}}";
    }

    @Test
    public void theQuestionsAreListedAndOneIsDeleted() throws Exception {
        login("7").setUcode("u7");
        Allpeople_Interviewer screen = open(Allpeople_Interviewer.class, (android.os.Bundle) null);
        assertEquals("u7", awaitRequest("index.php?c=interview&m=interview_questions_list").query.get("ucode"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // Header and footer entries are subtracted so that only the one seeded question is
        // counted.
        await("the questions", () -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(first, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("Why this job?") && texts(row).contains("Sales"));

        // The pid 9 asserted next comes from the seeded row, which shows that the row's button is
        // bound to its own record.
        row.findViewById(R.id.btn_delete).performClick();
        assertEquals("9", awaitRequest("index.php?c=interview&m=del_interview_question").query.get("pid"));
        await("the answer", () -> "删除成功!".equals(latestToast()));
    }
}
