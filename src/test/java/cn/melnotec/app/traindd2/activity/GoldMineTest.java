/*
 * Covers the gold mine personal board and a school's card. The board requests the member list on
 * opening and fills a pull-to-refresh list from the recorded row. The school card needs no
 * request, since everything it shows comes from the entity passed under data.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.melnotec.app.entiy.Gold_minestudents_entity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 金矿（首页进入）：先是个人榜；学校榜的一所学校点开是它的信息卡。 */
public class GoldMineTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"members/findMemberList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"7\", \"ucode\": \"u7\","
                + " \"nickname\": \"金矿小王\", \"light_num\": \"12\", \"worship_num\": \"5\", \"school_name\": \"北大\"}]}}";
    }

    @Test
    public void thePersonalBoardListsTheMembers() throws Exception {
        Gold_mine screen = open(Gold_mine.class, (Bundle) null);
        awaitRequest("members/findMemberList.do");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.Gold_mine_listView)).getRefreshableView();
        // The adapter fills only after the response arrives, so the test waits for a row instead
        // of reading at once.
        await("the members", () -> list.getAdapter().getCount() > 0);
        // Rendering row 0 with no recycled view checks what the adapter actually draws: the
        // record's nickname and school_name.
        String row = texts(list.getAdapter().getView(0, null, list)).toString();
        assertTrue(row, row.contains("金矿小王") && row.contains("北大"));
    }

    @Test
    public void aSchoolOpensAsItsCard() throws Exception {
        Gold_minestudents_entity school = new Gold_minestudents_entity();
        school.setNAME("清华大学");
        school.setCITYNAMES("北京");
        school.setCLUBSNUM("3");
        school.setMEMBERSNUM("40");
        school.setDESCRIPT("自强不息");
        Bundle values = new Bundle();
        values.putSerializable("data", school);
        gold_schooldetail screen = open(gold_schooldetail.class, values);
        String shown = texts(screen.getWindow().getDecorView()).toString();
        // CLUBSNUM and MEMBERSNUM are shown in one line with four spaces between the parts, so 3
        // and 40 must render as exactly that text.
        assertTrue(shown, shown.contains("清华大学") && shown.contains("北京") && shown.contains("社团 3    成员 40")
                && shown.contains("自强不息"));
    }
}
