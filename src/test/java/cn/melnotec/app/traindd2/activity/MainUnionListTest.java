/*
 * Checks the alliance list screen. After opening it with a title, the test waits for the
 * alliances_list request, confirms both recorded alliances appear, and clicks the second row. That
 * click must launch the detail screen with that alliance's entity. It then runs the main looper
 * for 600 ms and clicks the right button while logged out, expecting the fast-login screen.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.entiy.UnionEntity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 联盟列表（商家页“联盟”进入）：列出联盟，点一个进联盟详情；没登录点“我的联盟”去登录。 */
public class MainUnionListTest extends AppTestCase {

    @Override
    protected String records() {
        // Two alliances with IDs 8 and 9; the banner record is an empty list, so only the alliance
        // list has content.
        return "{\"index.php?c=school&m=recommend_banner_list\": {\"listCarouse\": []},"
                + " \"index.php?c=alliance&m=alliances_list\": {\"Total\": \"2\", \"alliance_lst\": ["
                + "{\"ID\": \"8\", \"NAME\": \"围棋联盟\", \"DESCRIPT\": \"城里的棋社\", \"CLUBSNUM\": \"6\"},"
                + "{\"ID\": \"9\", \"NAME\": \"书法联盟\", \"DESCRIPT\": \"练字\", \"CLUBSNUM\": \"3\"}]}}";
    }

    @Test
    public void unionsAreListedAndOneOpensItsDetail() throws Exception {
        Bundle initValues = new Bundle();
        initValues.putString("title", "联盟");
        MainUnionListActivity screen = open(MainUnionListActivity.class, initValues);

        awaitRequest("index.php?c=alliance&m=alliances_list");
        assertEquals("联盟", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.list_union);
        // Waits until both rows exist; position 1 is the second record, whose ID is 9.
        await("the unions", () -> list.getAdapter().getCount() == 2);
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("书法联盟"));

        // The click lands on a freshly inflated row view, so it can only start the next screen if
        // the adapter attaches the listener inside getView.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_item_bg).performClick();
        Intent next = nextStarted(screen);
        assertEquals(UnionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the whole UnionEntity as a serializable under initValues/union,
        // and its id must be the clicked row's 9.
        assertEquals("9", ((UnionEntity) next.getBundleExtra("initValues").getSerializable("union")).getId());

        // 没登录，“我的联盟”先去登录
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals(LoginFastActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
