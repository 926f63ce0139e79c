package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.AppTestCase;

/** The home tab's topic page: the user's subscribed columns, the first one listing its clubs. */
public class TopicTest extends AppTestCase {

    @Override
    protected String records() {
        return "{\"risezs/findTestCategoryList.do\": {\"Rows\": [{\"type\": \"1\", \"name\": \"篮球\", \"pcode\": \"20\", \"code\": \"2001\"}]},"
                + " \"clubs\": [{\"id\": \"3\", \"name\": \"篮球社\", \"categoryccode\": \"2001\"}]}";
    }

    @Test
    public void theSubscribedColumnShowsWithItsClubs() throws Exception {
        StatusRecordBiz biz = login("7");
        biz.setUcode("u7");
        final TopicActivity screen = open(TopicActivity.class, (Bundle) null);

        assertEquals("u7", awaitRequest("risezs/findTestCategoryList.do").query.get("ucode"));
        await("the column and its club", () -> texts(screen.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("篮球", "篮球社")));
    }
}
