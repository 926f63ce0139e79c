package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** The stand-in given module records only: a ".do" detail and a ".do" add answer under data.Rows, as the screens read them. */
public class ModuleRecordsTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs\": [{\"id\": \"3\", \"clubsid\": \"3\", \"name\": \"棋社\", \"descript\": \"每周六下棋\", \"joinway\": \"2\","
                + " \"clubhonorarylist\": [], \"titlelst\": [], \"makecash_succes\": \"\"}],"
                + " \"questions\": [{\"pid\": \"30\", \"title\": \"旧题\"}], \"works\": {\"zuopinlst\": []},"
                // the "200" convention's club-number list is a bare list, which only an endpoint record gives
                + " \"index.php?c=clubposts&m=club_posts_list\": []}";
    }

    @Test
    public void clubDetailAndAddAnswerTheirRecordsUnderRows() throws Exception {
        StatusRecordBiz biz = login("7");
        biz.setUcode("u7");
        Club club = new Club();
        club.setClubId("3");
        Intent intent = new Intent(app, ClubDetailActivity.class);
        intent.putExtra("clubInfo", club);
        ClubDetailActivity detail = open(ClubDetailActivity.class, intent);
        awaitRequest("clubs/findClubsInfo.do");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("每周六下棋"));

        // a question for a paper is filed locally under the id the server gave the new record
        Bundle b = new Bundle();
        b.putInt("frompage", 1);
        b.putString("pcode", "p1");
        b.putString("ccode", "c1");
        b.putString("codeName", "综合 综合");
        PublishQuestionActivity publish = open(PublishQuestionActivity.class, b);
        ((EditText) publish.findViewById(R.id.et_question)).setText("水的沸点");
        ((EditText) publish.findViewById(R.id.et_publish_correct_answer)).setText("100度");
        ((EditText) publish.findViewById(R.id.et_publish_error_answer1)).setText("90度");
        ((EditText) publish.findViewById(R.id.et_publish_error_answer2)).setText("80度");
        ((EditText) publish.findViewById(R.id.et_publish_error_answer3)).setText("70度");
        publish.findViewById(R.id.btn_right).performClick();
        awaitRequest("questions/addQuestion.do");
        assertEquals("31", new CommonBiz(app).getRecord("u7").get(0).getId());
    }
}
