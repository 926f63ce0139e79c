/*
 * Robolectric tests for the profile editor. It loads the member detail by ucode into editable
 * fields, and saving sends the edited nickname along with the unchanged sex and stage. The tests
 * check the success toast, the locally stored nickname, that the screen finishes, and that a
 * change_info broadcast went out. The second test uses a backend with no records, so the profile
 * never loads and saving reports the failure.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class MyCenterEditorTest extends AppTestCase {

    @Override
    protected String records() {
        // Detail row with sex 1 and stage 5; the save request must carry these back unchanged.
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"userid\": \"7\", \"nickname\": \"小明\", \"sex\": \"1\","
                + " \"stage\": \"5\", \"signature\": \"天天向上\", \"citynames\": \"杭州\", \"citycode\": \"330100\"}]},"
                + " \"members\": [{\"ucode\": \"u7\", \"nickname\": \"小明\"}]}";
    }

    @Test
    public void myProfileIsShownAndANewNicknameSaved() throws Exception {
        login("7").setUcode("u7");
        MyCenterEditor screen = open(MyCenterEditor.class, (Bundle) null);
        assertEquals("u7", awaitRequest("members/findMemberDetail.do").query.get("ucode"));
        EditText nickname = (EditText) screen.findViewById(R.id.et_center_editor_nickname);
        assertEquals("小明", nickname.getText().toString());
        assertEquals("天天向上", ((EditText) screen.findViewById(R.id.et_center_editor_signature)).getText().toString());

        nickname.setText("明明");
        // Advances the main looper a full second of simulated time after the edit, so work posted
        // by the text change has run before saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("members/updateMemberInfo.do");
        // The update goes as body params, not query parameters.
        assertEquals("u7", sent.params.get("ucode"));
        assertEquals("明明", sent.params.get("nickname"));
        assertEquals("5", sent.params.get("stage"));
        assertEquals("1", sent.params.get("sex"));

        assertEquals("修改成功", latestToast());
        // After saving, the new nickname must also be stored locally.
        assertEquals("明明", new StatusRecordBiz(app).getNickName());
        assertTrue(screen.isFinishing());
        // Any broadcast with the change_info action counts, whatever else was sent.
        boolean told = false;
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            told |= "cn.melnotec.traindd.change_info".equals(b.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void savingAfterMyProfileFailedToLoadSaysSo() throws Exception {
        server.stop();
        // An empty record set gives the detail request nothing to load.
        server = BackendServer.start("{}");
        login("7").setUcode("u7");
        MyCenterEditor screen = open(MyCenterEditor.class, (Bundle) null);
        awaitRequest("members/findMemberDetail.do");
        // Saving before the profile has loaded must not send an update and must report "加载失败"
        // instead.
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("加载失败", latestToast());
    }
}
