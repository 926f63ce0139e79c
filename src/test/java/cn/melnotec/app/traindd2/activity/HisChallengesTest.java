/*
 * Tests HisChallengesActivity, which fetches another member's growth records by the hisId extra.
 * The name in the header comes from the reply's memberinfo. Each voice entry in the reply becomes
 * a row with its own play icon. Playing a second row's voice must stop the first row's animation.
 * The second icon must in turn stop when its clip ends, so the screen keeps only one playing icon
 * at a time.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 他人的能力档案：按他的编号取成长记录，头部是他的名字。 */
public class HisChallengesTest extends AppTestCase {

    @Override
    protected String records() {
        // One growth record holds two tasklinkchalllst entries of type "1", each with its own
        // voice URL; these become the two voice rows.
        return "{\"grow/findGrowList.do\": {\"Total\": \"1\", \"Rows\": [{\"memberinfo\": [{\"properties\": {\"nickname\": \"挑战者阿强\","
                + " \"sex\": \"1\", \"sicon\": \"\"}}], \"growlst\": [{\"properties\": {\"createtime\": \"2016-05-01 10:00:00\","
                + " \"tasktitle\": \"朗读\", \"clubsname\": \"棋社\", \"tasklinkchalllst\": ["
                + "{\"properties\": {\"type\": \"1\", \"voice\": \"http://media.example/a.amr\", \"endtime\": \"2016-05-01 11:00:00\"}},"
                + " {\"properties\": {\"type\": \"1\", \"voice\": \"http://media.example/b.amr\", \"endtime\": \"2016-05-02 11:00:00\"}}]}}]}]}}";
    }

    @Test
    public void hisArchiveShowsHisName() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("hisId", "u9");
        HisChallengesActivity screen = open(HisChallengesActivity.class, values);
        // The request's ucode is the viewed member's hisId, not the logged-in u7.
        assertEquals("u9", awaitRequest("grow/findGrowList.do").query.get("ucode"));
        assertEquals("挑战者阿强", ((EditText) screen.findViewById(R.id.tv_other_name)).getText().toString());
    }

    @Test
    public void aSecondVoiceStopsTheFirstRowsIconAndItsOwnStopsAtTheEnd() throws Exception {
        // Both clips are registered as 1000 ms long with no preparation delay, so their
        // completions fire at known times.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/a.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/b.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("hisId", "u9");
        HisChallengesActivity screen = open(HisChallengesActivity.class, values);
        awaitRequest("grow/findGrowList.do");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_historys)).getRefreshableView();
        // Data rows are the count minus headers and footers, and there must be exactly 2, one per
        // voice entry.
        await("the two voice rows", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // Rows are rendered through the adapter at positions shifted by the header count.
        ImageView first = (ImageView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.img_history_aduiopath);
        ImageView second = (ImageView) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.img_history_aduiopath);

        first.performClick();
        AnimationDrawable firstPlaying = (AnimationDrawable) first.getDrawable();
        // 100 ms into the first 1000 ms clip, so only the second click can have stopped its icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        second.performClick();
        AnimationDrawable secondPlaying = (AnimationDrawable) second.getDrawable();
        assertFalse(firstPlaying.isRunning());
        assertTrue(secondPlaying.isRunning());
        // 2 s reaches past the second clip's end, so its completion must stop its own icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(secondPlaying.isRunning());
    }
}
