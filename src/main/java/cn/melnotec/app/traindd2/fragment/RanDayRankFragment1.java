/*
 * Shows a ranking of users for one club, fetched with a single GET and displayed in a list, with a
 * separate panel for the signed-in user's own place. onCreateView inflates the layout and then
 * runs init, setData and addListeners in that order. setData reads the arguments, builds the
 * adapter over a shared list and starts the request. The HTTP callback posts the response to the
 * handler under FLAG_REQUEST_RANK_LIST_HANDLE, and the handler stores it in rankResult and calls
 * rankResultHandle. rankResultHandle refills the list and, when a user code is present, calls
 * showThisUser to fill the panel.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.traindd2.adapter.RanRankFragmentAdapter1;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RanDayRankFragment1 extends BaseFragment {
    private static final String TAG = "RanDayRankFragment1";
    @ViewInject(R.id.lv_rank_list)
    private PullToRefreshListView pullList;
    private ListView lvRankList;
    private ListViewEmptyUtils listViewEmptyUtils; // 列表为空加载提示
    private List<MenberInfo> menberInfoList;
    private RanRankFragmentAdapter1 rankFragmentAdapter;
    private int pageNo = 1;
    /**
     * Latest response map, written by the handler just before rankResultHandle reads it;
     * rankResultHandle clears it when it replaces an already filled list.
     */
    private Map<String, Object> rankResult;
    /**
     * Serves both as the loadData selector and as the message "what" given to
     * MyHttpRequestCallBack, so the handler's case for it receives the response; it must stay
     * distinct from the UI messages 101, 102 and 104.
     */
    private static final int FLAG_REQUEST_RANK_LIST_HANDLE = 1;
    private DialogLoad progressDialog = null;
    /**
     * Club id from the fragment arguments, sent as the "clubsid" query parameter; it stays null
     * when the argument is absent.
     */
    private String clubsid;
    /**
     * When this equals "2", item clicks do nothing; any other value, null included, lets a click
     * open the user's page.
     */
    private String runtype;
    private int total;
    private boolean isMore = false;
    /**
     * Panel for the signed-in user's own row, filled by showThisUser and hidden when there is no
     * user code or the list is empty.
     */
    @ViewInject(R.id.ll_my_rank)
    private  LinearLayout ll_my_rank;
    @ViewInject(R.id.iv_icon)
    private  ImageView iv_icon;
    @ViewInject(R.id.tv_name)
    private  TextView tv_name;
    @ViewInject(R.id.tv_number)
    private  TextView tv_number;
    @ViewInject(R.id.tv_s)
    private  TextView tv_s;
    private ImageLoader imageLoader;
    /**
     * Image options for the own-rank avatar, built in setData before the first load so that
     * showThisUser can use them.
     */
    DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setData must run before addListeners, because addListeners registers on the adapter that
        // setData creates; a failure anywhere here is passed to ExceptionUtil and the possibly
        // partial view is still returned.
        try {
            // 初始化Fragment界面
            thisView = inflater.inflate(R.layout.fragment_ran_day_rank1, container, false);
            // 初始化
            init();
            // 设置数据
            setData();
            // 添加监听
            addListeners();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * 设置数据
     */
    @Override
    protected void setData() {
        try {
            // Both arguments are optional; a missing bundle or key leaves the field null.
            Bundle bundle=getArguments();
            if (bundle != null && bundle.containsKey("clubsid")) {
                clubsid=bundle.getString("clubsid");
            }

            if (bundle != null && bundle.containsKey("runtype")) {
                runtype=bundle.getString("runtype");
            }

            // Loading dialog that the handler shows on message 101 and dismisses on message 102.
            progressDialog = new DialogLoad(context);

            imageLoader = ImageLoader.getInstance();
            // 显示图片的配置
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.usericon_default) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.usericon_default) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.usericon_default) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(
                            context, 30))) // 圆角显示图片
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//图像将被缩放到目标大小。
                    .build(); // 构建完成

            // Shows an empty-list or no-network hint on the pull list when rankResultHandle finds
            // nothing to display.
            this.listViewEmptyUtils = new ListViewEmptyUtils(context, this.pullList);

            // 初始化View
            pullList.setMode(PullToRefreshBase.Mode.DISABLED); // 禁用下拉刷新和上拉加载
            lvRankList = pullList.getRefreshableView();
            menberInfoList = new ArrayList<MenberInfo>();
            // The adapter is built over the same list instance that rankResultHandle later clears
            // and refills.
            rankFragmentAdapter = new RanRankFragmentAdapter1(context, menberInfoList);
            lvRankList.setAdapter(rankFragmentAdapter);

            // 加载用户跑步排名列表
            this.pageNo = 1;
            // The request is asynchronous, so the list stays empty until the handler receives the
            // response.
            loadData(FLAG_REQUEST_RANK_LIST_HANDLE);
            // Puts the list into its refreshing state; message 104, sent from rankResultHandle,
            // ends it with onRefreshComplete.
            pullList.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 添加监听
     */
    @Override
    protected void addListeners() {
        try {
            rankFragmentAdapter.setOnItemClickListener(new RanRankFragmentAdapter1.OnItemClickListener() {
                @Override
                public void ItemClickListener(MenberInfo menberInfo, int position) {
                    // Navigation is blocked only for runtype "2"; the clicked member's ucode is
                    // passed on to HisCenterActivity.
                    if (!(StringUtils.isNotEmpty(runtype) && "2".equals(runtype))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ucode", menberInfo.getUcode());
                        enterPage(HisCenterActivity.class, bundle);
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载数据
     * @param hanle 句柄
     */
    private void loadData(int hanle) {
        HttpUtils http = new HttpUtils();
        // xUtils measures cache expiry in milliseconds, so an identical GET repeated within 500 ms
        // may be answered from its cache.
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();
        switch (hanle) {
            case FLAG_REQUEST_RANK_LIST_HANDLE:
                // Posted, not run inline: the dialog appears when the main-thread queue reaches
                // the message.
                handler.sendEmptyMessage(101); // 显示加载框
                params.addQueryStringParameter("mytype", "1");
                params.addQueryStringParameter("clubsid", clubsid);
                // The callback receives the handler and the flag, and the response reaches the
                // handler under that flag.
                http.send(HttpRequest.HttpMethod.GET,RequestConstant.RESULT_USER_RAN_RANK_LIST_URL, params, new MyHttpRequestCallBack(handler,FLAG_REQUEST_RANK_LIST_HANDLE));
                break;

            default:
                break;
        }
    }

    /**
     * 跑步排名列表
     */
    private void rankResultHandle() {
        try {
            // Both messages are queued, so the refresh ends and the dialog closes only after this
            // method returns and the list has been updated.
            handler.sendEmptyMessage(104); // 结束刷新
            handler.sendEmptyMessage(102); // 关闭加载框
            if (rankResult != null && !"".equals(rankResult)) {
                if ("200".equals(rankResult.get("code"))) {
                    // The nested data map is taken out before rankResult.clear() below, so
                    // clearing the outer map does not lose it.
                    Map<String, Object> data = (Map<String, Object>) rankResult.get("data");
                    // 当前页数据
                    if (menberInfoList != null && menberInfoList.size() > 0) {
                        // The list is replaced, not appended to, so each response shows exactly
                        // one page of ranks.
                        menberInfoList.clear();
                        rankResult.clear();
                    }
                    // If the key is missing, the null list throws inside the loop and the catch
                    // block handles it, leaving the list empty.
                    List<Map<String, Object>> listUserTotalMileage = (List<Map<String, Object>>) data.get("listClubsUserTotalMileage");
                    for (int i = 0; i < listUserTotalMileage.size(); i++) {
                        Map<String, Object> result = listUserTotalMileage.get(i);
                        MenberInfo menberInfo = new MenberInfo();
                        menberInfo.setNickname(StringUtils.toString(result.get("nickname")));
                        // The mileage is stored as the text form of a double, for example 12.5
                        // becomes "12.5", and an integral 10 becomes "10.0".
                        menberInfo.setTotalmileage(""+StringUtils.toDouble(result.get("totalmileage")));
                        menberInfo.setIcon(StringUtils.toString(result.get("icon")));
                        menberInfo.setUserid(""+StringUtils.toInt(result.get("userid")));
                        menberInfo.setUcode(StringUtils.toString(result.get("ucode")));
                        menberInfoList.add(menberInfo);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + menberInfoList.size());
                    // An empty result shows the no-data hint, but the adapter is still updated
                    // below.
                    if (menberInfoList.size() == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("您还没有跑步记录，快去开始跑步吧！！",R.drawable.no_data);
                    }
                    this.isMore = menberInfoList.size() < this.total ? true : false;
                    rankFragmentAdapter.updateData(menberInfoList);
                    // The own-rank panel is looked up only when the signed-in user code is
                    // non-empty; otherwise it is hidden.
                    if (StringUtils.isNotEmpty(biz.getUcode())){
                        showThisUser(menberInfoList);
                    }else {
                        ll_my_rank.setVisibility(View.GONE);
                    }
                } else {
                    Tools.showInfo(context, "加载列表失败");
                }

            } else {
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Finds the signed-in user by ucode. The position in the list gives the rank: indexes 0 to 2
     * get medal backgrounds with no text, and later indexes show their number as text. If the user
     * is absent from a non-empty list, the panel keeps its previous visibility.
     */
    private void showThisUser(List<MenberInfo> menberInfoList) {
        if (menberInfoList != null && menberInfoList.size() > 0) {
            for (int j = 0; j < menberInfoList.size(); j++) {
                if (biz.getUcode().equals(menberInfoList.get(j).getUcode())) {
                    ll_my_rank.setVisibility(View.VISIBLE);
                    if (j == 0) {
                        tv_number.setText(null);
                        tv_number.setBackgroundResource(R.drawable.no1);
                    } else if (j == 1) {
                        tv_number.setText(null);
                        tv_number.setBackgroundResource(R.drawable.no2);
                    } else if (j == 2) {
                        tv_number.setText(null);
                        tv_number.setBackgroundResource(R.drawable.no3);
                    } else {
                        tv_number.setBackgroundResource(R.color.color_white);
                        // The index is zero-based, so j = 4 shows "5" on a white background.
                        tv_number.setText((j + 1) + "");
                    }
                    imageLoader.displayImage(StringUtils.getImgUrl(menberInfoList.get(j).getIcon()), iv_icon,options);// 显示图片

                    tv_name.setText(menberInfoList.get(j).getNickname());
                    // The stored mileage string gets a "km" suffix, for example "12.5km".
                    tv_s.setText(menberInfoList.get(j).getTotalmileage()+"km");
                }
            }
        }else {
            ll_my_rank.setVisibility(View.GONE);
        }
    }

    /**
     * Created on the thread that builds the fragment, so every message, including the HTTP result,
     * is handled on that thread's looper. Any exception is passed to ExceptionUtil so that a bad
     * message does not crash the app.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101: // 显示加载框
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;

                    case 102: // 关闭加载框
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;

                    case 104: // 结束刷新
                        pullList.onRefreshComplete();
                        break;

                    case FLAG_REQUEST_RANK_LIST_HANDLE:
                        // The callback puts the parsed response map in msg.obj; it may be null,
                        // and rankResultHandle then shows the no-network image.
                        rankResult = (Map<String, Object>) msg.obj;
                        if (rankResult != null)
                            LogUtil.i(TAG, "rankResult" + rankResult.toString());
                        rankResultHandle();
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
    public void onDestroy() {
        // Drops any queued 101, 102, 104 or result messages so that none reach the views of a
        // destroyed fragment.
        super.onDestroy();
        // 清空handler发送的所有消息
        handler.removeCallbacksAndMessages(null);
    }
}
