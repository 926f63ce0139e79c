/*
 * Checks GaoShouCenterEditor against canned member details. The first test loads the details for
 * the logged-in ucode and checks the prefilled fields. It then saves an edited signature and
 * expects the update request to carry only what changed. The second test restarts the
 * BackendServer with other replies and opens the screen with frompage "1". On that path the screen
 * sends members/updateMemberInfo.do on opening and offers the returned names in a nickname dialog.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 高手的资料编辑（注册成高手后进来）：现有资料填好，改了签名保存就发出新签名。 */
public class GaoShouCenterEditorTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberDetail.do\": {\"Total\": \"1\", \"Rows\": [{\"userid\": \"7\", \"ucode\": \"u7\","
                + " \"nickname\": \"老司机王\", \"signature\": \"慢慢来\"}]}}";
    }

    @Test
    public void aChangedSignatureIsSaved() throws Exception {
        // The ucode set here is the one the save request has to carry.
        login("7").setUcode("u7");
        GaoShouCenterEditor screen = open(GaoShouCenterEditor.class, (Bundle) null);
        awaitRequest("members/findMemberDetail.do");
        EditText nickname = (EditText) screen.findViewById(R.id.et_nickname);
        assertEquals("老司机王", nickname.getText().toString());
        EditText signature = (EditText) screen.findViewById(R.id.et_signature);
        assertEquals("慢慢来", signature.getText().toString());

        signature.setText("稳中求进");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("members/updateMemberInfo.do");
        assertEquals("u7", sent.params.get("ucode"));
        assertEquals("稳中求进", sent.params.get("signature"));
        // The nickname was left as loaded, so it must be absent from the request; only the edited
        // signature is sent.
        assertTrue(!sent.params.containsKey("nickname"));
    }

    @Test
    public void aNewExpertIsOfferedTheRecommendedNicknames() throws Exception {
        // Replaces the server started with records() by one with this test's replies; reassigning
        // server matters because later helpers read that field.
        server.stop();
        server = BackendServer.start("{\"members/findMemberDetail.do\": {\"Rows\": [{\"userid\": \"7\", \"ucode\": \"u7\"}]},"
                + " \"members/updateMemberInfo.do\": [{\"name\": \"阿星\"}, {\"name\": \"小月\"}]}");
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        // frompage is given as the String "1"; with it the screen asks updateMemberInfo.do for
        // names as it opens.
        b.putString("frompage", "1");
        open(GaoShouCenterEditor.class, b);
        awaitRequest("members/updateMemberInfo.do");
        await("the nickname dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Window dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        // The first recommended name fills the input, and the grid holds both names, hence a count
        // of 2.
        assertEquals("阿星", ((EditText) dialog.findViewById(R.id.et_name_input)).getText().toString());
        assertEquals(2, ((GridView) dialog.findViewById(R.id.gv_gridview)).getAdapter().getCount());
    }
}
