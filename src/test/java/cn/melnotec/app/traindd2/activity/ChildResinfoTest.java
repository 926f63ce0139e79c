/*
 * Checks two older growth-info screens through one shared routine, plus the first-time case on the
 * first screen. Both are opened with type 1 for a recorded member whose grow_flag is 0. After the
 * parent's second sex box is ticked, both must post sex 2 and grow_flag 1 and then start
 * CompleteInfoActivity.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 成长信息的两个旧版页：家长选了性别后提交，转到完善信息。 */
public class ChildResinfoTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"ucode\": \"u7\", \"grow_flag\": \"0\"}]}, \"members\": [{\"ucode\": \"u7\"}]}";
    }

    /**
     * Takes the activity class as a parameter so the same steps run against ChildResinfoActivity
     * and ChildResinfoActivity2. The request must carry grow_flag 1 even though the record holds
     * 0.
     */
    private void theParentsSexIsSent(Class<? extends Activity> cls) throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putInt("type", 1);
        Activity screen = open(cls, b);
        awaitRequest("members/findMemberDetail.do");
        // Box _1 of the parent row must send sex 2, one more than its index.
        screen.findViewById(R.id.cb_complete_info_parent_1).performClick();
        screen.findViewById(R.id.tv_complete_change).performClick();
        BackendServer.Request sent = awaitRequest("members/updateMemberInfo.do");
        assertEquals("2", sent.params.get("sex"));
        assertEquals("1", sent.params.get("grow_flag"));
        Intent next = nextStarted(screen);
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theParentsSexIsSentFromTheFirstVersion() throws Exception {
        theParentsSexIsSent(ChildResinfoActivity.class);
    }

    @Test
    public void theParentsSexIsSentFromTheSecondVersion() throws Exception {
        theParentsSexIsSent(ChildResinfoActivity2.class);
    }

    @Test
    public void aNewcomerWithoutASexIsAskedForIt() {
        // Type 1 with firstapp and no login: submitting straight away must stop at the missing
        // sex.
        Bundle b = new Bundle();
        b.putInt("type", 1);
        b.putBoolean("firstapp", true);
        ChildResinfoActivity screen = open(ChildResinfoActivity.class, b);
        screen.findViewById(R.id.tv_complete_change).performClick();
        assertEquals("请选择性别", latestToast());
    }
}
