/*
 * Opens another expert's centre with his ucode in the start values. It checks that the detail
 * fetch uses that ucode and that the recorded profile is shown. It also checks that his answers
 * row passes the same ucode on to the answers list. An empty asks_list record is supplied so the
 * answers screen gets a reply too.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 高手的个人中心（职场老司机列表点一个高手）：他的昵称、介绍、签名和粉丝数。 */
public class GaoShouHisCenterTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberDetail.do\": {\"Total\": \"1\", \"Rows\": [{\"userid\": \"9\", \"ucode\": \"u9\","
                + " \"nickname\": \"老司机李\", \"compname\": \"十年销售\", \"compdesc\": \"稳字当头\", \"fans\": \"120\","
                + " \"pattentions\": \"8\", \"taskscore\": \"66\", \"school_name\": \"复旦\"}]},"
                + " \"index.php?c=questions&m=asks_list\": {\"total\": \"0\", \"list\": []}}";
    }

    @Test
    public void theExpertsProfileIsShown() throws Exception {
        // The viewer is u7 and the viewed expert is u9, so every check on u9 proves the passed
        // ucode is used, not the logged-in one.
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("ucode", "u9");
        GaoShou_His_Center screen = open(GaoShou_His_Center.class, values);
        assertEquals("u9", awaitRequest("members/findMemberDetail.do").query.get("ucode"));
        String shown = texts(screen.getWindow().getDecorView()).toString();
        // The introduction label shows compname and the signature label shows compdesc. The fans
        // count follows three spaces, so the spacing has to match exactly.
        assertTrue(shown, shown.contains("老司机李") && shown.contains("介绍:十年销售") && shown.contains("签名:稳字当头")
                && shown.contains("粉丝   120"));
    }

    @Test
    public void theExpertsAnswersRowListsHisAnswers() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("ucode", "u9");
        GaoShou_His_Center screen = open(GaoShou_His_Center.class, values);
        awaitRequest("members/findMemberDetail.do");
        screen.findViewById(R.id.ll_his_answer).performClick();
        // The intent the centre started is opened by hand so the answers screen actually runs and
        // sends its request.
        open(MyCenterAnswersListActivity.class, nextStarted(screen));
        assertEquals("u9", awaitRequest("index.php?c=questions&m=asks_list").query.get("ucode"));
    }
}
