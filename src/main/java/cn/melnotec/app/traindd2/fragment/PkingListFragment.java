/*
 * Shows a paged, pull-to-refresh list of exam papers, lets the user sort and filter it, and starts
 * an answer session for a tapped paper. Every network call goes through loadData, which tags the
 * request with an int flag; the response comes back on the handler under that same flag, and a
 * matching *Handle method parses the response map into fields and adapters. Filter state
 * (sortType, canames, caccode, ability_id) and paging state (pageNo, isMore) are fields shared by
 * the popups, the refresh listener and loadData. Tapping a paper may chain a challenge request and
 * a question-bank request before AnswerDetailActivity opens with request code 4099. Its return
 * reloads the xb task list so newly finished tasks can be announced.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.AbilityModel;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.AnswerDetailActivity;
import cn.melnotec.app.traindd2.activity.BigGameCompleteCeYiCeActivity;
import cn.melnotec.app.traindd2.activity.BigGameCompleteDetelActivity;
import cn.melnotec.app.traindd2.adapter.PkingListFragmentAdapter;
import cn.melnotec.app.traindd2.adapter.PopAbilityGridApater;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.XueBiTaskListAdapter;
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
import cn.melnotec.app.view.NoScrollGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考试首页
 */

public class PkingListFragment extends BaseFragment {

    private static final String TAG = "PkingListFragment";

    /**
     * 主页面试卷列表
     */
    public static final int RESULT_PKING_LIST_FRAGMENT_HANDLE = 1;
    /**
     * 能力标签handler标识
     */
    private static final int REQUEST_LABLE_AND_CATEGORY_HANDLE = 2;
    /**
     * 未登录考试岗位类别handler标识
     */
    private static final int REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE = 3;
    /**
     * 题库请求标识
     */
    public static final int REQUEST_ANSWER_LIST = 0x0004;
    /**
     * 开始挑战请求标识
     */
    public static final int REQUEST_USER_CHANLLEGE = 0x0005;

    /**
     * 学币任务
     */

    //学币任务标识id
    private static final int REQUEST_XUE_BI_TASK_HANDLE = 0x1ab;


    //屏幕宽度及按宽度计算的顶部高度
    private int screenWidth;
    /**
     * Row height handed to the list adapter: three eighths of the screen width with integer
     * division, e.g. a 1080 px wide screen gives 1080 * 3 / 8 = 405.
     */
    private int heightTop;

    //新完成任务在未完成列表中的位置
    private int hPosition;
    /**
     * 用户原有的分类
     */
    private ArrayList<ChannelItem> userChannelList;

    /**
     * Tap lock. It is set when a paper tap starts work and cleared by every refusing branch and by
     * the response handlers that end that work. A tap while it is set only clears it, so a second
     * tap during a running request starts nothing.
     */
    private boolean operateLimitFlag = false;
    /**
     * 进度条loading
     */
    private DialogLoad progressDialog;

    @ViewInject(R.id.lv_listview)
    private PullToRefreshListView pullList;
    /**
     * Inner ListView of pullList, taken in setData; the paper adapter is set on this view rather
     * than on the wrapper.
     */
    private ListView lv_listview;
    /**
     * Switches the list's empty view between the "no data" and "no network" images from
     * topicResultHandle.
     */
    private ListViewEmptyUtils listViewEmptyUtils;
    @ViewInject(R.id.tv_sort)
    private TextView tv_sort;
    @ViewInject(R.id.tv_swish)
    private TextView tv_swish;

    /**
     * Adapter over topicList; updateData is called after each page is parsed so the rows match the
     * list.
     */
    private PkingListFragmentAdapter recyclerViewAdapter;
    /*
    *试卷列表
    */
    private List<Topic> topicList;
    /**
     * Raw response map of the last paper-list request, read by topicResultHandle.
     */
    private Map<String, Object> topicResult;
    /**
     * Paper last tapped. loadData for the question bank and the challenge, and answerResultHandle,
     * all read it, so they can only run after a tap has set it.
     */
    private Topic topicPosition;
    /*
     * 岗位类别列表
     * */
    private Map<String, Object> userMainResult;
    /**
     * 开始挑战返回
     */
    private Map<String, Object> userTaskResult;
    /**
     * 题库返回值
     */
    private Map<String, Object> answerListResult;
    /*岗位标签的数据集合*/
    private List<AbilityModel> abilityModels;
    /**
     * Raw response of the ability label request, parsed into abilityModels.
     */
    private Map<String, Object> abilityResult;

    /**
     * Name of the chosen job category from the filter popup; loadData sends it only when
     * non-empty, so "" means no category filter.
     */
    private String canames = "";
    /**
     * Code of the chosen job category; set and cleared together with canames.
     */
    private String caccode = "";
    /**
     * Id of the chosen ability label; also left out of the request while empty.
     */
    private String ability_id = "";
    /**
     * 学币任务表
     */
    @ViewInject(R.id.iv_xb_task)
    private ImageView iv_xb_task;

    /**
     * Raw response of the xb task request, parsed by xbTaskResultHandle.
     */
    private Map<String, Object> xbTaskResult;

    /**
     * Rebuilt on each non-first task load with the tasks whose isDone is "1" in that response.
     */
    private List<TaskEntity> have_complete;// 已经完成的任务
    /**
     * Undone tasks as of the previous load, the baseline that ifHaveNewTask compares against. It
     * is filled directly on the first load and replaced from no_complete2 on later ones.
     */
    private List<TaskEntity> no_complete;// 未完成的任务
    /**
     * Undone tasks of the latest non-first load, kept apart so no_complete still holds the old set
     * while the comparison runs.
     */
    private List<TaskEntity> no_complete2;// 未完成的任务

    /**
     * All tasks of the latest load. Whether it is empty before parsing decides if a load counts as
     * the first, and it is the list the task dialog shows.
     */
    private List<TaskEntity> xbTaskList;

    /**
     * 保存题目列表数据
     */
    private List<IkQuestion> answerListKu;

    /**
     * Page requested next, starting at 1; reset to 1 by pull-down, onResume and every sort or
     * filter confirmation.
     */
    private int pageNo = 1;

    /**
     * True while fewer papers are loaded than the server's total; pull-up fetches another page
     * only when it is set.
     */
    private boolean isMore = false;


    /**
     * Sent as sortby. It holds the index of the chosen sort entry: "0" for 按时间 and "1" for 按浏览量.
     */
    private String sortType = "0";

    /**
     * 顶部筛选的类型
     */
    private String selectFlag = "1";

    /**
     * TYPE of the tapped paper. "0" is refused, "1" takes the challenge-then-questions path with
     * level data, and any other value loads the questions directly.
     */
    private String positionTYPE;
    /**
     * 当前条目的关卡信息
     */
    private Topic tournament_pd;


    /**
     * 主页handler
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the looper of the thread that built the fragment. For a response, what is the
        // flag given to MyHttpRequestCallBack in loadData and msg.obj is cast to the response map.
        // Codes 101, 102 and 104 are local control messages that show or hide the loading dialog
        // and end the pull-to-refresh. Returning false lets the Handler's own handleMessage run as
        // well.
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_USER_CHANLLEGE://开始挑战
                        userTaskResult = (Map<String, Object>) msg.obj;
                        if (userTaskResult != null) {
                            LogUtil.i(TAG, "开始挑战：" + userTaskResult.toString());
                        }
                        try {
                            // The lock is cleared before branching so a failed challenge does not
                            // leave later taps ignored.
                            operateLimitFlag = false;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                // The dialog is closed through message 102, so the dismiss runs
                                // after this case has returned.
                                handler.sendEmptyMessage(102);
                            }
                            if (userTaskResult != null && !"".equals(userTaskResult)) {
                                // Code "1" goes on to the question bank and "202" stops with a
                                // failure notice. Any other non-null result also loads the
                                // questions, so only 202 blocks the answer session.
                                if ("1".equals(userTaskResult.get("code"))) {
                                    loadData(REQUEST_ANSWER_LIST);
                                } else if ("202".equals(userTaskResult.get("code"))) {
                                    Tools.showInfo(context, "挑战请求失败");
                                } else {
                                    loadData(REQUEST_ANSWER_LIST);
                                }
                            } else {
                                // A null result is treated as a network failure and nothing is
                                // loaded.
                                Tools.showInfo(context, R.string.network_not_work);
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handle(e);
                        }
                        break;
                    // Question-bank response; answerResultHandle opens the answer screen when at
                    // least one question came back.
                    case REQUEST_ANSWER_LIST://题库请求
                        answerListResult = (Map<String, Object>) msg.obj;
                        if (answerListResult != null) {
                            LogUtil.i(TAG, "题库数据：" + answerListResult.toString());
                        }
                        answerResultHandle();
                        break;
                    // Ability labels for the second grid of the filter popup.
                    case REQUEST_LABLE_AND_CATEGORY_HANDLE://能力标签
                        abilityResult = (Map<String, Object>) msg.obj;
                        if (abilityResult != null) {
                            LogUtil.i(TAG, "能力标签：" + abilityResult.toString());
                        }
                        abilityResultHandle();
                        break;
                    // Paper-list page; topicResultHandle either replaces or extends topicList
                    // depending on pageNo.
                    case RESULT_PKING_LIST_FRAGMENT_HANDLE://请求考试试卷列表
                        topicResult = (Map<String, Object>) msg.obj;
                        if (topicResult != null) {
                            LogUtil.i(TAG, "列表数据：" + topicResult.toString());
                        }
                        topicResultHandle();
                        break;
                    // Job category list for the first grid of the filter popup. It is requested
                    // without ucode, so guests get it too.
                    case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE://主页的筛选
                        userMainResult = (Map<String, Object>) msg.obj;
                        if (userMainResult != null) {
                            LogUtil.i(TAG, "筛选岗位：" + userMainResult.toString());
                        }
                        resultHandle();/*岗位类别*/
                        break;
                    case REQUEST_XUE_BI_TASK_HANDLE://学币任务弹窗
                        xbTaskResult = (Map<String, Object>) msg.obj;
                        if (xbTaskResult != null) {
                            LogUtil.i(TAG, "学币任务：" + xbTaskResult.toString());
                        }
                        xbTaskResultHandle();
                        break;
                    // Cases 102 and 101 dereference progressDialog without a null check, so they
                    // must only be sent after setData has created it.
                    case 102://dialog取消
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 101://dialog显示
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 104://结束刷新
                        // Ends the pull-to-refresh animation; sent after every paper-list response
                        // and when pull-up finds no more pages.
                        pullList.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A cast or parsing failure inside any case ends up in ExceptionUtil.handle and
                // that message is dropped instead of propagating out of the handler.
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_pking_list, container, false);
            // init, setData and addListeners run in this order: setData creates
            // recyclerViewAdapter, on which addListeners registers the tap listener, so swapping
            // them would hit a null adapter.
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
            getArguments();

            // The display width is read first because the adapter below is built with heightTop.
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels;
            heightTop = (screenWidth * 3) / 8;

            // Must exist before any 101 or 102 message, including those sent for the requests
            // started further down.
            progressDialog = new DialogLoad(context);

            // 能力标签
            abilityModels = new ArrayList<>();
            // 岗位标签
            userChannelList = new ArrayList<>();

            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            lv_listview = pullList.getRefreshableView();
            // 试卷列表
            topicList = new ArrayList<>();
            // The adapter gets the same topicList instance that topicResultHandle clears and
            // fills.
            recyclerViewAdapter = new PkingListFragmentAdapter(context, topicList, heightTop);
            lv_listview.setAdapter(recyclerViewAdapter);

            //题目列表
            answerListKu = new ArrayList<>();

            // Start from page 1. Category, ability and paper-list requests go out together;
            // responses can arrive in any order because each case writes only its own fields.
            pageNo = 1;
            /*筛选分类*/
            loadData(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE);
            loadData(REQUEST_LABLE_AND_CATEGORY_HANDLE);
            /*试卷列表*/
            loadData(RESULT_PKING_LIST_FRAGMENT_HANDLE);
            /*进入刷新状态*/
            pullList.setRefreshing(false);

            // The task lists are created before the task request that fills them is sent.
            xbTaskList = new ArrayList<>();
            no_complete = new ArrayList<>();
            no_complete2 = new ArrayList<>();

            // Tasks are fetched only for a logged-in user whose type is not "2"; otherwise
            // xbTaskList stays empty and iv_xb_task keeps the visibility given by the layout.
            if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
                loadData(REQUEST_XUE_BI_TASK_HANDLE);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // Sort tab: turns itself green with the green arrow, turns the filter tab grey, then
            // opens the sort popup.
            tv_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_sort.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
                    tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);

                    tv_swish.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
                    openPopupWindow();
                }
            });
            // Filter tab: the mirror of the sort tab, then opens the filter popup.
            tv_swish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_sort.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);

                    tv_swish.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
                    tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
                    openPopupWindow1();
                }
            });
            //开始挑战
            recyclerViewAdapter.setOnItemClickListener(new PkingListFragmentAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(Topic topic, int position) {
                    // A tap while the lock is set only releases it; the next tap is processed
                    // normally.
                    if (operateLimitFlag) {
                        operateLimitFlag = false;
                    } else {
                        // Lock, then store the paper, its TYPE and its level info before any
                        // request, since the later handlers read topicPosition, positionTYPE and
                        // tournament_pd.
                        operateLimitFlag = true;
                        topicPosition = topic;
                        //试卷类型
                        positionTYPE = topic.getTYPE();
                        //关卡信息
                        if (topic.getTournament_pd() != null) {
                            tournament_pd = topic.getTournament_pd();
                        } else {
                            tournament_pd = null;
                        }
                        // Checks run in this order: guests go to login, type "2" users are
                        // refused, finished levels (isover "1") and TYPE "0" papers are refused.
                        // Each refusal clears the lock because no response will arrive to clear
                        // it.
                        if (StringUtils.isEmpty(biz.getUcode())) {
                            operateLimitFlag = false;
                            toLogin();
                        } else if ("2".equals(biz.getUserType())) {
                            Tools.showInfo(context, "商家无法挑战");
                            operateLimitFlag = false;
                        } else if (tournament_pd != null && "1".equals(tournament_pd.getIsover())) {
                            Tools.showInfo(context, "关卡已结束");
                            operateLimitFlag = false;
                        } else if ("0".equals(positionTYPE)) {
                            Tools.showInfo(context, "此条测试无效");
                            operateLimitFlag = false;
                        } else if ("1".equals(positionTYPE)) {
                            // isanswer "0" means not answered yet: a level paper first registers
                            // the challenge, and the challenge handler then loads the questions.
                            // An answered one opens its result page instead.
                            if ("0".equals(topicPosition.getIsanswer())) {
                                loadData(REQUEST_USER_CHANLLEGE);
                            } else {
                                // Level fields go into the bundle only when the paper carries
                                // level info; score falls back to "0" when answer_score is empty.
                                Bundle bundle = new Bundle();
                                operateLimitFlag = false;
                                if (tournament_pd != null) {
                                    bundle.putString("title", tournament_pd.getGuankaname());
                                    bundle.putString("money", tournament_pd.getRewardamoun());
                                    bundle.putString("tournament_id", tournament_pd.getTournament_id());
                                    bundle.putString("guankanum", tournament_pd.getGuanka());
                                    bundle.putString("guanka_id", tournament_pd.getGuanka_id());
                                    bundle.putString("taskid", tournament_pd.getTaskid());
                                    bundle.putString("linkid", tournament_pd.getTasklink_id());
                                }
                                if (StringUtils.isNotEmpty(topicPosition.getAnswer_score())) {
                                    bundle.putString("score", topicPosition.getAnswer_score());/*分数*/
                                } else {
                                    bundle.putString("score", "0");/*分数*/
                                }
                                bundle.putString("examinationPaperId", topicPosition.getID());
                                enterPage(BigGameCompleteDetelActivity.class, bundle);
                            }
                        } else {
                            // Non-level papers skip the challenge call and load their question
                            // bank at once; answered ones open the other result page with the
                            // paper's own name and amount.
                            if ("0".equals(topicPosition.getIsanswer())) {
                                loadData(REQUEST_ANSWER_LIST);
                            } else {
                                Bundle bundle = new Bundle();
                                operateLimitFlag = false;
                                bundle.putString("title", topicPosition.getNAME());
                                bundle.putString("money", topicPosition.getACTIVITY_ANSWERS_AMOUNT());
                                if (StringUtils.isNotEmpty(topicPosition.getAnswer_score())) {
                                    bundle.putString("score", topicPosition.getAnswer_score());/*分数*/
                                } else {
                                    bundle.putString("score", "0");/*分数*/
                                }
                                bundle.putString("examinationPaperId", topicPosition.getID());
                                enterPage(BigGameCompleteCeYiCeActivity.class, bundle);
                            }
                        }

                    }
                }
            });

            // Pull-down restarts at page 1 and reloads; pull-up requests the next page only while
            // isMore is true.
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        pageNo = 1;
                        loadData(RESULT_PKING_LIST_FRAGMENT_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        if (isMore) {
                            pageNo++;
                            loadData(RESULT_PKING_LIST_FRAGMENT_HANDLE);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // No request is sent on this path, so 104 is posted directly to stop
                            // the refresh spinner.
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });

            /*点击学币弹窗*/
            iv_xb_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isSoFastClick reports a rapid repeat the tap is ignored, so quick
                    // double taps do not open two dialogs.
                    if (isSoFastClick()) {
                        return;
                    }
                    // Shows the tasks of the latest load; before any task response the list is
                    // empty.
                    xbTaskDialog(xbTaskList);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 按标识发起网络请求
     */
    private void loadData(int i) {
        // Builds the parameters for the given flag and sends the request asynchronously;
        // MyHttpRequestCallBack hands the response to handler under the same flag. A flag with no
        // case sends nothing.
        try {
            HttpUtils http = new HttpUtils();
            RequestParams params = RequestUtils.getRequestParams();
            switch (i) {
                case RESULT_PKING_LIST_FRAGMENT_HANDLE:
               /* 试卷列表*/
                    if (StringUtils.isNotEmpty(biz.getUcode())) {
                        params.addBodyParameter("ucode", biz.getUcode());
                    }
                    if (StringUtils.isNotEmpty(canames)) {
                        params.addBodyParameter("canames", canames);
                    }
                    if (StringUtils.isNotEmpty(caccode)) {
                        params.addBodyParameter("caccode", caccode);
                    }
                    if (StringUtils.isNotEmpty(ability_id)) {
                        params.addBodyParameter("ability_id", ability_id);
                    }
                    params.addBodyParameter("sortby", sortType);
                    // currentPage is pageNo and showCount is fixed at 20 per page; isMore is
                    // derived from the accumulated list size against total, not from this number.
                    params.addBodyParameter("currentPage", String.valueOf(pageNo));
                    params.addBodyParameter("showCount", String.valueOf(20));
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_MAIN_PKING_GUANKA_LIST_URL, params, new MyHttpRequestCallBack(handler, RESULT_PKING_LIST_FRAGMENT_HANDLE));
                    LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RESULT_MAIN_PKING_GUANKA_LIST_URL));
                    break;
                case REQUEST_LABLE_AND_CATEGORY_HANDLE://能力标签
                    // Ability labels use only the common parameters from RequestUtils.
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findLabeldictionary.do", params, new MyHttpRequestCallBack(handler, REQUEST_LABLE_AND_CATEGORY_HANDLE));
                    break;
                case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE://未登录考试岗位类别
                    if ("http://test-api.example/".equals("http://api.example/")) {
                        params.addQueryStringParameter("pcode", "107300");
                    } else {
                        params.addQueryStringParameter("pcode", "108300");
                    }
                    params.addQueryStringParameter("pubtype", "3");
                    // The result goes to resultHandle, which rebuilds userChannelList for the
                    // filter popup.
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/risezs/findTestCategoryList.do", params, new MyHttpRequestCallBack(handler, REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE));
                    break;
                case REQUEST_ANSWER_LIST:/*题库请求*/
                    // The loading dialog is shown before the request and hidden in
                    // answerResultHandle; topicPosition must already have been set by a tap.
                    handler.sendEmptyMessage(101);
                    if (StringUtils.isNotEmpty(biz.getUcode())) {
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }
                    params.addQueryStringParameter("paperid", topicPosition.getID());
                    // Level ids are added only for TYPE "1" papers that carry level info, the same
                    // condition answerResultHandle uses for the bundle.
                    if (tournament_pd != null && "1".equals(positionTYPE)) {
                        params.addQueryStringParameter("tournament_id", tournament_pd.getTournament_id());
                        params.addQueryStringParameter("guanka_id", tournament_pd.getGuanka_id());
                    }

                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ANSWER_LIST, params, new MyHttpRequestCallBack(handler, REQUEST_ANSWER_LIST));
                    break;
                case REQUEST_USER_CHANLLEGE://开始挑战
                    // ucode is added without an emptiness check; the tap handler reaches this only
                    // after confirming a login.
                    handler.sendEmptyMessage(101);
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    if (tournament_pd != null && "1".equals(positionTYPE)) {
                        params.addQueryStringParameter("tournament_id", tournament_pd.getTournament_id());
                        params.addQueryStringParameter("guanka_id", tournament_pd.getGuanka_id());
                        params.addQueryStringParameter("taskid", tournament_pd.getTaskid());
                    }
                    params.addQueryStringParameter("fromapp", "1");//1为app
                    params.addQueryStringParameter("opttype", "1");
                    // The paper's category code goes with the challenge so the call is tied to
                    // that paper's category.
                    params.addQueryStringParameter("categoryccode", topicPosition.getCACCODE());
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/addClubstaskchall.do", params, new MyHttpRequestCallBack(handler, REQUEST_USER_CHANLLEGE));
                    break;
                case REQUEST_XUE_BI_TASK_HANDLE://学币任务
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("model", "18");
                    // The response goes to xbTaskResultHandle, which compares it with the previous
                    // task load.
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_XUE_BI_TASK_URL, params, new MyHttpRequestCallBack(handler, REQUEST_XUE_BI_TASK_HANDLE));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 试卷列表
     */
    private void topicResultHandle() {
        try {
            // Releases the tap lock and always ends the refresh, whatever the outcome.
            operateLimitFlag = false;
            handler.sendEmptyMessage(104);
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (topicResult != null && !"".equals(topicResult)) {
                if ("200".equals(topicResult.get("code"))) {
                    // Page 1 replaces the list; later pages append to it.
                    if (pageNo == 1) {
                        if (topicList.size() != 0) {
                            topicList.clear();
                        }
                    }
                    Map<String, Object> data = (Map<String, Object>) topicResult.get("data");
                    // total is the server's count across all pages. When it is 0 the empty view is
                    // shown with the list as it is, which on page 1 was just cleared.
                    int total = StringUtils.toInt(data.get("total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据！", R.drawable.no_data);
                        recyclerViewAdapter.updateData(topicList);
                    } else {
                        // Each row map becomes a Topic; numeric fields pass through
                        // StringUtils.toInt and back to text, text fields through
                        // StringUtils.toString.
                        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("exampaperList");
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> map = list.get(i);
                            Topic topic = new Topic();
                            topic.setIsTop(StringUtils.toInt(map.get("ISTOP")) + "");
                            topic.setSICON(StringUtils.toString(map.get("SICON")));
                            topic.setActivity_time(StringUtils.toInt(map.get("ACTIVITY_TIME")) + "");
                            topic.setCreatetime(StringUtils.toInt(map.get("CREATETIME")) + "");
                            topic.setLottery_time(StringUtils.toInt(map.get("LOTTERY_TIME")) + "");
                            // STATUS has to arrive as a Boolean and is stored as "1" or "0"; a
                            // missing or differently typed value throws, and the catch below ends
                            // parsing of this page.
                            boolean STATUS = (Boolean) map.get("STATUS");
                            if (STATUS) {
                                topic.setSTATUS("1");
                            } else {
                                topic.setSTATUS("0");
                            }
                            topic.setICON(StringUtils.toString(map.get("ICON")));
                            topic.setDESCCRIPT(StringUtils.toString(map.get("DESCCRIPT")));
                            topic.setACTIVITY_ANSWER_NUM(StringUtils.toInt(map.get("ACTIVITY_ANSWER_NUM")) + "");
                            topic.setCAPCODE(StringUtils.toString(map.get("CAPCODE")));
                            topic.setID(StringUtils.toInt(map.get("ID")) + "");
                            topic.setISDEL(StringUtils.toInt(map.get("ISDEL")) + "");
                            topic.setANSWER_NUM(StringUtils.toInt(map.get("ANSWER_NUM")) + "");
                            topic.setISPUBLIC(StringUtils.toInt(map.get("ISPUBLIC")) + "");
                            topic.setTYPE(StringUtils.toInt(map.get("TYPE")) + "");
                            topic.setCLICKNUM(StringUtils.toInt(map.get("CLICKNUM")) + "");
                            topic.setNAME(StringUtils.toString(map.get("NAME")));
                            topic.setCANAMES(StringUtils.toString(map.get("CANAMES")));
                            topic.setSCORE(StringUtils.toInt(map.get("SCORE")) + "");
                            topic.setAnswer_score(StringUtils.toString(map.get("answer_score")));
                            topic.setAWARDS_NUM(StringUtils.toInt(map.get("AWARDS_NUM")) + "");
                            topic.setIsanswer(StringUtils.toString(map.get("isanswer")));
                            topic.setCACCODE(StringUtils.toString(map.get("CACCODE")));
                            topic.setCREATEID(StringUtils.toInt(map.get("CREATEID")) + "");
                            topic.setACTIVITY_ANSWERS_AMOUNT(StringUtils.toInt(map.get("ACTIVITY_ANSWERS_AMOUNT")) + "");

                            // Level info is optional. The local tournament_pd shadows the field,
                            // so parsing never changes the level chosen by a tap.
                            Map<String, Object> tournament_pdMap = (Map<String, Object>) map.get("tournament_pd");
                            if (tournament_pdMap != null) {
                                Topic tournament_pd = new Topic();
                                tournament_pd.setIcon(StringUtils.toString(tournament_pdMap.get("icon")));
                                tournament_pd.setGuanka(StringUtils.toInt(tournament_pdMap.get("guanka")) + "");
                                tournament_pd.setObjId(StringUtils.toInt(tournament_pdMap.get("objid")) + "");
                                tournament_pd.setIsover(StringUtils.toInt(tournament_pdMap.get("isover")) + "");
                                tournament_pd.setEndtime(StringUtils.toString(tournament_pdMap.get("end_time")));
                                tournament_pd.setTournament_id(StringUtils.toInt(tournament_pdMap.get("tournament_id")) + "");
                                tournament_pd.setGuanka_id(StringUtils.toInt(tournament_pdMap.get("guanka_id")) + "");
                                tournament_pd.setTaskid(StringUtils.toInt(tournament_pdMap.get("taskid")) + "");
                                tournament_pd.setSicon(StringUtils.toString(tournament_pdMap.get("sicon")) + "");
                                tournament_pd.setGuankaname(StringUtils.toString(tournament_pdMap.get("guankaname")));
                                tournament_pd.setTasklink_id(StringUtils.toInt(tournament_pdMap.get("tasklinkid")) + "");
                                tournament_pd.setRewardamoun(StringUtils.toInt(tournament_pdMap.get("rewardamount")) + "");
                                // For papers with level info, status is copied from the row for
                                // logged-in users and forced to "0" for guests.
                                if (StringUtils.isNotEmpty(biz.getUcode())) {
                                    topic.setStatus(StringUtils.toInt(map.get("status")) + "");
                                } else {
                                    topic.setStatus("0");
                                }
                                topic.setTournament_pd(tournament_pd);
                            }
                            topicList.add(topic);
                        }
                        LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
                        // The accumulated list is compared with total, not this page: with total
                        // 45, after page 2 the list holds 40, so isMore is true; after page 3 it
                        // holds 45 and isMore becomes false.
                        isMore = topicList.size() < total;
                        recyclerViewAdapter.updateData(topicList);
                    }
                }
            } else {
                // On a null response pageNo steps back so the next pull-up asks for the same page
                // again; a non-200 code leaves the list and page as they were.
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
     * 处理岗位列表
     */
    private void resultHandle() {
        try {
            if (userMainResult != null && !"".equals(userMainResult)) {
                if ("1".equals(userMainResult.get("code"))) {
                    // The category list is replaced only on code "1". Each ChannelItem starts
                    // unselected (gbselect "0") with an id equal to its index in the list.
                    userChannelList.clear();
                    List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) userMainResult.get("data")).get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        ChannelItem channel = new ChannelItem();
                        channel.setName(StringUtils.toString(map.get("name")));
                        channel.setOneCode(StringUtils.toString(map.get("code")));
                        channel.setChildCode(StringUtils.toString(map.get("pcode")));
                        channel.setGbselect("0");
                        channel.setSelected(false);
                        channel.setId(i);
                        userChannelList.add(channel);
                    }
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 能力标签
     */
    private void abilityResultHandle() {
        try {
            operateLimitFlag = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            // Only code "1" rebuilds the labels; any other result keeps the earlier list.
            if (abilityResult != null && !"".equals(abilityResult) && "1".equals(abilityResult.get("code"))) {
                if (abilityModels != null && abilityModels.size() != 0) {
                    abilityModels.clear();
                }
                List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) abilityResult.get("data")).get("Rows");
                if (list != null && list.size() > 0) {
                    // Only the first row's llst is read; each entry's properties map becomes an
                    // AbilityModel with gv_selectec "0".
                    List<Map<String, Object>> llst = (List<Map<String, Object>>) list.get(0).get("llst");
                    for (int i = 0; i < llst.size(); i++) {
                        Map<String, Object> properties = (Map<String, Object>) llst.get(i).get("properties");
                        AbilityModel abilityModel = new AbilityModel();
                        abilityModel.setLabel_name(StringUtils.toString(properties.get("label_name")));
                        abilityModel.setId(StringUtils.toString(properties.get("id")));
                        abilityModel.setCategory_code(StringUtils.toString(properties.get("category_code")));
                        abilityModel.setGv_selectec("0");
                        abilityModels.add(abilityModel);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 题库请求处理
     */
    private void answerResultHandle() {
        try {
            operateLimitFlag = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (answerListResult != null && !"".equals(answerListResult)) {
                if ("1".equals(answerListResult.get("code"))) {
                    // answerListKu is reused across taps, so it is emptied before the new
                    // questions are parsed.
                    if (answerListKu != null) {
                        answerListKu.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) answerListResult.get("data")).get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        IkQuestion question = new IkQuestion();
                        question.setId(StringUtils.toString(map.get("id")));
                        question.setIcon(StringUtils.toString(map.get("icon")));
                        question.setSicon(StringUtils.toString(map.get("sicon")));
                        question.setUserNickname(StringUtils.toString(map.get("nickname")));
                        question.setTitle(StringUtils.toString(map.get("title")));
                        question.setDownTime(StringUtils.toString(map.get("downtime")));
                        question.setScore(StringUtils.toString(map.get("score")));

                        question.setVoice(StringUtils.toString(map.get("voice")));//语音
                        question.setVideo(StringUtils.toString(map.get("video")));//视频

                        // When a question has no answerlst, no answer list is set on it.
                        List<Map<String, Object>> answerlst = (List<Map<String, Object>>) map.get("answerlst");
                        if (answerlst != null) {
                            List<IkAnswer> answerList = new ArrayList<>();
                            for (int j = 0; j < answerlst.size(); j++) {
                                Map<String, Object> properties = (Map<String, Object>) answerlst.get(j).get("properties");
                                IkAnswer ikAnswer = new IkAnswer();
                                ikAnswer.setId(StringUtils.toString(properties.get("id")));
                                ikAnswer.setContent(StringUtils.toString(properties.get("content")));
                                ikAnswer.setIsTrue(StringUtils.toString(properties.get("istrue")));
                                ikAnswer.setAbility_id(StringUtils.toString(properties.get("ability_id")));
                                ikAnswer.setAbility_label(StringUtils.toString(properties.get("ability_label")));
                                ikAnswer.setAbility_value(StringUtils.toString(properties.get("ability_value")));
                                answerList.add(ikAnswer);
                            }
                            question.setAnswerList(answerList);
                        }
                        answerListKu.add(question);
                    }
                    // At least one question is needed before the answer screen opens; an empty
                    // bank only shows a notice.
                    if (answerListKu != null && answerListKu.size() >= 1) {
                        Bundle bundle = new Bundle();
                        // The list travels as a Serializable, so IkQuestion, IkAnswer and their
                        // fields have to be serializable for the bundle to be delivered.
                        bundle.putSerializable("answerList", (Serializable) answerListKu);
                        bundle.putString("TYPE", positionTYPE);
                        bundle.putString("paperid", topicPosition.getID());
                        // Level papers pass the level name, reward and ids; other papers pass
                        // their own name and amount under the same two keys.
                        if (tournament_pd != null && "1".equals(positionTYPE)) {
                            bundle.putString("nameitem", tournament_pd.getGuankaname());
                            bundle.putString("guankaamount", tournament_pd.getRewardamoun());
                            bundle.putString("tournamentid", tournament_pd.getTournament_id());
                            bundle.putString("guankanum", tournament_pd.getGuanka());
                            bundle.putString("guankaid", tournament_pd.getGuanka_id());
                            bundle.putString("taskid", tournament_pd.getTaskid());
                            bundle.putString("linkid", tournament_pd.getTasklink_id());
                        } else {
                            bundle.putString("nameitem", topicPosition.getNAME());
                            bundle.putString("guankaamount", topicPosition.getACTIVITY_ANSWERS_AMOUNT());
                        }
                        // Request code 4099 links the return to onActivityResult, which reloads
                        // the task list.
                        enterPageForResult(AnswerDetailActivity.class, bundle, 4099);
                    } else {
                        Tools.showInfo(context, "本关的题库为空，还不能答题哦！");
                        LogUtil.i(TAG, "本关的题库为空，还不能答题哦！");
                    }
                } else {
                    // A response with a code other than "1" means the questions could not be
                    // fetched.
                    Tools.showInfo(context, "获取题目列表失败");
                }
            } else {
                // A null response is reported as an empty question list, likely from a poor
                // network.
                Tools.showInfo(context, "题目列表数据为空，可能网络不好");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 is reloaded each time the fragment resumes, which includes returning from the
        // answer and result screens, so scores and isanswer values are current.
        pageNo = 1;
        loadData(RESULT_PKING_LIST_FRAGMENT_HANDLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages already queued so they do not reach views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 打开列表弹窗
     */
    private void openPopupWindow() {
        // The array order defines sortType: index 0 is 按时间 and index 1 is 按浏览量.
        String[] array = new String[]{"按时间", "按浏览量"};
        View conentView = LayoutInflater.from(context).inflate(R.layout.pop_vp_fm_popupwndow, null);
        ListView mListView = (ListView) conentView.findViewById(R.id.list_pop);
        ArrayAdapter<String> arrayAdapterPopList = new ArrayAdapter<>(context, R.layout.bang_select_list_item, R.id.tv_bang_select_item, array);
        mListView.setAdapter(arrayAdapterPopList);
        // 70 dp wide and as tall as its content.
        final PopupWindow popupWindow = new PopupWindow(conentView, DensityUtil.dip2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);// 取得焦点
        // A background drawable together with setFocusable(true) lets a touch outside or the back
        // key close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int offX = 60;
        int offY = 0;
        // Anchored below tv_sort and shifted 60 px to the right.
        popupWindow.showAsDropDown(tv_sort, offX, offY);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The chosen index becomes sortType; the list restarts at page 1 and reloads with
                // the loading dialog shown.
                sortType = position + "";
                pageNo = 1;
                handler.sendEmptyMessage(101);
                loadData(RESULT_PKING_LIST_FRAGMENT_HANDLE);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 打开筛选的弹窗
     */
    private void openPopupWindow1() {
        // New adapters are built each time over the shared userChannelList and abilityModels, so
        // selection marks stored on those items persist between openings.
        View conentView = LayoutInflater.from(context).inflate(R.layout.pop_pk_ing_list_shai_xuan_layout, null);
        NoScrollGridView cate_grid1 = (NoScrollGridView) conentView.findViewById(R.id.cate_grid1);
        NoScrollGridView cate_grid2 = (NoScrollGridView) conentView.findViewById(R.id.cate_grid2);
        PopCateGridApater cateAdapter1 = new PopCateGridApater(context, userChannelList);
        PopAbilityGridApater cateAdapter2 = new PopAbilityGridApater(context, abilityModels);
        // The job category grid is made visible when the popup opens.
        cate_grid1.setVisibility(View.VISIBLE);
        cate_grid1.setAdapter(cateAdapter1);
        cate_grid1.setNumColumns(3);
        cate_grid2.setAdapter(cateAdapter2);
        cate_grid2.setNumColumns(3);
        final TextView tv_gang_wei = (TextView) conentView.findViewById(R.id.tv_gang_wei);
        final TextView tv_ability = (TextView) conentView.findViewById(R.id.tv_ability);
        final TextView tv_clear_kind = (TextView) conentView.findViewById(R.id.tv_clear_kind);
        Button btn_sure = (Button) conentView.findViewById(R.id.btn_sure);
        final PopupWindow popupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);// 取得焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //点击岗位
        tv_gang_wei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectFlag ("1" category tab, "2" ability tab) is a field, so it survives
                // closing the popup; tapping the tab that is already active does nothing.
                if (!"1".equals(selectFlag)) {
                    selectFlag = "1";
                    tv_gang_wei.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                    tv_ability.setTextColor(context.getResources().getColor(R.color.color_333333));
                    cate_grid1.setVisibility(View.VISIBLE);
                    cate_grid2.setVisibility(View.GONE);
                }
            }
        });
        //点击能力
        tv_ability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"2".equals(selectFlag)) {
                    selectFlag = "2";
                    tv_gang_wei.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_ability.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                    cate_grid1.setVisibility(View.GONE);
                    cate_grid2.setVisibility(View.VISIBLE);
                }
            }
        });
        //岗位选择
        cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
            @Override
            public void itemToGame(int pos, ChannelItem DataOne) {
                // A category tap only stores its name and code and marks exactly that item "1"; no
                // request is sent until the confirm button.
                canames = DataOne.getName();
                caccode = DataOne.getOneCode();
                for (int i = 0; i < userChannelList.size(); i++) {
                    if (i == pos) {
                        userChannelList.get(i).setGbselect("1");
                    } else {
                        userChannelList.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(userChannelList);
            }
        });
        //能力
        cateAdapter2.setOnItemClickListener(new PopAbilityGridApater.OnItemClickListener() {
            @Override
            public void itemToGame(int pos, AbilityModel DataOne) {
                // An ability tap stores its id and marks exactly that label; it can be combined
                // with a category.
                ability_id = DataOne.getId();
                for (int i = 0; i < abilityModels.size(); i++) {
                    if (i == pos) {
                        abilityModels.get(i).setGv_selectec("1");
                    } else {
                        abilityModels.get(i).setGv_selectec("0");
                    }
                }
                cateAdapter2.updateData(abilityModels);
            }
        });

        //清除
        tv_clear_kind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear empties all three filter fields and unmarks both grids; like a selection,
                // it takes effect only at the next list load.
                canames = "";
                caccode = "";
                ability_id = "";
                for (int i = 0; i < userChannelList.size(); i++) {
                    userChannelList.get(i).setGbselect("0");
                }
                for (int i = 0; i < abilityModels.size(); i++) {
                    abilityModels.get(i).setGv_selectec("0");
                }
                cateAdapter1.updateData(userChannelList);
                cateAdapter2.updateData(abilityModels);
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the popup, restarts at page 1 and reloads with the filter fields
                // as they now stand. Closing the popup another way keeps any changed fields, which
                // then apply to the next load, such as the one in onResume.
                popupWindow.dismiss();
                pageNo = 1;
                handler.sendEmptyMessage(101);
                loadData(RESULT_PKING_LIST_FRAGMENT_HANDLE);
            }
        });
        // Anchored directly below tv_swish, full width.
        popupWindow.showAsDropDown(tv_swish, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * @param requestCode //请求标识符号
     * @param resultCode  //结果的返回code码
     * @param data        //回传过来的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the answer screen (4099) matters. Eligible users reload their tasks
        // so xbTaskResultHandle can spot tasks the session finished.
        if (requestCode == 4099) {
            if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
                loadData(REQUEST_XUE_BI_TASK_HANDLE);
            }
        }
    }

    /**
     * 学币任务
     */
    private void xbTaskResultHandle() {

        try {
            // True until an earlier load has filled xbTaskList.
            Boolean dIsFirst = true;
            if (progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (xbTaskResult != null && !"".equals(xbTaskResult)) {
                if ("200".equals(xbTaskResult.get("code"))) {
                    // A non-empty xbTaskList means an earlier load exists: old lists are cleared
                    // and this load is compared against no_complete. An empty one marks the first
                    // load, which only records the baseline.
                    if (xbTaskList.size() > 0) {
                        xbTaskList.clear();
                        no_complete2.clear();
                        dIsFirst = false;
                    } else {
                        dIsFirst = true;
                    }
                    // Recreated per load so it holds only the tasks done in this response.
                    have_complete = new ArrayList<>();


                    List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) xbTaskResult.get("data")).get("taskList");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        TaskEntity taskEntity = new TaskEntity();
                        String isdone = StringUtils.toInt(map.get("isDone")) + "";
                        taskEntity.setIsDone(isdone);
                        taskEntity.setTASK_DESC(StringUtils.toString(map.get("TASK_DESC")));
                        taskEntity.setMODEL_ID(StringUtils.toInt(map.get("MODEL_ID")) + "");
                        taskEntity.setDoneNum(StringUtils.toInt(map.get("doneNum")) + "");
                        taskEntity.setTASK_TYPE(StringUtils.toInt(map.get("TASK_TYPE")) + "");
                        taskEntity.setTASK_NAME(StringUtils.toString(map.get("TASK_NAME")));
                        taskEntity.setID(StringUtils.toInt(map.get("ID")) + "");
                        taskEntity.setTASK_REWARD(StringUtils.toInt(map.get("TASK_REWARD")) + "");
                        taskEntity.setISOPEN(StringUtils.toInt(map.get("ISOPEN")) + "");
                        taskEntity.setTASK_NUM(StringUtils.toInt(map.get("TASK_NUM")) + "");
                        xbTaskList.add(taskEntity);
                        // Worked case: the first load reports tasks 5 and 7 undone, so no_complete
                        // is {5, 7}. After an answer session the next load reports 5 done and 7
                        // undone, giving have_complete {5} and no_complete2 {7}.
                        if (dIsFirst) {
                            if (!taskEntity.getIsDone().equals("1")) {

                                no_complete.add(taskEntity);
                            }
                        } else {
                            if (taskEntity.getIsDone().equals("1")) {
                                have_complete.add(taskEntity);
                            } else {

                                no_complete2.add(taskEntity);
                            }
                        }
                    }
                    // The task icon is shown only when this response listed tasks.
                    if (xbTaskList != null && xbTaskList.size() > 0) {
                        iv_xb_task.setVisibility(View.VISIBLE);
                    } else {
                        iv_xb_task.setVisibility(View.GONE);
                    }
                    if (!dIsFirst) {
                        // A task undone last time and done now opens the completion dialog; in the
                        // example, task 5 is found at hPosition 0. At most one dialog is shown per
                        // load.
                        if (ifHaveNewTask()) {
                            xbTaskDoneDialog(no_complete.get(hPosition));
                        }
                        // no_complete becomes this load's undone tasks, {7} in the example, as the
                        // baseline for the next load.
                        if (no_complete2.size() > 0) {
                            no_complete.clear();
                            for (int o = 0; o < no_complete2.size(); o++) {
                                no_complete.add(no_complete2.get(o));
                            }
                        } else {
                            no_complete.clear();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 判断是否有新完成的任务
     */
    public Boolean ifHaveNewTask() {
        // Scans no_complete in order and, for each entry, have_complete by ID. The first match
        // sets hPosition to its index in no_complete and returns true. With either list empty it
        // returns false and hPosition keeps its old value. have_complete must be built before the
        // call.
        boolean isThereAnyTask = false;
        if (no_complete.size() > 0) {
            for (int q = 0; q < no_complete.size(); q++) {
                if (have_complete.size() > 0) {
                    for (int p = 0; p < have_complete.size(); p++) {
                        if (no_complete.get(q).getID().equals(have_complete.get(p).getID())) {
                            hPosition = q;
                            return true;
                        }
                    }
                }
            }
        }
        return isThereAnyTask;
    }

    /**
     * 学币任务列表dialog
     */
    private void xbTaskDialog(List<TaskEntity> xbTaskList) {

        // show() comes first: AlertDialog installs its own layout when first shown, and calling
        // setContentView on the window afterwards replaces it.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.dialog_xue_bi_task_layout);
        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        ListView lv_task_list = (ListView) window.findViewById(R.id.lv_task_list);
        // The adapter gets the list passed in, which is the xbTaskList field, so a later reload
        // clears and refills that same object.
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
     * 完成学币任务弹窗
     */
    private void xbTaskDoneDialog(TaskEntity taskEntity) {
        // Opened only from xbTaskResultHandle for a newly completed task, with the same
        // show-then-setContentView order as the task list dialog.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.dialog_xue_bi_haha_layout);
        TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        Button btn_yes = (Button) window.findViewById(R.id.btn_yes);

        // Built as HTML: fixed text in dark grey, the task description in orange, then the reward
        // count.
        tv_text.setText(Html.fromHtml("<font color='#333333'>恭喜你完成学分任务</font><font color='#F98300'>" + taskEntity.getTASK_DESC() + "</font><font color='#333333'>，获得" + taskEntity.getTASK_REWARD() + "个学分</font>"));

        // Both the close icon and the button only dismiss the dialog.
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
