/*
 * Opens the union knowledge screen with a union id and checks the list request, the drawn
 * articles, and that tapping an article starts its detail. The id goes in as allianceid and
 * reaches the server as allianceId, with type 0 sent alongside. The detail receives the tapped
 * UnionKnowledge inside initValues.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import cn.melnotec.app.entiy.UnionKnowledge;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 联盟知识 from a union's page (TheArticleListFragment): the union's articles, one opening its detail. */
public class UnionKnowledgeTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"index.php?c=allianceknowledge&m=alliance_knowledge_list\": {\"Total\": \"2\", \"Knowledgelist\": ["
                + "{\"ID\": \"51\", \"TITLE\": \"简历怎么写\", \"CONTENT\": \"三段式\", \"createtime\": \"2026-03-01\", \"READNUM\": \"8\"},"
                + "{\"ID\": \"52\", \"TITLE\": \"面试礼仪\", \"CONTENT\": \"着装\", \"createtime\": \"2026-03-02\", \"READNUM\": \"3\"}]}}";
    }

    @Test
    public void theUnionsArticlesAreListedAndOneOpens() throws Exception {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("allianceid", "9");
        b.putString("frompage", "1");
        Union_knowledge screen = open(Union_knowledge.class, b);

        BackendServer.Request r = awaitRequest("index.php?c=allianceknowledge&m=alliance_knowledge_list");
        assertEquals("9", r.params.get("allianceId"));
        assertEquals("0", r.params.get("type"));
        // Waits for the second article's title so both rows are drawn.
        await("the articles", () -> texts(screen.getWindow().getDecorView()).contains("面试礼仪"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        // 联盟知识 is the page's title; the other two strings are the first article's title and
        // content.
        assertTrue(shown.toString(), shown.contains("联盟知识") && shown.contains("简历怎么写") && shown.contains("三段式"));

        // Advances the main looper's clock by one second, running tasks posted with a delay up to
        // then, before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // findViewById returns the first ll_item in the tree, which is the first article's, so the
        // detail receives knowledge 51.
        screen.findViewById(R.id.ll_item).performClick();
        Intent next = nextStarted(screen);
        assertEquals(Union_knowledge_detail.class.getName(), next.getComponent().getClassName());
        assertEquals("51", ((UnionKnowledge) next.getBundleExtra("initValues").getSerializable("knowledge")).getID());
    }
}
