/*
 * Loads and shows statistics for one object: three counts in text views and a list of upload
 * counts. onCreate must run initview before setData, because setData starts the request only when
 * the launching bundle has an "id", and the response later fills views that initview looked up.
 * The GET request carries that id as objid; its callback is given the handler and what-code 200.
 * The handler stores the response map in Data_statistics_Result and calls
 * Data_statistics_ResultHandle. That method shows the counts, builds one Data_statistics_entiy2
 * per uploadNumList entry and installs a new adapter over them, or reports failure with a toast
 * and the empty-view text.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Data_statistics_entiy;
import cn.melnotec.app.entiy.Data_statistics_entiy2;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Data_statistics_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据统计界面
 */

public class Data_statistics extends BaseBackActivity {
    ImageView imageView_back;
    TextView textView1, textView2, textView3;
    Data_statistics_adapter adapter;
    PullToRefreshListView listView;
    Map<String, Object> Data_statistics_Result;
    ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Built with a Callback rather than a subclass; returning true marks every message as handled,
     * so messages with other what-codes are consumed without effect.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Matches the what-code passed to MyHttpRequestCallBack in load; it is separate
                // from the response's own "code" value checked in Data_statistics_ResultHandle.
                case 200:
                    Data_statistics_Result = (Map<String, Object>) msg.obj;
                    if (Data_statistics_Result != null) {
                        LogUtil.i(TAG, "数据统计：" + Data_statistics_Result.toString());
                    }
                    Data_statistics_ResultHandle();
                    break;
            }
            return true;
        }
    });
    String TAG = "Data_statistics";
    /**
     * Gains one summary entity per successful response; this class does not clear it.
     */
    List<Data_statistics_entiy> list = new ArrayList<>();
    /**
     * Object id from the launching bundle; stays empty, and no request is sent, when the bundle or
     * its "id" key is missing.
     */
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_statistics);
        init();
        initview();
        setData();
        addListeners();
    }

    private void initview() {
        imageView_back = (ImageView) findViewById(R.id.imageview_back);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        listView = (PullToRefreshListView) findViewById(R.id.PullToRefreshListView);
        // Ties the empty-state text and image to the list so a failure can be shown in place of
        // rows.
        listViewEmptyUtils = new ListViewEmptyUtils(context, listView);
    }

    @Override
    protected void setData() {
        Bundle din_bundle = getIntent().getBundleExtra("initValues");
        if (din_bundle != null) {
            if (din_bundle.containsKey("id")) {
                id = din_bundle.getString("id");
                load();
            }
        }
    }

    @Override
    protected void addListeners() {
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Data_statistics.this.finish();

            }
        });

    }

    public void load() {
        HttpUtils httpUtils = new HttpUtils();
        // Sets the cache expiry for this GET to 5000 ms.
        httpUtils.configCurrentHttpCacheExpiry(5000);
        RequestParams requestParams = RequestUtils.getRequestParams();
        requestParams.addQueryStringParameter("objid", id);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        httpUtils.send(method, RequestConstant.REQUEST_SJTJ_URL, requestParams, new MyHttpRequestCallBack(handler, 200));
        // Logs the full request URL with its query string, which shows the objid actually sent.
        LogUtil.i(TAG, Tools.getRequstUrl(requestParams, RequestConstant.REQUEST_SJTJ_URL)); // 提交的地址
    }

    public void Data_statistics_ResultHandle() {
        if (Data_statistics_Result != null && !"".equals(Data_statistics_Result)) {
            // Success requires the "code" entry to be the string "200"; any other value goes to
            // the failure branch with a toast and the empty-list message.
            if ("200".equals(Data_statistics_Result.get("code"))) {
                //申请，认证，未认证人数
                Map<String, Object> map_data = null;
                map_data = (Map<String, Object>) Data_statistics_Result.get("data");
                Data_statistics_entiy data_statistics_entiy = new Data_statistics_entiy();
                // Each count goes through StringUtils.toInt and back to text before display; the
                // keys are case-sensitive: applyNum, auditNum and NoAuditNum.
                data_statistics_entiy.setApplyNum("" + StringUtils.toInt(map_data.get("applyNum")));
                data_statistics_entiy.setAuditNum("" + StringUtils.toInt(map_data.get("auditNum")));
                data_statistics_entiy.setNoAuditNum("" + StringUtils.toInt(map_data.get("NoAuditNum")));
                textView1.setText("" + data_statistics_entiy.getApplyNum());
                textView2.setText("" + data_statistics_entiy.getAuditNum());
                textView3.setText("" + data_statistics_entiy.getNoAuditNum());
                // The data map must contain uploadNumList; each of its entries becomes one row of
                // the list below.
                List<Map<String, Object>> list_have = (List<Map<String, Object>>) map_data.get("uploadNumList");
                List<Data_statistics_entiy2> list_one = new ArrayList<>();
                for (int w = 0; w < list_have.size(); w++) {
                    Data_statistics_entiy2 data_statistics_entiy2 = new Data_statistics_entiy2();
                    Map<String, Object> map1 = list_have.get(w);
                    data_statistics_entiy2.setGuanka_id(StringUtils.toInt(map1.get("guanka_id")));
                    data_statistics_entiy2.setNoUploadNum(StringUtils.toInt(map1.get("NoUploadNum")));
                    data_statistics_entiy2.setUploadNum(StringUtils.toInt(map1.get("uploadNum")));
                    // Every row starts with its show flag set to the string "false"; the adapter
                    // receives these rows, not the summary list.
                    data_statistics_entiy2.setShow("false");
                    data_statistics_entiy2.setType(StringUtils.toString(map1.get("type")));
                    list_one.add(data_statistics_entiy2);
                }
                list.add(data_statistics_entiy);
                if (list.size() > 0) {
                    // A new adapter replaces any previous one on each successful response.
                    adapter = new Data_statistics_adapter(list_one);
                    listView.setAdapter(adapter);
                } else {
                    listViewEmptyUtils.setEmptyTextAndImage("暂时没有数据", R.drawable.no_data);
                }
            } else {
                Toast.makeText(getApplicationContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
                // The empty-view text repeats the toast so the list area also reports the failure.
                listViewEmptyUtils.setEmptyTextAndImage("加载数据失败", R.drawable.no_data);
            }
        } else {
            // A null response from the callback is handled the same way as a failed code.
            Toast.makeText(getApplicationContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
            listViewEmptyUtils.setEmptyTextAndImage("加载数据失败", R.drawable.no_data);
        }
    }
}
