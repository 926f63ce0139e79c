/*
 * Tests the personal info screen opened with frompage 1. openIt logs in u7, then waits for the
 * member detail request and for the nickname field to be filled from it, so both tests start from
 * 小明. Saving a changed nickname sends it with the ucode, closes the screen and updates the members
 * record. Saving an empty one shows a toast and keeps the screen open.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 完善个人信息（注册后的孩子信息页进入）：改昵称后保存；清空已有的昵称时提示。 */
public class CompleteInfoTest extends AppTestCase {

    @Override
    protected String records() {
        // The detail reply fills the form, and the members table is the record the update request
        // changes and the first test reads back.
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"ucode\": \"u7\", \"nickname\": \"小明\", \"sex\": \"1\"}]},"
                + " \"members\": [{\"ucode\": \"u7\", \"nickname\": \"小明\"}]}";
    }

    private CompleteInfoActivity openIt() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putInt("frompage", 1);
        CompleteInfoActivity screen = open(CompleteInfoActivity.class, b);
        assertEquals("u7", awaitRequest("members/findMemberDetail.do").query.get("ucode"));
        EditText nickname = (EditText) screen.findViewById(R.id.et_complete_info_nickname);
        // The field is filled only after the reply is handled. Without this wait, a test could set
        // its own text before the load wrote 小明 over it.
        await("the profile", () -> "小明".equals(nickname.getText().toString()));
        return screen;
    }

    @Test
    public void theChangedNicknameIsSaved() throws Exception {
        CompleteInfoActivity screen = openIt();
        ((EditText) screen.findViewById(R.id.et_complete_info_nickname)).setText("大明");
        // btn_right is the save button on this screen.
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("members/updateMemberInfo.do");
        assertEquals("u7", sent.params.get("ucode"));
        assertEquals("大明", sent.params.get("nickname"));
        await("the screen closes", screen::isFinishing);
        assertEquals("大明", server.records("members").get(0).get("nickname"));
    }

    @Test
    public void anEmptiedNicknameIsRefused() throws Exception {
        CompleteInfoActivity screen = openIt();
        ((EditText) screen.findViewById(R.id.et_complete_info_nickname)).setText("");
        screen.findViewById(R.id.btn_right).performClick();
        // The empty check runs on press and shows its toast without closing the screen.
        assertEquals("昵称不允许为空", latestToast());
        assertFalse(screen.isFinishing());
    }
}
