/*
 * Covers the scored review opened from an ability show. The extras match the topic comment test
 * except for page ability, which changes objtype to 1 and adds the score field. A valid score
 * posts to addRaidersReview, toasts success and finishes with result code 4097. A score of 0 and a
 * score written in words are both refused by the same range toast.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

public class PublishCommentTest extends AppTestCase {

    private PublishCommentActivity openFromAShow() {
        login("7").setUcode("u7");
        Bundle b = new Bundle();
        b.putString("raidersid", "8");
        b.putInt("frompage", 1);
        // Only the page extra separates this screen's input from the topic comment test's, and it
        // alone switches objtype to 1.
        b.putString("page", "ability");
        return open(PublishCommentActivity.class, b);
    }

    @Test
    public void aScoredReviewOfAnAbilityShowIsSentAndReturns4097() throws Exception {
        PublishCommentActivity screen = openFromAShow();
        ((EditText) screen.findViewById(R.id.et_score)).setText("90");
        ((EditText) screen.findViewById(R.id.et_publish_content)).setText("表达清楚");
        screen.findViewById(R.id.btn_commit).performClick();

        BackendServer.Request sent = awaitRequest("raiders/addRaidersReview.do");
        assertEquals("8", sent.params.get("objid"));
        // With page ability the object type is 1, not the 8 sent from a topic.
        assertEquals("1", sent.params.get("objtype"));
        assertEquals("90", sent.params.get("score"));
        assertEquals("表达清楚", sent.params.get("content"));
        assertEquals("提交成功", latestToast());
        // 4097 is the result code the caller receives once the review is accepted.
        assertEquals(4097, Shadows.shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScoreOfZeroIsRefused() throws Exception {
        PublishCommentActivity screen = openFromAShow();
        ((EditText) screen.findViewById(R.id.et_score)).setText("0");
        ((EditText) screen.findViewById(R.id.et_publish_content)).setText("表达清楚");
        screen.findViewById(R.id.btn_commit).performClick();

        // A score of 0 gets the range message, so 0 falls outside what the screen accepts.
        assertEquals("分数在0-100分之间", latestToast());
        // The refused score is also cleared from its field, so the user has to type it again.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_score)).getText().toString());
    }

    @Test
    public void aScoreInWordsIsRefused() throws Exception {
        PublishCommentActivity screen = openFromAShow();
        ((EditText) screen.findViewById(R.id.et_score)).setText("九十");
        ((EditText) screen.findViewById(R.id.et_publish_content)).setText("表达清楚");
        screen.findViewById(R.id.btn_commit).performClick();

        // Text that is not a number gets the same range message rather than a separate one.
        assertEquals("分数在0-100分之间", latestToast());
    }
}
