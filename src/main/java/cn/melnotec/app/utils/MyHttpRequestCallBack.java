/*
 * xUtils callback that turns each reply into exactly one Handler message. onSuccess stringifies
 * the result, parses it with JSONTokener and converts a top-level object recursively through
 * toMap, toList and toValue. onFailure and every parse problem send the same what with a null obj.
 * Handler and what are fixed per instance, and the message is handled on the Handler's thread.
 */
package cn.melnotec.app.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求回调：把服务端返回的JSON解析成Map，通过handler发回页面。
 * <p>
 * Success: the reply body (a JSON object) becomes a Map&lt;String,Object&gt; (nested objects Map, arrays
 * List, scalars as the JSON gives them: String, Integer/Long/Double, Boolean, JSON null as null) and is
 * posted as Message(what, obj = map). A network failure, an HTTP error or a body that is not a JSON
 * object posts the same what with obj = null, which the screens report as "no network".
 */
public class MyHttpRequestCallBack<T> extends RequestCallBack<T> {

    private static final String TAG = "MyHttpRequestCallBack";

    private final Handler handler;
    private final int what;

    public MyHttpRequestCallBack(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
        // Stays null unless the reply parses to a JSON object.
        Map<String, Object> result = null;
        try {
            // A null result becomes the text "null". JSONTokener reads that as JSONObject.NULL,
            // which is not an object, so obj stays null.
            Object value = new JSONTokener(String.valueOf(responseInfo.result)).nextValue();
            if (value instanceof JSONObject) {
                result = toMap((JSONObject) value);
            } else {
                Log.w(TAG, "reply is not a JSON object: " + responseInfo.result);
            }
        } catch (JSONException e) {
            Log.w(TAG, "reply is not JSON: " + responseInfo.result, e);
        }
        // Sent on every success path, so the screen always gets a reply, either a map or null.
        handler.sendMessage(handler.obtainMessage(what, result));
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.w(TAG, "request failed: " + msg, error);
        handler.sendMessage(handler.obtainMessage(what, null));
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // LinkedHashMap keeps the keys in the order the JSONObject iterates them.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            // Each element goes through the same conversion, so a JSON null in an array becomes a
            // null list entry.
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL is a single sentinel object, so an identity comparison is enough.
        if (value == JSONObject.NULL) {
            return null;
        }
        // Example: {"a":[1,{"b":null}]} becomes {a=[1, {b=null}]}, with 1 kept as an Integer.
        return value;
    }
}
