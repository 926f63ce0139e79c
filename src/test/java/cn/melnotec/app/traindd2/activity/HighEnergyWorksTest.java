/*
 * Tests high_energy_award_zuopin, which lists the works of one award fetched by the coupons_id
 * extra through works_list. The first test checks that the first grid cell shows the author and a
 * 正在挑战: label followed by the award name. The second taps the voice icon of the work that has a
 * VOICE URL. It checks the icon animates while the clip plays and stops once ShadowMediaPlayer
 * reaches the clip's end.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 高能奖作品（奖学金详情的"更多作品"）：这个奖的全部作品。 */
public class HighEnergyWorksTest extends AppTestCase {

    @Override
    protected String records() {
        // Two works: the first has text and counts, the second only a VOICE URL; name feeds the
        // 正在挑战: label.
        return "{\"index.php?c=works&m=works_list\": {\"Total\": \"1\", \"listProduct\": [{\"ID\": \"40\", \"nickname\": \"小红\","
                + " \"content\": \"我的春天作文\", \"name\": \"春天征文\", \"browsenum\": \"9\", \"zannum\": \"2\"},"
                + " {\"ID\": \"41\", \"nickname\": \"小明\", \"VOICE\": \"http://media.example/spring.amr\", \"name\": \"春天征文\"}]}}";
    }

    @Test
    public void theAwardsWorksAreShown() throws Exception {
        // The screen is opened with a Coupon of object_type 1 under "coupon", plus frompage and
        // coupons_id strings.
        Coupon coupon = new Coupon();
        coupon.setObject_type(1);
        Bundle values = new Bundle();
        values.putSerializable("coupon", coupon);
        values.putString("frompage", "1");
        values.putString("coupons_id", "5");
        high_energy_award_zuopin screen = open(high_energy_award_zuopin.class, values);
        // The coupons_id extra must reach the works_list query.
        assertEquals("5", awaitRequest("index.php?c=works&m=works_list").query.get("coupons_id"));
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.high_energy_award_zuopin_ScrollView)).getRefreshableView();
        await("the works", () -> grid.getAdapter().getCount() > 0);
        String shown = texts(grid.getAdapter().getView(0, null, grid)).toString();
        assertTrue(shown, shown.contains("小红") && shown.contains("正在挑战:春天征文"));
    }

    @Test
    public void aWorksVoiceIconStopsAnimatingWhenItsClipEnds() throws Exception {
        // Registering the URL lets ShadowMediaPlayer prepare it; MediaInfo(1000, 0) gives a 1000
        // ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/spring.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Coupon coupon = new Coupon();
        coupon.setObject_type(1);
        Bundle values = new Bundle();
        values.putSerializable("coupon", coupon);
        values.putString("frompage", "1");
        values.putString("coupons_id", "5");
        high_energy_award_zuopin screen = open(high_energy_award_zuopin.class, values);
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.high_energy_award_zuopin_ScrollView)).getRefreshableView();
        // Both works must be rendered; position 1 is the voice work.
        await("the works", () -> grid.getAdapter().getCount() == 2);
        ImageView voice = (ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.high_energy_award_adapter_yuyinview);

        voice.performClick();
        // The drawable is read after the click, so it is the animation the icon switched to on
        // play.
        AnimationDrawable playing = (AnimationDrawable) voice.getDrawable();
        assertTrue(playing.isRunning());
        // Advancing the main looper 2 s, past the 1000 ms clip, lets the completion fire, which
        // must stop the animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(playing.isRunning());
    }
}
