/*
 * Checks that the expert detail screen asks for the expert id it was opened with and fills its
 * name and content views from the reply. Without an id, it shows the error toast and sends
 * nothing. The record supplies one row whose nickname and content the first test reads back from
 * the views.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExpertDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // The reply holds one row in Rows, and its nickname and content are the strings asserted
        // below, so changing them here means changing both assertions.
        return "{\"raiders/getExperience.do\": {\"Rows\": [{\"id\": \"12\", \"nickname\": \"王老师\","
                + " \"title\": \"怎样备考\", \"content\": \"每天做一套题\", \"createtime\": \"2017-05-01\"}]}}";
    }

    @Test
    public void showsTheExpertOpinionAskedFor() throws Exception {
        Bundle initValues = new Bundle();
        initValues.putString("frompage", "0");
        initValues.putString("expertid", "12");
        ExpertDetailActivity screen = open(ExpertDetailActivity.class, initValues);

        // The id given as expertid goes out under a different key, raidersid.
        assertEquals("12", awaitRequest("raiders/getExperience.do").params.get("raidersid"));
        assertEquals("王老师", ((TextView) screen.findViewById(R.id.tv_expert_name)).getText().toString());
        assertEquals("每天做一套题", ((TextView) screen.findViewById(R.id.tv_expert_content)).getText().toString());
    }

    @Test
    public void withoutAnExpertIdNothingIsAsked() throws Exception {
        open(ExpertDetailActivity.class, new Bundle());

        assertEquals("出错了", latestToast());
        assertTrue(server.requests().isEmpty());
    }
}
