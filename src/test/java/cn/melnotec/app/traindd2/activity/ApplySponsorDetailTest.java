/*
 * Drives the sponsor application form through an empty submit and then a full one. The empty
 * submit is refused with the applicant-name toast before any field is filled. After the fields are
 * typed and the poster reward is ticked with a count of 3, the click posts add_sponsor_apply. The
 * test then checks the posted fields and the success toast, that the form finishes, and that the
 * next screen is ActionDetail3 for the same activity id.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** Applying to sponsor an activity (from the activity detail): the form, its reward choices, and the request. */
public class ApplySponsorDetailTest extends AppTestCase {

    /**
     * Sets the text of the EditText with the given id; the cast throws if that view is some other
     * kind.
     */
    private void type(ApplySponsorDetailActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void theSponsorApplicationIsSentAndReturnsToTheActivity() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("activitieid", "11");
        ApplySponsorDetailActivity screen = open(ApplySponsorDetailActivity.class, values);

        screen.findViewById(R.id.tv_commit_apply).performClick();
        // With every field empty, the refusal names the applicant name (申请人姓名不能为空, the name must
        // not be empty).
        assertEquals("申请人姓名不能为空", latestToast());

        type(screen, R.id.et_apply_man_name, "Li Lei");
        type(screen, R.id.et_apply_man_phone, "13800138000");
        type(screen, R.id.et_apply_st_name, "Chess club");
        type(screen, R.id.et_apply_st_num, "40");
        type(screen, R.id.et_online_num, "100");
        type(screen, R.id.et_offline_num, "60");
        type(screen, R.id.et_apply_money, "500");
        ((CheckBox) screen.findViewById(R.id.cb_haibo)).setChecked(true);
        type(screen, R.id.et_haibo, "3");
        // Advances the main looper by one second before the second click, so work the earlier
        // steps queued with a delay has run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.tv_commit_apply).performClick();

        BackendServer.Request r = awaitRequest("index.php?c=sponsor&m=add_sponsor_apply");
        assertEquals("11", r.params.get("activitieid"));
        assertEquals("Li Lei", r.params.get("applicant_name"));
        assertEquals("Chess club", r.params.get("clubs_name"));
        assertEquals("500", r.params.get("apply_amount"));
        // The reward is sent as the poster label with the typed count in brackets: ticking
        // cb_haibo and typing 3 gives 海报(3).
        assertEquals("海报(3)", r.params.get("return_method"));
        await("the answer", () -> screen.isFinishing());
        assertEquals("提交成功！", latestToast());
        Intent next = nextStarted(screen);
        assertEquals(ActionDetail3.class.getName(), next.getComponent().getClassName());
        // The detail screen is reopened with the same activitieid the form was opened with, 11.
        assertEquals("11", next.getBundleExtra("initValues").getString("activitieid"));
    }
}
