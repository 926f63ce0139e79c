/*
 * Sends real xUtils requests through MyHttpRequestCallBack and collects what it posts to a
 * main-looper Handler, so each test sees the Message just as a screen would. send() fires the
 * request, waits until the handler has received something and returns the first copy. One test
 * checks the shape and text values of a canned reply; the other checks a request that gets no
 * reply.
 */
package cn.melnotec.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.melnotec.app.traindd2.AppTestCase;

/**
 * Screens send with new MyHttpRequestCallBack(handler, WHAT) and read msg.obj as a Map:
 * "1".equals(result.get("code")), (Map) result.get("data"), (List) data.get("Rows"); a null obj is "no network".
 */
public class MyHttpRequestCallBackTest extends AppTestCase {

    /**
     * Any code works here; the tests check that the callback posts back the same what it was
     * given.
     */
    private static final int WHAT = 7;
    private final List<Message> received = new ArrayList<Message>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message because the looper recycles the original
            // after handleMessage returns, which would clear what and obj in the list.
            received.add(Message.obtain(msg));
        }
    };

    @Override
    protected String records() {
        return "{\"clubs\": [{\"clubsid\": \"3\", \"name\": \"Chess\"}]}";
    }

    private Message send(String url, RequestParams params) throws Exception {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack<String>(handler, WHAT));
        await("the reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        return received.get(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReplyBecomesNestedMapsAndListsWithTheCodeAsText() throws Exception {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("pageNo", "1");
        params.addQueryStringParameter("pageRows", "10");
        Message msg = send("http://api.example/clubs/findClubsList.do", params);

        assertEquals(WHAT, msg.what);
        Map<String, Object> result = (Map<String, Object>) msg.obj;
        // The code comes back as the string "1", not a number, which is why screens compare it
        // with "1".equals.
        assertEquals("1", result.get("code"));
        Map<String, Object> data = (Map<String, Object>) result.get("data");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
        assertEquals("Chess", rows.get(0).get("name"));
        // Total, which the record does not contain, is also text; here it equals the single row.
        assertEquals("1", data.get("Total"));
    }

    @Test
    public void aFailedRequestPostsTheSameWhatWithNoResult() throws Exception {
        Message msg = send("http://img.app.example/missing.png", null);
        assertEquals(WHAT, msg.what);
        // A failed request still reaches the handler, with what 7 and a null obj.
        assertNull(msg.obj);
    }
}
