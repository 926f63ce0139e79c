/*
 * Signs in as user 7 with ucode u7, opens MainActivity and checks the fourth tab, then follows one
 * session through the Mine page. The member-info request must carry userid 7, and its canned reply
 * must fill the name, credits and friends fields. The logout button must raise a confirm dialog,
 * and confirming must send the logout request. The test then waits until StatusRecordBiz holds an
 * empty user id and checks that the first tab is checked again with the home fragment visible.
 */
package cn.melnotec.app.traindd2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.MainActivity;

/** “我的”页（第四个主页签）：显示自己的名字和积分；退出登录后回到首页签。 */
public class MainFragmentMineTest extends AppTestCase {

    @Override
    protected String records() {
        // The memberinfo entry supplies the values the test reads back (username 小明, credits 120,
        // friends 3); the logout entry's reply has an empty cookie_src.
        return "{\"raiders\": [{\"id\": \"1\", \"title\": \"怎样带好一个学生社团？\"}],"
                + " \"index.php?c=acts&m=acts_list\": {\"Total\": \"1\", \"alist\": [{\"id\": \"4\", \"title\": \"周末徒步\"}]},"
                + " \"index.php?c=members&m=get_memberinfo\": {\"memberinfo\": {\"uid\": \"7\", \"username\": \"小明\","
                + " \"credits\": \"120\", \"threads\": \"8\", \"friends\": \"3\"}},"
                + " \"index.php?c=members&m=logout\": {\"cookie_src\": \"\"}}";
    }

    @Test
    public void mineShowsTheUserAndLogsOut() throws Exception {
        StatusRecordBiz biz = login("7");
        biz.setUcode("u7");
        MainActivity main = open(MainActivity.class, (Bundle) null);
        ((RadioButton) main.findViewById(R.id.controller_four)).setChecked(true);
        // The tab change runs through the main looper, so the fragment is looked up by tag only
        // after idle().
        idle();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag(MainFragmentMine.canonicalName);
        View page = mine.getView();

        assertEquals("7", awaitRequest("index.php?c=members&m=get_memberinfo").params.get("userid"));
        // The reply arrives asynchronously, so the name is polled; once it shows, the other fields
        // are read directly.
        await("the user", () -> "小明".equals(((TextView) page.findViewById(R.id.tv_nickname)).getText().toString()));
        assertEquals("120", ((TextView) page.findViewById(R.id.tv_jifen)).getText().toString());
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_friends)).getText().toString());

        page.findViewById(R.id.btn_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.tv_exit_message)).getText().toString());
        dialog.findViewById(R.id.btn_exit_confirm).performClick();

        assertEquals("7", awaitRequest("index.php?c=members&m=logout").params.get("userid"));
        // Logout clears the user id asynchronously; idle() afterwards lets the resulting tab
        // switch finish before the radio buttons are checked.
        await("the logout", () -> "".equals(biz.getUserid()));
        idle();
        assertTrue(((RadioButton) main.findViewById(R.id.controller_one)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainFragmentHome.canonicalName).isVisible());
    }
}
