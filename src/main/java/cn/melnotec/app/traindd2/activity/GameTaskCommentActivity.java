/*
 * Shows a paged list of reviews for a task, fetched from a server, and lets the user sort them,
 * like one, reply to one, or open a review's detail page, its pictures or its author's page. Each
 * request is sent through xUtils HttpUtils with a MyHttpRequestCallBack that carries the shared
 * handler and a request code. The handler receives the result under that code on the main thread
 * and passes it to the matching result method. Listeners and result methods share pageNo,
 * orderflag, the selected comment, mPosition and operateLimitFlag; the flag blocks a second like
 * or reply until the first result comes back. onCreate must run initPopuwindow and setData before
 * addListeners, because the listeners use btnSend, lvComment and newCommentAdapter, which those
 * two methods create.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskTopicCommentListAdapter_two;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.timedown.PopWinPublish;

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

/**
 * The activity keeps listComment and the adapter in step: each result handler edits listComment
 * and then hands it to newCommentAdapter.updateData.
 */
public class GameTaskCommentActivity extends BaseBackActivity {
    /**
     * Serves both as the request selector in loadData and as the message code that the handler
     * dispatches on, so it must stay distinct from 10, 20, 101, 102 and 104.
     */
    public static final int REQUEST_DIAN_PING_LIST_HANDLEA = 0x00000001;//获取点评列表
    /**
     * These are final fields with constant initializers, which makes them constant variables, so
     * they are legal as case labels in the handler and in load.
     */
    public final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 10;
    public final int REQUEST_ZAN_COMMENT_RESULT_HANDLE = 20;
    public static final String TAG = "GameTaskCommentActivity";
    private TaskTopicCommentListAdapter_two newCommentAdapter;
    private ListView lvComment;
    private PopupWindow popLeaveMessage;
    private EditText etLeaveMessage;
    @ViewInject(R.id.lv_ptrl_list)
    private PullToRefreshListView lv_ptrl_list;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * One-based page index sent as pageNo. Page 1 replaces the list, higher pages append to it,
     * and a failed page is rolled back by one so the next pull-up asks for the same page again.
     */
    protected int pageNo;
    /**
     * Set to true or false by the sort popup; the two result handlers that test it take the same
     * action in both branches.
     */
    private boolean isNew = true;
    private DialogLoad progressDialog;
    /**
     * Backing list handed to the adapter; the parser fills it row by row and it is cleared on page
     * 1 or after a return from the detail page.
     */
    private List<Comment> listComment;
    /**
     * Holds the review picked for a like or a reply, but the list parser also reassigns it for
     * every row, so zanClick and commentClick set it again just before each request.
     */
    private Comment comment;
    private Button btnSend;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    /**
     * An empty value means no order parameter is sent; "1" is sent as order when chosen in the
     * sort popup.
     */
    private String orderflag;
    String leaveMessage;// 回复的评论内容
    private PopWinPublish popWinPublish;
    private String ucode;
    private String categoryccode;
    private String tournament_id;
    private String clubsid;
    private String taskid;
    /**
     * Recomputed after each successful list result as loaded count < server Total; pull-up only
     * requests another page when it is true.
     */
    private boolean isMore = false;
    /**
     * Set when a like or reply request starts and cleared in its result handler, so repeated taps
     * send only one request at a time.
     */
    private boolean operateLimitFlag = false;

    private Map<String, Object> listResult;

    // 101 显示加载框，102 关闭加载框，104 结束刷新
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_DIAN_PING_LIST_HANDLEA:
                        // A null result is still passed on, and newCommentResultHandle treats it
                        // as a network failure.
                        listResult = (Map<String, Object>) msg.obj;
                        if (listResult != null) {
                            LogUtil.i(TAG, "点评列表数据:" + listResult.toString());
                        }
                        newCommentResultHandle();
                        break;
                    case REQUEST_ADD_COMMENT_RESULT_HANDLE:
                        addCommentResult = (Map<String, Object>) msg.obj;
                        if (addCommentResult != null) {
                            LogUtil.i(TAG, addCommentResult.toString());
                        }
                        addCommentResultHandle();
                        break;
                    case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
                        commentZanResult = (Map<String, Object>) msg.obj;
                        if (commentZanResult != null) {
                            LogUtil.i(TAG, "评论点赞" + commentZanResult.toString());
                        }
                        commentZanResultHandle();
                        break;
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 104:
                        // Message 104 ends the pull-to-refresh animation, both after a result and
                        // when there is no next page.
                        lv_ptrl_list.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                // Any exception while handling a message goes to ExceptionUtil instead of crashing
                // the activity.
                ExceptionUtil.handle(e);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The order matters: setData needs the views, and addListeners needs btnSend from
            // initPopuwindow and the adapter from setData.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_game_task_comment);
            init();
            initPopuwindow();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            // All arguments come from the "initValues" bundle. A missing key leaves its field
            // null, and the null is later sent as that request parameter.
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("taskid")) {
                    taskid = bundle.getString("taskid");
                }
                if (bundle.containsKey("ucode")) {
                    ucode = bundle.getString("ucode");
                }
                if (bundle.containsKey("tournament_id")) {
                    tournament_id = bundle.getString("tournament_id");
                }
                if (bundle.containsKey("clubsid")) {
                    clubsid = bundle.getString("clubsid");
                }
                if (bundle.containsKey("categoryccode")) {
                    categoryccode = bundle.getString("categoryccode");
                }
            }
            tv_title.setText("点评列表页");
            btn_right.setText("筛选");
            btn_right.setBackgroundDrawable(null);
            btn_right.setVisibility(View.VISIBLE);
            orderflag = "";
            progressDialog = new DialogLoad(context);
            lvComment = lv_ptrl_list.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, lv_ptrl_list);
            listComment = new ArrayList<Comment>();
            // The adapter is given the same listComment instance that the result handlers later
            // fill.
            newCommentAdapter = new TaskTopicCommentListAdapter_two(context, listComment, "3");
            lvComment.setAdapter(newCommentAdapter);
            pageNo = 1;
            // onResume also loads page 1 right after onCreate, so two list requests go out on
            // first open, and whichever result arrives last sets the list.
            loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
            // Puts the list into its refreshing state; the 104 message sent by
            // newCommentResultHandle ends it.
            lv_ptrl_list.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The sort popup is created on the first tap and reused after that; losing
                    // focus dismisses it.
                    if (popWinPublish == null) {
                        PopClickListener popClickListener = new PopClickListener();
                        // The popup is 100 by 71 dp and offers sorting by time or by popularity;
                        // taps go to PopClickListener.
                        popWinPublish = new PopWinPublish(GameTaskCommentActivity.this, popClickListener, DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 71), "按时间", "按热度");
                        popWinPublish.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {

                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    popWinPublish.dismiss();
                                }
                            }
                        });
                    }
                    //显示窗口
                    popWinPublish.setFocusable(true);
                    int[] location = new int[2];
                    btn_right.getLocationOnScreen(location);
                    LogUtil.i("tag", "withd:" + location[0] + "height:" + location[1]);
                    // Shown 50 dp left of the filter button's screen x and 5 dp below its bottom
                    // edge. For example, a button at x=900 px and y=60 px, 120 px tall, at density
                    // 3 puts the popup at (750, 195).
                    popWinPublish.showAtLocation(btn_right, Gravity.NO_GRAVITY, (location[0] - DensityUtil.dip2px(context, 50)), location[1] + btn_right.getHeight() + DensityUtil.dip2px(context, 5));
                    popWinPublish.update();
                }
            });
            lv_ptrl_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Resetting to page 1 makes the result handler clear the list before it
                        // adds rows, instead of appending.
                        pageNo = 1;
                        loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Another page is requested only while the last result reported more rows
                        // than are loaded; otherwise the user sees a no-more notice and the
                        // refresh animation is stopped.
                        if (isMore) {
                            pageNo++;
                            loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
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
        /**
         * 列表项的点击事件
         */
        lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                // Opens the detail page with the task context and the tapped review. The result
                // request code is checked again in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putInt("frompage", 6);
                bundle.putString("clubsid", clubsid);
                bundle.putString("challucode", ucode);
                bundle.putString("taskid", taskid);
                bundle.putString("tournament_id", tournament_id);
                bundle.putString("categoryccode", categoryccode);
                bundle.putSerializable("comment", newCommentAdapter.getItem(i));
                GameTaskCommentActivity.this.enterPageForResult(TopicCommentDetailActivity.class,
                        bundle, 0x00001002);
            }
        });

        /**
         * 相关列表项中控件的点击事件
         */
        newCommentAdapter.setItemClickListener(new TaskTopicCommentListAdapter_two.ItemClickListener() {
            @Override
            public void zanClick(int position) {
                // The position is kept so commentZanResultHandle can write the changed review back
                // into the same slot.
                mPosition = position;
                comment = newCommentAdapter.getItem(position);
                //判断是否已经点赞
                if ("1".equals(comment.getIsZan())) {
                    Tools.showInfo(context, "您已经点赞过了,不能再次点赞!");
                } else {
                    // The like request starts only if no like or reply is in flight;
                    // commentZanResultHandle clears the flag.
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        loadData(REQUEST_ZAN_COMMENT_RESULT_HANDLE);
                    }
                }
            }

            @Override
            public void iv4Click(int position) {
                Bundle initValues = new Bundle();
                // Each thumbnail handler passes the review's whole picture list plus the tapped
                // index, 0 to 3, to the picture viewer.
                initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
                initValues.putInt("position", 3);
                GameTaskCommentActivity.this.enterPage(
                        PictureManagerActivity.class, initValues);
            }

            @Override
            public void iv3Click(int position) {
                Bundle initValues = new Bundle();
                initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
                initValues.putInt("position", 2);
                GameTaskCommentActivity.this.enterPage(
                        PictureManagerActivity.class, initValues);
            }

            @Override
            public void iv2Click(int position) {
                Bundle initValues = new Bundle();
                initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
                initValues.putInt("position", 1);
                GameTaskCommentActivity.this.enterPage(
                        PictureManagerActivity.class, initValues);
            }

            @Override
            public void iv1Click(int position) {
                Bundle initValues = new Bundle();
                initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
                initValues.putInt("position", 0);
                GameTaskCommentActivity.this.enterPage(
                        PictureManagerActivity.class, initValues);
            }

            @Override
            public void ivClick(int position) {
                // Nothing happens when the author ucode is empty. A guest author ("1") opens the
                // teacher page with the gid value, and anyone else opens the user center with the
                // ucode.
                if (!StringUtils.isEmpty(newCommentAdapter.getItem(position).getUcode())) {
                    if ("1".equals(newCommentAdapter.getItem(position).getIsGuest())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("guestid", newCommentAdapter.getItem(position).getTeacherid());
                        GameTaskCommentActivity.this.enterPage(NewTeacherDetailActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("ucode", newCommentAdapter.getItem(position).getUcode());
                        Log.i("GameTaskCommentActivity", newCommentAdapter.getItem(position).getUcode());
                        GameTaskCommentActivity.this.enterPage(HisCenterActivity.class, bundle);
                    }
                }
            }

            @Override
            public void commentClick(int position) {
                // The reply popup is shown first. The keyboard request is posted 350 ms later, and
                // onDestroy removes it if the activity ends before it runs.
                showPopupWindow(popLeaveMessage);
                comment = newCommentAdapter.getItem(position);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openkeybord();
                    }
                }, 350);
            }
        });

        //点评列表页底部发送回复内容的按钮
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is taken before validation and given back at once when the text is
                // empty. Otherwise it stays set until addCommentResultHandle runs, so double taps
                // send one reply.
                if (!operateLimitFlag) {
                    operateLimitFlag = true;
                    // Text is trimmed, so a reply made only of spaces is rejected as empty.
                    leaveMessage = etLeaveMessage.getText().toString().trim();
                    if (StringUtils.isEmpty(leaveMessage)) {
                        operateLimitFlag = false;
                        Tools.showInfo(context, "回复不能为空");
                    } else {
                        load(REQUEST_ADD_COMMENT_RESULT_HANDLE);
                    }
                }
            }
        });
    }

    /**
     * 加载数据
     *
     * @param flag
     */
    private void loadData(int flag) {
        // A new HttpUtils is made per call, with a 1000 ms cache expiry for these requests; load
        // uses 5000 ms.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_DIAN_PING_LIST_HANDLEA://获取点评列表数据
                // The user is identified by ucode when biz has one, and by the device MAC address
                // otherwise.
                if (!StringUtils.isEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                } else {
                    params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                }
                params.addQueryStringParameter("objid", taskid);
                params.addQueryStringParameter("objtype", "6,11");
                params.addQueryStringParameter("challucode", ucode);
                params.addQueryStringParameter("tournament_id", tournament_id);
                params.addQueryStringParameter("vision", "2.12");
                params.addQueryStringParameter("zandetype", "10");
                if (StringUtils.isNotEmpty(orderflag)) {
                    params.addQueryStringParameter("order", orderflag);
                }
                // Pages hold 20 rows. With Total 45, pages 1 and 2 leave isMore true (20 and 40 <
                // 45), and page 3 brings the count to 45, so it turns false.
                params.addQueryStringParameter("pageNo", pageNo + "");
                params.addQueryStringParameter("PageRows", "20");
                //获取点评列表数据
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/common/findReviewList.do", params,
                        new MyHttpRequestCallBack(handler, REQUEST_DIAN_PING_LIST_HANDLEA));

                break;
            case REQUEST_ZAN_COMMENT_RESULT_HANDLE://评论点赞
                // Unlike the list request, the like request always sends phonemac and adds ucode
                // only when one exists.
                if (!StringUtils.isEmpty(biz.getUcode())) {
                    params.addBodyParameter("ucode", biz.getUcode());
                }
                params.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
                params.addBodyParameter("taskid", taskid);
                params.addBodyParameter("dfucode", comment.getUcode());
                // The target is the selected review's id, and opttype is its current isZan value.
                params.addBodyParameter("objid", comment.getCommentid());
                params.addBodyParameter("categoryccode", categoryccode);
                params.addBodyParameter("objtype", "10");
                params.addBodyParameter("challucode", ucode);
                params.addBodyParameter("opttype", comment.getIsZan());
                if (StringUtils.isNotEmpty(tournament_id)) {
                    params.addBodyParameter("tournament_id", tournament_id);
                }
                params.addBodyParameter("clubsid", clubsid);
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_ZAN_COMMENT_RESULT_HANDLE));
                // Logs the full request URL built from the parameters, for debugging.
                LogUtil.i("http__评论点赞请求", Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
                break;
        }

    }

    private void newCommentResultHandle() {
        try {
            // The refresh and the loading dialog are stopped before parsing, so they end on
            // success, error and failure alike.
            handler.sendEmptyMessage(104);
            handler.sendEmptyMessage(102);
            if (listResult != null && !"".equals(listResult)) {
                // Only a code of "1" counts as success; any other code shows a failure notice.
                if ("1".equals(listResult.get("code"))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> data = (Map<String, Object>) listResult.get("data");
                    // A Total of 0 sets the empty-view text and image; the rows are still parsed
                    // after that.
                    int total = StringUtils.toInt(data.get("Total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("还没有人点评哦！", R.drawable.no_data);
                    }
                    // The list is cleared only on page 1, so later pages append below the rows
                    // already loaded.
                    if (pageNo == 1 && listComment != null && listComment.size() > 0) {
                        listComment.clear();
                    }
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
                    for (int i = 0; i < lists.size(); i++) {
                        Map<String, Object> item = lists.get(i);
                        comment = new Comment();
                        comment.setObjtype(StringUtils.toString(item.get("objtype")));
                        comment.setName(StringUtils.toString(item.get("nickname")));
                        comment.setScore(StringUtils.toString(item.get("score")));
                        comment.setContent(StringUtils.toString(item.get("content")));
                        comment.setCreateTime(StringUtils.toString(item.get("createtime")));
                        comment.setIcon(StringUtils.toString(item.get("usicon")));

                        comment.setObjid(StringUtils.toString(item.get("objid")));
                        comment.setCommentid(StringUtils.toString(item.get("id")));
                        comment.setUcode(StringUtils.toString(item.get("cucode")));
                        comment.setUserid(StringUtils.toString(item.get("userid")));
                        comment.setZanNum(StringUtils.toInt(item.get("zannum")));
                        comment.setCommentNum(StringUtils.toInt(item.get("replays")));
                        comment.setIsZan(StringUtils.toString(item.get("iszaned")));
                        comment.setTeacherid(StringUtils.toString(item.get("gid")));
                        comment.setIsGuest(StringUtils.toString(item.get("isclubsds")));
                        comment.setChildAge(StringUtils.toString(item.get("childage")));
                        comment.setChildSex(StringUtils.toString(item.get("childsex")));
                        comment.setBname(StringUtils.toString(item.get("bname")));
                        // Full and small image URLs arrive as comma-separated strings paired by
                        // index. For example, icon "a,b,c" with sicon "x,y" gives pictures (a,x),
                        // (b,y) and (c, no small image).
                        List<String> icons = StringUtils.splitByComma(StringUtils.toString(item.get("icon")));
                        List<String> sicons = StringUtils.splitByComma(StringUtils.toString(item.get("sicon")));
                        if (icons != null) {
                            List<Picture> pictures = new ArrayList<Picture>();
                            for (int j = 0; j < icons.size(); j++) {
                                Picture picture = new Picture();
                                picture.setIcon(icons.get(j));
                                if (sicons != null && sicons.size() > j)
                                    picture.setSicon(sicons.get(j));
                                pictures.add(picture);
                            }
                            comment.setLists(pictures);
                        }
                        // Replies are read from replaylst, each under a "properties" map, and only
                        // name, content and time are kept; the reply list is set only when at
                        // least one reply exists.
                        List<Comment> childComments = new ArrayList<Comment>();
                        @SuppressWarnings("unchecked")
                        List<Map<String, Object>> replaylst = (List<Map<String, Object>>) item.get("replaylst");
                        if (replaylst != null && replaylst.size() > 0) {
                            for (int k = 0; k < replaylst.size(); k++) {
                                Map<String, Object> replaylst_ = replaylst.get(k);
                                @SuppressWarnings("unchecked")
                                Map<String, Object> lists_ = (Map<String, Object>) replaylst_.get("properties");
                                Comment childComment = new Comment();
                                childComment.setName(StringUtils.toString(lists_.get("nickname")));
                                childComment.setContent(StringUtils.toString(lists_.get("content")));
                                childComment.setCreateTime(StringUtils.toString(lists_.get("createtime")));
                                childComments.add(childComment);
                            }
                            comment.setCommentlists(childComments);
                        }
                        listComment.add(comment);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + listComment.size());
                    // Compares the running total, not this page's count, with the server Total.
                    isMore = listComment.size() < total;
                    newCommentAdapter.updateData(listComment);
                } else {
                    // On an error code the page number is stepped back, so the failed page is
                    // fetched again by the next pull-up.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "获取点评列表失败");
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null result means the request gave nothing back, so the list shows the
                // no-network image.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and the delayed keyboard runnable, so none of them run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one right after onCreate. pageNo is reset to
        // 1 here, so the list is always replaced with the first page.
        pageNo = 1;
        loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
        super.onResume();
    }

    /**
     * 初始化回复评论窗口
     */
    private void initPopuwindow() {
        try {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.popupwindow_commen_comment, null);
            etLeaveMessage = (EditText) view.findViewById(R.id.et_comment_comment);
            btnSend = (Button) view.findViewById(R.id.btn_comment_comment_send);
            // The popup spans the full screen width and is as tall as its content.
            popLeaveMessage = new PopupWindow(view, metric.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touch, focus and a non-null background together let the reply popup close on
            // an outside tap or the back key.
            popLeaveMessage.setOutsideTouchable(true);
            popLeaveMessage.setFocusable(true);
            // 设置这个属性，点击回退键隐藏popupwindow
            popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());
            // The popup asks for the keyboard and the window resizes, so the input stays above the
            // keyboard.
            popLeaveMessage
                    .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popLeaveMessage
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 显示回复评论窗口
     *
     * @param popupWindow
     */
    private void showPopupWindow(PopupWindow popupWindow) {
        try {
            if (popupWindow != null) {
                // A popup that is already showing is left as it is; otherwise it slides in at the
                // bottom of the window, and btn_left serves only as the window anchor.
                if (!popupWindow.isShowing()) {
                    popupWindow
                            .setAnimationStyle(R.style.popupwindow_AnimationPreview);
                    popupWindow.showAtLocation(btn_left, Gravity.BOTTOM, 0, 0);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 关闭回复评论窗口
     *
     * @param popupWindow
     */
    private void closePopupWindow(PopupWindow popupWindow) {
        try {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载数据
     *
     * @param id 请求标识
     */
    public void load(int id) {
        HttpUtils http = new HttpUtils();
        // Only the reply request is handled here; any other id falls through and sends nothing.
        http.configCurrentHttpCacheExpiry(5000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (id) {
            case REQUEST_ADD_COMMENT_RESULT_HANDLE://添加评论回复
                // Shows the loading dialog, which addCommentResultHandle dismisses when the result
                // arrives.
                handler.sendEmptyMessage(101);
                // The reply goes to the review chosen in commentClick, using that review's id and
                // objtype.
                params.addBodyParameter("reviewid", comment.getCommentid());
                params.addBodyParameter("fromapp", "1");
                params.addBodyParameter("objtype", comment.getObjtype());
                params.addBodyParameter("content", leaveMessage);
                if (!StringUtils.isEmpty(biz.getUcode())) {
                    params.addBodyParameter("ucode", biz.getUcode());
                } else {
                    params.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
                }
                http.send(HttpRequest.HttpMethod.POST,
                        "http://api.example/raiders/addReplayRaidersReview.do", params,
                        new MyHttpRequestCallBack(handler, REQUEST_ADD_COMMENT_RESULT_HANDLE));
                break;
        }
    }

    /**
     * Stored by the handler just before the matching result method reads them.
     */
    private Map<String, Object> addCommentResult;
    private Map<String, Object> commentZanResult;


    /**
     * 回复评论提交反馈结果处理
     */
    private void addCommentResultHandle() {
        try {
            // The flag is released first, so a failed or rejected reply can be sent again.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (addCommentResult != null && !"".equals(addCommentResult)) {
                if ("1".equals(addCommentResult.get("code"))) {
                    Tools.showInfo(context, "提交成功");
                    closePopupWindow(popLeaveMessage);
                    etLeaveMessage.setText("");
                    // On success the popup closes, the text is cleared and page 1 is reloaded so
                    // the new reply appears.
                    pageNo = 1;
                    if (isNew) {
                        loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
                    } else {
                        loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
                    }
                } else {
                    Tools.showInfo(this, R.string.operate_failed);
                }
            } else {
                Tools.showInfo(context, "请检查网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 评论点赞结果处理
     */
    private void commentZanResultHandle() {
        try {
            operateLimitFlag = false;
            if (commentZanResult != null && !"".equals(commentZanResult)) {
                if ("1".equals(commentZanResult.get("code"))) {
                    String data = StringUtils.toString(commentZanResult.get("data"));
                    // Only data "true" changes local state. It toggles isZan and moves the count
                    // by one; for example, isZan "0" with 4 likes becomes "1" with 5. Any value
                    // other than "0" takes the other branch.
                    if ("true".equals(data)) {
                        if ("0".equals(comment.getIsZan())) {
                            comment.setIsZan("1");
                            comment.setZanNum(comment.getZanNum() + 1);
                        } else {
                            comment.setIsZan("0");
                            comment.setZanNum(comment.getZanNum() - 1);
                        }
                        if (isNew) {
                            // The changed review is written back at the position stored in
                            // zanClick, and the whole list is handed to the adapter again.
                            listComment.set(mPosition, comment);
                            newCommentAdapter.updateData(listComment);
                        } else {
                            listComment.set(mPosition, comment);
                            newCommentAdapter.updateData(listComment);
                        }
                    }
                } else {
                    String errorCode = String.valueOf(commentZanResult.get("data"));
                    if (("108").equals(errorCode)) {
                    } else if (("109").equals(errorCode)) {
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with this result code clears the list and reloads page 1; any
        // other return from the detail page leaves the list as it is.
        if (requestCode == 0x00001002 && resultCode == 0x00001006) {
            listComment.clear();
            pageNo = 1;
            loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
        }
    }

    /**
     * Index into listComment of the review last liked; set in zanClick.
     */
    private int mPosition;

    /**
     * Handles the two sort choices. layout_share clears the order and layout_copy sets it to "1";
     * both show the loading dialog and reload from page 1, so the list is replaced.
     */
    class PopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_share:
                    isNew = true;
                    popWinPublish.dismiss();
                    handler.sendEmptyMessage(101);
                    orderflag = "";
                    pageNo = 1;
                    loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
                    break;
                case R.id.layout_copy:
                    isNew = false;
                    popWinPublish.dismiss();
                    handler.sendEmptyMessage(101);
                    orderflag = "1";
                    pageNo = 1;
                    loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
                    break;
            }
        }
    }
}
