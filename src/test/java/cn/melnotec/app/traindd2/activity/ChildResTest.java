/*
 * Runs the growth-info form with type 2. The recorded member has sex 2 and grow_flag 2, so the
 * form must show the recorded birthday and check the second sex box. Switching to the first box
 * and saving must post sex 1 with the unchanged birthday and grow_flag, then finish and start
 * CompleteInfoActivity. A first-time user with nothing recorded must be stopped by a toast asking
 * for the sex.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 我的成长信息（首次打开时选“我是家长”之外的成长阶段）：改性别后保存，转到完善信息；没选性别时提示。 */
public class ChildResTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"ucode\": \"u7\", \"grow_flag\": \"2\", \"birthday\": \"1998-03-02\","
                + " \"sex\": \"2\", \"categorypcode\": \"\", \"categorynames\": \"\"}]}, \"members\": [{\"ucode\": \"u7\"}]}";
    }

    @Test
    public void theGrowthInfoIsShownAndTheChangedSexIsSaved() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putInt("type", 2);
        ChildResActivity2 screen = open(ChildResActivity2.class, b);
        awaitRequest("members/findMemberDetail.do");
        TextView birthday = (TextView) screen.findViewById(R.id.tv_child_year_val);
        // The birthday is only filled once the detail response is handled, so the test waits for
        // it before it looks at the sex boxes.
        await("the growth info", () -> "1998-03-02".equals(birthday.getText().toString()));
        // Recorded sex 2 shows as box _1: the boxes count from zero and the codes from one, so the
        // click on _0 below must send sex 1.
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_complete_info_child_1)).isChecked());

        screen.findViewById(R.id.cb_complete_info_child_0).performClick();
        screen.findViewById(R.id.tv_complete_change).performClick();
        BackendServer.Request sent = awaitRequest("members/updateMemberInfo.do");
        assertEquals("1", sent.params.get("sex"));
        assertEquals("1998-03-02", sent.params.get("birthday"));
        assertEquals("2", sent.params.get("grow_flag"));
        await("the next step", screen::isFinishing);
        Intent next = nextStarted(screen);
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewcomerWithoutASexIsAskedForIt() {
        // There is no login and firstapp is true, so no member detail is awaited and the form
        // starts with no sex chosen.
        Bundle b = new Bundle();
        b.putInt("type", 2);
        b.putBoolean("firstapp", true);
        ChildResActivity2 screen = open(ChildResActivity2.class, b);
        screen.findViewById(R.id.tv_complete_change).performClick();
        assertEquals("请选择性别", latestToast());
        assertFalse(screen.isFinishing());
    }
}
