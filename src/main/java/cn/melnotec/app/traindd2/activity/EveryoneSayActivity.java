/*
 * Shows the comment list for one object and lets the user post a top-level comment, reply to a
 * comment through a bottom popup, like a comment, and open pictures or author pages. Every network
 * call goes through loadData or addPL, whose callbacks post a Message to the handler.
 * handleMessage stores the result map in a field and calls the matching handle method, which
 * updates dataEveryoneSay and the adapter. objid and frompage are read from the launching intent
 * in setData and choose the objtype and zandetype codes for each request. pageNo and isMore drive
 * paging: pull-down resets to page 1, and pull-up asks for the next page only while fewer rows are
 * held than the server's Total.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.EveryOneSayCommentListAdapter;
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

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大家说模块
 */
public class EveryoneSayActivity extends BaseBackActivity {

    /**
     * These message codes are also passed to MyHttpRequestCallBack, so each response comes back to
     * the handler case with the same number.
     */
    private static final int REQUEST_EVERYONESAY_RESULT_HANDLE = 1;//大家说列表
    public static final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 12;//添加评论
    public static final int REQUEST_ZAN_COMMENT_RESULT_HANDLE = 18;//点赞

    private static final String TAG = EveryoneSayActivity.class.getSimpleName();
    /**
     * This 1-based page number is sent as pageNo. When a later page fails it is lowered again, so
     * the next pull-up asks for the same page.
     */
    private int pageNo = 1;//当前页数
    @ViewInject(R.id.lv_everyonesay_list)
    private PullToRefreshListView pullToRefreshListView;//listview
    private ListView lvEveryoneSay;//listview
    private List<Comment> dataEveryoneSay;//列表数据

    /**
     * Holds the comment the last like tap was made on. The like branch of loadData and
     * commentZanResultHandle both read it, and mPosition holds its index.
     */
    private Comment comment;

    private EveryOneSayCommentListAdapter everyoneSayAdapter;//listview适配器
    private ListViewEmptyUtils listViewEmptyUtils;        //空提示工具类
    private Map<String, Object> everyoneSayResult, addCommentResult;
    private DialogLoad progressDialog;
    /**
     * total is the server's Total row count for the list. commentItemPosition is the row the reply
     * popup was opened for, and it picks the objid of the reply request.
     */
    private int total, commentItemPosition;
    /**
     * Set when Send is tapped. Cleared on empty input or when a reply or like result is handled.
     */
    private boolean operateLimitFlag = false;
    /**
     * True while the held rows are fewer than total. Pull-up only loads another page while it is
     * set.
     */
    private boolean isMore = false;
    private PopupWindow popLeaveMessage;//回复留言popupwindow
    private EditText etLeaveMessage;//留言内容
    private Button btnSend;//发送
    private String leaveMessage;//留言
    /**
     * Becomes "yes" after a like succeeds.
     */
    private String iszan = ""; //已经赞过
    private int mPosition;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_iwant_edittext)
    private EditText btn_iwant_edittext;
    @ViewInject(R.id.btn_iwant_say_upload)
    private Button btn_iwant_say_upload;
    //评论对象ID 与来源页面
    private String objid, frompage;
    private Map<String, Object> commentZanResult, publisResult;///发布说说  评论说说
    private int mHeight;

    /**
     * Runs on the thread that created the activity, and msg.what picks the case. Exceptions are
     * caught and passed to ExceptionUtil.handle rather than thrown out of the callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_EVERYONESAY_RESULT_HANDLE://大家说列表
                        // msg.obj is the parsed response map and may be null. Each handle method
                        // checks for null before reading codes.
                        everyoneSayResult = (Map<String, Object>) msg.obj;
                        if (everyoneSayResult != null) {
                            LogUtil.i(TAG, everyoneSayResult.toString());
                        }
                        EveryoneSayResultHandle();
                        break;
                    case REQUEST_ADD_COMMENT_RESULT_HANDLE://添加评论
                        addCommentResult = (Map<String, Object>) msg.obj;
                        if (addCommentResult != null) {
                            LogUtil.i(TAG, addCommentResult.toString());
                        }
                        addCommentResultHandle();
                        break;
                    case REQUEST_ZAN_COMMENT_RESULT_HANDLE://点赞
                        commentZanResult = (Map<String, Object>) msg.obj;
                        if (commentZanResult != null) {
                            LogUtil.i(TAG, commentZanResult.toString());
                        }
                        commentZanResultHandle();
                        break;

                    // 101 shows the loading dialog and 102 hides it. The isShowing guards make a
                    // repeated 101 or 102 do nothing.
                    case 101: // 显示进度框
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102: // 关闭进度框
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    // 104 ends the pull-to-refresh spinner. It is sent after each list response
                    // and when pull-up has no more pages.
                    case 104: // 刷新完成
                        pullToRefreshListView.onRefreshComplete();
                        break;

                    // 200 is the code addPL gives its callback for a new top-level comment.
                    case 200: // 发布评论
                        publisResult = (Map<String, Object>) msg.obj;
                        if (publisResult != null) {
                            LogUtil.i(TAG, publisResult.toString());
                        }
                        publishResultHandle();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });
    private boolean mHasInit = false;
    private boolean mHasKeyboard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. initPopuwindow must create btnSend and etLeaveMessage before
        // addListeners sets btnSend's listener, and setData must create the adapter before
        // addListeners registers its item listener.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_everyonesay);
            // setData, initPopuwindow and the request code all read this context field, so it is
            // set first.
            context = getApplicationContext();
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
            tv_title.setText("大家在说");
            // The initValues bundle carries id (stored as objid) and frompage. Either key may be
            // absent, and then the field stays null.
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("id")) {
                    objid = bundle.getString("id");
                }
                if (bundle.containsKey("frompage")) {
                    frompage = bundle.getString("frompage");
                }
            }
            progressDialog = new DialogLoad(context);
            // The wrapped ListView gets the adapter, while the refresh wrapper handles the pull
            // gestures.
            lvEveryoneSay = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
            dataEveryoneSay = new ArrayList<Comment>();
            everyoneSayAdapter = new EveryOneSayCommentListAdapter(context, dataEveryoneSay);
            lvEveryoneSay.setAdapter(everyoneSayAdapter);
            // This is the first page load. pageNo is already 1 from its initializer, so the reset
            // below does not change this request.
            loadData(REQUEST_EVERYONESAY_RESULT_HANDLE);
            // Shows the refreshing state without scrolling. No refresh listener is attached yet at
            // this point, and the 104 message sent after the response ends the spinner.
            pullToRefreshListView.setRefreshing(false);
            pageNo = 1;
            setSwipeBackEnable(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {

        try {

            // Posts a top-level comment. Text containing emoji is URL-encoded before sending, and
            // plain text is sent as typed, without trimming.
            btn_iwant_say_upload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String content;
                    if (BaseBackActivity.containsEmoji(btn_iwant_edittext.getText().toString())) {
                        content = URLEncoder.encode(btn_iwant_edittext.getText().toString());
                    } else {
                        content = btn_iwant_edittext.getText().toString();
                    }

                    // Only an exactly empty string is rejected. Whitespace-only text is still
                    // posted.
                    if (content.equals("")) {
                        Toast.makeText(getApplicationContext(), "内容为空!", Toast.LENGTH_SHORT).show();
                    } else {

                        // voice_id drops the last two characters of objid, so "12345" gives "123".
                        // It is only sent with the analytics events below. objid needs at least
                        // two characters here, or substring throws.
                        String voice_id = objid.substring(0, objid.length() - 2);
                        //评论知识台
                        if ("20".equals(frompage)) {
                            // frompage "20" and a null frompage each log a different analytics
                            // event. Any other value sends none.
                            AnalysisTools.sendMessage(biz.getUcode(), "7", voice_id, "2", AnalysisTools.getDurationTime(), biz.getLat(), biz.getLng(), "评论知识台", "", "", "", "", "", "");

                        }

                        // A null frompage, which is the default branch in the requests, logs
                        // through sendMessage2 instead.
                        if (frompage == null) {
                            AnalysisTools.sendMessage2(biz.getUcode(), "1", "2", voice_id, "评论能力大赛");

                        }


                        // addPL sends the request, and its result returns as message 200 to
                        // publishResultHandle.
                        addPL(content);
                    }
                }
            });


            btn_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();

                }
            });

            // OnRefreshListener2 gives separate callbacks for pull-down and pull-up.
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {

                        // Resets to page 1. The list is cleared when the page-1 result arrives in
                        // EveryoneSayResultHandle, not here, so old rows stay visible during the
                        // load.
                        pageNo = 1;
                        loadData(REQUEST_EVERYONESAY_RESULT_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Example: with total 45 and 40 rows held after pages 1 and 2, isMore is
                        // true, so pageNo becomes 3 and another 20-row page is requested.
                        if (isMore) {
                            pageNo += 1;
                            loadData(REQUEST_EVERYONESAY_RESULT_HANDLE);
                        } else {

                            Tools.showInfo(context, R.string.no_more);
                            // No request is made, so 104 is sent directly to stop the spinner.
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });

            everyoneSayAdapter.setItemClickListener(new EveryOneSayCommentListAdapter.ItemClickListener() {

                // Likes are one-way. A row already liked ("1") is refused locally, and only an
                // unliked row sends a request.
                @Override
                public void zanClick(int position) {
                    //点赞
                    mPosition = position;
                    // Stored in the shared comment and mPosition fields because the request and
                    // the result handler run later and read them from there.
                    comment = everyoneSayAdapter.getItem(position);
                    if ("1".equals(comment.getIsZan())) {
                        Toast.makeText(getApplicationContext(), "不能取消点赞", Toast.LENGTH_SHORT).show();
                    } else {
                        loadData(REQUEST_ZAN_COMMENT_RESULT_HANDLE);
                    }

                }

                // The six image callbacks differ only in the start index passed to the picture
                // viewer: 0 for iv1 up to 5 for iv6. Each passes the row's whole picture list.
                @Override
                public void iv6Click(int position) {
                    Bundle bundle = new Bundle();
                    // The list is put as Serializable, so getLists must return a serializable
                    // list, or the cast throws.
                    bundle.putSerializable("pictureLists", (Serializable) everyoneSayAdapter.getItem(position).getLists());
                    bundle.putInt("position", 5);
                    enterPage(PictureManagerActivity.class, bundle);

                }

                @Override
                public void iv5Click(int position) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pictureLists", (Serializable) everyoneSayAdapter.getItem(position).getLists());
                    bundle.putInt("position", 4);
                    enterPage(PictureManagerActivity.class, bundle);

                }

                @Override
                public void iv4Click(int position) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pictureLists", (Serializable) everyoneSayAdapter.getItem(position).getLists());
                    bundle.putInt("position", 3);
                    enterPage(PictureManagerActivity.class, bundle);

                }

                @Override
                public void iv3Click(int position) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pictureLists", (Serializable) everyoneSayAdapter.getItem(position).getLists());
                    bundle.putInt("position", 2);
                    enterPage(PictureManagerActivity.class, bundle);

                }

                @Override
                public void iv2Click(int position) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pictureLists", (Serializable) everyoneSayAdapter.getItem(position).getLists());
                    bundle.putInt("position", 1);
                    enterPage(PictureManagerActivity.class, bundle);

                }

                @Override
                public void iv1Click(int position) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pictureLists", (Serializable) everyoneSayAdapter.getItem(position).getLists());
                    bundle.putInt("position", 0);
                    enterPage(PictureManagerActivity.class, bundle);

                }

                // Rows with an empty ucode open nothing. Guests (isGuest "1") open the teacher
                // detail page by teacher id, and other rows open the user's page by ucode.
                @Override
                public void ivClick(int position) {
                    if (!StringUtils.isEmpty(everyoneSayAdapter.getItem(position).getUcode())) {
                        if ("1".equals(everyoneSayAdapter.getItem(position).getIsGuest())) {//1:是嘉宾,0:不是
                            Bundle bundle = new Bundle();
                            bundle.putString("guestid", everyoneSayAdapter.getItem(position).getTeacherid());
                            Log.i(TAG, everyoneSayAdapter.getItem(position).getUcode());
                            enterPage(NewTeacherDetailActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("ucode", everyoneSayAdapter.getItem(position).getUcode());
                            Log.i(TAG, everyoneSayAdapter.getItem(position).getUcode());
                            enterPage(HisCenterActivity.class, bundle);
                        }
                    }
                }

                @Override
                public void commentClick(final int position) {

                    // Replying needs a logged-in user. With no ucode, the user is sent to login
                    // instead.
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        commentItemPosition = position;
                        showPopupWindow(popLeaveMessage);
                        // The keyboard is opened 350 ms after the popup is shown rather than at
                        // once, which gives the popup time to appear. onDestroy removes this
                        // runnable if it is still pending.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                openkeybord();
                            }

                        }, 350);
                    }

                }

                // Opens the full reply thread. Request code 0x1001 makes onActivityResult reload
                // page 1 when that page returns.
                @Override
                public void commentMoreClick(int position) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        // 查看大家在说中评论
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("comment", everyoneSayAdapter.getItem(position));
                        bundle.putString("frompage", frompage);
                        enterPageForResult(ReplyCommentActivity.class, bundle, 0x1001);

                    }

                }

            });

            // Sends a reply to the row saved in commentItemPosition. The text is trimmed and
            // URL-encoded if it has emoji, then kept in leaveMessage for loadData to read.
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operateLimitFlag = true;
                    if (BaseBackActivity.containsEmoji(etLeaveMessage.getText().toString().trim())) {
                        leaveMessage = URLEncoder.encode(etLeaveMessage.getText().toString().trim());
                    } else {
                        leaveMessage = etLeaveMessage.getText().toString().trim();
                    }

                    // The text is empty after trimming, so no request is made and the flag is
                    // cleared again.
                    if (StringUtils.isEmpty(leaveMessage)) {
                        operateLimitFlag = false;
                        Tools.showInfo(context, "回复不能为空");
                    } else {
                        loadData(REQUEST_ADD_COMMENT_RESULT_HANDLE);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    ;

    /**
     * Only request code 0x1001 is handled, and resultCode is not checked, so any return from the
     * reply page reloads page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x1001:
                pageNo = 1;
                loadData(REQUEST_EVERYONESAY_RESULT_HANDLE);
                break;

            default:
                break;
        }
    }

    /**
     * 加载Handler Asynchronous data
     */
    private void loadData(int action) {

        // Builds and sends one of three requests, chosen by action. Each callback posts its result
        // back with the same action code, so it reaches handleMessage and then the matching handle
        // method. The request reads pageNo, commentItemPosition, comment and leaveMessage from
        // fields, so callers set them before calling.
        HttpUtils http = new HttpUtils();
        RequestParams params;
        switch (action) {
            case REQUEST_EVERYONESAY_RESULT_HANDLE: // 获得大家说列表
                http = new HttpUtils();
                // List responses may be served from the HTTP cache for up to 1000 ms.
                http.configCurrentHttpCacheExpiry(1000);//单位ms
                params = RequestUtils.getRequestParams();
                // frompage picks the objtype and zandetype codes. For example, "14" sends 19 and
                // 34, while null or an unknown value falls back to 7 and 13, the same as "13". For
                // "20", objid loses its last two characters.
                if ("1".equals(frompage)) {
                    params.addQueryStringParameter("objtype", "9");
                    params.addQueryStringParameter("zandetype", "16");
                    params.addQueryStringParameter("objid", objid);

                } else if ("20".equals(frompage)) {
                    params.addQueryStringParameter("objtype", "20");
                    params.addQueryStringParameter("zandetype", "27");
                    params.addQueryStringParameter("objid", objid.substring(0, objid.length() - 2));

                } else if ("33".equals(frompage)) {
                    params.addQueryStringParameter("objtype", "23");
                    params.addQueryStringParameter("zandetype", "21");
                    params.addQueryStringParameter("objid", objid);
                } else if ("13".equals(frompage)) {
                    params.addQueryStringParameter("objtype", "7");
                    params.addQueryStringParameter("zandetype", "13");
                    params.addQueryStringParameter("objid", objid);
                } else if ("14".equals(frompage)) {
                    params.addQueryStringParameter("objtype", "19");
                    params.addQueryStringParameter("zandetype", "34");
                    params.addQueryStringParameter("objid", objid);
                } else {
                    params.addQueryStringParameter("objtype", "7");
                    params.addQueryStringParameter("zandetype", "13");
                    params.addQueryStringParameter("objid", objid);
                }
                String ucode = biz.getUcode();
                // Without a login, the device MAC address identifies the user instead of ucode.
                if (StringUtils.isEmpty(ucode)) {
                    params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                } else {
                    params.addQueryStringParameter("ucode", ucode);
                }
                params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                // Each request asks for a fixed page size of 20 rows.
                params.addQueryStringParameter("pageRows", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do", params, new MyHttpRequestCallBack(handler, REQUEST_EVERYONESAY_RESULT_HANDLE));
                break;

            case REQUEST_ADD_COMMENT_RESULT_HANDLE: // 发表评论
                //显示进度条
                handler.sendEmptyMessage(101);
                params = RequestUtils.getRequestParams();
                // The reply target is the comment id of the row the popup was opened from, not
                // objid.
                params.addBodyParameter("objid", everyoneSayAdapter.getItem(commentItemPosition).getCommentid());
                params.addBodyParameter("fromapp", "1");
                // Only frompage "1" and "20" get their own objtype here. Any other value sends 7.
                if ("1".equals(frompage)) {
                    params.addBodyParameter("objtype", "9");
                } else if ("20".equals(frompage)) {
                    params.addQueryStringParameter("objtype", "20");
                } else {
                    params.addBodyParameter("objtype", "7");
                }

                params.addBodyParameter("content", leaveMessage);
                // ucode is left out when empty. commentClick already requires a login before the
                // popup opens.
                if (!StringUtils.isEmpty(biz.getUcode())) {
                    params.addBodyParameter("ucode", biz.getUcode());
                }
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/raiders/addReplayRaidersReview.do", params, new MyHttpRequestCallBack(handler, REQUEST_ADD_COMMENT_RESULT_HANDLE));
                LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/raiders/addReplayRaidersReview.do"));
                break;
            case REQUEST_ZAN_COMMENT_RESULT_HANDLE: // 点赞和取消点赞
                // Like responses may be cached for up to 5000 ms.
                http.configCurrentHttpCacheExpiry(5000);//单位ms
                //显示进度条
                handler.sendEmptyMessage(101);
                params = RequestUtils.getRequestParams();
                // For frompage "1", "20", "14" and the default, these codes match the zandetype
                // sent with the list request. "33" falls through to 13 here, though the list uses
                // 21.
                if ("1".equals(frompage)) {
                    params.addBodyParameter("objtype", "16");
                } else if ("20".equals(frompage)) {
                    params.addBodyParameter("objtype", "27");
                } else if ("14".equals(frompage)) {
                    params.addQueryStringParameter("objtype", "34");
                } else {
                    params.addBodyParameter("objtype", "13");
                }
                params.addBodyParameter("objid", comment.getCommentid());
                String mUcode = biz.getUcode();
                if (StringUtils.isEmpty(mUcode)) {
                    params.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
                } else {
                    params.addBodyParameter("ucode", mUcode);
                }
                // opttype is "0" when isZan is "0", and "1" for any other value. zanClick only
                // reaches here for rows whose isZan is not "1".
                String opttype = "1";
                if (comment.getIsZan().equals("0")) {
                    opttype = "0"; // 表示赞
                }
                params.addBodyParameter("opttype", opttype);

                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ZAN_COMMENT_RESULT_HANDLE));

                break;
            default:
                break;
        }
    }

    ;

    /**
     * Turns one page of the list response into Comment objects and merges it into dataEveryoneSay:
     * page 1 replaces the rows and later pages append. A missing or failed response undoes the
     * pageNo increment, so the same page is asked for next time.
     */
    protected void EveryoneSayResultHandle() {

        try {
            // The spinner is stopped first, so it ends whatever the outcome.
            handler.sendEmptyMessage(104);
            if (everyoneSayResult == null || "".equals(everyoneSayResult)) {
                // Example: pull-up raised pageNo from 2 to 3 and the request failed, so pageNo
                // returns to 2.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            } else {
                // Success needs code to equal the string "1". data then holds Total and Rows.
                if ("1".equals(everyoneSayResult.get("code"))) {
                    Map<String, Object> everyoneSayData = (Map<String, Object>) everyoneSayResult.get("data");
                    // Clearing only when the page-1 response arrives keeps old rows visible while
                    // a refresh runs.
                    if (pageNo == 1 && dataEveryoneSay != null && dataEveryoneSay.size() > 0) {
                        dataEveryoneSay.clear();
                    }
                    total = StringUtils.toInt(everyoneSayData.get("Total"));
                    LogUtil.i(TAG, total + "<--->Total");
                    // A Total of 0 shows the empty-list text and image through ListViewEmptyUtils.
                    if (total == 0) {
                        LogUtil.i(TAG, total + "展示中间按钮");
                        listViewEmptyUtils.setEmptyTextAndImage("还没有人留言，快来发布第一条", R.drawable.no_data_every_one_say);
                    } else {
                        LogUtil.i(TAG, total + "展示底部按钮");
                    }
                    List<Map<String, Object>> lists = (List<Map<String, Object>>) everyoneSayData.get("Rows");
                    //置顶数据

                    Comment settop = null;
                    // Each row becomes a Comment. The istop value is stored through setIssignup
                    // and read back below to find the pinned row.
                    for (int i = 0; i < lists.size(); i++) {
                        Map<String, Object> everyoneSay = lists.get(i);
                        Comment comment = new Comment();
                        comment.setIcon(StringUtils.toString(everyoneSay.get("uicon")));
                        comment.setCreateTime(StringUtils.toString(everyoneSay.get("createtime")));
                        comment.setContent(StringUtils.toString(everyoneSay.get("content")));
                        comment.setName(StringUtils.toString(everyoneSay.get("nickname")));
                        comment.setZanNum(StringUtils.toInt(everyoneSay.get("zannum")));
                        comment.setIssignup(StringUtils.toString(everyoneSay.get("istop")));//置顶字段
                        comment.setCommentNum(StringUtils.toInt(everyoneSay.get("replays")));//评论回复数
                        comment.setIsGuest(StringUtils.toString(everyoneSay.get("isclubsds")));//1:是嘉宾,0:不是
                        comment.setUcode(StringUtils.toString(everyoneSay.get("cucode")));
                        comment.setTeacherid(StringUtils.toString(everyoneSay.get("gid")));
                        comment.setIsZan(StringUtils.toString(everyoneSay.get("iszaned")));//是否点赞 1：点了, 0：没点
                        comment.setCommentid(StringUtils.toString(everyoneSay.get("id")));//评论id
                        //内嵌回复数据

                        List<Comment> replyLists = new ArrayList<Comment>();

                        // Nested replies sit under replaylst, each with its fields inside a
                        // properties map. setCommentlists is only called when there is at least
                        // one reply.
                        List list = (List) everyoneSay.get("replaylst");
                        if (list != null && list.size() > 0) {
                            for (int j = 0; j < list.size(); j++) {
                                Map<String, Object> maps = (Map<String, Object>) list.get(j);
                                Map<String, Object> properties = (Map<String, Object>) maps.get("properties");
                                Comment mComment = new Comment();
                                mComment.setName(StringUtils.toString(properties.get("nickname")));
                                mComment.setContent(StringUtils.toString(properties.get("content")));
                                Log.e("评论:", StringUtils.toString(properties.get("content")));
                                mComment.setCreateTime(StringUtils.toString(properties.get("createtime")));
                                replyLists.add(mComment);
                            }
                            comment.setCommentlists(replyLists);
                        }

                        // A pinned row is held back instead of appended. If a page has several
                        // pinned rows, only the last one is kept.
                        if (comment.getIssignup().equals("1")) {
                            settop = comment;
                        } else {
                            dataEveryoneSay.add(comment);
                        }
                    }

                    //置顶item放在首位
                    if (settop != null) {
                        // The pinned row goes to index 0 of the whole list, even when it came from
                        // a later page.
                        dataEveryoneSay.add(0, settop);
                    }
                    everyoneSayAdapter.updateData(dataEveryoneSay);
                    //用于分页
                    int size = dataEveryoneSay.size();
                    LogUtil.i(TAG, "当前页数据条数：" + size);
                    // Example: total 45 with 40 rows held gives true. Once page 3 brings the held
                    // rows to 45, it becomes false.
                    isMore = dataEveryoneSay.size() < total;
                } else {
                    // A code other than "1" also rolls pageNo back and shows a load-failure
                    // message.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Applies a like result to the comment saved by zanClick at index mPosition. If data is
     * "true", an unliked comment becomes liked and its count rises by one. On an error code, data
     * 108 marks it liked and 109 marks it unliked.
     */
    private void commentZanResultHandle() {

        try {

            operateLimitFlag = false;
            // Hides the dialog shown by the like request, whatever the result.
            handler.sendEmptyMessage(102);
            if (commentZanResult == null || "".equals(commentZanResult)) {

            } else {
                if ("1".equals(commentZanResult.get("code"))) {
                    String commentZan = StringUtils.toString(commentZanResult.get("data"));// 返回true点赞成功
                    if ("true".equals(commentZan)) {
                        if ("0".equals(comment.getIsZan())) {
                            iszan = "yes";
                            comment.setIsZan("1");
                            comment.setZanNum(comment.getZanNum() + 1);
                        }
                        // The changed comment is written back into the list, and the adapter is
                        // refreshed from the whole list.
                        dataEveryoneSay.set(mPosition, comment);
                        everyoneSayAdapter.updateData(dataEveryoneSay);

                    }

                } else {

                    String dataError = String.valueOf(commentZanResult.get("data"));
                    if ("108".equals(dataError)) {
                        comment.setIsZan("1");
                    } else if ("109".equals(dataError)) {
                        comment.setIsZan("0");
                    }
                    dataEveryoneSay.set(mPosition, comment);
                    everyoneSayAdapter.updateData(dataEveryoneSay);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onDestroy() {
        // Sets result 0x1002 for the caller. Pending handler messages and delayed runnables, such
        // as the keyboard opener, are dropped so they do not run after destroy.
        super.onDestroy();
        setResult(0x1002);
        handler.removeCallbacksAndMessages(null);
    }

    ;

    /**
     * 初始化留言popupwindow
     */
    private void initPopuwindow() {

        // Builds the reply popup once, full screen width and content height. It is focusable so
        // its EditText takes input, and it has a background drawable with outside touch enabled so
        // a touch outside can dismiss it. The soft-input settings let it resize around the
        // keyboard.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_commen_comment, null);
        etLeaveMessage = (EditText) view.findViewById(R.id.et_comment_comment);//留言内容
        btnSend = (Button) view.findViewById(R.id.btn_comment_comment_send);//发送
        popLeaveMessage = new PopupWindow(view, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        popLeaveMessage.setOutsideTouchable(true);
        popLeaveMessage.setFocusable(true);
        popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());
        popLeaveMessage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popLeaveMessage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    ;

    /**
     * Shows the popup at the bottom of the window, with btn_left as the anchor view. A null popup
     * or one already showing is left alone.
     */
    private void showPopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.setAnimationStyle(R.style.popupwindow_AnimationPreview);
            popupWindow.showAtLocation(btn_left, Gravity.BOTTOM, 0, 0);
        }
    }

    ;

    /**
     * Dismisses only while the popup is showing, so a second call does nothing.
     */
    private void closePopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    ;

    /**
     * When the reply result has code "1", the popup closes, its text is cleared and page 1 reloads
     * to show the new reply. A null map only hides the dialog and clears the flag.
     */
    private void addCommentResultHandle() {
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (addCommentResult == null || "".equals(addCommentResult)) {
            } else {
                if ("1".equals(addCommentResult.get("code"))) {
                    Tools.showInfo(context, "回复成功");
                    closePopupWindow(popLeaveMessage);
                    etLeaveMessage.setText("");
                    pageNo = 1;
                    loadData(REQUEST_EVERYONESAY_RESULT_HANDLE);
                } else {
                    Tools.showInfo(EveryoneSayActivity.this, R.string.operate_failed);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    ;

    /**
     * 发表评论
     *
     * @param content 评论内容
     */
    public void addPL(String content) {
        // Posts a new top-level comment on objid. objtype comes from frompage: 9 for "1", 20 for
        // "20", 7 for "13", 19 for "14", and 7 otherwise. For "20", objid loses its last two
        // characters. No loading dialog is shown, and the result returns as message 200.
        HttpUtils http = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();

        LogUtil.i(TAG, "objid-----------" + objid);
        params.addBodyParameter("ucode", biz.getUcode());
        if ("1".equals(frompage)) {
            params.addBodyParameter("objtype", "9");
            params.addBodyParameter("objid", objid);
        } else if ("20".equals(frompage)) {
            params.addBodyParameter("objtype", "20");
            params.addBodyParameter("objid", objid.substring(0, objid.length() - 2));
        } else if ("20".equals(frompage)) {
            params.addBodyParameter("objtype", "20");
            params.addBodyParameter("objid", objid.substring(0, objid.length() - 2));
        } else if ("13".equals(frompage)) {
            params.addBodyParameter("objtype", "7");
            params.addBodyParameter("objid", objid);
        } else if ("14".equals(frompage)) {
            params.addBodyParameter("objtype", "19");
            params.addBodyParameter("objid", objid);
        } else {
            params.addBodyParameter("objtype", "7");
            params.addBodyParameter("objid", objid);
        }
        params.addBodyParameter("fromapp", "1");
        params.addBodyParameter("content", content);


        http.send(HttpRequest.HttpMethod.POST, "https://api.example/raiders/addRaidersReview.do", params, new MyHttpRequestCallBack(handler, 200));

        LogUtil.i(TAG, Tools.getRequstUrl(params, "https://api.example/raiders/addRaidersReview.do"));
    }

    /**
     * A null result shows a network error. Code "1" clears the input and reloads page 1 so the new
     * comment appears, and any other code shows a failure message.
     */
    private void publishResultHandle() {

        try {
            if (publisResult == null || "".equals(publisResult)) {
                Tools.showInfo(EveryoneSayActivity.this, R.string.network_not_work);
            } else {

                if ("1".equals(publisResult.get("code"))) {
                    Tools.showInfo(EveryoneSayActivity.this, "提交成功");
                    btn_iwant_edittext.setText("");
                    pageNo = 1;
                    loadData(REQUEST_EVERYONESAY_RESULT_HANDLE);

                } else {

                    Tools.showInfo(EveryoneSayActivity.this, "发布评论失败，请稍后重试");
                }

            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


}
