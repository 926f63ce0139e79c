/*
 * Shows a grid of works linked to one tournament, twenty per page, with pull-down to reload and
 * pull-up to append. onCreateView runs init, setData and addListeners in that order. setData reads
 * the tournament id from the arguments, builds the adapter over one shared list and sends the
 * first request. loadData's reply comes back through the handler as message 11, and
 * zuopinListResultResult turns its rows into TaskVideo objects, replacing the list on page 1 and
 * appending on later pages. pageNo, isMore and isUpdate are shared by the pull callbacks and the
 * reply handler, and decide which page the next pull asks for.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.traindd2.adapter.GameListRelatedAdapter;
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
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameListRelatedThisFragment extends BaseFragment {

    /**
     * 消息（获取作品列表返回）
     */
    public static final int REQUEST_GAME_ZUOPIN_LIST_HANDLE = 11;

    private static final String TAG = "GameListRelatedThisFragment";
    @ViewInject(R.id.scrollview_pull)
    private PullToRefreshScrollView pullList;
    @ViewInject(R.id.gv_gridview)
    private NoScrollGridView gridView;
    // 当前页
    protected int pageNo;
    // 判断是更新还是加载更多
    private boolean isUpdate = false;
    /**
     * Recomputed after each successful reply as "rows held < server Total"; only while it is true
     * does a plain pull-up ask for the next page.
     */
    private boolean isMore = false;
    // 作品数据列表
    private List<TaskVideo> taskVideoList;
    /**
     * Wraps taskVideoList itself, and after every successful reply updateData is handed that same
     * list object.
     */
    private GameListRelatedAdapter rollListViewAdapter;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Last reply map, stored by the handler just before zuopinListResultResult reads it; that
     * method checks it for null.
     */
    private Map<String, Object> result;
    private ScrollView scrollView;
    @ViewInject(R.id.ll)
    LinearLayout ll;
    // 加载框
    private DialogLoad progressDialog;

    /**
     * Loading overlay made visible in setData after the first request is sent, and hidden at the
     * start of every reply, successful or not.
     */
    @ViewInject(R.id.fl_loading)
    private View flLoading;

    /**
     * Taken from the "tournament_id" argument and sent as the tournament_id query parameter on
     * every list request.
     */
    private String tournament_id;

    /**
     * 排序方式
     */
    private int searchFlag = 5;

    /**
     * Every list-related UI change goes through these codes: 11 carries a reply map, 101 and 102
     * show and hide the load dialog, and 104 ends the pull-to-refresh state.
     */
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_GAME_ZUOPIN_LIST_HANDLE:

                        result = (Map<String, Object>) msg.obj;
                        if (result != null) {
                            LogUtil.i(TAG, "result------:" + result.toString());
                        }
                        zuopinListResultResult();
                        break;

                    case 101:
                        // The isShowing checks let 101 or 102 arrive more than once without
                        // showing or dismissing the dialog twice.
                        if (!progressDialog.isShowing())
                            progressDialog.show();
                        break;

                    case 102:
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        break;

                    case 104:
                        pullList.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(
                    R.layout.fragment_game_list_related_this, container, false);
            // setData creates rollListViewAdapter, which addListeners then uses, so addListeners
            // has to run after setData.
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
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                if (bundle.containsKey("tournament_id")) {
                    tournament_id = bundle.getString("tournament_id");
                }
            }
            scrollView = pullList.getRefreshableView();
            // Empty-state views are bound to the grid here; the reply handler changes their text
            // and image for an empty total or a failed load.
            listViewEmptyUtils = new ListViewEmptyUtils(context, gridView);
            pullList.setFocusable(true);
            progressDialog = new DialogLoad(context);
            taskVideoList = new ArrayList<TaskVideo>();
            // 适配器
            rollListViewAdapter = new GameListRelatedAdapter(context,
                    taskVideoList);
            // 设置适配器
            gridView.setAdapter(rollListViewAdapter);
            // Puts the pull view into its refreshing state without scrolling to the header;
            // message 104 from the first reply ends it.
            pullList.setRefreshing(false);
            // Page 1 for the first request, so its reply replaces rather than appends.
            pageNo = 1;
            // 加载作品数据
            loadData(searchFlag);

            flLoading.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // Opens TaskLinkActivity with the clicked work's ids, names and tournament id.
            rollListViewAdapter.setOnItemClickListener(new GameListRelatedAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(TaskVideo video, int pos) {

                    Bundle param = new Bundle();
                    param.putString("taskid", video.getTaskId());
                    param.putString("clubsid", video.getClubsid());
                    // The ucode value was filled from the row's "createucode" field during
                    // parsing.
                    param.putString("ucode", video.getUcode());
                    param.putString("nickname", video.getNickName());
                    param.putString("clubsname", video.getClubsname());
                    // The tournament id comes from the clicked row, not from this fragment's own
                    // argument.
                    param.putString("tournament_id", video.getTid());
                    enterPage(TaskLinkActivity.class, param);

                }
            });

            //下拉刷新
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        // A pull-down already reloads page 1, so any pending updateData request is
                        // cleared.
                        isUpdate = false;
                        pageNo = 1;
                        loadData(searchFlag);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        // isUpdate, set by updateData, turns the next pull-up into a page-1 reload
                        // instead of an append; it is cleared once that request is sent.
                        if (isUpdate) {
                            pageNo = 1;
                            loadData(searchFlag);
                            isUpdate = false;
                        } else if (isMore) {
                            // pageNo is raised before the request; if the reply fails, the reply
                            // handler lowers it again.
                            pageNo++;
                            loadData(searchFlag);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // No request is sent on this path, so no reply will end the refresh
                            // state; 104 ends it here.
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }

                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }
    /**
     * 加载作品数据
     */
    private void loadData(int searchFlag) {
        HttpUtils httpUtils = new HttpUtils();
        // Limits how long GET replies from this HttpUtils instance may be served from cache to
        // 1000 ms.
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("pubtype", "0");
        // The sort order is sent as "order"; it is 5 unless updateByctrl has changed it.
        params.addQueryStringParameter("order", searchFlag + "");
        params.addQueryStringParameter("taskchall", "1");
        //赛事id
        params.addQueryStringParameter("tournament_id", tournament_id);
        params.addQueryStringParameter("pageNo", pageNo + "");
        // Page size is fixed at 20 and pageNo counts from 1.
        params.addQueryStringParameter("pageRows", 20 + "");
        // The callback is given the handler and code 11, which is the case that reads msg.obj as
        // the reply map.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/raiders/findSearchRaidersList.do", params, new MyHttpRequestCallBack(handler, REQUEST_GAME_ZUOPIN_LIST_HANDLE));
    }


    /**
     * 作品信息返回数据处理
     */
    @SuppressWarnings("unchecked")
    private void zuopinListResultResult() {
        try {
            // Both messages are queued before parsing starts, so the refresh state and the dialog
            // end even if parsing throws into the catch.
            handler.sendEmptyMessage(104);
            handler.sendEmptyMessage(102);

            flLoading.setVisibility(View.GONE);

            if (result != null && !"".equals(result)) {
                // The code must equal the String "1"; any other value or type falls to the failure
                // branch.
                if ("1".equals(result.get("code"))) {
                    @SuppressWarnings("rawtypes")
                    Map data = (Map) result.get("data");
                    // The list is cleared in place on page 1 because the adapter holds this same
                    // list object.
                    if (pageNo == 1 && taskVideoList != null
                            && taskVideoList.size() > 0) {
                        taskVideoList.clear();
                    }
                    // Total counts every matching work on the server, not just this page; for
                    // example, it may be 45 while this page brings 20 rows.
                    int total = StringUtils.toInt(data.get("Total"));
                    // A zero total swaps the empty view to its no-works text and image; the rows
                    // loop then adds nothing.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("还没有作品哦",
                                R.drawable.no_data);
                    }
                    @SuppressWarnings("rawtypes")
                    List rows = (List) data.get("Rows");
                    // Each row is a map of field names to values, and each value is turned into a
                    // String by StringUtils.toString.
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> tmpMap = (Map<String, Object>) rows
                                .get(i);
                        TaskVideo videoTmp = new TaskVideo();
                        videoTmp.setIstop(StringUtils.toString(tmpMap
                                .get("istop")));
                        videoTmp.setObjcode(StringUtils.toString(tmpMap
                                .get("objcode")));
                        videoTmp.setVoice(StringUtils.toString(tmpMap
                                .get("voice")));
                        videoTmp.setSortnum(StringUtils.toString(tmpMap
                                .get("sortnum")));
                        videoTmp.setTaskId(StringUtils.toString(tmpMap
                                .get("taskid")));
                        videoTmp.setClubsid(StringUtils.toString(tmpMap
                                .get("clubsid")));
                        videoTmp.setClubsname(StringUtils.toString(tmpMap
                                .get("clubsname")));
                        videoTmp.setId(StringUtils.toString(tmpMap.get("id")));
                        videoTmp.setTitle(StringUtils.toString(tmpMap
                                .get("title")));
                        videoTmp.setVideoSicon(StringUtils.toString(tmpMap
                                .get("videosicon")));
                        videoTmp.setTid(StringUtils.toString(tmpMap
                                .get("tournament_id")));
                        videoTmp.setLinkId(StringUtils.toString(tmpMap
                                .get("linkid")));
                        videoTmp.setIsdel(StringUtils.toString(tmpMap
                                .get("isdel")));
                        videoTmp.setBrowseNum(StringUtils.toString(tmpMap
                                .get("browses")));
                        videoTmp.setCategorypcode(StringUtils.toString(tmpMap
                                .get("categorypcode")));
                        videoTmp.setUsicon(StringUtils.toString(tmpMap
                                .get("usicon")));
                        videoTmp.setVideoIcon(StringUtils.toString(tmpMap
                                .get("videoicon")));
                        videoTmp.setVideo(StringUtils.toString(tmpMap
                                .get("video")));
                        videoTmp.setCategoryccode(StringUtils.toString(tmpMap
                                .get("categoryccode")));
                        videoTmp.setIcon(StringUtils.toString(tmpMap
                                .get("icon")));
                        videoTmp.setReviews(StringUtils.toString(tmpMap
                                .get("reviews")));
                        videoTmp.setNickName(StringUtils.toString(tmpMap
                                .get("nickname")));
                        videoTmp.setSicon(StringUtils.toString(tmpMap
                                .get("sicon")));
                        videoTmp.setCategorynames(StringUtils.toString(tmpMap
                                .get("categorynames")));
                        videoTmp.setReturntype(StringUtils.toString(tmpMap
                                .get("returntype")));
                        videoTmp.setContent(StringUtils.toString(tmpMap
                                .get("content")));
                        videoTmp.setZans(StringUtils.toString(tmpMap
                                .get("zans")));
                        videoTmp.setCreateid(StringUtils.toString(tmpMap
                                .get("createid")));
                        // The author code is read from "createucode", and the item click later
                        // passes it on as "ucode".
                        videoTmp.setUcode(StringUtils.toString(tmpMap
                                .get("createucode")));
                        videoTmp.setChallendtime(StringUtils.toString(tmpMap
                                .get("challendtime")));
                        videoTmp.setUicon(StringUtils.toString(tmpMap
                                .get("uicon")));

                        taskVideoList.add(videoTmp);
                    }
                    // With Total 45, page 1 leaves 20 held so isMore is true; page 3 brings the
                    // count to 45, isMore becomes false, and the next pull-up only shows the
                    // no-more notice.
                    LogUtil.i(TAG, "当前页数据条数：" + taskVideoList.size());
                    // 每页20条
                    isMore = taskVideoList.size() >= total ? false : true;
                    // 更新数据
                    rollListViewAdapter.updateData(taskVideoList);
                } else {
                    // A non-success code keeps the existing rows, changes the empty image and
                    // steps back to the previous page so the same page is asked for again.
                    listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
            } else {
                // A missing reply map shows the no-network image, and pageNo steps back in the
                // same way as for a failed code.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载数据
     */
    public void updateData() {
        // Sends no request itself; it marks the next pull-up as a page-1 reload and puts the list
        // into its refreshing state.
        isUpdate = true;
        pullList.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages still waiting in the queue, so a queued reply or dialog message does not
        // touch this fragment's views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    //update by ctrl
    public void updateByctrl(int searchFlag) {
        // Sets the new order, shows the load dialog and reloads from page 1; the reply dismisses
        // the dialog through 102 and, because pageNo is 1, replaces the list. isUpdate is left
        // untouched.
        this.searchFlag = searchFlag;
        handler.sendEmptyMessage(101);
        pageNo = 1;
        loadData(this.searchFlag);

    }
}
