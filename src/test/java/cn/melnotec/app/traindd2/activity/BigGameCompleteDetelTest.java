/*
 * Opens the result screen after a level, with score 85 and reward 5 passed in, and checks the
 * texts built from those values and from the ability answer. The ability request sends
 * examinationPaperId as paper_id, and the two returned labels are joined into one sentence. Two
 * rank lists are then fetched. The level ranking's one entry and the friends' ranking's two decide
 * how many places each preview shows.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 答题结果 (after answering a tournament level): the score, what it says about the user's abilities, the two rank previews. */
public class BigGameCompleteDetelTest extends AppTestCase {

    /**
     * Seeds the ability answer with Logic and Memory, the level ranking with one player and the
     * friends' ranking with two.
     */
    @Override
    protected String records() {
        return "{\"index.php?c=ability&m=get_answer_result_ability\": {\"ability_List\": ["
                + "{\"ABILITY_ID\": \"1\", \"ABILITY_LABEL\": \"Logic\", \"ABILITY_VALUE\": \"9\"},"
                + " {\"ABILITY_ID\": \"2\", \"ABILITY_LABEL\": \"Memory\", \"ABILITY_VALUE\": \"8\"}]},"
                + " \"index.php?c=tournament&m=score_rank_list\": {\"total\": \"1\", \"resultList\": [{\"NICKNAME\": \"Ann\"}]},"
                + " \"index.php?c=tournament&m=friend_score_rank_list\": {\"total\": \"2\", \"resultList\": [{\"NICKNAME\": \"Ann\"},"
                + " {\"NICKNAME\": \"Bob\"}]}}";
    }

    @Test
    public void theScoreAndTheStrongAbilitiesAreShown() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("title", "Level 2");
        values.putString("score", "85");
        values.putString("examinationPaperId", "31");
        values.putString("tournament_id", "4");
        values.putString("guanka_id", "6");
        values.putString("money", "5");
        values.putString("frompage", "2");
        BigGameCompleteDetelActivity screen = open(BigGameCompleteDetelActivity.class, values);
        assertEquals("31", awaitRequest("index.php?c=ability&m=get_answer_result_ability").query.get("paper_id"));
        // The score extra 85 is shown with the unit 分.
        assertEquals("85分", ((TextView) screen.findViewById(R.id.tv_score_show)).getText().toString());
        assertEquals("很棒呦，超越自己吧！", ((TextView) screen.findViewById(R.id.tv_score_text1)).getText().toString());
        // The money extra 5 is shown as a scholarship gain, 奖学金 +5.
        assertEquals("奖学金 +5", ((TextView) screen.findViewById(R.id.tv_money_show)).getText().toString());
        // Both returned labels are listed in the order received, Logic then Memory, joined with 、.
        assertEquals("您的Logic、Memory很强。", ((TextView) screen.findViewById(R.id.tv_score_text2)).getText().toString());

        // the level's ranking has one player, the friends' ranking two: each preview shows as many places
        awaitRequest("index.php?c=tournament&m=score_rank_list");
        awaitRequest("index.php?c=tournament&m=friend_score_rank_list");
        View today = screen.findViewById(R.id.todayRank);
        View all = screen.findViewById(R.id.todayALLRank);
        assertEquals(View.VISIBLE, today.findViewById(R.id.ll_rank1).getVisibility());
        assertEquals(View.INVISIBLE, today.findViewById(R.id.ll_rank2).getVisibility());
        // Empty places are INVISIBLE rather than GONE, so they still take their space in the
        // preview.
        assertEquals(View.VISIBLE, all.findViewById(R.id.ll_rank2).getVisibility());
        assertEquals(View.INVISIBLE, all.findViewById(R.id.ll_rank3).getVisibility());
    }
}
