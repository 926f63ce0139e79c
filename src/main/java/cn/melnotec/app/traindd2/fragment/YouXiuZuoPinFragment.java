/*
 * Shows a paged two-column grid of works fetched by POST, filtered by media type (upstyle),
 * category (categorypcode) and a search keyword (sent as nickname), and sorted by order "5" or
 * "6". Each request is handed the shared handler plus a code, and the handler's case for that code
 * reads msg.obj as the parsed response map and routes it to the matching result method; codes 101
 * and 102 show and dismiss the loading dialog. setData builds the fixed media-type list and asks
 * for the category list and the first page. Every listener sets the filter fields and pageNo
 * before calling loadData. topicResultHandle then replaces the list on page 1, appends on later
 * pages and recomputes isMore.
 */
package cn.melnotec.app.traindd2.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.YouXiuZuoPinAdapter;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YouXiuZuoPinFragment extends BaseFragment {
    public static final String TAG = "YouXiuZuoPinFragment";
    /**
     * Codes 1 to 3 serve both as loadData flags and as handler message codes, so they must stay
     * distinct from 101 and 102.
     */
    private static final int REQUEST_USER_MAIN_SORT_RESULT_HANDLE = 1;
    private static final int REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE = 2;
    private static final int REQUEST_YOU_XIU_ZUO_PIN_HANDLE = 3;
    //加载动画
    @ViewInject(R.id.fl_loading)
    private RelativeLayout fl_loading;
    @ViewInject(R.id.recycleView)
    private SuperRecyclerView recyclerView;
    //分类筛选、时间筛选、浏览量筛选的布局
    @ViewInject(R.id.rl_kind)
    private RelativeLayout rl_kind;
    @ViewInject(R.id.rl_time)
    private RelativeLayout rl_time;
    @ViewInject(R.id.rl_browser)
    private RelativeLayout rl_browser;
    //分类筛选、时间筛选、浏览量筛选的文字
    @ViewInject(R.id.tv_kind)
    private TextView tv_kind;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_browser)
    private TextView tv_browser;
    //搜索
    @ViewInject(R.id.et_zuopin_search)
    private EditText et_zuopin_search;

    @ViewInject(R.id.ll_activity_youxiu_zuopin)
    private LinearLayout ll_activity_youxiu_zuopin;

    //标题文字
    private String title;
    //用户登录后，分类列表
    private Map<String, Object> userMainResult;
    //用户未登录分类列表
    private Map<String, Object> noUserMainResult;
    //优秀作品执行结果
    private Map<String, Object> topicResult;
    //优秀作品列表数据
    private List<Topic> topicList;
    //是否还有更多
    private boolean isMore = false;
    //是否需要从第一页重新加载
    private boolean isUpdate = false;

    /**
     * Sent as the "nickname" body parameter only when non-empty; taken from the search box by
     * search and by both sort buttons.
     */
    private String keyword = "";
    /**
     * Parent category code chosen in the popup's category grid; empty means no category filter is
     * sent.
     */
    private String categorypcode = "";
    /**
     * Sort order sent as "order"; the time button sets "5" (the default) and the browse-count
     * button sets "6".
     */
    private String orderstyle = "5";
    /**
     * Media-type filter from the popup's first grid: "" for all, or "1" to "4" as built in
     * setData.
     */
    private String upstyle = "";
    //分类弹出的popupWindow
    LayoutInflater inflater;
    /**
     * Category items rebuilt by both category result handlers: first a "全部" item with empty code,
     * then one item per row of type "1".
     */
    private ArrayList<ChannelItem> userChannelList;
    /**
     * Fixed media-type items built once in setData; gbselect "1" marks the selected one.
     */
    private ArrayList<ChannelItem> userChannelList1;

    /**
     * One-based page of the works list; reset to 1 before each fresh query and moved back by one
     * when a later page fails.
     */
    protected int pageNo;//页数
    /**
     * Created in setData before any request is sent, which the 101 and 102 cases depend on.
     */
    private DialogLoad progressDialog;
    /**
     * Every case runs inside a try so a malformed response is passed to ExceptionUtil instead of
     * crashing. Returning false lets the Handler's own handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101://显示进度条对话框
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102://关闭进度条对话框
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case REQUEST_USER_MAIN_SORT_RESULT_HANDLE:
                        // Null when the request produced no result; the handler method treats null
                        // as a network failure.
                        userMainResult = (Map<String, Object>) msg.obj;
                        if (userMainResult != null) {
                            LogUtil.i(TAG, "用户登陆时分类：" + userMainResult.toString());
                        }
                        userMainResultHandle();
                        break;
                    case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
                        noUserMainResult = (Map<String, Object>) msg.obj;
                        if(noUserMainResult !=null){
                            LogUtil.i(TAG, "用户未登陆时分类：" + noUserMainResult.toString());
                        }
                        noUserMainResultHandle();
                        break;
                    case REQUEST_YOU_XIU_ZUO_PIN_HANDLE:
                        topicResult = (Map<String, Object>) msg.obj;
                        if(topicResult != null){
                            LogUtil.i(TAG, "优秀作品：" + topicResult.toString());
                        }
                        topicResultHandle();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    private YouXiuZuoPinAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // setData must run before addListeners, because addListeners registers on the adapter
            // that setData creates.
            thisView = inflater.inflate(R.layout.fragment_you_xiu_zuo_pin, container, false);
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
            Bundle bundle = getArguments();
            if (bundle != null && bundle.containsKey("title")) {
                this.title = bundle.getString("title");
            }
            progressDialog = new DialogLoad(context);
            userChannelList = new ArrayList<ChannelItem>();
            inflater = LayoutInflater.from(context);
            userChannelList = new ArrayList<>();
            userChannelList1 = new ArrayList<>();
            // Media-type options with upstyle "" for "全部" and "1" to "4" for the others; only the
            // first starts selected.
            ChannelItem cannelItem1 = new ChannelItem();
            cannelItem1.setName("全部");
            cannelItem1.setUpstyle("");
            cannelItem1.setGbselect("1");
            userChannelList1.add(cannelItem1);
            ChannelItem cannelItem2= new ChannelItem();
            cannelItem2.setName("视频");
            cannelItem2.setUpstyle("1");
            cannelItem2.setGbselect("0");
            userChannelList1.add(cannelItem2);
            ChannelItem cannelItem3= new ChannelItem();
            cannelItem3.setName("语音");
            cannelItem3.setUpstyle("2");
            cannelItem3.setGbselect("0");
            userChannelList1.add(cannelItem3);
            ChannelItem cannelItem4= new ChannelItem();
            cannelItem4.setName("图片");
            cannelItem4.setUpstyle("3");
            cannelItem4.setGbselect("0");
            userChannelList1.add(cannelItem4);
            ChannelItem cannelItem5= new ChannelItem();
            cannelItem5.setName("文字");
            cannelItem5.setUpstyle("4");
            cannelItem5.setGbselect("0");
            userChannelList1.add(cannelItem5);

            // An empty ucode picks the category request without user parameters; otherwise the
            // user-specific request is sent. Each shows the dialog, which the first result handler
            // to run dismisses.
            if (StringUtils.isEmpty(biz.getUcode())) {
                //请求未登录状态下的分类信息
                loadData(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE);
            } else {
                //请求用户登录后的分类信息
                loadData(REQUEST_USER_MAIN_SORT_RESULT_HANDLE);
            }

            keyword = "";
            categorypcode = "";
            upstyle = "";
            //优秀作品
            topicList = new ArrayList<>();
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setRefreshingColorResources(R.color.color_green_bg,
                    R.color.color_green_bg, R.color.color_green_bg, R.color.color_green_bg);
            // The adapter gets the same list object that topicResultHandle clears and fills. The
            // cast holds because topicList was just created as an ArrayList.
            adapter = new YouXiuZuoPinAdapter(context, (ArrayList<Topic>) topicList, imageLoader);
            recyclerView.setAdapter(adapter);

            //关闭条目动画
            recyclerView.getRecyclerView().setItemAnimator(null);

            // The first page starts at 1; topicResultHandle later hides fl_loading and shows the
            // grid again.
            pageNo = 1;
            loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
            //展示loading动画 隐藏界面
            fl_loading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            //搜索框的点击事件
            et_zuopin_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    //判断是否是发送键或回车键
                    if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER)){
                        //执行查找请求
                        keyword = et_zuopin_search.getText().toString();
                        // An empty box only shows a prompt and returns false, leaving the action
                        // unconsumed and sending no request.
                        if (StringUtils.isEmpty(keyword)){
                            Tools.showInfo(context, "请输入要搜索的内容");
                            return false;
                        }else {
                            //发送行为分析
                            AnalysisTools.sendMessage(biz.getUcode(),"9",keyword,"13", AnalysisTools.getDurationTime(),biz.getLat(),biz.getLng(), "搜索能力大赛作品","","","","","","");
                            // Page 1 makes topicResultHandle replace the list instead of appending
                            // to it.
                            pageNo = 1; //切换条件当页为1
                            //显示加载进度条
                            handler.sendEmptyMessage(101);
                            //查询
                            loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
                        }
                        return true;
                    }
                    return false;
                }
            });

            /**
             * SuperRecycle 上拉加载
             */
            this.recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    try {
                        if (isUpdate) {
                            pageNo = 1;
                            loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
                            isUpdate = false;
                        } else {
                            if (isMore) {
                                // With Total 45 and 20 rows per page, pages 1 and 2 leave 20 and
                                // 40 items, so isMore stays true; page 3 brings 45 and ends
                                // paging.
                                pageNo = pageNo + 1;
                                loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
                            } else {
                                //刷新第一项
                                adapter.notifyItemChanged(0);
                                handler.sendEmptyMessage(104);
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            }, 1);

            /**
             * SuperRecycle下拉刷新事件监听
             */
            this.recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // A pull-to-refresh already reloads page 1, so any pending updateData()
                        // request is cleared.
                        isUpdate = false;
                        pageNo = 1;
                        loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });

            //RecycleItem 的监听
            adapter.setOnItemClickListener(new YouXiuZuoPinAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(View v, int position) {
                    topicList.get(position).getVideo();
                    topicList.get(position).getReturntype();
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", topicList.get(position).getTaskid());
                    bundle.putString("clubsid", topicList.get(position).getClubsid());
                    bundle.putString("ucode",topicList.get(position).getUcode());
                    bundle.putString("nickname",topicList.get(position).getNickName());
                    bundle.putString("clubsname",topicList.get(position).getClubname());
                    bundle.putInt("frompage",2);
                    bundle.putString("tournament_id",topicList.get(position).getTournament_id());
                    enterPage(TaskLinkActivity.class, bundle);
                }
            });

            //弹出分类popupwindow
            rl_kind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopupWindow();
                }
            });
            //按时间排序
            rl_time.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Takes whatever is in the search box as the keyword, without the empty check
                    // the search action applies, then reloads page 1 sorted by time.
                    keyword = et_zuopin_search.getText().toString();
                    orderstyle = "5";
                    pageNo = 1;
                    // Highlights the active sort label in green and greys the other one.
                    tv_time.setTextColor(getResources().getColor(R.color.color_green_bg));
                    tv_browser.setTextColor(getResources().getColor(R.color.color_333333));
                    handler.sendEmptyMessage(101);
                    loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
                }
            });
            //按浏览量排序
            rl_browser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same as the time button, but with order "6" and the browse-count label
                    // highlighted.
                    keyword = et_zuopin_search.getText().toString();
                    orderstyle = "6";
                    pageNo = 1;
                    tv_time.setTextColor(getResources().getColor(R.color.color_333333));
                    tv_browser.setTextColor(getResources().getColor(R.color.color_green_bg));
                    handler.sendEmptyMessage(101);
                    loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载数据
     *
     * @param flag 加载数据标识 1:请求用户登录后的分类信息 2:请求未登录状态下的分类信息 3:请求优秀作品列表
     */
    private void loadData(int flag) {
        try {
            // A new HttpUtils is built per call with a 5 * 1000 = 5000 ms cache expiry; the base
            // params come from RequestUtils.
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(5 * 1000);
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {
                case REQUEST_USER_MAIN_SORT_RESULT_HANDLE:
                    //获取用户登陆时的分类
                    handler.sendEmptyMessage(101);
                    // Asks for page 1 with 1000 rows so the whole category list arrives in one
                    // response.
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("opttype", "1");
                    params.addQueryStringParameter("pageNo", "1");
                    params.addQueryStringParameter("PageRows", "1000");
                    http.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/risezs/findTestCategoryList.do",
                            params, new MyHttpRequestCallBack(handler, REQUEST_USER_MAIN_SORT_RESULT_HANDLE));
                    break;
                case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
                    //获取未登录时的分类信息
                    handler.sendEmptyMessage(101);
                    // Sends only the base params, with no ucode or paging.
                    http.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/risezs/findTestCategoryList.do",
                            params, new MyHttpRequestCallBack(handler, REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE));
                    break;
                case REQUEST_YOU_XIU_ZUO_PIN_HANDLE:
                    //发起请求
                    params.addBodyParameter("pubtype", "0");
                    params.addBodyParameter("taskchall", "1");
                    if (StringUtils.isNotEmpty(upstyle)) {
                        params.addBodyParameter("upstyle", upstyle);
                    }
                    if (StringUtils.isNotEmpty(categorypcode)) {
                        params.addBodyParameter("categorypcode", categorypcode);
                    }
                    if (!StringUtils.isEmpty(keyword)) {
                        params.addBodyParameter("nickname", keyword);
                    }
                    params.addBodyParameter("order", orderstyle);
                    params.addBodyParameter("pageNo", String.valueOf(pageNo));
                    // 20 rows per page; topicResultHandle compares the accumulated count with
                    // Total to decide isMore.
                    params.addBodyParameter("PageRows", String.valueOf(20));
                    http.send(HttpRequest.HttpMethod.POST,
                            "http://api.example/raiders/findSearchRaidersList.do",
                            params, new MyHttpRequestCallBack(handler, REQUEST_YOU_XIU_ZUO_PIN_HANDLE));
                    // Logs the full request URL with its parameters.
                    LogUtil.i(TAG, Tools.getRequstUrl(params,"http://api.example/raiders/findSearchRaidersList.do"));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 登陆时分类结果处理
     */
    private void userMainResultHandle() {
        // Dismisses the dialog first, then rebuilds userChannelList only when code is "1". Any
        // other code leaves the previous list as it was.
        try {
            handler.sendEmptyMessage(102);
            // A null result empties the category list and shows the network message.
            if (userMainResult == null || "".equals(userMainResult)) {
                userChannelList.clear();
                Tools.showInfo(context, R.string.network_not_work);
            } else {
                if ("1".equals(userMainResult.get("code"))) {
                    // Rows [{type "1", name A, code x}, {type "2", name B}] give the list [全部, A].
                    // Rows of other types are skipped, and the selection goes back to "全部".
                    userChannelList.clear();
                    ChannelItem channelItem = new ChannelItem();
                    channelItem.setName("全部");
                    channelItem.setOneCode("");
                    channelItem.setGbselect("1");
                    userChannelList.add(channelItem);
                    // Assumes data is a map holding a "Rows" list of maps; a different shape
                    // throws and is handled by the catch.
                    List list = (List) ((Map<String, Object>) userMainResult.get("data")).get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> data = ((Map<String, Object>) list.get(i));
                        if ("1".equals(data.get("type"))) {
                            ChannelItem channelItem2 = new ChannelItem();
                            channelItem2.setName(StringUtils.toString(data.get("name")));
                            channelItem2.setOneCode(StringUtils.toString(data.get("code")));
                            channelItem2.setGbselect("0");
                            userChannelList.add(channelItem2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 未登录分类结果处理
     */
    private void noUserMainResultHandle() {
        // Same rebuild as userMainResultHandle, applied to the response for a user who is not
        // logged in.
        try {
            handler.sendEmptyMessage(102);
            if (noUserMainResult == null || "".equals(noUserMainResult)) {
                userChannelList.clear();
                Tools.showInfo(context, R.string.network_not_work);
            } else {
                // Only code "1" replaces the list; it starts with a selected "全部" item and keeps
                // rows whose type is "1".
                if ("1".equals(noUserMainResult.get("code"))) {
                    userChannelList.clear();
                    ChannelItem channelItem = new ChannelItem();
                    channelItem.setName("全部");
                    channelItem.setOneCode("");
                    channelItem.setGbselect("1");
                    userChannelList.add(channelItem);
                    List list = (List) ((Map<String, Object>) noUserMainResult.get("data")).get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> data = ((Map<String, Object>) list.get(i));
                        if ("1".equals(data.get("type"))) {
                            ChannelItem channelItem2 = new ChannelItem();
                            channelItem2.setName(StringUtils.toString(data.get("name")));
                            channelItem2.setOneCode(StringUtils.toString(data.get("code")));
                            channelItem2.setGbselect("0");
                            userChannelList.add(channelItem2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 优秀作品结果处理
     */
    private void topicResultHandle() {
        try {
            // Every works response, good or bad, dismisses the dialog, removes the loading view
            // and makes the grid visible.
            handler.sendEmptyMessage(102);
            //去掉loading动画
            fl_loading.setVisibility(View.GONE);
            LogUtil.i(TAG, "recyclerView是否为空:" + (recyclerView == null));
            if(recyclerView.getVisibility()==View.GONE){
                recyclerView.setVisibility(View.VISIBLE);
            }
            // On a null result a later page is moved back by one, so a failed page 3 leaves pageNo
            // at 2 and the next load-more asks for page 3 again.
            if (topicResult == null || "".equals(topicResult)) {
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
                Tools.showInfo(context, R.string.network_not_work);
            } else {
                if ("1".equals(topicResult.get("code"))) {
                    // Page 1 replaces the list, while later pages append to what is already shown.
                    if (pageNo == 1) {
                        if (topicList.size() != 0) {
                            topicList.clear();
                        }
                    }
                    Map<String, Object> map = (Map<String, Object>) topicResult.get("data");
                    int total = StringUtils.toInt(map.get("Total"));//服务器返回所有数据条数
                    // With Total 0 the rows are not read; the emptied list is shown and isMore is cleared.
                    if (total == 0) {
                        isMore = false;
                        adapter.updateData(topicList);
                    } else {
                        List list = (List) map.get("Rows");
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> data = (Map<String, Object>) list.get(i);
                            Topic topic = new Topic();
                            topic.setClubname(StringUtils.toString(data.get("clubsname")));
                            topic.setReturntype(StringUtils.toString(data.get("returntype")));
                            topic.setClubsid(StringUtils.toString(data.get("clubsid")));
                            topic.setTaskid(StringUtils.toString(data.get("taskid")));
                            topic.setObjcode(StringUtils.toString(data.get("objcode")));
                            topic.setVideo(StringUtils.toString(data.get("video")));
                            // videoinfo is read only when the row has a non-empty video value, and
                            // a missing videoinfo leaves the topic without a TaskVideo.
                            if (StringUtils.isNotEmpty(StringUtils.toString(data.get("video")))) {
                                Map<String, Object> map2 = (Map<String, Object>) data.get("videoinfo");
                                if (map2 != null) {
                                    TaskVideo taskVideo = new TaskVideo();
                                    taskVideo.setObjtype(StringUtils.toString(map2.get("objtype")));
                                    taskVideo.setVid(StringUtils.toString(map2.get("vid")));
                                    taskVideo.setTaskId(StringUtils.toString(map2.get("objid")));
                                    taskVideo.setVideo(StringUtils.toString(map2.get("video")));
                                    topic.setTaskVideo(taskVideo);
                                }
                            }
                            topic.setIsTop(StringUtils.toString(data.get("istop")));
                            topic.setIsHot(StringUtils.toString(data.get("ishot")));
                            topic.setIsComment(StringUtils.toString(data.get("isreview")));
                            topic.setCommentNum(StringUtils.toString(data.get("reviews")));
                            topic.setBrowseNum(StringUtils.toString(data.get("browses")));
                            topic.setZanState(StringUtils.toInt(data.get("iszaned")));
                            topic.setAgreeNum(StringUtils.toString(data.get("zans")));
                            topic.setDescript(StringUtils.toString(data.get("descript")));
                            topic.setDefaultIcon(StringUtils.toString(data.get("defaultIcon")));
                            topic.setIsCai(StringUtils.toString(data.get("iscai")));
                            topic.setCaiNum(StringUtils.toString(data.get("cais")));
                            topic.setId(StringUtils.toString(data.get("id")));
                            topic.setContent(StringUtils.toString(data.get("content")));
                            topic.setTitle(StringUtils.toString(data.get("title")));
                            // Category names and child codes arrive as comma-separated strings and
                            // are stored as split lists.
                            topic.setCatergoryNameList(StringUtils.splitByComma(StringUtils.toString(data.get("categorycname"))));
                            topic.setCategoryccode(StringUtils.splitByComma(StringUtils.toString(data.get("categoryccode"))));
                            topic.setCategorypcode(StringUtils.toString(data.get("categorypcode")));
                            topic.setUcode(StringUtils.toString(data.get("createucode")));
                            topic.setShowCategoty(false);
                            topic.setIsGuest(StringUtils.toString(data.get("isjb")));
                            topic.setVideo(StringUtils.toString(data.get("video")));
                            topic.setVideoIcon(StringUtils.toString(data.get("videoicon")));
                            topic.setVideoSicon(StringUtils.toString(data.get("videosicon")));
                            topic.setTournament_id(StringUtils.toString(data.get("tournament_id")));
                            topic.setGuanka(StringUtils.toString(data.get("guanka")));
                            topic.setGuanka_id(StringUtils.toString(data.get("guanka_id")));
                            topic.setRamount(StringUtils.toString(data.get("ramount")));
                            topic.setCamount(StringUtils.toString(data.get("camount")));
                            topic.setSivcon(StringUtils.toString(data.get("sicon")));
                            topic.setIvcon(StringUtils.toString(data.get("icon")));
                            topic.setNickName(StringUtils.toString(data.get("nickname")));
                            topic.setIcon(StringUtils.toString(data.get("uicon")));
                            topic.setObjtype(StringUtils.toString(data.get("objtype")));
                            topic.setObjId(StringUtils.toString(data.get("objid")));
                            topic.setContent(StringUtils.toString(data.get("content")));
                            topic.setTitle(StringUtils.toString(data.get("title")));
                            topic.setVoice(StringUtils.toString(data.get("voice")));
                            topicList.add(topic);
                        }
                        LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
                        // More pages remain while the accumulated list is shorter than Total.
                        isMore = !(topicList.size() >= total);
                        adapter.updateData(topicList);
                    }
                } else if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Sets a flag only; the reload from page 1 happens at the next load-more callback, or the flag
     * is dropped by a pull-to-refresh.
     */
    public void updateData() {
        this.isUpdate = true;
    }

    /**
     * Builds a new popup on every open from the current lists: the first grid holds media types,
     * the second holds categories. A tap stores the filter and moves the selection, and nothing is
     * requested until the confirm button.
     */
    private void openPopupWindow() {
        // 利用layoutInflater获得View
        View popupWindow_view = inflater.inflate(R.layout.pop_category_youxiu_zuopin, null);
        TextView tv_clear_kind = (TextView) popupWindow_view.findViewById(R.id.tv_clear_kind);
        Button btn_sure = (Button) popupWindow_view.findViewById(R.id.btn_sure);

        NoScrollGridView cate_grid1 = (NoScrollGridView) popupWindow_view.findViewById(R.id.cate_grid1);
        final PopCateGridApater cateAdapter1 = new PopCateGridApater(context, userChannelList1);
        cate_grid1.setAdapter(cateAdapter1);
        NoScrollGridView cate_grid = (NoScrollGridView) popupWindow_view.findViewById(R.id.cate_grid);
        final PopCateGridApater cateAdapter = new PopCateGridApater(context, userChannelList);
        cate_grid.setAdapter(cateAdapter);

        // Full width, height wrapping the two grids.
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //设置popupWindow获得焦点，点外面popupwindow会消失
        popupWindow.setFocusable(true);
        // A background drawable is set together with focusability so that outside touches can
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        cateAdapter.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
            @Override
            public void itemToGame(int positon, ChannelItem entiy) {
                // The category filter takes effect at once in the field, but the query runs only
                // on confirm.
                categorypcode = entiy.getOneCode();
                for (int i = 0; i < userChannelList.size(); i++) {
                    if (i == positon) {
                        userChannelList.get(i).setGbselect("1");
                    } else {
                        userChannelList.get(i).setGbselect("0");
                    }
                }
                cateAdapter.updateData(userChannelList);
            }
        });
        cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
            @Override
            public void itemToGame(int pos, ChannelItem entiy) {
                // Stores the tapped item's upstyle, "" for "全部", and marks only that item as
                // selected.
                upstyle = entiy.getUpstyle();
                for (int i = 0; i < userChannelList1.size(); i++) {
                    if (i == pos) {
                        userChannelList1.get(i).setGbselect("1");
                    } else {
                        userChannelList1.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(userChannelList1);
            }
        });

        tv_clear_kind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the keyword, the search box and both filters and reselects the first item
                // of each grid; the popup stays open and nothing is reloaded.
                keyword = "";
                et_zuopin_search.setText("");
                categorypcode = "";
                upstyle = "";
                for (int i = 0; i < userChannelList.size(); i++) {
                    if (i == 0) {
                        userChannelList.get(i).setGbselect("1");
                    } else {
                        userChannelList.get(i).setGbselect("0");
                    }
                }

                for (int i = 0; i < userChannelList1.size(); i++) {
                    if (i == 0) {
                        userChannelList1.get(i).setGbselect("1");
                    } else {
                        userChannelList1.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(userChannelList1);
                cateAdapter.updateData(userChannelList);
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm drops any typed keyword, closes the popup and reloads page 1 with the
                // current filters while showing the dialog.
                keyword = "";
                et_zuopin_search.setText("");
                popupWindow.dismiss();
                pageNo = 1;
                handler.sendEmptyMessage(101);
                loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
            }
        });
        // Anchored directly below the browse-count sort button.
        popupWindow.showAsDropDown(rl_browser, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the injected view is null, the grid is looked up in the activity's view hierarchy by
        // the same id.
        if(recyclerView==null){
            recyclerView = (SuperRecyclerView) getActivity().findViewById(R.id.recycleView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves the grid visible and the loading view hidden whatever state a request was in.
        if(fl_loading!=null){
            fl_loading.setVisibility(View.GONE);
        }
        if (recyclerView!=null){
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Drops every message still queued, so a response already posted but not yet handled is
        // neither shown nor rolled back, and a queued dialog change is lost.
        this.handler.removeCallbacksAndMessages(null);
    }
}
