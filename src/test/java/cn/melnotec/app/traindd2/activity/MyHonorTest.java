/*
 * Lists a club's honours from clubs/findClubshonoraryList.do and opens the rewards screen of one.
 * The club id is handed in as "clubId" and sent as "clubsid". The tapped honour goes on to
 * MyHonorRewardActivity with the club id and the whole Honors object in "initValues". The test
 * then opens that started intent to check the rewards screen's title.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;

import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 能力团荣誉：荣誉列表进荣誉奖励。 */
public class MyHonorTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"clubs/findClubshonoraryList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"5\", \"name\": \"优秀团员\","
                + " \"descript\": \"年度表彰\"}]}}";
    }

    @Test
    public void aClubsHonoursAreListedAndOneOpensItsRewards() throws Exception {
        login("7").setUcode("u7");
        Bundle values = new Bundle();
        values.putString("clubId", "21");
        MyhonorActivity screen = open(MyhonorActivity.class, values);
        assertEquals("21", awaitRequest("clubs/findClubshonoraryList.do").query.get("clubsid"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_honor)).getRefreshableView();
        // The adapter can be null until the reply is parsed.
        await("the honour", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // Each poll advances the main looper by 20 ms, so queued view updates run before the decor
        // view's text is read.
        await("the honour shown", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return texts(screen.getWindow().getDecorView()).contains("优秀团员");
        });

        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(MyHonorRewardActivity.class.getName(), next.getComponent().getClassName());
        // The club id travels under the key "cludid".
        assertEquals("21", next.getBundleExtra("initValues").getString("cludid"));
        // The Honors object carries the row's id "5" as its honoryid.
        assertEquals("5", ((Honors) next.getBundleExtra("initValues").getSerializable("honorsinfo")).getHonoryid());

        MyHonorRewardActivity rewards = open(MyHonorRewardActivity.class, next);
        assertEquals("荣誉奖励", ((TextView) rewards.findViewById(R.id.tv_title)).getText().toString());
    }
}
