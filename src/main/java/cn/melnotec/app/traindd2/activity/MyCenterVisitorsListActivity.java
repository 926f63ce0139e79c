/*
 * Loads the visitor list for the user code passed in the launching intent and shows it grouped by
 * visit day. setData builds empty lists and the adapter, then loadData sends a GET request whose
 * callback reports to the handler with FLAG_REQUEST_LIST_HANDLE. The handler stores the response
 * in listResult and calls listResultHandle, which fills the two visit counters, turns memberList
 * entries into User objects in dataList, and lets getListData regroup them into dataList2 for the
 * adapter. Message 104 ends the refreshing indicator, and onDestroy drops any messages still
 * queued.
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
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyCenterVisitorsListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @Title: MyCenterVisitorsListActivity
 * @Description: 访客列表
 */
public class MyCenterVisitorsListActivity extends BaseBackActivity {

    private static final String TAG = "MyCenterVisitorsListActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.tv_all_visite)
    private TextView tv_all_visite;
    @ViewInject(R.id.tv_today_visite)
    private TextView tv_today_visite;
    @ViewInject(R.id.lv_listview)
    private PullToRefreshListView pullList;


    private ListView lv_listview;

    /**
     * Flat list of visitors parsed from the last response; getListData removes entries from it
     * while grouping, so it is empty afterwards.
     */
    private List<User> dataList;
    /**
     * One User per visit day, each holding that day's visitors through setUserList; this is the
     * list bound to the adapter.
     */
    private List<User> dataList2;
    /**
     * Sent as the ucode query parameter; stays null if the intent bundle has no hisUcode key.
     */
    private String hisUcode;
    private MyCenterVisitorsListAdapter listAdapter;
    private ListViewEmptyUtils listViewEmptyUtils;
    private String allNum;
    private String todayNum;
    /**
     * Last response map, written by the handler and read by listResultHandle on the handler's
     * thread.
     */
    private Map<String, Object> listResult;

    //消息:
    private static final int FLAG_REQUEST_LIST_HANDLE = 1;

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_LIST_HANDLE:
                        // msg.obj may be null, which listResultHandle treats as a network failure
                        // and shows the no_network image.
                        listResult = (Map<String, Object>) msg.obj;
                        if (listResult != null) {
                            LogUtil.i(TAG, "listResult：" + listResult.toString());
                        }
                        listResultHandle();
                        break;
                    case 104://关闭刷新
                        pullList.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for this anonymous Handler.
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_my_center_visitors_list_layout);
            init();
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
            // Extras arrive in a nested bundle under initValues rather than directly on the
            // intent.
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("hisUcode")) {
                    hisUcode = bundle.getString("hisUcode");
                }
            }
            tv_title.setText("今日访客");
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            lv_listview = pullList.getRefreshableView();
            // Pull gestures are disabled, so the list is loaded only once, on entry.
            pullList.setMode(PullToRefreshBase.Mode.DISABLED);
            dataList = new ArrayList<User>();
            dataList2 = new ArrayList<User>();
            String today = StringUtils.getCurrentDate();
            String s = StringUtils.getLastDay(new Date()).toString();
            LogUtil.i(TAG,"----------------:"+s);
            // The adapter gets dataList2, which is still empty here, together with today's date
            // and the getLastDay string.
            listAdapter = new MyCenterVisitorsListAdapter(context,dataList2,today,s);
            lv_listview.setAdapter(listAdapter);
            loadData(FLAG_REQUEST_LIST_HANDLE);
            // Shows the refreshing indicator while the request runs, without scrolling; message
            // 104 from listResultHandle closes it.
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
                public void onClick(View view) {
                    MyCenterVisitorsListActivity.this.finish();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * @param identification 0:未定义，FLAG_REQUEST_LIST_HANDLE：获取列表
     * @Title: loadData
     */
    private void loadData(int identification) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();
        // Only FLAG_REQUEST_LIST_HANDLE sends a request; 0 and other values do nothing.
        switch (identification) {
            case 0:
                break;
            case FLAG_REQUEST_LIST_HANDLE:
                params.addQueryStringParameter("ucode", hisUcode);
                // handler and FLAG_REQUEST_LIST_HANDLE go to the callback, matching the case the
                // handler processes.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MY_CENTER_VISITORS_LIST_URL, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_LIST_HANDLE));
                break;
            default:
                break;
        }
    }


    /**
     * @Title: listResultHandle
     * @Description: 请求列表结果处理
     */

    private void listResultHandle() {
        // The indicator is closed first so it stops on every outcome, including the early return
        // for a null response.
        try {
            //关闭刷新：
            handler.sendEmptyMessage(104);
            if (listResult == null || "".equals(listResult)) {
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
                return;
            }
            // Success means a code equal to the string "200"; a numeric code value would not equal
            // it and falls to the failure branch.
            if ("200".equals(listResult.get("code"))) {
                //清空数据
                Map<String, Object> data = (Map<String, Object>) listResult.get("data");
                if (dataList != null && dataList.size() > 0) {
                    dataList.clear();
                    dataList2.clear();
                }
                //拿到数据
                allNum = StringUtils.toInt(data.get("AllNum")) + "";
                todayNum = StringUtils.toInt(data.get("TodayNum")) + "";
                //显示数据
                if (StringUtils.isNotEmpty(allNum)) {
                    tv_all_visite.setText("总访问量：" + allNum);
                } else {
                    tv_all_visite.setText("总访问量：0");
                }
                if (StringUtils.isNotEmpty(todayNum)) {
                    tv_today_visite.setText("今日浏览量：" + todayNum);
                } else {
                    tv_today_visite.setText("今日浏览量：0");
                }

                List<Map<String, Object>> memberList = (List<Map<String, Object>>) data.get("memberList");
                // Each entry becomes a User whose numeric fields pass through toInt before being
                // stored as strings.
                if (memberList != null && memberList.size() > 0) {
                    for (int i = 0; i < memberList.size(); i++) {
                        Map<String, Object> item = memberList.get(i);
                        User user = new User();
                        user.setCreatetime(StringUtils.toString(item.get("createtime")));
                        user.setUserIcon(StringUtils.toString(item.get("icon")));
                        user.setOBJID(StringUtils.toInt(item.get("objid")) + "");
                        user.setNickname((StringUtils.toString(item.get("nickname"))));
                        user.setUserid(StringUtils.toInt(item.get("userid")) + "");
                        user.setUsertype(StringUtils.toInt(item.get("usertype")) + "");
                        user.setSicon(StringUtils.toString(item.get("sicon")));
                        dataList.add(user);
                    }
                    //数据解析
                    getListData(dataList);
                    //显示列表
                    listAdapter.updateData(dataList2);
                } else {
                    // Reached when the request succeeded but memberList is missing or empty.
                    listViewEmptyUtils.setEmptyTextAndImage("没有访客哦！", R.drawable.no_data);
                }
            } else {
                listViewEmptyUtils.setEmptyTextAndImage("请求失败！", R.drawable.no_data);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * Groups list by visit day, recursively: it takes the day of the first entry, moves every
     * entry from that day into a new group User appended to dataList2, and repeats on what
     * remains. For createtimes on days A, A, B, the first call adds group A with two users and
     * leaves [B], and the second call adds group B and empties the list. Groups follow the order
     * of each day's first entry. The list must not be empty on entry, because list.get(0) is read
     * before any check.
     */
    public void getListData(List<User> list) {
        String date = StringUtils.serviceTimeToYearDay(list.get(0).getCreatetime());
        User user = new User();
        List<User> result = new ArrayList<User>();
        for (int i = 0; i < list.size(); i++) {
            if (date.equals(StringUtils.serviceTimeToYearDay(list.get(i).getCreatetime()))) {
                result.add(list.get(i));
            }
        }
        for (int j = 0; j < result.size(); j++) {
            // remove(Object) drops the first element equal to each grouped entry, shrinking the
            // list so the recursion ends.
            list.remove(result.get(j));
        }
        user.setDate(date);
        user.setUserList(result);
        dataList2.add(user);
        //递归出口
        if (list.size() > 0) {
            getListData(list);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued messages, including any pending 104, so the handler does not touch views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }


}
