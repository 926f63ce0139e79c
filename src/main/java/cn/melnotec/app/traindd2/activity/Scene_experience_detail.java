/*
 * Shows the step-by-step detail of one coupon task, read from the "initValues" bundle, and sends
 * the user to the upload or quiz screen for the current step. The work runs as a chain of GET
 * requests. loadData sends a request, and the shared handler gets the response under the same
 * request constant, stores the raw map in a result field and calls the matching parse method,
 * which may start the next request. The step-list response (1) picks the current step, draws the
 * step circles and asks for that step's conditions (2). The first condition is shown by
 * showLinkList and kept in taskLinkItem for the buttons. The quiz request (5) is sent only from
 * the button; a broadcast or a pull-down restarts the chain from request 1.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.Guankainfo;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Scene_experience_detail extends BaseBackActivity {

    public static final String TAG = "Scene_experience_detail";
    /**
     * The view fields below are filled from the layout by xUtils view injection, not by
     * findViewById, so each annotation id must exist in activity_scene_experience_detail.
     */
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.lv_prsv)
    private PullToRefreshScrollView lv_prsv;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;//信息栏标题
    @ViewInject(R.id.tv_http)
    private TextView tv_http;
    @ViewInject(R.id.ll_request)
    private LinearLayout ll_request;
    @ViewInject(R.id.tv_request)
    private TextView tv_request;
    @ViewInject(R.id.rl_icon_video)
    private RelativeLayout rl_icon_video;
    @ViewInject(R.id.iv_icon)
    private ImageView iv_icon;
    @ViewInject(R.id.iv_video_play)
    private ImageView iv_video_play;
    @ViewInject(R.id.button_upload)
    private Button button_upload;
    @ViewInject(R.id.layout_icons)
    private LinearLayout layout_icons;
    @ViewInject(R.id.sv_icons)
    private HorizontalScrollView sv_icons;
    @ViewInject(R.id.ll_wu_liao)
    private LinearLayout ll_wu_liao;
    @ViewInject(R.id.tv_wu_liao)
    private TextView tv_wu_liao;
    @ViewInject(R.id.btn_wu_liao)
    private Button btn_wu_liao;
    @ViewInject(R.id.ll_answer_answer)
    private LinearLayout ll_answer_answer;
    @ViewInject(R.id.tv_answer_score)
    private TextView tv_answer_score;
    @ViewInject(R.id.tv_fujia)
    private TextView tv_fujia;
    @ViewInject(R.id.tv_jie_suan)
    private TextView tv_jie_suan;
    @ViewInject(R.id.ll_fujia)
    private LinearLayout ll_fujia;
    @ViewInject(R.id.ll_jie_suan)
    private LinearLayout ll_jie_suan;
    @ViewInject(R.id.tv_require)
    private TextView tv_require;
    @ViewInject(R.id.layout_add)
    private LinearLayout ll_current_quan;//关卡阶梯容器
    @ViewInject(R.id.sv_quan)
    private HorizontalScrollView sv_quan;

    private DialogLoad progressDialog;
    private DisplayImageOptions options;
    /**
     * Read from the intent in setData; nearly every request and button reads it, so if the extra
     * is missing those calls throw NullPointerException, which the surrounding catch blocks hand
     * to ExceptionUtil.handle.
     */
    private Coupon couponDetail;
    /**
     * Rebuilt on every step-detail response; only element 0 is ever displayed.
     */
    private List<TaskLinkItem> linkItems;
    private List<IkQuestion> answerListKu;
    /**
     * The raw response maps detailResult, guankaResult and answerListResult are written by the
     * handler just before their parse method runs, so each parse method reads only the latest
     * response.
     */
    private Map<String, Object> detailResult;
    private List<Guankainfo> guankainfoList;
    private Map<String, Object> guankaResult;
    /**
     * guanka is the server step number sent as the "guanka" query value; dangqiandijiguan is the
     * index in guankainfoList that is highlighted; comPosition is the index of the last step found
     * both finished and approved, and it keeps its old value between responses.
     */
    private int guanka, dangqiandijiguan = 0, comPosition;
    /**
     * The condition shown on screen; button clicks, the materials button and the quiz request all
     * read it, so it must be set by showLinkList before any of them runs.
     */
    private TaskLinkItem taskLinkItem;
    private Map<String, Object> answerListResult;
    /**
     * These constants double as Message.what values in the handler, next to the literal UI codes
     * 101, 102 and 104, so new request codes must not reuse those numbers.
     */
    private static final int REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE = 1;//请求关卡数据
    private static final int REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE = 2;//请求本关环节
    private static final int REQUEST_ANSWER_LIST = 5;


    /**
     * The layout must be set before init, setData and addListeners, because they work on its
     * views; any exception from this setup goes to ExceptionUtil.handle instead of ending onCreate
     * with a crash.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_scene_experience_detail);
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
            // Registered here and unregistered in onDestroy; a broadcast with this action reloads
            // the step list, so the page refreshes when another screen reports the task done.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");
            registerReceiver(receiver, intentFilter);
            // couponDetail is set only when the bundle exists and holds the "couponDetail" key;
            // otherwise it stays null.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null && bundle.containsKey("couponDetail")) {
                couponDetail = (Coupon) bundle.getSerializable("couponDetail");
            }

            tv_title.setText("订单详情");
            lv_prsv.setFocusable(false);
            // Only pull-from-start is enabled, so a gesture triggers onPullDownToRefresh; the
            // pull-up callback is kept only to end the refresh.
            lv_prsv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            progressDialog = new DialogLoad(context);
            // One options object is shared by every image on the page: it shows the default
            // drawable while loading, for an empty URL and on failure, and it caches in memory and
            // on disk.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.recommend_default)
                    .showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
            guankainfoList = new ArrayList<>();
            linkItems = new ArrayList<>();
            answerListKu = new ArrayList<>();

            // Chooses which pair of category codes marks a stepped task: 107900/108100 when the
            // two URL literals are equal, 108700/108900 otherwise. The step circles row sv_quan is
            // shown only for a stepped task.
            if ("http://staging.example/".equals("http://release.example/")) {
                if ("107900".equals(couponDetail.getCategorypcode()) || "108100".equals(couponDetail.getCategorypcode())) {
                    LogUtil.i(TAG, "分步------------------1");
                    sv_quan.setVisibility(View.VISIBLE);
                } else {
                    LogUtil.i(TAG, "不分步----------------1");
                    sv_quan.setVisibility(View.GONE);
                }
            } else {
                if ("108700".equals(couponDetail.getCategorypcode()) || "108900".equals(couponDetail.getCategorypcode())) {
                    LogUtil.i(TAG, "分步------------------2");
                    sv_quan.setVisibility(View.VISIBLE);
                } else {
                    LogUtil.i(TAG, "不分步----------------2");
                    sv_quan.setVisibility(View.GONE);
                }
            }
            // Starts the request chain; the step-detail request follows only after this response
            // has been parsed.
            loadData(REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_prsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                try {
                    // A pull-down reruns the whole chain from the step list, so the selected step
                    // is chosen again from fresh data.
                    loadData(REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE);
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                try {
                    // Message 104 only calls onRefreshComplete, closing the pull indicator without
                    // loading anything.
                    handler.sendEmptyMessage(104);
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }
        });

        button_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when isSoFastClick() returns false. The branch is picked by the
                // button's current text, which showLinkList sets, so the labels here must match
                // those strings exactly.
                if (!isSoFastClick()){
                    // The upload branches send the same coupon and condition keys; the picture and
                    // screenshot branches also pass icons_num so the next screen knows how many
                    // images are required.
                    if ("上传视频".equals(button_upload.getText().toString())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("couponsid", couponDetail.getCouponsid());
                        bundle.putString("condition_id", taskLinkItem.getId());
                        bundle.putString("guanka", taskLinkItem.getGuanka());
                        bundle.putString("categorypcode", couponDetail.getCategorypcode());
                        bundle.putString("categoryccode", couponDetail.getCategoryccode());
                        bundle.putString("clubsid", couponDetail.getClubsid() + "");
                        // All upload screens and the quiz screen are started for a result with the
                        // same request code, 4102.
                        enterPageForResult(ShiJianRewardUpLoadVedio.class, bundle, 4102);
                    } else if ("上传图片".equals(button_upload.getText().toString())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("couponsid", couponDetail.getCouponsid());
                        bundle.putString("condition_id", taskLinkItem.getId());
                        bundle.putString("guanka", taskLinkItem.getGuanka());
                        bundle.putString("categorypcode", couponDetail.getCategorypcode());
                        bundle.putString("categoryccode", couponDetail.getCategoryccode());
                        bundle.putString("clubsid", couponDetail.getClubsid() + "");
                        bundle.putInt("icons_num", taskLinkItem.getTaskLinkContent().getIcons_num());
                        enterPageForResult(ShiJianRewardUpLoadPictures.class, bundle, 4102);
                    } else if ("上传文字".equals(button_upload.getText().toString())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("couponsid", couponDetail.getCouponsid());
                        bundle.putString("condition_id", taskLinkItem.getId());
                        bundle.putString("guanka", taskLinkItem.getGuanka());
                        bundle.putString("categorypcode", couponDetail.getCategorypcode());
                        bundle.putString("categoryccode", couponDetail.getCategoryccode());
                        bundle.putString("clubsid", couponDetail.getClubsid() + "");
                        enterPageForResult(ShiJianRewardUpLoadContent.class, bundle, 4102);
                    } else if ("去答题".equals(button_upload.getText().toString())) {
                        // The quiz screen is not opened here; this fetches the question list, and
                        // answerResultHandle opens the screen when the response arrives.
                        loadData(REQUEST_ANSWER_LIST);
                    } else if ("上传截屏".equals(button_upload.getText().toString())) {
                        // The screenshot step reuses the picture upload screen with the same
                        // extras as "上传图片".
                        Bundle bundle = new Bundle();
                        bundle.putString("couponsid", couponDetail.getCouponsid());
                        bundle.putString("condition_id", taskLinkItem.getId());
                        bundle.putString("guanka", taskLinkItem.getGuanka());
                        bundle.putString("categorypcode", couponDetail.getCategorypcode());
                        bundle.putString("categoryccode", couponDetail.getCategoryccode());
                        bundle.putString("clubsid", couponDetail.getClubsid() + "");
                        bundle.putInt("icons_num", taskLinkItem.getTaskLinkContent().getIcons_num());
                        enterPageForResult(ShiJianRewardUpLoadPictures.class, bundle, 4102);
                    } else if ("已答完".equals(button_upload.getText().toString())) {


                    } else if ("上传完成".equals(button_upload.getText().toString())) {


                    }
                }
            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the completion action registered in setData triggers a reload; any other action
            // is ignored.
            String action = intent.getAction();
            if (action.equals("cn.melnotec.traindd2.task.complete.shijianreward.zycz")) {
                loadData(REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE);
            }
        }
    };

    /**
     * Builds the shared base params from RequestUtils, adds the values each request needs, and
     * sends an asynchronous GET whose callback reports back to the handler under the same request
     * constant.
     */
    private void loadData(int requestNum) {

        HttpUtils httpUtils = new HttpUtils();
        // xUtils keeps a cached GET response for this many milliseconds, so a repeat within one
        // second may be answered from cache.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (requestNum) {
            case REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE:
                params.addQueryStringParameter("coupons_id", couponDetail.getCouponsid());
                params.addQueryStringParameter("ucode", biz.getUcode());
                // The step list and the step detail use the same URL; only request 2 adds the
                // "guanka" parameter that picks one step's conditions.
                httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL_2, params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE));
                break;
            // Requests 2 and 5 show the loading dialog (message 101), and their parse methods
            // dismiss it with 102; request 1 shows no dialog and instead ends the pull indicator
            // with 104.
            case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
                //请求本关的环节数据
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("coupons_id", couponDetail.getCouponsid());
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("guanka", guanka + "");
                httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL_2, params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE));
                break;
            case REQUEST_ANSWER_LIST://请求问答数据
                handler.sendEmptyMessage(101);
                // ucode is added for the quiz only when it is not empty, while the other two
                // requests always send it.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                // The paper id is the objid of the displayed condition, so this request needs
                // taskLinkItem and its content to be set.
                params.addQueryStringParameter("paperid", taskLinkItem.getTaskLinkContent().getObjid());
                httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ANSWER_LIST, params, new MyHttpRequestCallBack(handler, REQUEST_ANSWER_LIST));
                break;
            default:
                break;
        }
    }

    /**
     * Parses the step-list response, rebuilds guankainfoList, chooses which step to show, draws
     * the circles and then requests that step's conditions.
     */
    private void guankaResultHandle() {
        try {
            // Ends the pull indicator first, so it closes on failure paths too.
            handler.sendEmptyMessage(104);
            // A null response means no data came back; the user gets the network message and the
            // chain stops.
            if (guankaResult == null || "".equals(guankaResult.toString())) {
                Tools.showInfo(context, R.string.network_not_work);
            } else {
                // The code must equal the string "200"; any other value shows "请求关卡失败" and stops
                // the chain.
                if ("200".equals(guankaResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) guankaResult.get("data");
                    // Clears the old steps so a reload does not append duplicates.
                    if (guankainfoList != null && guankainfoList.size() > 0) {
                        guankainfoList.clear();
                    }
                    List<Map<String, Object>> conditionList = (List<Map<String, Object>>) data.get("conditionList");
                    // With an empty or missing conditionList nothing is drawn, no detail request
                    // is sent and no message is shown.
                    if(conditionList != null && conditionList.size() > 0){
                        for (int i = 0; i < conditionList.size(); i++) {
                            Map<String, Object> conMap = conditionList.get(i);
                            Guankainfo guankainfo = new Guankainfo();
                            // status and audit are kept as the string form of their int values, so
                            // later checks compare against "1" and "2".
                            guankainfo.setGuanka(StringUtils.toInt(conMap.get("guanka")));//关卡
                            String s1 = StringUtils.toInt(conMap.get("status")) + "";
                            guankainfo.setStatus(s1);//状态
                            String s2 = StringUtils.toInt(conMap.get("audit")) + "";
                            guankainfo.setAudit(s2);//审核
                            //记录最后一个已完成且审核通过的关卡
                            if ("1".equals(s1) && "2".equals(s2)) {
                                // Later matches overwrite earlier ones, so after the loop this
                                // holds the highest passed index.
                                comPosition = i;
                            }
                            guankainfoList.add(guankainfo);
                        }
                        // Moving past step 0 requires step 0 itself to be finished and approved.
                        // Because step 0 then matched in the loop, comPosition was rewritten in
                        // this pass and reflects this response only.
                        if ("1".equals(guankainfoList.get(0).getStatus()) && "2".equals(guankainfoList.get(0).getAudit())) {
                            // Same category test as in setData: only stepped tasks advance beyond
                            // step 0; other tasks always show step 0.
                            if ("http://staging.example/".equals("http://release.example/")) {
                                if ("107900".equals(couponDetail.getCategorypcode()) || "108100".equals(couponDetail.getCategorypcode())) {
                                    // Example with 3 steps where steps 0 and 1 passed: comPosition
                                    // is 1, 1 < 2, so index 2 is shown. If all 3 passed,
                                    // comPosition is 2, which is not below 2, so the last step
                                    // stays shown.
                                    if (comPosition < guankainfoList.size() - 1) {
                                        LogUtil.i(TAG, "分步未通过到最后一步显示下一步1");
                                        dangqiandijiguan = comPosition + 1;
                                        guanka = guankainfoList.get(dangqiandijiguan).getGuanka();
                                    } else {
                                        LogUtil.i(TAG, "分步完成通过到最后一步不显示下一步1");
                                        dangqiandijiguan = comPosition;
                                        guanka = guankainfoList.get(dangqiandijiguan).getGuanka();
                                    }

                                } else {
                                    LogUtil.i(TAG, "第一步通过但此任务不分步1");
                                    dangqiandijiguan = 0;
                                    guanka = guankainfoList.get(0).getGuanka();
                                }
                            } else {
                                if ("108700".equals(couponDetail.getCategorypcode()) || "108900".equals(couponDetail.getCategorypcode())) {
                                    if (comPosition < guankainfoList.size() - 1) {
                                        LogUtil.i(TAG, "分步未通过到最后一步显示下一步2");
                                        dangqiandijiguan = comPosition + 1;
                                        guanka = guankainfoList.get(dangqiandijiguan).getGuanka();
                                    } else {
                                        LogUtil.i(TAG, "分步完成通过到最后一步不显示下一步2");
                                        dangqiandijiguan = comPosition;
                                        guanka = guankainfoList.get(dangqiandijiguan).getGuanka();
                                    }
                                } else {
                                    LogUtil.i(TAG, "第一步通过但此任务不分步2");
                                    dangqiandijiguan = 0;
                                    guanka = guankainfoList.get(0).getGuanka();
                                }
                            }
                        } else {
                                // If step 0 is not finished and approved, the remaining steps are
                                // never considered, even if the server marks them passed.
                                LogUtil.i(TAG, "第一步本身就没通过显示第一步");
                                dangqiandijiguan = 0;
                                guanka = guankainfoList.get(0).getGuanka();
                        }

                        // The circles are drawn before the detail request because they read
                        // dangqiandijiguan to mark the selected step.
                        showTopCircles(guankainfoList);
                        // Sends the "guanka" value chosen above; its response is shown by
                        // resultTiaoJianHandle.
                        loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
                    }
                } else {
                    Tools.showInfo(context, "请求关卡失败");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * Inflates one circle per step into ll_current_quan, marks the selected index, makes each
     * circle clickable to switch steps, and hides steps that are not yet reachable.
     */
    private void showTopCircles(final List<Guankainfo> guankainfoList) {
        // Redraws start from an empty row, so a click or a reload does not append a second set of
        // circles.
        ll_current_quan.removeAllViews();
        if (guankainfoList != null && guankainfoList.size() != 0) {
            for (int i = 0; i < guankainfoList.size(); i++) {
                final int finalI = i;
                View view = View.inflate(context, R.layout.item_shi_jian_reward_cricle, null);
                View view_line = view.findViewById(R.id.view_line);
                RelativeLayout rl_show = (RelativeLayout) view.findViewById(R.id.rl_show);
                TextView iv_guanka_xia = (TextView) view.findViewById(R.id.iv_guanka_xia);
                TextView iv_guanka_shang = (TextView) view.findViewById(R.id.iv_guanka_shang);
                TextView tv_guanka = (TextView) view.findViewById(R.id.tv_guanka);
                ImageView view1 = (ImageView) view.findViewById(R.id.iv_lock);
                // Both params copy rl_show's layout params; the selected step gets a 50dp width
                // and every other step 43dp, so the current circle stands out.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(rl_show.getLayoutParams());
                params1.width = DensityUtil.dip2px(context, 50);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(rl_show.getLayoutParams());
                params2.width = DensityUtil.dip2px(context, 43);
                // Only the selected step shows the lower marker; both branches set the same line
                // colour and upper shape.
                if (i == dangqiandijiguan) {
                    view_line.setBackgroundColor(getResources().getColor(R.color.color_da_quan_green));
                    iv_guanka_shang.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap));
                    iv_guanka_xia.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap_da));
                    iv_guanka_xia.setVisibility(View.VISIBLE);
                    rl_show.setLayoutParams(params1);
                }
                else {
                    view_line.setBackgroundColor(getResources().getColor(R.color.color_da_quan_green));
                    iv_guanka_shang.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap));
                    iv_guanka_xia.setVisibility(View.GONE);
                    rl_show.setLayoutParams(params2);
                }

                // Clicking a circle makes it the current step: it stores the index and server step
                // number, fetches that step's conditions and redraws so the highlight moves.
                iv_guanka_shang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dangqiandijiguan = finalI;
                        guanka = guankainfoList.get(finalI).getGuanka();
                        loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
                        showTopCircles(guankainfoList);
                    }
                });
                String status = guankainfoList.get(i).getStatus();
                String audit = guankainfoList.get(i).getAudit();
                // A step is visible only when the step before it is finished and approved; isShow
                // carries that result from one iteration to the next. Example with statuses
                // passed, passed, not, not: steps 1 to 3 are visible and step 4 is hidden.
                view.setVisibility(View.GONE);
                if(isShow){
                    view.setVisibility(View.VISIBLE);
                }
                if("1".equals(status) && "2".equals(audit)){
                    isShow = true;
                }else{
                    isShow = false;
                }
                // Step 0 is always visible; this also overrides whatever isShow held from the
                // previous call, which matters only for this first iteration.
                if (i == 0) {//第一步始终显示
                    view.setVisibility(View.VISIBLE);
                }
                // The label counts from 1 by position, not from the server guanka number.
                tv_guanka.setText("第" + (i+1) + "步");
                ll_current_quan.addView(view);
            }
        }
    }

    /**
     * Kept as a field, so its value survives between showTopCircles calls; each loop iteration
     * rewrites it from the current step.
     */
    boolean isShow = false;

    /**
     * Parses the step-detail response into TaskLinkItem objects and hands them to showLinkList; a
     * server "200" is needed, and any other code shows "请求晋级环节失败".
     */
    private void resultTiaoJianHandle() {
        try {
            // Dismisses the dialog shown when request 2 was sent, whatever the outcome.
            handler.sendEmptyMessage(102);
            if (detailResult == null || "".equals(detailResult)) {
                Tools.showInfo(context, R.string.network_not_work);
            } else {
                if ("200".equals(detailResult.get("code"))) {
                    Map<String, Object> dataMap = (Map<String, Object>) detailResult.get("data");
                    if (linkItems != null && linkItems.size() > 0) {
                        linkItems.clear();
                    }
                    // Each condition's CONTENT is a JSON string parsed into a nested TaskLinkItem.
                    // Invalid JSON throws JSONException, which the outer catch handles, leaving
                    // linkItems partly filled and nothing new displayed.
                    List<Map<String, Object>> conditionList = (List<Map<String, Object>>) dataMap.get("conditionList");
                    if (conditionList != null && conditionList.size() > 0) {
                        for (int i = 0; i < conditionList.size(); i++) {
                            TaskLinkItem taskLinkItem = new TaskLinkItem();
                            Map<String, Object> taskTiaoJianMap = conditionList.get(i);
                            JSONObject jsonObj = new JSONObject(StringUtils.toString(taskTiaoJianMap.get("CONTENT")));//环节内容为json
                            if (jsonObj != null) {
                                TaskLinkItem taskLinkContent = new TaskLinkItem();
                                // Each JSON key is optional; a missing key leaves that setter
                                // uncalled, and showLinkList then treats the value as empty.
                                if (jsonObj.has("type"))
                                    taskLinkContent.setType(StringUtils.toInt(jsonObj.get("type")) + "");
                                if (jsonObj.has("objid"))
                                    taskLinkContent.setObjid(StringUtils.toInt(jsonObj.get("objid")) + "");
                                if (jsonObj.has("icon"))
                                    taskLinkContent.setIcon(StringUtils.toString(jsonObj.get("icon")));
                                if (jsonObj.has("sicon"))
                                    taskLinkContent.setSicon(StringUtils.toString(jsonObj.get("sicon")));
                                if (jsonObj.has("video"))
                                    taskLinkContent.setVideo(StringUtils.toString(jsonObj.get("video")));
                                if (jsonObj.has("videoicon"))
                                    taskLinkContent.setVideoicon(StringUtils.toString(jsonObj.get("videoicon")));
                                if (jsonObj.has("status")) {
                                    taskLinkContent.setStatus(StringUtils.toInt(jsonObj.get("status")) + "");
                                }
                                if (jsonObj.has("id")) {
                                    taskLinkContent.setStatus(StringUtils.toInt(jsonObj.get("id")) + "");
                                }
                                // num is applied only when its text form is present, not empty and
                                // not the literal "null", so a null value in the JSON leaves
                                // icons_num unset.
                                if (jsonObj.has("num") && StringUtils.toString(jsonObj.get("num")) != null && !"".equals(StringUtils.toString(jsonObj.get("num"))) && !"null".equals(StringUtils.toString(jsonObj.get("num")))) {
                                    taskLinkContent.setIcons_num(StringUtils.toInt(jsonObj.get("num")));
                                }
                                if (jsonObj.has("materials")) {
                                    taskLinkContent.setMaterials(StringUtils.toString(jsonObj.get("materials")));
                                }
                                if (jsonObj.has("link"))
                                    taskLinkContent.setLink(StringUtils.toString(jsonObj.get("link")));
                                if (jsonObj.has("content"))
                                    taskLinkContent.setContent(StringUtils.toString(jsonObj.get("content")));
                                if (jsonObj.has("settlement")) {
                                    taskLinkContent.setSettlement(StringUtils.toString(jsonObj.get("settlement")));
                                }
                                if (jsonObj.has("settlement_num")) {
                                    taskLinkContent.setSettlement_num(StringUtils.toString(jsonObj.get("settlement_num")));
                                }
                                taskLinkItem.setTaskLinkContent(taskLinkContent);
                            }
                            // productioninfo is optional; it supplies clubsid, which the quiz
                            // screen receives, and score, which decides whether the step shows as
                            // answered.
                            if (taskTiaoJianMap.containsKey("productioninfo")) {
                                Map<String, Object> produMap = (Map<String, Object>) taskTiaoJianMap.get("productioninfo");
                                taskLinkItem.setClubsid(StringUtils.toInt(produMap.get("clubsid")) + "");
                                taskLinkItem.setScore(StringUtils.toInt(produMap.get("score")) + "");
                            }
                            // Top-level keys mix upper case (COUPONS_ID, ID) and lower case
                            // (audit, guanka, status) and must match the server's casing exactly.
                            taskLinkItem.setCoupons_id(StringUtils.toInt(taskTiaoJianMap.get("COUPONS_ID")) + "");
                            taskLinkItem.setId(StringUtils.toInt(taskTiaoJianMap.get("ID")) + "");
                            taskLinkItem.setAudit(StringUtils.toInt(taskTiaoJianMap.get("audit")) + "");
                            taskLinkItem.setGuanka(StringUtils.toInt(taskTiaoJianMap.get("guanka")) + "");
                            taskLinkItem.setStatus(StringUtils.toInt(taskTiaoJianMap.get("status")) + "");//环节是否完成
                            linkItems.add(taskLinkItem);
                        }
                        // Called only with a non-empty list, which showLinkList's get(0) depends
                        // on.
                        showLinkList(linkItems);
                    }
                } else {
                    Tools.showInfo(context, "请求晋级环节失败");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * Fills the page from the first condition: requirement text, media, action button, settlement
     * or extra duties, finished state, link, materials and score. Later blocks can overwrite the
     * button label set by earlier ones.
     */
    private void showLinkList(List<TaskLinkItem> linkItems) {

        // Only the first condition is shown, and it is kept in the field so the button listeners
        // and the quiz request use the same item.
        taskLinkItem = linkItems.get(0);

        final String needType = taskLinkItem.getTaskLinkContent().getType();//类型
        final String content = taskLinkItem.getTaskLinkContent().getContent();//要求描述
        final String videoIcon = taskLinkItem.getTaskLinkContent().getVideoicon();//视频背景图
        final String video = taskLinkItem.getTaskLinkContent().getVideo();//视频地址
        final String iconString = taskLinkItem.getTaskLinkContent().getIcon();//图片地址
        final String link = taskLinkItem.getTaskLinkContent().getLink();//http标签
        String materials = taskLinkItem.getTaskLinkContent().getMaterials();//需要获得的物资或者计划表
        String score = taskLinkItem.getScore();//分数
        String audit = taskLinkItem.getAudit();
        String status = taskLinkItem.getStatus();

        LogUtil.i(TAG, "needType--------------：" + needType);
        LogUtil.i(TAG, "content---------------：" + content);
        LogUtil.i(TAG, "videoIcon-------------：" + videoIcon);
        LogUtil.i(TAG, "video-----------------：" + video);
        LogUtil.i(TAG, "iconString------------：" + iconString);
        LogUtil.i(TAG, "link------------------：" + link);
        LogUtil.i(TAG, "materials-------------：" + materials);
        LogUtil.i(TAG, "score-----------------：" + score);
        LogUtil.i(TAG, "audit-----------------：" + audit);
        LogUtil.i(TAG, "status----------------：" + status);

        //只是文字描述
        if (StringUtils.isNotEmpty(content)) {
            tv_require.setVisibility(View.VISIBLE);
            tv_require.setText(content);
        } else {
            tv_require.setVisibility(View.GONE);
        }

        //图片或视频资料
        if (StringUtils.isNotEmpty(videoIcon)) {
            // A video cover takes priority over pictures; tapping play opens VideoPlayActivity
            // with the video URL under "playurl".
            rl_icon_video.setVisibility(View.VISIBLE);
            sv_icons.setVisibility(View.GONE);
            imageLoader.displayImage(videoIcon, iv_icon, options);
            iv_video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("playurl", video);
                    enterPage(VideoPlayActivity.class, bundle);
                }
            });
        } else if (StringUtils.isNotEmpty(iconString)) {
            rl_icon_video.setVisibility(View.GONE);
            sv_icons.setVisibility(View.VISIBLE);
            // icon holds comma-separated URLs; each becomes one thumbnail, and tapping it opens
            // PictureManagerActivity with a one-picture list at position 0.
            String[] icons = iconString.split(",");
            if (icons != null && icons.length > 0) {
                // The row is emptied before adding, so showing the step again does not duplicate
                // thumbnails.
                layout_icons.removeAllViews();
                for (final String icon : icons) {
                    final Picture picture = new Picture();
                    picture.setIcon(icon);
                    View view = View.inflate(context, R.layout.task_icon_item, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
                    imageLoader.displayImage(icon, imageView, options);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<Picture> lists = new ArrayList<>();
                            lists.add(picture);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("pictureLists", (Serializable) lists);
                            bundle.putInt("position", 0);
                            enterPage(PictureManagerActivity.class, bundle);
                        }
                    });
                    layout_icons.addView(view);
                }
            }
        } else {
            rl_icon_video.setVisibility(View.GONE);
            sv_icons.setVisibility(View.GONE);
        }

        //上传图片视频还是看题按钮
        if (StringUtils.isNotEmpty(needType) && !"0".equals(needType)) {
            // An empty or "0" type hides the button and the request line; types 1 to 5 each set
            // the button text that the click listener dispatches on.
            button_upload.setVisibility(View.VISIBLE);
            button_upload.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green_bg_shape1));
            if ("1".equals(needType)) {
                ll_request.setVisibility(View.VISIBLE);
                // Example: an icons_num of 3 gives "此步骤要求您上传图片3张".
                tv_request.setText("此步骤要求您上传图片" + taskLinkItem.getTaskLinkContent().getIcons_num() + "张");
                button_upload.setText("上传图片");
            } else if ("2".equals(needType)) {
                ll_request.setVisibility(View.VISIBLE);
                tv_request.setText("此步骤要求您上传一段视频");
                button_upload.setText("上传视频");
            } else if ("3".equals(needType)) {
                ll_request.setVisibility(View.VISIBLE);
                tv_request.setText("此步骤要求您上传一段文字");
                button_upload.setText("上传文字");
            } else if ("4".equals(needType)) {
                ll_request.setVisibility(View.GONE);
                // The quiz type hides the request line; the quiz screen itself holds the
                // instructions.
                button_upload.setText("去答题");
            } else if ("5".equals(needType)) {
                tv_request.setText("此步骤要求您上传图片" + taskLinkItem.getTaskLinkContent().getIcons_num() + "张");
                // The screenshot type sets the text but does not change ll_request visibility, so
                // it stays as the previous display left it.
                button_upload.setText("上传截屏");
            }
        } else {
            button_upload.setVisibility(View.GONE);
            ll_request.setVisibility(View.GONE);
        }

        //分步结算或者分步付款
        if ("http://staging.example/".equals("http://release.example/")) {
            // Stepped tasks show settlement instead of extra duties: a percentage wins over a
            // fixed amount, so settlement "30" gives "30%结算", and settlement_num is used only when
            // settlement is empty.
            if ("107900".equals(couponDetail.getCategorypcode()) || "108100".equals(couponDetail.getCategorypcode())) {
                ll_fujia.setVisibility(View.GONE);
                if (StringUtils.isNotEmpty(taskLinkItem.getTaskLinkContent().getSettlement())) {
                    ll_jie_suan.setVisibility(View.VISIBLE);
                    tv_jie_suan.setText(taskLinkItem.getTaskLinkContent().getSettlement() + "%结算");
                } else if (StringUtils.isNotEmpty(taskLinkItem.getTaskLinkContent().getSettlement_num())) {
                    ll_jie_suan.setVisibility(View.VISIBLE);
                    tv_jie_suan.setText("此步骤结算金额为" + taskLinkItem.getTaskLinkContent().getSettlement_num() + "元");
                }else{
                    ll_jie_suan.setVisibility(View.GONE);
                }
            } else {
                // Non-stepped tasks list extra duties; the flags are checked as an else-if chain,
                // so only the first one set among issign, isdaily and isreport is added.
                ll_jie_suan.setVisibility(View.GONE);
                //附加的任务
                String fujiaStr = "此步骤需要您";
                if ("1".equals(couponDetail.getIssign())) {
                    fujiaStr += ("  " + "考勤打卡");
                } else if ("1".equals(couponDetail.getIsdaily())) {
                    fujiaStr += ("  " + "提交日报");
                } else if ("1".equals(couponDetail.getIsreport())) {
                    fujiaStr += ("  " + "提交反馈报告");
                }
                if (StringUtils.isNotEmpty(fujiaStr)) {
                    ll_fujia.setVisibility(View.VISIBLE);
                    tv_fujia.setText(fujiaStr);
                } else {
                    ll_fujia.setVisibility(View.GONE);
                }
            }
        } else {
            // Same display rules as the branch above, applied when the URL literals differ, with
            // the 108700/108900 category pair.
            if ("108700".equals(couponDetail.getCategorypcode()) || "108900".equals(couponDetail.getCategorypcode())) {
                ll_fujia.setVisibility(View.GONE);
                if (StringUtils.isNotEmpty(taskLinkItem.getTaskLinkContent().getSettlement())) {
                    ll_jie_suan.setVisibility(View.VISIBLE);
                    tv_jie_suan.setText(taskLinkItem.getTaskLinkContent().getSettlement() + "%结算");
                } else if (StringUtils.isNotEmpty(taskLinkItem.getTaskLinkContent().getSettlement_num())) {
                    ll_jie_suan.setVisibility(View.VISIBLE);
                    tv_jie_suan.setText("此步骤结算金额为" + taskLinkItem.getTaskLinkContent().getSettlement_num() + "元");
                }else{
                    ll_jie_suan.setVisibility(View.GONE);
                }
            } else {
                // Extra duties for non-stepped tasks in this branch, built the same way as above.
                ll_jie_suan.setVisibility(View.GONE);
                //附加的任务
                String fujiaStr = "此步骤需要您";
                if ("1".equals(couponDetail.getIssign())) {
                    fujiaStr += ("  " + "考勤打卡");
                } else if ("1".equals(couponDetail.getIsdaily())) {
                    fujiaStr += ("  " + "提交日报");
                } else if ("1".equals(couponDetail.getIsreport())) {
                    fujiaStr += ("  " + "提交反馈报告");
                }
                if (StringUtils.isNotEmpty(fujiaStr)) {
                    ll_fujia.setVisibility(View.VISIBLE);
                    tv_fujia.setText(fujiaStr);
                } else {
                    ll_fujia.setVisibility(View.GONE);
                }
            }
        }

        //完成状态
        if (StringUtils.isNotEmpty(status)) {
            // A submitted step (status "1") overrides the type label with a grey "上传完成" button,
            // whose click does nothing.
            if ("1".equals(status)) {
                button_upload.setText("上传完成");
                button_upload.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gray_bg_shape5));

                // Audit "0" or "1" opens the under-review dialog each time this step is displayed.
                if ("0".equals(audit) || "1".equals(audit)) {//审核中弹框
                    shenHeDialog();
                }
            }
        }

        if (StringUtils.isNotEmpty(link)) {
            // The link is shown as text; tapping it opens the in-app browser page titled "订单详情".
            tv_http.setVisibility(View.VISIBLE);
            tv_http.setText(link);
            tv_http.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shareTitle", "订单详情");
                    enterBrowserPage(bundle, link);
                }
            });
        } else {
            tv_http.setVisibility(View.GONE);
        }

        //需要物资或填写计划表
        if (StringUtils.isNotEmpty(materials)) {
            ll_wu_liao.setVisibility(View.VISIBLE);
            // The materials button opens Receiving_information for this coupon and condition.
            tv_wu_liao.setText("注:本环节商家提供物料“" + materials + "”,请填写相关信息");
            btn_wu_liao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("couponsid", couponDetail.getCouponsid());
                    bundle.putString("condition_id", taskLinkItem.getId());
                    enterPage(Receiving_information.class, bundle);
                }
            });
        } else {
            ll_wu_liao.setVisibility(View.GONE);
        }

        // A non-zero score runs last, so "已答完" replaces any earlier label, including "上传完成".
        if (StringUtils.isNotEmpty(score) && !"0".equals(score)) {
            ll_answer_answer.setVisibility(View.VISIBLE);
            tv_answer_score.setText(taskLinkItem.getScore());
            button_upload.setText("已答完");
        } else {
            ll_answer_answer.setVisibility(View.GONE);
        }

    }

    /**
     * Parses the quiz response into IkQuestion objects with their IkAnswer options and opens
     * AnswerDetailActivity when at least one question arrived.
     */
    private void answerResultHandle() {
        try {
            // Dismisses the dialog shown when request 5 was sent.
            handler.sendEmptyMessage(102);
            if (answerListResult == null || "".equals(answerListResult)) {
                Tools.showInfo(context, "题目列表数据为空，可能网络不好");
            } else {
                // data is read before the code check; a success code here is the string "1", not
                // "200" as in the other responses.
                Map<String, Object> data = (Map<String, Object>) answerListResult.get("data");
                if ("1".equals(answerListResult.get("code"))) {
                    if (answerListKu != null)
                        answerListKu.clear();
                    // Each entry in Rows is one question; the loop assumes Rows is present, and a
                    // missing list throws inside the try block.
                    List<Map<String, Object>> lst = (List<Map<String, Object>>) data.get("Rows");
                    for (int i = 0; i < lst.size(); i++) {
                        Map<String, Object> vlst = lst.get(i);//循环取小题（题基本信息）
                        IkQuestion ikQuestion = new IkQuestion();
                        ikQuestion.setId(StringUtils.toString(vlst.get("id")));
                        ikQuestion.setIcon(StringUtils.toString(vlst.get("icon")));
                        ikQuestion.setSicon(StringUtils.toString(vlst.get("sicon")));
                        ikQuestion.setUserNickname(StringUtils.toString(vlst.get("nickname")));
                        ikQuestion.setTitle(StringUtils.toString(vlst.get("title")));
                        LogUtil.i(TAG,"遍历图库中每到题----------" + (i + 1) + vlst.get("title"));
                        ikQuestion.setDownTime(StringUtils.toString(vlst.get("downtime")));
                        ikQuestion.setScore(StringUtils.toString(vlst.get("score")));
                        ikQuestion.setVoice(StringUtils.toString(vlst.get("voice")));
                        ikQuestion.setVideo(StringUtils.toString(vlst.get("video")));
                        // answerlst is optional; each option's fields sit under its "properties"
                        // map.
                        List<Map<String, Object>> lstd = (List<Map<String, Object>>) vlst.get("answerlst");//循环取小题的选项基本信息
                        if (lstd != null) {
                            List<IkAnswer> answerlist = new ArrayList<>();
                            for (int j = 0; j < lstd.size(); j++) {
                                Map<String, Object> ldmap = (Map<String, Object>) lstd.get(j).get("properties");//选项基本信息
                                IkAnswer ikAnswer = new IkAnswer();
                                ikAnswer.setId(StringUtils.toString(ldmap.get("id")));//选项id
                                ikAnswer.setContent(StringUtils.toString(ldmap.get("content")));//选项标题
                                LogUtil.i(TAG,"遍历选项----------" + (j + 1) + ldmap.get("content"));
                                ikAnswer.setIsTrue(StringUtils.toString(ldmap.get("istrue")));//选项是否正确
                                answerlist.add(ikAnswer);
                            }
                            ikQuestion.setAnswerList(answerlist);
                        }
                        answerListKu.add(ikQuestion);
                    }
                    // The paper objid is sent twice, as "objid" and "paperid", together with the
                    // step number under "guankaid" and the source tag "5".
                    if (answerListKu != null && answerListKu.size() >= 1) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("answerList", (Serializable) answerListKu);
                        bundle.putString("condition_id", taskLinkItem.getId());
                        bundle.putString("coupons_id", taskLinkItem.getCoupons_id());
                        bundle.putString("guankaid", taskLinkItem.getGuanka());//关卡
                        bundle.putString("objid", taskLinkItem.getTaskLinkContent().getObjid());
                        bundle.putString("clubsid", taskLinkItem.getClubsid());
                        bundle.putString("categorypcode", couponDetail.getCategorypcode());
                        bundle.putString("categoryccode", couponDetail.getCategoryccode());
                        bundle.putString("paperid", taskLinkItem.getTaskLinkContent().getObjid());//环节的objid
                        bundle.putString("frompage","5");
                        enterPageForResult(AnswerDetailActivity.class, bundle, 4102);
                    } else {
                        // With no questions the user gets a message and stays on this page.
                        Tools.showInfo(context, "本关的题库为空，还不能答题哦！");
                        LogUtil.i(TAG,"本关的题库为空，还不能答题哦！");
                    }
                } else {
                    Tools.showInfo(context, "获取题目列表失败");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the work of setData and the pending requests once the activity is destroyed.
        super.onDestroy();
        // Pairs with registerReceiver in setData; without it the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
        // Drops queued messages so late results or dialog messages do not touch views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created as a field initializer, so it is tied to the looper of the thread building the
     * activity. Request codes store the raw map and call the parser; 101, 102 and 104 drive the
     * dialog and pull indicator.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_ANSWER_LIST:
                        answerListResult = (Map<String, Object>) msg.obj;
                        if (answerListResult != null) {
                            LogUtil.i(TAG, "题库数据请求：" + answerListResult.toString());
                        }
                        answerResultHandle();
                        break;
                    case REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE:
                        guankaResult = (Map<String, Object>) msg.obj;
                        if (guankaResult != null) {
                            LogUtil.i(TAG, "关卡数据：" + guankaResult.toString());
                        }
                        guankaResultHandle();
                        break;
                    case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
                        //环节
                        detailResult = (Map<String, Object>) msg.obj;
                        if (detailResult != null) {
                            LogUtil.i(TAG, "环节数据：" + detailResult.toString());
                        }
                        resultTiaoJianHandle();
                        break;
                    case 101:
                        // Guards keep repeated 101 or 102 messages from showing a second dialog or
                        // dismissing one that is not showing.
                        if (!progressDialog.isShowing())
                            progressDialog.show();
                        break;
                    case 102:
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        break;
                    case 104:
                        lv_prsv.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    //审核中
    private void shenHeDialog() {

        // The custom layout is set on the window after show(), because AlertDialog installs its
        // own content when first shown and would replace a layout set earlier.
        AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_task_company_shen_he_layout);
        Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only way to close this dialog from its layout is this button.
                dlg.dismiss();
            }
        });

    }

}
