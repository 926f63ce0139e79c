/*
 * Tests CommonBiz against the app's local SQLite store in three areas: the stored categories split
 * into chosen and unchosen, paper questions kept per user, and saved level progress. Each test
 * builds a fresh CommonBiz on the Robolectric application. JUnit runs the superclass @Before
 * first, so app is already set when openStore runs.
 */
package cn.melnotec.app.bll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.traindd2.AppTestCase;

/** The local SQLite lists the screens keep between visits. */
public class CommonBizTest extends AppTestCase {

    private CommonBiz biz;

    @Before
    public void openStore() {
        biz = new CommonBiz(app);
    }

    /**
     * Builds a category with only a name and a child code, the two fields the split test relies
     * on.
     */
    private static ChannelItem channel(String name, String code) {
        ChannelItem item = new ChannelItem();
        item.setName(name);
        item.setChildCode(code);
        return item;
    }

    /**
     * Joins the names with commas, so a list's contents and order compare as one string, e.g.
     * "绘画,书法".
     */
    private static String names(List<ChannelItem> list) {
        StringBuilder sb = new StringBuilder();
        for (ChannelItem item : list) {
            sb.append(sb.length() > 0 ? "," : "").append(item.getName());
        }
        return sb.toString();
    }

    private static IkQuestion question(String id, String title) {
        IkQuestion q = new IkQuestion();
        q.setId(id);
        q.setTitle(title);
        return q;
    }

    @Test
    public void theUnchosenAndChosenCategoriesSplitTheStoredOnes() {
        // ChildResinforchoiceActivity: other = getOtherSortList1(chosen names), chosen = getChoiceOtherSortList(other)
        ArrayList<ChannelItem> all = new ArrayList<ChannelItem>();
        all.add(channel("绘画", "101"));
        all.add(channel("音乐", "102"));
        all.add(channel("书法", "103"));
        all.add(channel("舞蹈", "104"));
        biz.addOtherChoiceSortDate(all);

        // other keeps the stored order without the named entries, and chosen is rebuilt from
        // other. The test expects chosen to hold exactly the stored rows missing from other, and
        // an empty names string to return all four rows in insertion order.
        ArrayList<ChannelItem> other = (ArrayList<ChannelItem>) biz.getOtherSortList1("音乐,舞蹈");
        ArrayList<ChannelItem> chosen = (ArrayList<ChannelItem>) biz.getChoiceOtherSortList(other);
        assertEquals("绘画,书法", names(other));
        assertEquals("音乐,舞蹈", names(chosen));
        assertEquals("绘画,音乐,书法,舞蹈", names(biz.getOtherSortList1("")));
    }

    @Test
    public void paperQuestionsAreKeptPerUser() {
        // QuestionPaperCreateTaskActivity: getRecord(ucode), delRecord(id), deleteAllRecord(ucode)
        biz.addRecord(question("11", "q11"), "u1");
        biz.addRecord(question("12", "q12"), "u1");
        biz.addRecord(question("21", "q21"), "u2");
        assertEquals(2, biz.getRecord("u1").size());

        // delRecord takes the numeric question id (11 here), not a user code, and leaves q12 as
        // u1's only row.
        biz.delRecord(11);
        assertEquals("q12", biz.getRecord("u1").get(0).getTitle());
        // Clearing u1 must leave u2's row alone, which the last assertion checks.
        biz.deleteAllRecord("u1");
        assertEquals(0, biz.getRecord("u1").size());
        assertEquals("q21", biz.getRecord("u2").get(0).getTitle());
    }

    @Test
    public void anUnfinishedLevelKeepsOnlyItsLatestState() {
        // AnswerDetailActivity resumes from {score, index, answer log} and deletes it when done
        biz.setGuankaInfo(5, 10, 1, "A");
        // A second save for level 5 replaces the first, so only the latest {score, index, answer
        // log} comes back, as the strings "20", "2" and "AB".
        biz.setGuankaInfo(5, 20, 2, "AB");
        assertArrayEquals(new String[]{"20", "2", "AB"}, biz.getGuankaInfo(5));
        biz.deleteGuankaInfo(5);
        // After deletion the getter returns null, not an empty array.
        assertNull(biz.getGuankaInfo(5));
    }
}
