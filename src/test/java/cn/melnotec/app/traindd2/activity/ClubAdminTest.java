/*
 * Exercises the club leader's admin screens: join mode, editing a club notice, creating a PK from
 * the PK page, and the leader research page with its upload/edit form. Every test logs in as user
 * 7 with ucode u7 and opens a screen against the JSON records the local BackendServer serves. It
 * then checks the requests sent, the toasts shown, the result set or the next intent started.
 * Validation paths are tried first, and server.requests() shows whether anything was sent.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Broadcast;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 团长管理社团：入团方式、修改团通知、创建PK、团长调研。 */
public class ClubAdminTest extends AppTestCase {

    /**
     * Club 3 has joinmode 2, which the join-mode screen shows as rb_join_audit. Research hrid 12
     * has two comma-separated icons, and broadcast 8 is the notice edited below.
     */
    @Override
    protected String records() {
        return "{\"clubs\": [{\"clubsid\": \"3\", \"name\": \"棋社\", \"joinmode\": \"2\"}],"
                + " \"research\": [{\"id\": \"1\", \"hrid\": \"12\", \"ucode\": \"u7\", \"content\": \"调研了五家店\", \"video\": \"\", \"icons\": \"a.jpg,b.jpg\"}],"
                + " \"broadcast\": [{\"id\": \"8\", \"title\": \"周六活动\", \"content\": \"下午两点集合\"}]}";
    }

    /**
     * Builds a bundle holding a single string, which open() passes to the screen as its extras.
     */
    private Bundle values(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    @Test
    public void joinModeShowsTheCurrentOneAndSavesTheChoice() throws Exception {
        login("7").setUcode("u7");
        check_clubJoin_mode screen = open(check_clubJoin_mode.class, values("id", "3"));
        // The current mode must arrive before the radio buttons are read, or none would be checked
        // yet.
        awaitRequest("index.php?c=clubs&m=get_club_join_mode");
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_join_audit)).isChecked());

        ((RadioButton) screen.findViewById(R.id.rb_join_none)).setChecked(true);
        // rb_join_none was checked directly, without a click, and saving it sends joinmode 3 with
        // clubsid 3; after a successful save the screen finishes itself.
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=clubs&m=edit_club_join_mode");
        assertEquals("3", sent.params.get("clubsid"));
        assertEquals("3", sent.params.get("joinmode"));
        assertEquals("设置成功", latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void joinModeWithNothingChosenIsNotSaved() throws Exception {
        login("7").setUcode("u7");
        // Club 4 has no record, so no mode comes back and no radio button starts checked.
        check_clubJoin_mode screen = open(check_clubJoin_mode.class, values("id", "4"));
        awaitRequest("index.php?c=clubs&m=get_club_join_mode");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请选择入团方式", latestToast());
        // Only the initial get request was made; pressing confirm sent nothing.
        assertEquals(1, server.requests().size());
    }

    @Test
    public void editingABroadcastSendsTheNewTextAndReturnsOk() throws Exception {
        login("7").setUcode("u7");
        // The notice's title travels in the nickName field and is sent back as the title param.
        Broadcast broadcast = new Broadcast();
        broadcast.setId("8");
        broadcast.setNickName("周六活动");
        broadcast.setContent("下午两点集合");
        Bundle b = new Bundle();
        b.putSerializable("broadcast", broadcast);
        ChangeEditClubBroadActivity screen = open(ChangeEditClubBroadActivity.class, b);
        EditText content = (EditText) screen.findViewById(R.id.et_publish_content);
        assertEquals("下午两点集合", content.getText().toString());

        // The empty-content guard is checked first. No request at all has been recorded yet,
        // because the screen fills its text from the extras rather than from the server.
        content.setText("");
        screen.findViewById(R.id.btn_publish).performClick();
        assertEquals("内容不能为空", latestToast());
        assertTrue(server.requests().isEmpty());

        content.setText("改到三点集合");
        screen.findViewById(R.id.btn_publish).performClick();
        BackendServer.Request sent = awaitRequest("index.php?c=broadcast&m=edit_club_broadcast");
        assertEquals("8", sent.params.get("id"));
        assertEquals("周六活动", sent.params.get("title"));
        assertEquals("改到三点集合", sent.params.get("content"));
        assertEquals("修改团通知成功", latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The server's broadcast table itself now holds the new content, not just the request that
        // was sent.
        assertEquals("改到三点集合", server.records("broadcast").get(0).get("content"));
    }

    @Test
    public void aPkCreatedFromThePkPageShowsItsNameInTheIntroduction() throws Exception {
        login("7").setUcode("u7");
        Bundle b = values("clubId", "3");
        b.putString("identitys", "1");
        PKActivity pkPage = open(PKActivity.class, b);
        pkPage.findViewById(R.id.tv_publish).performClick();
        // The publish tap only records the started intent; Robolectric does not launch it, so the
        // create screen is opened from that intent by hand.
        Intent create = nextStarted(pkPage);
        CreateAndEditerPKActivity screen = open(CreateAndEditerPKActivity.class, create);
        ((EditText) screen.findViewById(R.id.et_pk_name)).setText("辩论PK");
        // A name alone is refused, because the end time is required too.
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入PK结束时间", latestToast());

        ((EditText) screen.findViewById(R.id.et_pk_endtime)).setText("2030-01-31");
        screen.findViewById(R.id.btn_right).performClick();
        BackendServer.Request sent = awaitRequest("pk/addPk.do");
        assertEquals("3", sent.params.get("clubsid"));
        assertEquals("辩论PK", sent.params.get("name"));
        // The create screen replies with result code 4098 and an initValues bundle holding the new
        // pkId and the entered end time.
        assertEquals(4098, shadowOf(screen).getResultCode());
        Bundle back = shadowOf(screen).getResultIntent().getBundleExtra("initValues");
        assertEquals("1", back.getString("pkId"));
        assertEquals("2030-01-31", back.getString("endtime"));

        // Feeding that result back to the PK page makes it reload the PK description list, which
        // then shows the new name.
        shadowOf(pkPage).receiveResult(create, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        awaitRequest("pk/findPkDescList.do");
        await("the new pk's name", () -> "辩论PK".equals(((TextView) pkPage.findViewById(R.id.tv_pk_title)).getText().toString()));
    }

    @Test
    public void leaderResearchShowsTheSubmittedOneAndOpensItForEditing() throws Exception {
        login("7").setUcode("u7");
        ClubLeaderResearchActivity screen = open(ClubLeaderResearchActivity.class, values("objid", "12"));
        // The objid extra is sent as hrid, and 12 matches the stored research.
        assertEquals("12", awaitRequest("index.php?c=research&m=get_club_research").params.get("hrid"));
        assertEquals("调研了五家店", ((TextView) screen.findViewById(R.id.tv_research_content)).getText().toString());
        Button right = (Button) screen.findViewById(R.id.btn_right);
        assertEquals("编辑", right.getText().toString());

        // Because a submission exists, the button reads 编辑 and opens the form in edit mode:
        // typeCtrl 2, typeZuoPin 3, with the research's two icons passed in the linkItem.
        right.performClick();
        Intent next = nextStarted(screen);
        assertEquals(ClubLeaderResearchUploadOrEditActivity.class.getName(), next.getComponent().getClassName());
        Bundle sent = next.getBundleExtra("initValues");
        assertEquals(2, sent.getInt("typeCtrl"));
        assertEquals(3, sent.getInt("typeZuoPin"));
        assertEquals("12", sent.getString("hrid"));
        assertEquals(2, ((TaskLinkItem) sent.getSerializable("linkItem")).getIconlst().size());
    }

    @Test
    public void leaderResearchNotSubmittedYetOffersUpload() throws Exception {
        login("7").setUcode("u7");
        // No research exists for 99, so the button offers 上传 and starts the form with typeCtrl 1.
        ClubLeaderResearchActivity screen = open(ClubLeaderResearchActivity.class, values("objid", "99"));
        awaitRequest("index.php?c=research&m=get_club_research");
        assertEquals("上传", ((Button) screen.findViewById(R.id.btn_right)).getText().toString());
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals(1, nextStarted(screen).getBundleExtra("initValues").getInt("typeCtrl"));
    }

    @Test
    public void backingOutOfTheAlbumKeepsTheResearchFormOpen() throws Exception {
        login("7").setUcode("u7");
        Bundle b = values("hrid", "99");
        b.putInt("typeCtrl", 1);
        ClubLeaderResearchUploadOrEditActivity screen = open(ClubLeaderResearchUploadOrEditActivity.class, b);
        screen.findViewById(R.id.HrIGo_UploadOrEdit_addpic).performClick();
        // idle() lets the option sheet be built before its option view is looked up.
        idle();
        // the sheet's first option, 从手机相册选择
        screen.findViewById(101).performClick();
        Intent album = nextStarted(screen);
        assertEquals(check_morePicture.class.getName(), album.getComponent().getClassName());
        // A cancelled album result with a null intent must leave the form open.
        shadowOf(screen).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
    }
}
