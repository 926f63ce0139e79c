/*
 * Opens the credit screen for u7 and checks that both the total and the history come from the
 * members/findMemberscore.do reply, not from the value handed in.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class MyCreditTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberscore.do\": {\"Rows\": [{\"mtaskscore\": \"86\", \"mscorelst\": ["
                + "{\"properties\": {\"createtime\": \"2017-06-02 10:00:00\", \"descript\": \"完成签到\", \"score\": \"5\"}}]}]}}";
    }

    @Test
    public void myCreditAndItsHistoryAreShown() throws Exception {
        login("7").setUcode("u7");
        Bundle initValues = new Bundle();
        // The "scord" of "100" passed in is not what the screen shows; the total checked below is
        // the reply's mtaskscore of "86".
        initValues.putString("scord", "100");
        MyCreditActicity screen = open(MyCreditActicity.class, initValues);
        assertEquals("u7", awaitRequest("members/findMemberscore.do").query.get("ucode"));

        assertEquals("我的学币", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("86", ((TextView) screen.findViewById(R.id.tv_allcredit)).getText().toString());
        ListView history = (ListView) screen.findViewById(R.id.my_credit_list);
        assertEquals(1, history.getAdapter().getCount());
        // Each history entry is a single string made of three parts separated by spaces. These are
        // the date part of createtime ("2017-06-02", with the time dropped), the descript, and the
        // score with "分" appended.
        assertEquals("2017-06-02 完成签到 5分", history.getAdapter().getItem(0));
    }
}
