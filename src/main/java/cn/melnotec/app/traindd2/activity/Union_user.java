package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.UnionDetailActivity_userEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Union_user_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
 * 用户列表
 */

public class Union_user extends BaseBackActivity {

    ImageView imageView_back;
    PullToRefreshListView listView;
    Union_user_adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_user);
        init();
        initView();
        setData();
        addListeners();
    }


    private void initView() {
        imageView_back = (ImageView) findViewById(R.id.Union_user_back);
        listView = (PullToRefreshListView) findViewById(R.id.Union_user_back_listView);
    }

    /**
     * Stays empty when the bundle or key is absent, and the request is still sent with that empty
     * value.
     */
    String alliance_id = "";

    @Override
    protected void setData() {

        Bundle bundle = getIntent().getBundleExtra("initValues");
        if (bundle != null) {
            if (bundle.containsKey("alliance_id")) {
                alliance_id = bundle.getString("alliance_id");
            }
        }

        // The adapter is built on beanList itself, so appending to that list and calling
        // notifyDataSetChanged is enough to show new rows.
        adapter = new Union_user_adapter(context, beanList);
        listView.setAdapter(adapter);

        requestDataHandle(alliance_id);
    }

    @Override
    protected void addListeners() {

        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Union_user.this.finish();
            }
        });

    }


    /**
     * Posts the alliance id. The reply reaches handler as message 200 via MyHttpRequestCallBack.
     * The expiry lets xUtils reuse a cached response for up to one second.
     */
    public void requestDataHandle(String alliance_id) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("alliance_id", alliance_id);
        LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_UNION_USER_LIST_URL));
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_UNION_USER_LIST_URL, params, new MyHttpRequestCallBack(handler, 200));
    }

    Map<String, Object> user_Result;

    /**
     * 100 only ends the pull-to-refresh indicator. 200 carries the parsed response map.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    listView.onRefreshComplete();
                    break;
                case 200:
                    user_Result = (Map<String, Object>) msg.obj;
                    if (user_Result != null) {
                        LogUtil.i(TAG, user_Result.toString());
                    }
                    user_ResultHanlde();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    String TAG = "Union_user";

    /**
     * A response counts as success only when "code" is the string "200". Each row of "data"
     * becomes a DataBean appended to beanList, and rows already in the list are kept. A null
     * response shows the network message, and any other code shows the failure text. Both of these
     * paths send 100 to end the refresh.
     */
    public void user_ResultHanlde() {
        if (user_Result != null && !"".equals(user_Result)) {
            if ("200".equals(user_Result.get("code"))) {
                List<Map<String, Object>> result = (List<Map<String, Object>>) user_Result.get("data");

                for (int i = 0; i < result.size(); i++) {
                    Map<String, Object> data = result.get(i);


                    UnionDetailActivity_userEntity.DataBean bean = new UnionDetailActivity_userEntity.DataBean();

                    bean.setUSERID(StringUtils.toInt(data.get("USERID")));
                    bean.setIDENTITYS(StringUtils.toInt(data.get("IDENTITYS")));
                    bean.setCLUBSID(StringUtils.toInt(data.get("CLUBSID")));
                    bean.setALLIANCE_ID(StringUtils.toInt(data.get("ALLIANCE_ID")));
                    bean.setINCOME(StringUtils.toDouble(data.get("INCOME")));
                    bean.setICON(StringUtils.toString(data.get("ICON")));
                    bean.setNICKNAME(StringUtils.toString(data.get("NICKNAME")));
                    bean.setUCODE(StringUtils.toString(data.get("UCODE")));
                    bean.setSIGNATURE(StringUtils.toString(data.get("SIGNATURE")));

                    beanList.add(bean);
                }
                adapter.notifyDataSetChanged();
            } else {
                Tools.showInfo(getApplicationContext(), R.string.get_hot_topic_false);
                handler.sendEmptyMessage(100);
            }
        } else {
            Tools.showInfo(context, R.string.network_not_work);
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Initialized at declaration, so it already exists when setData builds the adapter during
     * onCreate.
     */
    List<UnionDetailActivity_userEntity.DataBean> beanList = new ArrayList<>();

}
