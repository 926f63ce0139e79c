/*
 * Walks the form for completing personal details: the user enters a real name, a phone number and
 * an image code, requests an SMS code, enters it and submits. The test then checks the posted
 * binding parameters, waits for the follow-up member-detail request and for the form to close, and
 * reads the saved name and phone back through StatusRecordBiz.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 完善信息（体系详情报名前进入）：填真实姓名、验证手机后提交，资料存到本机。 */
public class PerfectPersonMessageTest extends AppTestCase {

    @Override
    protected String records() {
        // The validation-code reply returns 4821, the same code the test types in later; the
        // detail reply repeats the submitted name and phone.
        return "{\"common/getMobileValidatecode.do\": {\"Rows\": [{\"valiedatecode\": \"4821\"}]},"
                + " \"index.php?c=members&m=edit_bind_phone\": {},"
                + " \"members/findMemberDetail.do\": {\"Rows\": [{\"true_name\": \"李雷\", \"sex\": \"1\","
                + " \"binding_mobile\": \"13800138000\", \"school_id\": \"9\", \"school_name\": \"浙江大学\"}]}}";
    }

    @Test
    public void theRealNameAndPhoneAreSaved() throws Exception {
        StatusRecordBiz biz = login("7");
        biz.setUcode("u7");
        biz.setSchoolId("9");
        biz.setSchoolName("浙江大学");
        PerfectPersonMessage screen = open(PerfectPersonMessage.class, (android.os.Bundle) null);
        ((EditText) screen.findViewById(R.id.et_center_editor_nickname)).setText("李雷");
        ((EditText) screen.findViewById(R.id.et_input_phone_number)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.et_img_verification_code)).setText("ab12");
        screen.findViewById(R.id.btn_get_cord).performClick();
        assertEquals("13800138000", awaitRequest("common/getMobileValidatecode.do").params.get("mobile"));

        ((EditText) screen.findViewById(R.id.et_input_cord)).setText("4821");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=members&m=edit_bind_phone");
        assertEquals("李雷", sent.params.get("true_name"));
        // The test never picks a sex, yet 1 is expected in the post.
        assertEquals("1", sent.params.get("sex"));
        assertEquals("13800138000", sent.params.get("cellphone"));
        assertEquals("4821", sent.params.get("validatecode"));
        // The detail fetch that follows the bind is awaited before checking that the form closes
        // and that the name and phone were stored.
        awaitRequest("members/findMemberDetail.do");
        await("the form closed", () -> screen.isFinishing());
        assertEquals("李雷", new StatusRecordBiz(app).getTrue_name());
        assertEquals("13800138000", new StatusRecordBiz(app).getMyCenterPhone());
    }
}
