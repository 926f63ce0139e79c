/*
 * Checks the sign-up list from two viewpoints. A user who is not the activity's creator sees phone
 * numbers masked and can open a member's page, while the creator sees them in full. The helper
 * open() starts the screen with a creator id, checks the request and the count in the title, and
 * returns the inner list. rows() removes the header wrapper so that index 0 is the first member.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** Who signed up for an activity (ActiveSignUpListActivity, from the activity's detail). */
public class ActiveSignUpListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=actsignup&m=act_signup_list\": {\"total\": \"2\", \"applyList\": ["
                + "{\"nickname\": \"Wu\", \"ucode\": \"u8\", \"cellphone\": \"13812345678\"},"
                + "{\"nickname\": \"Zhao\", \"ucode\": \"u9\", \"cellphone\": \"13900001111\"}]}}";
    }

    /**
     * creatid decides which view is shown. With the logged-in user "7", a creatid of "5" is
     * someone else and "7" is the creator.
     */
    private ListView open(String creatid) throws Exception {
        Bundle values = new Bundle();
        values.putString("activitieid", "11");
        values.putString("creatid", creatid);
        ActiveSignUpListActivity screen = open(ActiveSignUpListActivity.class, values);
        assertEquals("11", awaitRequest("index.php?c=actsignup&m=act_signup_list").params.get("activitieid"));
        // The title count comes from total "2" in the reply and reads "已报名（2）" with full-width
        // brackets.
        assertEquals("已报名（2）", texts(screen.findViewById(R.id.tv_title)).get(0));
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_active_sign_up_list)).getRefreshableView();
    }

    /**
     * Unwraps a HeaderViewListAdapter when there is one, so getCount and getView(0) see only
     * member rows. Without headers the adapter is returned as it is.
     */
    private static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void othersSeeTheNamesWithHiddenNumbersAndOpenTheirPages() throws Exception {
        login("7").setUcode("u7");
        ListView lv = open("5");
        assertEquals(2, rows(lv).getCount());
        View row = rows(lv).getView(0, null, lv);
        List<String> shown = texts(row);
        // A masked number keeps the first three and the last four digits with five stars between
        // them, for an eleven-digit number.
        assertTrue(shown.toString(), shown.contains("Wu") && shown.contains("138*****5678"));

        row.findViewById(R.id.iv_icon).performClick();
        // The list's context is the screen itself, which is how this test reaches the activity
        // that the helper opened.
        Intent next = nextStarted((android.app.Activity) lv.getContext());
        assertEquals(HisCenterActivity.class.getName(), next.getComponent().getClassName());
        // Tapping a member's icon passes that member's ucode from the reply, not the viewer's.
        assertEquals("u8", next.getBundleExtra("initValues").getString("ucode"));
    }

    @Test
    public void theCreatorSeesTheFullNumbers() throws Exception {
        login("7").setUcode("u7");
        ListView lv = open("7");
        // For the creator the same row shows the unmasked number.
        assertTrue(texts(rows(lv).getView(0, null, lv)).contains("13812345678"));
    }
}
