/*
 * Shows a single-column list of recommended items fetched by one GET request, turns each returned
 * row into a Vip, and on tap opens the screen that matches the item's opttype. Creating the view
 * calls init, setData and addListeners in that order. setData builds the adapter over the shared
 * vipLists and calls loadData. loadData hands the request callback the handler and the flag that
 * the handler's switch expects. The handler stores the result in offlineListResult and calls
 * offlineListResultHandle, which refills vipLists and pushes it to the adapter. Pull-to-refresh
 * repeats the request, and onDestroy drops queued handler messages.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionDetail3;
import cn.melnotec.app.traindd2.activity.BigGameDetailActivity1;
import cn.melnotec.app.traindd2.activity.BigGameRecommedListActivity;
import cn.melnotec.app.traindd2.activity.CategoryTopicListActivity;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.activity.DisPlayHonorDetail;
import cn.melnotec.app.traindd2.activity.GuanQiaSpecialTopicActivity;
import cn.melnotec.app.traindd2.activity.MainHighAwardActivity;
import cn.melnotec.app.traindd2.activity.MainHotTeacherListActivity;
import cn.melnotec.app.traindd2.activity.MainMoreActivesActivity;
import cn.melnotec.app.traindd2.activity.NewTeacherDetailActivity;
import cn.melnotec.app.traindd2.activity.PrizeAnswerListActivity;
import cn.melnotec.app.traindd2.activity.RecommendClubListActivity;
import cn.melnotec.app.traindd2.activity.StartAnswerActivity;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.traindd2.activity.TaskUserCompletedListActivity;
import cn.melnotec.app.traindd2.activity.ToHonorListActivity;
import cn.melnotec.app.traindd2.activity.TopicDetailActivity;
import cn.melnotec.app.traindd2.activity.VideoDetailActivity;
import cn.melnotec.app.traindd2.activity.VipDetailActivity;
import cn.melnotec.app.traindd2.activity.VipsListActivity;
import cn.melnotec.app.traindd2.adapter.MainHotRecyclerViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.AnswerEnum;
import cn.melnotec.app.traindd2.constant.enums.HomePageRemmendGoEnum;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainHotFragment extends BaseFragment {
    protected static final String TAG = "MainHotFragment";
    @ViewInject(R.id.recycleView)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.btn_select_age)
    private Button btn_select_age;
    @ViewInject(R.id.btn_my_club)
    private Button btn_my_club;
    private MainHotRecyclerViewAdapter recyclerViewAdapter;
    protected int pageNo;
    /**
     * The Message.what value that loadData passes to the callback and that handleMessage matches
     * to route a response to offlineListResultHandle.
     */
    private final static int FLAG_REQUEST_OFFLINE_LIST = 1;
    /**
     * Last response map, written by the handler and read by offlineListResultHandle; it is emptied
     * after a response with at least one row has been taken.
     */
    private Map<String, Object> offlineListResult;
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the fragment. That is where offlineListResultHandle changes vipLists and the adapter. Any
     * exception in handling goes to ExceptionUtil instead of reaching the Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_OFFLINE_LIST:
                        // Unchecked cast: an obj that is not a Map throws ClassCastException,
                        // which the catch below absorbs.
                        offlineListResult = (Map<String, Object>) msg.obj;
                        if (offlineListResult != null) {
                            LogUtil.i(TAG, "11" + (offlineListResult.toString()));
                        }
                        // Called even when the result is null; offlineListResultHandle does its
                        // own null and code checks.
                        offlineListResultHandle();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
    /**
     * The same list instance is given to the adapter in setData and is later cleared and refilled
     * in place, so the adapter and this fragment share it.
     */
    private List<Vip> vipLists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // setData must run before addListeners, because addListeners registers on
        // recyclerViewAdapter, which setData creates. In the other order a NullPointerException
        // would be caught here and no listeners would be set.
        try {
            thisView = inflater.inflate(R.layout.fragment_main_list, container, false);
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
        // One span in vertical orientation, so the staggered grid lays items out as a plain
        // vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // 设置进度颜色
        recyclerView.setRefreshingColorResources(R.color.color_green_bg, R.color.color_green_bg, R.color.color_green_bg, R.color.color_green_bg);

        // An empty list, so the adapter starts with no rows until the first response is handled.
        vipLists = new ArrayList<>();
        recyclerViewAdapter = new MainHotRecyclerViewAdapter(context, vipLists);
        recyclerView.setAdapter(recyclerViewAdapter);

        // Both buttons of the shared layout are hidden on this screen.
        btn_select_age.setVisibility(View.GONE);
        btn_my_club.setVisibility(View.GONE);
        pageNo = 1;
        // First load runs as soon as the adapter is attached; its result arrives later through the
        // handler.
        loadData();

    }

    @Override
    protected void addListeners() {

        // Compares the tapped item's opttype with each enum's getVal() in turn; the first match
        // decides the target activity, and any value without a match falls to VipDetailActivity at
        // the end. One bundle is created up front; some branches replace it or use their own, but
        // each builds extras only from the tapped Vip.
        recyclerViewAdapter.setOnItemClickListener(new MainHotRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void ItemClickListener(View view, int position, Vip vip) {
                Bundle bundle = new Bundle();
                // Knowledge-answer entry: passes the category name and code, the share text, and
                // AnswerEnum.SUBJECT as the page mode.
                if (HomePageRemmendGoEnum.START_KONWLEDGE.getVal() == vip.getOpttype()) {
                    bundle.putString("cname", vip.getCategorynames());
                    bundle.putInt("page", AnswerEnum.SUBJECT.getVal());
                    bundle.putString("ccode", (vip.getCategoryccode()));
                    bundle.putString("sharecontent", vip.getContentDesc());
                    enterPage(StartAnswerActivity.class, bundle);
                } else if (HomePageRemmendGoEnum.VIP_LIST.getVal() == vip.getOpttype()) {
                    bundle = new Bundle();
                    bundle.putString("frompage", "2");
                    bundle.putString("ids", vip.getIds());
                    bundle.putString("title", vip.getContent());
                    enterPage(VipsListActivity.class, bundle);
                } else if (HomePageRemmendGoEnum.PRIZE_LIST.getVal() == vip.getOpttype()) {
                    bundle.putString("ids", vip.getIds());
                    bundle.putString("title", vip.getContent());
                    enterPage(PrizeAnswerListActivity.class, bundle);
                } else if (HomePageRemmendGoEnum.SUBJECT_DETAIL.getVal() == vip.getOpttype()) {
                    Bundle extras = new Bundle();
                    if (!StringUtils.isEmpty(vip.getVid())) {
                        Topic topic = new Topic();
                        topic.setClubsid(vip.getClubid());// 星球id
                        topic.setTitle(vip.getContent()); // 标题
                        topic.setTournament_id(vip.getTournamentid());
                        topic.setObjcode(vip.getObjcode());
                        TaskVideo taskVideo = new TaskVideo();
                        // Task id and object id both come from the item's objid, and the object
                        // type is fixed to "2".
                        taskVideo.setTaskId(vip.getId());
                        taskVideo.setVid(vip.getVid());
                        taskVideo.setObjId(vip.getId());
                        taskVideo.setObjtype("2");
                        topic.setTaskVideo(taskVideo);
                        // The TaskVideo goes in twice: once on its own under "videoitem" and once
                        // inside the Topic under "topic".
                        extras.putSerializable("videoitem", topic.getTaskVideo());
                        extras.putInt("frompage", 1);
                        extras.putSerializable("topic", topic);
                        enterPage(VideoDetailActivity.class, extras);
                    } else {
                        extras.putString("title", vip.getContent());
                        extras.putString("raidersid", vip.getId());
                        enterPage(TopicDetailActivity.class, extras);
                    }
                } else if (HomePageRemmendGoEnum.SUBJECT_LIST.getVal() == vip.getOpttype()) {
                    Bundle extras = new Bundle();
                    extras.putString("ids", vip.getIds());
                    extras.putString("title", vip.getContent());
                    enterPage(CategoryTopicListActivity.class, extras);
                } else if (HomePageRemmendGoEnum.TEACHER_DETAIL.getVal() == vip.getOpttype()) {
                    Bundle extras = new Bundle();
                    extras.putString("title", vip.getContent());
                    extras.putString("objids", vip.getId());
                    enterPage(NewTeacherDetailActivity.class, extras);
                } else if (HomePageRemmendGoEnum.TEACHER_LIST.getVal() == vip.getOpttype()) {
                    Bundle extras = new Bundle();
                    extras.putString("title", vip.getContent());
                    extras.putString("objids", vip.getId());
                    extras.putString("content", vip.getContent());
                    enterPage(MainHotTeacherListActivity.class, extras);
                } else if (HomePageRemmendGoEnum.H5.getVal() == vip.getOpttype()) {
                    Bundle extras = new Bundle();
                    extras.putString("shareTitle", vip.getContent());
                    extras.putString("objids", vip.getId());
                    enterBrowserPage(extras, vip.getUrl());
                } else if (HomePageRemmendGoEnum.HONOR_LIST.getVal() == vip.getOpttype()) {
                    Bundle extras = new Bundle();
                    extras.putString("content", vip.getContent());
                    extras.putString("objid", vip.getIds());
                    enterPage(ToHonorListActivity.class, extras);
                } else if (HomePageRemmendGoEnum.HONOR_DETAIL.getVal() == vip.getOpttype()) {
                    Bundle extras = new Bundle();
                    Honors honors = new Honors();
                    honors.setSicon(vip.getIcon());
                    honors.setNickName(vip.getContent()); // 标题
                    honors.setHonoryid(vip.getId());
                    extras.putSerializable("honors", honors);
                    enterPage(DisPlayHonorDetail.class, extras);
                } else if (HomePageRemmendGoEnum.CLUB_LIST.getVal() == vip.getOpttype()) {
                    Bundle extras = new Bundle();
                    extras.putString("ids", vip.getIds());
                    extras.putString("title", vip.getContent());
                    extras.putString("objids", vip.getId());
                    extras.putString("url", vip.getUrl());
                    extras.putString("icon", vip.getIcon());
                    enterPage(RecommendClubListActivity.class, extras);
                } else if (HomePageRemmendGoEnum.CLUB_DETAIL.getVal() == vip.getOpttype()) {
                    Club club = new Club();
                    club.setClubId(vip.getId());
                    Bundle extras = new Bundle();
                    extras.putInt("page", 0);
                    extras.putSerializable("clubInfo", club);
                    Intent intent = new Intent(context, ClubDetailActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                } else if (HomePageRemmendGoEnum.BIGGAME_RECOMMED.getVal() == vip.getOpttype()) {
                    Bundle extras = new Bundle();
                    extras.putString("icon", vip.getIcon());
                    extras.putString("id", vip.getIds());
                    extras.putString("content", vip.getContent());
                    extras.putString("url", vip.getUrl());
                    enterPage(BigGameRecommedListActivity.class, extras);
                } else if (HomePageRemmendGoEnum.BIGGAME_DETAILS.getVal() == vip.getOpttype()) {
                    Bundle extras = new Bundle();
                    extras.putString("id", vip.getId());
                    enterPage(BigGameDetailActivity1.class, extras);
                } else if (HomePageRemmendGoEnum.HEAHLINE_TASK_LIST.getVal() == vip.getOpttype()) {
                    bundle = new Bundle();
                    bundle.putString("ids", vip.getIds());
                    bundle.putString("content", vip.getContent());
                    enterPage(TaskUserCompletedListActivity.class, bundle);
                } else if (HomePageRemmendGoEnum.HEAHLINE_TASK_DETAIL.getVal() == vip.getOpttype()) {
                    bundle.putString("taskid", vip.getTaskid());
                    bundle.putString("ucode", vip.getUcode());
                    bundle.putString("tournament_id", vip.getTournamentid());
                    enterPage(TaskLinkActivity.class, bundle);
                } else if (HomePageRemmendGoEnum.VIEDIO_PLAY.getVal() == vip.getOpttype()) {
                    bundle = new Bundle();
                    bundle.putString("playurl", vip.getVideo());
                    enterPage(VideoPlayActivity.class, bundle);
                } else if (HomePageRemmendGoEnum.GUANKA_SPECIAL_TOPIC.getVal() == vip.getOpttype()) {// 关卡专题
                    bundle.putString("guankaids", vip.getId());
                    bundle.putString("frompage", "1");
                    LogUtil.i(TAG, "-------------------0----------------------");
                    enterPage(GuanQiaSpecialTopicActivity.class, bundle);
                } else if (HomePageRemmendGoEnum.COUPON_SPECIAL_TOPIC.getVal() == vip.getOpttype()) {//奖学金专题
                    bundle.putString("couponids", vip.getId());
                    bundle.putString("frompage", "1");
                    LogUtil.i(TAG, "-------------------0----------------------");
                    enterPage(MainHighAwardActivity.class, bundle);
                } else if (HomePageRemmendGoEnum.ACTIVE_ZHUANTI.getVal() == vip.getOpttype()) {//活动专题
                    bundle.putString("activeids", vip.getId());
                    bundle.putString("title", vip.getContent());
                    bundle.putString("frompage", "1");
                    enterPage(MainMoreActivesActivity.class, bundle);
                } else if (HomePageRemmendGoEnum.ACTIVE_DETAIL.getVal() == vip.getOpttype()) {
                    bundle.putString("activitieid", vip.getId());
                    enterPage(ActionDetail3.class, bundle);
                } else if (HomePageRemmendGoEnum.GUANKA_ZHUANTI.getVal() == vip.getOpttype()) {//关卡专题
                    bundle.putString("guankaids", vip.getId());
                    bundle.putString("frompage", "1");
                    enterPage(GuanQiaSpecialTopicActivity.class, bundle);
                } else if (HomePageRemmendGoEnum.JIANGXUEJIN_ZHUANTI.getVal() == vip.getOpttype()) {//奖学金专题
                    bundle.putString("couponids", vip.getId());
                    bundle.putString("frompage", "1");
                    enterPage(MainHighAwardActivity.class, bundle);
                } else if (HomePageRemmendGoEnum.ACTIVE_LIST.getVal() == vip.getOpttype()) {//活动列表
                    bundle.putString("activeids", vip.getId());
                    bundle.putString("title", vip.getContent());
                    bundle.putString("frompage", "1");
                    enterPage(MainMoreActivesActivity.class, bundle);
                } else {
                    bundle.putString("vipId", vip.getId());
                    bundle.putString("clubId", vip.getClubid());
                    bundle.putString("form", "1");
                    enterPage(VipDetailActivity.class, bundle);
                }
            }
        });

        // A refresh sends the same request again. The response replaces the whole list when it has
        // rows, and otherwise leaves the current items in place.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // The load-more callback only redraws the current data and sends no request; 20 is the
        // trigger distance passed to SuperRecyclerView.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }, 20);


    }

    /**
     * Each call builds a new HttpUtils and sends a GET with the common parameters plus opttype=17.
     * Overlapping refreshes each post their own message, and each message is handled in arrival
     * order.
     */
    private void loadData() {
        HttpUtils http = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("opttype", "17");
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_HOLIDAY_DESCRIPTION, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_OFFLINE_LIST));
    }

    /**
     * Turns the stored response into Vip rows. It only proceeds when the map is non-null and its
     * "code" value equals the string "1", so a numeric 1 in the map does not match.
     */
    private void offlineListResultHandle() {
        try {
            if (offlineListResult != null && !"".equals(offlineListResult) && "1".equals(offlineListResult.get("code"))) {
                // Expects data to be a map holding a "Rows" list. A missing key causes a
                // NullPointerException here or on datas.size(), which is caught below and leaves
                // the list unchanged.
                Map<String, Object> data = (Map<String, Object>) offlineListResult.get("data");
                List<Map<String, Object>> datas = (List<Map<String, Object>>) data.get("Rows");
                // Old items are dropped only when new rows exist. For example, 0 rows keeps the
                // current list, while 5 rows replace it with exactly those 5. Clearing the outer
                // response map does not affect data or datas, which the loop still holds.
                if (datas.size() > 0) {
                    offlineListResult.clear();
                    vipLists.clear();
                }
                for (int i = 0; i < datas.size(); i++) {
                    Map<String, Object> dic = datas.get(i);
                    Vip vip = new Vip();
                    // objid fills both the id and ids fields; the click handler reads one or the
                    // other depending on the target screen.
                    vip.setId(StringUtils.toString(dic.get("objid")));
                    vip.setIcon(StringUtils.toString(dic.get("icon")));
                    vip.setName(StringUtils.toString(dic.get("nickname")));
                    vip.setVid(StringUtils.toString(dic.get("vid")));
                    vip.setVideo(StringUtils.toString(dic.get("video")));
                    vip.setVideo_sicon(StringUtils.toString(dic.get("video_sicon")));
                    vip.setObjcode(StringUtils.toString(dic.get("objcode")));
                    vip.setTaskid(StringUtils.toString(dic.get("taskid")));
                    vip.setClubid(StringUtils.toString(dic.get("clubsid")));
                    vip.setClubname(StringUtils.toString(dic.get("clubsname")));
                    // This value drives the branch chosen in the click handler.
                    vip.setOpttype(StringUtils.toInt(dic.get("opttype")));
                    vip.setCategorynames(StringUtils.toString(dic.get("categorynames")));
                    vip.setCategoryccode(StringUtils.toString(dic.get("categoryccode")));
                    vip.setContentDesc(StringUtils.toString(dic.get("content_desc")));
                    vip.setContent(StringUtils.toString(dic.get("content")));
                    vip.setIds(StringUtils.toString(dic.get("objid")));
                    vip.setTournamentid(StringUtils.toString(dic.get("tournament_id")));
                    vip.setUcode(StringUtils.toString(dic.get("ucode")));
                    String url = StringUtils.toString(dic.get("url"));
                    if (!url.startsWith("http")) {
                        url = "http://" + url;
                        vip.setUrl(url);
                    } else {
                        vip.setUrl(url);
                    }
                    vipLists.add(vip);
                }
                // Passes the same list instance the adapter was built with. If an exception stops
                // the loop early, this call is skipped, and vipLists keeps the rows added so far.
                recyclerViewAdapter.updateData(vipLists);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null token removes every queued message and callback, so a response already posted
        // is not handled after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


}
