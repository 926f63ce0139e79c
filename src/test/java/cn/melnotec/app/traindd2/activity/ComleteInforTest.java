/*
 * Tests the profile-completion form for user 7. With name, school and major filled, pressing the
 * sure button sends an edit with those fields, closes the screen and updates the seeded members
 * record. With the name left empty, it only shows a prompt and stays open.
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

/** 完善资料（“我的”页发现资料不全时）：填名称、学校、专业后提交；名称为空时提示。 */
public class ComleteInforTest extends AppTestCase {

    @Override
    protected String records() {
        // The members table holds the record that edit_member changes and the first test reads
        // back. The get_memberinfo entry is a reply keyed by request path.
        return "{\"members\": [{\"userid\": \"7\", \"nickname\": \"\"}],"
                + " \"index.php?c=members&m=get_memberinfo\": {\"memberinfo\": {\"uid\": \"7\", \"nickname\": \"小明\"}}}";
    }

    private ComleteInforActivity openIt() {
        // Marks the logged-in user's profile as incomplete, the state in which this form is
        // reached.
        login("7").setIsComplete(false);
        Bundle b = new Bundle();
        b.putString("userid", "7");
        return open(ComleteInforActivity.class, b);
    }

    @Test
    public void theFilledInProfileIsSentAndTheScreenCloses() throws Exception {
        ComleteInforActivity screen = openIt();
        ((EditText) screen.findViewById(R.id.et_name)).setText("小明");
        ((EditText) screen.findViewById(R.id.et_school)).setText("一中");
        ((EditText) screen.findViewById(R.id.et_zhuanye)).setText("数学");
        screen.findViewById(R.id.btn_sure).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=members&m=edit_member");
        assertEquals("7", sent.params.get("userid"));
        assertEquals("小明", sent.params.get("nickname"));
        assertEquals("一中", sent.params.get("graduateschool"));
        assertEquals("数学", sent.params.get("profession"));
        // The submit is answered asynchronously, so the test waits for the screen to finish before
        // reading the toast.
        await("the screen closes", screen::isFinishing);
        assertEquals("提交成功", latestToast());
        // Reading the server's members table shows the nickname was stored, not only sent.
        assertEquals("小明", server.records("members").get(0).get("nickname"));
    }

    @Test
    public void anEmptyNameIsAskedFor() throws Exception {
        ComleteInforActivity screen = openIt();
        ((EditText) screen.findViewById(R.id.et_school)).setText("一中");
        // Only the school is filled, so the empty-name check fires and the screen stays open.
        screen.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入名称", latestToast());
        assertFalse(screen.isFinishing());
    }
}
