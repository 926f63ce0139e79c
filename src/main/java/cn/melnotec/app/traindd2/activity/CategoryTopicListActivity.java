/*
 * Shows a pull-to-refresh list of topics for one category, fetched 20 rows per page from a remote
 * list endpoint. From the list the user can open a topic, delete one, or jump to one of its
 * categories. onCreate runs init, setData and addListeners in that order, and setData reads the
 * launch bundle, builds the list and adapter, and requests page 1. Network replies arrive as
 * messages to handler, which sends code 11 to topicResultHandler, code 30 to deleteResultHandle,
 * and 104 to ending the refresh animation. pageNo, total and isMore carry paging state between
 * requests, while topic and rid carry the item picked for deletion from the dialog through to the
 * server reply.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TopicCommentNewListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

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

public class CategoryTopicListActivity extends BaseBackActivity {

    private static final String TAG = "CategoryTopicListActivity";
    @ViewInject(R.id.lv_guest_list)
    private PullToRefreshListView pullList;
    /**
     * Inner ListView of pullList, taken in setData; the adapter and item clicks are attached to it
     * rather than to the wrapper.
     */
    private ListView lvTopic;
    /**
     * Backing list shared with topicAdater: page 1 replaces its contents, later pages append to
     * it, and a confirmed delete removes one element.
     */
    private List<Topic> topicList;
    private TopicCommentNewListViewAdapter topicAdater;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    public static final int REQUEST_EXPERIENCE_RESULT_HANDLE = 11;//请求体验信息返回结果
    public static final int REQUEST_USERTOPIC_DELETE_HANDLE = 30;//请求删除话题返回结果码 经验
    /**
     * Last list reply, read as a map whose "code" is "1" on success and whose "data" map holds
     * "Total" and "Rows".
     */
    private Map<String, Object> topicResult;
    /**
     * 1-based page sent with each list request. It is incremented on pull-up, reset to 1 on
     * pull-down, and stepped back when a later page fails.
     */
    private int pageNo = 1;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * True while fewer topics are held than the server's Total, which lets pull-up fetch the next
     * page.
     */
    private boolean isMore = false;
    private int total;
    /**
     * Id of the topic chosen for deletion, sent as the rid parameter by deleteData.
     */
    private String rid;
    private Map<String, Object> deleteTopicResult;
    /**
     * Topic chosen for deletion; deleteResultHandle removes this same object from topicList once
     * the server confirms.
     */
    private Topic topic;
    /**
     * Optional ids filter from the launch bundle, added to the request only when non-empty.
     */
    private String ids;
    private String categoryOneName;//一级分类名称
    private String categoryccode;//一级分类标识


    /**
     * Created while the activity's fields are initialised, so it uses that thread's looper and
     * handleMessage runs there, where it can update views. An exception from any branch is caught
     * and passed to ExceptionUtil instead of propagating.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_USERTOPIC_DELETE_HANDLE: {
                        deleteTopicResult = (Map<String, Object>) msg.obj;
                        if (deleteTopicResult != null)
                            LogUtil.i(TAG, deleteTopicResult.toString());
                        deleteResultHandle();
                        break;
                    }
                    case REQUEST_EXPERIENCE_RESULT_HANDLE: {
                        topicResult = (Map<String, Object>) msg.obj;
                        if (topicResult != null)
                            LogUtil.i(TAG, topicResult.toString());
                        topicResultHandler();
                        break;
                    }

                    // 结束刷新状态
                    case 104:
                        // Ends the pull-to-refresh animation. It is sent after each list reply and
                        // when pull-up has nothing more to load.
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };


    /**
     * 删除话题结果处理
     */
    protected void deleteResultHandle() {
        // Stops any running refresh animation whatever the delete outcome.
        pullList.onRefreshComplete();
        if (deleteTopicResult != null && !"".equals(deleteTopicResult)) {
            // Only a "1" code changes the list; any other code, or a null reply, leaves the item
            // on screen.
            if ("1".equals(deleteTopicResult.get("code"))) {
                // List.remove(Object) matches by equals, removing the topic stored by deleteClick,
                // then the adapter is refreshed from the updated list.
                topicList.remove(topic);
                topicAdater.updateData(topicList);
                if (topicList.size() <= 0)
                    listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
            }
        }
    }

    /**
     * 主题结果处理
     */
    private void topicResultHandler() {
        try {
            // Queued rather than run inline, so the refresh animation ends after this method
            // returns, on both the success and failure paths.
            handler.sendEmptyMessage(104);
            if (topicResult != null && !"".equals(topicResult)) {
                if ("1".equals(topicResult.get("code"))) {
                    // A first page, from startup or pull-down, replaces the old rows instead of
                    // appending to them.
                    if (pageNo == 1) {
                        if (topicList.size() != 0) {
                            topicList.clear();
                        }
                    }
                    Map<String, Object> data = (Map<String, Object>) topicResult
                            .get("data");
                    // Total is the server's row count across all pages, not the size of this page;
                    // zero shows the no-data image and adds nothing.
                    total = StringUtils.toInt(data.get("Total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
                    } else {
                        // Each element of Rows is a map that is copied field by field into a new
                        // Topic and appended to topicList.
                        List objList = (List) data.get("Rows");
                        for (int i = 0; i < objList.size(); i++) {
                            Map<String, Object> map = (Map<String, Object>) objList
                                    .get(i);
                            Topic model = new Topic();
                            model.setClubname(StringUtils.toString(map.get("clubsname")));
                            model.setReturntype(StringUtils.toString(map.get("returntype")));
                            model.setClubsid(StringUtils.toString(map.get("clubsid")));
                            model.setTaskid(StringUtils.toString(map.get("taskid")));
                            model.setObjcode(StringUtils.toString(map.get("objcode")));
                            model.setVideo(StringUtils.toString(map.get("video")));
                            // The nested videoinfo map is read only when the row has a non-empty
                            // video. If videoinfo is absent, the topic keeps no TaskVideo.
                            if (StringUtils.isNotEmpty(StringUtils.toString(map.get("video")))) {
                                Map<String, Object> videoinfo = (Map<String, Object>) map.get("videoinfo");
                                if (videoinfo != null) {
                                    TaskVideo taskVideo = new TaskVideo();
                                    taskVideo.setObjtype(StringUtils.toString(videoinfo.get("objtype")));
                                    taskVideo.setVid(StringUtils.toString(videoinfo.get("vid")));
                                    taskVideo.setTaskId(StringUtils.toString(videoinfo.get("objid")));
                                    taskVideo.setVideo(StringUtils.toString(videoinfo.get("video")));
                                    model.setTaskVideo(taskVideo);
                                }
                            }
                            model.setIsTop(StringUtils.toString(map.get("istop")));
                            model.setIsHot(StringUtils.toString(map.get("ishot")));
                            model.setIsComment(StringUtils.toString(map
                                    .get("isreview")));
                            model.setCommentNum(StringUtils.toString(map.get("reviews")));
                            model.setBrowseNum(StringUtils.toString(map
                                    .get("browses")));
                            model.setIsAgree(StringUtils.toString(map.get("iszan")));
                            model.setAgreeNum(StringUtils.toString(map.get("zans")));
                            model.setIsCai(StringUtils.toString(map.get("iscai")));
                            model.setCaiNum(StringUtils.toString(map.get("cais")));
                            model.setId(StringUtils.toString(map.get("id")));
                            model.setContent(StringUtils.toString(map.get("content")));
                            model.setTitle(StringUtils.toString(map.get("title")));
                            // categorycname and categoryccode are comma-separated values split
                            // into parallel lists. The category click handlers read indexes 0, 1
                            // and 2 of these lists for levels one to three.
                            model.setCatergoryNameList(StringUtils.splitByComma(StringUtils.toString(map.get("categorycname"))));
                            model.setCategoryccode(StringUtils.splitByComma(StringUtils.toString(map.get("categoryccode"))));
                            model.setUcode(StringUtils.toString(map
                                    .get("createucode")));
                            model.setShowCategoty(false);
                            model.setIsGuest(StringUtils.toString(map.get("isjb")));
                            model.setVideo(StringUtils.toString(map.get("video")));
                            model.setVideoIcon(StringUtils.toString(map.get("videoicon")));
                            model.setVideoSicon(StringUtils.toString(map.get("videosicon")));
                            model.setSivcon(StringUtils.toString(map.get("sicon")));
                            model.setIvcon(StringUtils.toString(map.get("icon")));
                            model.setNickName(StringUtils.toString(map.get("nickname")));
                            model.setIcon(StringUtils.toString(map.get("uicon")));
                            model.setObjtype(StringUtils.toString(map.get("objtype")));
                            model.setObjId(StringUtils.toString(map.get("objid")));
                            model.setContent(StringUtils.toString(map.get("content")));
                            model.setTitle(StringUtils.toString(map.get("title")));
                            topicList.add(model);
                        }
                        LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
                        // Example with Total 45 and 20 rows per page: after page 1 the list holds
                        // 20, so isMore is true. After page 2 it holds 40, still true. After page
                        // 3 it holds 45, so isMore becomes false and pull-up only shows the
                        // no-more notice.
                        isMore = topicList.size() >= total ? false : true;
                        topicAdater.updateData(topicList);
                    }
                }
            } else {
                // A null reply lands here. Rolling back the pull-up increment makes the next
                // pull-up ask for the same page again; for example, a failure on page 3 sets
                // pageNo back to 2. A reply whose code is not "1" changes nothing.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // addListeners runs last because it attaches to lvTopic and topicAdater, which setData
            // creates.
            setContentView(R.layout.activity_topic_category_list);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            setSwipeBackEnable(false);

            // Launch values come from the "initValues" bundle. Without that bundle the title stays
            // unset and categoryccode stays null when the first request is built.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                ids = StringUtils.toString(bundle.getString("ids"));
                if (bundle.containsKey("ccode")) {
                    categoryccode = bundle.getString("ccode");
                }
                if (bundle.containsKey("categoryOneName")) {
                    categoryOneName = bundle.getString("categoryOneName");
                }
                String title = StringUtils.toString(bundle.getString("title"));
                // A non-empty title takes precedence over categoryOneName as the heading.
                if (StringUtils.isNotEmpty(title)) {
                    categoryOneName=title;
                }
            }
            lvTopic = pullList.getRefreshableView();
            // Shows a placeholder image on pullList when there is no data or no network.
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            tvTitle.setText(categoryOneName);
            topicList = new ArrayList<Topic>();
            topicAdater = new TopicCommentNewListViewAdapter(context, topicList, true);
            lvTopic.setAdapter(topicAdater);
            // The first page is requested only after the adapter and list exist, so the reply has
            // somewhere to go.
            loadData();
            // Puts the list into its refreshing state without scrolling; the 104 message sent once
            // the reply is handled ends that state.
            pullList.setRefreshing(false);
            pageNo = 1;

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }


    }


    /**
     * Builds and sends one list request for the current pageNo, so callers set pageNo first. The
     * callback is given handler and REQUEST_EXPERIENCE_RESULT_HANDLE, the code that handleMessage
     * routes to topicResultHandler.
     */
    private void loadData() {
        HttpUtils http = new HttpUtils();
        // Sets a 1000 ms HTTP cache expiry on this HttpUtils instance, so an identical GET within
        // that time may be answered from the cache.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params1 = RequestUtils.getRequestParams();
        if (StringUtils.isNotEmpty(ids))
            params1.addQueryStringParameter("ids", ids);
        params1.addQueryStringParameter("pubtype", "0");
        params1.addQueryStringParameter("order", "4");
        params1.addQueryStringParameter("categoryccode", categoryccode);
        params1.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        // Page size is fixed at 20 rows.
        params1.addQueryStringParameter("pageRows", String.valueOf(20));
        http.send(HttpRequest.HttpMethod.GET,
                "http://api.example/raiders/findSearchRaidersList.do", params1,
                new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_RESULT_HANDLE));

    }


    @Override
    protected void addListeners() {
        try {
            btnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            lvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // position indexes topicList directly; video and returntype decide which
                    // screen to open.
                    String video = topicList.get(position).getVideo();
                    String returntype = topicList.get(position).getReturntype();
                    // returntype "1" opens TaskLinkActivity with the task and club details. Other
                    // rows open the topic detail when they have no video, or the video screen when
                    // they do.
                    if ("1".equals(returntype)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("taskid", topicList.get(position).getTaskid());
                        bundle.putString("clubsid", topicList.get(position).getClubsid());
                        bundle.putString("ucode", topicList.get(position).getUcode());
                        bundle.putString("nickname", topicList.get(position).getNickName());
                        bundle.putString("clubsname", topicList.get(position).getClubname());
                        bundle.putInt("frompage", 2);
                        enterPage(TaskLinkActivity.class, bundle);
                    } else {
                        if (StringUtils.isEmpty(video)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("raidersid", topicList.get(position).getId());
                            List<String> categoryccode = topicList.get(position).getCategoryccode();
                            if (categoryccode != null && categoryccode.size() != 0) {
                                // toArray into a three-slot array gives at least three entries,
                                // and slots beyond the codes present are null.
                                bundle.putStringArray("categoryccode", categoryccode.toArray(new String[3]));
                            }
                            bundle.putInt("position", position);
                            // Started for a result with request code 4097, passing the row
                            // position.
                            enterPageForResult(TopicDetailActivity.class, bundle, 4097);
                        } else {
                            Bundle bundle = new Bundle();
                            // getTaskVideo is null when the row had a video but no videoinfo map.
                            bundle.putSerializable("videoitem", topicList.get(position).getTaskVideo());
                            bundle.putInt("frompage", 1);
                            bundle.putSerializable("topic", (Serializable) topicList.get(position));
                            enterPage(VideoDetailActivity.class, bundle);
                        }
                    }

                }
            });
            topicAdater
                    .setCustomItemClickListener(new TopicCommentNewListViewAdapter.ItemClickListener() {

                        @Override
                        public void zanClick(int position) {
                        }

                        @Override
                        public void pingLunClick(int position) {
                        }

                        @Override
                        public void deleteClick(int position) {
                            LogUtil.i(TAG, "delete----" + position);
                            // The clicked topic and its id are kept in fields because the deletion
                            // finishes later, after the dialog is confirmed and the server
                            // replies.
                            topic = topicAdater.getItem(position);
                            rid = topic.getId();
                            createAlertDialog();
                        }

                        @Override
                        public void categoryTwoClick(String categoryTwoName, int position) {
                            Topic topic = topicAdater.getItem(position);
                            // Opens a new instance of this activity for the topic's second-level
                            // category. Both the name list and the code list need at least two
                            // entries, otherwise the click does nothing.
                            if (topic != null && topic.getCatergoryNameList().size() >= 2 && topic.getCategoryccode().size() >= 2) {
                                String categoryOneName = topic.getCatergoryNameList().get(1);
                                String ccode = topic.getCategoryccode().get(1);
                                Bundle bundle = new Bundle();
                                bundle.putString("ccode", ccode);
                                bundle.putString("categoryOneName", categoryOneName);
                                enterPage(CategoryTopicListActivity.class, bundle);
                            }
                        }

                        @Override
                        public void categoryThereClick(String categoryThreeName, int position) {
                            Topic topic = topicAdater.getItem(position);
                            // Same as the second-level handler, using index 2 and needing at least
                            // three entries in both lists.
                            if (topic != null && topic.getCatergoryNameList().size() >= 3 && topic.getCategoryccode().size() >= 3) {
                                String categoryOneName = topic.getCatergoryNameList().get(2);
                                String ccode = topic.getCategoryccode().get(2);
                                Bundle bundle = new Bundle();
                                bundle.putString("ccode", ccode);
                                bundle.putString("categoryOneName", categoryOneName);
                                enterPage(CategoryTopicListActivity.class, bundle);
                            }

                        }

                        @Override
                        public void categoryOneClick(String name, int position) {
                            Topic topic = topicAdater.getItem(position);
                            // Same pattern for the first level, using index 0, so both lists need
                            // at least one entry.
                            if (topic != null && topic.getCatergoryNameList().size() >= 1 && topic.getCategoryccode().size() >= 1) {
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

            pullList
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            try {
                                // Resetting to 1 makes topicResultHandler clear the list before
                                // the fresh rows are added.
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
                                // When everything is loaded no request is sent, so 104 is posted
                                // here to end the refresh animation that pull-up started.
                                if (isMore) {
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
            ExceptionUtil.handle(e);
        }

    }


    private void createAlertDialog() {
        // Shows a confirm dialog whose content is replaced through its window by the exitdialog
        // layout. Title, message and buttons are looked up in that window.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog);
        TextView exit_title = (TextView) window.findViewById(R.id.tv_exit_title);
        exit_title.setText("删除");
        TextView exit_message = (TextView) window
                .findViewById(R.id.tv_exit_message);
        exit_message.setText("确定要删除吗？");
        // 为确认按钮添加事件,执行删除操作
        Button btnConfirm = (Button) window
                .findViewById(R.id.btn_exit_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes first; the list changes only when the delete reply arrives at
                // handler.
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


    /**
     * Sends the delete request for rid, which deleteClick must already have set. The callback is
     * given handler and REQUEST_USERTOPIC_DELETE_HANDLE, which handleMessage routes to
     * deleteResultHandle.
     */
    protected void deleteData() {
        HttpUtils http = new HttpUtils();
        // Cache expiry of 100 ms on this HttpUtils instance, shorter than the list request's 1000
        // ms.
        http.configCurrentHttpCacheExpiry(100);
        RequestParams params1 = RequestUtils.getRequestParams();
        params1.addQueryStringParameter("rid", rid);
        http.send(HttpRequest.HttpMethod.GET,
                "http://api.example/raiders/delRaiders.do", params1,
                new MyHttpRequestCallBack(handler, REQUEST_USERTOPIC_DELETE_HANDLE));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
