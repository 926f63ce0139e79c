/*
 * Runs as a started Android service that refreshes three locally stored reference lists from the
 * server: cities, categories and ability labels. onStartCommand reads an "initValues" bundle. Its
 * keys choose which lists to fetch and which version numbers to save. loadData sends one
 * asynchronous xUtils request per list. Each response comes back through the shared handler under
 * the same request constant. The matching result method checks the response code and replaces the
 * whole table through CommonBiz only when the new list is non-empty. Where a version applies, it
 * records it through StatusRecordBiz, and it then sends a broadcast.
 */
package cn.melnotec.app.traindd2;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 后台下载城市数据
 * 
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    /**
     * Created lazily in onStartCommand together with biz, and used later by the result methods;
     * both exist before any response is handled because requests are only sent after they are
     * created.
     */
    private CommonBiz commonBiz;
    /** 状态记录 **/
    private StatusRecordBiz biz;
    /** 请求城市数据分类 **/
    public static final int REQUEST_CITY_RESULT_HANDLE = 0x001;
    /** 接收城市数据 **/
    private Map<String, Object> cityResult;
    /** 城市版本号 **/
    private int cityVersion;
    /** 请求分类数据 **/
    public static final int REQUEST_CATEGORY_RESULT_HANDLE = 0x002;
    /** 分类版本号 **/
    private int categoryVersion;
    /** 请求能力标签数据 **/
    public static final int REQUEST_CANABLE_RESULT_HANDLE = 0x003;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no bundle, so nothing is fetched and only the default start
        // handling runs.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            // Both helpers are created once and reused by every later start of the service.
            if (commonBiz == null) {
                commonBiz = new CommonBiz(this);
            }
            if (biz == null) {
                biz = new StatusRecordBiz(this);
            }
            // Only the presence of the city, category and canable keys matters; their values are
            // never read. Example: a bundle holding city and cityVersion=7 fetches cities only and
            // later saves 7 as the city version.
            Bundle bundle = intent.getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("city")) {
                    loadData(REQUEST_CITY_RESULT_HANDLE);// 加载城市数据
                }
                // Setting the version after calling loadData still takes effect. The request is
                // asynchronous, and its result is handled on the main thread after this method
                // returns. Without the key the field keeps its previous value, which is 0 on the
                // first start.
                if (bundle.containsKey("cityVersion")) {
                    cityVersion = bundle.getInt("cityVersion");
                }
                if (bundle.containsKey("category")) {
                    loadData(REQUEST_CATEGORY_RESULT_HANDLE);// 加载分类数据
                }
                if (bundle.containsKey("categoryVersion")) {
                    categoryVersion = bundle.getInt("categoryVersion");
                }
                if (bundle.containsKey("canable")) {
                    loadData(REQUEST_CANABLE_RESULT_HANDLE);// 加载能力标签数据
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 标签选择页读到的本地能力标签为空时启动下载，下载完成的广播 cn.melnotec.traindd.canable 到来时页面重新显示
     */
    public static void loadCanAbleIfEmpty(Context context, List<CanAble> canAbles) {
        // A null or empty list starts the service with only the canable key, so only ability
        // labels are fetched; a non-empty list does nothing.
        if (canAbles == null || canAbles.size() == 0) {
            Intent intent = new Intent(context, DownloadService.class);
            Bundle initValues = new Bundle();
            initValues.putBoolean("canable", true);
            intent.putExtra("initValues", initValues);
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * 请求网络数据
     * 
     * @param flag
     *            1：城市数据 2：分类数据 3：能力标签数据
     */
    private void loadData(final int flag) {
        // A new HttpUtils is built for every request, with a cache expiry of 5000 ms.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(5000L);// 设置缓存
        RequestParams params = RequestUtils.getRequestParams();
        // City and category requests share one endpoint and differ only in the opttype body
        // parameter, 1 or 2; any other flag value sends nothing.
        switch (flag) {
        case REQUEST_CITY_RESULT_HANDLE:
            params.addBodyParameter("opttype", "1");
            // The constant handed to the callback comes back as msg.what, which is how the handler
            // routes the response.
            http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_CITYS_AND_CATEGORY_URL, params, new MyHttpRequestCallBack(handler, REQUEST_CITY_RESULT_HANDLE));
            LogUtil.i(TAG, "获取城市" + Tools.getRequstUrl(params, RequestConstant.REQUEST_CITYS_AND_CATEGORY_URL));// 打印请求url
            break;
        case REQUEST_CATEGORY_RESULT_HANDLE:
            params.addBodyParameter("opttype", "2");
            http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_CITYS_AND_CATEGORY_URL, params, new MyHttpRequestCallBack(handler, REQUEST_CATEGORY_RESULT_HANDLE));
            LogUtil.i(TAG, "获取分类" + Tools.getRequstUrl(params, RequestConstant.REQUEST_CITYS_AND_CATEGORY_URL));// 打印请求url
            break;
        case REQUEST_CANABLE_RESULT_HANDLE:
            // Ability labels are fetched with GET using only the common parameters, and the
            // request is not logged.
            http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findLabeldictionary.do", params, new MyHttpRequestCallBack(handler, REQUEST_CANABLE_RESULT_HANDLE));
            break;
        }
    }

    /** 处理网络请求结果 **/
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the main thread and dispatches each response by msg.what to its result method;
        // codes it does not know are ignored.
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // A response whose obj is not a Map fails the cast and is only printed, so stored data
            // stays as it was.
            try {
                switch (msg.what) {
                case REQUEST_CITY_RESULT_HANDLE:// 城市
                    // City results are kept in a field and read by cityResultHandle, while the
                    // other two are passed in as arguments.
                    cityResult = (Map<String, Object>) msg.obj;
                    if (cityResult != null) {
                        LogUtil.i("城市数据", cityResult.toString());
                    }
                    cityResultHandle();
                    break;
                case REQUEST_CATEGORY_RESULT_HANDLE:// 分类
                    categoryResultHandle((Map<String, Object>) msg.obj);
                    break;
                case REQUEST_CANABLE_RESULT_HANDLE:// 能力标签
                    canAbleResultHandle((Map<String, Object>) msg.obj);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /** 获取并存储城市数据 **/
    @SuppressWarnings("unchecked")
    private void cityResultHandle() {
        try {
            // Only a response whose code is the string "1" is processed; the rows are read from
            // data.Rows.
            if (cityResult != null && !"".equals(cityResult) && "1".equals(cityResult.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) cityResult.get("data");
                List<Map<String, Object>> cityList = (List<Map<String, Object>>) data.get("Rows");
                // A missing or empty Rows list leaves the stored cities and the saved version
                // untouched.
                if (cityList != null && cityList.size() > 0) {
                    // Delete runs before add, so afterwards the table holds only the newly
                    // received set.
                    commonBiz.deleteAllCitys();// 删除所有城市
                    List<City> citys = new ArrayList<City>();
                    for (int i = 0; i < cityList.size(); i++) {
                        Map<String, Object> map = cityList.get(i);
                        City city = new City();
                        city.setSort(StringUtils.toString(map.get("sort")));
                        city.setCode(StringUtils.toString(map.get("code")));
                        city.setName(StringUtils.toString(map.get("name")));
                        city.setPcode(StringUtils.toString(map.get("pcode")));
                        // The server field pinyin is stored as the city's spell.
                        city.setSpell(StringUtils.toString(map.get("pinyin")));
                        city.setType(StringUtils.toString(map.get("type")));
                        city.setIshot(StringUtils.toString(map.get("ishot")));
                        citys.add(city);
                    }
                    commonBiz.addAllCity(citys);// 添加所有城市
                    // The version is saved only after the new rows were added, so an exception in
                    // between leaves the old version recorded.
                    biz.setCityVersion(cityVersion);// 保存城市版本号
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.city");// 动作
                    sendBroadcast(intent);
                }

            }
        } catch (Exception e) {
            // A missing data map, or values of the wrong type, throw before anything is deleted or
            // saved and end up here.
            ExceptionUtil.handle(e);
        }
    }

    /** 获取并存储分类数据（与城市数据的处理相同） **/
    @SuppressWarnings("unchecked")
    private void categoryResultHandle(Map<String, Object> categoryResult) {
        try {
            // Same flow as cityResultHandle, except that the row maps are handed to CommonBiz
            // unconverted.
            if (categoryResult != null && "1".equals(categoryResult.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) categoryResult.get("data");
                List<Map<String, Object>> categoryList = (List<Map<String, Object>>) data.get("Rows");
                if (categoryList != null && categoryList.size() > 0) {
                    commonBiz.deleteAllCategory();// 删除所有分类
                    commonBiz.addAllCategory(categoryList);// 添加所有分类
                    biz.setCategoryVersion(categoryVersion);// 保存分类版本号
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.category");// 动作
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /** 获取并存储能力标签：每行的 llst 中各项的 properties 为一个标签（id、label_name） **/
    @SuppressWarnings("unchecked")
    private void canAbleResultHandle(Map<String, Object> canAbleResult) {
        try {
            if (canAbleResult != null && "1".equals(canAbleResult.get("code"))) {
                // A missing data map or Rows list throws here and is handled by the catch, with
                // nothing deleted.
                List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) canAbleResult.get("data")).get("Rows");
                List<Map<String, Object>> canAbleList = new ArrayList<Map<String, Object>>();
                // Flattens every row's llst. Example: rows with llst sizes 2 and 1 yield 3
                // property maps. A row without llst throws and skips the whole update.
                for (Map<String, Object> row : rows) {
                    for (Map<String, Object> item : (List<Map<String, Object>>) row.get("llst")) {
                        canAbleList.add((Map<String, Object>) item.get("properties"));
                    }
                }
                // All labels are collected before anything is deleted, so a malformed response
                // leaves the old labels in place; no version is stored for labels.
                if (canAbleList.size() > 0) {
                    commonBiz.deleteAllCanAble();// 删除所有能力标签
                    commonBiz.addAllCanAble(canAbleList);// 添加所有能力标签
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.canable");// 动作
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
