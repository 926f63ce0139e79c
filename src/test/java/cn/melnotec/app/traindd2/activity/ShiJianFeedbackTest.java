/*
 * Drives the practice feedback form. A shared helper logs in and opens the form with reward,
 * category and club ids. One test fills in the title and content and checks what is posted; the
 * other leaves the title empty and checks that nothing is sent.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 反馈报告（工作台的实践任务进入）：写标题和内容提交，空标题不提交。 */
public class ShiJianFeedbackTest extends AppTestCase {

    private ShiJianFeedbackActivity openForReward() {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("couponsid", "21");
        values.putString("categorypcode", "108000");
        values.putString("categoryccode", "108001");
        values.putString("clubsid", "3");
        return open(ShiJianFeedbackActivity.class, values);
    }

    @Test
    public void aReportIsSubmitted() throws Exception {
        ShiJianFeedbackActivity screen = openForReward();
        ((EditText) screen.findViewById(R.id.et_feekback_title)).setText("支教总结");
        ((EditText) screen.findViewById(R.id.et_feekback_content)).setText("七月在山区小学上课两周");
        screen.findViewById(R.id.btn_submit).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=works&m=add_work");
        // The title goes out under the upper-case key TITLE, while content and coupons_id are
        // lower-case; the assertions pin those exact keys.
        assertEquals("支教总结", sent.params.get("TITLE"));
        assertEquals("七月在山区小学上课两周", sent.params.get("content"));
        assertEquals("21", sent.params.get("coupons_id"));
        // The screen finishes only after the reply arrives, so the test waits for that before
        // reading the success toast.
        await("the reply", () -> screen.isFinishing());
        assertEquals("提交成功！", latestToast());
    }

    @Test
    public void anEmptyTitleIsNotSubmitted() {
        ShiJianFeedbackActivity screen = openForReward();
        ((EditText) screen.findViewById(R.id.et_feekback_content)).setText("内容");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入标题", latestToast());
        // Validation happens before any request, so the server has recorded nothing.
        assertTrue(server.requests().isEmpty());
    }
}
