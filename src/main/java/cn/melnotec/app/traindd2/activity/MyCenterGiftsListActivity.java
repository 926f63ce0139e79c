/*
 * Shows the gift list for the ucode passed in the "initValues" bundle, loaded with one GET request
 * and no paging. loadData posts message 101 to show the DialogLoad, then sends the request with a
 * MyHttpRequestCallBack bound to handler. The reply comes back under FLAG_REQUEST_LIST_HANDLE and
 * is stored in listResult for listResultHandle. That method ends the pull spinner, hides the
 * dialog, rebuilds dataList from the data array and refreshes the adapter. Pull-down reloads the
 * whole list, while pull-up only stops the spinner.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.GigtInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyCenterGiftsListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的礼物List
 */
public class MyCenterGiftsListActivity extends BaseBackActivity {

    private static final String TAG = "MyCenterGiftsListActivity";

    /**
     * Serves both as the loadData selector and as the message code the reply comes back under.
     */
    private static final int FLAG_REQUEST_LIST_HANDLE = 1;

    private String hisUcode;

    private ListView lv_listview;
    private MyCenterGiftsListAdapter listAdapter;
    private List<GigtInfo> dataList;

    private ListViewEmptyUtils listViewEmptyUtils;

    /**
     * Latest reply map, set by the handler just before listResultHandle reads it; null means no
     * response arrived.
     */
    private Map<String, Object> listResult;

    /**
     * Created in setData; loadData shows it through message 101, and listResultHandle hides it
     * through message 102.
     */
    private DialogLoad progressDialog;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.lv_listview)
    private PullToRefreshListView pullList;

    @ViewInject(R.id.btn_left)
    private Button btn_left;


    /**
     * Code FLAG_REQUEST_LIST_HANDLE carries replies, 101 shows the dialog, 102 hides it, and 104
     * ends the refresh; the isShowing checks turn repeated 101 or 102 messages into no-ops.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_LIST_HANDLE:
                        listResult = (Map<String, Object>) msg.obj;
                        if (listResult != null) {
                            LogUtil.i(TAG, "listResult：" + listResult.toString());
                        }
                        listResultHandle();
                        break;
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_center_gifts_list);
            super.init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            setSwipeBackEnable(false);
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("hisUcode")) {
                    hisUcode = bundle.getString("hisUcode");
                }
            }
            tv_title.setText("我的礼物");
            // The dialog is created before the first loadData below, so message 101 finds it in
            // place.
            progressDialog = new DialogLoad(context);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            lv_listview = pullList.getRefreshableView();

            dataList = new ArrayList<>();
            listAdapter = new MyCenterGiftsListAdapter(context, dataList);
            lv_listview.setAdapter(listAdapter);

            // Initial load; there is no page counter, so every request fetches the full list.
            loadData(FLAG_REQUEST_LIST_HANDLE);
            pullList.setRefreshing(false);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        loadData(FLAG_REQUEST_LIST_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        // There are no further pages, so pull-up just stops the spinner through
                        // message 104.
                        handler.sendEmptyMessage(104);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case FLAG_REQUEST_LIST_HANDLE:
                // Message 101 is queued, so the dialog appears on a later handler pass rather than
                // at once.
                handler.sendEmptyMessage(101);
                // ucode is sent in the query string of a GET request rather than in a POST body.
                params.addQueryStringParameter("ucode", hisUcode);
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_GS_CENTER_GIFTS_URL,
                        params, new MyHttpRequestCallBack(handler,
                                FLAG_REQUEST_LIST_HANDLE));
                break;
            default:
                break;
        }
    }

    private void listResultHandle() {
        try {
            handler.sendEmptyMessage(104);

            // Message 102 is posted only while the dialog is visible, and the handler checks
            // isShowing again when it runs.
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }

            if (listResult != null && !"".equals(listResult)) {
                if ("200".equals(listResult.get("code"))) {
                    // Every successful reply replaces the whole list, because nothing is paged.
                    if (dataList != null && dataList.size() > 0) {
                        dataList.clear();
                    }

                    // Here data is a plain list of gift maps; giftid and number are read from each
                    // one and pass through StringUtils.toInt back into strings.
                    List<Map<String, Object>> tempResult = (List<Map<String, Object>>) listResult.get("data");

                    for (int i = 0; i < tempResult.size(); i++) {
                        Map<String, Object> giftInfo = tempResult.get(i);
                        GigtInfo gigtInfo = new GigtInfo();
                        gigtInfo.setGiftid(StringUtils.toInt(giftInfo.get("giftid")) + "");
                        gigtInfo.setNumber(StringUtils.toInt(giftInfo.get("number")) + "");
                        dataList.add(gigtInfo);
                    }

                    LogUtil.i(TAG, "当前页数据条数：" + dataList.size());

                    // The empty state is judged by the rows received, since no Total is read from
                    // this reply.
                    if (dataList.size() == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);
                    }

                    listAdapter.updateData(dataList);
                } else {
                    // On a non-200 code the previous rows stay in dataList and on screen.
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                // A null reply is treated as no network, and the list keeps whatever it held
                // before.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any queued 101, 102, 104 or reply messages, so none of them touches the dialog or
        // the list after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
