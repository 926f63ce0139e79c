/*
 * Shows a two-column grid of work entries for one level id (guanka_id), fetched page by page from
 * a GET endpoint and appended into topicList, which the adapter displays. Requests go out through
 * loadData. Each response comes back through handler as message 3, which stores the map in
 * topicResult and calls topicResultHandle to parse the rows and set isMore. Pull-to-refresh, the
 * load-more listener and the broadcast receiver each reset or advance pageNo before calling
 * loadData, so pageNo names the page whose response is expected next. The receiver is registered
 * while the view is built and unregistered in onDestroyView.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.traindd2.adapter.TaskListZuoPinAdapter;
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

public class TaskListZuoPinFragment extends BaseFragment {

    public static final String TAG = "TaskListZuoPinFragment";

    /**
     * Set from the last response: true while fewer items are held than the server's Total, which
     * lets the load-more listener request the next page.
     */
    private boolean isMore = false;  //是否有更多数据的标记

    /**
     * Raised by updateData(); the next load-more event then reloads page 1 instead of appending,
     * and lowers the flag again.
     */
    private boolean isUpdate = false;   //是否执行下拉刷新的标记

    @ViewInject(R.id.recycleView)
    private SuperRecyclerView recyclerView;

    private TaskListZuoPinAdapter adapter;

    /**
     * Backing list shared with the adapter: results are appended here, the adapter is refreshed
     * with it, and item clicks index into it by adapter position.
     */
    private List<Topic> topicList;

    /**
     * Last response map posted to handler; read by topicResultHandle and cleared on a page-1
     * reload or a level switch.
     */
    private Map<String, Object> topicResult;  //后台结果集

    /**
     * 1-based page sent as pageNo; topicResultHandle uses pageNo == 1 to decide whether to discard
     * the items already held.
     */
    protected int pageNo;

    /**
     * Serves both as the loadData request selector and as the message what value the callback
     * posts back to handler, which is how a response reaches its branch.
     */
    private static final int REQUEST_YOU_XIU_ZUO_PIN_HANDLE = 3;

    @ViewInject(R.id.fl_loading)
    private RelativeLayout fl_loading;   //加载进度条

    /**
     * Created and registered in initSDKReceiver, then unregistered and nulled in onDestroyView.
     */
    SDKReceiver mReceiver;

    private String guanka_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before setData, which uses recyclerView and fl_loading, and setData must
        // run before addListeners, which attaches to the adapter that setData creates.
        try {
            thisView = inflater.inflate(R.layout.fragment_task_list_zuo_pin, container, false);

            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * 接收设置广播
     * */
    private void initSDKReceiver() {
        // Listens for the level-switch action; SDKReceiver reloads the list for the guanka_id
        // carried in the intent.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("cn.melnotec.traindd.stant.biggame.update.task.list.zuopin");
        mReceiver = new SDKReceiver();
        // Registered on each view creation; the matching unregister is in onDestroyView, so the
        // two calls must stay paired.
        context.registerReceiver(mReceiver,iFilter);
    }

    @Override
    protected void setData() {
        try {
            Bundle bundle=getArguments();
            if(bundle!=null) {
                // Without this argument guanka_id stays null until a level-switch broadcast sets
                // it.
                if(bundle.containsKey("guanka_id")){
                    guanka_id=bundle.getString("guanka_id");
                    LogUtil.i(TAG,"guanka_id-----------------------"+guanka_id);
                }
            }
            //注册广播
            initSDKReceiver();

            // 话题列表相关
            topicList = new ArrayList<Topic>();
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setRefreshingColorResources(R.color.color_green_bg, R.color.color_green_bg,
                    R.color.color_green_bg, R.color.color_green_bg);
            adapter = new TaskListZuoPinAdapter(context, (ArrayList<Topic>) topicList,imageLoader);
            recyclerView.setAdapter(adapter);
            // With no item animator, whole-list updates redraw without change animations.
            recyclerView.getRecyclerView().setItemAnimator(null);
            pageNo = 1;
            // The first page is requested here; its response swaps the loading overlay shown below
            // for the grid in topicResultHandle.
            loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
            fl_loading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {

            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    try {
                        LogUtil.i(TAG,"-----------------------------------2");
                        if (isUpdate) {  //执行刷新操作

                            pageNo = 1;
                            loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
                            isUpdate = false;
                        } else if (isMore) {

                            // Example: with Total 45 and 20 rows per page, page 1 leaves 20 items
                            // and isMore true, so pageNo becomes 2 and the response appends items
                            // 21 to 40.
                            pageNo++;
                            loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
                        } else {
                            // No more pages: nothing is requested and only the first item is
                            // redrawn.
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
                        LogUtil.i(TAG,"-----------------------------------1");
                        // The swipe gesture reloads page 1 directly, so a pending updateData()
                        // flag is dropped here rather than used later by the load-more listener.
                        isUpdate = false;
                        pageNo = 1;
                        loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });

            adapter.setOnItemClickListener(new TaskListZuoPinAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(View view, int position) {
                    String video = topicList.get(position).getVideo();

                    String  returntype=topicList.get(position).getReturntype();

                    Bundle bundle = new Bundle();
                    // position comes from the adapter and is used directly as an index into
                    // topicList, which holds the same items in the same order; frompage is fixed
                    // at 2 for launches from this grid.
                    bundle.putString("taskid", topicList.get(position).getTaskid());
                    bundle.putString("clubsid", topicList.get(position).getClubsid());
                    bundle.putString("ucode", topicList.get(position).getUcode());
                    bundle.putString("nickname", topicList.get(position).getNickName());
                    bundle.putString("clubsname", topicList.get(position).getClubname());
                    bundle.putInt("frompage", 2);
                    bundle.putString("tournament_id",topicList.get(position).getTournament_id());
                    enterPage(TaskLinkActivity.class, bundle);

                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载数据
     */
    private void loadData(int flag) {
        try {
            // A fresh HttpUtils per call, with responses cached for 5000 ms, so the same query
            // repeated within that time can be answered from cache.
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(5000L);
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {
                //请求优秀作品接口
                case REQUEST_YOU_XIU_ZUO_PIN_HANDLE: {
                    LogUtil.i(TAG,"load时的guanqia_id--------------"+guanka_id);
                    // Fixed filter values, then the level id and paging; each page holds at most
                    // 20 rows, so page n covers items 20(n-1)+1 to 20n.
                    params.addQueryStringParameter("taskchall", "1");
                    params.addQueryStringParameter("order", "5");
                    params.addQueryStringParameter("pubtype", "0");
                    params.addQueryStringParameter("guanka_id", guanka_id);
                    params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                    params.addQueryStringParameter("PageRows", String.valueOf(20));
                    // The callback posts the parsed result to handler with what =
                    // REQUEST_YOU_XIU_ZUO_PIN_HANDLE, so parsing runs on the handler's looper and
                    // not on the network thread.
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/raiders/findSearchRaidersList.do", params,
                            new MyHttpRequestCallBack(handler, REQUEST_YOU_XIU_ZUO_PIN_HANDLE));
                    break;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 话题结果处理
     */
    private void topicResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            // Every response, successful or not, ends the loading state: the overlay is hidden and
            // the grid shown before the code is checked.
            fl_loading.setVisibility(View.GONE);
            LogUtil.i(TAG,"recyclerView是否为空:"+(recyclerView==null));
            if(recyclerView.getVisibility()==View.GONE){
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (topicResult != null && !"".equals(topicResult)) {
                if ("1".equals(topicResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) topicResult
                            .get("data");
                    // Old items are dropped only when a page-1 result arrives, not when it is
                    // requested, so the previous list stays on screen during a refresh. data was
                    // already taken from topicResult, so clearing that map here does not lose the
                    // rows being parsed.
                    if (pageNo == 1 && topicList.size() != 0) {  // && 表示 且
                        topicResult.clear();
                        topicList.clear();
                    }
                    // 正在加载的数据集合
                    int count = StringUtils.toInt(data.get("Total"));
                    // With Total 0 the adapter is given the empty list and isMore is cleared.
                    if(count==0){
                        isMore = false;
                        adapter.updateData(topicList);
                    }else {

                        // Each row map becomes one Topic appended after the items of earlier
                        // pages.
                        List<Object> list = (List<Object>) data.get("Rows");
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> maps = (Map<String, Object>) list.get(i);
                            Topic topic = new Topic();
                            topic.setClubname(StringUtils.toString(maps.get("clubsname")));
                            topic.setReturntype(StringUtils.toString(maps.get("returntype")));
                            topic.setClubsid(StringUtils.toString(maps.get("clubsid")));
                            topic.setTaskid(StringUtils.toString(maps.get("taskid")));
                            topic.setObjcode(StringUtils.toString(maps.get("objcode")));
                            topic.setVideo(StringUtils.toString(maps.get("video")));

                            String video = StringUtils.toString(maps.get("video"));
                            // The nested videoinfo object is read only when the row has a
                            // non-empty video field; otherwise the Topic gets no TaskVideo.
                            if (StringUtils.isNotEmpty(video)) {
                                Map<String, Object> videoinfo = (Map<String, Object>) maps.get("videoinfo");
                                if (videoinfo != null) {
                                    TaskVideo taskVideo = new TaskVideo();
                                    taskVideo.setObjtype(StringUtils.toString(videoinfo.get("objtype")));
                                    taskVideo.setVid(StringUtils.toString(videoinfo.get("vid")));
                                    taskVideo.setTaskId(StringUtils.toString(videoinfo.get("objid")));
                                    taskVideo.setVideo(StringUtils.toString(videoinfo.get("video")));
                                    topic.setTaskVideo(taskVideo);
                                }
                            }
                            topic.setIsTop(StringUtils.toString(maps.get("istop")));
                            topic.setIsHot(StringUtils.toString(maps.get("ishot")));
                            topic.setIsComment(StringUtils.toString(maps.get("isreview")));
                            topic.setCommentNum(StringUtils.toString(maps.get("reviews")));  //评论数量
                            topic.setBrowseNum(StringUtils.toString(maps.get("browses")));  //浏览次数
                            topic.setIsAgree(StringUtils.toString(maps.get("iszan")));
                            topic.setDescript(StringUtils.toString(maps.get("descript")));//作品描述
                            topic.setDefaultIcon(StringUtils.toString(maps.get("defaultIcon")));
                            topic.setAgreeNum(StringUtils.toString(maps.get("zans")));
                            topic.setIsCai(StringUtils.toString(maps.get("iscai")));
                            topic.setCaiNum(StringUtils.toString(maps.get("cais")));
                            topic.setId(StringUtils.toString(maps.get("id")));
                            topic.setContent(StringUtils.toString(maps.get("content")));
                            topic.setTitle(StringUtils.toString(maps.get("title")));
                            topic.setCatergoryNameList(StringUtils.splitByComma(StringUtils.toString(maps.get("categorycname"))));
                            topic.setCategoryccode(StringUtils.splitByComma(StringUtils.toString(maps.get("categoryccode"))));
                            topic.setCategorypcode(StringUtils.toString(maps.get("categorypcode")));
                            topic.setUcode(StringUtils.toString(maps.get("createucode")));
                            topic.setShowCategoty(false);
                            topic.setIsGuest(StringUtils.toString(maps.get("isjb")));
                            // Overwrites the raw video value set above with the toRemoveRubbish
                            // result, so the adapter sees the processed value.
                            topic.setVideo(StringUtils.toRemoveRubbish(StringUtils.toString(maps.get("video"))));
                            topic.setVideoIcon(StringUtils.toRemoveRubbish(StringUtils.toString(maps.get("videoicon"))));
                            topic.setVideoSicon(StringUtils.toRemoveRubbish(StringUtils.toString(maps.get("videosicon"))));
                            topic.setTournament_id( StringUtils.toString(maps.get("tournament_id")));
                            topic.setGuanka(StringUtils.toString(maps.get("guanka")));
                            topic.setGuanka_id(StringUtils.toString(maps.get("guanka_id")));
                            topic.setRamount( StringUtils.toString(maps.get("ramount")));
                            topic.setCamount( StringUtils.toString(maps.get("camount")));
                            topic.setSivcon(StringUtils.toString(maps.get("sicon")));
                            topic.setIvcon(StringUtils.toString(maps.get("icon")));
                            topic.setNickName(StringUtils.toString(maps.get("nickname")));
                            topic.setIcon(StringUtils.toString(maps.get("uicon")));
                            topic.setObjtype(StringUtils.toString(maps.get("objtype")));
                            topic.setObjId(StringUtils.toString(maps.get("objid")));
                            topic.setContent(StringUtils.toString(maps.get("content")));
                            topic.setTitle(StringUtils.toString(maps.get("title")));
                            topic.setVoice(StringUtils.toRemoveRubbish(StringUtils.toString(maps.get("voice"))));  //语音链接
                            topicList.add(topic);
                        }
                        LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
                        // Compares the cumulative list with Total: with Total 45, pages 1, 2 and 3
                        // leave 20, 40 and 45 items, giving isMore true, true, false.
                        isMore = topicList.size() >= count ? false : true;
                        adapter.updateData(topicList);
                    }
                }
            } else {
                // Reached only when no response map arrived; a map whose code is not "1" is passed
                // over without a message.
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 进行刷新
     * */
    public void updateData(){
        // Only sets the flag; the reload happens on the next load-more event, not immediately.
        isUpdate=true;
    }

    /**
     * recycleView为空时重新获取
     * */
    @Override
    public void onResume() {
        super.onResume();
        // The injected view can be null here, so it is looked up again from thisView.
        if (recyclerView == null) {
            recyclerView = (SuperRecyclerView) thisView.findViewById(R.id.recycleView);
        }
    }

    /**
     * 隐藏加载框并清空handler所有消息
     * */
    @Override
    public void onPause() {
        super.onPause();
        // Leaves the grid visible and the overlay hidden, so returning to the fragment does not
        // show a stuck loading state when its response is dropped below.
        if (fl_loading != null) {
            fl_loading.setVisibility(View.GONE);
        }
        if(recyclerView!=null){
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Drops any response messages still queued, so a result posted before the pause is never
        // applied to the list.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a second call from unregistering the same receiver again,
        // which Android rejects with an exception.
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that builds
     * the fragment; only message 3 is acted on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 优秀作品
                    case REQUEST_YOU_XIU_ZUO_PIN_HANDLE:
                        // msg.obj is the response map, or null when the request produced none;
                        // topicResultHandle covers the null case.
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

        ;
    };

    /**
     * 更新广播接收器
     */
    public class SDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras must hold an initValues bundle carrying guanka_id.
            if (intent.getAction().equals("cn.melnotec.traindd.stant.biggame.update.task.list.zuopin")) {
                Bundle bundle = intent.getBundleExtra("initValues");
                guanka_id=bundle.getString("guanka_id");
                LogUtil.i(TAG,"关卡切换时收到的guanqia_id--------------"+guanka_id);
                //适配器和数据表更新
                if (topicResult != null) {
                    // The grid is emptied before the new request goes out, so items from the
                    // previous level are not shown while the new level loads; the page-1 response
                    // then refills topicList.
                    topicResult.clear();
                }
                topicList.clear();
                adapter.updateData(topicList);
                pageNo=1;
                loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
            }
        }

    }

}
