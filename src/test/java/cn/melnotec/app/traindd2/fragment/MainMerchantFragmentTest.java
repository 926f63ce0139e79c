/*
 * Places the entrepreneurship tools fragment into MainActivity through switchFragement and waits
 * until its top carousel holds the single banner from the reply. It then taps that banner and
 * checks that the next started activity is LiveAudienceActivity2. The stream and chat room passed
 * to it must come from the banner's fields.
 */
package cn.melnotec.app.traindd2.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.LiveAudienceActivity2;
import cn.melnotec.app.traindd2.activity.MainActivity;

/** 创业工具页（MainMerchantFragment），由主页按页签放进 MainActivity：顶部轮播图点开所指的页面。 */
public class MainMerchantFragmentTest extends AppTestCase {

    /**
     * The banner row's objid must reappear as stream_id and its userid as chatroomId in the
     * started screen's extras.
     */
    @Override
    protected String records() {
        // one carousel row: a live broadcast (opttype 51, 直播详情); the home tab underneath has a topic
        return "{\"raiders\": [{\"id\": \"1\", \"title\": \"怎样带好一个学生社团？\"}],"
                + " \"index.php?c=common&m=broadcasts_list\": [],"
                + " \"common/getHolidayDescription.do\": {\"Total\": \"1\", \"Rows\": [{\"objid\": \"rtmp://live/s1\","
                + " \"objtype\": \"19\", \"opttype\": \"51\", \"isshow\": \"1\", \"icon\": \"http://img/cover.png\","
                + " \"video_sicon\": \"http://img/club.png\", \"content_desc\": \"棋社\", \"userid\": \"room9\","
                + " \"video\": \"12\", \"content\": \"周末直播\"}]}}";
    }

    @Test
    public void aLiveDetailBannerOpensTheLive() throws Exception {
        login("7").setUcode("u7");
        MainActivity main = open(MainActivity.class, (Bundle) null);
        // commitNow runs the transaction at once, so the fragment can be found by its tag on the
        // following line; a plain commit would only be scheduled.
        FragmentTransaction transaction = main.getSupportFragmentManager().beginTransaction();
        main.switchFragement(transaction, MainMerchantFragment.class, "MainMerchantFragment");
        transaction.commitNow();
        MainMerchantFragment page = (MainMerchantFragment) main.getSupportFragmentManager().findFragmentByTag("MainMerchantFragment");
        ViewPager banner = (ViewPager) page.getView().findViewById(R.id.vp_main_recommend);
        // All three conditions must hold: an adapter exists, its count of one matches the single
        // Rows entry, and one child view has been created, so getChildAt(0) has something to
        // click.
        await("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1 && banner.getChildCount() == 1);
        banner.getChildAt(0).performClick();

        Intent next = nextStarted(main);
        assertEquals(LiveAudienceActivity2.class.getName(), next.getComponent().getClassName());
        // The extras arrive nested in a Bundle under initValues, not as top-level Intent extras.
        Bundle values = next.getBundleExtra("initValues");
        assertEquals("rtmp://live/s1", values.getString("stream_id"));
        assertEquals("room9", values.getString("chatroomId"));
    }
}
