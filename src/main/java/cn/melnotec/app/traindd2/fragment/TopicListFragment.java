/*
 * Shows a paged, pull-to-refresh list of topics loaded over HTTP. The Bundle arguments decide
 * which endpoint, query parameters and list adapter are used. onCreateView runs init, then setData
 * (which parses the arguments, picks an adapter and loads page 1), then addListeners. Each request
 * posts its parsed response map to the handler under a what-code, and the handler dispatches to a
 * result method. That method refills topicList or teacherTopicList, recomputes isMore and ends the
 * refresh animation. pageNo, isMore and isUpdate are shared by the pull gestures, the handler and
 * the broadcast receiver; together they decide whether a pull-up reloads page 1, appends the next
 * page or reports that nothing is left.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CategoryTopicListActivity;
import cn.melnotec.app.traindd2.activity.TeacherNotationActivity;
import cn.melnotec.app.traindd2.activity.TopicDetailActivity;
import cn.melnotec.app.traindd2.adapter.SearchCommentNewListViewAdapter;
import cn.melnotec.app.traindd2.adapter.TopicCommentNewListViewAdapter;
import cn.melnotec.app.traindd2.adapter.TopicTeacherNewListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicListFragment extends BaseFragment {

    @ViewInject(R.id.lv_topic_list)
    private PullToRefreshListView pullList;
    private ListView listView;

    private CommonBiz commonTools;

    /**
     * Visible only when categoryccode is "11" at setData time. Clicking it requires a logged-in
     * user.
     */
    @ViewInject(R.id.tv_topic_notation_title)
    private TextView tvNotation;

    private String pubtype;
    private String categorypcode;
    private String categoryccode;
    private String ucode;
    private String keyword;
    /**
     * Both are read from the arguments Bundle. frompage picks the adapter in setData (4 uses the
     * search adapter) and the endpoint in loadData (3, 5, 1 or any other value).
     */
    private int from;
    private int frompage;
    /**
     * Taken from "Total" in the last page response and compared with the loaded list size to set
     * isMore. For example, with total 45 and 20 rows per page, after two pages 40 < 45 keeps
     * isMore true; after the third page 45 >= 45 sets it false.
     */
    private int total;
    private String ispub;
    private SearchCommentNewListViewAdapter searchCommentNewListViewAdapter;
    private TopicCommentNewListViewAdapter topicCommentNewListViewAdapter;
    private TopicTeacherNewListViewAdapter teacherNewListViewAdapter;
    /**
     * One list instance is shared by topicCommentNewListViewAdapter and
     * searchCommentNewListViewAdapter. It is cleared when page 1 arrives and appended to for later
     * pages, so it always holds every page loaded so far.
     */
    private List<Topic> topicList;
    /**
     * One-based page number sent as "pageNo". It is incremented before requesting the next page
     * and decremented again when that response comes back null.
     */
    protected int pageNo;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Each map is stored by the handler just before the matching result method runs. The result
     * methods read these fields rather than the Message, so the assignment must come first.
     */
    private Map<String, Object> topicResult;
    private Map<String, Object> userTopicAttentionResult;
    private Map<String, Object> deleteTopicResult;
    private Map<String, Object> notaitionTopicResult;

    /**
     * Topic picked for deletion in deleteClick. It is kept so deleteResultHandle can remove that
     * same entry from topicList once the server confirms.
     */
    private Topic topic;
    private int positionInt = 0;
    private int order = -1;

    /**
     * Holds the rows loaded while categoryccode is "11". Item clicks in that mode index into this
     * list instead of topicList.
     */
    private List<Topic> teacherTopicList;

    /**
     * Id of the topic awaiting deletion, sent as the "rid" query parameter. It is overwritten by
     * every deleteClick.
     */
    private String rid;

    private static final String TAG = "TopicListFragment";
    //请求分页数据
    public static final int REQUEST_EXPERIENCE_RESULT_HANDLE = 11;
    //讨论区老师笔记请求
    public static final int REQUEST_NOTATION_EXPERIENCE_RESULT_HANDLE = 10;
    //关注分类请求
    public static final int REQUEST_USER_TOPIC_SORT_RESULT_HANDLE = 20;
    //删除回调
    public static final int REQUEST_USERTOPIC_DELETE_HANDLE = 30;

    /**
     * True while fewer items are loaded than the server's total. A pull-up only requests another
     * page when this is set.
     */
    private boolean isMore = false;
    /**
     * Set by the broadcast receiver or updateData to mark the list stale, so the next pull-up
     * reloads page 1 instead of appending. A pull-down or that reload clears it.
     */
    private boolean isUpdate = false;
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /**
     * Created without an explicit Looper, so it runs on the thread that built the fragment. The
     * result methods can therefore touch views directly. Each what-code routes one response type
     * to its result method.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    //结束刷新
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                    case REQUEST_EXPERIENCE_RESULT_HANDLE:
                        topicResult = (Map<String, Object>) msg.obj;
                        if (null != topicResult) {
                            LogUtil.i(TAG, topicResult.toString());
                        }
                        topicResultHandle();
                        break;
                    case REQUEST_NOTATION_EXPERIENCE_RESULT_HANDLE:
                        notaitionTopicResult = (Map<String, Object>) msg.obj;
                        if (null != notaitionTopicResult) {
                            LogUtil.i(TAG, notaitionTopicResult.toString());
                        }
                        notationResult();
                        break;
                    case REQUEST_USER_TOPIC_SORT_RESULT_HANDLE:
                        userTopicAttentionResult = (Map<String, Object>) msg.obj;
                        if (null != userTopicAttentionResult) {
                            LogUtil.i(TAG, "attention" + userTopicAttentionResult.toString());
                        }
                        userTopicResultHandle();
                        // The attention handler does not end the refresh itself, so it is ended
                        // here after the result is processed.
                        pullList.onRefreshComplete();
                        break;
                    case REQUEST_USERTOPIC_DELETE_HANDLE:
                        deleteTopicResult = (Map<String, Object>) msg.obj;
                        if (null != deleteTopicResult) {
                            LogUtil.i(TAG, deleteTopicResult.toString());
                        }
                        deleteResultHandle();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

        ;
    };
    /**
     * When the editor broadcast arrives, the list is marked stale and put into the refreshing
     * state. With isUpdate set, a pull-up callback reloads page 1.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.melnotec.traindd.experience.eidter".equals(action)) {
                isUpdate = true;
                pullList.setRefreshing(false);
            }
        }
    };

    /**
     * Registered on every resume and unregistered only in onDestroy, so broadcasts are still
     * received while the fragment is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.melnotec.traindd.experience.eidter");

        context.registerReceiver(receiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);
        System.gc();
    }

    /**
     * The order matters. setData needs the views bound before it, and addListeners needs the
     * listView and adapters that setData creates. On an exception the view is still returned,
     * possibly half set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_topic_list, container, false);

            init();

            setData();

            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * parseBundle must run before the adapter choice because frompage and categoryccode decide it.
     * topicCommentNewListViewAdapter is created even in search mode because addListeners always
     * attaches listeners to it.
     */
    @Override
    protected void setData() {
        try {
            commonTools = new CommonBiz(context);
            ucode = biz.getUcode();
            listView = pullList.getRefreshableView();

            listViewEmptyUtils = new ListViewEmptyUtils(context, listView);

            parseBundle(getArguments());

            topicList = new ArrayList<Topic>();
            teacherTopicList = new ArrayList<Topic>();
            topicCommentNewListViewAdapter = new TopicCommentNewListViewAdapter(context, topicList, true);
            teacherNewListViewAdapter = new TopicTeacherNewListViewAdapter(context, teacherTopicList);
            // The adapter is fixed here. A later updateData that changes categoryccode or frompage
            // does not swap it.
            if (frompage == 4) {
                searchCommentNewListViewAdapter = new SearchCommentNewListViewAdapter(context, topicList);
                listView.setAdapter(searchCommentNewListViewAdapter);
            } else {
                if ("11".equals(categoryccode)) {
                    tvNotation.setVisibility(View.VISIBLE);
                    listView.setAdapter(teacherNewListViewAdapter);
                } else {
                    tvNotation.setVisibility(View.GONE);
                    listView.setAdapter(topicCommentNewListViewAdapter);
                }
            }
          
            pullList.setRefreshing(false);

            // Page 1 makes topicResultHandle or notationResult clear the old rows before adding
            // new ones.
            pageNo = 1;

            loadData();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Re-reads the filter values from a new Bundle and starts a refresh that, through isUpdate,
     * reloads from page 1.
     */
    public void updateData(Bundle bundle) {
        parseBundle(bundle);
        isUpdate = true;
        pullList.setRefreshing(false);
    }


    /**
     * 解析Bundle
     *
     * @param bundle
     */
    private void parseBundle(Bundle bundle) {
        // Reset first, so a Bundle without "categoryccode" clears the previous category. Every
        // other field keeps its old value when its key is absent.
        categoryccode = "";
        if (bundle != null) {

            if (bundle.containsKey("order")) {
                order = bundle.getInt("order");
            }

            if (bundle.containsKey("pubtype")) {
                pubtype = bundle.getString("pubtype");
            }

            if (bundle.containsKey("keyword")) {
                keyword = bundle.getString("keyword");
            }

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

    @Override
    protected void addListeners() {
        try {
            // Without a user code, the click shows a notice and goes to login instead of opening
            // the notes page.
            tvNotation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        Tools.showInfo(context, "没有登录");
                        toLogin();
                    } else {
                        Bundle bundle = new Bundle();
                        enterPage(TeacherNotationActivity.class, bundle);
                    }
                }
            });
            //下拉刷新，下拉更多
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "上拉刷新");
                        isUpdate = false;
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }

                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "下拉更多");
                        if (isUpdate) {
                            pageNo = 1;
                            loadData();
                            isUpdate = false;
                        } else {
                            if (isMore) {
                                pageNo += 1;
                                loadData();
                            } else {
                                Tools.showInfo(context, R.string.no_more);
                                handler.sendEmptyMessage(104);
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }

                }
            });
            // The position indexes the same list the attached adapter shows: teacherTopicList when
            // categoryccode is "11", topicList otherwise.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    if ("11".equals(categoryccode)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("raidersid", teacherTopicList.get(position).getId());
                        List<String> categoryCodes = teacherTopicList.get(position).getCategoryccode();
                        if (null != categoryCodes && categoryCodes.size() != 0) {
                            // toArray with a three-slot array returns that array when the list has
                            // at most three codes, setting the slot after the last code to null.
                            // For example, ["a","b"] gives {"a","b",null}. Longer lists get a new
                            // array of their own size.
                            String[] codes = categoryCodes.toArray(new String[3]);
                            bundle.putStringArray("categoryccode", codes);
                        }
                        bundle.putInt("position", position);
                        enterPage(TopicDetailActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("raidersid", topicList.get(position).getId());
                        List<String> categoryccode = topicList.get(position).getCategoryccode();

                        if (null != categoryccode && categoryccode.size() != 0) {
                            String[] ccodes = categoryccode.toArray(new String[3]);
                            bundle.putStringArray("categoryccode", ccodes);
                        }
                        bundle.putInt("position", position);
                        enterPage(TopicDetailActivity.class, bundle);
                    }
                }
            });
            // Only the comment adapter gets these callbacks. The zan, pingLun and cai clicks do
            // nothing.
            topicCommentNewListViewAdapter.setCustomItemClickListener(new TopicCommentNewListViewAdapter.ItemClickListener() {
                @Override
                public void zanClick(int position) {

                }

                @Override
                public void pingLunClick(int position) {

                }

                // Stores the topic and its id before showing the dialog, because the confirm
                // button reads rid and deleteResultHandle reads topic.
                @Override
                public void deleteClick(int position) {
                    topic = topicCommentNewListViewAdapter.getItem(position);
                    rid = topic.getId();
                    createAlertDialog();
                }

                // The name list and the code list from the row are parallel. Index 1 of each gives
                // the second category, so both must have at least two entries.
                @Override
                public void categoryTwoClick(String name, int position) {
                    Topic topic = topicCommentNewListViewAdapter.getItem(position);
                    if (null != topic && null != topic.getCatergoryNameList() && null != topic.getCategoryccode() && topic.getCatergoryNameList().size() >= 2 && topic.getCategoryccode().size() >= 2) {
                        String categoryOneName = topic.getCatergoryNameList().get(1);
                        String ccode = topic.getCategoryccode().get(1);
                        Bundle bundle = new Bundle();
                        bundle.putString("ccode", ccode);
                        bundle.putString("categoryOneName", categoryOneName);
                        enterPage(CategoryTopicListActivity.class, bundle);
                    }
                }

                // Same as above, but uses index 2, so both lists need at least three entries.
                @Override
                public void categoryThereClick(String name, int position) {
                    Topic topic = topicCommentNewListViewAdapter.getItem(position);
                    if (null != topic && null != topic.getCatergoryNameList() && null != topic.getCategoryccode() && topic.getCatergoryNameList().size() >= 3 && topic.getCategoryccode().size() >= 3) {
                        String categoryOneName = topic.getCatergoryNameList().get(2);
                        String ccode = topic.getCategoryccode().get(2);
                        Bundle bundle = new Bundle();
                        bundle.putString("ccode", ccode);
                        bundle.putString("categoryOneName", categoryOneName);
                        enterPage(CategoryTopicListActivity.class, bundle);
                    }
                }

                // Same pattern with index 0, which is the first category of the topic.
                @Override
                public void categoryOneClick(String name, int position) {
                    Topic topic = topicCommentNewListViewAdapter.getItem(position);
                    if (null != topic && null != topic.getCatergoryNameList() && null != topic.getCategoryccode() && topic.getCatergoryNameList().size() >= 1 && topic.getCategoryccode().size() >= 1) {
                        String categoryOneName = topic.getCatergoryNameList().get(0);
                        String ccode = topic.getCategoryccode().get(0);
                        Bundle bundle = new Bundle();
                        bundle.putString("ccode", ccode);
                        bundle.putString("categoryOneName", categoryOneName);
                        enterPage(CategoryTopicListActivity.class, bundle);
                    }
                }

                @Override
                public void caiClick(int position) {

                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 删除数据
     */
    protected void deleteData() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(100);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("rid", rid);
        http.send(HttpRequest.HttpMethod.GET, "http://api.service.example/raiders/delRaiders.do",
                params, new MyHttpRequestCallBack(handler, REQUEST_USERTOPIC_DELETE_HANDLE));
    }

    /**
     * 加载关注信息
     */
    private void loadAttentionData() {
        tvNotation.setEnabled(false);
        //请求我的关注
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(100);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("ucode", biz.getUcode());
        params.addQueryStringParameter("opttype", "0");
        http.send(HttpRequest.HttpMethod.GET, "http://api.service.example/raiders/findRaindersMemberCategoryList.do",
                params, new MyHttpRequestCallBack(handler, REQUEST_USER_TOPIC_SORT_RESULT_HANDLE));
    }

    /**
     * 加载数据
     */
    private void loadData() {
        try {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(1000);
            RequestParams params = RequestUtils.getRequestParams();
            params.addQueryStringParameter("pubtype", "0");

            if (!"11".equals(categoryccode)) {
                params.addQueryStringParameter("order", "4");
            }
            if (!StringUtils.isEmpty(categoryccode)) {
                if ("10".equals(categoryccode)) {
                    params.addQueryStringParameter("ispub", "1");
                } else if ("11".equals(categoryccode)) {
                    if (!StringUtils.isEmpty(ucode)) {
                        params.addQueryStringParameter("ucode", ucode);
                    }
                } else {
                    if (!"12".equals(categoryccode)) {
                        params.addQueryStringParameter("categoryccode", categoryccode);
                    }
                }
            }
            if (!StringUtils.isEmpty(keyword)) {
                params.addQueryStringParameter("keyword", keyword);
            }
            params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
            // The page size is fixed at 20. isMore relies on total, not on the number of rows
            // returned.
            params.addQueryStringParameter("PageRows", String.valueOf(20));

            // Category "11" always uses the teacher endpoint and its own what-code, whatever
            // frompage is. All other paths share REQUEST_EXPERIENCE_RESULT_HANDLE.
            if ("11".equals(categoryccode)) {
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_TEACHERNOTION_TOPICLIST, params,
                        new MyHttpRequestCallBack(handler, REQUEST_NOTATION_EXPERIENCE_RESULT_HANDLE));
            } else {
                if (frompage == 3) {
                    params.addQueryStringParameter("ucode", ucode);
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MY_EXPERIENCE_LIST_URL,
                            params, new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_RESULT_HANDLE));
                } else if (frompage == 5) {
                    params.addQueryStringParameter("raidersid", "0");
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_OTHER_EXPERIENCE_LIST_URL,
                            params, new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_RESULT_HANDLE));
                } else if (frompage == 1) {
                    params.addQueryStringParameter("raidersid", "0");
                    params.addQueryStringParameter("pubtype", "0");
                    params.addQueryStringParameter("order", "4");
                    params.addQueryStringParameter("data_type", "0");
                    params.addQueryStringParameter("sortName", "t1.browses");
                    http.send(HttpRequest.HttpMethod.GET, "http://api.service.example/grow/findGrowChildStageSubjectList.do",
                            params, new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_RESULT_HANDLE));
                } else {
                    http.send(HttpRequest.HttpMethod.GET, "http://api.service.example/raiders/findSearchRaidersList.do",
                            params, new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_RESULT_HANDLE));
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 删除结果处理
     */
    protected void deleteResultHandle() {
        pullList.onRefreshComplete();
        if (null == deleteTopicResult || "".equals(deleteTopicResult)) {

        } else {
            if ("1".equals(deleteTopicResult.get("code"))) {
                topicList.remove(topic);
                topicCommentNewListViewAdapter.updateData(topicList);
                if (topicList.size() <= 0) {
                    listViewEmptyUtils.setEmptyTextAndImage("没有数据", R.drawable.no_data);
                }
            }
        }
    }

    /**
     * 老师笔记
     */
    private void notationResult() {
        try {
            pullList.onRefreshComplete();
            if (null == notaitionTopicResult || "".equals(notaitionTopicResult)) {
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            } else {
                if ("1".equals(notaitionTopicResult.get("code"))) {

                    // Page 1 replaces the contents and later pages append, so the list accumulates
                    // every page loaded since the last reload.
                    if (pageNo == 1 && null != teacherTopicList) {
                        teacherTopicList.clear();
                    }

                    Map<String, Object> map = (Map<String, Object>) notaitionTopicResult.get("data");
                    total = StringUtils.toInt(map.get("Total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据", R.drawable.no_data);
                    }
                    List<Map<String, Object>> ls = (List<Map<String, Object>>) map.get("Rows");

                    Topic entity;
                    for (int i = 0; i < ls.size(); i++) {
                        Map<String, Object> m = ls.get(i);
                        entity = new Topic();
                        entity.setIcon(StringUtils.toString(m.get("icon")));
                        entity.setNickName(StringUtils.toString(m.get("nickname")));

                        entity.setIsGuest(StringUtils.toString(m.get("isjb")));
                        entity.setTeacherdes(StringUtils.toString(m.get("jbrz")));

                        entity.setCommentNum(StringUtils.toString(m.get("reviews")));
                        entity.setBrowseNum(StringUtils.toString(m.get("browses")));
                        entity.setAgreeNum(StringUtils.toString(m.get("zans")));
                        entity.setCaiNum(StringUtils.toString(m.get("cais")));

                        entity.setId(StringUtils.toString(m.get("id")));
                        entity.setContent(StringUtils.toString(m.get("content")));
                        entity.setTitle(StringUtils.toString(m.get("title")));
                        teacherTopicList.add(entity);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
                    // More is possible only while the accumulated rows are fewer than the server
                    // total.
                    isMore = teacherTopicList.size() >= total ? false : true;
                    teacherNewListViewAdapter.updateData(teacherTopicList);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理result
     */
    private void topicResultHandle() {
        try {
            pullList.onRefreshComplete();
            if (null == topicResult || "".equals(topicResult)) {
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            } else {
                if ("1".equals(topicResult.get("code"))) {

                    if (pageNo == 1 && null != topicList) {
                        topicList.clear();
                    }

                    Map<String, Object> map = (Map<String, Object>) topicResult.get("data");
                    total = StringUtils.toInt(map.get("Total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("当前没有找到相关话题", R.drawable.no_data);
                    }
                    List<Map<String, Object>> ls = (List<Map<String, Object>>) map.get("Rows");

                    Topic entity;
                    for (int i = 0; i < ls.size(); i++) {
                        Map<String, Object> m = ls.get(i);
                        entity = new Topic();
                        entity.setIsTop(StringUtils.toString(m.get("istop")));
                        entity.setIsHot(StringUtils.toString(m.get("ishot")));

                        entity.setIsComment(StringUtils.toString(m.get("isreview")));
                        entity.setCommentNum(StringUtils.toString(m.get("reviews")));
                        entity.setBrowseNum(StringUtils.toString(m.get("browses")));
                        entity.setIsAgree(StringUtils.toString(m.get("iszan")));
                        entity.setAgreeNum(StringUtils.toString(m.get("zans")));
                        entity.setIsCai(StringUtils.toString(m.get("iscai")));
                        entity.setCaiNum(StringUtils.toString(m.get("cais")));
                        entity.setId(StringUtils.toString(m.get("id")));
                        entity.setContent(StringUtils.toString(m.get("content")));
                        entity.setTitle(StringUtils.toString(m.get("title")));
                        // "categorycname" and "categoryccode" are comma-separated strings, split
                        // into parallel lists. The category click handlers pair them by index.
                        entity.setCatergoryNameList(StringUtils.splitByComma(StringUtils.toString(m.get("categorycname"))));
                        entity.setCategoryccode(StringUtils.splitByComma(StringUtils.toString(m.get("categoryccode"))));
                        entity.setUcode(StringUtils.toString(m.get("createucode")));
                        entity.setShowCategoty(false);

                        entity.setIsGuest(StringUtils.toString(m.get("isjb")));

                        topicList.add(entity);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
                    isMore = topicList.size() >= total ? false : true;
                    // Updates the same adapter that setData attached, using the same frompage
                    // check.
                    if (frompage == 4) {
                        searchCommentNewListViewAdapter.updateData(topicList);
                    } else {
                        topicCommentNewListViewAdapter.updateData(topicList);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理关注分类
     */
    private void userTopicResultHandle() {
        try {
            // Re-enabled before any checks, so a failed or empty response still makes the notes
            // title clickable again.
            tvNotation.setEnabled(true);
            if (null == userTopicAttentionResult || "".equals(userTopicAttentionResult)) {

            } else {
                if ("1".equals(userTopicAttentionResult.get("code"))) {
                    userChannelList.clear();
                    Map<String, Object> map = (Map<String, Object>) userTopicAttentionResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> result = list.get(i);
                        ChannelItem entity = new ChannelItem();
                        entity.setName(StringUtils.toString(result
                                .get("categoryname")));
                        entity.setChildCode(StringUtils.toString(result
                                .get("categoryccode")));
                        entity.setOrderId(1);
                        entity.setSelected(1);
                        entity.setId(i);
                        userChannelList.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 创建dialog
     */
    private void createAlertDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog);
        TextView tv_exit_title = (TextView) window.findViewById(R.id.tv_exit_title);
        tv_exit_title.setText("删除");
        TextView tv_exit_message = (TextView) window.findViewById(R.id.tv_exit_message);
        tv_exit_message.setText("确定要删除吗？");
        Button btn_exit_confirm = (Button) window.findViewById(R.id.btn_exit_confirm);
        btn_exit_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the dialog and sends the delete request for the rid stored by
                // deleteClick. The list changes only when the response arrives.
                dlg.dismiss();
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

}
