/*
 * Shows the works entered in one contest as a two-column grid that loads 20 rows per page, with
 * pull-to-refresh, load-more and a tap that opens a task page. onCreateView runs init, setData and
 * addListeners in that order. setData reads the contest id from the arguments and requests page 1.
 * loadData sends a GET request whose callback posts to the handler, which stores the reply in
 * topicResult and calls topicResultHandle to turn its rows into Topic objects and pass them to the
 * adapter. The fields pageNo, isMore and isUpdate are shared by the listeners and the result
 * handling, and they decide whether the next reply replaces topicList or extends it.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.traindd2.adapter.BigGameWorksAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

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
 * 作品
 */
public class BigGameDetailWorksFragment extends BaseFragment {
    public static final String TAG = "BigGameDetailWorksFragment";

    /**
     * 获取大赛作品列表
     */
    private static final int REQUEST_GAME_ZUOPIN_LIST_HANDLE = 11;

    /**
     * 列表形式
     */
    @ViewInject(R.id.recycleView)
    private SuperRecyclerView recyclerView;
    /**
     * 加载布局
     */
    @ViewInject(R.id.fl_loading)
    private RelativeLayout fl_loading;
    /**
     * 列表适配器
     */
    private BigGameWorksAdapter adapter;
    /**
     * 帖子查询结果
     */
    private Map<String, Object> topicResult;
    /**
     * 数据源
     */
    private List<Topic> topicList;
    /**
     * 当前页面
     */
    protected int pageNo;
    /**
     * 是否加载更多
     */
    private boolean isMore = false;
    /**
     * 是否更新
     */
    private boolean isUpdate = false;
    /**
     * 搜索类型
     */
    private int searchFlag = 5;
    /**
     * 大赛
     */
    private BigGameInfo gameInfo;

    /**
     * Set only when the arguments carry saveProEntity. Its objid then becomes the contest id, and
     * the item click forwards the whole entity to the task page.
     */
    private SaveProEntity saveProEntity; //传递过来的保存信息

    /**
     * thisView is returned even when a step throws, so the view can be only partly set up.
     * addListeners must run after setData, because it attaches to the adapter that setData
     * creates.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            //解析布局
            thisView = inflater.inflate(R.layout.big_game_detail_fragment_name, container, false);
            //初始化UI
            init();
            //数据处理
            setData();
            //事件监听
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /*
        初始化相关
	*/
    @Override
    protected void setData() {
        try {
            //获取传递过来的数据
            Bundle bundle = getArguments();
            // The three argument keys are checked in turn, and each match replaces gameInfo. If
            // both id and saveProEntity are present, the contest id comes from
            // saveProEntity.getObjid(). A full bgitem object is kept only when neither of the
            // other keys is present.
            if (bundle != null && bundle.containsKey("bgitem")) {
                gameInfo = (BigGameInfo) bundle.getSerializable("bgitem");
            }
            if (bundle != null && bundle.containsKey("id")) {
                gameInfo = new BigGameInfo();
                gameInfo.setTid((String) bundle.get("id"));
            }
            if (bundle != null && bundle.containsKey("saveProEntity")) {
                saveProEntity = (SaveProEntity) bundle.getSerializable("saveProEntity");
                gameInfo = new BigGameInfo();
                gameInfo.setTid(saveProEntity.getObjid());
            }
            // By this point gameInfo must have been set by one of the keys above, because loadData
            // reads its tid for every request.
            LogUtil.i(TAG, "gameInfo.getTid()--------------------:" + gameInfo.getTid());
            //列表数据
            topicList = new ArrayList<>();
            //设置布局管理器
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            //设置刷新颜色
            recyclerView.setRefreshingColorResources(R.color.color_green_bg, R.color.color_green_bg, R.color.color_green_bg, R.color.color_green_bg);
            //添加适配器
            adapter = new BigGameWorksAdapter(context, (ArrayList<Topic>) topicList, imageLoader);
            // Once the adapter is attached, page 1 is requested and the loading overlay is shown
            // over the hidden list. topicResultHandle reverses this when the first reply arrives.
            recyclerView.setAdapter(adapter);
            //默认的动画会导致刷新的时候闪烁，这里进行关闭默认动画
            recyclerView.getRecyclerView().setItemAnimator(null);
            //默认加载第一页
            pageNo = 1;
            //初始化获取数据
            loadData(REQUEST_GAME_ZUOPIN_LIST_HANDLE);
            //显示加载
            fl_loading.setVisibility(View.VISIBLE);
            //隐藏列表
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /*
    事件监听
	*/
    @Override
    protected void addListeners() {
        try {
            //设置加载更多监听
            recyclerView.setupMoreListener(
                    new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                            try {
                                // isUpdate is set by updateData. It turns the next load-more into
                                // a reload of page 1 and is cleared here, so later scrolls page
                                // forward normally.
                                if (isUpdate) {
                                    //需要更新时，刷新数据
                                    pageNo = 1;
                                    loadData(REQUEST_GAME_ZUOPIN_LIST_HANDLE);
                                    isUpdate = false;
                                } else {
                                    // isMore stays true only while fewer items are held than the
                                    // server's Total. Paging therefore stops once the last page
                                    // has arrived, and further scrolls send no request.
                                    if (isMore) {
                                        pageNo++;
                                        loadData(REQUEST_GAME_ZUOPIN_LIST_HANDLE);
                                    } else {
                                        //去掉更多条目
                                        adapter.notifyItemChanged(0);
                                        // With nothing left to load, the first item is redrawn and
                                        // message 104 is posted to the handler instead of starting
                                        // a request.
                                        handler.sendEmptyMessage(104);
                                    }
                                }
                            } catch (Exception e) {
                                ExceptionUtil.handle(e);
                            }
                        }
                    }, 1);
            //设置刷新监听
            recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        //下拉刷新
                        isUpdate = false;
                        // A pull-to-refresh already reloads page 1, so any pending isUpdate mark
                        // is cleared. This keeps the next load-more from reloading page 1 a second
                        // time.
                        pageNo = 1;
                        loadData(REQUEST_GAME_ZUOPIN_LIST_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
            //设置条目监听
            adapter.setOnItemClickListener(new BigGameWorksAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(View view, int position) {
                    topicList.get(position).getVideo();
                    topicList.get(position).getReturntype();
                    // The bundle carries the tapped work's ids and names for TaskLinkActivity.
                    // position indexes topicList directly, so it relies on the adapter showing the
                    // items in the same order as this list.
                    Bundle bundle = new Bundle();
                    //任务ID
                    bundle.putString("taskid", topicList.get(position).getTaskid());
                    //话题ID
                    bundle.putString("clubsid", topicList.get(position).getClubsid());
                    //用户ID
                    bundle.putString("ucode", topicList.get(position).getUcode());
                    //用户昵称
                    bundle.putString("nickname", topicList.get(position).getNickName());
                    //话题名称
                    bundle.putString("clubsname", topicList.get(position).getClubname());
                    //从哪里进入(大赛)
                    bundle.putInt("frompage", 2);
                    bundle.putString("tournament_id", topicList.get(position).getTournament_id());
                    //作品ID
                    bundle.putString("id", topicList.get(position).getId());
                    // saveProEntity is forwarded only when it came in with this fragment's
                    // arguments.
                    if (saveProEntity != null) {
                        bundle.putSerializable("saveProEntity", saveProEntity);
                    }
                    enterPage(TaskLinkActivity.class, bundle);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 初始化加载数据
     */
    private void loadData(int flag) {
        try {
            // A new HttpUtils is built on every call, so each request carries its own cache expiry
            // setting.
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(5000);
            //获取请求参数
            RequestParams params = RequestUtils.getRequestParams();
            // Only REQUEST_GAME_ZUOPIN_LIST_HANDLE has a case. Any other flag builds the base
            // parameters but sends nothing.
            switch (flag) {
                //大赛相关的作品
                case REQUEST_GAME_ZUOPIN_LIST_HANDLE:
                    // This 1000 ms expiry replaces the 5000 ms set above, for this request only.
                    http.configCurrentHttpCacheExpiry(1000);
                    // pageNo is sent with a fixed page size of 20, so page n covers items
                    // 20(n-1)+1 to 20n. For pageNo 3 that is items 41 to 60, and the server is
                    // queried with the sort order held in searchFlag.
                    params.addQueryStringParameter("pubtype", "0");
                    //排序方式
                    params.addQueryStringParameter("order", searchFlag + "");
                    params.addQueryStringParameter("taskchall", "1");
                    //大赛ID
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    //当前页码
                    params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                    //每页条数
                    params.addQueryStringParameter("pageRows", String.valueOf(20));
                    //接口请求地址
                    String requestUrlSub = "http://api.example/raiders/findSearchRaidersList.do";
                    //发送请求
                    http.send(HttpRequest.HttpMethod.GET, requestUrlSub, params, new MyHttpRequestCallBack(handler, REQUEST_GAME_ZUOPIN_LIST_HANDLE));
                    LogUtil.i(TAG, params.toString());
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 话题的数据返回处理
     */
    private void topicResultHandle() {
        try {
            // Runs on the handler after each reply. Message 102 is posted first. The loading
            // overlay is then hidden and the list shown, whether or not the reply succeeded.
            handler.sendEmptyMessage(102);
            //隐藏加载
            fl_loading.setVisibility(View.GONE);
            //判断列表是否为空
            LogUtil.i(TAG, "recyclerView是否为空:" + (recyclerView == null));
            // Only setData hides the list, before the first reply arrives, so this check shows it
            // once. Later replies find it already visible.
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            //判断返回结果是否为空
            if (topicResult == null || "".equals(topicResult)) {
                //提示连接超时
                Tools.showInfo(context, R.string.network_not_work);
            } else {
                //判断是否成功
                if ("1".equals(topicResult.get("code"))) {
                    // Page 1 replaces the list, which covers both the first load and every
                    // refresh. Any later page appends to the items already held, so topicList
                    // grows by up to 20 per page.
                    if (pageNo == 1 && topicList.size() != 0) {
                        topicList.clear();
                    }
                    //获取结果集
                    Map<String, Object> topicListResult = (Map<String, Object>) topicResult.get("data");
                    //总数据条数
                    int Total = StringUtils.toInt(topicListResult.get("Total"));
                    // When the total is zero, the adapter is given the current list, and isMore is
                    // cleared.
                    if (Total == 0) {
                        // When there are no works, the adapter is still updated. A refresh that
                        // returns nothing therefore shows the list that the clear above has just
                        // emptied.
                        isMore = false;
                        adapter.updateData(topicList);
                        //将刷新布局去掉
                        adapter.notifyItemChanged(0);
                    } else {
                        //获取数据集合
                        List<Map<String, Object>> topicRowsList = (List<Map<String, Object>>) topicListResult.get("Rows");
                        //遍历数据
                        for (int i = 0; i < topicRowsList.size(); i++) {
                            //map 对象
                            Map<String, Object> remap = topicRowsList.get(i);
                            //实体类
                            Topic topic = new Topic();
                            //话题名称
                            topic.setClubname(StringUtils.toString(remap.get("clubsname")));
                            //返回类型
                            topic.setReturntype(StringUtils.toString(remap.get("returntype")));
                            //话题ID
                            topic.setClubsid(StringUtils.toString(remap.get("clubsid")));
                            //任务ID
                            topic.setTaskid(StringUtils.toString(remap.get("taskid")));
                            //图片集合
                            topic.setObjcode(StringUtils.toString(remap.get("objcode")));
                            //是否有视频
                            topic.setVideo(StringUtils.toString(remap.get("video")));
                            // The raw video value is tested here. The video field set just above
                            // is overwritten further down with the toRemoveRubbish version, so the
                            // later value is the one the Topic keeps.
                            if (StringUtils.isNotEmpty(StringUtils.toString(remap.get("video")))) {
                                //视频信息
                                Map<String, Object> video = (Map<String, Object>) remap.get("videoinfo");
                                // videoinfo is read only when video is non-empty. A missing
                                // videoinfo leaves the topic without a TaskVideo rather than
                                // failing.
                                if (video != null) {
                                    TaskVideo taskVideo = new TaskVideo();
                                    //作品类型
                                    taskVideo.setObjtype(StringUtils.toString(video.get("objtype")));
                                    taskVideo.setVid(StringUtils.toString(video.get("vid")));
                                    //作品ID
                                    taskVideo.setTaskId(StringUtils.toString(video.get("objid")));
                                    //视频文件
                                    taskVideo.setVideo(StringUtils.toString(video.get("video")));
                                    // The TaskVideo takes its id from the nested objid, while the
                                    // topic itself reads objid from the outer row further down.
                                    topic.setTaskVideo(taskVideo);
                                }
                            }
                            //是否置顶
                            topic.setIsTop(StringUtils.toString(remap.get("istop")));
                            //是否热门
                            topic.setIsHot(StringUtils.toString(remap.get("ishot")));
                            //是否评论
                            topic.setIsComment(StringUtils.toString(remap.get("isreview")));
                            //评论数
                            topic.setCommentNum(StringUtils.toString(remap.get("reviews")));
                            //浏览数
                            topic.setBrowseNum(StringUtils.toString(remap.get("browses")));
                            //是否喜欢
                            topic.setIsAgree(StringUtils.toString(remap.get("iszan")));
                            //图形描述
                            topic.setDescript(StringUtils.toString(remap.get("descript")));
                            //默认图片
                            topic.setDefaultIcon(StringUtils.toString(remap.get("defaultIcon")));
                            //喜欢数
                            topic.setAgreeNum(StringUtils.toString(remap.get("zans")));
                            //是否踩
                            topic.setIsCai(StringUtils.toString(remap.get("iscai")));
                            //踩数量
                            topic.setCaiNum(StringUtils.toString(remap.get("cais")));
                            //ID
                            topic.setId(StringUtils.toString(remap.get("id")));
                            //内容
                            topic.setContent(StringUtils.toString(remap.get("content")));
                            //标题
                            topic.setTitle(StringUtils.toString(remap.get("title")));
                            //类别名称
                            topic.setCatergoryNameList(StringUtils.splitByComma(StringUtils.toString(remap.get("categorycname"))));
                            //类别编码
                            topic.setCategoryccode(StringUtils.splitByComma(StringUtils.toString(remap.get("categoryccode"))));
                            //类别编码父级
                            topic.setCategorypcode(StringUtils.toString(remap.get("categorypcode")));
                            //发话题人的编码
                            topic.setUcode(StringUtils.toString(remap.get("createucode")));
                            //显示类别
                            topic.setShowCategoty(false);
                            topic.setIsGuest(StringUtils.toString(remap.get("isjb")));
                            //视频
                            topic.setVideo(StringUtils.toRemoveRubbish(StringUtils.toString(remap.get("video"))));
                            //视频图标
                            topic.setVideoIcon(StringUtils.toRemoveRubbish(StringUtils.toString(remap.get("videoicon"))));
                            //小视频图标
                            topic.setVideoSicon(StringUtils.toString(remap.get("videosicon")));
                            //大赛ID
                            topic.setTournament_id(StringUtils.toString(remap.get("tournament_id")));
                            //大赛关卡
                            topic.setGuanka(StringUtils.toString(remap.get("guanka")));
                            //大赛关卡ID
                            topic.setGuanka_id(StringUtils.toString(remap.get("guanka_id")));
                            topic.setRamount(StringUtils.toString(remap.get("ramount")));
                            topic.setCamount(StringUtils.toString(remap.get("camount")));
                            //小图标
                            topic.setSivcon(StringUtils.toString(remap.get("sicon")));
                            //图标
                            topic.setIvcon(StringUtils.toString(remap.get("icon")));
                            //昵称
                            topic.setNickName(StringUtils.toString(remap.get("nickname")));
                            //用户图标
                            topic.setIcon(StringUtils.toString(remap.get("uicon")));
                            //作品类型
                            topic.setObjtype(StringUtils.toString(remap.get("objtype")));
                            //作品ID
                            topic.setObjId(StringUtils.toString(remap.get("objid")));
                            //内容
                            topic.setContent(StringUtils.toString(remap.get("content")));
                            //标题
                            topic.setTitle(StringUtils.toString(remap.get("title")));
                            //语音
                            topic.setVoice(StringUtils.toString(remap.get("voice")));
                            // Each row becomes one Topic, appended in the order the server
                            // returned it. A reply without a data map or Rows list throws, and the
                            // catch below hands the exception to ExceptionUtil, leaving the list
                            // as it was.
                            topicList.add(topic);
                        }
                        LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
                        // Compares all items held against the server's total. With Total 45, page
                        // 1 leaves 20 < 45 (true) and page 2 leaves 40 < 45 (true). Page 3 brings
                        // the count to 45, so isMore becomes false and load-more stops asking for
                        // pages.
                        isMore = topicList.size() < Total;
                        //重新设置数据
                        adapter.updateData(topicList);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 标记下次加载更多时刷新数据
     */
    public void updateData() {
        // Takes effect only at the next load-more and sends no request by itself. A
        // pull-to-refresh before then clears the mark.
        isUpdate = true;
    }

    /**
     * 请求处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    //作品
                    case REQUEST_GAME_ZUOPIN_LIST_HANDLE:
                        // The callback built in loadData is expected to deliver the reply map in
                        // obj. A null obj still reaches topicResultHandle, which then shows the
                        // network message instead of updating the list.
                        topicResult = (Map<String, Object>) msg.obj;
                        if (topicResult != null) {
                            LogUtil.i(TAG, "作品：" + topicResult.toString());
                        }
                        topicResultHandle();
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
        // If recyclerView has been lost, it is looked up again from thisView, so later callbacks
        // that use it still find a view.
        if (recyclerView == null) {
            recyclerView = (SuperRecyclerView) thisView.findViewById(R.id.recycleView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //隐藏加载
        if (fl_loading != null) {
            fl_loading.setVisibility(View.GONE);
        }
        //显示列表
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Drops any messages already queued, including a reply not yet handled, so no queued
        // result is applied while paused. A request still in flight can post its reply after this
        // point.
        handler.removeCallbacksAndMessages(null);
    }
}
