/*
 * Opens another user's ability archive with a "hisId" extra. It checks that the growth list is
 * requested for that ucode, and that the header shows the nickname taken from the record's first
 * memberinfo entry.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 他人的能力档案：按他的编号取成长记录，头部是他的名字。 */
public class HisChallengesTest extends AppTestCase {

    @Override
    protected String records() {
        // growlst is empty, so only the member header has data to show.
        return "{\"grow/findGrowList.do\": {\"Total\": \"1\", \"Rows\": [{\"memberinfo\": [{\"properties\": {\"nickname\": \"挑战者阿强\","
                + " \"sex\": \"1\", \"sicon\": \"\"}}], \"growlst\": []}]}}";
    }

    @Test
    public void hisArchiveShowsHisName() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("hisId", "u9");
        HisChallengesActivity screen = open(HisChallengesActivity.class, values);
        // The "hisId" extra is sent as the "ucode" query parameter.
        assertEquals("u9", awaitRequest("grow/findGrowList.do").query.get("ucode"));
        // The name is shown in an EditText, not a TextView, so the cast must match.
        assertEquals("挑战者阿强", ((EditText) screen.findViewById(R.id.tv_other_name)).getText().toString());
    }
}
