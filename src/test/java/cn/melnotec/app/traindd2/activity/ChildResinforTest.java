/*
 * Drives the parent-and-child form with type 1 against a member record that holds the parent's
 * sex, birthday and interests plus one child. Resubmitting unchanged data must post the parent
 * fields and the child fields numbered from 1. It must then finish and start CompleteInfoActivity
 * with grow_flag 1. When the record holds a second child, the request must carry childnum 2 and
 * fields suffixed 2. A first-time user is asked for the sex first, then for the birthday, and the
 * form stays open.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 家长和孩子的成长信息（首次打开时选“我是家长”）：已有的信息再提交，转到完善信息；新用户没选性别时提示。 */
public class ChildResinforTest extends AppTestCase {

    @Override
    protected String records() {
        // Each child sits under childslst, wrapped in properties. The second-child test edits this
        // string by text, so the closing part after the first child's sex must stay exactly as
        // written.
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"ucode\": \"u7\", \"grow_flag\": \"1\", \"sex\": \"1\","
                + " \"birthday\": \"1985-03-02\", \"categorypcode\": \"p1\", \"categorynames\": \"音乐\","
                + " \"childslst\": [{\"properties\": {\"id\": \"1\", \"categorypnames\": \"艺术\", \"categorycnames\": \"钢琴\","
                + " \"categorypcode\": \"p2\", \"categoryccode\": \"c2\", \"birthdaytime\": \"2010-05-01\", \"childname\": \"大宝\","
                + " \"sex\": \"2\"}}]}]}, \"members\": [{\"ucode\": \"u7\"}]}";
    }

    @Test
    public void theParentAndChildInfoIsSentAgain() throws Exception {
        ChildResinforActivity screen = openWithTheFirstChild();

        screen.findViewById(R.id.tv_complete_change).performClick();
        BackendServer.Request sent = awaitRequest("members/updateMemberInfo.do");
        assertEquals("1", sent.params.get("sex"));
        assertEquals("1985-03-02", sent.params.get("birthday"));
        // Child fields carry a 1-based index suffix, so the first recorded child's birthday and
        // sex come back as birthdaytime1 and childsex1.
        assertEquals("2010-05-01", sent.params.get("birthdaytime1"));
        assertEquals("2", sent.params.get("childsex1"));
        await("the next step", screen::isFinishing);
        Intent next = nextStarted(screen);
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        // grow_flag reaches the next screen as an int inside initValues, not as the string the
        // record holds.
        assertEquals(1, next.getBundleExtra("initValues").getInt("grow_flag"));
    }

    @Test
    public void aNewcomerWithoutABirthdayIsAskedForIt() {
        Bundle b = new Bundle();
        b.putInt("type", 1);
        b.putBoolean("firstapp", true);
        ChildResinforActivity screen = open(ChildResinforActivity.class, b);
        screen.findViewById(R.id.tv_complete_change).performClick();
        assertEquals("请选择你的性别", latestToast());
        // Ticking the first parent sex box satisfies the sex check, so the second tap reaches the
        // birthday check; the two checks run in that order.
        screen.findViewById(R.id.cb_complete_info_parent_0).performClick();
        screen.findViewById(R.id.tv_complete_change).performClick();
        assertEquals("请选择你的生日", latestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aSecondChildOnRecordIsSentAgainToo() throws Exception {
        // Replaces the server started for the test with one whose record lists two children. The
        // replace anchors on the first child's closing sex field and appends a second properties
        // entry before the array closes.
        server.stop();
        server = BackendServer.start(records().replace("\"sex\": \"2\"}}]", "\"sex\": \"2\"}}, {\"properties\": {\"categorypnames\": \"运动\","
                + " \"categorycnames\": \"足球\", \"categorypcode\": \"p3\", \"categoryccode\": \"c3\", \"birthdaytime\": \"2013-08-01\", \"sex\": \"1\"}}]"));
        ChildResinforActivity screen = openWithTheFirstChild();
        screen.findViewById(R.id.tv_complete_change).performClick();
        BackendServer.Request sent = awaitRequest("members/updateMemberInfo.do");
        // With two children on record, the request counts them in childnum and repeats the child
        // fields with suffix 2, including the interest name 足球.
        assertEquals("2", sent.params.get("childnum"));
        assertEquals("2013-08-01", sent.params.get("birthdaytime2"));
        assertEquals("1", sent.params.get("childsex2"));
        assertEquals("足球", sent.params.get("categorycnames2"));
    }

    /** Opens the form as the logged-in u7 and waits until the first child on record is shown. */
    private ChildResinforActivity openWithTheFirstChild() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putInt("type", 1);
        ChildResinforActivity screen = open(ChildResinforActivity.class, b);
        awaitRequest("members/findMemberDetail.do");
        TextView childBirthday = (TextView) screen.findViewById(R.id.tv_borthday_val1);
        // Waiting on the first child's birthday field makes sure the record has been applied
        // before any tap, because the submitted values come from it.
        await("the first child", () -> "2010-05-01".equals(childBirthday.getText().toString()));
        return screen;
    }
}
