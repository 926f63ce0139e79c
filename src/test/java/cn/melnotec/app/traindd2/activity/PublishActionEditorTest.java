/*
 * Drives the activity editor opened on an existing activity. anAction builds the detail map the
 * editor reads, wrapped in a SerializableMap under actiondetail, along with the club id. One test
 * checks the prefilled title, the empty-title refusal and the fields sent to edit_act. The other
 * swaps in a backend with no records so the edit is refused, submits again, and checks that the
 * step's existing picture is still sent.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.entiy.SerializableMap;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 修改活动（活动详情的"编辑"进入）：带着原活动内容打开，改标题后提交修改。 */
public class PublishActionEditorTest extends AppTestCase {

    @Override
    protected String records() {
        // An empty object answering edit_act counts as a success in the first test. The second
        // test's backend has no entry at all for that path, and that is what produces the refusal.
        return "{\"index.php?c=acts&m=edit_act\": {}}";
    }

    private Bundle anAction() {
        Map<String, Object> detail = new HashMap<String, Object>();
        detail.put("icon", "http://img.example/a.jpg");
        detail.put("title", "周末读书会");
        detail.put("ability_label", "沟通能力");
        detail.put("ability_value", "0");
        detail.put("process", "签到后分组讨论");
        detail.put("practice_value", "读书笔记一篇");
        detail.put("cellphone", "13800138000");
        List<String> icons = new ArrayList<String>();
        icons.add("http://img.example/d1.jpg");
        Map<String, Object> step = new HashMap<String, Object>();
        // Each step carries its existing picture URLs under desc_icon, and these must survive a
        // refused first submit.
        step.put("desc_icon", icons);
        step.put("type", "1");
        // The detail map has no activitieid of its own, so the 9 sent as activitieid can only come
        // from this step.
        step.put("activitieid", "9");
        step.put("descript_id", "31");
        step.put("writing", "集合签到");
        List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
        steps.add(step);
        detail.put("descriptList", steps);
        SerializableMap sm = new SerializableMap();
        sm.setMap(detail);
        Bundle b = new Bundle();
        // clubId 4 is sent to edit_act under the different name clubsid.
        b.putString("clubId", "4");
        b.putString("is_applicant_canupload", "1");
        b.putSerializable("actiondetail", sm);
        return b;
    }

    @Test
    public void anActionIsShownForEditingAndItsNewTitleIsSent() throws Exception {
        login("7").setUcode("u7");
        PublishActionActivityEditor screen = open(PublishActionActivityEditor.class, anAction());
        EditText title = (EditText) screen.findViewById(R.id.et_publish_title);
        assertEquals("周末读书会", title.getText().toString());

        // An empty title is refused by toast; the same button is pressed again once a new title is
        // typed.
        title.setText("");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入标题", latestToast());

        title.setText("春季读书会");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=acts&m=edit_act");
        assertEquals("春季读书会", sent.params.get("title"));
        assertEquals("9", sent.params.get("activitieid"));
        assertEquals("4", sent.params.get("clubsid"));
        // Step texts and step ids are sent as JSON arrays with one element per step, in step
        // order.
        assertEquals("[\"集合签到\"]", sent.params.get("desc_writing"));
        assertEquals("[\"31\"]", sent.params.get("desc_id"));
        await("the save", () -> "修改成功".equals(latestToast()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRejectedEditSentAgainKeepsTheStepsPictures() throws Exception {
        server.stop();
        server = BackendServer.start("{}");
        login("7").setUcode("u7");
        PublishActionActivityEditor screen = open(PublishActionActivityEditor.class, anAction());
        screen.findViewById(R.id.btn_right).performClick();
        await("the refusal", () -> "修改失败".equals(latestToast()));
        screen.findViewById(R.id.btn_right).performClick();
        // Requests are told apart by their m query value. Two edit_act requests mean the resubmit
        // went out after the refusal.
        await("the second edit", () -> server.requests().stream().filter(r -> "edit_act".equals(r.query.get("m"))).count() == 2);
        // reduce keeps the last matching request, so the pictures checked belong to the second
        // submit.
        String pictures = server.requests().stream().filter(r -> "edit_act".equals(r.query.get("m"))).reduce((a, b) -> b).get().params.get("desc_icon");
        assertTrue(pictures, pictures.contains("d1.jpg"));
    }
}
