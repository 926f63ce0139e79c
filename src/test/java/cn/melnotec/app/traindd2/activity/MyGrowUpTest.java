/*
 * Covers the growth home page, where the child's birthday yields a stage and the stage yields
 * advisors and questions. Both advisors and the experience entry open further screens. The
 * requests run in a chain, since the advisor request needs the stage id "5" from the first reply.
 * Each test logs in, opens the activity with no Bundle, and waits for the advisor request before
 * tapping anything.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import org.junit.Test;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** The home tab's "my growth" page: the child's stage, its advisors and questions; an advisor opens its detail. */
public class MyGrowUpTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"grow/findChildStage.do\": {\"Rows\": [{\"id\": \"5\"}]},"
                + " \"grow/findAdvisorListByStageId.do\": {\"Rows\": [{\"userid\": \"9\", \"nickname\": \"王老师\", \"jbrz\": \"儿童心理\"}]},"
                + " \"grow/findGrowChildStageSubjectList.do\": {\"Rows\": [{\"id\": \"11\", \"title\": \"孩子挑食怎么办\", \"icon\": \"http://img.example/11.jpg\", \"sicon\": \"http://img.example/11s.jpg\"}]},"
                + " \"grow/findGrowChildStageSubjectTop.do\": {\"Rows\": []}}";
    }

    @Test
    public void theChildsStageShowsItsAdvisorsAndAnAdvisorOpensItsDetail() throws Exception {
        StatusRecordBiz biz = login("7");
        biz.setUcode("u7");
        biz.setChildBirthday("2020-03-01");
        biz.setChildSex("2");
        final MyGrowUpActivity screen = open(MyGrowUpActivity.class, (Bundle) null);

        // The birthday saved on the StatusRecordBiz goes out in the stage request's query.
        assertEquals("2020-03-01", awaitRequest("grow/findChildStage.do").query.get("birthday"));
        // The stage id from the findChildStage.do reply feeds the advisor request.
        assertEquals("5", awaitRequest("grow/findAdvisorListByStageId.do").query.get("child_stage_id"));
        // The advisor's nickname and jbrz and the question's title must all be on screen; they are
        // searched across the whole decor view.
        await("the advisor and the question", () -> texts(screen.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("王老师", "儿童心理", "孩子挑食怎么办")));

        LinearLayout advisors = (LinearLayout) screen.findViewById(R.id.ll_teacher_container);
        // Each advisor is a child view of ll_teacher_container, in reply order.
        advisors.getChildAt(0).performClick();
        idle();
        Intent next = nextStarted(screen);
        assertEquals(TeacherDetailActivity.class.getName(), next.getComponent().getClassName());
        // The advisor's userid "9" reaches the detail screen as "raidersid".
        assertEquals("9", next.getBundleExtra("initValues").getString("raidersid"));
    }

    @Test
    public void newcomerExperienceAsksForTheStagesQuestions() throws Exception {
        login("7").setUcode("u7");
        MyGrowUpActivity screen = open(MyGrowUpActivity.class, (Bundle) null);
        // No birthday is set here, yet the stage reply still yields stage "5".
        awaitRequest("grow/findAdvisorListByStageId.do");

        screen.findViewById(R.id.ll_detail_experience).performClick();
        // The intent started by the tap is opened as the answer list, which must ask for questions
        // of that same stage.
        open(AnwserListActivity.class, nextStarted(screen));
        assertEquals("5", awaitRequest("raiders/findSearchRaidersList.do").query.get("child_stage_id"));
    }
}
