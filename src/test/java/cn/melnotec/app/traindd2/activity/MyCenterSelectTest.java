/*
 * Drives the two free-text pickers of profile editing through their right-hand button and reads
 * back what each hands to its caller. Both tests log in, open the screen with an empty Bundle,
 * type into et_text and tap btn_right. They then read the result code and the extra holding the
 * text from the activity's shadow.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 编辑资料里填特长、填专业：写好后带回上一页。 */
public class MyCenterSelectTest extends AppTestCase {

    @Test
    public void aTypedSpecialtyGoesBackAndAnEmptyOneIsRefused() {
        login("7").setUcode("u7");
        MyCenterTeChangSelectActivity screen = open(MyCenterTeChangSelectActivity.class, new Bundle());
        screen.findViewById(R.id.btn_right).performClick();
        // A blank field is refused with a toast and no result, so the screen stays open.
        assertEquals("请填写您的特长", latestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_text)).setText("围棋");
        screen.findViewById(R.id.btn_right).performClick();
        assertTrue(screen.isFinishing());
        // The specialty screen answers with 4098 and the profession screen with 4097, so a caller
        // can tell the two apart by the code alone.
        assertEquals(4098, shadowOf(screen).getResultCode());
        assertEquals("围棋", shadowOf(screen).getResultIntent().getStringExtra("specialty"));
    }

    @Test
    public void aTypedProfessionGoesBack() {
        login("7").setUcode("u7");
        MyCenterZhuanYeSelectActivity screen = open(MyCenterZhuanYeSelectActivity.class, new Bundle());
        ((EditText) screen.findViewById(R.id.et_text)).setText("计算机");
        screen.findViewById(R.id.btn_right).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(4097, shadowOf(screen).getResultCode());
        // The profession text goes back under the "profession" key, not "specialty".
        assertEquals("计算机", shadowOf(screen).getResultIntent().getStringExtra("profession"));
    }
}
