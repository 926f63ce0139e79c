/*
 * Shows a pull-to-refresh list of enterprise service entries fetched page by page over HTTP, plus
 * a dropdown popup opened from either of two type labels. onCreate runs setData and then
 * addListeners: setData builds the adapter over a shared list and requests the first page, and the
 * refresh listener requests again with pageNo reset or advanced. Each response arrives at the
 * handler, which stores the parsed map in serviceResult and calls serviceResultHandle to append
 * rows to dateServiceList, recompute isMore and refresh the adapter. pageNo, isMore and total are
 * shared state between the refresh listener, loadData and the result handler.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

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
 * 精英会俱乐部发现/企业服务
 *
 *
 */
public class ClubCompanyServiceListActivityone extends BaseBackActivity {

    private static final String TAG = "ClubCompanyServiceListActivityone";

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.tv_service_type)
    private TextView tv_service_type;
    @ViewInject(R.id.tv_already_type)
    private TextView tv_already_type;
    @ViewInject(R.id.v_divider)
    private View v_divider;

    /**
     * Wraps the real ListView; setData fetches the inner view into lvServiceList and sets the
     * adapter on it.
     */
    @ViewInject(R.id.lv_service_list)
    private PullToRefreshListView pullToRefreshListView;

    private LayoutInflater inflater;
    private cn.melnotec.app.traindd2.adapter.ClubCompanyServiceListAdapter serviceListAdapter;
    private ListViewEmptyUtils listViewEmptyUtils;
    private DialogLoad progressDialog;
    private ListView lvServiceList;
    /**
     * Recomputed after each successful page by comparing the accumulated row count with total;
     * pull-up only asks for another page while this is true.
     */
    private boolean isMore = false;
    /**
     * This same list instance is handed to the adapter, then cleared and appended in place, so the
     * adapter shows the new rows once updateData is called.
     */
    private List<Company> dateServiceList;

    /**
     * Used three ways: as the flag loadData switches on, as the tag given to
     * MyHttpRequestCallBack, and as the message code the handler routes to serviceResultHandle.
     */
    private static final int REQUEST_COMPANY_SERVICE_LIST_RESULT_HANDLEA = 1;

    /**
     * The handler stores the response here before calling serviceResultHandle, which reads it from
     * this field rather than from a parameter.
     */
    private Map<String, Object> serviceResult;

    /**
     * One-based page sent with each request: reset to 1 on pull-down, incremented on pull-up, and
     * decremented again when a page above 1 fails, so the next pull-up retries the same page.
     */
    private int pageNo = 1; //默认当前页
    private int total;
    /**
     * Read from the launch bundle; in this class it is only logged.
     */
    private String identity; //身份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        // setData and addListeners use the injected view fields, so they run after the layout is
        // set and init has run.
        setContentView(R.layout.activity_club_company_service_list);
        init();
        setData();
        addListeners();
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
    }

    @Override
    protected void setData() {
        try{
        // The "initValues" bundle may be absent, in which case identity stays null.
        Bundle myBundle = getIntent().getBundleExtra("initValues");
        if (myBundle != null) {
            if (myBundle.containsKey("identity")) {
                identity = myBundle.getString("identity");
            }
            LogUtil.i(TAG, "identity----------------" + identity);
        }
        tv_title.setText(R.string.ClubCompanyServiceListActivityone);
        inflater = LayoutInflater.from(context);
        listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
        progressDialog = new DialogLoad(context);
        lvServiceList = pullToRefreshListView.getRefreshableView();
        dateServiceList = new ArrayList<Company>();
        serviceListAdapter = new cn.melnotec.app.traindd2.adapter.ClubCompanyServiceListAdapter(context, dateServiceList);
        lvServiceList.setAdapter(serviceListAdapter);
        // Puts the list into its refreshing state without scrolling; the indicator is cleared when
        // serviceResultHandle sends message 104.
        pullToRefreshListView.setRefreshing(false);
        pageNo = 1;
        loadData(REQUEST_COMPANY_SERVICE_LIST_RESULT_HANDLEA);
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
    }

    @Override
    protected void addListeners() {
        try{
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //询价
        tv_service_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openPopupWindow();
            }
        });

        //已解答
        tv_already_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openPopupWindow();
            }
        });

        // OnRefreshListener2 gives separate callbacks for pull-down and pull-up, so each can
        // adjust pageNo differently.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    // Restarting at page 1 makes serviceResultHandle clear the old rows before
                    // adding the new ones.
                    pageNo = 1;
                    loadData(REQUEST_COMPANY_SERVICE_LIST_RESULT_HANDLEA);
                }catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    // With no more pages no request is made, so message 104 is sent here to close
                    // the refresh indicator that a response would otherwise close.
                    if (isMore) {
                        pageNo++;
                        loadData(REQUEST_COMPANY_SERVICE_LIST_RESULT_HANDLEA);
                    } else {
                        Tools.showInfo(context, R.string.no_more);
                        handler.sendEmptyMessage(104);
                    }
                }catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }
        });
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
    }


    /**
     * Created as a field while the activity is constructed on the UI thread, so handleMessage runs
     * there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_COMPANY_SERVICE_LIST_RESULT_HANDLEA:  //企业服务结果回调数据
                        // Unchecked cast; a non-map object would throw ClassCastException, which
                        // the catch below hands to ExceptionUtil.
                        serviceResult = (Map<String, Object>) msg.obj;
                        if (null != serviceResult) {
                            LogUtil.i(TAG, "企业服务列表返回数据：" + serviceResult.toString());
                        }
                        serviceResultHandle();
                        break;
                    // Codes 101 and 102 show and hide the progress dialog; the isShowing checks
                    // make repeated messages harmless. Code 104 ends the pull-to-refresh
                    // animation.
                    case 101:
                        if (!progressDialog.isShowing())
                            progressDialog.show();
                        break;
                    case 102:
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        break;
                    case 104:
                        pullToRefreshListView.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    /**
     * Only one flag is handled; any other value sends nothing.
     */
    private void loadData(int flag) {
        switch (flag) {
            case REQUEST_COMPANY_SERVICE_LIST_RESULT_HANDLEA:
                HttpUtils http = new HttpUtils();
                http.configCurrentHttpCacheExpiry(1000);
                // Starts from the shared base parameters and adds paging: for example, the third
                // page sends pageNo=3 and pageRows=10.
                RequestParams params = RequestUtils.getRequestParams();
                params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                params.addQueryStringParameter("pageRows", String.valueOf(10));
                // The callback delivers the parsed result to handler with what set to
                // REQUEST_COMPANY_SERVICE_LIST_RESULT_HANDLEA.
                http.send(HttpRequest.HttpMethod.GET,
                        "",
                        params,
                        new MyHttpRequestCallBack(handler, REQUEST_COMPANY_SERVICE_LIST_RESULT_HANDLEA));
                break;
        }
    }

    /**
     * 企业服务
     */
    private void serviceResultHandle() {
        try {
            // The refresh indicator is closed first, whatever the outcome below.
            handler.sendEmptyMessage(104);
            if (serviceResult != null && !"".equals(serviceResult)) {
                // Success is the string "1" in the response's code field; a non-string value does
                // not match.
                if ("1".equals(serviceResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) serviceResult.get("data");
                    // On page 1 earlier rows are dropped before appending. Clearing serviceResult
                    // here does not affect data, which already holds the nested map.
                    if (pageNo == 1) {
                        if (dateServiceList != null && dateServiceList.size() > 0) {
                            dateServiceList.clear();
                            serviceResult.clear();
                        }
                    }
                    // A Total of 0 switches the list's empty view to the no-data text and image.
                    total = StringUtils.toInt(data.get("Total"));
                    LogUtil.i(TAG, total + "<--->Total");
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据！", R.drawable.no_data);
                    }

                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        Company product = new Company();

                        dateServiceList.add(product);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + dateServiceList.size());


                    // Example with total 25 and 10 rows per page: after page 1 the size is 10, so
                    // isMore is true; after page 3 the size is 25, so it becomes false.
                    isMore = ((dateServiceList.size() >= total) ? false : true);

                    serviceListAdapter.updateData(dateServiceList);

                } else {
                    // On a failed page the page counter steps back, so the following pull-up asks
                    // for the same page; page 1 stays at 1.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                // A null result leads here and shows the no-network image in the empty view.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * A new popup is inflated on every tap; it is full width, 70dp high, and drops down below
     * v_divider.
     */
    private void openPopupWindow() {
        View contentView = inflater.inflate(R.layout.pop_club_company_service, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 70));

        popupWindow.setFocusable(true);
        // 这行代码是为了弹出的View外部点击取消
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAsDropDown(v_divider, 0, 0);

    }
}
