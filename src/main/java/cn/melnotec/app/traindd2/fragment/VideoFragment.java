/*
 * Shows a two-column staggered grid of training videos, fetched page by page from the club
 * task-video list endpoint. onCreateView runs setData, which reads the launch arguments (frompage
 * 1 carries a video and an optional topic, frompage 2 a club) and fires the first request;
 * addListeners then wires pull-to-refresh, load-more and item clicks. loadData sends a GET whose
 * callback posts the JSON map to the handler, which stores it in videoListResult and calls
 * videoListResultHandle to rebuild or extend taskVideos. The adapter and the click listener share
 * that one taskVideos list, and pageNo, isMore and isUpdate decide which page the next request
 * asks for.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.VideoDetailActivity;
import cn.melnotec.app.traindd2.adapter.VideoRecyclerViewAdapter;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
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
import java.util.Map;

/**
 *  说明：  视频列表碎片
 */
public class VideoFragment extends BaseFragment {

    private static final String TAG = "VideoFragment";

    // 是否更多的标识
    private boolean isMore = false;
    /**
     * Checked first by the load-more listener: when true, the next load-more request reloads page
     * 1 instead of the next page; pull-to-refresh clears it.
     */
    private boolean isUpdate = false;

    /**
     * Row count reported by the server in data.Total, compared with the list size to set isMore.
     */
    private int total;
    /**
     * Page number sent with every request; 1 makes the response replace the list, higher values
     * append to it.
     */
    protected int pageNo;
    /**
     * Launch mode from the arguments: 1 sends video and topic filters, 2 sends the club id and
     * plays clicked videos directly, and any other value (0 by default) sends only paging.
     */
    private int frompage;

    /**
     * Message what value given to the HTTP callback and matched in the handler switch to recognise
     * a video list response.
     */
    private static final int FLAG_REQUEST_VIDEO_LIST = 1;
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    private VideoRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Single list shared with the adapter and read by the click listener by position, so it is
     * cleared and appended in place rather than replaced.
     */
    private ArrayList<TaskVideo> taskVideos;

    // 训练视频列表接口返回数据
    private Map<String, Object> videoListResult;
    @ViewInject(R.id.recycleView)
    private SuperRecyclerView recycleView;
    @ViewInject(R.id.fl_loading)
    private RelativeLayout fl_Layout;

    private TaskVideo videoitem;
    private Club info;
    private CommonBiz commonTools;
    private String ucode;
    private String ages;
    private Topic topic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setData must run before addListeners, because addListeners registers the item click
        // listener on the adapter that setData creates.
        try {
            thisView = inflater.inflate(R.layout.fragment_video, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * Turns list responses posted by MyHttpRequestCallBack into UI updates; message codes other
     * than FLAG_REQUEST_VIDEO_LIST fall through the switch untouched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 视频列表接口返回
                    case FLAG_REQUEST_VIDEO_LIST:
                        // The cast assumes the callback puts a parsed JSON map in msg.obj; a null
                        // map still reaches videoListResultHandle, which then only swaps the
                        // loading view for the list.
                        videoListResult = (Map<String, Object>) msg.obj;
                        if (videoListResult != null)
                            LogUtil.i(TAG, "11" + videoListResult.toString());
                        videoListResultHandle();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        };
    };

    /**
     * Starts true and is cleared after the first load, so a repeated setData on the same instance,
     * for example when the view is recreated, does not fire another request.
     */
    private boolean isFirstTime = true;

    @Override
    protected void setData() {
        try {
            // 创建一个瀑布流布局管理器
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recycleView.setLayoutManager(staggeredGridLayoutManager);

            // 数据
            taskVideos = new ArrayList<>();
            // The adapter gets the same taskVideos instance that the handler fills.
            recyclerViewAdapter = new VideoRecyclerViewAdapter(context, taskVideos, imageLoader);
            recycleView.setAdapter(recyclerViewAdapter);
            // With no item animator, notifyItemChanged and notifyDataSetChanged redraw items
            // without change animations.
            recycleView.getRecyclerView().setItemAnimator(null);

            Bundle bundle = getArguments();
            if (bundle != null) {
                // frompage is read before loadData because loadData chooses its query parameters
                // from it.
                if (bundle.containsKey("frompage")) {
                    frompage = bundle.getInt("frompage");
                }

                if (frompage == 1) {
                    // In mode 1 videoitem must be present, since loadData reads its vid, objtype
                    // and objcode without a null check; topic is optional.
                    videoitem = (TaskVideo) bundle.getSerializable("videoitem");
                    if (bundle.containsKey("topic")) {
                        if (bundle.containsKey("topic"))
                            topic = (Topic) bundle.getSerializable("topic");
                    }
                }
                if (frompage == 2) { // 来自社团视频
                    info = (Club) bundle.getSerializable("club");
                }
            }
            // 首次加载
            pageNo = 1;
            if (isFirstTime) {
                loadData();
                isFirstTime = false;
            }

            // The loading layout stays visible and the list hidden until videoListResultHandle
            // swaps them when a response arrives.
            fl_Layout.setVisibility(View.VISIBLE);
            recycleView.setVisibility(View.GONE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            recycleView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Pull-to-refresh always restarts from page 1, so the response clears
                    // taskVideos before adding rows.
                    pageNo = 1;
                    // 取消更新状态
                    isUpdate = false;
                    loadData();
                }
            });

            recycleView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    try {
                        if (isUpdate) { // 如果是更新状态
                            pageNo = 1;
                            loadData();
                            isUpdate = false;
                        } else {
                            if (isMore) { // 是更多状态
                                // Example: with 20 rows per page, 20 loaded and total 45, isMore
                                // is true, so page 2 is requested and its rows are appended.
                                pageNo++;
                                loadData();
                            } else {
                                handler.sendEmptyMessage(104);
                                recyclerViewAdapter.notifyItemChanged(0);
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            }, 1);
            // 添加点击事件
            recyclerViewAdapter.setOnItemClickListener(new VideoRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(View view, int position) {
                    // position indexes taskVideos directly, which lines up with the adapter
                    // because both hold the same list.
                    TaskVideo video = taskVideos.get(position);
                    Bundle bundle = new Bundle();
                    if (frompage == 2) { // 来于社团的视频
                        // Club videos open the player with only the video URL; every other mode
                        // passes the whole serializable TaskVideo to the detail screen.
                        bundle.putString("playurl", video.getVideo());
                        enterPage(VideoPlayActivity.class, bundle);
                    } else {
                        bundle.putSerializable("videoitem", video);
                        enterPage(VideoDetailActivity.class, bundle);
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    public void updateData(Bundle bundle) {

    }

    /**
     * 加载视频列表
     */
    private void loadData() {
        try {
            // The request runs asynchronously and its result comes back only through the handler.
            HttpUtils http = new HttpUtils();
            StringUtils.createTimestamp();
            RequestParams params = RequestUtils.getRequestParams();
            params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
            // Fixed page size of 20 rows; isMore comes from comparing the accumulated count with
            // total, not from this size.
            params.addQueryStringParameter("pageRows", String.valueOf(20));
            if (frompage == 1) {
                params.addQueryStringParameter("vid", videoitem.getVid());
                params.addQueryStringParameter("objtype", videoitem.getObjtype());
                // A topic's objcode takes precedence over the one on the video item.
                params.addQueryStringParameter("objcode", topic != null ? topic.getObjcode() : videoitem.getObjcode());
            }

            if (frompage == 2) {
                // Mode 2 requires the club argument; info is read without a null check.
                params.addQueryStringParameter("clubsid", info.getClubId());
            }


            // MyHttpRequestCallBack receives the handler and FLAG_REQUEST_VIDEO_LIST, which is how
            // the response reaches handleMessage.
            http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubstaskvideoList.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_VIDEO_LIST));
            LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/findClubstaskvideoList.do"));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    protected void videoListResultHandle() {
        try {
            // recycleView is null after onDestroyView, hence the check.
            if (recycleView != null) {
                recycleView.setVisibility(View.VISIBLE);
            }

            fl_Layout.setVisibility(View.GONE);
            handler.sendEmptyMessage(104);

            if (videoListResult != null && !"".equals(videoListResult)) {
                // Success is signalled only by a code equal to the string "1"; any other value,
                // including a numeric 1, shows the failure toast.
                if ("1".equals(videoListResult.get("code"))) {
                    // Page 1 replaces the list, later pages append to it.
                    if (pageNo == 1 && taskVideos != null)
                        taskVideos.clear();
                    Map<String, Object> data = (Map<String, Object>) videoListResult.get("data");
                    if (data != null && !"".equals(data)) {
                        total = StringUtils.toInt(data.get("Total"));
                        // A total of 0 only shows a toast and refreshes the adapter, which after a
                        // page 1 clear leaves the grid empty.
                        if (total == 0) {
                            Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
                            recyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            // Each row map is copied field by field into a TaskVideo, with objid
                            // stored as the task id and each raw value converted by
                            // StringUtils.toString.
                            ArrayList<Map<String, Object>> rows = (ArrayList<Map<String, Object>>) data.get("Rows");
                            if (rows != null && !"".equals(rows)) {
                                Map<String, Object> row;
                                for (int i = 0; i < rows.size(); i++) {
                                    row = rows.get(i);
                                    TaskVideo video = new TaskVideo();
                                    video.setClubsname(StringUtils.toString(row.get("clubsname")));
                                    video.setObjcode(StringUtils.toString(row.get("objcode")));
                                    video.setVid(StringUtils.toString(row.get("vid")));
                                    video.setTaskId(StringUtils.toString(row.get("objid")));
                                    video.setLinkId(StringUtils.toString(row.get("linkid")));
                                    video.setVideo(StringUtils.toString(row.get("video")));
                                    video.setBrowseNum(StringUtils.toString(row.get("browsenum")));
                                    video.setLinkName(StringUtils.toString(row.get("linkname")));
                                    video.setTitle(StringUtils.toString(row.get("title")));
                                    video.setVideoIcon(StringUtils.toString(row.get("videoicon")));
                                    video.setVideoSicon(StringUtils.toString(row.get("videosicon")));
                                    video.setNickName(StringUtils.toString(row.get("nickname")));
                                    video.setUcode(StringUtils.toString(row.get("ucode")));
                                    video.setUicon(StringUtils.toString(row.get("uicon")));
                                    LogUtil.i(TAG, StringUtils.toString(row.get("uicon")));
                                    video.setUsicon(StringUtils.toString(row.get("usicon")));
                                    video.setObjtype(StringUtils.toString(row.get("objtype")));
                                    video.setContent(StringUtils.toString(row.get("content")));
                                    taskVideos.add(video);
                                }
                                // isMore stays true while fewer items are held than the server
                                // total: with total 45, pages of 20 give 20, 40 and then 45, so
                                // the third response sets it false and stops further page
                                // requests.
                                isMore = taskVideos.size() >= total ? false : true;
                                // Hands the same list back to the adapter so the grid redraws with
                                // the new rows.
                                if (recyclerViewAdapter != null)
                                    recyclerViewAdapter.updateData(taskVideos);
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, "加载能力团列表失败", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops messages already queued on the handler, so a response queued before the pause is
        // not handled while paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // recycleView is nulled in onDestroyView, so it is looked up again from thisView.
        if (recycleView == null) {
            recycleView = (SuperRecyclerView) thisView.findViewById(R.id.recycleView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the queue before nulling the view and adapter keeps videoListResultHandle from
        // running against them for messages already queued.
        handler.removeCallbacksAndMessages(null);
        recycleView = null;
        recyclerViewAdapter = null;
    }
}
