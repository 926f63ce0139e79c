/*
 * Shows a paged, pull-to-refresh list of school activities fetched from the server, with two sort
 * tabs (publish time, start time) and an ability-label filter picked from a popup. setData reads
 * the fragment arguments, selects the publish-time tab, builds the adapter and makes the first
 * request. Every request goes through loadData. Its HTTP callback hands the response to the
 * handler, which stores it and calls activesResultHandle to parse it into Active rows.
 * currentPage, the three tab flags, lableItemPosition and dataActives are shared between the click
 * listeners, loadData and the result parser, and are always set before loadData is called.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionDetail3;
import cn.melnotec.app.traindd2.activity.PublishActionActivity;
import cn.melnotec.app.traindd2.adapter.ActivesListAdapter;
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
 * 用途：学校中心-学校活动
 */
public class MySchoolActivesFragment extends BaseFragment {
    private final static String TAG = "AcitivesFragment";//打印日志标签
    @ViewInject(R.id.lv_all_actives)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.rl_publish_active)
    private RelativeLayout rl_publish_active;
    @ViewInject(R.id.rl_publish_time)
    private RelativeLayout rl_publish_time;
    @ViewInject(R.id.rl_start_time)
    private RelativeLayout rl_start_time;
    @ViewInject(R.id.tv_publish_time)
    private TextView tv_publish_time;
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;
    @ViewInject(R.id.iv_up1)
    private ImageView iv_up1;
    @ViewInject(R.id.iv_up2)
    private ImageView iv_up2;
    @ViewInject(R.id.iv_down1)
    private ImageView iv_down1;
    @ViewInject(R.id.iv_down2)
    private ImageView iv_down2;
    /**
     * Business helper; setData uses it to read the full list of ability labels once into
     * allCanAble, which both the popup rows and the label request parameter index into.
     */
    private CommonBiz commonTools;
    private List<CanAble> allCanAble;
    private ListView lvActives;
    private ListViewEmptyUtils listViewEmptyUtils;
    private List<Active> dataActives;
    private ActivesListAdapter activesListAdapter;
    /**
     * 1-based page number; a refresh or tab change resets it to 1, a pull-up adds 1, and a failed
     * result rolls it back by 1.
     */
    private int currentPage;// 请求的是第几页数据
    /**
     * Starts false, so a pull-up before any successful result only ends the refresh animation;
     * activesResultHandle sets it by comparing loaded rows with total.
     */
    private boolean isMore = false;// 当前Listview是否已经全部加载完毕，是否可以刷新
    private DialogLoad progressDialog;
    /**
     * The what-code passed to each request callback; handleMessage treats a message with this code
     * as the server's response map.
     */
    private static final int REQUEST_ACTIVE_RESULT_HANDLEA = 0x1;
    private int total;// 活动总数
    /**
     * Last response map from the server; handleMessage replaces it on every result and
     * activesResultHandle reads code and data from it.
     */
    private Map<String, Object> activesResult;// 返回的活动的所有Map数据
    private String activeids;// 传递过来的活动的id
    private String frompage;//当前页面的跳转来源
    private String keyword;//搜索传递过来的关键词
    /**
     * Sent on every non-search request; it stays empty unless the arguments carry an "id" key.
     */
    private String school_id = "";
    @ViewInject(R.id.rl_ability_lable)
    private RelativeLayout rl_ability_lable;
    @ViewInject(R.id.tv_ability_lable)
    private TextView tv_ability_lable;
    @ViewInject(R.id.iv_up3)
    private ImageView iv_up3;

    /**
     * At most one of these three flags is true at a time; each tab listener sets them together,
     * and loadData turns them into a sort or filter parameter. After "全部" all three are false.
     */
    private boolean isPublishTime;
    private boolean isStartTime;
    private boolean isAbilityLable;
    /**
     * Index into allCanAble of the picked label; it is read only when isAbilityLable is true and
     * is set by the popup row before that flag is raised.
     */
    private int lableItemPosition;
    /**
     * Set in setData and used by openPopupWindow to inflate the popup, so the popup can only open
     * after setData has run.
     */
    LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_my_school_acitives, container, false);
            // The order matters: addListeners attaches a listener to the adapter that setData
            // creates, so running it first would throw and be caught by the handler below.
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * 加载数据相关方法
     */
    @Override
    protected void setData() {
        try {
            inflater = LayoutInflater.from(context);
            // Every argument key is optional; any missing one leaves its field at the previous
            // value (null, or "" for school_id).
            Bundle bundle = this.getArguments();
            if (bundle != null && bundle != null) {
                // 活动id
                if (bundle.containsKey("activeids")) {
                    activeids = bundle.getString("activeids");
                    LogUtil.i(TAG, "activeids-----------------:" + activeids);
                }
                // 跳转来源
                if (bundle.containsKey("frompage")) {
                    frompage = bundle.getString("frompage");
                    LogUtil.i(TAG, "frompage-----------------:" + frompage);
                }
                // 搜索字段
                if (bundle.containsKey("keyword")) {
                    keyword = bundle.getString("keyword");
                    LogUtil.i(TAG, "keyword-----------------:" + keyword);
                }
                if (bundle.containsKey("id")) {
                    school_id = bundle.getString("id");
                }
            }
            // Opened from sources "1" or "2", the list is scoped to given activities or a fixed
            // type, so the publish entry is hidden; any other source shows it.
            if ("1".equals(frompage) || "2".equals(frompage)) {
                rl_publish_active.setVisibility(View.GONE);
            } else {
                rl_publish_active.setVisibility(View.VISIBLE);
            }

            // Starts with the publish-time tab selected, so the first request sends sorttype 0 and
            // shows the progress dialog.
            isPublishTime = true;
            isStartTime = false;
            isAbilityLable = false;
            tv_publish_time.setTextColor(context.getResources().getColor(R.color.color_green_bg));
            iv_up1.setImageResource(R.drawable.icon_up_yes_active);
            iv_down1.setImageResource(R.drawable.icon_down_yes_active);

            progressDialog = new DialogLoad(context);
            commonTools = new CommonBiz(context);
            allCanAble = commonTools.getAllCanAble();
            // 通过PullToRefreshListView控件id拿到这个自定义控件，从而拿到里面的内容ListView
            lvActives = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context,
                    pullToRefreshListView);
            // 创建保存数据的集合对象
            dataActives = new ArrayList<Active>();
            // The adapter gets the same list instance that activesResultHandle later clears and
            // appends to.
            activesListAdapter = new ActivesListAdapter(dataActives, context);
            lvActives.setAdapter(activesListAdapter);
            // loadData reads currentPage, so it must be set first.
            currentPage = 1;
            loadData();
            // The refresh listener is attached only later in addListeners, so this call puts the
            // list into its refreshing state without starting a second load. Message 104 ends that
            // state when the first result arrives.
            pullToRefreshListView.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // 列表单条点击事件
            activesListAdapter
                    .setOnItemClickListener(new ActivesListAdapter
                            .OnItemClickListener() {
                        @Override
                        public void ItemClickListener(Active active, int position) {
                            // 4097 is the request code that onActivityResult checks, so coming
                            // back from the detail screen reloads page 1.
                            Bundle bundle = new Bundle();
                            bundle.putString("activitieid", active.getId());
                            LogUtil.i(TAG, "activitieid======" + active.getId());
                            enterPageForResult(ActionDetail3.class, bundle,
                                    4097);
                        }
                    });
            // 刷新事件
            pullToRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            try {
                                LogUtil.i(TAG, "-----------------向下拉");
                                // A pull-down always restarts at page 1, so activesResultHandle
                                // replaces the list instead of appending to it.
                                currentPage = 1;
                                loadData();
                            } catch (Exception e) {
                                ExceptionUtil.handle(e);
                            }
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            try {
                                LogUtil.i(TAG, "-----------------向上拉"
                                        + "+isMore:" + isMore);
                                // With isMore false no request is made, so message 104 is sent
                                // here directly to end the pull-up animation that would otherwise
                                // stay shown.
                                if (isMore) {
                                    currentPage++;
                                    loadData();
                                } else {
                                    Tools.showInfo(context, R.string.no_more);
                                    handler.sendEmptyMessage(104);
                                }
                            } catch (Exception e) {
                                ExceptionUtil.handle(e);
                            }
                        }
                    });
            //发起活动
            rl_publish_active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Publishing needs a logged-in user; an empty user code sends the user to
                    // login instead.
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        enterPage(PublishActionActivity.class);
                    }
                }
            });
            // Highlights this tab, greys the other two, and resets the label tab text to its
            // default. It then reloads from page 1 sorted by publish time.
            rl_publish_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_publish_time.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                    iv_up1.setImageResource(R.drawable.icon_up_yes_active);
                    iv_down1.setImageResource(R.drawable.icon_down_yes_active);
                    tv_start_time.setTextColor(context.getResources().getColor(R.color.color_333333));
                    iv_up2.setImageResource(R.drawable.icon_up_no_active);
                    iv_down2.setImageResource(R.drawable.icon_down_no_active);
                    tv_ability_lable.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_ability_lable.setText("能力标签");
                    iv_up3.setImageResource(R.drawable.icon_down_no_active);

                    isPublishTime = true;
                    isStartTime = false;
                    isAbilityLable = false;
                    currentPage = 1;
                    loadData();
                }
            });
            // Mirror of the publish-time tab: highlights start time, greys the others, and reloads
            // page 1 with sorttype 1.
            rl_start_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_start_time.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                    iv_up2.setImageResource(R.drawable.icon_up_yes_active);
                    iv_down2.setImageResource(R.drawable.icon_down_yes_active);
                    tv_publish_time.setTextColor(context.getResources().getColor(R.color.color_333333));
                    iv_up1.setImageResource(R.drawable.icon_up_no_active);
                    iv_down1.setImageResource(R.drawable.icon_down_no_active);
                    tv_ability_lable.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_ability_lable.setText("能力标签");
                    iv_up3.setImageResource(R.drawable.icon_down_no_active);

                    isPublishTime = false;
                    isStartTime = true;
                    isAbilityLable = false;
                    currentPage = 1;
                    loadData();
                }
            });
            // Only the highlight changes here; the label tab's text keeps the last picked label
            // until another tab resets it.
            rl_ability_lable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_ability_lable.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                    iv_up3.setImageResource(R.drawable.icon_up_yes_active);
                    tv_publish_time.setTextColor(context.getResources().getColor(R.color.color_333333));
                    iv_up1.setImageResource(R.drawable.icon_up_no_active);
                    iv_down1.setImageResource(R.drawable.icon_down_no_active);
                    tv_start_time.setTextColor(context.getResources().getColor(R.color.color_333333));
                    iv_up2.setImageResource(R.drawable.icon_up_no_active);
                    iv_down2.setImageResource(R.drawable.icon_down_no_active);

                    // The label tab does not load or filter by itself. A request goes out, and the
                    // filter changes, only when a row or "全部" is picked in the popup.
                    openPopupWindow(lableStringPosition);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 获取网络数据
     */
    private void loadData() {
        try {
            // A new HttpUtils is made per call, and no earlier request is cancelled. A result that
            // arrives late is handled against whatever currentPage is set when it lands.
            HttpUtils http = new HttpUtils();
            RequestParams params = RequestUtils.getRequestParams();
            // 搜索操作
            if (StringUtils.isNotEmpty(keyword)) {
                LogUtil.i(TAG, "走的是搜索页面");
                // 处理搜索逻辑
                params.addBodyParameter("keyword", keyword);
                params.addBodyParameter("currentPage", String.valueOf(currentPage));
                // Page size is 20 in both branches; for example, page 3 asks the server for rows
                // 41 to 60.
                params.addBodyParameter("showCount", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_ACTIVES_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ACTIVE_RESULT_HANDLEA));
                LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RESULT_ACTIVES_LIST_URL));
            } else {
                // Source "1" limits the list to the activity ids passed in; source "2" sends the
                // fixed opttype 3.
                if("1".equals(frompage)){
                    params.addQueryStringParameter("objid", activeids);
                }else if("2".equals(frompage)){
                    params.addQueryStringParameter("opttype", "3");
                }else{
                    if(!"\u5168\u56fd".equals(biz.getCityname())){
                    }
                }
                // Each active tab shows the progress dialog, and message 102 in
                // activesResultHandle hides it again. With all flags false (after "全部"), neither a
                // dialog nor a sort or label parameter is sent.
                if(isPublishTime){
                    handler.sendEmptyMessage(101);
                    params.addQueryStringParameter("sorttype", "0");
                }
                if(isStartTime){
                    handler.sendEmptyMessage(101);
                    params.addQueryStringParameter("sorttype", "1");
                }
                if(isAbilityLable){
                    handler.sendEmptyMessage(101);
                    // The label is sent by name, looked up through lableItemPosition; it throws if
                    // allCanAble has shrunk below that index, and the catch below swallows the
                    // error.
                    params.addQueryStringParameter("ability_label", allCanAble.get(lableItemPosition).getLabel_name());
                }
                params.addQueryStringParameter("currentPage",String.valueOf(currentPage));
                params.addQueryStringParameter("school_id",school_id);
                params.addQueryStringParameter("showCount", String.valueOf(20));
                LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.RESULT_ACTIVES_LIST_URL));
                // The callback is built with this fragment's handler and the result code, and the
                // handler's first case treats the message carrying that code as the response map.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ACTIVES_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ACTIVE_RESULT_HANDLEA));
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 活动列表网络回调处理
     */
    private void activesResultHandle() {
        // Runs on the handler's thread for each response, including a null one, which still hides
        // the dialog and ends the refresh.
        try {
            handler.sendEmptyMessage(102);
            // 关闭下拉刷新
            handler.sendEmptyMessage(104);
            // A failed page greater than 1 is undone so the next pull-up asks for the same page
            // again; for example, a failed page 3 leaves currentPage at 2.
            if ((activesResult == null || !"200".equals(activesResult.get("code"))) && currentPage > 1) {
                currentPage--;
            }
            if (activesResult != null && !"".equals(activesResult)) {
                if ("200".equals(activesResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) activesResult
                            .get("data");
                    // Page 1 replaces the list while later pages append. Clearing the outer map is
                    // harmless here because data already holds its own reference to the inner map.
                    if (currentPage == 1) {
                        if (dataActives != null && dataActives.size() > 0) {
                            // 清空Map数据源
                            activesResult.clear();
                            // 清空活动数据源
                            dataActives.clear();
                        }
                    }
                    // total is the server's count across all pages; 0 switches the empty view to
                    // its no-data text and image.
                    total = StringUtils.toInt(data.get("Total"));
                    LogUtil.i(TAG, total + "<--->Total");
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("还没参与过活动哦！快去参与吧！", R.drawable.no_data);
                    }
                    // Each item map is copied into an Active. Missing numeric fields go through
                    // StringUtils.toInt, and the id is stored back as a string.
                    List list = (List) data.get("alist");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> item = (Map<String, Object>) list
                                .get(i);
                        Active active = new Active();
                        active.setId(StringUtils.toInt(item.get("id")) + "");
                        active.setName(StringUtils.toString(item.get("title")));
                        active.setIcon(StringUtils.toString(item.get("icon")));
                        active.setSicon(StringUtils.toString(item.get("sicon")));
                        active.setStart_time(StringUtils.toString(item.get("starttime")));
                        active.setEnd_time(StringUtils.toString(item.get("endtime")));
                        active.setStatus(StringUtils.toInt(item.get("activty_status")));
                        active.setUpdatetime(StringUtils.toString(item.get("updatetime")));
                        active.setApplynum(StringUtils.toInt(item.get("applynum")));
                        active.setIs_excellent(StringUtils.toInt(item.get("is_excellent")));
                        dataActives.add(active);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + dataActives.size());
                    // More pages exist while fewer rows are held than total; for example, total 45
                    // gives true after 20 and 40 rows and false after 45.
                    isMore = dataActives.size() >= total ? false : true;
                    // 刷新列表数据
                    activesListAdapter.updateData(dataActives);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 中控
     */
    private Handler handler = new Handler() {
        // The handler is created when the fragment is, so it runs on that thread's looper, and
        // every view change from a network result happens in these cases. 101 shows the loading
        // dialog, 102 hides it, and 104 ends the pull-to-refresh animation.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // The stored map is replaced even when it is null, so activesResultHandle
                    // treats a missing response as a failure.
                    case REQUEST_ACTIVE_RESULT_HANDLEA:
                        // 活动请求结果
                        activesResult = (Map<String, Object>) msg.obj;
                        if (activesResult != null) {
                            LogUtil.i(TAG, activesResult.toString());
                        }
                        activesResultHandle();
                        break;
                    // The dialog is shown only if it is not already up, so back-to-back requests
                    // do not stack dialogs.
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
                        pullToRefreshListView.onRefreshComplete();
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the detail screen opened with 4097 reloads page 1, whatever resultCode
        // it carries.
        if (requestCode == 4097) {
            currentPage = 1;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued show, hide or result messages so none are handled after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Name of the last label picked in the popup, or "全部" after the all option; it starts empty,
     * so nothing is highlighted the first time the popup opens.
     */
    private String lableStringPosition = "";
    /**
     * Builds the popup fresh on every open. One row is made per label in allCanAble, and the row
     * whose name equals lable is highlighted. Choosing a row or "全部" sets the tab flags, resets
     * the page and reloads.
     */
    private void openPopupWindow(final String lable) {
        final View contentView = inflater.inflate(R.layout.pop_select_ability_lable_active, null);
        LinearLayout ll_lable_list = (LinearLayout) contentView.findViewById(R.id.ll_lable_list);
        LinearLayout ll_all_lable = (LinearLayout) contentView.findViewById(R.id.ll_all_lable);
        TextView tv_all_lable = (TextView) contentView.findViewById(R.id.tv_all_lable);
        ImageView iv_selected_all = (ImageView) contentView.findViewById(R.id.iv_selected_all);
        // "全部" is highlighted only when it was the last choice; the label rows below are matched
        // by name in the same way.
        if("全部".equals(lableStringPosition)){
            tv_all_lable.setTextColor(getResources().getColor(R.color.color_green_bg));
            iv_selected_all.setVisibility(View.VISIBLE);
        }else{
            tv_all_lable.setTextColor(getResources().getColor(R.color.color_333333));
            iv_selected_all.setVisibility(View.INVISIBLE);
        }
        ll_lable_list.removeAllViews();

        // 得到PopupWindow
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable along with focusable lets a touch outside the popup, or
        // the Back key, dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 解决弹出键盘与PopupWindow的冲突
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // With an empty label list the popup still opens, offering only the "全部" option.
        LogUtil.i(TAG,"能力标签个数："+allCanAble.size());
        for (int i=0; i<allCanAble.size();i++){
            View view = View.inflate(context, R.layout.active_slect_lable_pop_list_item, null);
            LinearLayout ll_select_lable_item = (LinearLayout) view.findViewById(R.id.ll_select_lable_item);
            TextView tv_select_lable_item = (TextView) view.findViewById(R.id.tv_select_lable_item);
            ImageView iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
            String lableName = allCanAble.get(i).getLabel_name();
            tv_select_lable_item.setText(lableName);
            if(lableName.equals(lable)){
                tv_select_lable_item.setTextColor(getResources().getColor(R.color.color_green_bg));
                iv_selected.setVisibility(View.VISIBLE);
            }else{
                tv_select_lable_item.setTextColor(getResources().getColor(R.color.color_333333));
                iv_selected.setVisibility(View.INVISIBLE);
            }

            // The loop index is copied into a final local so each row's listener keeps its own
            // position.
            final int finalI = i;
            ll_select_lable_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    lableStringPosition = allCanAble.get(finalI).getLabel_name();
                    tv_ability_lable.setText(lableStringPosition);
                    // The index is stored before isAbilityLable is raised, because loadData reads
                    // allCanAble at this index as soon as that flag is true.
                    lableItemPosition = finalI;
                    isPublishTime = false;
                    isStartTime = false;
                    isAbilityLable = true;
                    currentPage = 1;
                    loadData();
                }
            });
            ll_lable_list.addView(view);
        }
        ll_all_lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                isPublishTime = false;
                isStartTime = false;
                isAbilityLable = false;
                // Picking all clears every tab flag, so the next request carries neither a sort
                // nor a label parameter.
                lableStringPosition = "全部";
                currentPage = 1;
                loadData();
            }
        });
        popupWindow.showAsDropDown(rl_ability_lable, 0, 0);
        // The listener runs whether the popup closes by a pick, an outside touch or Back, and it
        // always leaves the label tab's arrow in its highlighted downward state.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_up3.setImageResource(R.drawable.icon_down_yes_active);
            }
        });
    }
}
