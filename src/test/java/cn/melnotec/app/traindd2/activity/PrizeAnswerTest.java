/*
 * Opens the prize-answer list with ids and a title, and checks that the ids are forwarded to
 * risezs/findAwardList.do. It reads the PrizeEntity items from the adapter, skipping any other
 * rows, and checks their order. Clicking position 0 must start StartAnswerActivity with the paper
 * id and a category name.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.melnotec.app.entiy.PrizeEntity;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


public class PrizeAnswerTest extends AppTestCase {

    @Override
    protected String records() {
        // Two papers in the canned reply. The first has exam paper "41" and the two-part
        // categorynames "综合,安全" that the click's cname is checked against.
        return "{\"risezs\": [{\"id\": \"1\", \"name\": \"安全知识竞答\", \"categorynames\": \"综合,安全\","
                + " \"categoryccode\": \"c9\", \"exampaperid\": \"41\", \"desccript\": \"答对有奖\", \"price\": \"20\"},"
                + " {\"id\": \"2\", \"name\": \"历史知识竞答\", \"categorynames\": \"历史\", \"categoryccode\": \"c3\","
                + " \"exampaperid\": \"42\", \"desccript\": \"\", \"price\": \"5\"}]}";
    }

    @Test
    public void theHomeLinkListsThePapersAndOpensOneToAnswer() throws Exception {
        login("7");
        Bundle b = new Bundle();
        b.putString("ids", "1,2");
        b.putString("title", "有奖答题");
        PrizeAnswerListActivity screen = open(PrizeAnswerListActivity.class, b);
        assertEquals("1,2", awaitRequest("risezs/findAwardList.do").query.get("ids"));

        assertTrue(texts(screen.getWindow().getDecorView()).contains("安全知识竞答"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_prize_answer_list)).getRefreshableView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows that are not PrizeEntity are left out of the name list.
            if (list.getAdapter().getItem(i) instanceof PrizeEntity) {
                names.add(((PrizeEntity) list.getAdapter().getItem(i)).getName());
            }
        }
        // (the adapter adds a blank row after them)
        assertEquals(Arrays.asList("安全知识竞答", "历史知识竞答"), names.subList(0, 2));

        // The click passes a null view, so the screen has to work from the position alone.
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(StartAnswerActivity.class.getName(), next.getComponent().getClassName());
        Bundle sent = next.getBundleExtra("initValues");
        assertEquals("41", sent.getString("testid"));
        // cname is "安全", the part after the comma in "综合,安全", not the whole categorynames string.
        assertEquals("安全", sent.getString("cname"));
    }
}
