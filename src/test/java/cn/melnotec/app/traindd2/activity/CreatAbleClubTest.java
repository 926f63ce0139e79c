/*
 * Drives the club edit screen in its editing mode. The test seeds one club record, opens the
 * screen with state 2 and a club object, and checks that the fields are prefilled. It then submits
 * twice. The first submit, with an empty name, must stop at a toast. The second must post the
 * update, show a success toast, close the screen and change the stored record.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 编辑能力团：团长从团详情进“编辑”，改简介后保存；名称清空时不提交。 */
public class CreatAbleClubTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs\": [{\"clubsid\": \"3\", \"name\": \"棋社\", \"descript\": \"每周六下棋\"}]}";
    }

    @Test
    public void theLeaderEditsTheDescriptionAndItIsSaved() throws Exception {
        StatusRecordBiz biz = login("1");
        biz.setUcode("u1");
        biz.setSchoolId("9");
        Club club = new Club();
        club.setClubId("3");
        club.setClubName("棋社");
        club.setDescript("每周六下棋");
        club.setClubIcon("http://img.example/club3.png");
        club.setCitynames("杭州 西湖区");
        Bundle b = new Bundle();
        // The test passes state 2 together with clubInfo, and the checks after opening expect both
        // fields to carry this club's name and description.
        b.putInt("state", 2);
        b.putSerializable("clubInfo", club);
        CreatAbleClub screen = open(CreatAbleClub.class, b);
        EditText name = (EditText) screen.findViewById(R.id.et_able_club_name);
        EditText content = (EditText) screen.findViewById(R.id.et_able_club_content);
        assertEquals("棋社", name.getText().toString());
        assertEquals("每周六下棋", content.getText().toString());

        name.setText("");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("请填写能力团名称", latestToast());

        name.setText("棋社");
        content.setText("每周六、周日下棋");
        screen.findViewById(R.id.btn_right).performClick();
        // The update request carries the club id from clubInfo and the edited description. The
        // last assertion reads the seeded record back to confirm the change was applied.
        BackendServer.Request sent = awaitRequest("clubs/updateClubsInfo.do");
        assertEquals("3", sent.params.get("clubsid"));
        assertEquals("每周六、周日下棋", sent.params.get("descript"));
        assertEquals("修改成功", latestToast());
        // The finishing flag is read right after the toast without waiting, so the screen is
        // expected to finish as part of handling the reply.
        assertTrue(screen.isFinishing());
        assertEquals("每周六、周日下棋", server.records("clubs").get(0).get("descript"));
    }
}
