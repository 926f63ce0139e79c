/*
 * Shows one coupon's task conditions, the first two entries of its production list and two
 * comments, each loaded by loadData over HTTP and handed back to the handler as a raw map under a
 * message code. The handler stores each map in a field and calls the matching parse-and-render
 * method: resultTiaoJianHandle with showLinkList, gnjResultHanlde with showRewardZuoPins,
 * getCommentResult, or answerResultHandle for the question bank. showLinkList inflates one row per
 * condition, picks the requirement layout and button action, and counts answered rows in
 * numComplate against numALL. A pull-down refresh resets numComplate and reloads all three lists.
 * Returning from a child screen with result 4100, or the registered broadcast, resets numComplate
 * and reloads the conditions. setData must run first, because it reads couponsid and couponDetail
 * from the intent and creates the lists, adapter and dialog that every later step uses.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CommentListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.AnalysisTools;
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
import cn.melnotec.app.view.NoScrollListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class ProfessionalExperienceTaskListActivity extends BaseBackActivity {

    /**
     * Tag for every LogUtil call in this class, so the four response logs can be filtered
     * together.
     */
    public static final String TAG = "ProfessionalExperienceTaskListActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    /**
     * Read from the "initValues" bundle in setData. Its name is the page title and the text passed
     * to the comment list. Its category codes and clubsid go to every child screen that records an
     * answer. If it is absent, the getName call in setData throws, the catch swallows it, and no
     * request is sent.
     */
    private Coupon couponDetail;
    /**
     * Also read from the "initValues" bundle. Every request sends it as coupons_id or objid, and
     * child pages get it as couponsid or id. It stays null when the bundle lacks the key.
     */
    private String couponsid;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    //请求条件数据返回码
    private static final int REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE = 2;
    //请求奖作品数据
    private static final int REQUEST_REWARD_ZUO_PIN_HANDLE = 3;
    /**
     * The handler routes message codes 2 to 5 to the response parsers. Codes 101, 102 and 104 are
     * sent as bare literals to show the dialog, hide it and end the refresh, so a new code must
     * avoid all seven values.
     */
    private static final int LOADING_COMMENT = 4;
    private static final int REQUEST_ANSWER_LIST = 5;
    /**
     * The handler stores the raw response map of each request before calling its parser. The
     * parser reads only this field, never msg.obj.
     */
    private Map<String, Object> detailResult;
    private Map<String, Object> gnj_Result;

    /**
     * One TaskLinkItem per condition, rebuilt on each conditions response. It carries the user's
     * answer fields, and its getTaskLinkContent holds the requirement parsed from the condition's
     * JSON content.
     */
    private List<TaskLinkItem> linkItems;
    /**
     * Questions parsed from the question-bank response. The whole list is handed as a Serializable
     * to the answer screen.
     */
    private List<IkQuestion> answerListKu;
    private Map<String, Object> answerListResult;
    private boolean oprateLimitFlag = false;
    /**
     * Set true when a score row's button starts a question-bank request and cleared first in
     * answerResultHandle. A second tap while that request is pending therefore sends nothing, and
     * any response, including a failed one, re-enables the button.
     */
    private boolean operateLimitFlag;
    /**
     * The parsed production list, with type 4 entries left out. Only its first two entries are
     * rendered, in showRewardZuoPins.
     */
    private List<gnj_zuopin> zuopinList;
    /**
     * Container for the condition rows. showLinkList empties it before adding one inflated view
     * per item.
     */
    @ViewInject(R.id.ll_huan_jie)
    private LinearLayout ll_huan_jie;
    /**
     * The fields ending in 1 form the first production card and those ending in 2 the second.
     * showRewardZuoPins fills them from indexes 0 and 1 of zuopinList.
     */
    @ViewInject(R.id.iv_challenge_icon1)
    private ImageView iv_challenge_icon1;
    @ViewInject(R.id.iv_challenge_video1)
    private ImageView iv_challenge_video1;
    @ViewInject(R.id.iv_challenge_voice1)
    private ImageView iv_challenge_voice1;
    @ViewInject(R.id.iv_challenge_text1)
    private TextView iv_challenge_text1;
    @ViewInject(R.id.tv_challenge_scan1)
    private TextView tv_challenge_scan1;
    @ViewInject(R.id.tv_challenge_zan1)
    private TextView tv_challenge_zan1;
    @ViewInject(R.id.iv_challenge_user_icon1)
    private ImageView iv_challenge_user_icon1;
    @ViewInject(R.id.tv_challenge_user_name1)
    private TextView tv_challenge_user_name1;
    @ViewInject(R.id.tv_challenge_what1)
    private TextView tv_challenge_what1;
    @ViewInject(R.id.rl_challeng_reward1)
    private RelativeLayout rl_challeng_reward1;
    @ViewInject(R.id.iv_challenge_icon2)
    private ImageView iv_challenge_icon2;
    @ViewInject(R.id.iv_challenge_video2)
    private ImageView iv_challenge_video2;
    @ViewInject(R.id.iv_challenge_voice2)
    private ImageView iv_challenge_voice2;
    @ViewInject(R.id.iv_challenge_text2)
    private TextView iv_challenge_text2;
    @ViewInject(R.id.tv_challenge_scan2)
    private TextView tv_challenge_scan2;
    @ViewInject(R.id.tv_challenge_zan2)
    private TextView tv_challenge_zan2;
    @ViewInject(R.id.iv_challenge_user_icon2)
    private ImageView iv_challenge_user_icon2;
    @ViewInject(R.id.tv_challenge_user_name2)
    private TextView tv_challenge_user_name2;
    @ViewInject(R.id.tv_challenge_what2)
    private TextView tv_challenge_what2;
    @ViewInject(R.id.rl_challeng_reward2)
    private RelativeLayout rl_challeng_reward2;
    @ViewInject(R.id.ll_challenge_browser2)
    private LinearLayout ll_challenge_browser2;
    @ViewInject(R.id.ll_challenge_zan2)
    private LinearLayout ll_challenge_zan2;
    @ViewInject(R.id.ll_challenge_browser1)
    private LinearLayout ll_challenge_browser1;
    @ViewInject(R.id.ll_challenge_zan1)
    private LinearLayout ll_challenge_zan1;
    /**
     * Opens the full production list for the same couponsid.
     */
    @ViewInject(R.id.tv_challenge_more)
    private TextView tv_challenge_more;
    /**
     * Wraps both production cards. It is hidden when the list request fails, returns a non-200
     * code or leaves no entries after filtering.
     */
    @ViewInject(R.id.ll_reward_challenge_layout)
    private LinearLayout ll_reward_challenge_layout;
    /**
     * The row whose button was tapped last. answerResultHandle reads its id, coupons_id and
     * clubsid after the question bank arrives, so the row must be recorded before the request is
     * sent.
     */
    private TaskLinkItem taskLinkItemClick;
    /**
     * Score rows set this to the requirement item from getTaskLinkContent. All other rows set it
     * to the row item itself. Only the question-bank path reads it, taking its objid.
     */
    private TaskLinkItem yaoQiuItemClick;
    @ViewInject(R.id.lv_prsv)
    private PullToRefreshScrollView lv_prsv;
    private ScrollView mainScrollView;

    /**
     * Created in setData. Message 101 shows it only when hidden and message 102 hides it only when
     * showing, so either one can be sent repeatedly.
     */
    private DialogLoad progressDialog;
    private Map<String, Object> commentResult;
    @ViewInject(R.id.tv_hot_comment)
    private TextView tv_hot_comment;
    @ViewInject(R.id.tv_time_comment)
    private TextView tv_time_comment;
    /**
     * The same list instance is given to the adapter and then cleared and refilled in place, so
     * the adapter's reference stays valid across reloads.
     */
    private List<Topic> hotComment;
    @ViewInject(R.id.lv_comment)
    private NoScrollListView lv_comment;
    private CommentListAdapter newCommentAdapter;
    /**
     * Picks the comment order sent to the server: "1" sends order=1, "2" sends order=0, and any
     * other value sends no order parameter.
     */
    private String timeHotFlag;
    @ViewInject(R.id.tv_topic_detail_alldianping)
    private TextView tv_topic_detail_alldianping;
    @ViewInject(R.id.btn_all_say)
    private Button btn_all_say;
    //使用UIL工具
    private DisplayImageOptions options;
    /**
     * Controls the empty view of lv_comment. getCommentResult sets its padding and text when the
     * total is 0, and its image when the response is missing.
     */
    private ListViewEmptyUtils listViewEmptyUtils;
    @ViewInject(R.id.iv_no_guo)
    private RelativeLayout iv_no_guo;
    /**
     * rl_is_guo and ll_is_guo are made visible by showViews once every row is answered. No method
     * in this class hides them again.
     */
    @ViewInject(R.id.rl_is_guo)
    private RelativeLayout rl_is_guo;

    @ViewInject(R.id.ll_is_guo)
    private LinearLayout ll_is_guo;
    /**
     * Answer type that onActivityResult uses to choose the ability record after a successful
     * return.
     */
    private String Qtype;

    /**
     * Created during field initialisation on the activity's thread, so every parser and view
     * update runs there. The try-catch means a malformed response or a bad cast only reaches
     * ExceptionUtil and does not crash the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
                        // When msg.obj is null the field becomes null, and resultTiaoJianHandle
                        // takes its no-network branch.
                        detailResult = (Map<String, Object>) msg.obj;
                        if (detailResult != null) {
                            LogUtil.i(TAG, "环节数据：" + detailResult.toString());
                        }
                        resultTiaoJianHandle();
                        break;
                    case REQUEST_REWARD_ZUO_PIN_HANDLE:
                        gnj_Result = (Map<String, Object>) msg.obj;
                        if (gnj_Result != null) {
                            LogUtil.i(TAG, "企业实践奖作品：" + gnj_Result.toString());
                        }
                        gnjResultHanlde();
                        break;
                    case LOADING_COMMENT:
                        commentResult = (Map<String, Object>) msg.obj;
                        if (commentResult != null) {
                            LogUtil.i(TAG, "评论数据：" + commentResult.toString());
                        }
                        getCommentResult();
                        break;
                    case REQUEST_ANSWER_LIST:
                        answerListResult = (Map<String, Object>) msg.obj;
                        if (null != answerListResult) {
                            LogUtil.i(TAG, "题库数据请求：" + answerListResult.toString());
                        }
                        answerResultHandle();
                        break;
                    // 101 and 102 pair up around user-triggered loads: a tab switch, a
                    // question-bank request, or a reload after an answer or broadcast. Each parser
                    // sends 102 itself to close the dialog.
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
                    // Ends the pull-to-refresh animation. resultTiaoJianHandle sends 104 as well,
                    // so a pull-down finishes once the conditions arrive.
                    case 104:
                        lv_prsv.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false lets Handler.handleMessage run after this callback. Here it has no
            // further effect.
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData and addListeners use the injected view fields, so they run only after
        // setContentView and init. Any exception in the three calls is swallowed, which can leave
        // the page half set up.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_professional_experience_task_list);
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
            // The receiver is registered before anything else in setData, and onDestroy
            // unregisters it. The action string must match the one checked in onReceive.
            IntentFilter filter = new IntentFilter();
            //注册广播
            filter.addAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");
            registerReceiver(receiver, filter);
            // The caller passes its values as a Bundle extra named "initValues", not as individual
            // extras.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("couponsid")) {
                    couponsid = bundle.getString("couponsid");
                }
                if (bundle.containsKey("couponDetail")) {
                    couponDetail = (Coupon) bundle.getSerializable("couponDetail");
                }
            }
            lv_prsv.setFocusable(false);
            // BOTH enables pull-up as well. Pull-up has no paging here and only ends the refresh
            // animation.
            lv_prsv.setMode(PullToRefreshBase.Mode.BOTH);
            mainScrollView = lv_prsv.getRefreshableView();
            progressDialog = new DialogLoad(context);
            // Throws when couponDetail is missing, which skips the list setup and all three
            // requests below.
            tv_title.setText(couponDetail.getName());
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.recommend_default)
                    .showImageForEmptyUri(R.drawable.recommend_default).
                            showImageOnFail(R.drawable.recommend_default)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
            linkItems = new ArrayList<TaskLinkItem>();
            answerListKu = new ArrayList<IkQuestion>();
            zuopinList = new ArrayList<>();
            // Starts on the hot-comment order, matching the tab that tv_hot_comment highlights.
            timeHotFlag = "1";
            listViewEmptyUtils = new ListViewEmptyUtils(context, lv_comment);
            hotComment = new ArrayList<>();
            newCommentAdapter = new CommentListAdapter(context, hotComment);
            lv_comment.setAdapter(newCommentAdapter);
            //请求条件
            loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
            //请求作品
            loadData(REQUEST_REWARD_ZUO_PIN_HANDLE);
            //请求评论
            loadData((LOADING_COMMENT));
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

            tv_challenge_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives the full production list page the same couponsid that scoped the
                    // two-card preview.
                    Bundle bundle = new Bundle();
                    bundle.putString("couponsid", couponsid);
                    enterPage(ProfessionalExperienceZuoPoListActivity.class, bundle);
                }
            });

            // 0xFF45C01A marks the selected tab and 0xFF333333 the other one. The flag must be set
            // before loadData, because loadData reads it to pick the order parameter.
            tv_hot_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_hot_comment.setTextColor(0xFF45C01A);
                    tv_time_comment.setTextColor(0xFF333333);
                    timeHotFlag = "1";
                    handler.sendEmptyMessage(101);
                    loadData(LOADING_COMMENT);
                }
            });
            tv_time_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_hot_comment.setTextColor(0xFF333333);
                    tv_time_comment.setTextColor(0xFF45C01A);
                    timeHotFlag = "2";
                    handler.sendEmptyMessage(101);
                    loadData(LOADING_COMMENT);
                }
            });
            // isSoFastClick filters repeated taps. The comment list is opened for objtype "13"
            // with this coupon's name and id, and frompage "3".
            tv_topic_detail_alldianping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("objtype", "13");
                        bundle.putString("named", couponDetail.getName());
                        bundle.putString("objid", couponsid);
                        bundle.putString("frompage", "3");
                        enterPage(CommentList2Activity.class, bundle);
                    }
                }
            });
            // numComplate must be zeroed before the conditions reload, because showLinkList only
            // adds to it. For example, three answered rows give 3 against numALL 3 on the first
            // load. A second load without the reset would reach 6, and showViews would not match.
            lv_prsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        //下拉刷新后要作的事情
                        numComplate = 0;
                        loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
                        loadData(REQUEST_REWARD_ZUO_PIN_HANDLE);
                        loadData(LOADING_COMMENT);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
                // Pull-up loads nothing more. It only sends 104 so the footer animation stops.
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        handler.sendEmptyMessage(104);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
            // An empty ucode means no signed-in user, so the user goes to login instead of
            // EveryoneSayActivity. That page gets frompage "14" and the coupon id.
            btn_all_say.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("frompage", "14");
                        bundle.putString("id", couponsid);
                        enterPage(EveryoneSayActivity.class, bundle);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    //加载数据
    private void loadData(int flag) {
        // A new HttpUtils is built on each call with a 1000 ms cache lifetime for its GET
        // response. An unknown flag builds the parameters and sends nothing.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000L);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag){
            // Unlike the other three requests, this one adds ucode even when it is empty.
            case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
                params.addQueryStringParameter("coupons_id", couponsid);
                params.addQueryStringParameter("ucode", biz.getUcode());

                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL,
                        params,
                        new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE));
                break;
            // Fetches the first page of 20 entries. Only the first two non-type-4 entries are ever
            // displayed.
            case REQUEST_REWARD_ZUO_PIN_HANDLE:
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                params.addQueryStringParameter("coupons_id", couponsid);
                params.addQueryStringParameter("currentPage", "1");
                params.addQueryStringParameter("showCount", "20");
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHI_JIAN_ZUOPIN, params,
                        new MyHttpRequestCallBack(handler, REQUEST_REWARD_ZUO_PIN_HANDLE));
                break;
            // Asks for page 1 with two rows only, as a preview. Both objtype and zandetype are
            // comma-separated lists of two codes each, and phonemac identifies the device even
            // without a signed-in user.
            case LOADING_COMMENT:
                // 拼装参数
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                if ("1".equals(timeHotFlag)) {
                    params.addQueryStringParameter("order", "1");
                } else if ("2".equals(timeHotFlag)) {
                    params.addQueryStringParameter("order", "0");
                }
                params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                params.addQueryStringParameter("objtype", "17,27");//评论
                params.addQueryStringParameter("zandetype", "26,32");//点赞
                params.addQueryStringParameter("objid", couponsid);
                params.addQueryStringParameter("pageNo", "1");
                params.addQueryStringParameter("pageRows", "2");
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/common/findGuestReviewList.do",
                        params,
                        new MyHttpRequestCallBack(handler, LOADING_COMMENT));
                break;
            // Only a score row's button reaches this branch, after it has set yaoQiuItemClick and
            // operateLimitFlag. The dialog is shown here and hidden in answerResultHandle.
            case REQUEST_ANSWER_LIST:
                // 显示加载数据对话框
                handler.sendEmptyMessage(101);
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                // The score row's button sets yaoQiuItemClick to the tapped row's requirement, so
                // this paperid is the objid from the requirement's JSON content.
                params.addQueryStringParameter("paperid", yaoQiuItemClick.getObjid());
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_ANSWER_LIST,
                        params,
                        new MyHttpRequestCallBack(handler, REQUEST_ANSWER_LIST));
                break;

        }

    }
    //显示条件
    private void resultTiaoJianHandle() {
        try {
            handler.sendEmptyMessage(104);
            // 102 is sent only when the dialog is actually showing. A plain first load therefore
            // queues no hide message.
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            // A null map means the request produced no result and is reported as no network.
            // Success requires the code to equal the string "200"; any other code shows the
            // failure toast.
            if (detailResult != null && !"".equals(detailResult)) {
                if ("200".equals(detailResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) detailResult.get("data");
                    // Clearing before refilling keeps reloads from appending duplicate rows.
                    if (linkItems != null && linkItems.size() > 0) {
                        linkItems.clear();
                    }
                    List conditionList = (List) data.get("conditionList");
                    // With an empty or missing conditionList, showLinkList is not called, so rows
                    // inflated by an earlier load stay on screen.
                    if (conditionList != null && conditionList.size() > 0) {
                        for (int i = 0; i < conditionList.size(); i++) {
                            TaskLinkItem taskLink = new TaskLinkItem();
                            Map<String, Object> itemMap = (Map<String, Object>) conditionList.get(i);
                            String content = StringUtils.toString(itemMap.get("content"));
                            // Each condition's requirement is a JSON string. Content that is not
                            // valid JSON throws, the outer catch stops the loop, and showLinkList
                            // is not reached for that response.
                            JSONObject jsonContent = new JSONObject(content);
                            if (jsonContent != null) {
                                // Holds the requirement only. Keys missing from the JSON leave the
                                // matching fields unset, which showLinkList reads as empty when it
                                // picks the requirement type.
                                TaskLinkItem zuopin = new TaskLinkItem();
                                if (jsonContent.has("lianjie")) {
                                    zuopin.setUrlDesc(StringUtils.toString(jsonContent.get("lianjie")));
                                }
                                if (jsonContent.has("title")) {
                                    zuopin.setTitle(StringUtils.toString(jsonContent.get("title")));
                                }
                                if (jsonContent.has("condition")) {
                                    zuopin.setCondition(StringUtils.toString(jsonContent.get("condition")));
                                }
                                if (jsonContent.has("objtype")) {
                                    // Numeric fields pass through toInt and are turned back into
                                    // text, so a JSON number 7 is stored as "7".
                                    zuopin.setObjtype(StringUtils.toInt(jsonContent.get("objtype")) + "");
                                }
                                if (jsonContent.has("objid")) {
                                    zuopin.setObjid(StringUtils.toInt(jsonContent.get("objid")) + "");
                                }
                                if (jsonContent.has("score")) {
                                    zuopin.setScore(StringUtils.toInt(jsonContent.get("score")) + "");
                                }
                                if (jsonContent.has("icon")) {
                                    zuopin.setIcon(StringUtils.toString(jsonContent.get("icon")));
                                }
                                if (jsonContent.has("sicon")) {
                                    zuopin.setSicon(StringUtils.toString(jsonContent.get("sicon")));
                                }
                                if (jsonContent.has("video")) {
                                    zuopin.setVideo(StringUtils.toString(jsonContent.get("video")));
                                }
                                if (jsonContent.has("videoicon")) {
                                    zuopin.setVideoicon(StringUtils.toString(jsonContent.get("videoicon")));
                                }
                                if (jsonContent.has("voice")) {
                                    zuopin.setVoice(StringUtils.toString(jsonContent.get("voice")));
                                }
                                if (jsonContent.has("address")) {
                                    zuopin.setAddress(StringUtils.toString(jsonContent.get("address")));
                                }
                                if (jsonContent.has("lng")) {
                                    zuopin.setLng(StringUtils.toDouble(jsonContent.get("lng")));
                                }
                                if (jsonContent.has("lat")) {
                                    zuopin.setLat(StringUtils.toDouble(jsonContent.get("lat")));
                                }
                                taskLink.setTaskLinkContent(zuopin);

                            }
                            //答案初始对象
                            if (itemMap.containsKey("productioninfo")) {
                                Map<String, Object> productinfo = (Map<String, Object>) itemMap.get("productioninfo");
                                taskLink.setVoice(StringUtils.toString(productinfo.get("voice")));
                                taskLink.setTaskid(StringUtils.toInt(productinfo.get("taskid")) + "");
                                taskLink.setClubsid(StringUtils.toInt(productinfo.get("clubsid")) + "");
                                taskLink.setScore(StringUtils.toInt(productinfo.get("score")) + "");
                                taskLink.setUserid(StringUtils.toInt(productinfo.get("userid")) + "");
                                int typeNtype = StringUtils.toInt(productinfo.get("type"));
                                taskLink.setType(typeNtype + "");
                                // The production's own id is stored as paperId. The question bank
                                // is requested with the requirement's objid instead.
                                taskLink.setPaperId(StringUtils.toInt(productinfo.get("id")) + "");
                                taskLink.setCreatetime(StringUtils.toInt(productinfo.get("createtime")) + "");
                                taskLink.setTitle(StringUtils.toString(productinfo.get("title")));
                                taskLink.setVideosicon(StringUtils.toString(productinfo.get("videosicon")));
                                taskLink.setTournament_id(StringUtils.toInt(productinfo.get("tournament_id")) + "");
                                taskLink.setZannum(StringUtils.toInt(productinfo.get("zannum")) + "");
                                taskLink.setCategorypcode(StringUtils.toString(productinfo.get("categorypcode")));
                                taskLink.setVideo(StringUtils.toString(productinfo.get("video")));
                                taskLink.setVoice(StringUtils.toString(productinfo.get("categoryccode")));
                                taskLink.setVideoicon(StringUtils.toString(productinfo.get("videoicon")));
                                taskLink.setIcon(StringUtils.toString(productinfo.get("icon")));

                                taskLink.setCondition_id(StringUtils.toInt(productinfo.get("condition_id")) + "");
                                taskLink.setObjtype(StringUtils.toInt(productinfo.get("objtype")) + "");
                                taskLink.setObjid(StringUtils.toInt(productinfo.get("objid")) + "");
                                taskLink.setReviewnum(StringUtils.toInt(productinfo.get("reviewnum")) + "");
                                taskLink.setAudit(StringUtils.toInt(productinfo.get("audit")) + "");
                                taskLink.setSicon(StringUtils.toString(productinfo.get("sicon")));
                                // Single-argument URLDecoder.decode turns '+' into a space and
                                // decodes %XX sequences, so "a%20b+c" becomes "a b c". Content with
                                // a malformed % sequence was typed as is and is kept undecoded.
                                taskLink.setContent(StringUtils.urlDecode(StringUtils.toString(productinfo.get("content"))));
                                taskLink.setSign(StringUtils.toInt(productinfo.get("sign")) + "");
                                taskLink.setIszan(StringUtils.toString(productinfo.get("iszan")));
                                taskLink.setGuanka_id(StringUtils.toInt(productinfo.get("guanka_id")) + "");
                                taskLink.setCategoryname(StringUtils.toString(productinfo.get("categoryname")));
                                taskLink.setBrowsenum(StringUtils.toInt(productinfo.get("browsenum")) + "");
                                taskLink.setUpdatetime(StringUtils.toString(productinfo.get("updatetime")));
                                // Picture entries use the upper-case keys ICON and SICON, unlike
                                // the lower-case keys of the surrounding fields.
                                List iconlst = (List) productinfo.get("iconlst");
                                if (iconlst != null && iconlst.size() > 0) {
                                    List<Picture> pictures = new ArrayList<>();
                                    for (int k = 0; k < iconlst.size(); k++) {
                                        Map<String, Object> picMap = (Map<String, Object>) iconlst.get(k);
                                        Picture picture = new Picture();
                                        picture.setIcon(StringUtils.toString(picMap.get("ICON")));
                                        picture.setSicon(StringUtils.toString(picMap.get("SICON")));
                                        pictures.add(picture);
                                    }
                                    taskLink.setIconlst(pictures);
                                }

                            }
                            // These row-level fields come from the condition itself, not its
                            // answer. id becomes condition_id for the sign-in and answer screens,
                            // and status decides the button text.
                            taskLink.setCoupons_id(StringUtils.toInt(itemMap.get("coupons_id")) + "");
                            taskLink.setId(StringUtils.toInt(itemMap.get("id")) + "");
                            taskLink.setModel(StringUtils.toInt(itemMap.get("model")));
                            taskLink.setGuanka(StringUtils.toInt(itemMap.get("guanka")) + "");//关卡数
                            taskLink.setStatus(StringUtils.toInt(itemMap.get("status")) + "");
                            taskLink.setBhv_cnt(StringUtils.toInt(itemMap.get("bhv_cnt")) + "");
                            taskLink.setMid(StringUtils.toInt(itemMap.get("mid")) + "");

                            linkItems.add(taskLink);

                        }
                        //加载解析出的数据
                        showLinkList(linkItems);

                    }
                } else {
                    // A non-200 code shows this toast and leaves the current rows unchanged.
                    Tools.showInfo(context, "请求晋级环节失败");
                }

            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    //显示条件列表
    private void showLinkList(List<TaskLinkItem> tiaoJianList) {
        //如果已经加载过，需要清空一下
        ll_huan_jie.removeAllViews();
        // Set to the full row count on every render, so showViews compares against the current
        // list size.
        numALL = tiaoJianList.size();
        for (int i = 0; i < tiaoJianList.size(); i++) {
            final TaskLinkItem taskLinkItem = tiaoJianList.get(i);
            // Each row uses two items: taskLinkItem for status and answer data, and yaoQiuItem for
            // the requirement taken from the condition's JSON content.
            final TaskLinkItem yaoQiuItem = taskLinkItem.getTaskLinkContent();
            View viewitem;
            viewitem = View.inflate(context, R.layout.layout_professional_experiece_challenge, null);
            TextView tv_challenge_conent = (TextView) viewitem.findViewById(R.id.tv_challenge_conent);//title
            HorizontalScrollView scrollview_pic_cha = (HorizontalScrollView) viewitem.findViewById(R.id.scrollview_pic_cha);//要求横向管理对象
            LinearLayout ll_challenge_imgs = (LinearLayout) viewitem.findViewById(R.id.ll_challenge_imgs);
            RelativeLayout rl_challenge_video = (RelativeLayout) viewitem.findViewById(R.id.rl_challenge_video);
            ImageView iv_challenge_video_show = (ImageView) viewitem.findViewById(R.id.iv_challenge_video_show);
            ImageView iv_challenge_video_play = (ImageView) viewitem.findViewById(R.id.iv_challenge_video_play);
            TextView tv_lianjie = (TextView) viewitem.findViewById(R.id.tv_lianjie);
            TextView tv_challenge_address = (TextView) viewitem.findViewById(R.id.tv_challenge_address);
            //去挑战or已完成or通过了
            Button btn_go_go = (Button) viewitem.findViewById(R.id.btn_go_go);
            //显示答案用布局
            LinearLayout ll_result_show = (LinearLayout) viewitem.findViewById(R.id.ll_result_show);
            HorizontalScrollView scrollview_pic_ans = (HorizontalScrollView) viewitem.findViewById(R.id.scrollview_pic_ans);
            LinearLayout ll_answer_imgs = (LinearLayout) viewitem.findViewById(R.id.ll_answer_imgs);
            RelativeLayout rl_answer_video = (RelativeLayout) viewitem.findViewById(R.id.rl_answer_video);
            ImageView iv_answer_video_show = (ImageView) viewitem.findViewById(R.id.iv_answer_video_show);
            ImageView iv_answer_video_play = (ImageView) viewitem.findViewById(R.id.iv_answer_video_play);
            TextView tv_answer_address = (TextView) viewitem.findViewById(R.id.tv_answer_address);
            LinearLayout ll_answer_answer = (LinearLayout) viewitem.findViewById(R.id.ll_answer_answer);
            TextView tv_answer_score = (TextView) viewitem.findViewById(R.id.tv_answer_score);
            TextView tv_answer_content = (TextView) viewitem.findViewById(R.id.tv_answer_content);

            //点击按钮-去挑战
            if ("0".equals(taskLinkItem.getStatus())) {
                btn_go_go.setText("去挑战");
                btn_go_go.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_pin_de_zhun_challenge_shape));
            } else if ("1".equals(taskLinkItem.getStatus())) {//只有当状态为1时才是已完成
                if (StringUtils.isNotEmpty(taskLinkItem.getAudit()) && "2".equals(taskLinkItem.getAudit())) {//展示前就应该区分是否需要审核，2是通过
                    btn_go_go.setText("已通过");
                    btn_go_go.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_pin_de_zhun_challenge_shape1));
                } else {
                    btn_go_go.setText("已完成");
                    btn_go_go.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_pin_de_zhun_challenge_shape));
                }
            }
            btn_go_go.setVisibility(View.VISIBLE);
            //判别要求的类型
            tv_challenge_conent.setText(taskLinkItem.getTaskLinkContent().getCondition());
            // The checks run in a fixed order: video, then a score other than "0", then icon, then
            // address. A requirement with both a video and score "30" shows as type 1. A score of
            // "0" counts as no score, and a requirement with none of the four gets type 0.
            int yaoQiuShowType = 0;//0 默认无要求
            if (StringUtils.isNotEmpty(yaoQiuItem.getVideo())) {
                //1 有视频
                yaoQiuShowType = 1;
            } else if (StringUtils.isNotEmpty(yaoQiuItem.getScore()) && !"0".equals(yaoQiuItem.getScore())) {
                //4 有分数
                yaoQiuShowType = 4;
            } else if (StringUtils.isNotEmpty(yaoQiuItem.getIcon())) {
                //3 有图片
                yaoQiuShowType = 3;

            } else if (StringUtils.isNotEmpty(yaoQiuItem.getAddress())) {
                //5 有位置
                yaoQiuShowType = 5;
            }
            switch (yaoQiuShowType) {
                // Type 0 shows only the condition text. The button opens the upload page with
                // typeCtrl 1 and request code 4098, which onActivityResult handles.
                case 0:
                    scrollview_pic_cha.setVisibility(View.GONE);
                    rl_challenge_video.setVisibility(View.GONE);
                    tv_challenge_address.setVisibility(View.GONE);
                    //加载参与考试按钮
                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isSoFastClick()) {
                                taskLinkItemClick = taskLinkItem;
                                yaoQiuItemClick = taskLinkItem;
                                Qtype = taskLinkItem.getType();
                                if ("去挑战".equals(btn_go_go.getText())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("typeCtrl", 1);//如果是1就是非答案展示，非0就是灵活变通
                                    bundle.putSerializable("linkItem", taskLinkItem);
                                    bundle.putString("categorypcode", couponDetail.getCategorypcode());
                                    bundle.putString("categoryccode", couponDetail.getCategoryccode());
                                    enterPageForResult(ShiJianZuoPinUploadOrEditActivity.class, bundle, 4098);
                                }
                            }
                        }
                    });
                    break;
                // The requirement video thumbnail loads through Universal Image Loader. The play
                // icon starts VideoPlayActivity itself, wrapping playurl in an "initValues"
                // bundle.
                case 1:
                    scrollview_pic_cha.setVisibility(View.GONE);
                    rl_challenge_video.setVisibility(View.VISIBLE);
                    tv_challenge_address.setVisibility(View.GONE);
                    //显示视频
                    imageLoader.displayImage(yaoQiuItem.getVideoicon(), iv_challenge_video_show, options);
                    iv_challenge_video_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, VideoPlayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("playurl", yaoQiuItem.getVideo());
                            intent.putExtra("initValues", bundle);
                            context.startActivity(intent);
                        }
                    });
                    //加载参与考试按钮
                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isSoFastClick()) {
                                taskLinkItemClick = taskLinkItem;
                                yaoQiuItemClick = taskLinkItem;
                                Qtype = taskLinkItem.getType();
                                if ("去挑战".equals(btn_go_go.getText())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("typeCtrl", 1);//如果是1就是非答案展示，非0就是灵活变通
                                    bundle.putSerializable("linkItem", taskLinkItem);
                                    bundle.putString("categorypcode", couponDetail.getCategorypcode());
                                    bundle.putString("categoryccode", couponDetail.getCategoryccode());
                                    enterPageForResult(ShiJianZuoPinUploadOrEditActivity.class, bundle, 4098);
                                }
                            }
                        }
                    });
                    break;
                // icon holds comma-separated URLs, so "a.jpg,b.jpg" gives two thumbnails. split
                // returns at least one element for a non-empty string, so the length check always
                // passes here.
                case 3:
                    //展示图片
                    scrollview_pic_cha.setVisibility(View.VISIBLE);
                    rl_challenge_video.setVisibility(View.GONE);
                    tv_challenge_address.setVisibility(View.GONE);
                    ll_answer_imgs.removeAllViews();
                    String icons = yaoQiuItem.getIcon();
                    String[] picArray = icons.split(",");
                    if (picArray != null && picArray.length > 0) {
                        ll_challenge_imgs.removeAllViews();
                        for (int j = 0; j < picArray.length; j++) {
                            Picture picture = new Picture();
                            picture.setIcon(picArray[j]);
                            View view = View.inflate(context, R.layout.task_icon_item, null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
                            imageLoader.displayImage(picArray[j], imageView, options);
                            ll_challenge_imgs.addView(view);
                        }
                    }
                    //加载参与考试按钮
                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isSoFastClick()) {
                                taskLinkItemClick = taskLinkItem;
                                yaoQiuItemClick = taskLinkItem;
                                Qtype = taskLinkItem.getType();
                                if ("去挑战".equals(btn_go_go.getText())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("typeCtrl", 1);//如果是1就是非答案展示，非0就是灵活变通
                                    bundle.putSerializable("linkItem", taskLinkItem);
                                    bundle.putString("categorypcode", couponDetail.getCategorypcode());
                                    bundle.putString("categoryccode", couponDetail.getCategoryccode());
                                    enterPageForResult(ShiJianZuoPinUploadOrEditActivity.class, bundle, 4098);
                                }
                            }
                        }
                    });
                    break;
                // A score requirement opens no page directly. The button requests the question
                // bank, and answerResultHandle opens the answer screen with request code 4098 once
                // questions arrive.
                case 4:
                    //分数完成考试
                    scrollview_pic_cha.setVisibility(View.GONE);
                    rl_challenge_video.setVisibility(View.GONE);
                    tv_challenge_address.setVisibility(View.GONE);
                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isSoFastClick()) {
                                taskLinkItemClick = taskLinkItem;
                                yaoQiuItemClick = yaoQiuItem;
                                Qtype = taskLinkItem.getType();
                                // operateLimitFlag blocks repeat requests until answerResultHandle
                                // clears it.
                                if ("去挑战".equals(btn_go_go.getText()) && !operateLimitFlag) {
                                    operateLimitFlag = true;
                                    loadData(REQUEST_ANSWER_LIST);
                                }
                            }
                        }
                    });
                    break;
                // Type 5 passes the requirement's coordinates and the condition id to the sign-in
                // page under request code 4102. onActivityResult reloads only for 4098, and this
                // branch leaves Qtype unchanged.
                case 5:
                    scrollview_pic_cha.setVisibility(View.GONE);
                    rl_challenge_video.setVisibility(View.GONE);
                    tv_challenge_address.setVisibility(View.VISIBLE);
                    tv_challenge_address.setText("签到位置：" + yaoQiuItem.getAddress());
                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isSoFastClick()) {
                                taskLinkItemClick = taskLinkItem;
                                yaoQiuItemClick = taskLinkItem;
                                if ("去挑战".equals(btn_go_go.getText())) {
                                    //传递到签到Activity,
                                    Bundle bundle = new Bundle();
                                    bundle.putString("couponsid", couponsid);
                                    bundle.putString("condition_id", taskLinkItem.getId());
                                    bundle.putString("categorypcode", couponDetail.getCategorypcode());
                                    bundle.putString("categoryccode", couponDetail.getCategoryccode());
                                    bundle.putDouble("lng", yaoQiuItem.getLng());
                                    bundle.putDouble("lat", yaoQiuItem.getLat());
                                    bundle.putString("clubsid",couponDetail.getClubsid()+"");
                                    enterPageForResult(ShiJianRewardSignInActivity.class, bundle, 4102);
                                }
                            }
                        }
                    });
                    break;
            }
            //开始加载链接
            if (StringUtils.isNotEmpty(yaoQiuItem.getUrlDesc())) {
                tv_lianjie.setVisibility(View.VISIBLE);
                tv_lianjie.setText(yaoQiuItem.getUrlDesc());
            }
            //答题展示
            String type = taskLinkItem.getType();//0默认未回答
            // Qtype holds the last row built until a row's button sets it to the tapped row's
            // type, which onActivityResult reads.
            Qtype = taskLinkItem.getType();
            // A row counts as answered when its type is non-empty and not "0". Only answered rows
            // show the answer area and add to numComplate.
            if (!(StringUtils.isNotEmpty(type) && !"0".equals(type))) {

                ll_result_show.setVisibility(View.GONE);
            } else {
                numComplate++;
                ll_result_show.setVisibility(View.VISIBLE);
                // Answer types 1 to 8 each choose which answer views are visible. Types 2 and 6 to
                // 8 show only the content text, and type 5 shows the address view without setting
                // its text here.
                if ("1".equals(type)) {
                    //视频
                    scrollview_pic_ans.setVisibility(View.GONE);
                    rl_answer_video.setVisibility(View.VISIBLE);
                    tv_answer_address.setVisibility(View.GONE);
                    ll_answer_answer.setVisibility(View.GONE);
                    // Unlike the requirement video, the answer video opens through enterPage,
                    // which receives the bundle directly.
                    imageLoader.displayImage(taskLinkItem.getVideoicon(), iv_answer_video_show, options);
                    iv_answer_video_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("playurl", taskLinkItem.getVideo());
                            enterPage(VideoPlayActivity.class, bundle);
                        }
                    });
                } else if ("2".equals(type)) {
                    //语音
                    scrollview_pic_ans.setVisibility(View.GONE);
                    rl_answer_video.setVisibility(View.GONE);
                    tv_answer_address.setVisibility(View.GONE);
                    ll_answer_answer.setVisibility(View.GONE);

                } else if ("3".equals(type)) {
                    scrollview_pic_ans.setVisibility(View.VISIBLE);
                    rl_answer_video.setVisibility(View.GONE);
                    tv_answer_address.setVisibility(View.GONE);
                    ll_answer_answer.setVisibility(View.GONE);
                    // Answer pictures come from iconlst parsed out of productioninfo, not from the
                    // comma-separated requirement icons.
                    if (taskLinkItem.getIconlst().size() > 0) {
                        ll_answer_imgs.removeAllViews();
                        for (int j = 0; j < taskLinkItem.getIconlst().size(); j++) {
                            // h is an effectively final copy of j, so each thumbnail's listener
                            // opens the picture viewer at its own index.
                            int h = j;
                            Picture picture = taskLinkItem.getIconlst().get(j);
                            View view = View.inflate(context, R.layout.task_icon_item, null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
                            imageLoader.displayImage(picture.getIcon(), imageView, options);
                            ll_answer_imgs.addView(view);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("pictureLists", (Serializable) taskLinkItem.getIconlst());
                                    bundle.putInt("position", h);
                                    enterPage(PictureManagerActivity.class, bundle);
                                }
                            });
                        }
                    }

                } else if ("4".equals(type)) {
                    scrollview_pic_ans.setVisibility(View.GONE);
                    rl_answer_video.setVisibility(View.GONE);
                    tv_answer_address.setVisibility(View.GONE);
                    ll_answer_answer.setVisibility(View.VISIBLE);
                    //加载互动分数展示
                    tv_answer_score.setText("当前" + taskLinkItem.getScore() + "分");

                } else if ("5".equals(type)) {
                    //地址签到
                    scrollview_pic_ans.setVisibility(View.GONE);
                    rl_answer_video.setVisibility(View.GONE);
                    tv_answer_address.setVisibility(View.VISIBLE);
                    ll_answer_answer.setVisibility(View.GONE);

                } else if ("6".equals(type)) {
                    scrollview_pic_ans.setVisibility(View.GONE);
                    rl_answer_video.setVisibility(View.GONE);
                    tv_answer_address.setVisibility(View.GONE);
                    ll_answer_answer.setVisibility(View.GONE);
                } else if ("7".equals(type)) {
                    scrollview_pic_ans.setVisibility(View.GONE);
                    rl_answer_video.setVisibility(View.GONE);
                    tv_answer_address.setVisibility(View.GONE);
                    ll_answer_answer.setVisibility(View.GONE);

                } else if ("8".equals(type)) {
                    scrollview_pic_ans.setVisibility(View.GONE);
                    rl_answer_video.setVisibility(View.GONE);
                    tv_answer_address.setVisibility(View.GONE);
                    ll_answer_answer.setVisibility(View.GONE);

                }
                // Every answered type shows its content text, which resultTiaoJianHandle has
                // already URL-decoded.
                tv_answer_content.setText(taskLinkItem.getContent());
            }
            ll_huan_jie.addView(viewitem);
        }
        // Called once after all rows are added, so the counts are final for this render.
        showViews();
    }

    /**
     * Shared by showLinkList, the pull-down refresh, onActivityResult and the receiver. Only
     * showLinkList raises numComplate; the other three reset it to 0 before reloading.
     */
    int numALL = 0;//总数
    int numComplate = 0;//完成数

    /**
     * Shows the completion views only when every row is answered. With 4 rows and 4 answered they
     * appear; with 4 rows and 3 answered nothing changes.
     */
    private void showViews() {
        if (numALL == numComplate) {
            //全部完成
            ll_is_guo.setVisibility(View.VISIBLE);
            rl_is_guo.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Parses the question bank and opens the answer screen. The flag is cleared and the dialog
     * hidden before any checks, so every outcome allows another tap.
     */
    private void answerResultHandle() {
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (null != answerListResult && !"".equals(answerListResult)) {
                Map<String, Object> data = (Map<String, Object>) answerListResult.get("data");
                // This endpoint signals success with the string "1", not the "200" used by the
                // conditions and production requests.
                if ("1".equals(answerListResult.get("code"))) {
                    if (answerListKu != null) {
                        answerListKu.clear();
                    }
                    List list = (List) data.get("Rows");
                    //foreach取题答案
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> question = (Map<String, Object>) list.get(i);
                        IkQuestion ikQuestion = new IkQuestion();
                        ikQuestion.setId(StringUtils.toString(question.get("id")));
                        ikQuestion.setIcon(StringUtils.toString(question.get("icon")));
                        ikQuestion.setSicon(StringUtils.toString(question.get("sicon")));
                        ikQuestion.setUserNickname(StringUtils.toString(question.get("nickname")));
                        ikQuestion.setTitle(StringUtils.toString(question.get("title")));
                        LogUtil.i(TAG, "遍历图库中每到题----------" + (i + 1) + question.get("title"));
                        ikQuestion.setDownTime(StringUtils.toString(question.get("downtime")));
                        ikQuestion.setScore(StringUtils.toString(question.get("score")));
                        ikQuestion.setVoice(StringUtils.toString(question.get("voice")));
                        ikQuestion.setVideo(StringUtils.toString(question.get("video")));
                        List answerlst = (List) question.get("answerlst");
                        if (answerlst != null) {
                            List<IkAnswer> answerlist = new ArrayList<>();
                            for (int j = 0; j < answerlst.size(); j++) {
                                Map<String, Object> properties = (Map<String, Object>) answerlst.get(j);
                                Map<String, Object> propertiess = (Map<String, Object>) properties.get("properties");
                                IkAnswer ikAnswer = new IkAnswer();
                                ikAnswer.setId(StringUtils.toString(propertiess.get("id")));
                                ikAnswer.setContent(StringUtils.toString(propertiess.get("content")));
                                LogUtil.i(TAG, "遍历选项----------" + (j + 1) + propertiess.get("content"));
                                ikAnswer.setIsTrue(StringUtils.toString(propertiess.get("istrue")));
                                answerlist.add(ikAnswer);
                            }
                            ikQuestion.setAnswerList(answerlist);
                        }
                        answerListKu.add(ikQuestion);
                    }
                    // An empty bank only shows a toast, so the user stays on this page and the row
                    // stays at "去挑战".
                    if (answerListKu == null || answerListKu.size() < 1) {
                        Tools.showInfo(context, "本关的题库为空，还不能答题哦！");
                        LogUtil.i(TAG, "本关的题库为空，还不能答题哦！");
                    } else {
                        //加载答题界面
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("answerList", (Serializable) answerListKu);
                        // The ids come from taskLinkItemClick and yaoQiuItemClick, which the score
                        // row's button set before the request. Both must still point at that row
                        // when this response arrives.
                        bundle.putString("condition_id", taskLinkItemClick.getId());
                        bundle.putString("coupons_id", taskLinkItemClick.getCoupons_id());
                        bundle.putString("objid", yaoQiuItemClick.getObjid());
                        bundle.putString("clubsid", taskLinkItemClick.getClubsid());
                        bundle.putString("categorypcode", couponDetail.getCategorypcode());
                        bundle.putString("categoryccode", couponDetail.getCategoryccode());

                        enterPageForResult(AnswerDetailOfShiJianActivity.class, bundle, 4098);
                    }
                } else {
                    Tools.showInfo(context, "获取题目列表失败");
                }
            } else {
                Tools.showInfo(context, "题目列表数据为空，可能网络不好");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    //奖作品请求结果处理
    public void gnjResultHanlde() {
        if (gnj_Result != null && !"".equals(gnj_Result)) {
            if ("200".equals(gnj_Result.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) gnj_Result.get("data");
                if (zuopinList != null) {
                    zuopinList.clear();
                }
                // Entries come from data.listProduct. Each is fully parsed, but only those whose
                // type is not 4 are kept.
                List lists = (List) data.get("listProduct");
                if (lists != null && lists.size() > 0) {
                    for (int i = 0; i < lists.size(); i++) {
                        Map<String, Object> listProduct = (Map<String, Object>) lists.get(i);

                        gnj_zuopin gnj_zuoping1 = new gnj_zuopin();
                        gnj_zuoping1.setCoupons_id(StringUtils.toInt(listProduct.get("coupons_id")) + "");
                        gnj_zuoping1.setVoice(StringUtils.toString(listProduct.get("voice")));
                        gnj_zuoping1.setTaskid(StringUtils.toInt(listProduct.get("taskid")) + "");
                        gnj_zuoping1.setClubsid(StringUtils.toInt(listProduct.get("clubsid")) + "");
                        gnj_zuoping1.setScore(StringUtils.toInt(listProduct.get("score")) + "");
                        gnj_zuoping1.setUserid(StringUtils.toInt((listProduct.get("userid"))) + "");
                        int type = StringUtils.toInt(listProduct.get("type"));
                        gnj_zuoping1.setType(type + "");
                        gnj_zuoping1.setId(StringUtils.toInt(listProduct.get("id")) + "");
                        gnj_zuoping1.setCreatetime(StringUtils.toString(listProduct.get("createtime")));
                        gnj_zuoping1.setTitle(StringUtils.toString(listProduct.get("title")));
                        gnj_zuoping1.setVideoSicon(StringUtils.toString(listProduct.get("videosicon")));
                        gnj_zuoping1.setUicon(StringUtils.toString(listProduct.get("user_icon")));
                        gnj_zuoping1.setTournament_id(StringUtils.toInt(listProduct.get("tournament_id")) + "");
                        gnj_zuoping1.setName(StringUtils.toString(listProduct.get("name")));
                        gnj_zuoping1.setZannum(StringUtils.toInt(listProduct.get("zannum")) + "");
                        gnj_zuoping1.setCategorypcode(StringUtils.toString(listProduct.get("categorypcode")));
                        gnj_zuoping1.setUcode(StringUtils.toString(listProduct.get("ucode")));
                        gnj_zuoping1.setVideo(StringUtils.toString(listProduct.get("video")));
                        gnj_zuoping1.setCategoryccode(StringUtils.toString(listProduct.get("categoryccode")));
                        gnj_zuoping1.setVideoicon(StringUtils.toString(listProduct.get("videoicon")));

                        // Only the upper-case ICON key is read for each picture here.
                        // showRewardZuoPins uses the first entry for the picture card.
                        List iconlst = (List) listProduct.get("iconlst");

                        if (iconlst != null && iconlst.size() > 0) {
                            List<Picture> pictures = new ArrayList<>();
                            for (int j = 0; j < iconlst.size(); j++) {
                                Map<String, Object> itemMap = (Map<String, Object>) iconlst.get(j);
                                Picture picture = new Picture();
                                picture.setIcon(StringUtils.toString(itemMap.get("ICON")));
                                pictures.add(picture);
                            }
                            gnj_zuoping1.setIconlst(pictures);
                        }

                        gnj_zuoping1.setIcon(StringUtils.toString(listProduct.get("icon")));
                        gnj_zuoping1.setCondition_id(StringUtils.toInt(listProduct.get("condition_id")) + "");
                        gnj_zuoping1.setObjtype(StringUtils.toInt(listProduct.get("objtype")) + "");
                        gnj_zuoping1.setObjid(StringUtils.toInt(listProduct.get("objid")) + "");
                        gnj_zuoping1.setReviewnum(StringUtils.toInt(listProduct.get("reviewnum")) + "");
                        gnj_zuoping1.setNickname(StringUtils.toString(listProduct.get("nickname")));
                        gnj_zuoping1.setBhv_cnt(StringUtils.toInt(listProduct.get("bhv_cnt")) + "");
                        gnj_zuoping1.setAudit(StringUtils.toInt(listProduct.get("audit")) + "");
                        gnj_zuoping1.setSicon(StringUtils.toString(listProduct.get("sicon")));
                        gnj_zuoping1.setSign(StringUtils.toInt(listProduct.get("sign")) + "");
                        gnj_zuoping1.setContent(StringUtils.toString(listProduct.get("content")));
                        gnj_zuoping1.setIszan(StringUtils.toString(listProduct.get("iszan")));
                        gnj_zuoping1.setGuanka_id(StringUtils.toInt(listProduct.get("guanka_id")) + "");
                        gnj_zuoping1.setCategoryname(StringUtils.toString(listProduct.get("categoryname")));
                        gnj_zuoping1.setBrowsenum(StringUtils.toInt(listProduct.get("browsenum")) + "");
                        gnj_zuoping1.setUsicon(StringUtils.toString(listProduct.get("user_sicon")));
                        gnj_zuoping1.setBhv_type(StringUtils.toString(listProduct.get("bhv_type")));
                        if (type != 4) {
                            zuopinList.add(gnj_zuoping1);
                        }

                    }
                }
                // Logs the count after the type-4 filter, which matches what will be shown.
                LogUtil.i(TAG, "本业作品总数：" + zuopinList.size());
                if (zuopinList != null && zuopinList.size() > 0) {
                    showRewardZuoPins(zuopinList);
                } else {
                    //隐藏这里
                    ll_reward_challenge_layout.setVisibility(View.GONE);
                }

            } else {
                //不做展示
                ll_reward_challenge_layout.setVisibility(View.GONE);
            }
        } else {
            Tools.showInfo(context, R.string.network_not_work);
            ll_reward_challenge_layout.setVisibility(View.GONE);
        }


    }

    //奖作品展示
    private void showRewardZuoPins(final List<gnj_zuopin> zuopinList) {
        // 展示头两张作品
        ll_reward_challenge_layout.setVisibility(View.VISIBLE);

        if (zuopinList.size() > 0) {
            String seeNum = zuopinList.get(0).getBrowsenum();
            String zanNum = zuopinList.get(0).getZannum();
            tv_challenge_scan1.setText(seeNum);
            tv_challenge_zan1.setText(zanNum);
            // The avatar is loaded with Glide, cropped to a circle and faded in over 200 ms.
            Glide.with(context).load(StringUtils.getImgUrl(zuopinList.get(0).getUicon()))
                    .bitmapTransform(new CropCircleTransformation(context))
                    .crossFade(200)
                    .into(iv_challenge_user_icon1);
            tv_challenge_user_name1.setText(zuopinList.get(0).getNickname());
            tv_challenge_what1.setText("正在挑战:" + zuopinList.get(0).getName());
            String video = zuopinList.get(0).getVideo();
            String voice = zuopinList.get(0).getVoice();
            String pic = zuopinList.get(0).getIcon();
            String content = zuopinList.get(0).getContent();
            if (StringUtils.isNotEmpty(video)) {
                iv_challenge_icon1.setVisibility(View.VISIBLE);
                iv_challenge_video1.setVisibility(View.VISIBLE);
                iv_challenge_voice1.setVisibility(View.INVISIBLE);
                iv_challenge_text1.setVisibility(View.INVISIBLE);
                Glide.with(context)
                        .load(StringUtils.getImgUrl(zuopinList.get(0).getVideoicon()))
                        .placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//设置硬盘缓存
                        .into(iv_challenge_icon1);
            } else if (StringUtils.isNotEmpty(voice)) {
                iv_challenge_icon1.setVisibility(View.INVISIBLE);
                iv_challenge_video1.setVisibility(View.INVISIBLE);
                iv_challenge_voice1.setVisibility(View.VISIBLE);
                iv_challenge_text1.setVisibility(View.INVISIBLE);

            } else if (StringUtils.isNotEmpty(pic)) {
                iv_challenge_icon1.setVisibility(View.VISIBLE);
                iv_challenge_video1.setVisibility(View.INVISIBLE);
                iv_challenge_voice1.setVisibility(View.INVISIBLE);
                iv_challenge_text1.setVisibility(View.INVISIBLE);
                // The picture branch checks the icon field but loads the first entry of iconlst.
                Glide.with(context)
                        .load(StringUtils.getImgUrl(zuopinList.get(0).getIconlst().get(0).getIcon()))
                        .placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//设置硬盘缓存
                        .into(iv_challenge_icon1);
            } else if (StringUtils.isNotEmpty(content)) {
                iv_challenge_icon1.setVisibility(View.INVISIBLE);
                iv_challenge_video1.setVisibility(View.INVISIBLE);
                iv_challenge_voice1.setVisibility(View.INVISIBLE);
                iv_challenge_text1.setVisibility(View.VISIBLE);
                iv_challenge_text1.setText(content);
            }
            // Opens the detail page with the whole entry serialized and frompage "15".
            rl_challeng_reward1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("zuopin", zuopinList.get(0));
                    bundle.putSerializable("frompage", "15");
                    enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
                }
            });
            if (zuopinList.size() > 1) {
                rl_challeng_reward2.setVisibility(View.VISIBLE);
                String seeNum2 = zuopinList.get(1).getBrowsenum();
                String zanNum2 = zuopinList.get(1).getZannum();
                tv_challenge_scan2.setText(seeNum2);
                tv_challenge_zan2.setText(zanNum2);
                tv_challenge_user_name2.setText(zuopinList.get(1).getNickname());
                tv_challenge_what2.setText("正在挑战:" + zuopinList.get(1).getName());
                Glide.with(context).load(StringUtils.getImgUrl(zuopinList.get(1).getUicon()))
                        .bitmapTransform(new CropCircleTransformation(context))
                        .crossFade(200)
                        .into(iv_challenge_user_icon2);
                String video2 = zuopinList.get(1).getVideo();
                String voice2 = zuopinList.get(1).getVoice();
                String pic2 = zuopinList.get(1).getIcon();
                String content2 = zuopinList.get(1).getContent();
                if (StringUtils.isNotEmpty(video2)) {
                    iv_challenge_icon2.setVisibility(View.VISIBLE);
                    iv_challenge_video2.setVisibility(View.VISIBLE);
                    iv_challenge_voice2.setVisibility(View.INVISIBLE);
                    iv_challenge_text2.setVisibility(View.INVISIBLE);
                    Glide.with(context)
                            .load(StringUtils.getImgUrl(zuopinList.get(1).getVideoicon()))
                            .placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)//设置硬盘缓存
                            .into(iv_challenge_icon2);
                } else if (StringUtils.isNotEmpty(voice2)) {
                    iv_challenge_icon2.setVisibility(View.INVISIBLE);
                    iv_challenge_video2.setVisibility(View.INVISIBLE);
                    iv_challenge_voice2.setVisibility(View.VISIBLE);
                    iv_challenge_text2.setVisibility(View.INVISIBLE);

                } else if (StringUtils.isNotEmpty(pic2)) {
                    iv_challenge_icon2.setVisibility(View.VISIBLE);
                    iv_challenge_video2.setVisibility(View.INVISIBLE);
                    iv_challenge_voice2.setVisibility(View.INVISIBLE);
                    iv_challenge_text2.setVisibility(View.INVISIBLE);
                    Glide.with(context)
                            .load(StringUtils.getImgUrl(zuopinList.get(1).getIconlst().get(0).getIcon()))
                            .placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)//设置硬盘缓存
                            .into(iv_challenge_icon2);
                } else if (StringUtils.isNotEmpty(content2)) {
                    iv_challenge_icon2.setVisibility(View.INVISIBLE);
                    iv_challenge_video2.setVisibility(View.INVISIBLE);
                    iv_challenge_voice2.setVisibility(View.INVISIBLE);
                    iv_challenge_text2.setVisibility(View.VISIBLE);
                    iv_challenge_text2.setText(content2);
                }

                rl_challeng_reward2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("zuopin", zuopinList.get(1));
                        bundle.putSerializable("frompage", "15");
                        enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
                    }
                });
            } else {
                //只显示第一个
                rl_challeng_reward2.setVisibility(View.INVISIBLE);

            }

        }

    }

    /**
     * Parses the two-row comment preview into hotComment and refreshes the adapter. It sends 102
     * whenever the dialog exists, which hides it only if a tab switch showed it.
     */
    protected void getCommentResult() {
        try {
            if (progressDialog != null) {
                handler.sendEmptyMessage(102);
            }
            if (commentResult != null && !"".equals(commentResult)) {
                // Success is the string "1". Any other code shows a toast and leaves the previous
                // comments in the list.
                if ("1".equals(commentResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) commentResult.get("data");
                    int total = StringUtils.toInt(data.get("Total"));
                    // A Total of 0 pads the empty view by 50 dp on every side, sets its text and
                    // hides the "all comments" link. Any other total shows the link.
                    if (total == 0) {
                        listViewEmptyUtils.getEmptyView().setPadding(DensityUtil.dip2px(context, 50),
                                DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50));
                        listViewEmptyUtils.setEmptyText("暂无点评哦");
                        tv_topic_detail_alldianping.setVisibility(View.GONE);
                    } else {
                        tv_topic_detail_alldianping.setVisibility(View.VISIBLE);
                    }

                    if (hotComment != null && hotComment.size() > 0) {
                        hotComment.clear();
                    }
                    List list = (List) data.get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> properties = (Map<String, Object>) list.get(i);
                        Topic topic = new Topic();
                        topic.setIsTop(StringUtils.toString(properties.get("istop")));
                        topic.setClubsid(StringUtils.toString(properties.get("clubsid")));
                        topic.setScore(StringUtils.toString(properties.get("score")));
                        topic.setUserid(StringUtils.toString(properties.get("userid")));
                        topic.setCreatetime(StringUtils.toString(properties.get("createtime")));
                        topic.setId(StringUtils.toString(properties.get("id")));
                        topic.setIsjb(StringUtils.toString(properties.get("isjb")));
                        //回复列表
                        List<Comment> childComments = new ArrayList<Comment>();
                        // Replies are nested under replaylst, each entry holding a "properties"
                        // map. Topics with no replies get no reply list set.
                        List replaylst = (List) properties.get("replaylst");
                        if (replaylst != null && replaylst.size() > 0) {

                            for (int j = 0; j < replaylst.size(); j++) {
                                Map<String, Object> replaylsts = (Map<String, Object>) replaylst.get(j);
                                Map<String, Object> replays = (Map<String, Object>) replaylsts.get("properties");
                                Comment childComment = new Comment();
                                childComment.setName(StringUtils.toString(replays.get("nickname")));
                                childComment.setContent(StringUtils.toString(replays.get("content")));
                                childComment.setCreateTime(StringUtils.toString(replays.get("createtime")));
                                childComments.add(childComment);
                            }
                            topic.setDianpingComment(childComments);
                        }

                        topic.setTournament_id(StringUtils.toString(properties.get("tournament_id")));
                        topic.setIszaned(StringUtils.toString(properties.get("iszaned")));
                        topic.setZannum(StringUtils.toInt(properties.get("zannum")) + "");
                        topic.setReplays(StringUtils.toInt(properties.get("replays")) + "");
                        topic.setChalluserid(StringUtils.toString(properties.get("challuserid")));
                        topic.setUicon(StringUtils.toString(properties.get("uicon")));
                        topic.setObjId(StringUtils.toString(properties.get("objid")));//评论对象id
                        topic.setObjtype(StringUtils.toString(properties.get("objtype")));//评论对象类型
                        topic.setNickName(StringUtils.toString(properties.get("nickname")));
                        topic.setCucode(StringUtils.toString(properties.get("cucode")));
                        topic.setStar(StringUtils.toString(properties.get("star")));
                        topic.setIcon(StringUtils.toString(properties.get("icon")));
                        topic.setBname(StringUtils.toString(properties.get("bname")));
                        topic.setContent(StringUtils.toString(properties.get("content")));
                        topic.setGid(StringUtils.toString(properties.get("gid")));
                        topic.setFromapp(StringUtils.toString(properties.get("fromapp")));
                        topic.setGicon(StringUtils.toString(properties.get("gicon")));
                        hotComment.add(topic);
                    }
                    // The adapter receives the same list it already holds, now refilled.
                    newCommentAdapter.updateData(hotComment);
                } else {
                    Tools.showInfo(context, "点评列表请求失败");
                }
            } else {
                // A missing response shows the no-network image in the empty view and keeps the
                // old rows.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the upload page and the answer screen are opened with request code 4098. A 4100
        // result from either counts as a submitted answer, and other results change nothing.
        // numComplate is reset because the conditions are reloaded below.
        if (requestCode == 4098 && resultCode == 4100) {
            numComplate=0;
            handler.sendEmptyMessage(101);
            // Records ability progress for the answer type held in Qtype, which the tapped row's
            // button set. Types 4, 7 and 8 record nothing.
            if("1".equals(Qtype)){
                // 进度记录
                AnalysisTools.addAbilityValue(biz.getUcode(), "16", couponsid, "", biz.getLableName(), "5", biz.getAbilityLable(), "", "", "0", "12", "勤工俭学上传视频");
            }
            else if("2".equals(Qtype)){
                //语音
                AnalysisTools.addAbilityValue(biz.getUcode(), "16", couponsid, "", biz.getLableName(), "3", biz.getAbilityLable(), "", "", "0", "10", "勤工俭学上传语音");
            }
            else if("3".equals(Qtype)){
                //图片
                AnalysisTools.addAbilityValue(biz.getUcode(), "16", couponsid, "", biz.getLableName(), "2", biz.getAbilityLable(), "", "", "0", "11", "勤工俭学上传图片");
            }
            else if("4".equals(Qtype)){
                //看评分的
            }
            else if("5".equals(Qtype)){
                AnalysisTools.addAbilityValue(biz.getUcode(), "16", couponsid, "", biz.getLableName(), "1", biz.getAbilityLable(), "", "", "0", "13", "勤工俭学签到");
            }
            else if("6".equals(Qtype)){
                AnalysisTools.addAbilityValue(biz.getUcode(), "16", couponsid, "", biz.getLableName(), "1", biz.getAbilityLable(), "", "", "0", "9", "勤工俭学上传文字");
            }
            else if("7".equals(Qtype)){

            }
            else if("8".equals(Qtype)){

            }
            // Sent before the reload, with progress fixed at 100 however many rows are answered.
            finishReward();

            // Reloading the conditions re-renders the rows, and resultTiaoJianHandle closes the
            // dialog opened above.
            loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
        }
    }

    /**
     * Reports progress 100 for this coupon and ucode. The callback is null, so the response and
     * any failure are ignored.
     */
    protected void finishReward() {
        try {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(1000L);
            RequestParams params = RequestUtils.getRequestParams();
            params.addQueryStringParameter("ucode", biz.getUcode());
            params.addQueryStringParameter("coupons_id", couponsid);
            params.addQueryStringParameter("progress", "100");
            http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_FINISH_AWARD, params, null);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Runs on the main thread, because it is registered without a handler. It repeats the reload
     * part of onActivityResult but records no ability value and does not call finishReward.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.melnotec.traindd2.task.complete.shijianreward.zycz")) {
                numComplate = 0;
                handler.sendEmptyMessage(101);
                loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);//reload
            }
        }

    };

    /**
     * Unregisters the receiver registered in setData. It also drops queued handler messages so no
     * parser or dialog update runs on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
    }
}
