/*
 * Shows a two-column grid of topics fetched page by page from a server, and lets the user open a
 * topic, browse its categories or delete it. Every request is sent asynchronously with a
 * MyHttpRequestCallBack that posts the reply map to the shared handler, tagged with one of the
 * public message codes. The handler stores the map in a field and calls the matching result method
 * on the handler's thread. topicResultHandle fills topicList, the list the grid adapter displays.
 * pageNo, total, isMore and isUpdate together decide whether the next request restarts at page 1
 * or appends the next page.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CategoryTopicListActivity;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.traindd2.adapter.SearchCommentNewListViewAdapter;
import cn.melnotec.app.traindd2.adapter.TopicCommentNewListViewAdapter;
import cn.melnotec.app.traindd2.adapter.TopicRecyclerViewAdapter;
import cn.melnotec.app.traindd2.adapter.TopicTeacherNewListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
 * 体验列表
 */
public class TopicListFragment2 extends BaseFragment {

    /**
     * These four codes are the msg.what values the callbacks post to handler, and each request
     * passes the one it wants. The handler uses the code to pick which result field to fill and
     * which result method to run. Code 10 only stores and logs its map; no result method follows.
     */
    public static final int REQUEST_EXPERIENCE_RESULT_HANDLE = 11;
    public static final int REQUEST_NOTATION_EXPERIENCE_RESULT_HANDLE = 10;
    public static final int REQUEST_USERTOPIC_DELETE_HANDLE = 30;
    public static final int REQUEST_USER_TOPIC_SORT_RESULT_HANDLE = 20;
    private static final String TAG = "TopicListFragment2";
    /**
     * Only used by deleteResultHandle, which ends its refresh state once a delete reply arrives.
     */
    @ViewInject(R.id.lv_topic_list)
    private PullToRefreshListView pullList;

    /**
     * Two-column grid that shows topicList. Its refresh and load-more listeners, set in
     * addListeners, drive the paging through loadData.
     */
    @ViewInject(R.id.recycleView)
    private SuperRecyclerView recyclerView;

    /**
     * Disabled while the category-attention request is in flight and re-enabled by
     * userTopicResultHandle when the reply is handled.
     */
    @ViewInject(R.id.tv_topic_notation_title)
    private TextView tvNotation;
    // 详情跳转从那个页面来
    private int frompage;
    private int order = -1;
    private String pubtype;
    private String keyword;
    private int positionInt = 0;
    // 当前页码
    protected int pageNo;
    /**
     * The server's total row count from data.Total. It is compared with the number of rows
     * accumulated in topicList to decide isMore.
     */
    private int total;
    private CommonBiz commonTools;
    private ListView listView;
    private ListViewEmptyUtils listViewEmptyUtils;
    private Map<String, Object> userTopicAttentionResult;
    private Map<String, Object> notaitionTopicResult;
    private Map<String, Object> topicResult;
    private Map<String, Object> deleteTopicResult;
    /**
     * The single list that topicResultHandle clears and appends to. It is handed to the grid
     * adapter and the comment adapter, and item clicks index into it by position.
     */
    private List<Topic> topicList;
    private List<Topic> teacherTopicList;
    private Topic topic;
    private TopicCommentNewListViewAdapter topicCommentNewListViewAdapter;
    private TopicTeacherNewListViewAdapter teacherNewListViewAdapter;
    private SearchCommentNewListViewAdapter searchCommentNewListViewAdapter;
    /**
     * Rebuilt from scratch on every successful attention reply, with one ChannelItem per returned
     * row.
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<>();
    private String categorypcode;
    private String categoryccode;
    /**
     * True while topicList holds fewer rows than total, so the next load-more asks for the
     * following page instead of stopping.
     */
    private boolean isMore = false;
    private String ucode;
    private int from;

    /**
     * Set by updateData so that the next load-more reloads page 1 with the new arguments. Refresh,
     * updateStyle and that load-more all clear it again.
     */
    private boolean isUpdate = false;
    private boolean isFirstTime = true;
    @ViewInject(R.id.fl_loading)
    private RelativeLayout fl_loading;

    /**
     * A Handler built without an explicit looper binds to the looper of the thread that creates
     * the fragment, so the result methods run there. msg.obj is cast to a map without checks, and
     * any exception in a branch is passed to ExceptionUtil instead of propagating.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_NOTATION_EXPERIENCE_RESULT_HANDLE: // 请求评分体验数据以及体验数据返回成功

                        notaitionTopicResult = (Map<String, Object>) msg.obj;
                        if (notaitionTopicResult != null) {
                            LogUtil.i(TAG, notaitionTopicResult.toString());
                        }
                        break;
                    case REQUEST_EXPERIENCE_RESULT_HANDLE: // 请求经验数据返回成功

                        topicResult = (Map<String, Object>) msg.obj;
                        if (topicResult != null) {
                            LogUtil.i(TAG, topicResult.toString());
                        }
                        // topicResultHandle reads topicResult, so the field must be assigned
                        // before this call.
                        topicResultHandle();
                        break;
                    // 请求分类关注数据
                    case REQUEST_USER_TOPIC_SORT_RESULT_HANDLE:

                        userTopicAttentionResult = (Map<String, Object>) msg.obj;
                        if (userTopicAttentionResult != null) {
                            LogUtil.i(TAG, "attention" +
                                    userTopicAttentionResult.toString());
                        }

                        userTopicResultHandle();
                        break;
                    // 删除经验
                    case REQUEST_USERTOPIC_DELETE_HANDLE:
                        deleteTopicResult = (Map<String, Object>) msg.obj;
                        if (deleteTopicResult != null) {
                            LogUtil.i(TAG, deleteTopicResult.toString());
                        }

                        deleteResultHandle();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
    private TopicRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Sent as the order parameter. It starts at "4", and updateStyle switches it to "5" or "6"
     * before reloading page 1.
     */
    String orderstyle = "4";
    /**
     * Id of the topic waiting for deletion. deleteClick sets it and deleteData reads it once the
     * user confirms.
     */
    private String rid;

    @Override
    public void onResume() {

        super.onResume();
        // Looks the grid up again through thisView if the field is null when the fragment resumes.
        if (recyclerView == null) {
            recyclerView = (SuperRecyclerView) thisView.findViewById(R.id.recycleView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The order matters: setData creates recyclerViewAdapter and
            // topicCommentNewListViewAdapter, and addListeners attaches listeners to both, so
            // addListeners must run after setData.
            thisView = inflater.inflate(R.layout.fragment_video, container, false);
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

            commonTools = new CommonBiz(context);
            // The stored ucode is set first so that a ucode in the arguments, applied by
            // parseBundle on the next line, can override it.
            ucode = biz.getUcode();
            parseBundle(getArguments());

            topicList = new ArrayList<Topic>();
            teacherTopicList = new ArrayList<Topic>();

            topicCommentNewListViewAdapter = new TopicCommentNewListViewAdapter(
                    context, topicList, true);

            teacherNewListViewAdapter = new TopicTeacherNewListViewAdapter(
                    context, teacherTopicList);

            // Only frompage 4 gets a search adapter, bound to listView and sharing topicList with
            // the other adapters.
            if (frompage == 4){
                searchCommentNewListViewAdapter = new SearchCommentNewListViewAdapter(
                        context, topicList);
                listView.setAdapter(searchCommentNewListViewAdapter);
            }


            recyclerView.setLayoutManager(new GridLayoutManager(context,2));
            recyclerView.setRefreshingColorResources(R.color.color_green_bg,
                    R.color.color_green_bg, R.color.color_green_bg,
                    R.color.color_green_bg);

            // The grid adapter is given topicList itself. Later rows are pushed to it with
            // updateData(topicList) after each reply.
            recyclerViewAdapter = new TopicRecyclerViewAdapter(context, (ArrayList<Topic>) topicList,imageLoader);
            recyclerView.setAdapter(recyclerViewAdapter);
            // Removing the item animator makes notifyItemChanged and updateData redraw rows
            // without change animations.
            recyclerView.getRecyclerView().setItemAnimator(null);

            // The first page is requested here. The reply is handled later through handler, after
            // setData has returned.
            pageNo = 1;
            loadData();

            if (isFirstTime) {
                isFirstTime = false;
            }

            // The loading overlay is shown and the grid hidden after the asynchronous request has
            // been sent. topicResultHandle reverses both when the reply is handled, and onPause
            // reverses them as well.
            fl_loading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 标记是否变化
     *
     * @param bundle
     */
    public void updateData(Bundle bundle) {
        // Applies the new arguments but does not reload. The reload happens on the next load-more,
        // which sees isUpdate and starts again from page 1.
        parseBundle(bundle);
        isUpdate = true;
    }

    private void parseBundle(Bundle bundle) {
        // categoryccode is cleared on every call, even when bundle is null, while every other
        // field keeps its old value unless its key is present.
        categoryccode = "";
        if (null != bundle) {
            // 是否有收藏排序
            if (bundle.containsKey("order")) {
                order = bundle.getInt("order");
            }
            // 经验书类型
            if (bundle.containsKey("pubtype")) {
                pubtype = bundle.getString("pubtype");
            }
            if (bundle.containsKey("keyword")) {
                keyword = bundle.getString("keyword");
            }
            // 获取categorypcode
            if (bundle.containsKey("categorypcode")) {
                categorypcode = bundle.getString("categorypcode");
            }
            if (bundle.containsKey("categoryccode")) {
                categoryccode = bundle.getString("categoryccode");
            }

            if (bundle.containsKey("ucode")) {
                ucode = bundle.getString("ucode");
            }
            if (bundle.containsKey("frompage")) {
                frompage = bundle.getInt("frompage");
            }
            if (bundle.containsKey("from")) {
                from = bundle.getInt("from");
            }
        }
    }

    /**
     * The load-more listener is registered with a threshold of 1, so onMoreAsked fires when the
     * grid nears its last item.
     */
    @Override
    protected void addListeners() {
        try {

            // recyclerView 加载更多监听
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    try {
                        // 上拉加载
                        LogUtil.i(TAG, "下拉更多");
                        // A pending update from updateData takes priority over paging: the list
                        // restarts at page 1 and the flag is cleared so later load-mores page
                        // normally.
                        if (isUpdate) {
                            // 分页为1
                            pageNo = 1;
                            // 加载用户体验数据
                            loadData();
                            // update状态恢复
                            isUpdate = false;
                        } else {
                            // Example: with total 45 and 20 rows per page, pages 2 and 3 are
                            // requested here. After page 3 the list holds 45 rows and isMore
                            // becomes false.
                            if (isMore) {
                                pageNo++;
                                loadData();
                            } else {
                                recyclerViewAdapter.notifyItemChanged(0);
                                handler.sendEmptyMessage(104);
                            }
                        }

                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            }, 1);

            // 下拉刷新
            recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    try {
                        LogUtil.i(TAG, "上拉刷新");
                        // Pull-to-refresh always reloads page 1, and topicResultHandle clears
                        // topicList before adding that page's rows. Any pending update is dropped
                        // because the reload already uses the current arguments.
                        isUpdate = false;
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
            recyclerViewAdapter.setOnItemClickListener(new TopicRecyclerViewAdapter.OnItemClickListener(){
                @Override
                public void ItemClickListener(View view, int position) {

                    // The position indexes topicList directly, which assumes the grid adapter's
                    // rows are in the same order as topicList.
                    String video = topicList.get(position).getVideo();
                    String returntype = topicList.get(position).getReturntype();

                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", topicList.get(position).getTaskid());
                    bundle.putString("clubsid", topicList.get(position).getClubsid());
                    bundle.putString("ucode", topicList.get(position).getUcode());
                    bundle.putString("nickname", topicList.get(position).getNickName());
                    bundle.putString("clubsname", topicList.get(position).getClubname());
                    // frompage 2 is passed to TaskLinkActivity together with the clicked topic's
                    // task, club, user and tournament fields.
                    bundle.putInt("frompage", 2);
                    bundle.putString("tournament_id", topicList.get(position).getTournament_id());
                    enterPage(TaskLinkActivity.class, bundle);
                }
            });
            topicCommentNewListViewAdapter
                    .setCustomItemClickListener(new TopicCommentNewListViewAdapter.ItemClickListener() {

                        @Override
                        public void zanClick(int position) {

                        }

                        @Override
                        public void pingLunClick(int position) {

                        }

                        @Override
                        public void deleteClick(int position) {

                            // Keeps both the Topic and its id. deleteResultHandle later removes
                            // this same instance from topicList once the server confirms the
                            // deletion.
                            topic = topicCommentNewListViewAdapter
                                    .getItem(position);
                            rid = topic.getId();
                            createAlertDialog();
                        }

                        @Override
                        public void caiClick(int position) {

                        }

                        @Override
                        public void categoryTwoClick(String categoryTwoName,
                                                     int position) {
                            // The second category level uses index 1 of the comma-split name and
                            // code lists. It navigates only when both lists have at least two
                            // entries, so a topic with fewer levels does nothing.
                            Topic item = topicCommentNewListViewAdapter
                                    .getItem(position);
                            if (item != null) {
                                if (item.getCatergoryNameList() != null
                                        && item.getCategoryccode() != null) {
                                    if (item.getCatergoryNameList().size() >= 2
                                            && item.getCategoryccode().size() >= 2) {
                                        String categoryTwoConent = item
                                                .getCatergoryNameList().get(1);
                                        String categoryTwoCode = item
                                                .getCategoryccode().get(1);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("ccode", categoryTwoCode);
                                        bundle.putString("categoryOneName",
                                                categoryTwoConent);
                                        enterPage(CategoryTopicListActivity.class,
                                                bundle);
                                    }
                                }
                            }
                        }

                        @Override
                        public void categoryThereClick(
                                String categoryThereName, int position) {
                            // Same as the second-level handler but with index 2, so both lists
                            // need at least three entries.
                            Topic item = topicCommentNewListViewAdapter
                                    .getItem(position);
                            if (item != null) {
                                if (item.getCatergoryNameList() != null
                                        && item.getCategoryccode() != null) {
                                    if (item.getCatergoryNameList().size() >= 3
                                            && item.getCategoryccode().size() >= 3) {
                                        String categoryTwoConent = item
                                                .getCatergoryNameList().get(2);
                                        String categoryTwoCode = item
                                                .getCategoryccode().get(2);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("ccode", categoryTwoCode);
                                        bundle.putString("categoryOneName",
                                                categoryTwoConent);
                                        enterPage(CategoryTopicListActivity.class,
                                                bundle);
                                    }
                                }
                            }
                        }

                        @Override
                        public void categoryOneClick(String categoryOneName,
                                                     int position) {

                            // The first category level uses index 0. The bundle keys stay ccode
                            // and categoryOneName at every level.
                            Topic item = topicCommentNewListViewAdapter
                                    .getItem(position);
                            if (item != null) {

                                if (item.getCatergoryNameList() != null
                                        && item.getCategoryccode() != null) {
                                    if (item.getCatergoryNameList().size() >= 1
                                            && item.getCategoryccode().size() >= 1) {
                                        String categoryTwoConent = item
                                                .getCatergoryNameList().get(0);
                                        String categoryTwoCode = item
                                                .getCategoryccode().get(0);

                                        Bundle bundle = new Bundle();
                                        bundle.putString("ccode", categoryTwoCode);
                                        bundle.putString("categoryOneName",
                                                categoryTwoConent);
                                        enterPage(CategoryTopicListActivity.class,
                                                bundle);
                                    }
                                }
                            }
                        }

                    });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    protected void deleteData() {
        // Sends the rid of the topic picked in deleteClick. The reply comes back with code 30 and
        // is handled by deleteResultHandle.
        HttpUtils http = new HttpUtils();
        // Sets a very short cache expiry on this HttpUtils instance.
        http.configCurrentHttpCacheExpiry(100);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("rid", rid);// 经验id

        http.send(HttpRequest.HttpMethod.GET,
                "http://api.example/raiders/delRaiders.do",
                params,
                new MyHttpRequestCallBack(handler, REQUEST_USERTOPIC_DELETE_HANDLE));
    }

    /**
     * 加载分类关注数据
     */
    private void loadAttentionData() {

        // The button stays disabled until userTopicResultHandle runs, which blocks repeat taps
        // while the request is pending.
        tvNotation.setEnabled(false);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(100);

        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("ucode", biz.getUcode());
        // The reply arrives with code 20, which the handler routes to userTopicResultHandle.
        params.addBodyParameter("opttype", "0");

        http.send(HttpRequest.HttpMethod.GET,
                "http://api.example/raiders/findRaindersMemberCategoryList.do",
                params,
                new MyHttpRequestCallBack(handler, REQUEST_USER_TOPIC_SORT_RESULT_HANDLE));
    }

    private void loadData() {
        try {

            HttpUtils http = new HttpUtils();
            RequestParams params = RequestUtils.getRequestParams();
            // pubtype is always sent as "0"; the value parsed from the arguments is not used here.
            // order comes from orderstyle.
            params.addQueryStringParameter("pubtype", "0");// 体验书类型
            params.addQueryStringParameter("categorypcode", categorypcode);
            params.addQueryStringParameter("order", orderstyle);
            if (!StringUtils.isEmpty(keyword)) {
                params.addQueryStringParameter("keyword", keyword);
            }

            // Each page holds 20 rows. Together with pageNo, this lets the server return rows
            // (pageNo-1)*20 through pageNo*20-1, for example rows 20 to 39 for page 2.
            params.addQueryStringParameter("pageNo", String.valueOf(pageNo));// 当前页码
            params.addQueryStringParameter("PageRows",
                    String.valueOf(20));// 请求行数

            // Every branch reports with the same code, 11, so topicResultHandle handles the reply
            // the same way whichever endpoint produced it.
            if (frompage == 3) {
                params.addQueryStringParameter("ucode", ucode);
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_MY_EXPERIENCE_LIST_URL,
                        params,
                        new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_RESULT_HANDLE));
            } else if (frompage == 5) {
                params.addQueryStringParameter("raidersid", "0");
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_OTHER_EXPERIENCE_LIST_URL,
                        params,
                        new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_RESULT_HANDLE));
            } else if (frompage == 1) {
                // This branch adds pubtype and order a second time with fixed values and also
                // sends data_type "0".
                params.addQueryStringParameter("raidersid", "0");
                params.addQueryStringParameter("pubtype", "0");
                params.addQueryStringParameter("order", "4");
                params.addQueryStringParameter("data_type", "0");
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/grow/findGrowChildStageSubjectList.do",
                        params,
                        new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_RESULT_HANDLE));

            } else {
                // The fallback for any frompage other than 3, 5 or 1. It adds taskchall "1" to the
                // search request.
                params.addQueryStringParameter("taskchall", "1");
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/raiders/findSearchRaidersList.do",
                        params,
                        new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_RESULT_HANDLE));
            }
            // Logs the full request URL built from params.
            LogUtil.i(TAG, Tools.getRequstUrl(params, "www.baidu.com"));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    protected void deleteResultHandle() {
        // Called for every delete reply, whether or not the server reports success.
        pullList.onRefreshComplete();

        if (deleteTopicResult != null && !"".equals(deleteTopicResult)) {
            // 请求数据返回成功
            if ("1".equals(deleteTopicResult.get("code"))) {
                // List.remove(Object) drops the first element equal to topic, the instance
                // deleteClick stored. The grid is then pushed the shortened list.
                topicList.remove(topic);
                recyclerViewAdapter.updateData(topicList);
                if (topicList.size() > 0) {

                } else {

                }
            }
        }
    }

    /**
     * Runs for every list reply. The overlay and grid visibility change even when the reply is
     * null or its code is not "1", so the loading view never stays on screen.
     */
    private void topicResultHandle() {
        try {
            fl_loading.setVisibility(View.GONE);
            LogUtil.i(TAG, "recyclerView是否为空:" + (recyclerView == null));
            if(recyclerView.getVisibility()== View.GONE){
                recyclerView.setVisibility(View.VISIBLE);
            }
            // 准备数据
            if (topicResult != null && !"".equals(topicResult)) {
                // 请求数据返回成功
                if ("1".equals(topicResult.get("code"))) {

                    // 下拉刷新把数据清空
                    if (pageNo == 1) {
                        // Page 1 replaces the list's contents and later pages append to it. This
                        // is why topicList.size() counts all rows loaded so far.
                        if (topicList.size() != 0) {
                            topicList.clear();
                        }
                    }

                    Map<String, Object> data = (Map<String, Object>) topicResult.get("data");
                    // The server's total is read before the rows are parsed. isMore is computed
                    // from it only when total is non-zero.
                    total = StringUtils.toInt(data.get("Total"));

                    // 如果条目为0 设置空view
                    if (total == 0) {

                        // With a zero total nothing is added. If this was page 1, the list was
                        // just cleared, so the grid redraws empty. isMore keeps its previous
                        // value.
                        recyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        // Each row map becomes a new Topic whose fields are copied through
                        // StringUtils.toString, and the Topic is appended to topicList.
                        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> map = list.get(i);
                            Topic topic = new Topic();

                            // 俱乐部名称
                            topic.setClubname(StringUtils.toString(map
                                    .get("clubsname")));
                            topic.setReturntype(StringUtils.toString(map
                                    .get("returntype")));
                            // 俱乐部id
                            topic.setClubsid(StringUtils.toString(map
                                    .get("clubsid")));
                            // 任务id
                            topic.setTaskid(StringUtils.toString(map
                                    .get("taskid")));
                            // 点开类型
                            topic.setObjcode(StringUtils.toString(map
                                    .get("objcode")));
                            topic.setVideo(StringUtils.toString(map.get("video")));
                            // 设置视频信息
                            if (StringUtils.isNotEmpty(StringUtils.toString(map.get("video")))) {
                                Map<String, Object> videoMap = (Map<String, Object>) map.get("videoinfo");
                                if (videoMap != null) {
                                    TaskVideo video = new TaskVideo();
                                    video.setObjtype(StringUtils.toString(videoMap
                                            .get("objtype")));
                                    video.setVid(StringUtils.toString(videoMap
                                            .get("vid")));
                                    video.setTaskId(StringUtils.toString(videoMap
                                            .get("objid")));
                                    video.setVideo(StringUtils.toString(videoMap
                                            .get("video")));
                                    topic.setTaskVideo(video);
                                }
                            }

                            // 是否置顶
                            topic.setIsTop(StringUtils.toString(map
                                    .get("istop")));
                            // 是否热门
                            topic.setIsHot(StringUtils.toString(map
                                    .get("ishot")));

                            // 是否有评论
                            topic.setIsComment(StringUtils.toString(map
                                    .get("isreview")));

                            // 评论数
                            topic.setCommentNum(StringUtils.toString(map
                                    .get("reviews")));

                            // 浏览次数
                            topic.setBrowseNum(StringUtils.toString(map
                                    .get("browses")));

                            // 是否赞了
                            topic.setIsAgree(StringUtils.toString(map
                                    .get("iszan")));
                            // 赞次数
                            topic.setAgreeNum(StringUtils.toString(map
                                    .get("zans")));
                            // 是否踩了
                            topic.setIsCai(StringUtils.toString(map
                                    .get("iscai")));
                            // 踩
                            topic.setCaiNum(StringUtils.toString(map
                                    .get("cais")));

                            // id
                            topic.setId(StringUtils.toString(map.get("id")));
                            // 经验内容
                            topic.setContent(StringUtils.toString(map
                                    .get("content")));
                            // 经验标题
                            topic.setTitle(StringUtils.toString(map
                                    .get("title")));
                            // 经验分类名称
                            List<String> catergoryNameList = StringUtils
                                    .splitByComma(StringUtils
                                            .toString(map
                                                    .get("categorycname")));
                            // The comma-separated category names and codes become parallel lists.
                            // The category click handlers read them by the same index and navigate
                            // only when both lists are long enough.
                            topic.setCatergoryNameList(catergoryNameList);

                            // 经验分类编号
                            List<String> catergoryCodeList = StringUtils
                                    .splitByComma(StringUtils
                                            .toString(map
                                                    .get("categoryccode")));
                            topic.setCategoryccode(catergoryCodeList);
                            topic.setCategorypcode(StringUtils.toString(map.get("categorypcode")));
                            // 发布者
                            topic.setUcode(StringUtils
                                    .toString(map.get("createucode")));

                            // 设置评论是否显示种类
                            topic.setShowCategoty(false);
                            // 是否是嘉宾
                            topic.setIsGuest(StringUtils
                                    .toString(map.get("isjb")));



                            // 视频地址
                            topic.setVideo(StringUtils.toString(map
                                    .get("video")));

                            // 视频封面
                            topic.setVideoIcon(StringUtils.toString(map
                                    .get("videoicon")));
                            // 视频图片封面
                            topic.setVideoSicon(StringUtils.toString(map
                                    .get("videosicon")));
                            topic.setTournament_id(StringUtils.toString(map.get("tournament_id")));
                            topic.setGuanka(StringUtils.toString(map.get("guanka")));
                            topic.setGuanka_id(StringUtils.toString(map.get("guanka_id")));
                            topic.setRamount(StringUtils.toString(map.get("ramount")));
                            topic.setCamount(StringUtils.toString(map.get("camount")));
                            topic.setSivcon(StringUtils.toString(map.get("sicon")));
                            topic.setIvcon(StringUtils.toString(map.get("icon")));
                            topic.setNickName(StringUtils.toString(map.get("nickname")));
                            topic.setIcon(StringUtils.toString(map.get("uicon")));
                            topic.setObjtype(StringUtils
                                    .toString(map.get("objtype")));
                            topic.setObjId(StringUtils.toString(map
                                    .get("objid")));
                            topic.setContent(StringUtils
                                    .toString(map.get("content")));
                            topic.setTitle(StringUtils.toString(map
                                    .get("title")));
                            // 音频地址
                            topic.setVoice(StringUtils.toString(map.get("voice")));
                            topicList.add(topic);
                        }

                        // 是否还有更多
                        LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
                        // isMore is true while fewer rows have been loaded than the server total.
                        // For example, 40 loaded of 45 gives true, and 45 of 45 gives false.
                        isMore = topicList.size() >= total ? false : true;

                        // The full accumulated list is pushed to the grid adapter after each
                        // successful non-empty page.
                        recyclerViewAdapter.updateData(topicList);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    private void userTopicResultHandle() {
        try {
            // Re-enabled before the reply is checked, so a failed or malformed reply still frees
            // the button.
            tvNotation.setEnabled(true);
            // 准备数据
            if (userTopicAttentionResult != null &&
                    !"".equals(userTopicAttentionResult)) {
                // 请求数据返回成功
                if ("1".equals(userTopicAttentionResult.get("code"))) {
                    // Cleared only on a success code, so a failed reply leaves the previous
                    // channel list in place.
                    userChannelList.clear();
                    Map<String, Object> data = (Map<String, Object>)
                            userTopicAttentionResult.get("data");

                    List<Map<String, Object>> list = (List<Map<String, Object>>)
                            data.get("Rows");

                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        ChannelItem item = new ChannelItem();

                        item.setName(StringUtils.toString(map
                                .get("categoryname")));

                        String code = StringUtils.toString(map
                                .get("categoryccode"));
                        item.setChildCode(code);
                        item.setOrderId(1);
                        item.setSelected(1);
                        // Each item gets its row index as id, with fixed orderId 1 and selected 1.
                        item.setId(i);
                        userChannelList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void createAlertDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // The custom layout is set after show(). The views below are then looked up in that layout
        // through the window.
        window.setContentView(R.layout.exitdialog);

        // 删除确认对话框
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_exit_title);
        tvTitle.setText("删除");
        TextView tvContent = (TextView) window.findViewById(R.id.tv_exit_message);
        tvContent.setText("确定要删除吗？");
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The dialog is dismissed before the request is sent. The row is removed only
                // later, when a success reply reaches deleteResultHandle.
                deleteData();
            }
        });

        Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
        btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaves the grid visible with no overlay even if a load was still pending.
        if (fl_loading != null)
            fl_loading.setVisibility(View.GONE);
        if (recyclerView != null)
            recyclerView.setVisibility(View.VISIBLE);
        // Passing null removes every pending message and runnable queued on this handler, so
        // replies already queued when the fragment pauses are never handled.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Switches the sort order sent with list requests and reloads page 1 immediately. Any pending
     * update is cleared because this reload already uses the current arguments.
     */
    public void updateStyle(String style) {

        // Example: updateStyle("1") sends order=5 on page 1, and any other non-null value sends
        // order=6.
        if (style.equals("1")){
            orderstyle = "5";
            pageNo = 1;
            loadData();
            isUpdate = false;

        }else{
            orderstyle = "6";
            pageNo = 1;
            loadData();
            isUpdate = false;
        }
    }
}
