/*
 * Checks the company-name setting screen. A typed name is trimmed and broadcast back under the
 * company-name action, and the screen then finishes. An empty name instead produces a toast, sends
 * no broadcast and leaves the screen open. lastBroadcast searches the application's recorded
 * broadcasts for that action.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class MerchantTest extends AppTestCase {

    /**
     * The action both tests filter broadcasts by; it must match the action the screen sends.
     */
    private static final String COMPANY_SET = "cn.melnotec.traindd.setting.company.name.success";

    @Test
    public void companyNameGoesBackToTheProfileEditor() throws Exception {
        login("7");
        MerchantSettingCompanyNameActivity screen = open(MerchantSettingCompanyNameActivity.class, new android.os.Bundle());
        ((EditText) screen.findViewById(R.id.et_company_name)).setText("  能狗科技  ");
        screen.findViewById(R.id.btn_confirm).performClick();

        Intent sent = lastBroadcast(COMPANY_SET);
        assertEquals("能狗科技", sent.getStringExtra("company_name"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyCompanyNameIsRefused() throws Exception {
        login("7");
        MerchantSettingCompanyNameActivity screen = open(MerchantSettingCompanyNameActivity.class, new android.os.Bundle());
        screen.findViewById(R.id.btn_confirm).performClick();

        assertEquals("请输入公司名称", latestToast());
        // null means no broadcast with this action was sent at all.
        assertEquals(null, lastBroadcast(COMPANY_SET));
        assertTrue(!screen.isFinishing());
    }

    /**
     * Keeps overwriting found on every match, so it returns the last matching broadcast, or null
     * when none matches.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent found = null;
        for (Intent i : sent) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }
}
