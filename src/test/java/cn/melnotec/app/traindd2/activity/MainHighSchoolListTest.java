/*
 * Drives the school list through its first load from schools_list, a search triggered by the
 * keyboard's send action, and opening a school's detail. An empty search box must only toast,
 * while a filled one must send its text as school_name. records() also answers the banner request
 * with an empty listCarouse.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 高校列表（商家页“高校”进入）：列出高校，按校名搜索，点一所进学校详情；空搜索要提示。 */
public class MainHighSchoolListTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=school&m=recommend_banner_list\": {\"listCarouse\": []},"
                + " \"index.php?c=school&m=schools_list\": {\"total\": \"2\", \"schoollist\": ["
                + "{\"ID\": \"31\", \"NAME\": \"浙江大学\", \"DESCRIPT\": \"求是\", \"CLUBSNUM\": \"40\", \"MEMBERSNUM\": \"900\"},"
                + "{\"ID\": \"32\", \"NAME\": \"杭州师范\", \"DESCRIPT\": \"师范\", \"CLUBSNUM\": \"12\", \"MEMBERSNUM\": \"300\"}]}}";
    }

    @Test
    public void schoolsAreListedSearchedAndOpened() throws Exception {
        login("7");
        Bundle initValues = new Bundle();
        initValues.putString("title", "高校");
        MainHighSchoolListActivity screen = open(MainHighSchoolListActivity.class, initValues);

        awaitRequest("index.php?c=school&m=schools_list");
        ListView list = (ListView) screen.findViewById(R.id.lv_schools_list);
        await("the schools", () -> list.getAdapter().getCount() == 2);
        // The first school's MEMBERSNUM 900 shows with the 本校学生： prefix.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("本校学生：900"));

        EditText search = (EditText) screen.findViewById(R.id.et_search);
        // onEditorAction with IME_ACTION_SEND stands for the keyboard's send key. With the box
        // still empty, it must toast instead of searching.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入要搜索的内容", latestToast());
        search.setText("浙江");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // All recorded requests are searched, because the initial list request is recorded too.
        await("the search", () -> {
            for (BackendServer.Request r : server.requests()) {
                if ("浙江".equals(r.params.get("school_name"))) {
                    return true;
                }
            }
            return false;
        });

        // Row 1 is 杭州师范, so the detail screen receives its ID 32 as id inside initValues.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(MySchool_Detail.class.getName(), next.getComponent().getClassName());
        assertEquals("32", next.getBundleExtra("initValues").getString("id"));
    }
}
