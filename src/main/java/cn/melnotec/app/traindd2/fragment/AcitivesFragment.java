/*
 * Shows a pageable, pull-to-refresh list of activities and a coin-task badge, both fed by HTTP
 * calls whose results come back as messages to one main-thread Handler. A list request is built
 * from the shared paging, sort and label fields. Its reply is turned into Active models, either
 * replacing the list on page 1 or appended on later pages. The three sort/filter tabs, a label
 * popup, a city-change broadcast and a return from the detail screen all reset the page to 1 and
 * reload. A separate task request fills the task dialog and compares the new task list with the
 * previous one, so that it can announce a task that has just been completed.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionDetail3;
import cn.melnotec.app.traindd2.activity.MyCenterEditor;
import cn.melnotec.app.traindd2.activity.MyLoginActivity;
import cn.melnotec.app.traindd2.activity.PublishActionActivity;
import cn.melnotec.app.traindd2.activity.school_popwindow;
import cn.melnotec.app.traindd2.adapter.ActivesListAdapter;
import cn.melnotec.app.traindd2.adapter.XueBiTaskListAdapter;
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
 * Views are injected by field annotations, so init() in the base class must run before setData()
 * and addListeners() use them.
 */
public class AcitivesFragment extends BaseFragment {

    /**
     * Message "what" that routes the activity-list reply to activesResultHandle. It must differ
     * from 101, 102, 104 and the task constant, which share the same handler.
     */
    private static final int REQUEST_ACTIVE_RESULT_HANDLEA = 1;
    private static final String TAG = "AcitivesFragment";


    @ViewInject(R.id.lv_all_actives)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Inner ListView taken from the pull-to-refresh wrapper; the adapter is attached here, not on
     * the wrapper.
     */
    private ListView lvActives;
    private CommonBiz commonTools;

    /**
     * 1-based page sent as currentPage. Every reload that should replace the list sets it to 1
     * before calling loadData(), and a pull-up increments it.
     */
    private int currentPage;
    /**
     * Set after each list reply to whether fewer items are held than the server's Total, and read
     * by the pull-up handler to decide whether to request another page.
     */
    private boolean isMore = false;
    private String keyword;
    /**
     * Last raw reply map for the list, kept between the handler and activesResultHandle.
     */
    private Map<String, Object> activesResult;
    private List<Active> dataActives;
    private ActivesListAdapter activesListAdapter;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Server's total item count from the last list reply, compared with dataActives.size() to set
     * isMore.
     */
    private int total;

    @ViewInject(R.id.rl_publish_active)
    private RelativeLayout rl_publish_active;

    /**
     * Passed as objid when frompage is "1"; unused in other modes.
     */
    private String activeids;
    /**
     * Mode from the arguments: "1" and "2" hide the publish button and pick a different list
     * query; any other value filters by city.
     */
    private String frompage;
    private DialogLoad progressDialog;

    @ViewInject(R.id.rl_publish_time)
    private RelativeLayout rl_publish_time;
    @ViewInject(R.id.rl_start_time)
    private RelativeLayout rl_start_time;
    @ViewInject(R.id.rl_ability_lable)
    private RelativeLayout rl_ability_lable;

    /**
     * At most one of these three flags is true at a time. Each click handler sets all three
     * together, and loadData() reads them to choose sorttype or ability_label.
     */
    private boolean isPublishTime;
    private boolean isStartTime;
    private boolean isAbilityLable;

    @ViewInject(R.id.tv_publish_time)
    private TextView tv_publish_time;
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;
    @ViewInject(R.id.tv_ability_lable)
    private TextView tv_ability_lable;

    @ViewInject(R.id.iv_up1)
    private ImageView iv_up1;
    @ViewInject(R.id.iv_down1)
    private ImageView iv_down1;

    @ViewInject(R.id.iv_up2)
    private ImageView iv_up2;
    @ViewInject(R.id.iv_down2)
    private ImageView iv_down2;

    @ViewInject(R.id.iv_up3)
    private ImageView iv_up3;

    /**
     * Created on each publish click when the school is missing, and dismissed by the shared click
     * listener.
     */
    school_popwindow schoolPopwindow;

    /**
     * Label list loaded once in setData. It backs both the popup rows and the ability_label
     * request parameter.
     */
    private List<CanAble> allCanAble;
    /**
     * Index into allCanAble of the last picked label, read by loadData() when isAbilityLable is
     * true.
     */
    private int lableItemPosition;
    LayoutInflater inflater;

    @ViewInject(R.id.iv_xb_task)
    private ImageView iv_xb_task;

    /**
     * Scratch list of tasks that are not yet done in the latest task reply. It is copied into
     * no_complete after the comparison step.
     */
    private List<TaskEntity> no_complete2;

    /**
     * Created and registered once, in the first onResume; the null check stops a second
     * registration.
     */
    private InnerReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The layout must be inflated before init(), because the injected views and thisView
            // come from it. Any failure is passed to ExceptionUtil and the possibly partial view
            // is still returned.
            thisView = inflater.inflate(R.layout.fragment_actives, container, false);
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
            // Inflater kept for openPopupWindow, which inflates a fresh popup each time it opens.
            inflater = LayoutInflater.from(context);
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle != null) {
                    if (bundle.containsKey("activeids")) {
                        activeids = bundle.getString("activeids");
                        LogUtil.i(TAG, "activeids-----------------:" + activeids);
                    }
                    if (bundle.containsKey("frompage")) {
                        frompage = bundle.getString("frompage");
                        LogUtil.i(TAG, "frompage-----------------:" + frompage);
                    }
                    if (bundle.containsKey("keyword")) {
                        keyword = bundle.getString("keyword");
                        LogUtil.i(TAG, "keyword-----------------:" + keyword);
                    }
                }
            }

            // Activities opened for a given id list ("1") or with opttype 3 ("2") hide the publish
            // entry; any other frompage, including null, shows it.
            if ("1".equals(frompage) || "2".equals(frompage)) {
                rl_publish_active.setVisibility(View.GONE);
            } else {
                rl_publish_active.setVisibility(View.VISIBLE);
            }

            // Default order is by publish time, so the first request sends sorttype 0 and the
            // first tab is drawn as selected.
            isPublishTime = true;
            isStartTime = false;
            isAbilityLable = false;
            tv_publish_time.setTextColor(context.getResources().getColor(R.color.color_green_bg));
            iv_up1.setImageResource(R.drawable.icon_up_yes_active);
            iv_down1.setImageResource(R.drawable.icon_down_yes_active);

            progressDialog = new DialogLoad(context);
            commonTools = new CommonBiz(context);

            // Must be filled before any label click, since the popup and loadData() index into it.
            allCanAble = commonTools.getAllCanAble();

            lvActives = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
            // The adapter and this fragment share the same list instance. activesResultHandle
            // mutates it and then calls updateData.
            dataActives = new ArrayList<Active>();
            activesListAdapter = new ActivesListAdapter(dataActives, context);
            lvActives.setAdapter(activesListAdapter);
            // First page is requested here. The refresh indicator started on the next line is
            // cleared when the reply handler posts message 104.
            currentPage = 1;
            loadData();
            pullToRefreshListView.setRefreshing(false);

            // Task lists are created before the task request goes out, so xbTaskResultHandle can
            // read their sizes.
            xbTaskList = new ArrayList<>();
            no_complete = new ArrayList<>();
            no_complete2 = new ArrayList<>();

            // Coin tasks are only requested for a logged-in user (non-empty ucode) whose user type
            // is not "2".
            if (StringUtils.isNotEmpty(biz.getUcode())) {
                if (!"2".equals(biz.getUserType())) {
                    loadData(REQUEST_XUE_BI_TASK_HANDLE);
                }

            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 获取活动列表
     */
    private void loadData() {
        // Builds the list query and sends it asynchronously; the reply arrives as message
        // REQUEST_ACTIVE_RESULT_HANDLEA. Page size is fixed at 20, so with Total 45 pages 1, 2 and
        // 3 hold 20, 40 and 45 items in total.
        try {
            HttpUtils http = new HttpUtils();
            RequestParams params = RequestUtils.getRequestParams();
            // A non-empty keyword switches to a POST search that ignores frompage, city and the
            // sort/label flags. No progress message is posted on this path.
            if (StringUtils.isNotEmpty(keyword)) {
                LogUtil.i(TAG, "走的是搜索页面");
                params.addBodyParameter("keyword", keyword);
                params.addBodyParameter("currentPage", String.valueOf(currentPage));
                params.addBodyParameter("showCount", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_ACTIVES_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ACTIVE_RESULT_HANDLEA));
                LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RESULT_ACTIVES_LIST_URL));
            } else {
                if ("1".equals(frompage)) {
                    params.addQueryStringParameter("objid", activeids);
                } else if ("2".equals(frompage)) {
                    params.addQueryStringParameter("opttype", "3");
                } else {
                    // 非全国时按当前城市过滤
                    if (!"全国".equals(biz.getCityname())) {
                        params.addQueryStringParameter("citycode", biz.getCitycode());
                    }
                }

                // Each active flag posts 101 to show the progress dialog, which the reply handler
                // closes with 102. When all three flags are false, as after choosing "全部", neither
                // sorttype nor ability_label is sent and no dialog is shown.
                if (isPublishTime) {
                    handler.sendEmptyMessage(101);
                    params.addQueryStringParameter("sorttype", "0");
                }
                if (isStartTime) {
                    handler.sendEmptyMessage(101);
                    params.addQueryStringParameter("sorttype", "1");
                }
                if (isAbilityLable) {
                    handler.sendEmptyMessage(101);
                    // Sends the name of the label at lableItemPosition, so that index must be
                    // valid for allCanAble.
                    params.addQueryStringParameter("ability_label", allCanAble.get(lableItemPosition).getLabel_name());
                }

                params.addQueryStringParameter("currentPage", String.valueOf(currentPage));
                params.addQueryStringParameter("showCount", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ACTIVES_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ACTIVE_RESULT_HANDLEA));
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private static final int REQUEST_XUE_BI_TASK_HANDLE = 427;

    /**
     * Dispatches secondary requests by flag; only the coin-task request exists, and other flags do
     * nothing.
     */
    private void loadData(int flag) {
        try {
            HttpUtils http = new HttpUtils();
            // HttpUtils caches GET replies; limiting the cache to two seconds makes a reload after
            // returning from the detail screen fetch fresh task states.
            http.configCurrentHttpCacheExpiry(2 * 1000);
            RequestParams params = RequestUtils.getRequestParams();

            switch (flag) {
                case REQUEST_XUE_BI_TASK_HANDLE:
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("model", "15");

                    // The reply comes back as message REQUEST_XUE_BI_TASK_HANDLE and is handled by
                    // xbTaskResultHandle.
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_XUE_BI_TASK_URL, params, new MyHttpRequestCallBack(handler, REQUEST_XUE_BI_TASK_HANDLE));

                    break;


                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // Opening a detail uses request code 4097; onActivityResult uses that code to reload
            // the list and tasks.
            activesListAdapter.setOnItemClickListener(new ActivesListAdapter.OnItemClickListener() {

                @Override
                public void ItemClickListener(Active model, int position_item) {
                    Bundle bundle = new Bundle();
                    bundle.putString("activitieid", model.getId());
                    LogUtil.i(TAG, "activitieid======" + model.getId());
                    enterPageForResult(ActionDetail3.class, bundle, 4097);
                }
            });

            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                // 下拉刷新
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "-----------------向下拉");
                        // Pull-down restarts from page 1, so activesResultHandle replaces rather
                        // than appends.
                        currentPage = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                // 向上拉
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "-----------------向上拉" + "+isMore:" + isMore);
                        // When no further page exists, only 104 is posted, to end the refresh
                        // animation the pull started.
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

            // 发布活动
            rl_publish_active.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Login is checked against a freshly built StatusRecordBiz rather than the
                    // shared biz field.
                    if (StringUtils.isEmpty(new StatusRecordBiz(context).getUcode())) {
                        Tools.showInfo(context, R.string.not_login);
                        enterPage(MyLoginActivity.class);
                    } else {
                        // An empty school id or "0" counts as no school. The popup offers the
                        // profile editor instead of the publish screen.
                        if (StringUtils.isEmpty(biz.getSchoolId()) || "0".equals(biz.getSchoolId())) {
                            schoolPopwindow = new school_popwindow(context, "您还未完善高校信息,完成高校选择后即可发布活动", click);
                            schoolPopwindow.showAtLocation((View) getActivity().findViewById(R.id.AcitivesFragment_a),
                                    Gravity.CENTER, 0, 0);
                        } else {
                            enterPage(PublishActionActivity.class);
                        }
                    }

                }
            });

            // 发布时间排序
            rl_publish_time.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Restyles all three tabs: this one green with active arrows, and the other
                    // two grey with the label text reset.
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

                    // Sets the flags before reloading so loadData() sends sorttype 0 for page 1.
                    currentPage = 1;
                    loadData();

                }
            });

            // 开始时间排序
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

                    // Selects start-time order, which loadData() sends as sorttype 1.
                    isPublishTime = false;
                    isStartTime = true;
                    isAbilityLable = false;

                    currentPage = 1;
                    loadData();
                }
            });

            // 能力标签
            rl_ability_lable.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Marks the label tab; its arrow is switched back by the popup's dismiss
                    // listener.
                    tv_ability_lable.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                    iv_up3.setImageResource(R.drawable.icon_up_yes_active);

                    tv_publish_time.setTextColor(context.getResources().getColor(R.color.color_333333));
                    iv_up1.setImageResource(R.drawable.icon_up_no_active);
                    iv_down1.setImageResource(R.drawable.icon_down_no_active);

                    tv_start_time.setTextColor(context.getResources().getColor(R.color.color_333333));
                    iv_up2.setImageResource(R.drawable.icon_up_no_active);
                    iv_down2.setImageResource(R.drawable.icon_down_no_active);

                    // Only opens the label picker and marks the label tab. The list and its
                    // filter change when an item or "全部" is picked; closing the popup without a
                    // choice sends no request.
                    openPopupWindow(lableStringPosition);
                }
            });

            // 学币任务
            iv_xb_task.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click guard keeps a double tap from opening two task dialogs.
                    if (!isSoFastClick()) {
                        // Shows whatever the last task reply put into xbTaskList, which is empty
                        // if no reply has arrived.
                        xbTaskDialog(xbTaskList);
                    }

                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    //POP选择器
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.school_popwindow_button) {
                Intent intent = new Intent(getActivity(), MyCenterEditor.class);
                startActivity(intent);
                schoolPopwindow.dismiss();
            } else if (v.getId() == R.id.school_popwindow_delete || v.getId() == R.id.school_popwindow_view1 || v.getId() == R.id.school_popwindow_view2) {
                schoolPopwindow.dismiss();
            }

        }

    };

    /**
     * Single Handler for HTTP replies and UI signals: 101 shows and 102 hides the progress dialog,
     * 104 ends the pull-to-refresh state. Because it is created with the fragment, it runs on the
     * looper of the thread that creates the fragment. onDestroy removes its pending messages.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_ACTIVE_RESULT_HANDLEA:
                        // The reply map is stored in a field because activesResultHandle reads it,
                        // not the message.
                        activesResult = (Map<String, Object>) msg.obj;
                        if (activesResult != null) {
                            LogUtil.i(TAG, activesResult.toString());
                        }
                        activesResultHandle();
                        break;
                    case REQUEST_XUE_BI_TASK_HANDLE:
                        xbTaskResult = (Map<String, Object>) msg.obj;
                        if (xbTaskResult != null) {
                            LogUtil.i(TAG, "学币任务：" + xbTaskResult.toString());
                        }
                        xbTaskResultHandle();
                        break;
                    case 101: // 显示进度条
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102: // 关闭进度条
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 104: // 刷新完成
                        pullToRefreshListView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false leaves the message to the Handler's own handleMessage, which does
            // nothing extra here.
            return false;
        }
    });

    /**
     * Turns the stored list reply into Active models. It first queues the progress-close and
     * refresh-complete messages, so both happen even when the reply has no code "200" and the list
     * is left unchanged.
     */
    private void activesResultHandle() {
        try {
            handler.sendEmptyMessage(102);// 关闭进度条
            handler.sendEmptyMessage(104);
            if (activesResult != null && !"".equals(activesResult) && "200".equals(activesResult.get("code"))) {
                // The data map is read before the reply map is cleared on page 1. Clearing the
                // outer map leaves this reference intact.
                Map<String, Object> data = (Map<String, Object>) activesResult.get("data");
                // On page 1 the old items are dropped so the reply replaces them; on later pages
                // the new items are appended to the same list.
                if (currentPage == 1 && dataActives != null && dataActives.size() > 0) {
                    activesResult.clear();
                    dataActives.clear();
                }
                total = StringUtils.toInt(data.get("Total"));
                LogUtil.i(TAG, total + "<--->" + "Total");
                // With a Total of 0, the empty view gets its message and image; the list itself is
                // only cleared above if it held items.
                if (total == 0) {
                    listViewEmptyUtils.setEmptyTextAndImage("还没参与过活动哦！快去参与吧！", R.drawable.no_data);
                }
                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("alist");
                for (int index = 0; index < list.size(); index++) {
                    Map<String, Object> map = list.get(index);
                    Active model = new Active();
                    // Numeric fields go through toInt and back to String, so ids and the hot flag
                    // are stored as decimal text.
                    model.setId("" + StringUtils.toInt(map.get("id")));
                    model.setName(StringUtils.toString(map.get("title")));
                    model.setIcon(StringUtils.toString(map.get("icon")));
                    model.setSicon(StringUtils.toString(map.get("sicon")));
                    model.setStart_time(StringUtils.toString(map.get("starttime")));
                    model.setEnd_time(StringUtils.toString(map.get("endtime")));
                    model.setStatus(StringUtils.toInt(map.get("activty_status")));
                    model.setUpdatetime(StringUtils.toString(map.get("updatetime")));
                    model.setApplynum(StringUtils.toInt(map.get("applynum")));
                    model.setIs_excellent(StringUtils.toInt(map.get("is_excellent")));
                    model.setIsHot("" + StringUtils.toInt(map.get("ishot")));
                    dataActives.add(model);
                }
                LogUtil.i(TAG, "当前页数据条数：" + dataActives.size());
                // For example, with Total 45, 40 held items after page 2 give isMore true and 45
                // after page 3 give false.
                if (dataActives.size() < total) {
                    isMore = true;
                } else {
                    isMore = false;
                }
                // The adapter is given the same list instance it was built with, after the
                // changes.
                activesListAdapter.updateData(dataActives);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run many times; the receiver is registered only on the first call and
        // unregistered in onDestroy.
        if (receiver == null) {
            receiver = new InnerReceiver();
            IntentFilter inFilter = new IntentFilter();
            inFilter.addAction("cn.melnotec.traindd.select.city.ok");
            context.registerReceiver(receiver, inFilter);
        }
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A city-selection broadcast reloads page 1 so the city filter in loadData() uses the
            // new city.
            if (intent.getAction().equals("cn.melnotec.traindd.select.city.ok")) {
                currentPage = 1;
                loadData();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4097 is the code used when opening a detail. Any result code reloads page 1 and, under
        // the same login and user-type check as setData, the tasks, so finished tasks can be
        // announced.
        if (requestCode == 4097) {
            currentPage = 1;
            loadData();
            if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
                loadData(REQUEST_XUE_BI_TASK_HANDLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued 101/102/104 and reply messages so none touch views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
    }

    /**
     * Name of the chosen label, or "全部" after choosing all. It starts empty, so the first popup
     * highlights no row.
     */
    private String lableStringPosition = "";

    /**
     * Builds a new label popup on each call, with one row per allCanAble entry. The row whose name
     * equals lable, and the "全部" row when that was last chosen, are drawn green with a tick.
     */
    private void openPopupWindow(final String lable) {
        View contentView = inflater.inflate(R.layout.pop_select_ability_lable_active, null);
        LinearLayout ll_lable_list = (LinearLayout) contentView.findViewById(R.id.ll_lable_list);
        LinearLayout ll_all_lable = (LinearLayout) contentView.findViewById(R.id.ll_all_lable);
        TextView tv_all_lable = (TextView) contentView.findViewById(R.id.tv_all_lable);
        ImageView iv_selected_all = (ImageView) contentView.findViewById(R.id.iv_selected_all);
        if ("全部".equals(lableStringPosition)) {
            tv_all_lable.setTextColor(getResources().getColor(R.color.color_green_bg));
            iv_selected_all.setVisibility(View.VISIBLE);
        } else {
            tv_all_lable.setTextColor(getResources().getColor(R.color.color_333333));
            iv_selected_all.setVisibility(View.INVISIBLE);
        }


        // Clears the list container before the rows are added, so only freshly built rows are
        // shown.
        ll_lable_list.removeAllViews();
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Focusable with a background drawable, so touches outside the popup and the back key
        // close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        LogUtil.i(TAG, "能力标签个数：" + allCanAble.size());
        for (int i = 0; i < allCanAble.size(); i++) {
            View view = View.inflate(context, R.layout.active_slect_lable_pop_list_item, null);
            LinearLayout ll_select_lable_item = (LinearLayout) view.findViewById(R.id.ll_select_lable_item);
            TextView tv_select_lable_item = (TextView) view.findViewById(R.id.tv_select_lable_item);
            ImageView iv_selected = (ImageView) view.findViewById(R.id.iv_selected);

            String lableName = allCanAble.get(i).getLabel_name();
            tv_select_lable_item.setText(lableName);
            if (lableName.equals(lable)) {
                tv_select_lable_item.setTextColor(getResources().getColor(R.color.color_green_bg));
                iv_selected.setVisibility(View.VISIBLE);
            } else {
                tv_select_lable_item.setTextColor(getResources().getColor(R.color.color_333333));
                iv_selected.setVisibility(View.INVISIBLE);
            }

            final int finalI = i;
            ll_select_lable_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Picking a row stores both its name (for highlighting and the tab text) and
                    // its index (for the request parameter). It then switches to label filtering
                    // and reloads page 1.
                    lableStringPosition = allCanAble.get(finalI).getLabel_name();
                    tv_ability_lable.setText(lableStringPosition);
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

        //全部
        ll_all_lable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // "全部" clears all three flags, so the next request has neither a sort nor a label.
                // The tab text keeps its current value.
                isPublishTime = false;
                isStartTime = false;
                isAbilityLable = false;

                lableStringPosition = "全部";

                currentPage = 1;
                loadData();
            }
        });

        // Shown below the label tab at full width.
        popupWindow.showAsDropDown(rl_ability_lable, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including a row pick, and resets the label tab arrow.
                iv_up3.setImageResource(R.drawable.icon_down_yes_active);
            }
        });
    }

    /*************************************************
     * 学币任务
     *************************************************/
    private Map<String, Object> xbTaskResult;
    /**
     * Full task list from the latest reply, shown by xbTaskDialog; its emptiness also marks
     * whether a reply has been processed yet.
     */
    private List<TaskEntity> xbTaskList;
    /**
     * Tasks that were not done in the previous reply, used as the baseline for spotting newly
     * finished tasks.
     */
    private List<TaskEntity> no_complete;
    /**
     * Recreated on each reply; holds tasks whose isDone is "1" when the reply follows an earlier
     * non-empty one.
     */
    private List<TaskEntity> have_complete;
    /**
     * Index into no_complete of the matched task, set by ifHaveNewTask and read right after it.
     */
    private int hPosition;

    /**
     * Rebuilds the task lists from a code-"200" reply. The first reply that yields tasks only
     * records unfinished ones as the baseline. Each later reply splits tasks into done and not
     * done, announces one baseline task that is now done, and then makes the new not-done set the
     * baseline.
     */
    private void xbTaskResultHandle() {
        try {
            Boolean isFirst = true;
            if (xbTaskResult != null && !"".equals(xbTaskResult) && "200".equals(xbTaskResult.get("code"))) {
                // A non-empty list means an earlier reply was processed, so this one is compared
                // with it. If the earlier reply had no tasks, this one is treated as the first
                // again.
                if (xbTaskList.size() > 0) {
                    xbTaskList.clear();
                    no_complete2.clear();
                    isFirst = false;
                }
                have_complete = new ArrayList<>();

                Map<String, Object> data = (Map<String, Object>) xbTaskResult.get("data");
                List<Map<String, Object>> taskList = (List<Map<String, Object>>) data.get("taskList");
                for (int i = 0; i < taskList.size(); i++) {
                    Map<String, Object> map = taskList.get(i);
                    TaskEntity taskEntity = new TaskEntity();
                    // isDone is normalised through toInt, so only a value that converts to 1 gives
                    // "1" and counts as done.
                    String isDone = "" + StringUtils.toInt(map.get("isDone"));
                    taskEntity.setIsDone(isDone);
                    taskEntity.setTASK_DESC(StringUtils.toString(map.get("TASK_DESC")));
                    taskEntity.setMODEL_ID("" + StringUtils.toInt(map.get("MODEL_ID")));
                    taskEntity.setDoneNum("" + StringUtils.toInt(map.get("doneNum")));
                    taskEntity.setTASK_TYPE("" + StringUtils.toInt(map.get("TASK_TYPE")));
                    taskEntity.setTASK_NAME(StringUtils.toString(map.get("TASK_NAME")));
                    taskEntity.setID("" + StringUtils.toInt(map.get("ID")));
                    taskEntity.setTASK_REWARD("" + StringUtils.toInt(map.get("TASK_REWARD")));
                    taskEntity.setISOPEN("" + StringUtils.toInt(map.get("ISOPEN")));
                    taskEntity.setTASK_NUM("" + StringUtils.toInt(map.get("TASK_NUM")));

                    xbTaskList.add(taskEntity);

                    if (isFirst) {
                        //如果点击前没数据就增加
                        if (!taskEntity.getIsDone().equals("1")) {
                            no_complete.add(taskEntity);
                        }
                    } else {
                        //如果点击前有数据，将已完成与未完成区分
                        if (taskEntity.getIsDone().equals("1")) {
                            have_complete.add(taskEntity);
                        } else {
                            no_complete2.add(taskEntity);
                        }
                    }
                }
                // The task icon is shown only when the reply held at least one task.
                if (xbTaskList != null && xbTaskList.size() > 0) {
                    iv_xb_task.setVisibility(View.VISIBLE);
                } else {
                    iv_xb_task.setVisibility(View.GONE);
                }

                if (!isFirst) {
                    //如果点击前有数据，判断最新数据中有无已完成的存在
                    if (ifHaveNewTask()) {
                        xbTaskDoneDialog(no_complete.get(hPosition));
                    }
                    // no_complete2 is copied element by element, so no_complete stays a separate
                    // list that is cleared again on the next reply.
                    if (no_complete2.size() > 0) {
                        no_complete.clear();
                        for (int i = 0; i < no_complete2.size(); i++) {
                            no_complete.add(no_complete2.get(i));
                        }
                    } else {
                        no_complete.clear();
                    }

                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    //判断有无新完成的任务
    public Boolean ifHaveNewTask() {
        Boolean ifHave = false;
        if (no_complete.size() > 0) {
            for (int i = 0; i < no_complete.size(); i++) {
                if (have_complete.size() > 0) {
                    for (int j = 0; j < have_complete.size(); j++) {
                        if (no_complete.get(i).getID().equals(have_complete.get(j).getID())) {
                            hPosition = i;
                            ifHave = true;
                            return ifHave;
                        }
                    }
                }
            }
        }
        return ifHave;
    }


    /**
     * Opens an AlertDialog whose window content is replaced by the task layout; show() must come
     * before setContentView for getWindow() content to take effect. The given list feeds the
     * dialog's adapter.
     */
    private void xbTaskDialog(List<TaskEntity> xbTaskList) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.dialog_xue_bi_task_layout);

        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        ListView lv_task_list = (ListView) window.findViewById(R.id.lv_task_list);

        XueBiTaskListAdapter taskListAdapter = new XueBiTaskListAdapter(context, xbTaskList);
        lv_task_list.setAdapter(taskListAdapter);

        iv_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

    }


    /**
     * Congratulation dialog for one finished task. Its HTML text embeds the task's description and
     * reward, and both the close icon and the confirm button dismiss it.
     */
    private void xbTaskDoneDialog(TaskEntity model) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.dialog_xue_bi_haha_layout);

        TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        Button btn_yes = (Button) window.findViewById(R.id.btn_yes);

        tv_text.setText(Html.fromHtml("<font color='#333333'>恭喜你完成学分任务</font><font color='#F98300'>" + model.getTASK_DESC() + "</font><font color='#333333'>，获得" + model.getTASK_REWARD() + "个学分</font>"));

        iv_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

    }


}
