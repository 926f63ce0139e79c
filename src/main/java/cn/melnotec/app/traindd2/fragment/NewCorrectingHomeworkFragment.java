/*
 * Shows one user's reviewed homework as a list that loads page by page over HTTP and refreshes
 * when the list is pulled. onCreateView runs init, setData and addListeners in that order. setData
 * reads the user id from the arguments, binds the adapter to homeWorkEntities and requests page 1.
 * loadData sends a GET request whose callback posts REQUEST_GUEST_RESULT_HANDLE to the handler;
 * the handler stores the reply in guestResult and calls guestResultHandle to turn its rows into
 * HomeWorkEntity items. The refresh listeners and the result handler share pageNo, isMore and
 * isUpdate to decide which page comes next, and a received broadcast clears the list and reloads
 * page 1.
 */
package cn.melnotec.app.traindd2.fragment;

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
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.HomeWorkEntity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.traindd2.adapter.CorrectHomeworkAdapter;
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

/**
 * 功能: 点评作业列表
 * <p/>
 * 继承: BaseFragment
 */
public class NewCorrectingHomeworkFragment extends BaseFragment {

    private static final String TAG = "NewCorrectingHomeworkFragment";

    /**
     * Bound through the xUtils view-injection annotation; it must be bound before setData calls
     * getRefreshableView on it.
     */
    @ViewInject(R.id.lv_guest_list)
    private PullToRefreshListView pullList;
    /**
     * Latest reply, stored by the handler just before guestResultHandle reads it; it is null when
     * the callback delivered no map.
     */
    private Map<String, Object> guestResult;
    private ListView lvGuest;
    /**
     * One list instance is shared by the adapter and the click listener, which looks up rows by
     * list position, so it must match what the adapter shows.
     */
    private List<HomeWorkEntity> homeWorkEntities;
    // 本地数据索引
    private int total;
    /**
     * Page to request, starting at 1. Pull-up moves it forward and a failed later page moves it
     * back by one, so a retry asks for the same page.
     */
    private int pageNo = 1;
    /**
     * True while fewer items are held than the server's Total, which lets pull-up ask for the next
     * page.
     */
    private boolean isMore = false;

    private CorrectHomeworkAdapter correctHomeworkAdapter;
    // 作业 data
    private String userid;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Receiver registered by the latest onResume; it is replaced on each resume and unregistered
     * in onDestroy.
     */
    private InnerReceiver receiver;

    // request
    public static final int REQUEST_GUEST_RESULT_HANDLE = 11;

    /**
     * InnerReceiver
     */
    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter is emptied first, so old rows disappear while page 1 is requested again.
            homeWorkEntities.clear();
            correctHomeworkAdapter.updateData(homeWorkEntities);
            pageNo = 1;
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here: setData uses the injected pullList and creates lvGuest, and
        // addListeners then attaches listeners to lvGuest.
        try {
            thisView = inflater.inflate(R.layout.activity_answer_more, container, false);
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

            // get data
            Bundle bundle = getArguments();
            // Without a userid argument the field stays null, and that value is passed as the
            // ucode parameter.
            if (null != bundle && bundle.containsKey("userid")) {
                userid = bundle.getString("userid");
            }

            // The pull-to-refresh wrapper holds the real ListView, and the adapter and item click
            // listener go on that inner view.
            lvGuest = pullList.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            homeWorkEntities = new ArrayList<HomeWorkEntity>();
            // The adapter gets the same list that guestResultHandle later fills, and updateData is
            // called after each change to it.
            correctHomeworkAdapter = new CorrectHomeworkAdapter(context, homeWorkEntities);
            lvGuest.setAdapter(correctHomeworkAdapter);
            pageNo = 1;
            loadData();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            lvGuest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The tapped row's clubsid, ucode and taskid are passed to TaskLinkActivity;
                    // position is used directly as an index into homeWorkEntities.
                    Bundle bundle = new Bundle();
                    bundle.putString("clubsid",
                            homeWorkEntities.get(position).getClubsId());
                    bundle.putString("ucode",
                            homeWorkEntities.get(position).getUcode());
                    bundle.putString("taskid",
                            homeWorkEntities.get(position).getTaskid());
                    LogUtil.i(TAG, "clubsid=" + homeWorkEntities.get(position).getClubsId() + ",ucode = " + homeWorkEntities.get(position).getUcode()
                            + ",taskid = " + homeWorkEntities.get(position).getTaskid());
                    enterPage(TaskLinkActivity.class, bundle);
                }
            });

            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "上拉刷新");
                        // Pull-down always restarts at page 1 and clears any pending isUpdate
                        // request.
                        isUpdate = false;
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }


                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "下拉更多");
                        // Three cases: isUpdate reloads page 1 once and clears the flag; isMore
                        // asks for the next page, e.g. page 2 after 20 of 45 items; otherwise the
                        // no-more message shows and message 104 stops the refresh animation.
                        if (isUpdate) {
                            pageNo = 1;
                            loadData();
                            isUpdate = false;
                        } else if (isMore) {
                            pageNo++;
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
        } catch (Exception e) {
            try {
                ExceptionUtil.handle(e);
            } catch (Exception e1) {
                ExceptionUtil.handle(e1);
            }
        }
    }

    /**
     * Sends the current pageNo with a fixed page size of 20. The reply arrives later on the
     * handler, and guestResultHandle reads pageNo only then to decide whether to replace or
     * append.
     */
    private void loadData() {
        HttpUtils http = new HttpUtils();
        // Cache expiry for this HttpUtils instance is 1000 ms, so identical requests within that
        // time may be answered from its cache.
        http.configCurrentHttpCacheExpiry(1000L);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        params.addQueryStringParameter("pageRows", String.valueOf(20));
        params.addQueryStringParameter("ucode", userid);

        http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsreviewscoreList.do", params, new MyHttpRequestCallBack(handler,
                REQUEST_GUEST_RESULT_HANDLE));

    }

    private void guestResultHandle() {

        try {
            // The refresh animation is stopped first, whatever the outcome.
            handler.sendEmptyMessage(104);
            if (null != guestResult && !"".equals(guestResult)) {

                // Only a code of "1" counts as success, and the data map must then hold Total and
                // Rows.
                if ("1".equals(guestResult.get("code"))) {

                    @SuppressWarnings("unchecked")
                    Map<String, Object> data = (Map<String, Object>) guestResult.get("data");
                    // Page 1 replaces the list and later pages append to it, e.g. page 2 adds rows
                    // 21 to 40 after the first 20.
                    if (pageNo == 1 && null != homeWorkEntities && homeWorkEntities.size() > 0) {
                        homeWorkEntities.clear();
                    }
                    // Total is the server's count of all items, not of this page; it drives both
                    // the empty view and isMore.
                    total = StringUtils.toInt(data.get("Total"));
                    LogUtil.i(TAG, total + "<--->");

                    if (0 == total) {
                        listViewEmptyUtils.setEmptyTextAndImage("暂时还没有点评作业", R.drawable.no_data);
                    }

                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> mapList = (List<Map<String, Object>>) data.get("Rows");
                    for (int i = 0; i < mapList.size(); i++) {
                        Map<String, Object> map = mapList.get(i);
                        HomeWorkEntity bean = new HomeWorkEntity();
                        bean.setCommittime(StringUtils.toString(map.get("createtime")));
                        bean.setUsericon(StringUtils.toString(map.get("uicon")));
                        bean.setUsername(StringUtils.toString(map.get("nickname")));
                        bean.setTaskid(StringUtils.toString(map.get("objid")));
                        bean.setUcode(StringUtils.toString(map.get("ucode")));
                        bean.setClubsId(StringUtils.toString(map.get("clubsid")));
                        bean.setUserid(StringUtils.toString(map.get("userid")));
                        bean.setScore(StringUtils.toString(map.get("score")));
                        bean.setAudio(StringUtils.toString(map.get("voice")));
                        bean.setVideo(StringUtils.toString(map.get("video")));
                        bean.setVideoicon(StringUtils.toString(map.get("videoicon")));
                        bean.setReplytime(StringUtils.toString(map.get("endtime")));
                        bean.setTasktitle(StringUtils.toString(map.get("taskcontent")));
                        bean.setTeachercontent(StringUtils.toString(map.get("content")));
                        // sicon holds comma-separated image paths. Any path not starting with
                        // "http" gets RequestConstant.iconurl put in front of it, and pictures are
                        // set on the bean only when at least one path is found.
                        String icons = StringUtils.toString(map.get("sicon"));
                        List<Picture> pictures = new ArrayList<>();
                        List<String> strings = StringUtils.splitByComma(icons);
                        if (null != strings && strings.size() > 0) {
                            for (int j = 0; j < strings.size(); j++) {
                                String iconUrl = strings.get(j);
                                if (!iconUrl.startsWith("http")) {
                                    iconUrl = RequestConstant.iconurl + iconUrl;
                                }
                                Picture picture = new Picture();
                                picture.setIcon(iconUrl);
                                pictures.add(picture);
                            }
                            bean.setPictures(pictures);
                        }
                        homeWorkEntities.add(bean);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + homeWorkEntities.size());

                    // With 20 rows per page and a Total of 45, isMore stays true at 20 and 40
                    // items and becomes false at 45.
                    if (homeWorkEntities.size() >= total) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    correctHomeworkAdapter.updateData(homeWorkEntities);
                } else {
                    // On a non-success code, any page above 1 is given back, so the next pull-up
                    // asks for the same page again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                // 错误加载失败
                if (pageNo > 1) {
                    pageNo--;
                }
                // A missing reply map is treated as a network failure, and the empty view shows
                // the no-network image.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The earlier receiver is unregistered before a new one is registered, so repeated resumes
        // leave only one registered receiver for this action.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.melnotec.traindd.biggameclubs.correctinghomework");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so that a late HTTP reply does not reach views after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
    }

    /**
     * Both refresh paths set this to false; when it is true, the next pull-up reloads page 1
     * instead of paging.
     */
    protected boolean isUpdate = false;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {

                // Message 104 only ends the pull-to-refresh animation; REQUEST_GUEST_RESULT_HANDLE
                // carries the reply map from MyHttpRequestCallBack in msg.obj.
                switch (msg.what) {
                    case 104:
                        pullList.onRefreshComplete();
                        break;

                    case REQUEST_GUEST_RESULT_HANDLE:
                        guestResult = (Map<String, Object>) msg.obj;
                        if (null != guestResult) {
                            LogUtil.i(TAG, guestResult.toString());
                        }
                        guestResultHandle();
                        break;

                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
}
