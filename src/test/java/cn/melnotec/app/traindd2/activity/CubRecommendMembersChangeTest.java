/*
 * Edits a leader recommendation that is passed in as a Club, whose task id field carries the
 * recommendation id. The comment field starts from the item's content. Submitting sends the id,
 * the new comment, and the item's ability label and content unchanged, then closes with a success
 * toast. An empty comment stops at a toast and keeps the screen open.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 修改团长推荐（推荐列表里点修改）：改评语后提交；评语为空时提示。 */
public class CubRecommendMembersChangeTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"leaderrecommend\": [{\"id\": \"15\", \"content\": \"组织过比赛\"}]}";
    }

    private CubRecommendMembersChangeActivity openIt() {
        Club item = new Club();
        // The recommendation id travels in the task id field, and the request's id param is
        // expected to equal it.
        item.setTaskId("15");
        item.setNickName("阿强");
        item.setAddress("");
        item.setContent("组织过比赛");
        item.setAbility_content("绘画");
        item.setAbility_label("1");
        Bundle b = new Bundle();
        b.putSerializable("clubItem", item);
        return open(CubRecommendMembersChangeActivity.class, b);
    }

    @Test
    public void theChangedCommentIsSent() throws Exception {
        CubRecommendMembersChangeActivity screen = openIt();
        EditText comment = (EditText) screen.findViewById(R.id.Recommend_ofMembers_upload_pinglun);
        assertEquals("组织过比赛", comment.getText().toString());
        comment.setText("组织过五次比赛");
        screen.findViewById(R.id.Recommend_ofMembers_upload_upload).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=leaderrecommend&m=edit_leader_recommend");
        assertEquals("15", sent.params.get("id"));
        assertEquals("组织过五次比赛", sent.params.get("content"));
        // The ability label and content are not edited on this screen; they are expected to pass
        // through from the item as given.
        assertEquals("1", sent.params.get("ability_label"));
        assertEquals("绘画", sent.params.get("ability_content"));
        await("the screen closes", screen::isFinishing);
        assertEquals("修改成功", latestToast());
    }

    @Test
    public void anEmptyCommentIsAskedFor() {
        CubRecommendMembersChangeActivity screen = openIt();
        ((EditText) screen.findViewById(R.id.Recommend_ofMembers_upload_pinglun)).setText("");
        screen.findViewById(R.id.Recommend_ofMembers_upload_upload).performClick();
        assertEquals("请填写评语", latestToast());
        assertFalse(screen.isFinishing());
    }
}
