/*
 * Shows a paged pull-to-refresh list of company reviews for one club, whose id comes from the
 * launching intent's bundle. setData builds the adapter over dateTalkingList and requests the
 * first page; pull-down restarts at page 1, and pull-up requests the next page while isMore is
 * true. Each response reaches the handler, which stores it in talkingResult and calls
 * talkingResultHandle to turn every entry in reviewList into a Company appended to the shared
 * list. onDestroy removes pending handler messages.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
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

//企业点评列表页面
public class ClubCompanyTalkingActivity extends BaseBackActivity {

    private static final String TAG = "ClubCompanyTalkingActivity";

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    @ViewInject(R.id.lv_talking_list)
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Constructed over dateTalkingList, and the same list is passed to it again through updateData
     * after every page.
     */
    private ClubCompanyTalkingAdapter talkingAdapter;
    private ListViewEmptyUtils listViewEmptyUtils;
    private ListView lvTalkingList;
    private boolean isMore = false;
    private List<Company> dateTalkingList;

    /**
     * Tag passed to MyHttpRequestCallBack and the message code the handler routes to
     * talkingResultHandle.
     */
    private static final int REAULT_COMPANY_TALKING_HANDLE = 0X01;

    private Map<String, Object> talkingResult;

    /**
     * Sent as currentPage; one-based, reset on pull-down, incremented on pull-up, and stepped back
     * when a page above 1 fails.
     */
    private int pageNo = 1; //默认当前页
    private int total;

    /**
     * Null when the bundle lacks "clubsid"; it is still added to every request.
     */
    private String clubsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_company_talking);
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
        tv_title.setText(R.string.ClubCompanyTalkingActivity);
        Bundle myBundle = getIntent().getBundleExtra("initValues");
        if (myBundle != null) {
            if (myBundle.containsKey("clubsid")) {
                clubsid = myBundle.getString("clubsid");
                LogUtil.i(TAG, "clubsid----------------------------" + clubsid);
            }
        }
        listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
        lvTalkingList = pullToRefreshListView.getRefreshableView();
        dateTalkingList = new ArrayList<Company>();
        talkingAdapter = new ClubCompanyTalkingAdapter(context, dateTalkingList);
        lvTalkingList.setAdapter(talkingAdapter);
        // The request is sent before pageNo is reset on the next lines; on a fresh activity pageNo
        // is already 1 from its initializer, so the first request asks for page 1.
        loadData();
        // Shows the refreshing state without scrolling; talkingResultHandle clears it through
        // message 104.
        pullToRefreshListView.setRefreshing(false);
        pageNo = 1;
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

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        pageNo = 1;
                        loadData();
                    }catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    // When no pages remain, nothing is requested and message 104 alone closes the
                    // refresh indicator.
                    if (isMore) {
                        pageNo++;
                        loadData();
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
     * Created with the activity on the UI thread, so its callbacks may update the list and empty
     * view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REAULT_COMPANY_TALKING_HANDLE://点评结果回调数据
                        // Unchecked cast of the parsed response; a wrong type throws and is passed
                        // to ExceptionUtil by the catch below.
                        talkingResult = (Map<String, Object>) msg.obj;
                        if (null != talkingResult) {
                            LogUtil.i(TAG, "企业服务列表返回数据：" + talkingResult.toString());
                        }
                        talkingResultHandle();
                        break;
                    // Ends the pull-to-refresh animation.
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
     * Pages hold 20 reviews: for example, pull-up from page 1 sends currentPage=2 and showCount=20
     * along with clubsid.
     */
    private void loadData() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("clubsid", clubsid);
        params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
        params.addQueryStringParameter("showCount", String.valueOf(20));
        http.send(HttpRequest.HttpMethod.GET,
                RequestConstant.RESULT_COMPANY_TALKING_LIST_URL,
                params,
                new MyHttpRequestCallBack(handler, REAULT_COMPANY_TALKING_HANDLE));


    }

    private void talkingResultHandle() {
        try {
            // The refresh indicator is closed before the result is examined, for success and
            // failure alike.
            handler.sendEmptyMessage(104);
            if (talkingResult != null && !"".equals(talkingResult)) {
                // Success here is the string "200" in the code field.
                if ("200".equals(talkingResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) talkingResult.get("data");
                    // Page 1 replaces the list; the data map was taken out before talkingResult is
                    // cleared, so it stays readable.
                    if (pageNo == 1) {
                        if (dateTalkingList != null && dateTalkingList.size() > 0) {
                            dateTalkingList.clear();
                            talkingResult.clear();
                        }
                    }
                    // A Total of 0 shows the "no reviews" text and image in the empty view.
                    total = StringUtils.toInt(data.get("Total"));
                    LogUtil.i(TAG, total + "<--->Total");
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("暂无点评！", R.drawable.no_data);
                    }
                    // Each review map becomes one Company with its fields copied as strings
                    // through StringUtils.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("reviewList");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        Company service = new Company();
                        service.setCreatetime(StringUtils.toString(map.get("createtime")));
                        service.setContent(StringUtils.toString(map.get("content")));
                        service.setAbility_value(StringUtils.toString(map.get("ability_value")));
                        service.setUser_icon(StringUtils.toString(map.get("user_icon")));
                        service.setClub_icon(StringUtils.toString(map.get("club_icon")));
                        service.setNickname(StringUtils.toString(map.get("nickname")));
                        service.setCompany_name(StringUtils.toString(map.get("company_name")));
                        service.setClub_name(StringUtils.toString(map.get("club_name")));
                        service.setUser_sicon(StringUtils.toString(map.get("user_sicon")));
                        // The id goes through StringUtils.toInt and is then concatenated with an
                        // empty string, so the stored value is the decimal text of that int.
                        service.setChalluserid(StringUtils.toInt(map.get("challuserid")) + "");
                        service.setAbility_label(StringUtils.toString(map.get("ability_label")));

                        dateTalkingList.add(service);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + dateTalkingList.size());

                    // Example with total 45 and 20 per page: after pages 1 and 2 the list holds 20
                    // and 40 rows, so isMore stays true; after page 3 it holds 45, so it turns
                    // false.
                    isMore = ((dateTalkingList.size() >= total) ? false : true);

                    talkingAdapter.updateData(dateTalkingList);

                } else {
                    // A failed page rolls the counter back so the next pull-up retries it.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null result shows the no-network image.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every queued message and callback, so none is handled after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
