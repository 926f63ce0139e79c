/*
 * Shows a paged, searchable and sortable two-column grid of works for one activity. setData reads
 * the fragment arguments, builds the adapter and starts loading page 1. loadData then POSTs the
 * query, passing the handler and request code 3 to the callback. Code 3 in the handler hands the
 * reply map to topicResultHandle, which fills or extends topicList. The listeners set keyword,
 * order and pageNo before each reload, and pull-to-refresh, load-more, the sort tabs and the
 * search box all go through the same loadData path.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionWorksDetailActivity;
import cn.melnotec.app.traindd2.adapter.YouXiuZuoPinAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活动作品
 */
public class ActionDetailWorksFragment extends BaseFragment {
    /**
     * Tag used for every log line written by this fragment.
     */
    public static final String TAG = "ActionDetailWorksFragment";
    /** 列表 */
    @ViewInject(R.id.recycleView)
    private SuperRecyclerView recyclerView;
    /** 搜索输入框 */
    @ViewInject(R.id.et_zuopin_search)
    private EditText et_zuopin_search;
    /**
     * Clickable containers for the three sort tabs; the matching text views below are recoloured
     * so the chosen tab is green and the other two are grey.
     */
    @ViewInject(R.id.rl_kind)
    private RelativeLayout rl_kind;
    @ViewInject(R.id.rl_time)
    private RelativeLayout rl_time;
    @ViewInject(R.id.rl_browser)
    private RelativeLayout rl_browser;
    @ViewInject(R.id.tv_kind)
    private TextView tv_kind;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_browser)
    private TextView tv_browser;
    /** 加载中视图 */
    @ViewInject(R.id.fl_loading)
    private RelativeLayout fl_loading;
    /** 分页信息 */
    protected int pageNo;
    /** 页面加载视图 */
    LayoutInflater inflater;
    /** 作品数据集合 */
    private List<Topic> topicList;
    /** 作品适配器 */
    private YouXiuZuoPinAdapter adapter;
    /**
     * True while the server reports more rows than topicList holds; topicResultHandle sets it and
     * the load-more listener reads it to decide whether to request pageNo + 1.
     */
    private boolean isMore = false;
    /**
     * Set only through updateData(); the next load-more request then reloads page 1 instead of the
     * next page and clears the flag.
     */
    private boolean isUpdate = false;
    /** 搜索关键字 */
    private String keyword = "";
    /**
     * Sent as sortOrder; stays empty until a sort tab is tapped, so the first loads send an empty
     * sort value.
     */
    private String order = "";// 排序规则0发表时间序1浏览次数排序 2种类排序
    /**
     * Sent in place of activity_id only when frompage is "10".
     */
    private String actdescript_ids = "";
    /**
     * Read from the arguments; only the value "10" changes the request, switching it from
     * activity_id to actdescript_ids.
     */
    private String frompage = "";
    /** 网络请求类型 */
    private static final int REQUEST_ACTION_ZUO_PIN_HANDLE = 3;
    /** 作品当前点击的位置 */
    private int zuopinCurrentPosition;
    /** 数据集合 */
    private Map<String, Object> topicResult;

    /**
     * Loading dialog created in setData; shown by message 101 and dismissed by message 102, each
     * guarded by isShowing so repeated messages do not stack.
     */
    private DialogLoad progressDialog;


    /**
     * Runs on the thread that creates the fragment, so replies from the HTTP callback reach
     * topicResultHandle there; any exception in a case is passed to ExceptionUtil instead of being
     * thrown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                
                case REQUEST_ACTION_ZUO_PIN_HANDLE:// 活动作品
                    // The reply for request code 3 arrives as a map in msg.obj; it is kept in a
                    // field because topicResultHandle reads it from there rather than taking a
                    // parameter.
                    topicResult = (Map<String, Object>) msg.obj;
                    if (topicResult != null)
                        LogUtil.i(TAG, "活动作品：" + topicResult.toString());
                    topicResultHandle();
                    break;
                // 101 is sent before user-triggered reloads (search, sort tabs) to show the
                // dialog; the first load uses fl_loading instead.
                case 101:
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                // 102 is sent at the start of topicResultHandle, so the dialog closes once any
                // reply is handled.
                case 102:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            /**********************
             * 视图加载
             **********************/
            thisView = inflater.inflate(R.layout.action_detail_works_layout, container, false);
            // The order matters: setData creates the adapter and the data list, and addListeners
            // registers the item-click listener on that adapter, so swapping the two calls would
            // leave the adapter null.
            init();
            setData();
            addListeners();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

        return thisView;
    }

    @Override
    protected void setData() {
        try {
            // Missing keys leave the defaults at "", so an activity id that is never passed is
            // sent as an empty activity_id.
            Bundle bundle = getArguments();
            if(bundle != null){
                if(bundle.containsKey("activitieid")){
                    this.activitieid = bundle.getString("activitieid");
                }
                if(bundle.containsKey("actdescript_ids")){
                    this.actdescript_ids = bundle.getString("actdescript_ids");
                }
                if(bundle.containsKey("frompage")){
                    this.frompage = bundle.getString("frompage");
                }
            }
            progressDialog = new DialogLoad(context);
            inflater = LayoutInflater.from(context);
            topicList = new ArrayList<Topic>();
            // Two columns per row; the adapter wraps the same topicList instance, so later changes
            // to the list reach it through updateData.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setRefreshingColorResources(R.color.color_green_bg, R.color.color_green_bg, R.color.color_green_bg, R.color.color_green_bg);
            adapter = new YouXiuZuoPinAdapter(context, (ArrayList<Topic>) topicList, imageLoader);
            recyclerView.setAdapter(adapter);
            // Item animations are turned off, so updates to the shown works are not animated.
            recyclerView.getRecyclerView().setItemAnimator(null);

            // The first load starts at page 1; the list stays hidden behind fl_loading until
            // topicResultHandle swaps the two.
            pageNo = 1;
            loadData(REQUEST_ACTION_ZUO_PIN_HANDLE);
            fl_loading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {

        try {
            et_zuopin_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts either the IME send action or a hardware Enter key; event is null
                    // for plain IME actions, hence the null check.
                    if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        keyword = et_zuopin_search.getText().toString();
                        // An empty query is refused with a hint and returns false, so the editor
                        // handles the key itself; only a real query consumes the action.
                        if (StringUtils.isEmpty(keyword)) {
                            Tools.showInfo(context, "请输入要搜索的内容");
                        } else {
                            pageNo = 1;
                            handler.sendEmptyMessage(101);
                            loadData(REQUEST_ACTION_ZUO_PIN_HANDLE);
                            return true;
                        }
                    }
                    return false;
                }
            });

            /**
             * 分页监听
             */
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    try {
                        // An outside updateData() call takes priority: the next scroll-to-end
                        // reloads page 1, which makes topicResultHandle clear the list first.
                        if (isUpdate) {
                            pageNo = 1;
                            loadData(REQUEST_ACTION_ZUO_PIN_HANDLE);
                            isUpdate = false;
                        } else if (isMore) {
                            pageNo++;
                            loadData(REQUEST_ACTION_ZUO_PIN_HANDLE);
                        } else {
                            // With no more pages, the only effect here is refreshing the first
                            // item; message 104 has no case in the handler, so it does nothing
                            // there.
                            adapter.notifyItemChanged(0);
                            handler.sendEmptyMessage(104);
                        }

                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            }, 1);

            recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    try {
                        // A manual refresh already reloads page 1, so any pending isUpdate request
                        // is dropped.
                        isUpdate = false;
                        pageNo = 1;
                        loadData(REQUEST_ACTION_ZUO_PIN_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
            adapter.setOnItemClickListener(new YouXiuZuoPinAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(View view, int position) {
                    zuopinCurrentPosition = position;
                    Bundle bundle = new Bundle();
                    // The tapped position is saved so onActivityResult can update that same item;
                    // request code 4100 is matched there.
                    bundle.putString("actidescid", topicList.get(position).getId());
                    enterPageForResult(ActionWorksDetailActivity.class, bundle, 4100);
                }
            });

            /**
             * 按种类搜索
             */
            rl_kind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyword = et_zuopin_search.getText().toString();
                    // Order codes are "2" by kind, "0" by post time and "1" by view count; each
                    // tab also takes the current search text and restarts at page 1.
                    order = "2";
                    pageNo = 1;
                    tv_kind.setTextColor(getResources().getColor(R.color.color_green_bg));
                    tv_time.setTextColor(getResources().getColor(R.color.color_333333));
                    tv_browser.setTextColor(getResources().getColor(R.color.color_333333));
                    handler.sendEmptyMessage(101);
                    loadData(REQUEST_ACTION_ZUO_PIN_HANDLE);
                }
            });
            /**
             * 发表时间搜索
             */
            rl_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyword = et_zuopin_search.getText().toString();
                    order = "0";
                    pageNo = 1;
                    tv_time.setTextColor(getResources().getColor(R.color.color_green_bg));
                    tv_browser.setTextColor(getResources().getColor(R.color.color_333333));
                    tv_kind.setTextColor(getResources().getColor(R.color.color_333333));
                    handler.sendEmptyMessage(101);
                    loadData(REQUEST_ACTION_ZUO_PIN_HANDLE);
                }
            });
            /**
             * 浏览次数搜索
             */
            rl_browser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keyword = et_zuopin_search.getText().toString();
                    order = "1";
                    pageNo = 1;
                    tv_browser.setTextColor(getResources().getColor(R.color.color_green_bg));
                    tv_time.setTextColor(getResources().getColor(R.color.color_333333));
                    tv_kind.setTextColor(getResources().getColor(R.color.color_333333));
                    handler.sendEmptyMessage(101);
                    loadData(REQUEST_ACTION_ZUO_PIN_HANDLE);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int flag) {
        try {
            HttpUtils http = new HttpUtils();
            // Responses may be served from the xUtils cache for 5000 ms, so an identical request
            // repeated within five seconds may not reach the server.
            http.configCurrentHttpCacheExpiry(1000 * 5);
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {
            case REQUEST_ACTION_ZUO_PIN_HANDLE:
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    //登录用户ucode
                    params.addBodyParameter("ucode", biz.getUcode());
                }
                // When frompage is "10", the works are filtered by actdescript_ids and no
                // activity_id is sent.
                if("10".equals(frompage)){
                    //actdescript_ids
                    params.addBodyParameter("actdescript_ids", actdescript_ids);
                }else{
                	//活动id
                    params.addBodyParameter("activity_id", activitieid);
                }
                // The keyword is read from the text box at request time, not from the keyword
                // field, so text typed but not submitted still filters pagination and refresh
                // requests.
                if (StringUtils.isNotEmpty(et_zuopin_search.getText().toString())) {
                	    //关键字
                        params.addBodyParameter("keywords", et_zuopin_search.getText().toString());
                }
                //排序规则
                params.addBodyParameter("sortOrder", order);
              //当前手机机器码
                params.addBodyParameter("phonemac", StringUtils.getMacAddress(context));//手机机器码
                //当前页
                params.addBodyParameter("currentPage", StringUtils.toString(pageNo));
                //每页大小
                params.addBodyParameter("showCount", "20");
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ACTION_ZUO_PIN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ACTION_ZUO_PIN_HANDLE));
                LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_ACTION_ZUO_PIN_URL));
                break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理作品
     */
    private void topicResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            fl_loading.setVisibility(View.GONE);
            LogUtil.i(TAG, "recyclerView是否为空:" + (recyclerView == null));

            if (recyclerView.getVisibility() == View.GONE)
                recyclerView.setVisibility(View.VISIBLE);
            /**
             * 当服务器有响应，就会来到这个方法中，不管服务器返回的结果对不对
             */
            if (topicResult != null && (!"".equals(topicResult))) {
                if ("200".equals(topicResult.get("code"))) {// 200表示数据加载成功
                    // Clearing only on page 1 is what lets a search, sort, refresh or update
                    // replace old rows while load-more appends.
                    if (pageNo == 1) {
                        if (topicList.size() != 0)
                            topicList.clear();
                    }
                    Map<String, Object> dataMap = (Map<String, Object>) topicResult.get("data");

                    // The server's total row count drives isMore; total is parsed before
                    // productList is read, and 0 skips reading it.
                    int total = StringUtils.toInt(dataMap.get("total"));
                    // A total of 0 parses no rows and clears isMore.
                    if (total == 0) {
                        isMore = false;
                        adapter.updateData(topicList);
                    } else {
                        List<Map<Object, Object>> dataList = (List<Map<Object, Object>>) dataMap.get("productList");
                        for (int i = 0; i < dataList.size(); i++) {
                            Map<Object, Object> map = dataList.get(i);
                            Topic topic = new Topic();
                            List<String> catergoryNameList = (List<String>) map.get("desc_icon");
                            if (null != catergoryNameList && catergoryNameList.size() != 0)
                                topic.setCatergoryNameList(catergoryNameList);
                            List<String> categorycode = (List<String>) map.get("desc_sicon");
                            if (null != categorycode && categorycode.size() != 0)
                                topic.setCategoryccode(categorycode);
                            topic.setNickName(StringUtils.toString(map.get("nickname")));
                            topic.setUcode(StringUtils.toString(map.get("UPLODER_ID")));
                            topic.setClubname(StringUtils.toString(map.get("ACTIVITY_ID")));
                            topic.setSivcon(StringUtils.toString(map.get("SICON")));
                            topic.setVideoIcon(StringUtils.toString(map.get("VIDEOICON")));
                            topic.setVideo(StringUtils.toString(map.get("VIDEO")));
                            topic.setIvcon(StringUtils.toString(map.get("ICON")));
                            // Counts and the id pass through toInt and back to text, so a missing
                            // or non-numeric value becomes whatever number toInt returns for it.
                            topic.setAgreeNum("" + StringUtils.toInt(map.get("ZANNUM")));
                            topic.setIcon(StringUtils.toString(map.get("user_icon")));
                            // CONTENT fills both descript and content.
                            topic.setDescript(StringUtils.toString(map.get("CONTENT")));
                            topic.setContent(StringUtils.toString(map.get("CONTENT")));
                            topic.setBrowseNum("" + StringUtils.toInt(map.get("BROWSENUM")));
                            topic.setObjtype(StringUtils.toString(map.get("TYPE")));
                            topic.setId("" + StringUtils.toInt(map.get("id")));
                            topic.setIsAgree(StringUtils.toString(map.get("iszan")));
                            topic.setCreatetime(StringUtils.toString(map.get("createtime")));
                            topicList.add(topic);
                        }
                        LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
                        // With total 45, page 1 gives 20 rows, so 20 < 45 and isMore is true; page
                        // 3 brings the list to 45, so isMore turns false and load-more stops
                        // asking for pages.
                        isMore = !(topicList.size() >= total);
                        adapter.updateData(topicList);
                    }
                }
            } else {
                // A null reply shows the network-failure message; the loading views were already
                // hidden above, so the old list stays visible.
                LogUtil.i(TAG, "网络返回结果为空");
                Tools.showInfo(context, R.string.network_not_work);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 from the detail screen for request 4100 is taken as a like: the saved item's
        // count goes up by one, for example "7" becomes "8", and it is marked liked without
        // reloading from the server.
        if (requestCode == 4100 && resultCode == 100) {
            int agreeNum = StringUtils.toInt(topicList.get(zuopinCurrentPosition).getAgreeNum());
            agreeNum ++;
            topicList.get(zuopinCurrentPosition).setIsAgree("1");
            topicList.get(zuopinCurrentPosition).setAgreeNum(agreeNum+"");
            adapter.updateData(topicList);
        }
    }

    /**
     * Only raises a flag; nothing reloads until the user next triggers load-more.
     */
    public void updateData(){
        isUpdate = true;
    }
    
	/**
	 * Filled from the "activitieid" argument in setData and sent as activity_id unless frompage is
	 * "10".
	 */
	private String activitieid = "";

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the views to the list state and drops every queued handler message, including a
        // pending reply or dialog message, so the fragment does not come back with the loading
        // view still covering the list.
        if(fl_loading != null)
            fl_loading.setVisibility(View.GONE);
        if(recyclerView != null)
            recyclerView.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
    }
}
