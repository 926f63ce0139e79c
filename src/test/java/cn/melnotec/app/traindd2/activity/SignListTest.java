/*
 * Checks the sign-up list of a course. The courseid from the opening values is sent as actid to
 * findSignuprecordList.do, and the reply's records become list rows. The "acts" records hold two
 * sign-ups of activity 5 and one of activity 6, and only the two matching the asked actid show.
 * The first row then shows the nickname, the sign-up count, and the class with its price.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class SignListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"acts\": ["
                + "{\"actid\": \"5\", \"ucode\": \"u1\", \"nickname\": \"小明\", \"createtime\": \"2017-03-01\", \"signnum\": \"2\", \"classname\": \"围棋\", \"price\": \"100\", \"isVip\": \"0\", \"vipprice\": \"80\"},"
                + "{\"actid\": \"5\", \"ucode\": \"u2\", \"nickname\": \"小红\", \"createtime\": \"2017-03-02\", \"signnum\": \"1\", \"classname\": \"\", \"price\": \"\", \"isVip\": \"0\", \"vipprice\": \"\"},"
                + "{\"actid\": \"6\", \"ucode\": \"u3\", \"nickname\": \"别的活动\", \"createtime\": \"2017-03-03\", \"signnum\": \"1\"}]}";
    }

    @Test
    public void listsTheSignUpsOfTheCourse() throws Exception {
        Bundle initValues = new Bundle();
        initValues.putString("courseid", "5");
        SignListActivity screen = open(SignListActivity.class, initValues);
        // Marked final because the anonymous Callable below reads it.
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_enroll_list)).getRefreshableView();

        assertEquals("5", awaitRequest("acts/findSignuprecordList.do").query.get("actid"));
        await("two rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may still be null before the reply arrives, so it is checked before
                // counting rows without headers and footers.
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
        android.view.View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("小明", ((TextView) first.findViewById(R.id.tv_sign_nick_name)).getText().toString());
        // signnum 2 is shown as 报名2人.
        assertEquals("报名2人", ((TextView) first.findViewById(R.id.tv_sign_num)).getText().toString());
        // The classify text joins classname 围棋, two spaces, price 100 and 元.
        assertEquals("围棋  100元", ((TextView) first.findViewById(R.id.tv_sign_classify)).getText().toString());
    }
}
