/*
 * Shows one reward challenge: its selection rounds as a row of numbered circles, the tasks of the
 * selected round with any submission the user already made, up to two submitted works and up to
 * two comments. setData reads the coupon id and Coupon from the launching bundle and requests
 * rounds, works and comments; each response comes back through MyHttpRequestCallBack to handler,
 * which stores the raw map in a field and calls the matching parse method. Tasks depend on the
 * shared guanka field, so they are first requested from guankaResultHandle after it selects the
 * first round. They are requested again when a circle is tapped, the list is pulled down or the
 * completion broadcast arrives. Task, work and comment parsing clear their lists before refilling
 * them and rebuild the matching views.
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
import cn.melnotec.app.entiy.Guankainfo;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CommentListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.DragHorizontalScrollView;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

/**
 * 描述:实践奖关卡详情
 */

public class ShiJianRewardChallengeDetailActivity extends BaseBackActivity {
    // 日志标签
    public static final String TAG = "ShiJianRewardChallengeDetailActivity";

    // 请求实践奖关卡
    private static final int REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE = 1;

    // 请求实践奖环节
    private static final int REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE = 2;

    // 请求实践奖作品
    private static final int REQUEST_REWARD_ZUO_PIN_HANDLE = 3;

    // 请求实践奖点评
    private static final int LOADING_COMMENT = 4;


    /**
     * Reward id read from the launching bundle; it is sent as coupons_id or objid in every request
     * built by loadData and is forwarded to the upload, sign-in and comment screens.
     */
    private String couponsid;


    /**
     * Back button; addListeners makes it finish the activity.
     */
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    // 标题
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    //规则说明
    @ViewInject(R.id.tv_regulation)
    private TextView tv_regulation;

    //下拉刷新
    @ViewInject(R.id.lv_prsv)
    private PullToRefreshScrollView lv_prsv;

    //关卡滚动条
    @ViewInject(R.id.hs_quan)
    private DragHorizontalScrollView hs_quan;

    /**
     * Container that showTopCircles empties and refills with one circle view per round each time
     * the selection changes.
     */
    @ViewInject(R.id.ll_current_quan)
    private LinearLayout ll_current_quan;

    //当前挑战
    @ViewInject(R.id.tv_current_challenge)
    private TextView tv_current_challenge;


    //挑战介绍
    @ViewInject(R.id.tv_reward_introduce)
    private TextView tv_reward_introduce;


    //挑战环节
    @ViewInject(R.id.ll_huan_jie)
    private LinearLayout ll_huan_jie;


    //过或者没有过
    @ViewInject(R.id.ll_is_guo)
    private LinearLayout ll_is_guo;


    //过
    @ViewInject(R.id.rl_is_guo)
    private RelativeLayout rl_is_guo;


    //没有过
    @ViewInject(R.id.iv_no_guo)
    private RelativeLayout iv_no_guo;


    //评论
    @ViewInject(R.id.lv_comment)
    private NoScrollListView lv_comment;

    //按时间
    @ViewInject(R.id.tv_time_comment)
    private TextView tv_time_comment;

    //按热度
    @ViewInject(R.id.tv_hot_comment)
    private TextView tv_hot_comment;

    //查看全部
    @ViewInject(R.id.tv_topic_detail_alldianping)
    private TextView tv_topic_detail_alldianping;






    //实践奖第一个作品
    @ViewInject(R.id.ll_reward_challenge_layout)
    private LinearLayout ll_reward_challenge_layout;


    /**
     * Browse count of the first work; showRewardZuoPins fills it from zuopinList index 0 after
     * trimming the last two characters.
     */
    @ViewInject(R.id.tv_challenge_scan1)
    private TextView tv_challenge_scan1;

    /**
     * Like count of the first work, trimmed the same way as the browse count.
     */
    @ViewInject(R.id.tv_challenge_zan1)
    private TextView tv_challenge_zan1;

    /**
     * Avatar of the first work's author, loaded by Glide with a circular crop.
     */
    @ViewInject(R.id.iv_challenge_user_icon1)
    private ImageView iv_challenge_user_icon1;

    /**
     * Nickname of the first work's author.
     */
    @ViewInject(R.id.tv_challenge_user_name1)
    private TextView tv_challenge_user_name1;

    /**
     * Shows the prefix 正在挑战 followed by the first work's COUPONS_NAME.
     */
    @ViewInject(R.id.tv_challenge_what1)
    private TextView tv_challenge_what1;

    /**
     * Cover image of the first work: the video thumbnail for a video work, or the first picture
     * for a picture work.
     */
    @ViewInject(R.id.iv_challenge_icon1)
    private ImageView iv_challenge_icon1;

    /**
     * Play button over the cover; visible only for a video work and opens VideoPlayActivity with
     * the work's video.
     */
    @ViewInject(R.id.iv_challenge_video1)
    private ImageView iv_challenge_video1;

    /**
     * Voice indicator, made visible when the work has no video but has a voice value.
     */
    @ViewInject(R.id.iv_challenge_voice1)
    private ImageView iv_challenge_voice1;

    /**
     * Text body of the first work, shown when video, voice and icon are all empty and content is
     * not.
     */
    @ViewInject(R.id.iv_challenge_text1)
    private TextView iv_challenge_text1;

    //第二个作品
    @ViewInject(R.id.rl_challeng_reward2)
    private RelativeLayout rl_challeng_reward2;


    /**
     * Browse count of the second work, filled from zuopinList index 1 only when the response holds
     * at least two works.
     */
    @ViewInject(R.id.tv_challenge_scan2)
    private TextView tv_challenge_scan2;

    /**
     * Like count of the second work, trimmed like the first one.
     */
    @ViewInject(R.id.tv_challenge_zan2)
    private TextView tv_challenge_zan2;

    /**
     * Circular avatar of the second work's author.
     */
    @ViewInject(R.id.iv_challenge_user_icon2)
    private ImageView iv_challenge_user_icon2;

    /**
     * Nickname of the second work's author.
     */
    @ViewInject(R.id.tv_challenge_user_name2)
    private TextView tv_challenge_user_name2;

    /**
     * Shows the prefix 正在挑战 with the second work's COUPONS_NAME.
     */
    @ViewInject(R.id.tv_challenge_what2)
    private TextView tv_challenge_what2;

    /**
     * Cover image of the second work, chosen the same way as for the first.
     */
    @ViewInject(R.id.iv_challenge_icon2)
    private ImageView iv_challenge_icon2;

    /**
     * Play button of the second work, shown for a video work.
     */
    @ViewInject(R.id.iv_challenge_video2)
    private ImageView iv_challenge_video2;

    /**
     * Voice indicator of the second work.
     */
    @ViewInject(R.id.iv_challenge_voice2)
    private ImageView iv_challenge_voice2;

    /**
     * Text body of the second work, shown when its only non-empty media field is content.
     */
    @ViewInject(R.id.iv_challenge_text2)
    private TextView iv_challenge_text2;

    //更多作品
    @ViewInject(R.id.tv_challenge_more)
    private TextView tv_challenge_more;

    //所有评论
    @ViewInject(R.id.btn_all_say)
    private Button btn_all_say;

    /**
     * Universal Image Loader options built once in setData; every imageLoader.displayImage call
     * for task and submission images uses them, so loading, empty and failed images all show the
     * same default drawable.
     */
    private DisplayImageOptions options;

    /**
     * Coupon passed in by the caller; supplies the title, the rule page id and the category codes
     * and club id forwarded to the upload screens.
     */
    private Coupon couponDetail;

    /**
     * Raw round response; handler assigns msg.obj here just before calling guankaResultHandle,
     * which reads only this field.
     */
    private Map<String, Object> guankaResult;

    /**
     * Raw task response, assigned by handler before resultTiaoJianHandle runs.
     */
    private Map<String, Object> detailResult;

    /**
     * Raw works response, assigned by handler before gnjResultHanlde runs.
     */
    private Map<String, Object> gnj_Result;

    /**
     * Raw comment response, assigned by handler before getCommentResult runs.
     */
    private Map<String, Object> commentResult;

    //当前关卡
    private int guanka;
    //当前第几关
    private int dangqiandijiguan = 0 ;


    /**
     * Rounds parsed from the round response, in server order; the circle at index i in the top row
     * belongs to entry i.
     */
    private List<Guankainfo> guankainfoList;

    /**
     * Tasks of the currently selected round; cleared and refilled on each task response, then
     * rendered by showLinkList.
     */
    private List<TaskLinkItem> linkItems;


    /**
     * Works from the latest works response; loadData asks for at most two, matching the two work
     * slots in the layout.
     */
    private List<gnj_zuopin> zuopinList;

    // 进度对话框
    private DialogLoad progressDialog;

    //是否操作过了
    private boolean oprateLimitFlag = false;


    /**
     * Adapter over hotComment; getCommentResult refills that same list and then calls updateData.
     */
    private CommentListAdapter newCommentAdapter;

    /**
     * Helper that puts an empty view on lv_comment, showing either the no-comments text or the
     * no-network image.
     */
    private ListViewEmptyUtils listViewEmptyUtils;

    /**
     * Comment order: "1" sends order=1 (hot), "2" sends order=0 (time); any other value sends no
     * order parameter.
     */
    private String timeHotFlag;// 1 热门 2 时间

    /**
     * Comment list shared with newCommentAdapter, so it is cleared and refilled in place instead
     * of being replaced.
     */
    private List<Topic> hotComment;

    private ScrollView mainScrollView;

    /**
     * Runs init, setData and addListeners in that order; an exception in any step skips the
     * remaining steps and is passed to ExceptionUtil.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shijia_reward_challenge_detail);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 描述：获取数据
     */
    @Override
    protected void setData() {
        // Registers the receiver, reads the launch values, prepares the views and helpers and
        // starts the first requests; any exception aborts the rest of the setup.
        try {

            //注册广播接收者
            IntentFilter myintentFilter = new IntentFilter();
            // Listens only for this completion action; each broadcast reloads the tasks of the
            // current round, and the receiver is unregistered in onDestroy.
            myintentFilter.addAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");
            //注册广播
            registerReceiver(receiver, myintentFilter);

            // Launch values sit in a nested bundle under "initValues"; each key is read only when
            // present, so a missing key leaves the field null.
            Bundle initBundle = getIntent().getBundleExtra("initValues");
            if (initBundle != null) {
                if (initBundle.containsKey("couponsid")) {
                    couponsid = initBundle.getString("couponsid");
                }
                if (initBundle.containsKey("couponDetail")) {
                    couponDetail = (Coupon) initBundle.getSerializable("couponDetail");
                }
            }

            //禁止获得默认焦点
            lv_prsv.setFocusable(false);
            // BOTH enables pull-down and pull-up; pull-down reloads the data, while pull-up only
            // ends the refresh animation.
            lv_prsv.setMode(PullToRefreshBase.Mode.BOTH);

            mainScrollView = lv_prsv.getRefreshableView();

            //进度对话框
            progressDialog = new DialogLoad(context);




            // The page title is the coupon's name, so couponDetail must already have been read
            // from the bundle here.
            tv_title.setText(couponDetail.getName());


            // One drawable serves as loading, empty-URI and failure image; images are cached in
            // memory and on disk and stretched exactly to the view size.
            int resId = R.drawable.recommend_default;
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(resId)
                    .showImageForEmptyUri(resId)
                    .showImageOnFail(resId)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();




            //初始化关卡列表
            guankainfoList = new ArrayList<>();

            //初始化环节列表
            linkItems = new ArrayList<>();

            //初始化作品列表
            zuopinList = new ArrayList<>();

            // Starts with the hot ordering, so the first comment request sends order=1.
            timeHotFlag = "1";

            //初始化空列表提示
            listViewEmptyUtils = new ListViewEmptyUtils(context, lv_comment);


            //初始化列表数据
            hotComment = new ArrayList<>();


            newCommentAdapter = new CommentListAdapter(context, hotComment);

            // After the adapter is bound, the rounds, works and comments are requested in
            // parallel; tasks are not requested here because they need guanka, which is set only
            // when the round response is parsed.
            lv_comment.setAdapter(newCommentAdapter);


            //获得关卡信息
            loadData(REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE);


            //获得作品
            loadData(REQUEST_REWARD_ZUO_PIN_HANDLE);

            //评论
            loadData(LOADING_COMMENT);

        } catch (Exception e) {
            // Any setup failure is reported through ExceptionUtil instead of crashing the
            // activity.
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 描述：添加监听
     */
    @Override
    protected void addListeners() {

        // Attaches click and refresh listeners; every handler reads fields that setData has
        // already filled.
        try {

            // 返回
            btn_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes this screen without returning a result.
                    finish();
                }
            });


            // Opens the scholarship rule page in the in-app browser with a fixed share title.
            tv_regulation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //开启浏览页面
                    Bundle bundle = new Bundle();
                    bundle.putString("shareTitle", "奖学金使用规则");
                    String urlToH5="";
                    // Object type 2 keys the rule page by the coupon package id, other types by
                    // the coupon id; for package id 15 the query ends in "&id=15".
                    if (2 == couponDetail.getObject_type()) {
                        urlToH5 =  RequestConstant.baseUrl+"index.php?c=matchdesc&m=schoshiprules&id=" + couponDetail.getCouponspackage_id();
                    }else{
                        urlToH5 =  RequestConstant.baseUrl+"index.php?c=matchdesc&m=schoshiprules&id=" + couponDetail.getCouponsid();
                    }
                    // Logs the built URL for debugging.
                    LogUtil.i(TAG, "urlToH5--------------:" + urlToH5);
                    // The bundle carries only the share title; the URL is passed separately.
                    enterBrowserPage(bundle, urlToH5);
                }
            });

            //热门
            tv_hot_comment.setOnClickListener(new View.OnClickListener() {
                // Switches to hot ordering: highlight the hot tab in green, gray the time tab,
                // show the progress dialog with message 101 and reload comments; getCommentResult
                // dismisses the dialog through message 102.
                @Override
                public void onClick(View v) {
                    //热门
                    tv_hot_comment.setTextColor(0xff45c01a);
                    // The two tab colors swap so that exactly one tab looks selected.
                    tv_time_comment.setTextColor(0xff333333);

                    //设置请求热门的标识
                    timeHotFlag = "1";

                    //开始请求
                    handler.sendEmptyMessage(101);

                    //初始化数据
                    loadData(LOADING_COMMENT);

                }
            });

            //时间
            tv_time_comment.setOnClickListener(new View.OnClickListener() {
                // Same as the hot tab but sets timeHotFlag to "2", so the request sends order=0.
                @Override
                public void onClick(View v) {
                    //时间
                    tv_hot_comment.setTextColor(0xff333333);
                    // Time tab green, hot tab gray.
                    tv_time_comment.setTextColor(0xff45c01a);

                    //设置按时间请求的标识
                    timeHotFlag = "2";

                    //开始请求
                    handler.sendEmptyMessage(101);

                    //初始化数据
                    loadData(LOADING_COMMENT);

                }
            });


            //查看全部点评
            tv_topic_detail_alldianping.setOnClickListener(new View.OnClickListener() {
                // Opens the full comment list for this reward.
                @Override
                public void onClick(View v) {

                    // isSoFastClick suppresses repeated taps so the comment screen opens once.
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        // Object type "13" and the coupon id as objid match the parameters of the
                        // comment request in loadData, so the full list shows the same comments.
                        bundle.putString("objtype", "13");
                        bundle.putString("named", couponDetail.getName());
                        bundle.putString("objid", couponsid);
                        bundle.putString("frompage", "3");
                        enterPage(CommentList2Activity.class, bundle);
                    }

                }
            });

            //下拉刷新监听事件
            lv_prsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                // Pull-down reloads the tasks of the current round, the works and the comments;
                // the rounds themselves are not reloaded.
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                    try {
                        // Uses the guanka already stored; if the round response has not been
                        // parsed yet this still sends guanka=0.
                        loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);


                        //获得作品
                        loadData(REQUEST_REWARD_ZUO_PIN_HANDLE);

                        //评论
                        loadData(LOADING_COMMENT);

                        //刷新完成
                        handler.sendEmptyMessage(104);

                    } catch (Exception e) {
                        // A failure while starting the requests is reported and the refresh is
                        // left running.
                        ExceptionUtil.handle(e);
                    }
                }

                // Pull-up loads nothing; it only ends the refresh animation.
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        // Message 104 makes handler call onRefreshComplete.
                        handler.sendEmptyMessage(104);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });


            // Shows a toast and opens nothing.
            btn_all_say.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools.showInfo(context,"大家在说");
                }
            });


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    //各个接口的请求方式
    private void loadData(int flag) {
        // A new HttpUtils per call, so requests of different flags do not share a client object.
        HttpUtils http = new HttpUtils();
        // Sets the xUtils cache expiry for GET responses to 1000 ms.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params;
        // Starts from the shared base parameters of RequestUtils; each case adds its own query
        // parameters.
        params = RequestUtils.getRequestParams();
        // Each flag selects an endpoint and parameters, and its callback posts the response to
        // handler with the same flag as the message code; a flag without a case sends nothing.
        switch (flag) {
            // Round request: same endpoint as the task request but without a guanka parameter; its
            // conditionList is parsed as the list of rounds.
            case REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE:
                //实践奖ID
                params.addQueryStringParameter("coupons_id", couponsid);

                //用户编码
                params.addQueryStringParameter("ucode", biz.getUcode());

                //发起请求
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE));
                // Break keeps the round request from also sending the task request.
                break;
            // Task request for one round, identified by the guanka field.
            case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
                //实践奖ID
                params.addQueryStringParameter("coupons_id", couponsid);

                //用户编码和当前关卡
                params.addQueryStringParameter("ucode", biz.getUcode());
                // Sent as text, so round 3 becomes guanka=3; before any round is selected the
                // field is still 0.
                params.addQueryStringParameter("guanka", "" + guanka);

                //发起请求
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE));
                // End of the task request.
                break;
            // Works request: first page of two works for this reward.
            case REQUEST_REWARD_ZUO_PIN_HANDLE:
                // ucode is added only when the user has one, so the request also works without a
                // user code.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }

                //实践奖id
                params.addQueryStringParameter("coupons_id", couponsid);
                // Page 1 with 2 rows matches the two work slots that showRewardZuoPins fills.
                params.addQueryStringParameter("pageNo", "1");
                params.addQueryStringParameter("pageRows", "2");

                //发起请求
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHI_JIAN_ZUOPIN, params, new MyHttpRequestCallBack(handler, REQUEST_REWARD_ZUO_PIN_HANDLE));

                // End of the works request.
                break;
            // Comment request with the ordering chosen by timeHotFlag.
            case LOADING_COMMENT:
                //加载评论数据
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }

                // Maps the UI flag to the server's order value: "1" gives order=1, "2" gives
                // order=0.
                if ("1".equals(timeHotFlag)) {
                    //按热度加载
                    params.addQueryStringParameter("order", "1");
                } else if ("2".equals(timeHotFlag)) {
                    //按时间请求数据
                    params.addQueryStringParameter("order", "0");
                }

                //手机MAC地址
                params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));

                //点评类型
                params.addQueryStringParameter("objtype", "13");

                //实践奖id
                params.addQueryStringParameter("objid", couponsid);

                //赞类型
                params.addQueryStringParameter("zandetype", "20");

                //开始页码
                params.addQueryStringParameter("pageNo", "1");

                //加载数量
                params.addQueryStringParameter("pageRows", "2");

                //发起请求
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findGuestReviewList.do", params, new MyHttpRequestCallBack(handler, LOADING_COMMENT));
                // End of the comment request; two rows match the short comment preview under the
                // works.
                break;


        }
    }


    /**
     * 获取关卡信息
     */
    private void guankaResultHandle() {
        // Parses the round list, selects the first round, draws the circles and then requests that
        // round's tasks; errors are reported through ExceptionUtil.
        try {
            // A null result means the callback delivered no response, which is reported as no
            // network.
            if (guankaResult != null && !"".equals(guankaResult)) {
                // Success is the string "200"; a numeric 200 in the map would not match.
                if ("200".equals(guankaResult.get("code"))) {

                    // Rounds are under data.conditionList.
                    Map<String, Object> dataMap = (Map<String, Object>) guankaResult.get("data");

                    // Each entry carries a round number and a JSON string in content.
                    List<Map<String, Object>> conditionList = (List) dataMap.get("conditionList");

                    // With no rounds nothing is drawn and no task request is sent.
                    if(conditionList != null && conditionList.size() > 0){
                        // Appends to guankainfoList without clearing it, so each round response
                        // adds its rounds after any already stored.
                        for (int i = 0; i < conditionList.size(); i++) {
                            Guankainfo guankainfo = new Guankainfo();

                            Map<String, Object> conditionMap = (Map) conditionList.get(i);

                            // The content value is a JSON string parsed per round; a JSONException
                            // aborts the whole loop through the catch below.
                            JSONObject challengeObj = new JSONObject(StringUtils.toString(conditionMap.get("content")));
                            if (challengeObj != null) {
                                TaskLinkItem zuoPinItem = new TaskLinkItem();
                                // Only the round's description text is taken from the content
                                // JSON.
                                if (challengeObj.has("content")) {
                                    zuoPinItem.setContent(StringUtils.toString(challengeObj.get("content")));
                                }

                                guankainfo.setTaskLinkContent(zuoPinItem);
                            }
                            // Round number as sent by the server; this value, not the list index,
                            // is sent as guanka later.
                            guankainfo.setGuanka(StringUtils.toInt(conditionMap.get("guanka")));
                            guankainfoList.add(guankainfo);
                        }

                        // Selects the first round, matching dangqiandijiguan's initial value 0 so
                        // the highlighted circle and guanka agree.
                        guanka = guankainfoList.get(0).getGuanka();

                        // Fixed heading for the first round; taps on other circles build the
                        // heading from the index.
                        tv_current_challenge.setText("第一轮选拔");

                        // Shows the first round's description from its content JSON.
                        tv_reward_introduce.setText(guankainfoList.get(0).getTaskLinkContent().getContent());

                        // Draws one circle per round with the first one highlighted.
                        showTopCircles(guankainfoList);

                        //刷新环节
                        loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);

                    }

                } else {
                    // A response with another code keeps the page without rounds.
                    Tools.showInfo(context,"请求晋级关卡失败");
                }
            } else {
                // Null response shown as a network error.
                Tools.showInfo(context, R.string.network_not_work);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    //关卡环节
    private void showTopCircles(final List<Guankainfo> guankainfoList){
        // Clears all previous circles first, because this method is called again after every tap.
        ll_current_quan.removeAllViews();
        // Nothing to draw for a null or empty list.
        if(guankainfoList == null || guankainfoList.size() == 0){
            return;
        }

        // One circle view per round, in list order.
        for (int i = 0; i < guankainfoList.size(); i++) {
            // Inflated without a parent; it is attached at the end of the loop.
            View view = View.inflate(context, R.layout.item_shi_jian_reward_cricle, null);

            // Line drawn beside the circle; green for the selected round and light gray otherwise.
            View view_line = view.findViewById(R.id.view_line);

            // rl_show is the sized box around the circle.
            RelativeLayout rl_show = (RelativeLayout) view.findViewById(R.id.rl_show);
            final TextView iv_guanka_xia = (TextView) view.findViewById(R.id.iv_guanka_xia);
            final TextView iv_guanka_shang = (TextView) view.findViewById(R.id.iv_guanka_shang);

            TextView tv_guanka = (TextView) view.findViewById(R.id.tv_guanka);
            final ImageView iv_lock = (ImageView) view.findViewById(R.id.iv_lock);

            // Copies rl_show's current layout params and only sets the width, so other dimensions
            // stay as the layout defines them.
            LinearLayout.LayoutParams LayoutParams1 = new LinearLayout.LayoutParams(rl_show.getLayoutParams());
            // Selected circles are 50 dp wide.
            LayoutParams1.width = DensityUtil.dip2px(context,50);

            LinearLayout.LayoutParams LayoutParams2 = new LinearLayout.LayoutParams(rl_show.getLayoutParams());
            // Unselected circles are 43 dp wide, so the selected one stands out.
            LayoutParams2.width = DensityUtil.dip2px(context,43);


            // The circle at the stored index is drawn as selected.
            if(i == dangqiandijiguan){
                // 当前选中的关卡
                view_line.setBackgroundColor(getResources().getColor(R.color.color_da_quan_green));

                // The selected circle also shows the lower ring drawable.
                iv_guanka_xia.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap_da));

                // Upper circle uses the plain drawable when selected.
                iv_guanka_shang.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap));

                // The lower ring is visible only on the selected circle.
                iv_guanka_xia.setVisibility(View.VISIBLE);

                // Applies the wider 50 dp box.
                rl_show.setLayoutParams(LayoutParams1);

            }else{
                // 其他关卡
                view_line.setBackgroundColor(getResources().getColor(R.color.color_light_gray));

                // Unselected circles use the green drawable.
                iv_guanka_shang.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap_green));

                // Hides the lower ring on unselected circles.
                iv_guanka_xia.setVisibility(View.GONE);

                // Applies the narrower 43 dp box.
                rl_show.setLayoutParams(LayoutParams2);

            }

            // The loop index is copied into a final local so the click listener can capture it.
            final int finalI = i;
            // Tapping a circle selects that round.
            iv_guanka_shang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the index first so the redraw below highlights the tapped circle.
                    dangqiandijiguan = finalI;
                    // guanka becomes the tapped round's server number, which the task request
                    // below sends.
                    guanka = guankainfoList.get(finalI).getGuanka();
                    // Heading from the 1-based position: tapping the third circle (finalI 2) shows
                    // 第3轮选拔.
                    tv_current_challenge.setText("第" + (finalI + 1) + "轮选拔");
                    // Shows the tapped round's description.
                    tv_reward_introduce.setText(guankainfoList.get(finalI).getTaskLinkContent().getContent());
                    //刷新环节
                    loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
                    // Rebuilds the whole row so the highlight and widths move to the tapped
                    // circle.
                    showTopCircles(guankainfoList);
                }
            });


            // Circles are numbered from 1, so index 0 shows "1".
            tv_guanka.setText(""+(i+1));

            // Adds the circle to the horizontal row.
            ll_current_quan.addView(view);

        }
    }


    /**
     * 获得环节信息
     */
    private void resultTiaoJianHandle() {
        // Parses the tasks of the current round and rebuilds the task views; parse errors are
        // reported through ExceptionUtil.
        try {
            // Null response is treated as no network.
            if (detailResult != null && !"".equals(detailResult)) {
                // Success code is the string "200".
                if ("200".equals(detailResult.get("code"))) {


                    //取得data
                    Map<String, Object> dataResult = (Map<String, Object>) detailResult.get("data");
                    // 如果有数据，先清空列表，再添加
                    if (linkItems != null && linkItems.size() > 0) {
                        // Empties the list so tasks of a previously selected round are not shown
                        // with the new ones.
                        linkItems.clear();
                    }

                    //取得环节
                    List<Map<String, Object>> linkList = (List) dataResult.get("conditionList");
                    // showLinkList runs only when the response contains at least one task.
                    if (linkList != null && linkList.size() > 0) {
                        // Each entry becomes one TaskLinkItem; its content JSON describes the task
                        // and productioninfo, when present, the user's submission.
                        for (int i = 0; i < linkList.size(); i++) {

                            // linkItem holds the submission fields, while the nested item built
                            // below holds the task description.
                            TaskLinkItem linkItem = new TaskLinkItem();

                            Map<String, Object> linkMap = (Map) linkList.get(i);
                            // The task description is a JSON string in content; a malformed string
                            // stops the whole parse through the catch.
                            JSONObject challengeObj = new JSONObject(StringUtils.toString(linkMap.get("content")));
                            if (challengeObj != null) {
                                TaskLinkItem zuoPinItem = new TaskLinkItem();
                                // Every task field is optional and is set only when its key is
                                // present in the JSON.
                                if (challengeObj.has("content")) {
                                    zuoPinItem.setContent(StringUtils.toString(challengeObj.get("content")));
                                }
                                if (challengeObj.has("title")) {
                                    zuoPinItem.setTitle(StringUtils.toString(challengeObj.get("title")));
                                }
                                if (challengeObj.has("condition")) {
                                    zuoPinItem.setCondition(StringUtils.toString(challengeObj.get("condition")));
                                }
                                if (challengeObj.has("objtype")) {
                                    // objtype is normalized through an int, so 3 becomes "3";
                                    // showLinkList chooses the task layout from this value.
                                    zuoPinItem.setObjtype(StringUtils.toInt(challengeObj.get("objtype")) + "");
                                }
                                if (challengeObj.has("clubsnum")) {
                                    // Number of clubs stored as an int.
                                    zuoPinItem.setClubsnum(StringUtils.toInt(challengeObj.get("clubsnum")));
                                }
                                if (challengeObj.has("icon")) {
                                    // Comma-separated image URLs; showLinkList splits them into
                                    // the task's thumbnails.
                                    zuoPinItem.setIcon(StringUtils.toString(challengeObj.get("icon")));
                                }
                                if (challengeObj.has("sicon")) {
                                    zuoPinItem.setSicon(StringUtils.toString(challengeObj.get("sicon")));
                                }
                                if (challengeObj.has("video")) {
                                    // Video URL played from the task's play button.
                                    zuoPinItem.setVideo(StringUtils.toString(challengeObj.get("video")));
                                }
                                if (challengeObj.has("videoicon")) {
                                    // Thumbnail shown behind the task's play button.
                                    zuoPinItem.setVideoicon(StringUtils.toString(challengeObj.get("videoicon")));
                                }

                                // Task status normalized through an int.
                                if (challengeObj.has("status")) {
                                    zuoPinItem.setStatus(StringUtils.toInt(challengeObj.get("status"))+"");
                                }

                                if (challengeObj.has("id ")) {
                                    zuoPinItem.setStatus(StringUtils.toInt(challengeObj.get("id "))+"");
                                }

                                // The description item is stored on the task.
                                linkItem.setTaskLinkContent(zuoPinItem);
                            }

                            // productioninfo is present when the user has submitted for this task;
                            // its type field later switches the task to result view.
                            if(linkMap.containsKey("productioninfo")){
                                Map<String, Object> productioninfoMap = (Map) linkMap.get("productioninfo");
                                // Submission voice value.
                                linkItem.setVoice(StringUtils.toString(productioninfoMap.get("voice")));
                                // Numeric ids are normalized through StringUtils.toInt and stored
                                // as text.
                                linkItem.setTaskid(StringUtils.toInt(productioninfoMap.get("taskid"))+"");
                                linkItem.setClubsid(StringUtils.toInt(productioninfoMap.get("clubsid"))+"");
                                linkItem.setScore(StringUtils.toInt(productioninfoMap.get("score"))+"");
                                linkItem.setUserid(StringUtils.toInt(productioninfoMap.get("userid"))+"");
                                // Submission type; showLinkList treats a non-empty value other
                                // than "0" as submitted.
                                linkItem.setType(StringUtils.toInt(productioninfoMap.get("type"))+"");
                                linkItem.setPaperId(StringUtils.toInt(productioninfoMap.get("id"))+"");
                                // Creation time stored as an integer string.
                                linkItem.setCreatetime(StringUtils.toInt(productioninfoMap.get("createtime"))+"");
                                linkItem.setTitle(StringUtils.toString(productioninfoMap.get("title")));
                                // Thumbnail of a submitted video.
                                linkItem.setVideosicon(StringUtils.toString(productioninfoMap.get("videosicon")));
                                linkItem.setTournament_id(StringUtils.toInt(productioninfoMap.get("tournament_id"))+"");
                                linkItem.setZannum(StringUtils.toInt(productioninfoMap.get("zannum"))+"");
                                linkItem.setCategorypcode(StringUtils.toString(productioninfoMap.get("categorypcode")));
                                // Video URL of the submission.
                                linkItem.setVideo(StringUtils.toString(productioninfoMap.get("video")));
                                linkItem.setVoice(StringUtils.toString(productioninfoMap.get("categoryccode")));
                                // Thumbnail shown behind the submission's play button.
                                linkItem.setVideoicon(StringUtils.toString(productioninfoMap.get("videoicon")));
                                linkItem.setIcon(StringUtils.toString(productioninfoMap.get("icon")));
                                linkItem.setCondition_id(StringUtils.toInt(productioninfoMap.get("condition_id"))+"");
                                // Submission's own object type.
                                linkItem.setObjtype(StringUtils.toInt(productioninfoMap.get("objtype"))+"");
                                linkItem.setObjid(StringUtils.toInt(productioninfoMap.get("objid"))+"");
                                linkItem.setReviewnum(StringUtils.toInt(productioninfoMap.get("reviewnum"))+"");
                                // Audit state normalized through an int.
                                linkItem.setAudit(StringUtils.toInt(productioninfoMap.get("audit"))+"");
                                linkItem.setSicon(StringUtils.toString(productioninfoMap.get("sicon")));
                                // Submitted text is URL-decoded, so "a%20b" is shown as "a b".
                                linkItem.setContent(URLDecoder.decode(StringUtils.toString(productioninfoMap.get("content"))));
                                // Sign value normalized through an int.
                                linkItem.setSign(StringUtils.toInt(productioninfoMap.get("sign"))+"");
                                linkItem.setIszan(StringUtils.toString(productioninfoMap.get("iszan")));
                                linkItem.setGuanka_id(StringUtils.toInt(productioninfoMap.get("guanka_id"))+"");
                                linkItem.setCategoryname(StringUtils.toString(productioninfoMap.get("categoryname")));
                                linkItem.setBrowsenum(StringUtils.toInt(productioninfoMap.get("browsenum"))+"");
                                // Update time kept as text.
                                linkItem.setUpdatetime(StringUtils.toString(productioninfoMap.get("updatetime")));



                                // Submitted pictures, each as a map with ICON and SICON keys in
                                // upper case.
                                List<Map<String, Object>> iconlstMap = (List) productioninfoMap.get("iconlst");

                                // iconlst is set on the item only when the submission has at least
                                // one picture.
                                if(iconlstMap  != null &&  iconlstMap.size() > 0 ){
                                    List<Picture> pictureList = new ArrayList<>();
                                    for (int j = 0; j < iconlstMap.size(); j++) {
                                        Map<String, Object> iconlstObj = iconlstMap.get(j);
                                        Picture picture = new Picture();
                                        // Full image and its small version, index-aligned for the
                                        // picture viewer.
                                        picture.setIcon(StringUtils.toString(iconlstObj.get("ICON")));
                                        picture.setSicon(StringUtils.toString(iconlstObj.get("SICON")));
                                        pictureList.add(picture);
                                    }
                                    // The picture list opens in the viewer when a submitted image
                                    // is tapped.
                                    linkItem.setIconlst(pictureList);
                                }
                            }


                            // Top-level entry fields, read for every task whether or not a
                            // submission exists.
                            linkItem.setCoupons_id(StringUtils.toInt(linkMap.get("coupons_id"))+"");
                            linkItem.setId(StringUtils.toInt(linkMap.get("id"))+"");
                            // Model is kept as an int, unlike the other ids.
                            linkItem.setModel(StringUtils.toInt(linkMap.get("model")));
                            // Round number of this task.
                            linkItem.setGuanka(StringUtils.toInt(linkMap.get("guanka"))+"");
                            linkItem.setStatus(StringUtils.toInt(linkMap.get("status"))+"");
                            linkItem.setBhv_cnt(StringUtils.toInt(linkMap.get("bhv_cnt"))+"");
                            linkItem.setMid(StringUtils.toInt(linkMap.get("mid"))+"");

                            // Appends in server order, which is the order shown on screen.
                            linkItems.add(linkItem);
                        }

                        // Rebuilds the task views from the refilled list.
                        showLinkList(linkItems);
                    }

                } else {
                    // Other codes leave the previous task views in place.
                    Tools.showInfo(context, "请求晋级环节失败");
                }
            } else {
                // Null response shown as a network error.
                Tools.showInfo(context, R.string.network_not_work);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * Rebuilds one view per task: the upper part shows the task and its action button by objtype,
     * the lower part shows the user's submission when one exists.
     */
    private void showLinkList(List<TaskLinkItem> tiaoJianList){
        // Clears views from the previous call so tasks are never shown twice.
        ll_huan_jie.removeAllViews();
        for(int i = 0; i < tiaoJianList.size(); i++){
            // Final so the click listeners below can capture this task.
            final TaskLinkItem taskLinkItem = tiaoJianList.get(i);
            // Each task gets its own inflated view.
            final View viewitem = View.inflate(context,R.layout.layout_shijian_reward_challenge_current,null);

            //挑战内容
            final TextView tv_challenge_conent = (TextView) viewitem.findViewById(R.id.tv_challenge_conent);


            //多图
            final HorizontalScrollView scrollview_pic_cha=(HorizontalScrollView) viewitem.findViewById(R.id.scrollview_pic_cha);
            // Container for the task's example images.
            final LinearLayout ll_challenge_imgs = (LinearLayout) viewitem.findViewById(R.id.ll_challenge_imgs);

            //视频
            final RelativeLayout rl_challenge_video=(RelativeLayout) viewitem.findViewById(R.id.rl_challenge_video);
            // Video thumbnail of the task.
            final ImageView iv_challenge_video_show=(ImageView) viewitem.findViewById(R.id.iv_challenge_video_show);
            // Play button of the task video.
            final ImageView iv_challenge_video_play=(ImageView) viewitem.findViewById(R.id.iv_challenge_video_play);

            //地址
            final TextView tv_challenge_address=(TextView) viewitem.findViewById(R.id.tv_challenge_address);

            //去操作
            final Button btn_go_go = (Button) viewitem.findViewById(R.id.btn_go_go);

            //挑战结果
            final LinearLayout ll_result_show = (LinearLayout) viewitem.findViewById(R.id.ll_result_show);

            //结果多图
            final HorizontalScrollView scrollview_pic_ans=(HorizontalScrollView) viewitem.findViewById(R.id.scrollview_pic_ans);
            // Container for submitted pictures.
            final LinearLayout ll_answer_imgs = (LinearLayout) viewitem.findViewById(R.id.ll_answer_imgs);

            //结果视频
            final RelativeLayout rl_answer_video=(RelativeLayout) viewitem.findViewById(R.id.rl_answer_video);
            final ImageView iv_answer_video_show=(ImageView) viewitem.findViewById(R.id.iv_answer_video_show);
            final ImageView iv_answer_video_play=(ImageView) viewitem.findViewById(R.id.iv_answer_video_play);

            //结果地址
            final TextView tv_answer_address=(TextView) viewitem.findViewById(R.id.tv_answer_address);

            //结果的答卷
            final LinearLayout ll_answer_answer = (LinearLayout) viewitem.findViewById(R.id.ll_answer_answer);
            final TextView tv_answer_score=(TextView) viewitem.findViewById(R.id.tv_answer_score);

            //内容
            final TextView tv_answer_content=(TextView) viewitem.findViewById(R.id.tv_answer_content);

            //下面的部分
            final TextView tv_browser=(TextView) viewitem.findViewById(R.id.tv_browser);
            // Like count view of the submission.
            final TextView tv_zan=(TextView) viewitem.findViewById(R.id.tv_zan);

            // The task title is shown for every objtype.
            tv_challenge_conent.setText(taskLinkItem.getTaskLinkContent().getTitle());

            // objtype chooses the layout: "1" video, "3" images and "5" address open upload or
            // sign-in screens, "6" opens a content upload, while "2", "4", "7" and "8" show a
            // toast only.
            String objtype = taskLinkItem.getTaskLinkContent().getObjtype();
            // An empty or "0" objtype enters no branch, so the button keeps no click listener.
            if(StringUtils.isNotEmpty(objtype) && !"0".equals(objtype)){
                // Video task: show the task video with its play button and hide images and
                // address.
                if("1".equals(objtype)){

                    //多图
                    scrollview_pic_cha.setVisibility(View.GONE);

                    //视频
                    rl_challenge_video.setVisibility(View.VISIBLE);

                    //地址
                    tv_challenge_address.setVisibility(View.GONE);

                    //显示背景图片
                    imageLoader.displayImage(taskLinkItem.getTaskLinkContent().getVideoicon(),iv_challenge_video_show,options);

                    //去播放
                    iv_challenge_video_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("playurl", taskLinkItem.getTaskLinkContent().getVideo());
                            enterPage(VideoPlayActivity.class, bundle);
                        }
                    });

                    //去操作
                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();
                            // Every upload screen receives the reward id, the condition id and the
                            // coupon's category codes and club id.
                            bundle.putString("couponsid", couponsid);
                            //条件
                            bundle.putString("condition_id", taskLinkItem.getId());

                            bundle.putString("categorypcode",couponDetail.getCategorypcode());

                            bundle.putString("categoryccode", couponDetail.getCategoryccode());

                            // Club id is converted to text for the bundle.
                            bundle.putString("clubsid",couponDetail.getClubsid()+"");

                            // Started for a result with request code 4102.
                            enterPageForResult(ShiJianRewardUpLoadVedio.class, bundle, 4102);

                        }
                    });

                }else if("2".equals(objtype)){
                    //多图
                    scrollview_pic_cha.setVisibility(View.GONE);

                    //视频
                    rl_challenge_video.setVisibility(View.GONE);

                    //地址
                    tv_challenge_address.setVisibility(View.GONE);

                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows a toast and opens no screen.
                            Tools.showInfo(context,"语音");
                        }
                    });
                }else if("3".equals(objtype)){
                    //多图
                    scrollview_pic_cha.setVisibility(View.VISIBLE);

                    //视频
                    rl_challenge_video.setVisibility(View.GONE);

                    //地址
                    tv_challenge_address.setVisibility(View.GONE);

                    //显示图片
                    String[] pictureStr = taskLinkItem.getTaskLinkContent().getIcon().split(",");

                    if (pictureStr != null && pictureStr.length > 0) {
                        // Removes earlier thumbnails before adding the new ones.
                        ll_challenge_imgs.removeAllViews();
                        // Thumbnails are added in the order of the URL list.
                        for (int k = 0; k < pictureStr.length; k++) {
                            Picture pic = new Picture();
                            pic.setIcon(pictureStr[k]);
                            // Each thumbnail uses the shared task_icon_item layout.
                            View iconItemView = View.inflate(context, R.layout.task_icon_item, null);
                            ImageView ivIcon = (ImageView) iconItemView
                                    .findViewById(R.id.iv_icon);
                            // Loaded with the shared options, so missing images show the default
                            // drawable.
                            imageLoader.displayImage(pictureStr[k],
                                    ivIcon, options);

                            // Adds the thumbnail to the horizontal strip.
                            ll_challenge_imgs.addView(iconItemView);
                        }
                    }

                    // Opens the picture upload screen for this condition.
                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("couponsid", couponsid);
                            //条件
                            bundle.putString("condition_id", taskLinkItem.getId());
                            bundle.putString("categorypcode",couponDetail.getCategorypcode());
                            bundle.putString("categoryccode", couponDetail.getCategoryccode());
                            bundle.putString("clubsid",couponDetail.getClubsid()+"");
                            // Same request code 4102 as the video upload.
                            enterPageForResult(ShiJianRewardUpLoadPictures.class, bundle, 4102);
                        }
                    });

                }else if("4".equals(objtype)){
                    //多图
                    scrollview_pic_cha.setVisibility(View.GONE);

                    //视频
                    rl_challenge_video.setVisibility(View.GONE);

                    //地址
                    tv_challenge_address.setVisibility(View.GONE);

                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toast only.
                            Tools.showInfo(context,"答题");
                        }
                    });
                }else if("5".equals(objtype)){
                    //多图
                    scrollview_pic_cha.setVisibility(View.GONE);

                    //视频
                    rl_challenge_video.setVisibility(View.GONE);

                    //地址
                    tv_challenge_address.setVisibility(View.VISIBLE);

                    //设置显示内容
                    tv_challenge_address.setText(taskLinkItem.getTaskLinkContent().getTitle());

                    // Opens the sign-in screen for this condition.
                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("couponsid", couponsid);
                            //条件
                            bundle.putString("condition_id", taskLinkItem.getId());
                            bundle.putString("categorypcode",couponDetail.getCategorypcode());
                            bundle.putString("categoryccode", couponDetail.getCategoryccode());
                            bundle.putString("clubsid",couponDetail.getClubsid()+"");
                            enterPageForResult(ShiJianRewardSignInActivity.class, bundle, 4102);
                        }
                    });
                }else if("6".equals(objtype)){
                    //多图
                    scrollview_pic_cha.setVisibility(View.GONE);

                    //视频
                    rl_challenge_video.setVisibility(View.GONE);

                    //地址
                    tv_challenge_address.setVisibility(View.GONE);


                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("couponsid", couponsid);
                            //条件
                            bundle.putString("condition_id", taskLinkItem.getId());
                            bundle.putString("categorypcode",couponDetail.getCategorypcode());
                            bundle.putString("categoryccode", couponDetail.getCategoryccode());
                            bundle.putString("clubsid",couponDetail.getClubsid()+"");
                            // Same request code 4102.
                            enterPageForResult(ShiJianRewardUpLoadContent.class, bundle, 4102);
                        }
                    });
                }else if("7".equals(objtype)){
                    //多图
                    scrollview_pic_cha.setVisibility(View.GONE);

                    //视频
                    rl_challenge_video.setVisibility(View.GONE);

                    //地址
                    tv_challenge_address.setVisibility(View.GONE);
                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toast only.
                            Tools.showInfo(context,"直播");
                        }
                    });
                }else if("8".equals(objtype)){
                    //多图
                    scrollview_pic_cha.setVisibility(View.GONE);

                    //视频
                    rl_challenge_video.setVisibility(View.GONE);

                    //地址
                    tv_challenge_address.setVisibility(View.GONE);
                    //去操作
                    btn_go_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toast only.
                            Tools.showInfo(context,"跑步");
                        }
                    });
                }
            }

            // type comes from productioninfo; a non-empty value other than "0" means the user has
            // submitted for this task.
            String type = taskLinkItem.getType();
            if(StringUtils.isNotEmpty(type) && !"0".equals(type)){
                // INVISIBLE hides the action button but keeps its space, so the layout does not
                // shift.
                btn_go_go.setVisibility(View.INVISIBLE);
                // Shows the submission area.
                ll_result_show.setVisibility(View.VISIBLE);
                // The submission layout uses the task's objtype, not the submission's own objtype
                // field.
                if("1".equals(objtype)){
                    //结果多图
                    scrollview_pic_ans.setVisibility(View.GONE);

                    //视频
                    rl_answer_video.setVisibility(View.VISIBLE);

                    //地址
                    tv_answer_address.setVisibility(View.GONE);

                    //结果
                    ll_answer_answer.setVisibility(View.GONE);


                    //显示背景图片
                    imageLoader.displayImage(taskLinkItem.getVideoicon(),iv_answer_video_show,options);

                    //去播放
                    iv_answer_video_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("playurl", taskLinkItem.getVideo());
                            enterPage(VideoPlayActivity.class, bundle);
                        }
                    });
                }else if("2".equals(objtype)){
                    //结果多图
                    scrollview_pic_ans.setVisibility(View.GONE);

                    //视频
                    rl_answer_video.setVisibility(View.GONE);

                    //地址
                    tv_answer_address.setVisibility(View.GONE);

                    //结果
                    ll_answer_answer.setVisibility(View.GONE);
                }else if("3".equals(objtype)){
                    //结果多图
                    scrollview_pic_ans.setVisibility(View.VISIBLE);

                    //视频
                    rl_answer_video.setVisibility(View.GONE);

                    //地址
                    tv_answer_address.setVisibility(View.GONE);

                    //结果
                    ll_answer_answer.setVisibility(View.GONE);

                    //图片
                    if(taskLinkItem.getIconlst().size() > 0){
                        // Clears earlier result thumbnails before adding the new ones.
                        ll_answer_imgs.removeAllViews();
                        for (int k = 0; k < taskLinkItem.getIconlst().size(); k++) {
                            // Final so the tap handler can use it.
                            final Picture pic = taskLinkItem.getIconlst().get(k);
                            View iconItemView = View.inflate(context,R.layout.task_icon_item, null);
                            ImageView ivIcon = (ImageView) iconItemView
                                    .findViewById(R.id.iv_icon);
                            // Loads the full image URL into the thumbnail.
                            imageLoader.displayImage(pic.getIcon(),ivIcon, options);

                            ll_answer_imgs.addView(iconItemView);

                            //点击图片查看
                            final int picturePosition = k;
                            // Tapping a thumbnail opens the viewer with the whole picture list.
                            iconItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Bundle bundle = new Bundle();

                                    // The list built during parsing is passed as Serializable
                                    // under "pictureLists".
                                    bundle.putSerializable("pictureLists", (Serializable) taskLinkItem.getIconlst());

                                    // With three pictures, tapping the second opens the viewer at
                                    // position 1.
                                    bundle.putInt("position", picturePosition);

                                    enterPage(PictureManagerActivity.class, bundle);

                                }
                            });
                        }
                    }
                }else if("4".equals(objtype)){
                    //结果多图
                    scrollview_pic_ans.setVisibility(View.GONE);

                    //视频
                    rl_answer_video.setVisibility(View.GONE);

                    //地址
                    tv_answer_address.setVisibility(View.GONE);

                    //结果
                    ll_answer_answer.setVisibility(View.VISIBLE);

                    //分数
                    tv_answer_score.setText("当前"+taskLinkItem.getScore()+"分");
                }else if("5".equals(objtype)){
                    //结果多图
                    scrollview_pic_ans.setVisibility(View.GONE);

                    //视频
                    rl_answer_video.setVisibility(View.GONE);

                    //地址
                    tv_answer_address.setVisibility(View.VISIBLE);

                    //结果
                    ll_answer_answer.setVisibility(View.GONE);
                }else if("6".equals(objtype)){
                    //结果多图
                    scrollview_pic_ans.setVisibility(View.GONE);

                    //视频
                    rl_answer_video.setVisibility(View.GONE);

                    //地址
                    tv_answer_address.setVisibility(View.GONE);

                    //结果
                    ll_answer_answer.setVisibility(View.GONE);
                }else if("7".equals(objtype)){
                    //结果多图
                    scrollview_pic_ans.setVisibility(View.GONE);

                    //视频
                    rl_answer_video.setVisibility(View.GONE);

                    //地址
                    tv_answer_address.setVisibility(View.GONE);
                    //结果
                    ll_answer_answer.setVisibility(View.GONE);
                }else if("8".equals(objtype)){
                    //结果多图
                    scrollview_pic_ans.setVisibility(View.GONE);

                    //视频
                    rl_answer_video.setVisibility(View.GONE);

                    //地址
                    tv_answer_address.setVisibility(View.GONE);
                    //结果
                    ll_answer_answer.setVisibility(View.GONE);
                }

                //回答的内容
                tv_answer_content.setText(taskLinkItem.getContent());

            }else{
                // No submission: show the action button and hide the result area.
                btn_go_go.setVisibility(View.VISIBLE);
                ll_result_show.setVisibility(View.GONE);
            }
            // Adds the finished task view in list order.
            ll_huan_jie.addView(viewitem);
        }
    }

    /**
     * 获取实践奖的作品
     */
    public void gnjResultHanlde() {
        // Parses the works response and shows or hides the works section; unlike the other parsers
        // it has no try/catch of its own, so handler's catch handles its exceptions.
        if (gnj_Result != null && !"".equals(gnj_Result)) {
            // Success code is the string "200".
            if ("200".equals(gnj_Result.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) gnj_Result.get("data");

                if (zuopinList != null) {
                    // Clears the previous works before adding the new ones.
                    zuopinList.clear();
                }

                // Works are under data.zuopinlst; keys mix lower case and upper case.
                List<Map<String, Object>> zuopinlst = (List) data.get("zuopinlst");

                if (zuopinlst != null && zuopinlst.size() > 0) {
                    // Each entry becomes one gnj_zuopin, kept in server order.
                    for (int i = 0; i < zuopinlst.size(); i++) {
                        Map<String, Object> map = (Map) zuopinlst.get(i);
                        gnj_zuopin gnj_zuopins = new gnj_zuopin();
                        gnj_zuopins.setUicon(StringUtils.toString(map.get("uicon")));
                        gnj_zuopins.setUnickname(StringUtils.toString(map.get("unickname")));
                        gnj_zuopins.setUcode(StringUtils.toString(map.get("ucode")));
                        gnj_zuopins.setUsicon(StringUtils.toString(map.get("usicon")));
                        gnj_zuopins.setTournament_id(StringUtils.toString(map.get("TOURNAMENT_ID")));
                        gnj_zuopins.setIcon(StringUtils.toString(map.get("ICON")));
                        gnj_zuopins.setSicon(StringUtils.toString(map.get("SICON")));

                        // ICON and SICON hold comma-separated lists of full and small images.
                        String ICON = StringUtils.toString(map.get("ICON"));
                        String SICON = StringUtils.toString(map.get("SICON"));


                        // "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"]; an empty string gives a list
                        // with one empty element, and Arrays.asList returns a fixed-size list.
                        List<String> picList = Arrays.asList(ICON.split(","));

                        // Small images are split the same way and matched to the full images by
                        // index in the viewer.
                        List<String> siconList = Arrays.asList(SICON.split(","));

                        gnj_zuopins.setList_icon(picList);
                        gnj_zuopins.setList_sicon(siconList);

                        gnj_zuopins.setActivity_id(StringUtils.toString(map.get("activity_id")));
                        // VIDEO, VOICE, ICON and CONTENT decide which media showRewardZuoPins
                        // shows.
                        gnj_zuopins.setVideo(StringUtils.toString(map.get("VIDEO")));
                        gnj_zuopins.setVideoicon(StringUtils.toString(map.get("VIDEOICON")));
                        gnj_zuopins.setContent(StringUtils.toString(map.get("CONTENT")));
                        gnj_zuopins.setVoice(StringUtils.toString(map.get("VOICE")));
                        gnj_zuopins.setDescript(StringUtils.toString(map.get("DESCRIPT")));
                        gnj_zuopins.setVideoSicon(StringUtils.toString(map.get("VIDEOSICON")));
                        gnj_zuopins.setId(StringUtils.toString(map.get("ID")));
                        gnj_zuopins.setTaskid(StringUtils.toString(map.get("TASKID")));
                        gnj_zuopins.setLinkid(StringUtils.toString(map.get("LINKID")));
                        // Browse and like counts are kept as received text; showRewardZuoPins
                        // trims their last two characters.
                        gnj_zuopins.setBrowsenum(StringUtils.toString(map.get("BROWSENUM")));
                        gnj_zuopins.setZannum(StringUtils.toString(map.get("ZANNUM")));
                        gnj_zuopins.setCOUPONS_NAME(StringUtils.toString(map.get("COUPONS_NAME")));

                        // Append in server order; index 0 fills the first slot and index 1 the
                        // second.
                        zuopinList.add(gnj_zuopins);
                    }
                }
                // Shows the works when there is at least one, otherwise hides the whole section.
                if (zuopinList != null && zuopinList.size() > 0) {

                    showRewardZuoPins(zuopinList);
                } else {
                    // No works: hide the section instead of showing empty slots.
                    ll_reward_challenge_layout.setVisibility(View.GONE);
                }
            } else {
                // A failure code shows a message and hides the section.
                Tools.showInfo(context, R.string.get_hot_topic_false);
                ll_reward_challenge_layout.setVisibility(View.GONE);
            }
        } else {
            // Null response shown as a network error and the section hidden.
            Tools.showInfo(context, R.string.network_not_work);
            ll_reward_challenge_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the first work slot and, when there are two works, the second; further entries are not
     * shown.
     */
    private void showRewardZuoPins(final List<gnj_zuopin> zuopinList) {
        // Makes the section visible before filling it.
        ll_reward_challenge_layout.setVisibility(View.VISIBLE);

        if(zuopinList.size() > 0){
            // Counts are read as text and trimmed below.
            String browsenum = zuopinList.get(0).getBrowsenum();
            String zannum = zuopinList.get(0).getZannum();

            // Drops the last two characters of each count, so "35.0" is shown as "35".
            tv_challenge_scan1.setText(browsenum.substring(0,browsenum.length() - 2));
            tv_challenge_zan1.setText(zannum.substring(0,zannum.length() - 2));

            //用户呢称
            String user_nick_name = zuopinList.get(0).getUnickname();
            // Author's nickname.
            tv_challenge_user_name1.setText(user_nick_name);

            //正在做什么
            tv_challenge_what1.setText("正在挑战:"+zuopinList.get(0).getCOUPONS_NAME());



            // Circular avatar with a 200 ms cross-fade; getImgUrl turns the stored value into the
            // loadable URL.
            Glide.with(context)
                    .load(StringUtils.getImgUrl(zuopinList.get(0).getUicon()))
                    .bitmapTransform(new CropCircleTransformation(context))
                    .crossFade(200)
                    .into(iv_challenge_user_icon1);


            // Media fields compared against "" below; the first non-empty one in order video,
            // voice, picture, content decides the layout.
            final String video = zuopinList.get(0).getVideo();
            final String voice = zuopinList.get(0).getVoice();
            final String pic = zuopinList.get(0).getIcon();
            final String content = zuopinList.get(0).getContent();

            // Video work: show the thumbnail and play button, hide voice and text.
            if (!video.equals("")) {
                iv_challenge_icon1.setVisibility(View.VISIBLE);
                iv_challenge_video1.setVisibility(View.VISIBLE);
                iv_challenge_voice1.setVisibility(View.GONE);
                iv_challenge_text1.setVisibility(View.GONE);

                // Thumbnail cached at all sizes; sperror2 is the placeholder and error image.
                Glide.with(context)
                        .load(StringUtils.getImgUrl(zuopinList.get(0).getVideoicon()))
                        .placeholder(R.drawable.sperror2)
                        .error(R.drawable.sperror2)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv_challenge_icon1);

                // Plays the captured video URL.
                iv_challenge_video1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("playurl", video);
                        enterPage(VideoPlayActivity.class, bundle);
                    }
                });
            } else if (!voice.equals("")) {
                iv_challenge_icon1.setVisibility(View.GONE);
                iv_challenge_video1.setVisibility(View.GONE);
                iv_challenge_voice1.setVisibility(View.VISIBLE);
                iv_challenge_text1.setVisibility(View.GONE);

            } else if (!pic.equals("")) {
                iv_challenge_icon1.setVisibility(View.VISIBLE);
                iv_challenge_video1.setVisibility(View.GONE);
                iv_challenge_voice1.setVisibility(View.GONE);
                iv_challenge_text1.setVisibility(View.GONE);


                // The cover is the first entry of the split icon list.
                Glide.with(context)
                        .load(StringUtils.getImgUrl(zuopinList.get(0).getList_icon().get(0)))
                        .placeholder(R.drawable.sperror2)
                        .error(R.drawable.sperror2)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv_challenge_icon1);

                // Tapping the cover opens every picture of this work in the viewer.
                iv_challenge_icon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        List<Picture> pictureLists = new ArrayList<>();
                        pictureLists.clear();
                        // Builds full and small URLs pairwise by index, so list_sicon needs at
                        // least as many entries as list_icon.
                        for (int z = 0; z < zuopinList.get(0).getList_icon().size(); z++) {
                            Picture picture = new Picture();
                            picture.setIcon(StringUtils.getImgUrl(zuopinList.get(0).getList_icon().get(z)));
                            picture.setSicon(StringUtils.getImgUrl(zuopinList.get(0).getList_sicon().get(z)));
                            pictureLists.add(picture);
                        }

                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("pictureLists", (Serializable) pictureLists);
                        // Viewer starts at the first picture whatever was tapped.
                        mBundle.putInt("position", 0);
                        // Starts the viewer with an explicit Intent, putting the bundle under
                        // "initValues".
                        Intent intent1 = new Intent(context, PictureManagerActivity.class);
                        intent1.putExtra("initValues", mBundle);
                        context.startActivity(intent1);
                    }
                });
            } else if (!content.equals("")) {
                iv_challenge_icon1.setVisibility(View.GONE);
                iv_challenge_video1.setVisibility(View.GONE);
                iv_challenge_voice1.setVisibility(View.GONE);
                iv_challenge_text1.setVisibility(View.VISIBLE);
                iv_challenge_text1.setText(content);
            }



            // The second slot is filled when the response holds two works.
            if(zuopinList.size() > 1){
                // Shows the second slot.
                rl_challeng_reward2.setVisibility(View.VISIBLE);



                String browsenum2 = zuopinList.get(1).getBrowsenum();
                String zannum2 = zuopinList.get(1).getZannum();

                // Same two-character trim as the first work's counts.
                tv_challenge_scan2.setText(browsenum2.substring(0,browsenum2.length() - 2));
                tv_challenge_zan2.setText(zannum2.substring(0,zannum2.length() - 2));

                //用户呢称
                String user_nick_name2 = zuopinList.get(1).getUnickname();
                // Second author's nickname.
                tv_challenge_user_name2.setText(user_nick_name2);

                //正在做什么
                tv_challenge_what2.setText("正在挑战:"+zuopinList.get(1).getCOUPONS_NAME());

                // Second author's circular avatar.
                Glide.with(context)
                        .load(StringUtils.getImgUrl(zuopinList.get(1).getUicon()))
                        .bitmapTransform(new CropCircleTransformation(context))
                        .crossFade(200)
                        .into(iv_challenge_user_icon2);


                // Same priority as the first slot: video, then voice, then picture, then content.
                final String video2 = zuopinList.get(1).getVideo();
                final String voice2 = zuopinList.get(1).getVoice();
                final String pic2 = zuopinList.get(1).getIcon();
                final String content2 = zuopinList.get(1).getContent();

                // Video layout for the second work.
                if (!video2.equals("")) {
                    iv_challenge_icon2.setVisibility(View.VISIBLE);
                    iv_challenge_video2.setVisibility(View.VISIBLE);
                    iv_challenge_voice2.setVisibility(View.GONE);
                    iv_challenge_text2.setVisibility(View.GONE);

                    Glide.with(context)
                            .load(StringUtils.getImgUrl(zuopinList.get(1).getVideoicon()))
                            .placeholder(R.drawable.sperror2)
                            .error(R.drawable.sperror2)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_challenge_icon2);

                    // Plays the second work's video.
                    iv_challenge_video2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("playurl", video2);
                            enterPage(VideoPlayActivity.class, bundle);
                        }
                    });

                } else if (!voice2.equals("")) {
                    iv_challenge_icon2.setVisibility(View.GONE);
                    iv_challenge_video2.setVisibility(View.GONE);
                    iv_challenge_voice2.setVisibility(View.VISIBLE);
                    iv_challenge_text2.setVisibility(View.GONE);

                } else if (!pic2.equals("")) {
                    iv_challenge_icon2.setVisibility(View.VISIBLE);
                    iv_challenge_video2.setVisibility(View.GONE);
                    iv_challenge_voice2.setVisibility(View.GONE);
                    iv_challenge_text2.setVisibility(View.GONE);


                    // Cover is the second work's first image.
                    Glide.with(context)
                            .load(StringUtils.getImgUrl(zuopinList.get(1).getList_icon().get(0)))
                            .placeholder(R.drawable.sperror2)
                            .error(R.drawable.sperror2)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_challenge_icon2);

                    // Opens all pictures of the second work in the viewer.
                    iv_challenge_icon2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            List<Picture> pictureLists = new ArrayList<>();
                            pictureLists.clear();
                            // Pairs full and small URLs by index, as for the first work.
                            for (int z = 0; z < zuopinList.get(1).getList_icon().size(); z++) {
                                Picture picture = new Picture();
                                picture.setIcon(StringUtils.getImgUrl(zuopinList.get(1).getList_icon().get(z)));
                                picture.setSicon(StringUtils.getImgUrl(zuopinList.get(1).getList_sicon().get(z)));
                                pictureLists.add(picture);
                            }
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("pictureLists", (Serializable) pictureLists);
                            // Viewer starts at the first picture.
                            mBundle.putInt("position", 0);
                            Intent intent1 = new Intent(context, PictureManagerActivity.class);
                            intent1.putExtra("initValues", mBundle);
                            context.startActivity(intent1);
                        }
                    });
                } else if (!content2.equals("")) {
                    iv_challenge_icon2.setVisibility(View.GONE);
                    iv_challenge_video2.setVisibility(View.GONE);
                    iv_challenge_voice2.setVisibility(View.GONE);
                    iv_challenge_text2.setVisibility(View.VISIBLE);
                    iv_challenge_text2.setText(content2);
                }
            }else{
                // With only one work the second slot becomes INVISIBLE, keeping its space.
                rl_challeng_reward2.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 处理点评列表数据
     */
    protected void getCommentResult() {
        // Parses the comment preview, dismisses the progress dialog and refreshes the adapter;
        // errors are reported through ExceptionUtil.
        try {
            // Message 102 dismisses the dialog shown by the tab switch; handler checks isShowing,
            // so it does nothing when no dialog is showing.
            if (progressDialog != null)
                handler.sendEmptyMessage(102);

            // A null response leaves the list and shows the no-network image instead.
            if (commentResult != null && !("").equals(commentResult)) {
                // The comment service reports success as the string "1", unlike the "200" of the
                // other services.
                if ("1".equals(commentResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) commentResult.get("data");

                    // Total counts all comments, not only the two returned rows.
                    int total = StringUtils.toInt(data.get("Total"));
                    // Zero comments: show the no-comments text with 50 dp padding and hide the
                    // view-all link.
                    if (total == 0) {

                        listViewEmptyUtils.getEmptyView().setPadding(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50));
                        listViewEmptyUtils.setEmptyText("暂无点评哦");

                        tv_topic_detail_alldianping.setVisibility(View.GONE);

                    } else {
                        // The view-all link appears when any comment exists.
                        tv_topic_detail_alldianping.setVisibility(View.VISIBLE);
                    }

                    if (hotComment != null && hotComment.size() > 0) {
                        // Clears the shared list so the adapter does not mix old and new comments.
                        hotComment.clear();
                    }
                    // Rows holds at most the two requested comments.
                    List<Map<String, Object>> linkList = (List) data.get("Rows");

                    // Each row becomes one Topic in server order.
                    for (int i = 0; i < linkList.size(); i++) {
                        Map<String, Object> linkMap = (Map) linkList.get(i);

                        Topic topic = new Topic();

                        // Top flag, club, score, user, time, id and report flag are copied as
                        // text.
                        topic.setIsTop(StringUtils.toString(linkMap.get("istop")));
                        topic.setClubsid(StringUtils.toString(linkMap.get("clubsid")));
                        topic.setScore(StringUtils.toString(linkMap.get("score")));
                        topic.setUserid(StringUtils.toString(linkMap.get("userid")));
                        topic.setCreatetime(StringUtils.toString(linkMap.get("createtime")));
                        topic.setId(StringUtils.toString(linkMap.get("id")));
                        topic.setIsjb(StringUtils.toString(linkMap.get("isjb")));

                        // Replies to the comment are collected into their own list.
                        List<Comment> commentList = new ArrayList<>();
                        // Each reply keeps its fields inside a nested "properties" map.
                        List<Map<String, Object>> replaylst = (List) linkMap.get("replaylst");
                        if (replaylst != null && replaylst.size() > 0) {
                            for (int j = 0; j < replaylst.size(); j++) {
                                Map<String, Object> replaylstMap = (Map) replaylst.get(j);

                                Map<String, Object> commentMap2 = (Map) replaylstMap.get("properties");

                                Comment myComment = new Comment();
                                // Only the nickname, text and time of a reply are kept.
                                myComment.setName(StringUtils.toString(commentMap2.get("nickname")));
                                myComment.setContent(StringUtils.toString(commentMap2.get("content")));
                                myComment.setCreateTime(StringUtils.toString(commentMap2.get("createtime")));
                                commentList.add(myComment);
                            }
                            // The reply list is set only when the comment has replies.
                            topic.setDianpingComment(commentList);
                        }

                        topic.setTournament_id(StringUtils.toString(linkMap.get("tournament_id")));
                        topic.setIszaned(StringUtils.toString(linkMap.get("iszaned")));
                        // Like and reply counts normalized through an int, so a missing value
                        // shows as 0.
                        topic.setZannum(StringUtils.toInt(linkMap.get("zannum")) + "");
                        topic.setReplays(StringUtils.toInt(linkMap.get("replays")) + "");
                        topic.setChalluserid(StringUtils.toString(linkMap.get("challuserid")));
                        topic.setUicon(StringUtils.toString(linkMap.get("uicon")));
                        topic.setObjId(StringUtils.toString(linkMap.get("objid")));
                        topic.setObjtype(StringUtils.toString(linkMap.get("objtype")));
                        topic.setNickName(StringUtils.toString(linkMap.get("nickname")));
                        topic.setCucode(StringUtils.toString(linkMap.get("cucode")));
                        topic.setStar(StringUtils.toString(linkMap.get("star")));
                        topic.setIcon(StringUtils.toString(linkMap.get("icon")));
                        topic.setBname(StringUtils.toString(linkMap.get("bname")));
                        topic.setContent(StringUtils.toString(linkMap.get("content")));
                        topic.setGid(StringUtils.toString(linkMap.get("gid")));
                        topic.setFromapp(StringUtils.toString(linkMap.get("fromapp")));

                        topic.setGicon(StringUtils.toString(linkMap.get("gicon")));

                        // Appends into the list the adapter shares.
                        hotComment.add(topic);
                    }

                    // Tells the adapter to redraw with the refilled list.
                    newCommentAdapter.updateData(hotComment);
                } else {
                    // Failure code shows a message and leaves the old comments.
                    Tools.showInfo(context, "点评列表请求失败");
                }
            } else {
                // Shows the no-network image in the empty view.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 描述：负责处理各个消息
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the main thread: codes 1 to 4 carry responses and match loadData's flags, 101
        // shows the progress dialog, 102 dismisses it and 104 ends the pull refresh.
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Each response case stores msg.obj in its field first, because the parse method
                // reads that field instead of taking a parameter.
                switch (msg.what) {

                    case REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE:
                        // Round response; a null object still reaches the parser, which reports it
                        // as no network.
                        guankaResult = (Map<String, Object>) msg.obj;
                        if (guankaResult != null) {
                            // Logs the raw round map.
                            LogUtil.i(TAG, "关卡数据：" + guankaResult.toString());
                        }
                        // Parses rounds and triggers the first task request.
                        guankaResultHandle();
                        break;


                    case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
                        // Task response for the round in guanka.
                        detailResult = (Map<String, Object>) msg.obj;
                        if (detailResult != null) {
                            // Logs the raw task map.
                            LogUtil.i(TAG, "环节数据：" + detailResult.toString());
                        }
                        // Rebuilds the task views.
                        resultTiaoJianHandle();
                        break;
                    case REQUEST_REWARD_ZUO_PIN_HANDLE:
                        // Works response.
                        gnj_Result = (Map<String, Object>) msg.obj;
                        if (gnj_Result != null) {
                            // Logs the raw works map.
                            LogUtil.i(TAG, "企业实践奖作品：" + gnj_Result.toString());
                        }
                        // Fills or hides the works section.
                        gnjResultHanlde();
                        break;

                    case LOADING_COMMENT:
                        // Comment response.
                        commentResult = (Map<String, Object>) msg.obj;
                        if (commentResult != null) {
                            // Logs the raw comment map.
                            LogUtil.i(TAG, "评论数据：" + commentResult.toString());
                        }
                        // Rebuilds the comment preview and dismisses the dialog.
                        getCommentResult();
                        break;

                    case 101://开始加载
                        // Shows the dialog once even if 101 arrives twice.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102://加载完成
                        // Dismisses only a showing dialog.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 104:
                        //刷新完成
                        lv_prsv.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                // Any failure while handling a message is reported, so one bad response does not
                // crash the activity.
                ExceptionUtil.handle(e);
            }
            // Returning false lets Handler also run its own handleMessage after this callback.
            return false;
        }
    });


    /**
     * 广播接收者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Reloads the tasks of the current round when the completion broadcast arrives.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action again although the filter registered in setData accepts only
            // this one.
            if (intent.getAction().equals("cn.melnotec.traindd2.task.complete.shijianreward.zycz")) {
                // Uses the guanka currently stored, so the round on screen is refreshed.
                loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
            }
        }
    };


    /**
     * Releases the receiver and drops pending messages when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in setData.
        unregisterReceiver(receiver);
        // Removes every callback and message still queued on handler, so those no longer reach the
        // views of the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
