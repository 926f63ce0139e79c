/*
 * Shows a merchant's profile page for the merchant whose ucode arrives in the "initValues" bundle,
 * with a follow button and a chat entry when the viewer is someone else. setData fetches the
 * member detail, and the shared Handler sends each HTTP result to its handler method by request
 * code. showView then fills the views and stores userid, which the follow-status check and the
 * follow toggle need. Codes 101 and 102 show and dismiss the shared progress dialog. The
 * credit-task results are kept across reloads, so completing a task between two loads produces a
 * one-off congratulation dialog.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.XueBiTaskListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.ParallaxScrollView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 他的商户中心
 */
public class Merchant_His_Center extends BaseBackActivity {

    /**
     * Request codes double as Message.what values: loadData(code) sends a request whose callback
     * posts back to the handler with the same code, so each value must stay distinct from the
     * others and from 101 and 102.
     */
    private final static int REQUEST_ADD_OR_CANCEL_ATTENTION = 4;
    private final static int REQUEST_CHECK_ATTENTION = 2;
    /**
     * Also passed literally as loadData(1) in setData, so changing this value means changing that
     * call too.
     */
    public final static int REQUEST_MY_RESULT_HANDLE = 1;
    private static final int REQUEST_XUE_BI_TASK_HANDLE = 427;
    private static final String TAG = "Merchant_His_Center";
    // 返回按钮
    @ViewInject(R.id.btn_go_back)
    private Button btnGoBack;
    // 滚动条
    @ViewInject(R.id.scroll_view)
    private ParallaxScrollView mScrollView;
    // 背景图片
    @ViewInject(R.id.iv_his_bg)
    private ImageView ivMyBg;
    // 性别
    @ViewInject(R.id.iv_his_sex)
    private ImageView ivSex;
    // 头像
    @ViewInject(R.id.iv_his_usericon)
    private ImageView ivIcon;
    // 昵称
    @ViewInject(R.id.tv_his_nickname)
    private TextView tvNickname;
    // 粉丝
    @ViewInject(R.id.tv_his_fans_a)
    private TextView tvFans;
    // 好友
    @ViewInject(R.id.tv_his_attention_a)
    private TextView tvAttention;
    //学币任务
    @ViewInject(R.id.iv_xb_task)
    private ImageView iv_xb_task;
    @ViewInject(R.id.tv_his_qianming)
    private TextView tv_his_qianming;
    @ViewInject(R.id.tv_his_GSjianjie)
    private TextView tv_his_GSjianjie;
    // GNJ订单管理
    @ViewInject(R.id.Merchant_Center_layoutGNJ)
    private LinearLayout layout_GNJ;
    // 点灯列表
    @ViewInject(R.id.ll_his_deng)
    private LinearLayout ll_his_deng;
    // 招聘/活动
    @ViewInject(R.id.ll_his_public)
    private LinearLayout ll_his_public;

    @ViewInject(R.id.tv_who_public)
    private TextView tv_who_public;
    @ViewInject(R.id.tv_who_deng)
    private TextView tv_who_deng;

    @ViewInject(R.id.ll_footer)
    private LinearLayout ll_footer;
    // 左下角关注
    @ViewInject(R.id.layout_addguanzhu)
    private LinearLayout layout_addguanzhu;
    // 左下角关注
    @ViewInject(R.id.guanzhu)
    private TextView textView_guanzhu;
    // 左下角聊天
    @ViewInject(R.id.layout_liaotian)
    private LinearLayout layout_liaotian;
    // 左下角聊天
    @ViewInject(R.id.liaotian)
    private TextView textView_liaotian;
    //等级
    @ViewInject(R.id.rl_level)
    private RelativeLayout rl_level;
    @ViewInject(R.id.tv_level)
    private TextView tv_level;
    // 头像
    private String icon;
    //环信用户ID_商户
    private String easemob_username;
    // 昵称
    private String usernickname;
    /**
     * Kept as a string so that attentionResultHandle can parse it, add or subtract one on a follow
     * change and write it back; it comes from the "fans" field of the detail row.
     */
    private String fansNum;
    /**
     * Set only by showView from the detail response; the follow requests and the posts and order
     * pages use it, so before the detail arrives it is still null.
     */
    private String userid;
    private String hisUcode;
    /**
     * First row of the detail response's "Rows" list; later rows are ignored.
     */
    private Map<String, Object> item;
    /**
     * Completed tasks from the latest reload only; ifHaveNewTask reads just its first entry.
     */
    private List<TaskEntity> have_complete;
    /**
     * Incomplete tasks seen on the previous load; this is the baseline that ifHaveNewTask compares
     * the newly completed tasks against.
     */
    private List<TaskEntity> no_complete;
    /**
     * Incomplete tasks from the current reload; after the comparison they replace the contents of
     * no_complete.
     */
    private List<TaskEntity> no_complete2;
    /**
     * Index into no_complete written by ifHaveNewTask when it finds a match; xbTaskResultHandle
     * reads it right after to pick the task for the congratulation dialog.
     */
    private int hPosition;
    /**
     * Every task from the latest response, shown by the task-list dialog; its size also tells
     * xbTaskResultHandle whether a load is the first one.
     */
    private List<TaskEntity> xbTaskList;
    private Map<String, Object> xbTaskResult;

    // 默认头像
    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ic_identity_choose));
    /**
     * Raw detail response; it is cleared once its "data" map has been read out.
     */
    private Map<String, Object> myMessageResult;

    /**
     * Blocks a second follow request while one is pending: set on click and reset by both
     * attention result handlers.
     */
    private boolean operationLimit = false;
    private DialogLoad progressDialog;
    private DisplayImageOptions options;
    /**
     * Current follow state as last reported by the server; loadData sends it as opttype and
     * attentionResultHandle flips it on success.
     */
    private boolean isAttentiion = false;

    /**
     * Runs on the thread that created the activity, so every result handler below touches views
     * from there; any exception is passed to ExceptionUtil so one bad response doesn't crash the
     * page.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {

                switch (msg.what) {

                    // Each case stores the response map in its field before calling the handler
                    // method, because those methods read the field rather than a parameter.
                    case REQUEST_MY_RESULT_HANDLE: {
                        myMessageResult = (Map<String, Object>) msg.obj;
                        if(myMessageResult!=null) {
                            LogUtil.i(TAG,"商户详情：" + myMessageResult.toString());
                        }
                        myMessageResultHandle();
                        break;
                    }
                    case REQUEST_CHECK_ATTENTION: {
                        checkAttentionResult = (Map<String, Object>) msg.obj;
                        if(checkAttentionResult!=null) {
                            LogUtil.i(TAG,"检测是否关注：" + checkAttentionResult.toString());
                        }
                        checkAttentionResultHandle();
                        break;
                    }
                    case REQUEST_ADD_OR_CANCEL_ATTENTION: {
                        attentionResult = (Map<String, Object>) msg.obj;
                        if(attentionResult!=null) {
                            LogUtil.i(TAG,"添加或取消关注：" + attentionResult.toString());
                        }
                        attentionResultHandle();

                        break;
                    }
                    case REQUEST_XUE_BI_TASK_HANDLE: {
                        xbTaskResult = (Map<String, Object>) msg.obj;
                        if(xbTaskResult!=null) {
                            LogUtil.i(TAG,"学币任务：" + xbTaskResult.toString());
                        }
                        xbTaskResultHandle();

                        break;
                    }
                    // 101 and 102 are posted by the request and result code to show and hide the
                    // loading dialog, which setData must have created before any request is sent.
                    case 101:
                        progressDialog.show();
                        break;
                    case 102:
                        progressDialog.dismiss();
                        break;


                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false lets the Handler's own handleMessage run as well; no subclass of
            // Handler is used here.
            return false;
        }
    });
    /**
     * These two result fields are declared after the handler but are instance fields like the
     * others, so the callback can still assign them.
     */
    private Map<String, Object> checkAttentionResult;
    private Map<String, Object> attentionResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_merchant_his_center);

            // init runs before setData because setData writes into views and so needs them set up
            // first; listeners are attached last, once the data request has started.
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

            // The ucode comes from the "initValues" bundle extra; if that bundle or key is
            // missing, hisUcode stays null.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null && bundle.containsKey("ucode")) {
                hisUcode = bundle.getString("ucode");
            }
            // Viewing your own ucode swaps the labels to first-person wording and hides the
            // follow/chat footer; any other ucode gets "TA" labels and a visible footer.
            if (hisUcode.equals(biz.getUcode())) {
                tv_who_public.setText("我发布的招聘/活动");
                tv_who_deng.setText("我的点灯");
                ll_footer.setVisibility(View.GONE);
            } else {
                tv_who_public.setText("TA发布的招聘/活动");
                tv_who_deng.setText("TA的点灯");
                ll_footer.setVisibility(View.VISIBLE);
            }
            // Created before the first loadData because that call posts 101, and the handler then
            // calls show() on this dialog.
            progressDialog = new DialogLoad(context);
            mScrollView.setImageViewToParallax(ivMyBg);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.course_default)  //  设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.course_default)  //  设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.course_default)  //  设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)  //  设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)  //  设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)  //  是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build();  //  构建完成
            // Fetches the member detail; the follow check and everything else that needs userid
            // waits for this response.
            loadData(1);

            // The task lists are allocated here, after the detail request is sent but before any
            // task response can be handled.
            xbTaskList = new ArrayList<TaskEntity>();
            no_complete = new ArrayList<TaskEntity>();
            no_complete2 = new ArrayList<TaskEntity>();
            // Task loading happens only for a logged-in user whose user type is not "2"; the same
            // check guards the reload after a follow check.
            if(StringUtils.isNotEmpty(biz.getUcode())&&!"2".equals(biz.getUserType())) {
                loadData(REQUEST_XUE_BI_TASK_HANDLE);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {

        try {


            btnGoBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isSoFastClick from the base class filters repeated taps here and in the
                    // other navigation listeners.
                    if(!isSoFastClick()) {

                        // With no icon URL there is nothing to preview, so the tap does nothing.
                        if (StringUtils.isEmpty(icon)) {
                            return;
                        }
                        List<Picture> lists = new ArrayList<Picture>();
                        Picture picture = new Picture();
                        picture.setIcon(icon);
                        lists.add(picture);
                        Bundle bundle = new Bundle();
                        // The preview page gets a one-item picture list and starts at position 0.
                        bundle.putSerializable("pictureLists", (Serializable) lists);
                        bundle.putInt("position", 0);
                        enterPage(PictureManagerActivity.class, bundle);

                    }
                }
            });


            tvFans.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Both the fans and friends lists get the merchant's ucode, not the viewer's.
                    if(!isSoFastClick()) {
                        Bundle initValues = new Bundle();
                        // 他人
                        initValues.putString("ucode", hisUcode);
                        enterPage(FansListActivity.class, initValues);
                    }
                }
            });

            tvAttention.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(!isSoFastClick()) {
                        Bundle initValues = new Bundle();
                        // 他人
                        initValues.putString("ucode", hisUcode);
                        enterPage(AttentionListActivity.class, initValues);
                    }
                }
            });

            ll_his_public.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        // 他的招聘信息_商户端id，
                        bundle.putString("userid", userid);
                        // Posts are looked up by userid rather than ucode, so this only gives
                        // results after the detail has loaded.
                        enterPage(MerchantCenterZhaoPinMyPublishActivity.class, bundle);
                    }
                }
            });

            layout_GNJ.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(!isSoFastClick()) {

                        Bundle bundle = new Bundle();
                        // 商户的ucode
                        bundle.putString("ucode", hisUcode);
                        // The order page gets both the ucode and the userid from the detail row.
                        bundle.putString("userid",userid);
                        enterPage(Business_Order_management.class, bundle);
                    }
                }

            });

            ll_his_deng.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if(!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        // 商户的ucode
                        bundle.putString("ucode", hisUcode);
                        enterPage(MyDianDengListActivity.class, bundle);
                    }
                }
            });


            layout_addguanzhu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A guest is sent to login instead of sending a follow request without a
                    // ucode.
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {

                        // No isSoFastClick here; operationLimit instead stays set until
                        // attentionResultHandle or checkAttentionResultHandle clears it.
                        if (!operationLimit) {
                            operationLimit = true;
                            loadData(REQUEST_ADD_OR_CANCEL_ATTENTION);
                        }
                    }
                }

            });

            layout_liaotian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if(!isSoFastClick()) {

                        // Chat opens with the merchant's chat user ID taken from the detail row's
                        // "easemob_username" field.
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("frompage", 1);
                        intent.putExtra("to_icon", icon);
                        // Passes the nickname as stored from the response; only the on-page label
                        // is URL-decoded.
                        intent.putExtra("to_nickname", usernickname);
                        intent.putExtra("chatType", 1);
                        intent.putExtra("userId",easemob_username);
                        startActivity(intent);
                    }

                }

            });
            
            iv_xb_task.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                	if(!isSoFastClick()) {
                		// Shows whatever xbTaskList holds at the moment of the tap; the button
                		// only becomes visible after a task response returns at least one task.
                		xbTaskDialog(xbTaskList);
                    }
                }
            });


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 发送请求
     *
     * @param method
     */
    private void loadData(int method) {
        try {
            // A fresh HttpUtils per call, with a cache expiry of 2000, so repeated requests
            // shortly after each other may be served from its cache.
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(2000);
            RequestParams params = RequestUtils.getRequestParams();
            switch (method) {

                case REQUEST_MY_RESULT_HANDLE: {
                    // The detail and follow-toggle requests post 101 to show the loading dialog;
                    // the follow check does not, yet its result handler still dismisses the dialog
                    // if it is showing.
                    handler.sendEmptyMessage(101);
                    params.addQueryStringParameter("ucode", hisUcode);
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberDetail.do", params,new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
                    break;
                }
                // Checks whether the logged-in user (ucode) follows this merchant's userid, with
                // objtype "1".
                case REQUEST_CHECK_ATTENTION: {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("objid", userid);
                    params.addQueryStringParameter("objtype", "1");
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/checkIsAttentioned.do", params,new MyHttpRequestCallBack(handler, REQUEST_CHECK_ATTENTION));
                    break;
                }
                case REQUEST_ADD_OR_CANCEL_ATTENTION: {
                    handler.sendEmptyMessage(101);
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("objid",userid);
                    params.addQueryStringParameter("objtype", "1");
                    params.addQueryStringParameter("fromapp", "1");

                    // The current follow state goes out as opttype, "1" when already followed and
                    // "0" otherwise, so one endpoint serves both follow and unfollow.
                    if (isAttentiion) {
                        params.addQueryStringParameter("opttype", "1"); // 关注人
                    } else {
                        params.addQueryStringParameter("opttype", "0"); // 未关注
                    }
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/addAttention.do", params,new MyHttpRequestCallBack(handler, REQUEST_ADD_OR_CANCEL_ATTENTION));
                    break;
                }
                
                // Task list for the logged-in user, not the merchant, with model "16".
                case REQUEST_XUE_BI_TASK_HANDLE: {//学币任务
                	params.addQueryStringParameter("ucode", biz.getUcode());
                	params.addQueryStringParameter("model", "16");
                	http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_XUE_BI_TASK_URL, params,new MyHttpRequestCallBack(handler, REQUEST_XUE_BI_TASK_HANDLE));
                	break;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    protected void myMessageResultHandle() {

        try {

            // The loading dialog is dismissed first, so it also closes on the failure paths below.
            handler.sendEmptyMessage(102);
            if (myMessageResult != null && !"".equals(myMessageResult)) {
                if ("1".equals(myMessageResult.get("code"))) {
                    // data is read out before clear() empties the response map, because clear()
                    // removes that entry from the map.
                    Map<String, Object> data = (Map<String, Object>) myMessageResult.get("data");

                    if (myMessageResult != null && !"".equals(myMessageResult)) {
                        myMessageResult.clear();
                    }
                    // An empty or missing "Rows" list leaves the page unfilled and shows no
                    // message.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    if (list != null && list.size() > 0) {

                        // Only the first row is used; easemob_username is stored for the chat
                        // button before showView fills in the rest.
                        item = list.get(0);
                        easemob_username = StringUtils.toString(item.get("easemob_username"));
                        showView(item);


                    }

                } else {

                    Tools.showInfo(context, R.string.my_load_selfinfor_faile);
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * Fills the header from one detail row and keeps userid, icon, usernickname and fansNum for
     * the click handlers; as the last step it starts the follow check when the page belongs to
     * someone else.
     */
    private void showView(Map<String, Object> item) {
        userid = StringUtils.toString(item.get("userid"));

        icon = StringUtils.toString(item.get("icon"));
        // 头像
        if (StringUtils.isNotEmpty(icon)) {
            // A non-empty icon URL goes through Glide with a circular crop and a 200 ms
            // cross-fade; otherwise the drawable-scheme default avatar goes through imageLoader.
            Glide.with(context).load(icon).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(ivIcon);
        } else {
            imageLoader.displayImage(defaultDrawableUrl, ivIcon, options);
        }

        // The level badge shows only when "mlevel" is non-empty; otherwise it is hidden.
        String mlevel = StringUtils.toString(item.get("mlevel"));
        if(StringUtils.isNotEmpty(mlevel)) {
            rl_level.setVisibility(View.VISIBLE);
            tv_level.setText(mlevel);
        }else{
            rl_level.setVisibility(View.GONE);
        }

            // 昵称
            usernickname = StringUtils.toString(item.get("nickname"));
            // The nickname is URL-decoded for display; an empty one leaves the label unchanged.
            if (StringUtils.isNotEmpty(usernickname)) {
                tvNickname.setText(StringUtils.urlDecode(usernickname));
            }

            // 性别
            int mySex = StringUtils.toInt(item.get("sex"));
            // Only sex 1 gets the male icon; any other value, including a missing one, gets the
            // female icon.
            if (mySex == 1) {
                //男
                ivSex.setImageResource(R.drawable.icon_sex_man_one);

            } else {
                //女
                ivSex.setImageResource(R.drawable.icon_sex_women_one);

            }

            // 商户在公司的名称
            String compname = StringUtils.toString(item.get("compname"));
            // Both company labels are set even when the field is empty, leaving just the prefix.
            tv_his_qianming.setText("公司名称:" + compname);

            // 公司简介
            String compdesc = StringUtils.toString(item.get("compdesc"));
            tv_his_GSjianjie.setText("公司简介:"+compdesc);

            // 粉丝
            fansNum = StringUtils.toString(item.get("fans"));
            tvFans.setText("粉丝   " + fansNum);

            String attentionNum = StringUtils.toString(item.get("pattentions"));
            tvAttention.setText("好友   " + attentionNum);

            // 检测是否关注 
            if (!hisUcode.equals(biz.getUcode())) {
                // Runs only after userid has been set above, because the check sends userid as
                // objid.
                loadData(REQUEST_CHECK_ATTENTION);
            }

    }

    /**************
     * 检测是否关注
     ******************************/
    private void checkAttentionResultHandle() {
        try {
            // Clears the follow lock here too, so a tap that lands while this check is pending
            // isn't blocked for good.
            operationLimit = false;
            if (progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (checkAttentionResult != null && !"".equals(checkAttentionResult)) {
                if ("1".equals(checkAttentionResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) checkAttentionResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    // The first row's "isattentioned" must be 1 to count as followed; if no rows
                    // come back, the button and the flag stay unchanged.
                    if (list != null && list.size() > 0) {
                        int isattention = StringUtils.toInt(list.get(0).get("isattentioned"));
                        // The color written here is the one used for the followed state;
                        // attentionResultHandle uses the same pair of colors.
                        if (isattention == 1) {
                            isAttentiion =true;
                            // 已关注包括相互关注
                            textView_guanzhu.setText("已关注");
                            textView_guanzhu.setTextColor(0xff909090);
                            //获取学币任务
                            if(StringUtils.isNotEmpty(biz.getUcode())&&!"2".equals(biz.getUserType())) {
                                // Once a follow is confirmed, the task list is fetched again;
                                // xbTaskResultHandle then compares it with the earlier load to
                                // detect newly completed tasks.
                                loadData(REQUEST_XUE_BI_TASK_HANDLE);
                            }
                        } else {
                            // Any other isattentioned value means not followed.
                            isAttentiion = false;
                            textView_guanzhu.setText("+ 关注");
                            textView_guanzhu.setTextColor(0xff45c01a);
                        }
                    }

                } else {
                    // A non-"1" code also resets to the not-followed state, unlike a response with
                    // no rows.
                    isAttentiion = false;
                    textView_guanzhu.setText("+ 关注");
                    textView_guanzhu.setTextColor(0xff45c01a);
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**************
     * 添加或取消关注
     ******************************/
    private void attentionResultHandle() {
        try {
            // Releasing the lock first means that even a failed or unparseable response lets the
            // user tap again.
            operationLimit = false;
            if (progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (attentionResult != null && !"".equals(attentionResult)) {
                if ("1".equals(attentionResult.get("code"))) {
                    // The server confirmed the change, so the local state flips and the fan count
                    // moves with it: fansNum "12" becomes 13 on follow, or 11 on unfollow.
                    isAttentiion = isAttentiion?(false):(true);
                    if (isAttentiion) {
                        textView_guanzhu.setText("已关注");

                        int num = Integer.valueOf(fansNum) + 1;
                        fansNum = num + "";
                        tvFans.setText("粉丝   " + num);

                        textView_guanzhu.setTextColor(0xff909090);
                    } else {
                        textView_guanzhu.setText("+ 关注");
                        int num = Integer.valueOf(fansNum) - 1;
                        fansNum = num + "";
                        tvFans.setText("粉丝   " + num);
                        textView_guanzhu.setTextColor(0xff45c01a);
                    }
                    // Result code 4097 tells the activity that opened this page that the follow
                    // state changed.
                    setResult(4097);

                } else {
                    // On failure the error code comes back in "data"; only "109" changes the UI,
                    // and other codes leave everything as it was.
                    String errorCode = String.valueOf(attentionResult.get("data"));

                    if ("109".equals(errorCode)) {

                        // For "109" the flag is flipped as well; after the flip, true shows "+ 关注"
                        // and false shows "已关注", the reverse of the success branch.
                        isAttentiion = isAttentiion?(false):(true);
                        if (isAttentiion) {
                            textView_guanzhu.setText("+ 关注");
                            textView_guanzhu.setTextColor(0xff45c01a);
                        } else {
                            textView_guanzhu.setText("已关注");
                            textView_guanzhu.setTextColor(0xff909090);
                        }

                    }

                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including the 101/102 dialog posts and queued results, so they
        // are not handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
    /**************学币任务 start*************/
    /**
     * 处理学币任务返回
     */
    private void xbTaskResultHandle() {
    	
        try {

        	// isFirst stays true unless xbTaskList already holds tasks, so a first load that
        	// returned no tasks leaves the next load counted as first as well.
        	boolean isFirst = true;
            if (progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (xbTaskResult != null && !"".equals(xbTaskResult)) {
                if ("200".equals(xbTaskResult.get("code"))) {
                	// On a reload, the previous full list and current-incomplete list are emptied,
                	// but no_complete keeps the previous load's incomplete tasks as the baseline.
                	if(xbTaskList.size() > 0){
                		xbTaskList.clear();
                		no_complete2.clear();
                		isFirst = false;
                	}
                	// Rebuilt on every response, so it only ever holds tasks completed in this
                	// load.
                	have_complete = new ArrayList<TaskEntity>();
                	Map<String, Object> map = (Map<String, Object>) xbTaskResult.get("data");
                	List<Map<String, Object>> list=(List<Map<String, Object>>) map.get("taskList");
                	// Only code "200" reaches here (the other requests use "1"); a missing
                	// "taskList" throws and goes to ExceptionUtil.
                	for(int i = 0; i < list.size(); i++){
                		Map<String, Object> mapNew = list.get(i);
                		 TaskEntity taskEntity = new TaskEntity();
                		 // Numeric fields go through toInt and are then stored as strings, so
                		 // isDone is compared as the text "1".
                		 String isdone=""+StringUtils.toInt(mapNew.get("isDone"));
                		 taskEntity.setIsDone(isdone);
                		 taskEntity.setTASK_DESC(StringUtils.toString(mapNew.get("TASK_DESC")));
                		 taskEntity.setMODEL_ID(""+StringUtils.toInt(mapNew.get("MODEL_ID")));
                		 taskEntity.setDoneNum(""+StringUtils.toInt(mapNew.get("doneNum")));
                		 taskEntity.setTASK_TYPE(""+StringUtils.toInt(mapNew.get("TASK_TYPE")));
                		 taskEntity.setTASK_NAME(StringUtils.toString(mapNew.get("TASK_NAME")));
                		 taskEntity.setID(""+StringUtils.toInt(mapNew.get("ID")));
                		 taskEntity.setTASK_REWARD(""+StringUtils.toInt(mapNew.get("TASK_REWARD")));
                		 taskEntity.setISOPEN(""+StringUtils.toInt(mapNew.get("ISOPEN")));
                		 taskEntity.setTASK_NUM(""+StringUtils.toInt(mapNew.get("TASK_NUM")));
                		 xbTaskList.add(taskEntity);
                		 // The first load only records the baseline of incomplete tasks; on later
                		 // loads tasks are split into completed and still incomplete.
                		 if(isFirst){
                			 if(!taskEntity.getIsDone().equals("1")){
                      			no_complete.add(taskEntity);
                      		 }
                		 }else{
                			 if(taskEntity.getIsDone().equals("1")){
                				 have_complete.add(taskEntity);
                			 }else{
                				 no_complete2.add(taskEntity);
                			 }
                		 }
                	}
                	// The task button shows only when the response held at least one task.
                	if(xbTaskList != null && xbTaskList.size() > 0){
                		iv_xb_task.setVisibility(View.VISIBLE);
                	}else{
                		iv_xb_task.setVisibility(View.GONE);
                	}
                	// Worked case: baseline no_complete has IDs [5,7]; the reload marks 7 done, so
                	// have_complete is [7] and no_complete2 is [5]; ifHaveNewTask matches 7 at
                	// index 1 and the dialog shows task 7; no_complete then becomes [5].
                	if(!isFirst){
                		 /*已经完成的任务ID查询任务总表中的ID */
                  	   if(ifHaveNewTask()){
                  		   // The dialog is shown once per reload, for at most one task, because
                  		   // ifHaveNewTask returns at its first match.
                  		   xbTaskDoneDialog(no_complete.get(hPosition));//仅弹框一次，
                  	   }
                  	   // The baseline is replaced with this load's incomplete tasks, or emptied if
                  	   // none are left, so the same completion isn't reported on the next reload.
                  	   if(no_complete2.size() > 0){
	                  		 no_complete.clear();
	                  		 for(int o = 0; o < no_complete2.size(); o++){
	                  			 no_complete.add(no_complete2.get(o));
	                  		 }
                  	   }else{
                  		 no_complete.clear();
                  	   }
                	}
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    
    }
    /**
     * 判断是否获得新的任务
     * @return
     */
    public Boolean ifHaveNewTask(){
    	
    // Scans the previous incomplete tasks for the ID of the first task completed in this load; on
    // a match it records the index in hPosition and returns true at once. A second task completed
    // in the same load is never compared.
    Boolean isNewTask = false;
   	 if(no_complete.size() > 0){
   		 for(int i = 0; i < no_complete.size(); i++){
   			 // 只与第一个已完成的任务比较
   			 if(have_complete.size() > 0){
   				 // IDs are compared as strings, both built the same way from toInt, so "5" matches
   				 // "5".
   				 if(no_complete.get(i).getID().equals(have_complete.get(0).getID())){
   					 hPosition = i;
   					 isNewTask = true;
   					 return isNewTask;
   				 }
   			 }
   		 }
   	 }
    	return isNewTask;
    }
    
   private void xbTaskDialog(List<TaskEntity> xbTaskList) {
    	// Lists every task in xbTaskList in a dialog with a custom layout, closed by its dismiss
    	// icon.
    	final AlertDialog dlg =new AlertDialog.Builder(context).create();
		// show() comes first so the dialog's window exists before its content is replaced with the
		// custom layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_task_layout);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		ListView lv_task_list = (ListView) window.findViewById(R.id.lv_task_list);
		// The adapter gets the list passed in, which is the same xbTaskList instance that a later
		// task response clears and refills.
		XueBiTaskListAdapter taskListAdapter = new XueBiTaskListAdapter(context, xbTaskList);
		lv_task_list.setAdapter(taskListAdapter);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}
   	/**
   	 * Congratulation dialog for one newly completed task, built the same way as the task-list
   	 * dialog; both the close icon and the confirm button just dismiss it.
   	 */
   	private void xbTaskDoneDialog(TaskEntity taskEntity) {
		final AlertDialog dlg =new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_haha_layout);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		// The task description and reward are put into HTML markup as they are, the description
		// highlighted in a different font color from the surrounding text.
		tv_text.setText(Html.fromHtml("<font color='#333333'>恭喜你完成学分任务</font><font color='#F98300'>"+taskEntity.getTASK_DESC()+"</font><font color='#333333'>，获得"+taskEntity.getTASK_REWARD()+"个学分</font>"));
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}
    /**************学币任务 end*************/
}
