/*
 * Shows the comment list for one activity object, lets the user post a comment and like the
 * object, and reloads the list after a successful post. Every network call goes through loadData,
 * whose callbacks post to the shared handler under the same request code; the handler stores the
 * result map in a field and calls the matching result method. Messages 101, 102 and 104 on the
 * same handler show the loading dialog, hide it and end the pull-to-refresh indicator. The fields
 * pageNo, isMore, iszan, zannum and operateLimitFlag carry state between a click, its request and
 * its result handling.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ActionEveryOneSayAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大家在说
 * 
 */
public class ActionEveryOneSayActivity extends BaseBackActivity {

    private static final String TAG = "ActionEveryOneSayActivity";
    @ViewInject(R.id.lv_everyonesay_list)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * The inner ListView of pullToRefreshListView, taken in setData; the adapter is set on this
     * view, not on the pull-to-refresh wrapper.
     */
    private ListView lvEveryoneSay;

    private ActionEveryOneSayAdapter adapter;

    /**
     * Page requested from the server, starting at 1. Pull-down and a successful post reset it to
     * 1, pull-up raises it, and a failed load lowers it again so that page can be retried.
     */
    private int pageNo = 1;

    /**
     * Last list response as delivered by the handler; null means no response map arrived, which
     * the result method shows as the no-network image.
     */
    private Map<String, Object> everyoneSayResult;
    /**
     * True while fewer comments are loaded than the server's Total; pull-up only asks for another
     * page when it is set.
     */
    private boolean isMore = false;
    /**
     * Shared busy flag for the post and like buttons: set when either starts a request and cleared
     * when its result is handled or the input is rejected, so a pending post also blocks a like
     * click and the reverse.
     */
    private boolean operateLimitFlag = false;
    /**
     * Backing list shared with the adapter; result handling clears it on page 1 and appends on
     * later pages.
     */
    private List<Comment> dataEveryoneSay;

    private DialogLoad progressDialog;

    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * These codes are both the loadData request type and the handler's msg.what for the response,
     * so each must stay distinct from 101, 102 and 104.
     */
    private static final int REQUEST_EVERYONESAY_RESULT_HANDLE = 1;
    private static final int REQUEST_ADD_COMMENT_ITEM_HANDLE = 2;
    private static final int REQUEST_ZAN_ACTION_RESULT_HANDLE = 3;

    /**
     * Response maps for posting and liking, each written by the handler just before its result
     * method reads it.
     */
    private Map<String, Object> publisResult;
    private Map<String, Object> commentZanResult;
    /**
     * Text last sent as a comment; URL-encoded when it contains emoji, plain otherwise, and
     * cleared after a successful post.
     */
    private String commentString;

    /**
     * Id of the object being commented on, read from the launching intent; it is sent as objid by
     * all three requests.
     */
    private String objid;
    /**
     * Like state read from the intent; "1" means already liked, which shows the green icon and
     * makes the like button refuse further clicks.
     */
    private String iszan;
    /**
     * Like count shown next to the icon; hidden when 0 and raised by one after a successful like.
     */
    private int zannum;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_active_zan)
    private ImageView iv_active_zan;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_zan_num)
    private TextView tv_zan_num;
    @ViewInject(R.id.btn_add_comment)
    private Button btn_add_comment;
    @ViewInject(R.id.btn_iwant_edittext)
    private EditText btn_iwant_edittext;

    /**
     * Runs layout, view setup, data loading and listener wiring in order; addListeners needs the
     * adapter created by setData, so setData must come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_action_every_one_say);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Reads the launch values, sets the like icon and count, builds the adapter over an empty list
     * and starts the first page request.
     */
    @Override
    protected void setData() {
        try {
            tv_title.setText("大家在说");

            // Values come from a Bundle stored under "initValues"; missing keys leave objid and
            // iszan null and zannum 0.
            Intent intent = null;
            Bundle bundle = null;
            intent = getIntent();
            bundle = intent.getBundleExtra("initValues");
            if (null != bundle) {
                if (bundle.containsKey("id")) {
                    objid = bundle.getString("id");
                }
                if (bundle.containsKey("iszan")) {
                    iszan = bundle.getString("iszan");
                }
                if (bundle.containsKey("zannum")) {
                    zannum = bundle.getInt("zannum");
                }
                LogUtil.i(TAG, "activitieid:" + objid);
                LogUtil.i(TAG, "iszan:" + iszan);
                LogUtil.i(TAG, "zannum:" + zannum);

            }

            // A zero count hides the number; the like result shows it again once the count becomes
            // 1.
            if (zannum == 0) {
                tv_zan_num.setVisibility(View.GONE);
            }

            if ("1".equals(iszan)) {
                iv_active_zan.setImageResource(R.drawable.icon_good_green);
                tv_zan_num.setText("" + zannum);
            } else {
                iv_active_zan
                        .setImageResource(R.drawable.iv_topic_comment_nozan);
                tv_zan_num.setText("" + zannum);
            }

            this.progressDialog = new DialogLoad(context);
            this.lvEveryoneSay = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context,
                    pullToRefreshListView);

            // The adapter keeps this list; result handling changes it in place and then calls
            // updateData.
            dataEveryoneSay = new ArrayList<Comment>();

            this.adapter = new ActionEveryOneSayAdapter(context,
                    dataEveryoneSay);

            this.lvEveryoneSay.setAdapter(adapter);

            // First load always uses page 1 with the list request code; setRefreshing then puts
            // the view in its refreshing state, which message 104 from the list result ends.
            pageNo = 1;
            loadData(REQUEST_EVERYONESAY_RESULT_HANDLE);
            pullToRefreshListView.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Wires the post and like buttons, list item clicks, the back button and the pull-down and
     * pull-up gestures.
     */
    @Override
    protected void addListeners() {
        try {
            btn_add_comment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // isSoFastClick gates every click so a quick double tap does not start a
                    // second request or open a page twice.
                    if (!isSoFastClick()) {
                        // Without a user code the user is sent to login and the busy flag is left
                        // clear.
                        if (StringUtils.isEmpty(biz.getUcode())) {
                            operateLimitFlag = false;
                            toLogin();
                        } else {
                            if (!operateLimitFlag) {
                                operateLimitFlag = true;
                                // Text with emoji is URL-encoded before sending; text without it
                                // goes as typed.
                                if (BaseBackActivity
                                        .containsEmoji(btn_iwant_edittext
                                                .getText().toString())) {
                                    commentString = URLEncoder.encode(btn_iwant_edittext
                                            .getText().toString());// 针对支持表情进行处理
                                } else {
                                    commentString = btn_iwant_edittext
                                            .getText().toString();
                                }
                                // Only the fully empty string is rejected; the flag is cleared
                                // here because no request will follow to clear it.
                                if (commentString.equals("")) {
                                    Toast.makeText(getApplicationContext(),
                                            "内容为空!", Toast.LENGTH_SHORT).show();
                                    operateLimitFlag = false;
                                } else {

                                    // Records an analytics event for the comment before the post
                                    // request starts.
                                    AnalysisTools.sendMessage(biz.getUcode(),
                                            "2", objid, "2",
                                            AnalysisTools.getDurationTime(),
                                            biz.getLat(), biz.getLng(),
                                            "评论活动" + "\"" + commentString + "\"",
                                            "", "", "", "", "", "");

                                    // The post result handler clears the busy flag and, on
                                    // success, reloads the list from page 1.
                                    loadData(REQUEST_ADD_COMMENT_ITEM_HANDLE);
                                }
                            }
                        }
                    }
                }
            });
            this.iv_active_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        // The busy flag is set before the like check so that a second tap is
                        // ignored until the result arrives or the "already liked" path clears it.
                        if (!operateLimitFlag) {
                            operateLimitFlag = true;
                            if ("1".equals(iszan)) {
                                Tools.showInfo(context, "您已赞过！");
                                operateLimitFlag = false;
                            } else {
                                loadData(REQUEST_ZAN_ACTION_RESULT_HANDLE);// 实现点赞功能
                            }
                        }
                    }
                }
            });
            this.adapter.setItemClickListener(new ActionEveryOneSayAdapter.ItemClickListener() {
                @Override
                public void itemListClick(int position, Comment item) {
                    // Tapping a comment opens its author's page, only when the comment carries a
                    // user code.
                    if (!isSoFastClick()) {
                        if (!StringUtils.isEmpty(item.getUcode())) {
                            // Comments with isGuest "1" open the teacher page with the teacher id
                            // as guestid; others open the user center with the author's ucode.
                            if ("1".equals(item.getIsGuest())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("guestid", item.getTeacherid());
                                LogUtil.i(TAG,
                                        "----------------" + item.getUcode());
                                enterPage(NewTeacherDetailActivity.class,
                                        bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("ucode", item.getUcode());
                                LogUtil.i(TAG,
                                        "----------------" + item.getUcode());
                                enterPage(HisCenterActivity.class, bundle);
                            }
                        }
                    }
                }
            });

            btn_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            /**
             * 刷新事件
             */
            this.pullToRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            try {
                                // Pull-down always restarts from page 1, which makes the result
                                // handler clear the old rows.
                                pageNo = 1;
                                loadData(REQUEST_EVERYONESAY_RESULT_HANDLE);
                            } catch (Exception e) {
                                ExceptionUtil.handle(e);
                            }
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            try {
                                // With 45 comments in total and 20 loaded, isMore is true and
                                // pageNo goes from 1 to 2; after all 45 are loaded it is false and
                                // no request is made.
                                if (isMore) {
                                    pageNo++;
                                    loadData(REQUEST_EVERYONESAY_RESULT_HANDLE);
                                } else {
                                    Tools.showInfo(context, R.string.no_more);
                                    // No request is made on this path, so 104 is sent here to end
                                    // the refresh indicator that otherwise stays visible.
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
     * 执行请求的操作
     */
    private void loadData(int connectionType) {

        // Builds one request per call from the code: the list is a GET of 20 rows for pageNo, the
        // comment post and the like are POSTs. Each callback gets the handler and the same code,
        // so the response comes back into the matching handler case. A new HttpUtils is made per
        // call with a 1000 ms cache expiry for GET responses.
        HttpUtils http = new HttpUtils();
        // 设置缓存过期时间
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();

        switch (connectionType) {

        case REQUEST_EVERYONESAY_RESULT_HANDLE:
            params.addQueryStringParameter("objtype", "9");
            params.addQueryStringParameter("zandetype", "16");
            params.addQueryStringParameter("objid", objid);
            // Logged-in users are identified by ucode; anonymous users by the device's MAC address
            // under phonemac, so their like state can still be returned.
            if (StringUtils.isEmpty((biz.getUcode()))) {
                params.addQueryStringParameter("phonemac",
                        StringUtils.getMacAddress(context));
            } else {
                params.addQueryStringParameter("ucode", biz.getUcode());
            }
            params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
            params.addQueryStringParameter("pageRows",
                    String.valueOf(20));
            http.send(HttpRequest.HttpMethod.GET,
                    "http://api.example/common/findReviewList.do", params,
                    new MyHttpRequestCallBack(handler,
                            REQUEST_EVERYONESAY_RESULT_HANDLE));
            break;

        case REQUEST_ADD_COMMENT_ITEM_HANDLE:// 请求发表评论
            // Message 101 shows the loading dialog before the post; the list result's 102 or the
            // post result's 102 closes it.
            handler.sendEmptyMessage(101);
            params.addBodyParameter("ucode", biz.getUcode());
            params.addBodyParameter("objtype", "9");
            params.addBodyParameter("objid", objid);
            params.addBodyParameter("fromapp", "1");
            // commentString was set by the click handler just before this call, so loadData must
            // not run this case from anywhere else without setting it first.
            params.addBodyParameter("content", commentString);
            // 发表评论
            http.send(HttpRequest.HttpMethod.POST,
                    "https://api.example/raiders/addRaidersReview.do", params,
                    new MyHttpRequestCallBack(handler,
                            REQUEST_ADD_COMMENT_ITEM_HANDLE));
            LogUtil.i(
                    TAG,
                    Tools.getRequstUrl(params,
                            "https://api.example/raiders/addRaidersReview.do"));
            break;

        case REQUEST_ZAN_ACTION_RESULT_HANDLE:

            // The like request also shows the dialog; its result method sends 102 to close it.
            handler.sendEmptyMessage(101);
            // 添加点赞
            params.addBodyParameter("objtype", "28");
            params.addBodyParameter("objid", objid);
            if (StringUtils.isEmpty((biz.getUcode()))) {
                params.addBodyParameter("phonemac",
                        StringUtils.getMacAddress(context));
            } else {
                params.addBodyParameter("ucode", biz.getUcode());
            }
            // opttype carries the current iszan; the click path only reaches here when iszan is
            // not "1", and a null iszan is sent as the text "null" by string concatenation.
            params.addBodyParameter("opttype", "" + iszan);
            http.send(HttpRequest.HttpMethod.POST,
                    RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
                    new MyHttpRequestCallBack(handler,
                            REQUEST_ZAN_ACTION_RESULT_HANDLE));
            break;
        }
    }

    /**
     * 大家在说结果类封装
     * */
    protected void EveryoneSayResultHandle() {

        // Turns the list response into Comment objects, places a pinned comment first and updates
        // the adapter, paging state and empty view.
        try {
            // The dialog and the refresh indicator are closed first, so they end even when the
            // response is a failure or parsing throws.
            handler.sendEmptyMessage(102);
            handler.sendEmptyMessage(104);
            if (null != everyoneSayResult && !"".equals(everyoneSayResult)) {
                if ("1".equals(everyoneSayResult.get("code"))) {
                    Map<String, Object> map = (Map<String, Object>) everyoneSayResult
                            .get("data");
                    // Rows are replaced only for page 1; later pages are appended to what is
                    // already loaded.
                    if (pageNo == 1 && dataEveryoneSay != null
                            && dataEveryoneSay.size() > 0) {
                        dataEveryoneSay.clear();
                    }

                    // 列表代码
                    int total = StringUtils.toInt(map.get("Total"));

                    // A Total of 0 shows the empty-list text and image instead of rows.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("还没有人留言，快来发布第一条",
                                R.drawable.no_data_every_one_say);
                    }

                    List list = (List) map.get("Rows");
                    // Holds the row whose istop is "1"; it is kept out of the loop's appends and
                    // inserted at index 0 afterwards. If a page marks several rows, each replaces
                    // the previous, so only the last stays.
                    Comment tempCommentNew = null;// 获取当前的置顶记录
                    for (int i = 0; i < list.size(); i++) {
                        Map lists = (Map) list.get(i);
                        Comment comment = new Comment();
                        // 用户头像
                        String userIcon = StringUtils.toString(lists
                                .get("uicon"));
                        comment.setIcon(userIcon);
                        // 评论时间
                        String createTime = StringUtils.toString(lists
                                .get("createtime"));
                        comment.setCreateTime(createTime);
                        String Content = StringUtils.toString(lists
                                .get("content"));
                        comment.setContent(Content);
                        String nickName = StringUtils.toString(lists
                                .get("nickname"));
                        comment.setName(nickName);
                        int zanNum = StringUtils.toInt(lists.get("zannum"));// 点赞数字
                        comment.setZanNum(zanNum);
                        String source = StringUtils.toString(lists.get("istop"));// 是否为置顶记录，如果是则置顶显示
                        comment.setIssignup(source);
                        int comentNum = StringUtils.toInt(lists.get("replays"));// 回复数
                        comment.setCommentNum(comentNum);
                        String isGuestString = StringUtils.toString(lists
                                .get("isclubsds"));// 是否是嘉宾老师
                        comment.setIsGuest(isGuestString);
                        comment.setUcode(StringUtils.toString(lists
                                .get("cucode")));
                        comment.setTeacherid(StringUtils.toString(lists
                                .get("gid")));
                        comment.setIsZan(StringUtils.toString(lists
                                .get("iszaned")));
                        comment.setCommentid(StringUtils.toString(lists
                                .get("id")));// 某条评论的id
                        List<Comment> arrayList = new ArrayList<Comment>();
                        // Replies come as a list of maps whose fields sit under "properties"; only
                        // nickname, content and create time are copied into each reply Comment.
                        List replaylst = (List) lists.get("replaylst");// 获取子评论
                        if (replaylst != null && replaylst.size() > 0) {
                            for (int j = 0; j < replaylst.size(); j++) {

                                // The lists variable is reused for each reply map, which is safe
                                // because the parent row's fields were all read above.
                                lists = (Map) replaylst.get(j);// 取出某条评论
                                lists = (Map) lists.get("properties");
                                Comment subComment = new Comment();
                                String nickNameStr = StringUtils
                                        .toString(lists.get("nickname"));
                                subComment.setName(nickNameStr);
                                String content1 = StringUtils
                                        .toString(lists.get("content"));
                                subComment.setContent(content1);// 评论内容
                                Log.e("评论:", StringUtils.toString(lists
                                        .get("content")));
                                subComment.setCreateTime(StringUtils
                                        .toString(lists.get("createtime")));// 获取评论回复时间
                                arrayList.add(subComment);
                            }
                            comment.setCommentlists(arrayList);
                        }
                        // 判断是否置顶
                        if (comment.getIssignup().equals("1")) {
                            tempCommentNew = comment;
                        } else {
                            dataEveryoneSay.add(comment);
                        }
                    }

                    // On page 2 or later the pinned row is still inserted at the very top of the
                    // whole list, not at the start of that page.
                    if (tempCommentNew != null) {

                        dataEveryoneSay.add(0, tempCommentNew);// 置顶记录放在首位
                    }

                    adapter.updateData(dataEveryoneSay);

                    // 已加载条数小于总数时可加载更多
                    LogUtil.i(TAG, "当前页数据条数：" + dataEveryoneSay.size());
                    // The count includes the pinned row, so it matches the server's Total.
                    isMore = dataEveryoneSay.size() < total ? true : false;
                } else {
                    // A non-success code on a pull-up puts pageNo back, for example from 3 to 2,
                    // so the next pull-up asks for the same page.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                // A missing response also undoes the page step and shows the no-network image as
                // the empty view.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Handles the post response: clears the busy flag and dialog, and on success empties the input
     * and reloads page 1.
     */
    private void publishResultHandle() {
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (null != publisResult && !"".equals(publisResult)) {
                if ("1".equals(publisResult.get("code"))) {
                    Tools.showInfo(this, "提交成功");
                    commentString = "";
                    btn_iwant_edittext.setText("");
                    // Setting page 1 makes the reload replace the rows so the new comment appears;
                    // 101 shows the dialog again and the list result's 102 closes it.
                    pageNo = 1;
    
                    handler.sendEmptyMessage(101);
                    loadData(REQUEST_EVERYONESAY_RESULT_HANDLE);
                } else {
                    Tools.showInfo(this, "发布评论失败，请稍后重试");
                }

            } else {
                Tools.showInfo(this, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 点赞的Result结果类封装
     * */
    private void commentZanResultHandle() {
        // Handles the like response and updates local state only when the server returns code "1"
        // with data "true".
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (null != commentZanResult && !"".equals(commentZanResult)) {
                if ("1".equals(commentZanResult.get("code"))) {
                    // 返回数据类型处理
                    String data = StringUtils.toString(commentZanResult
                            .get("data"));
                    // Success sets iszan to "1", so later clicks show "already liked" instead of
                    // sending again, and adds one to the shown count, e.g. 4 becomes 5.
                    if ("true".equals(data)) {
                        iszan = "1";
                        zannum++;
                        iv_active_zan.setImageResource(R.drawable.icon_good_green);
                        tv_zan_num.setText("" + zannum);
                        tv_zan_num.setVisibility(View.VISIBLE);

                        // 发送广播更新详情页
                        Intent intent = new Intent();
                        // A broadcast with this action lets receivers registered for it refresh
                        // their like count.
                        intent.setAction("cn.melnotec.traindd.ACTION_UPDADA_ACTION_DETAIL_ZAN");
                        sendBroadcast(intent);
                    }
                } else {
                    String data = String.valueOf(commentZanResult
                            .get("data"));
                    // Data values 108 and 109 are only logged; every non-success code shows the
                    // same failure message.
                    if ("108".equals(data)) {
                        LogUtil.i(TAG, "zan------------------: " + "108");
                    } else if ("109".equals(data)) {
                        LogUtil.i(TAG, "zan------------------: " + "109");
                    }
                    Tools.showInfo(context, R.string.operate_failed);
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Runs on the main thread, so result handling and view updates happen there. Cases 1 to 3
     * store the response map and call its result method; 101, 102 and 104 control the dialog and
     * the refresh indicator.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                case REQUEST_EVERYONESAY_RESULT_HANDLE:// 大家在说
                    // msg.obj is expected to be the parsed response map or null; a null map is
                    // passed on so the result method can show the network error.
                    everyoneSayResult = (Map<String, Object>) msg.obj;
                    if (everyoneSayResult != null) {
                        LogUtil.i(TAG, "大家在说列表:" + everyoneSayResult.toString());
                    }
                    EveryoneSayResultHandle();
                    break;
                case REQUEST_ADD_COMMENT_ITEM_HANDLE:// 发布评论
                    publisResult = (Map<String, Object>) msg.obj;
                    if (publisResult != null) {
                        LogUtil.i(TAG, "发布评论" + publisResult.toString());
                    }
                    publishResultHandle();
                    break;

                case REQUEST_ZAN_ACTION_RESULT_HANDLE:
                    commentZanResult = (Map<String, Object>) msg.obj;
                    if (commentZanResult != null) {
                        LogUtil.i(TAG, "点赞:" + commentZanResult.toString());
                    }
                    commentZanResultHandle();
                    break;
                
                // Ends the pull-to-refresh animation; sent after each list result and when pull-up
                // has nothing more to load.
                case 104:
                    pullToRefreshListView.onRefreshComplete();
                    break;

                // Shows the loading dialog only if it is not already showing, so back-to-back 101
                // messages do not stack it.
                case 101:

                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;

                // Hides the dialog only when it is showing, so extra 102 messages are harmless.
                case 102:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;

                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued on the handler, so none of them touch the views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
