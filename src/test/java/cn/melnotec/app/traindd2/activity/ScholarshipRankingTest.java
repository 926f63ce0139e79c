/*
 * Checks the club scholarship ranking, reached directly and through a school page. Each test waits
 * for the scholarship_clubs_list request, then for the second list view to hold the single canned
 * club. The champion reply gives that request an empty list.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 奖学金排行（首页滚动条进入）：先看能力团的奖学金排行。 */
public class ScholarshipRankingTest extends AppTestCase {

    @Override
    protected String records() {
        // myClubsAmountList is empty, so the only row in the checked list comes from
        // clubsAmountList.
        return "{\"index.php?c=rank&m=scholarship_clubs_list\": {\"myClubsAmountList\": [], \"clubsAmountList\": ["
                + "{\"club_name\": \"棋社\", \"tallamount\": \"880\", \"clubsid\": \"3\", \"memNum\": \"12\"}]},"
                + " \"index.php?c=rank&m=champion_clubs_list\": {\"championList\": []}}";
    }

    @Test
    public void theClubsAreRankedByScholarship() throws Exception {
        login("7").setUcode("u7");
        ScholarshipRankingActivity screen = open(ScholarshipRankingActivity.class, (android.os.Bundle) null);
        assertEquals("u7", awaitRequest("index.php?c=rank&m=scholarship_clubs_list").query.get("ucode"));
        ListView list = (ListView) screen.findViewById(R.id.ScholarshipRankingActivity_listview2);
        // The adapter may not be set yet when polling starts, hence the null check before
        // counting.
        await("the ranking", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).toString(),
                texts(list.getAdapter().getView(0, null, list)).contains("棋社"));
    }

    @Test
    public void theSchoolPageOpensTheSameRanking() throws Exception {
        android.os.Bundle values = new android.os.Bundle();
        values.putString("id", "12");
        // The school screen is opened with id 12 and no login, yet it issues the same ranking
        // request and fills the same list view.
        school_high_reward_ph screen = open(school_high_reward_ph.class, values);
        awaitRequest("index.php?c=rank&m=scholarship_clubs_list");
        ListView list = (ListView) screen.findViewById(R.id.ScholarshipRankingActivity_listview2);
        await("the ranking", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The title check tells that this school page shows the scholarship ranking under the same
        // heading.
        assertEquals("奖学金排行", ((android.widget.TextView) screen.findViewById(R.id.ScholarshipRankingActivity_title)).getText().toString());
    }
}
