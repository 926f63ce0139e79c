/*
 * Exercises two profile editors that load the member detail by ucode, fill their fields from the
 * first reply row and post changes to the member-update path. The tests check the loaded values,
 * the posted parameters, the empty-nickname guard, a birthday picked in a popup, going back after
 * a load that returns nothing, and the nickname dialog offered to a new merchant. Two tests stop
 * the server and start one with their own records before logging in, so the screen only ever sees
 * that reply.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 改资料：商户资料页改联系人；另一版个人资料页改昵称。 */
public class MyProfileEditTest extends AppTestCase {

    @Override
    protected String records() {
        // One detail row feeds both editors; no test edits stage 5, yet it must be posted back
        // unchanged.
        return "{\"members/findMemberDetail.do\": {\"Rows\": [{\"userid\": \"7\", \"nickname\": \"小明\", \"sex\": \"1\","
                + " \"stage\": \"5\", \"signature\": \"天天向上\", \"citynames\": \"杭州\", \"citycode\": \"330100\","
                + " \"true_name\": \"王明\", \"true_mobile\": \"13800000000\", \"compname\": \"星光科技\"}]},"
                + " \"members\": [{\"ucode\": \"u7\", \"nickname\": \"小明\"}]}";
    }

    @Test
    public void aMerchantChangesItsContactName() throws Exception {
        login("7").setUcode("u7");
        MyMerchantCenterEditor screen = open(MyMerchantCenterEditor.class, new Bundle());
        assertEquals("u7", awaitRequest("members/findMemberDetail.do").query.get("ucode"));
        EditText realName = (EditText) screen.findViewById(R.id.et_real_name);
        assertEquals("王明", realName.getText().toString());

        realName.setText("王小明");
        // Advances the main looper clock by one second before saving, letting any delayed tasks
        // already posted run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_right).performClick();
        // The save posts the ucode and the edited true_name; a success toast and the screen
        // finishing follow.
        BackendServer.Request sent = awaitRequest("members/updateMemberInfo.do");
        assertEquals("u7", sent.params.get("ucode"));
        assertEquals("王小明", sent.params.get("true_name"));
        assertEquals("修改成功", latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOtherProfilePageSavesANewNicknameButNotAnEmptyOne() throws Exception {
        login("7").setUcode("u7");
        MyCenterEditorTwo screen = open(MyCenterEditorTwo.class, new Bundle());
        assertEquals("u7", awaitRequest("members/findMemberDetail.do").query.get("ucode"));
        EditText nickname = (EditText) screen.findViewById(R.id.et_center_editor_nickname);
        assertEquals("小明", nickname.getText().toString());

        // An empty nickname must be refused with a toast before the valid one is saved.
        nickname.setText("");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("昵称不允许为空", latestToast());

        nickname.setText("明明");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("members/updateMemberInfo.do");
        assertEquals("明明", sent.params.get("nickname"));
        // stage comes from the loaded detail, so fields the user did not touch are sent again
        // along with the new nickname.
        assertEquals("5", sent.params.get("stage"));
        assertEquals("修改成功", latestToast());
    }

    @Test
    public void theBirthdayPickedOnTheOtherProfilePageIsSaved() throws Exception {
        login("7").setUcode("u7");
        MyCenterEditorTwo screen = open(MyCenterEditorTwo.class, new Bundle());
        awaitRequest("members/findMemberDetail.do");
        screen.findViewById(R.id.rl_center_myage).performClick();
        // Tapping complete in the popup without scrolling accepts the picker's initial value,
        // which the test expects to fall in 1990.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_complete).performClick();
        String picked = ((TextView) screen.findViewById(R.id.tv_center_age)).getText().toString();
        assertTrue(picked.startsWith("1990"));

        screen.findViewById(R.id.btn_right).performClick();
        // The posted birthday must be exactly the text the picker wrote into the age field.
        assertEquals(picked, awaitRequest("members/updateMemberInfo.do").params.get("birthday"));
    }

    @Test
    public void aMerchantWhoseProfileFailedToLoadCanStillGoBack() throws Exception {
        // With empty records the detail request gets no recorded reply, and the back button must
        // still finish the screen.
        server.stop();
        server = BackendServer.start("{}");
        login("7").setUcode("u7");
        MyMerchantCenterEditor screen = open(MyMerchantCenterEditor.class, new Bundle());
        awaitRequest("members/findMemberDetail.do");
        screen.findViewById(R.id.btn_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewMerchantIsOfferedTheRecommendedNicknames() throws Exception {
        server.stop();
        // Here the update path replies with a list of two names; awaitRequest below shows the
        // editor sends that request as soon as it opens with frompage 1.
        server = BackendServer.start("{\"members/findMemberDetail.do\": {\"Rows\": [{\"userid\": \"7\", \"nickname\": \"小明\"}]},"
                + " \"members/updateMemberInfo.do\": [{\"name\": \"阿星\"}, {\"name\": \"小月\"}]}");
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("frompage", "1");
        open(MyMerchantCenterEditor.class, b);
        awaitRequest("members/updateMemberInfo.do");
        await("the nickname dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Window dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        // The input is prefilled with the first suggested name, and the grid lists both names.
        assertEquals("阿星", ((EditText) dialog.findViewById(R.id.et_name_input)).getText().toString());
        assertEquals(2, ((GridView) dialog.findViewById(R.id.gv_gridview)).getAdapter().getCount());
    }
}
