/*
 * Shows a club's activity feed as a paged pull-to-refresh list. setData takes the Club from the
 * starting intent and calls loadData, which requests page pageNo with 20 rows. The reply comes
 * back to handler as REQUEST_DYNAMIC_RESULT_HANDLE, and DynamicResultHandle turns its rows into
 * Dynamic objects for the adapter. Pulling down resets pageNo to 1 so the list is replaced;
 * pulling up asks for the next page only while isMore says rows remain. Message 104 ends the
 * refresh animation, and tapping a row opens either the club's picture list or a PK page depending
 * on the row's objtype.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Dynamic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.DynamicListAdapter;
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

/**
 * 动态列表动态
 *
 */
public class DynamicListActivity extends BaseBackActivity {

    private static final String TAG = "DynamicListActivity";
    @ViewInject(R.id.btn_left)
    private Button btnLeft;// 返回按钮
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;// 标题
    @ViewInject(R.id.btn_right)
    private Button btnRight;// 右侧按钮
    /**
     * Set from the clubInfo extra; loadData and both click handlers read it, so the starting
     * intent must carry it.
     */
    private Club info;
    // 下拉列表
    @ViewInject(R.id.lv_dynamic_list)
    private PullToRefreshListView pullList;
    // 列表
    private ListView lvDynamic;
    //动态数据
    private List<Dynamic> dynamicList;
    //动态适配器
    private DynamicListAdapter dynamicAdapter;

    //动态数据
    private Map<String, Object> dynamicResult;

    /**
     * 请求动态列表
     */
    public static final int REQUEST_DYNAMIC_RESULT_HANDLE = 0x0b;

    /**
     * The row count the server reports for the whole feed, compared with the loaded list size to
     * decide isMore.
     */
    private int total;

    //请求第几页
    private int pageNo = 1;
    /**
     * Starts false, so a pull-up before the first reply shows the no-more message instead of
     * requesting page 2.
     */
    private boolean isMore = false;// 是否更多

    private ListViewEmptyUtils listViewEmptyUtils;// 控制列表显示工具类

    /**
     * Created on the main thread, so replies are parsed there; exceptions thrown while handling a
     * message go to ExceptionUtil instead of escaping handleMessage.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_DYNAMIC_RESULT_HANDLE:
                        dynamicResult = (Map<String, Object>) msg.obj;
                        if (null != dynamicResult) {
                            LogUtil.i(TAG, dynamicResult.toString());
                        }
                        DynamicResultHandle();
                        break;
                    case 104:
                        // 104 only stops the pull-to-refresh indicator; it is sent when a reply
                        // arrives and when a pull-up has nothing more to load.
                        pullList.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dynamic_list);
            this.init();
            this.setData();
            this.addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***
     * 初始化变量
     */
    protected void setData() {
        try {
            // The inner ListView takes the adapter and item clicks, while pullList handles only
            // the refresh gestures.
            lvDynamic = pullList.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            tvTitle.setText("动态");
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (null != bundle) {
                if (bundle.containsKey("clubInfo")) {
                    info = (Club) bundle.getSerializable("clubInfo");
                }
            }
            // 加载网络数据
            loadData();
            // loadData has already been called, but its reply is handled later as a handler
            // message, after setData returns, so the list and adapter exist by then.
            dynamicList = new ArrayList<Dynamic>();
            dynamicAdapter = new DynamicListAdapter(context, dynamicList);
            lvDynamic.setAdapter(dynamicAdapter);
            // Shows the refreshing state while the first page loads; the 104 message sent when the
            // reply arrives ends it.
            pullList.setRefreshing(false);
            pageNo = 1;


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***
     * 添加监听器
     */
    protected void addListeners() {
        try {

            // 返回按钮
            btnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            lvDynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int i, long l) {
                    // objtype 2 opens the picture list with the whole Club; any other value opens
                    // the PK page with the row's PK id and end date plus the club's id and
                    // identitys.
                    int type = StringUtils.toInt(dynamicAdapter.getItem(i).getObjtype());
                    if (2 == type) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("club", info);
                        enterPage(ClubPictureListActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("identitys", info.getIdentitys());
                        bundle.putString("pkId", dynamicAdapter.getItem(i).getPkId());// pkId
                        bundle.putString("clubId", info.getClubId());// 俱乐部id
                        bundle.putString("endtime", dynamicAdapter.getItem(i).getPkEnddate());// pk结束时间
                        enterPage(PKActivity.class, bundle);
                    }

                }
            });

            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("page", 2);
                    bundle.putSerializable("clubInfo", info);
                    enterPage(ClubDetailActivity.class, bundle);
                }
            });

            // 刷新监听
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @SuppressWarnings("deprecation")
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Reset to 1 so DynamicResultHandle clears the old rows when the first
                        // page returns.
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @SuppressWarnings("deprecation")
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        // pageNo advances only when the last reply left rows unloaded;
                        // DynamicResultHandle rolls it back if that page fails.
                        if (isMore) {
                            pageNo++;
                            loadData();
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // The pull-up gesture has already started a refresh, so 104 is sent to
                            // end it.
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 请求动态列表
     */
    private void loadData() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("clubsid", info.getClubId());
        params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        // 20 rows per page; isMore is decided from the server's Total, not from this page size.
        params.addQueryStringParameter("pageRows",
                String.valueOf(20));
        http.send(HttpRequest.HttpMethod.GET,
                RequestConstant.REQUEST_DYNAMIC_LIST_URL, params,
                new MyHttpRequestCallBack(handler,
                        REQUEST_DYNAMIC_RESULT_HANDLE));
    }

    /**
     * 动态列表
     */
    @SuppressWarnings("unchecked")
    private void DynamicResultHandle() {
        try {
            // Sent first so the refresh indicator stops whether the reply succeeds, reports
            // failure or throws during parsing below.
            handler.sendEmptyMessage(104);
            if (null != dynamicResult && !"".equals(dynamicResult)) {
                if ("1".equals(dynamicResult.get("code"))) {// 判断是否成功
                    // 获取data值
                    Map<String, Object> data = (Map<String, Object>) dynamicResult
                            .get("data");

                    // A first-page reply replaces the list, and later pages append to it.
                    if (pageNo == 1) {
                        if (dynamicList != null && dynamicList.size() > 0) {
                            dynamicList.clear();
                        }
                    }
                    total = StringUtils.toInt(data.get("Total"));
                    LogUtil.i(TAG, total + "<--->");

                    // A Total of 0 switches the list's empty view to the no-trends text and image.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.club_menu_trends_nodata, R.drawable.no_data);
                    }

                    // 获取数据内容
                    List<Object> rows = (List<Object>) data.get("Rows");
                    // data.Rows is read without a null check, so a success reply must contain it;
                    // each row's fields are copied into a new Dynamic as strings.
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> datas = (Map<String, Object>) rows.get(i);
                        Dynamic da = new Dynamic();
                        da.setIcon(StringUtils.toString(datas.get("usicon")));
                        da.setObjename(StringUtils.toString(datas.get("objename")));
                        da.setObjtype(StringUtils.toString(datas.get("objtype")));
                        da.setObjid(StringUtils.toString(datas.get("objid")));
                        da.setNickName(StringUtils.toString(datas.get("nickname")));
                        da.setContent(StringUtils.toString(datas.get("content")));
                        da.setDate(StringUtils.toString(datas.get("createtime")));
                        da.setCoursetype(StringUtils.toString(datas.get("coursetype")));
                        da.setPkId(StringUtils.toString(datas.get("pkid")));
                        da.setPkName(StringUtils.toString(datas.get("pkname")));
                        da.setPkEnddate(StringUtils.toString(datas.get("enddate")));
                        da.setClubIcon(StringUtils.toString(datas.get("clubsicon")));
                        da.setClubSicon(StringUtils.toString(datas.get("clubssicon")));
                        dynamicList.add(da);
                    }

                    LogUtil.i(TAG, "当前页数据条数：" + dynamicList.size());
                    // 判断数据是否已经到底
                    if (dynamicList.size() >= this.total) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    dynamicAdapter.updateData(dynamicList);
                } else {
                    // A failed page is undone: if page 3 fails, pageNo returns to 2 and the next
                    // pull-up asks for page 3 again. Page 1 is never decremented.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载动态列表失败");
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null reply is treated as a network failure and shows the no-network image in
                // the empty view.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
