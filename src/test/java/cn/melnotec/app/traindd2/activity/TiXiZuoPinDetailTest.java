/*
 * Opens a work's detail from a Topic with pid 44 and checks the review request and the author
 * name. It waits for the one review, then taps like and checks the like request for the same
 * object.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;
import standin.BackendServer;

/** 体系作品详情（体系的作品列表进入）：看作品的作者和点评，点赞这件作品。 */
public class TiXiZuoPinDetailTest extends AppTestCase {

    @Override
    protected String records() {
        // The browse-count path gets an empty object as its record.
        return "{\"common/findReviewList.do\": {\"Total\": \"1\", \"Rows\": [{\"id\": \"90\", \"nickname\": \"王导师\","
                + " \"content\": \"构图不错\", \"createtime\": \"2016-05-01\", \"replaylst\": [], \"properties\": []}]},"
                + " \"stats/addBrowseNum.do\": {}}";
    }

    @Test
    public void theWorkAndItsReviewsAreShownAndItIsLiked() throws Exception {
        login("7").setUcode("u7");
        Topic work = new Topic();
        work.setPid("44");
        work.setTYPE("1");
        work.setNickName("小明");
        Bundle b = new Bundle();
        b.putSerializable("zuopin", work);
        TiXiZuoPinDetailActivity screen = open(TiXiZuoPinDetailActivity.class, b);
        // pid 44 goes out as objid for the review list.
        assertEquals("44", awaitRequest("common/findReviewList.do").query.get("objid"));
        // The author name comes from the Topic in the bundle, not from any response.
        assertEquals("小明", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
        ListView reviews = (ListView) screen.findViewById(R.id.lv_ping_jia_list);
        // The review list is read directly at position 0 of its adapter.
        await("the reviews", () -> reviews.getAdapter().getCount() == 1);
        assertTrue(texts(reviews.getAdapter().getView(0, null, reviews)).contains("构图不错"));

        screen.findViewById(R.id.layout_zan).performClick();
        BackendServer.Request sent = awaitRequest("zan/addZan.do");
        assertEquals("44", sent.params.get("objid"));
        // The liked object is 44 again, sent with objtype 55.
        assertEquals("55", sent.params.get("objtype"));
    }
}
