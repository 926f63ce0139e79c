/*
 * Robolectric tests for the task list of a professional-experience coupon and for its works grid,
 * run against canned backend replies. Each test logs in as user 7 and opens a screen with a
 * bundle. It waits for the named request and for the views that reply fills, then taps a control
 * and checks the intent started next or the request sent. records() supplies the replies. Coupon
 * 40 has one fresh text requirement, 41 has a quiz, 42 has two answered requirements, and 43 has a
 * video still to redo followed by a finished text.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 企业实践奖的任务：列出各项要求，"去挑战"进上传作品；更多作品列成网格，点一件进作品详情。 */
public class ProfessionalExperienceTaskListTest extends AppTestCase {

    /**
     * Canned replies: the "coupons" array holds one conditionList per coupons_id, and each other
     * key is a request path mapped to its reply. Each condition's "content" is itself a JSON
     * string inside the JSON, so its quotes are escaped twice. In these cases a status of "0"
     * leaves the button at "去挑战".
     */
    @Override
    protected String records() {
        return "{\"coupons\": [{\"coupons_id\": \"40\", \"conditionList\": [{\"guanka\": \"1\", \"id\": \"9\","
                + " \"status\": \"0\", \"coupons_id\": \"40\","
                + " \"content\": \"{\\\"condition\\\": \\\"写一份实习总结\\\", \\\"title\\\": \\\"总结\\\"}\"}]},"
                // a fresh quiz requirement: paper 88, pass at 60 points
                + " {\"coupons_id\": \"41\", \"conditionList\": [{\"guanka\": \"1\", \"id\": \"11\","
                + " \"status\": \"0\", \"coupons_id\": \"41\","
                + " \"content\": \"{\\\"condition\\\": \\\"岗位知识测试\\\", \\\"objid\\\": 88, \\\"score\\\": 60}\"}]},"
                // two requirements, both answered
                + " {\"coupons_id\": \"42\", \"conditionList\": [{\"guanka\": \"1\", \"id\": \"12\","
                + " \"status\": \"1\", \"coupons_id\": \"42\", \"content\": \"{\\\"condition\\\": \\\"写一份实习总结\\\"}\","
                + " \"productioninfo\": {\"id\": \"31\", \"type\": \"6\", \"content\": \"整理了三百本书\"}},"
                + " {\"guanka\": \"1\", \"id\": \"13\", \"status\": \"1\", \"coupons_id\": \"42\","
                + " \"content\": \"{\\\"condition\\\": \\\"写一份心得\\\"}\","
                + " \"productioninfo\": {\"id\": \"32\", \"type\": \"6\", \"content\": \"学会了分类上架\"}}]},"
                // a video still to be done again, then a text that is done
                + " {\"coupons_id\": \"43\", \"conditionList\": [{\"guanka\": \"1\", \"id\": \"14\","
                + " \"status\": \"0\", \"coupons_id\": \"43\", \"content\": \"{\\\"condition\\\": \\\"拍一段上架视频\\\"}\","
                + " \"productioninfo\": {\"id\": \"33\", \"type\": \"1\", \"video\": \"v33.mp4\", \"content\": \"上架\"}},"
                + " {\"guanka\": \"1\", \"id\": \"15\", \"status\": \"1\", \"coupons_id\": \"43\","
                + " \"content\": \"{\\\"condition\\\": \\\"写一份心得\\\"}\","
                + " \"productioninfo\": {\"id\": \"34\", \"type\": \"6\", \"content\": \"学会了分类上架\"}}]}],"
                + " \"index.php?c=works&m=works_list\": {\"Total\": \"1\", \"listProduct\": [{\"id\": \"21\", \"type\": \"1\","
                + " \"nickname\": \"小林\", \"name\": \"图书馆助理\", \"content\": \"整理了三百本书\", \"zannum\": \"3\","
                + " \"browsenum\": \"10\", \"coupons_id\": \"40\"}]},"
                + " \"iktest/findTestQuestionsList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"5\", \"title\": \"图书按什么排架\","
                + " \"score\": \"100\", \"answerlst\": [{\"properties\": {\"id\": \"51\", \"content\": \"索书号\", \"istrue\": \"1\"}}]}]},"
                + " \"common/findGuestReviewList.do\": {\"Total\": \"0\", \"Rows\": []}}";
    }

    /** Opens the task list of a coupon as the coupon's detail page does. */
    private ProfessionalExperienceTaskListActivity openTasks(String couponsid) {
        // Only the couponsid, name and categorypcode are set on the coupon. The same two bundle
        // keys, "couponsid" and "couponDetail", are what the lifecycle tests pass by hand as the
        // "initValues" extra.
        Coupon coupon = new Coupon();
        coupon.setCouponsid(couponsid);
        coupon.setName("图书馆助理");
        coupon.setCategorypcode("108500");
        Bundle b = new Bundle();
        b.putString("couponsid", couponsid);
        b.putSerializable("couponDetail", coupon);
        return open(ProfessionalExperienceTaskListActivity.class, b);
    }

    @Test
    public void theRequirementsAreListedAndAChallengeOpensTheUpload() throws Exception {
        // The login returns the user, and the ucode is set on it so later requests can carry it.
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("40");
        coupon.setName("图书馆助理");
        coupon.setCategorypcode("108500");
        Bundle b = new Bundle();
        b.putString("couponsid", "40");
        b.putSerializable("couponDetail", coupon);
        // This is the same bundle openTasks builds, written out inline for coupon 40.
        ProfessionalExperienceTaskListActivity screen = open(ProfessionalExperienceTaskListActivity.class, b);
        // awaitRequest returns the first matching request to the backend, and its query holds the
        // URL parameters.
        assertEquals("40", awaitRequest("index.php?c=coupons&m=get_reward_condition").query.get("coupons_id"));
        assertEquals("图书馆助理", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        final LinearLayout links = (LinearLayout) screen.findViewById(R.id.ll_huan_jie);
        // The requirement rows are added only after the reply arrives, so the test waits for them.
        // Coupon 40 has exactly one condition, so exactly one row is expected.
        await("the requirement", () -> links.getChildCount() == 1);
        View link = links.getChildAt(0);
        assertTrue(texts(link).toString(), texts(link).contains("写一份实习总结"));
        Button go = (Button) link.findViewById(R.id.btn_go_go);
        assertEquals("去挑战", go.getText().toString());

        go.performClick();
        // nextStarted gives the intent the screen started most recently.
        Intent next = nextStarted(screen);
        assertEquals(ShiJianZuoPinUploadOrEditActivity.class.getName(), next.getComponent().getClassName());
        // The clicked row's condition travels whole as a TaskLinkItem under "linkItem"; its id 9
        // comes from coupon 40's record.
        assertEquals("9", ((TaskLinkItem) next.getBundleExtra("initValues").getSerializable("linkItem")).getId());
    }

    @Test
    public void theAwardsWorksAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("couponsid", "40");
        // The works grid gets only the coupon id, with no coupon object.
        ProfessionalExperienceZuoPoListActivity screen = open(ProfessionalExperienceZuoPoListActivity.class, b);
        assertEquals("40", awaitRequest("index.php?c=works&m=works_list").query.get("coupons_id"));
        final GridView grid = (GridView) screen.findViewById(R.id.gv_more_zuopin);
        await("the work", () -> grid.getAdapter().getCount() == 1);
        // Passing a null convertView makes the adapter build a fresh cell rather than reuse one.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertTrue(texts(cell).toString(), texts(cell).contains("小林"));
        // The cell puts "正在挑战:" in front of the work's name, "图书馆助理", taken from the works_list
        // reply.
        assertTrue(texts(cell).toString(), texts(cell).contains("正在挑战:图书馆助理"));

        // Tapping this part of the cell opens the work's detail, carrying work 21 as a gnj_zuopin
        // under "zuopin".
        cell.findViewById(R.id.rl_challeng_reward1).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ShiJianRewardZuoPinDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", ((gnj_zuopin) next.getBundleExtra("initValues").getSerializable("zuopin")).getId());
    }

    @Test
    public void aClosedScreenNoLongerListensForCompletedTasks() throws Exception {
        login("7").setUcode("u7");
        Coupon coupon = new Coupon();
        coupon.setCouponsid("40");
        coupon.setName("图书馆助理");
        Bundle b = new Bundle();
        b.putString("couponsid", "40");
        b.putSerializable("couponDetail", coupon);
        // An ActivityController is used instead of open so the test can drive the lifecycle to
        // destroy; setup() runs it through create, start and resume.
        ActivityController<ProfessionalExperienceTaskListActivity> screen = Robolectric.buildActivity(
                ProfessionalExperienceTaskListActivity.class,
                new Intent(app, ProfessionalExperienceTaskListActivity.class).putExtra("initValues", b)).setup();
        // Waiting for the conditions request makes sure the screen has finished starting before it
        // is torn down.
        awaitRequest("index.php?c=coupons&m=get_reward_condition");
        screen.pause().stop().destroy();
        // The shadow application reports whether any registered receiver still matches this action
        // after destroy.
        assertFalse("a closed screen still takes task-complete broadcasts",
                shadowOf(app).hasReceiverForIntent(new Intent("cn.melnotec.traindd2.task.complete.shijianreward.zycz")));
    }

    @Test
    public void aQuizRequirementAsksForItsOwnPaper() throws Exception {
        login("7").setUcode("u7");
        // Coupon 41's only condition, id 11, names paper 88 in its content.
        ProfessionalExperienceTaskListActivity screen = openTasks("41");
        final LinearLayout links = (LinearLayout) screen.findViewById(R.id.ll_huan_jie);
        await("the requirement", () -> links.getChildCount() == 1);
        Button go = (Button) links.getChildAt(0).findViewById(R.id.btn_go_go);
        assertEquals("去挑战", go.getText().toString());

        go.performClick();
        // Tapping a quiz requirement first asks for paper 88's questions; the answer page starts
        // only after that.
        assertEquals("88", awaitRequest("iktest/findTestQuestionsList.do").query.get("paperid"));
        Intent next = nextStarted(screen);
        assertEquals(AnswerDetailOfShiJianActivity.class.getName(), next.getComponent().getClassName());
        // The paper id and the condition id go to the answer page as plain strings, "88" and "11".
        assertEquals("88", next.getBundleExtra("initValues").getString("objid"));
        assertEquals("11", next.getBundleExtra("initValues").getString("condition_id"));
    }

    @Test
    public void aPullDownCountsEachAnsweredRequirementOnce() throws Exception {
        login("7").setUcode("u7");
        // Both of coupon 42's conditions have status "1" and carry a production.
        final ProfessionalExperienceTaskListActivity screen = openTasks("42");
        final LinearLayout links = (LinearLayout) screen.findViewById(R.id.ll_huan_jie);
        await("the requirements", () -> links.getChildCount() == 2);
        final View first = links.getChildAt(0);

        // The pull-down listener is read from the private field mOnRefreshListener2, so the
        // refresh fires without a touch gesture.
        PullToRefreshScrollView list = (PullToRefreshScrollView) screen.findViewById(R.id.lv_prsv);
        ((PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(list, "mOnRefreshListener2")).onPullDownToRefresh(list);
        // A different first child shows the rows were rebuilt, not just left in place. After one
        // load plus one refresh the two counters compared below are expected to match, with each
        // answered row counted once.
        await("the refreshed requirements", () -> links.getChildCount() == 2 && links.getChildAt(0) != first);
        // showViews shows the all-done views when these two agree
        assertEquals("answered requirements after the refresh", screen.numALL, screen.numComplate);
    }

    @Test
    public void aCompletedTaskRecordsProgressForItsOwnType() throws Exception {
        login("7").setUcode("u7");
        // Coupon 43's first condition is status "0" with a type "1" (video) production. Its second
        // is status "1" with a type "6" (text) production.
        ProfessionalExperienceTaskListActivity screen = openTasks("43");
        final LinearLayout links = (LinearLayout) screen.findViewById(R.id.ll_huan_jie);
        await("the requirements", () -> links.getChildCount() == 2);
        Button go = (Button) links.getChildAt(0).findViewById(R.id.btn_go_go);
        assertEquals("去挑战", go.getText().toString());

        go.performClick();
        Intent upload = nextStarted(screen);
        assertEquals(ShiJianZuoPinUploadOrEditActivity.class.getName(), upload.getComponent().getClassName());
        // This hands the screen result code 4100 with no data, as if the upload page had returned.
        shadowOf(screen).receiveResult(upload, 4100, null);
        // After that result the screen posts stats/addAbility.do. For this video requirement the
        // descript and opttype are expected to be the video ones, not those of the text row.
        BackendServer.Request ability = awaitRequest("stats/addAbility.do");
        assertEquals("勤工俭学上传视频", ability.params.get("descript"));
        assertEquals("12", ability.params.get("opttype"));
    }
}
