/*
 * Covers the 全民面试官 question flow across three screens, each opened after logging in as u7.
 * question_type lists jobs from the job-list endpoint; picking one starts add_question with the
 * chosen JobNengo and finishes the chooser. question_detail fetches one question by pid and shows
 * its labelled answers. question_edit is seeded with a one-item list, saves an edited title and
 * hands the whole list on to Edit_all_question.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.melnotec.app.entiy.JobNengo;
import cn.melnotec.app.entiy.add_question_entity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 全民面试官的题目：选职位出题、看一道题、改一道待提交的题。 */
public class InterviewQuestionsTest extends AppTestCase {

    @Override
    protected String records() {
        // A single job row lets the test assert on position 0. The question row's pid of 5 must
        // match the id extra given to question_detail.
        return "{\"index.php?c=interview&m=interview_job_list\": {\"Rows\": [{\"code\": \"301\", \"name\": \"前端工程师\", \"pcode\": \"300\"}]},"
                + " \"interview\": [{\"pid\": \"5\", \"title\": \"什么是闭包\", \"canames\": \"前端工程师\","
                + " \"trueanswer1\": \"函数和其环境\", \"erroranswer1\": \"类\", \"erroranswer2\": \"对象\", \"erroranswer3\": \"模块\"}]}";
    }

    @Test
    public void aJobIsPickedToWriteQuestionsFor() throws Exception {
        login("7").setUcode("u7");
        question_type screen = open(question_type.class, (Bundle) null);
        ListView list = (ListView) screen.findViewById(R.id.lv_job_list);
        await("the jobs", () -> list.getAdapter().getCount() == 1);
        // The adapter's item equals the job name itself, while the code 301 only shows up again in
        // the JobNengo passed on.
        assertEquals("前端工程师", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(add_question.class.getName(), next.getComponent().getClassName());
        assertEquals("301", ((JobNengo) next.getBundleExtra("initValues").getSerializable("data")).getCODE());
        // Picking a job finishes the chooser, so Back from add_question cannot return to it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aQuestionIsShownWithItsAnswers() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("id", "5");
        question_detail screen = open(question_detail.class, b);
        // The id extra is expected to go out as the query parameter pid.
        assertEquals("5", awaitRequest("index.php?c=interview&m=get_interview_question").query.get("pid"));
        await("the question", () -> texts(screen.getWindow().getDecorView()).contains("什么是闭包"));
        // The detail prefixes the true answer with 正确答案： and joins the three wrong answers with
        // full-width semicolons after 错误答案：.
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(
                Arrays.asList("前端工程师", "正确答案：函数和其环境", "错误答案：类；对象；模块")));
    }

    @Test
    public void aPendingQuestionIsEditedAndGoesBackToTheList() throws Exception {
        login("7").setUcode("u7");
        ArrayList<add_question_entity> questions = new ArrayList<add_question_entity>();
        // Gson fills add_question_entity from JSON keys that match the backend's field names, so
        // no setters are needed.
        questions.add(new Gson().fromJson("{\"title\": \"旧题\", \"trueanswer1\": \"对\", \"erroranswer1\": \"错1\","
                + " \"erroranswer2\": \"错2\", \"erroranswer3\": \"错3\"}", add_question_entity.class));
        Bundle b = new Bundle();
        b.putSerializable("data", questions);
        b.putSerializable("job", new JobNengo());
        // po is the index of the question to edit within the data list, and 0 selects its only
        // entry.
        b.putInt("po", 0);
        question_edit screen = open(question_edit.class, b);
        EditText title = (EditText) screen.findViewById(R.id.et_question_title);
        // The edit form is prefilled from the list item at po before anything is changed.
        assertEquals("旧题", title.getText().toString());

        title.setText("新题");
        screen.findViewById(R.id.btn_right).performClick();
        Intent next = nextStarted(screen);
        assertEquals(Edit_all_question.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<add_question_entity> back = (List<add_question_entity>) next.getBundleExtra("initValues").getSerializable("data");
        assertEquals("新题", back.get(0).getTitle());
        // Only the title was changed, so the true answer still reading 对 shows the other fields
        // are carried through as they were.
        assertEquals("对", back.get(0).getTrueanswer1());
    }
}
