/*
 * Shows the detail page of one posting, whose Coupon arrives in the "initValues" bundle of the
 * launching intent. Setup sends two GET requests, a coupon-detail request and a posting-detail
 * request. Their replies come back through the shared Handler, keyed by message code, and are kept
 * in result-map fields. Parse methods turn those maps into string fields, which the view methods
 * and later taps read. Fields such as couponsType, ishaving, email, names/phones and
 * easemob_username steer the sign-up, collect and call taps, so those taps act on whatever the
 * replies have set so far. A login broadcast, a 4101 result from a child page and a successful
 * sign-up each reload the posting detail. A carousel driven by delayed handler messages, a loading
 * dialog, and popups for calling or chatting with the company complete the page.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.RoundProgressBar;

import com.bumptech.glide.Glide;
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

import org.json.JSONArray;
import org.json.JSONObject;

//========================================拼得准详情======================

public class PinDeZhunDetailActivity extends BaseBackActivity {
    /**
     * Log tag passed to LogUtil with every dumped server reply.
     */
    private static final String TAG= "PinDeZhunDetailActivity";
    /** 拼得准详情*/
    private static final int REQUEST_PIN_DE_ZHUN_DETAIL_RESULT_HANDLEB = 1;
    /** 历练征程——事件达人奖励详情条件 */
    private static final int REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE = 2;
    /**  提交报名  */
    private static final int REQUEST_SIGN_UP_RESULT_HANDLEB = 3;

    /**	环信商家id */
    private static final int REQUEST_BUSINESS_CHAT_ID_GET_HANDLE = 8;
    /**	奖学金一级详情  */
    private static final int REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE = 11;
    /**
     * Handler code for advancing the image carousel by one page. The handler posts it to itself
     * again every PHOTO_CHANGE_TIME milliseconds (5000 ms here) until onDestroy removes it.
     */
    private static final int MSG_CHANGE_PHOTO = 12;
    private static final int PHOTO_CHANGE_TIME = 5000;
    /**
     * Selects the attention ("like") request in loadData. Its callback is built with message code
     * 0, which no case in the handler's switch matches, so the reply is not acted on.
     */
    private static final int REQUEST_ADD_READ_HANDLE = 222;

    @ViewInject(R.id.tv_to_up)
    private TextView tv_to_up;    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.tv_position_name)
    private TextView tv_position_name;
    @ViewInject(R.id.tv_position_kind)
    private TextView tv_position_kind;
    @ViewInject(R.id.tv_position_mnum)
    private TextView tv_position_mnum;
    @ViewInject(R.id.tv_position_reward)
    private TextView tv_position_reward;
    @ViewInject(R.id.tv_share)
    private TextView tv_share;
    @ViewInject(R.id.tv_position_znum)
    private TextView tv_position_znum;
    @ViewInject(R.id.tv_position_time)
    private TextView tv_position_time;
    @ViewInject(R.id.tv_education)
    private TextView tv_education;
    @ViewInject(R.id.tv_work_address)
    private TextView tv_work_address;
    @ViewInject(R.id.tv_position_describe)
    private TextView tv_position_describe;
    @ViewInject(R.id.tv_company_name)
    private TextView tv_company_name;
    @ViewInject(R.id.tv_company_disc)
    private TextView tv_company_disc;
    @ViewInject(R.id.tv_sign_up)
    private TextView tv_sign_up;

    @ViewInject(R.id.tv_from)
    private TextView tv_from;
    @ViewInject(R.id.tv_category_01)
    private TextView tv_category_01;
    @ViewInject(R.id.tv_category_02)
    private TextView tv_category_02;
    @ViewInject(R.id.tv_category_03)
    private TextView tv_category_03;
    @ViewInject(R.id.tv_category_04)
    private TextView tv_category_04;
    @ViewInject(R.id.tv_category_05)
    private TextView tv_category_05;
    @ViewInject(R.id.tv_to_browser)
    private TextView tv_to_browser;
    @ViewInject(R.id.tv_says)
    private TextView tv_says;

    @ViewInject(R.id.ll_numbers)
    private LinearLayout ll_numbers;

    @ViewInject(R.id.ll_education)
    private LinearLayout ll_education;
    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;
    @ViewInject(R.id.ll_link)
    private LinearLayout ll_link;
    @ViewInject(R.id.ll_categary_one)
    private LinearLayout ll_categary_one;
    @ViewInject(R.id.ll_categary_two)
    private LinearLayout ll_categary_two;
    @ViewInject(R.id.ll_huan_jie)
    private LinearLayout ll_huan_jie;


    @ViewInject(R.id.rl_sign_up)
    private RelativeLayout rl_sign_up;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;

    @ViewInject(R.id.btn_ask_little_can)
    private ImageView btn_ask_little_can; @ViewInject(R.id.iv_collect)
    private ImageView iv_collect;

    @ViewInject(R.id.ic_main_recommend) private   View ic_main_recommend;
    @ViewInject(R.id.vp_main_recommend) private ViewPager vpRecommend;
    @ViewInject(R.id.ll_main_recommend) private LinearLayout llRecommend;
    /**
     * TextView badge near the sign-up button. showDetailViews shows it once ishaving is "1", and
     * showType sets its text to "外部链接" when email is empty.
     */
    @ViewInject(R.id.iv_isbao)
    private TextView iv_isbao;
    /**
     * Coupon read from the intent bundle. getCouponsid() on it supplies the id for the
     * posting-detail, coupon-detail and attention requests, so the field must be set before
     * setData calls loadData.
     */
    private Coupon couponIntent;
    private DialogLoad progressDialog;
    /**
     * Display options for the Universal Image Loader. They use the recommend_default drawable
     * while loading, for an empty URI and on failure, and cache in memory and on disk.
     */
    private DisplayImageOptions options;
    /**
     * Condition rows rebuilt from the "conditionList" reply by resultTiaoJianHandle and then
     * rendered into ll_huan_jie.
     */
    private List<TaskLinkItem> linkItems;
    private Map<String, Object> tiaoJianResult;
    /** 报名参加 */
    private   Map<String, Object> signUpResult;

    /**
     * Set from the FROMAPP field of the detail reply. It stays null until that reply arrives,
     * which makes showType a no-op before then. "4" and "3" select different sign-up and call
     * behaviour.
     */
    private String couponsType;



    /**
     * Index of the dot currently shown as selected (disabled). setCurrentDot swaps this state, and
     * updateRecomment resets the index to 0.
     */
    private int currentIndex = 0;
    /**
     * Next page for the auto-advance timer to show. onPageSelected also overwrites it, so a manual
     * swipe moves where the timer continues from.
     */
    private int current=0;
    /**
     * Parallel lists holding one page ImageView and one indicator dot per carousel image, with
     * index i in each belonging to the same picture.
     */
    private List<ImageView> views,dots;

    @ViewInject(R.id.tv_call_company)
    private TextView tv_call_company;

    /**
     * Text fields parsed from the posting-detail reply. Each reload overwrites them, and
     * showDetailViews, showType and the click listeners read them.
     */
    private String COMP_NAME,COMP_DESC,education,SOURCE,LINK,coupons_id,REQUIREMENTS,company_phone;
    private String categorycname,ability_name,ability_value,name,recruit_num,ishaving,starttime,endtime,link;
    private String receive_num,salary_range,job_description,work_address;
    /**
     * Like count taken from "read_share" in the coupon-detail reply. When it is "" or "0", the
     * like row is hidden.
     */
    String love_userNum="";
    private Map<String, Object> pinDetailResult;
    private Coupon couponDetail;
    /**
     * Cleared and refilled from the comma-separated ICON field on every detail reply. The same
     * list object is handed to PictureManagerActivity when an image is tapped.
     */
    List<Picture> iconList = new ArrayList<Picture>();
    /**
     * icon becomes the share image. apply_url is the page golinksDialog opens for external
     * applications.
     */
    private String icon,apply_url;
    /**
     * Taken from the coupon-detail reply. For couponsType "4", a non-empty email sends sign-up
     * through noEnoughDialog1, and an empty one sends it through golinksDialog.
     */
    private String email;
    @ViewInject(R.id.layout_love)
    private LinearLayout layout_love;
    @ViewInject(R.id.ll_match)
    private LinearLayout ll_match;
    @ViewInject(R.id.tv_match_text)
    private TextView tv_match_text;
    /**
     * Chat account of the posting's creator, filled by businessChatIdResultHandle. When it is
     * empty, the chat row in the contact popup is hidden.
     */
    private String easemob_username;
    private PopupWindow mPopWindow;
    /**
     * Raw reply maps, one per request kind. The handler stores each one before calling the
     * matching handle method, which reads the field instead of taking a parameter.
     */
    private Map<String, Object> businessChatIdResult;
    /** 历练征程-奖学金一级详情结果	 */
    private Map<String, Object> scholarDetailResult;
    /**
     * Non-empty when the detail reply carries "notenough". noEnoughDialog1's dismiss listener
     * turns this into enough = "0", otherwise enough is "1".
     */
    private String notenough;
    @ViewInject(R.id.layout_love_txet)
    private TextView layout_love_txet;

    /**
     * Holds the most recently created dialog. noEnoughDialog1, noEnoughDialog and golinksDialog
     * all assign it, and their button and thread callbacks dismiss whatever it holds.
     */
    private AlertDialog dlgIn;
    /**
     * Parallel contact arrays of equal length, built from the "contact_way" JSON. CallListAdapter
     * indexes both with the same position.
     */
    String[] names,phones;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before init, setData and addListeners because they all touch views.
        // setData catches its own exceptions, so addListeners still runs if loading fails.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pin_de_zhun_detail_activity);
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
            // The Coupon is only read when the bundle exists and contains the "couponIntent" key.
            // Without it couponIntent stays null, and the getCouponsid() calls in loadData throw
            // inside this try block.
            Bundle initValues = getIntent().getBundleExtra("initValues");
            if (initValues != null) {
                if (initValues.containsKey("couponIntent"))
                    couponIntent = (Coupon) initValues.getSerializable("couponIntent");
            }
            //接受登录变化
            IntentFilter intentFilter = new IntentFilter();
            // Listens for the login broadcast so the page reloads once the user signs in.
            // onDestroy unregisters the same receiver.
            intentFilter.addAction("cn.melnotec.traindd.login");
            registerReceiver(receiver, intentFilter);
            progressDialog = new DialogLoad(context);
            Drawable dajia_drawable= this.getResources().getDrawable(R.drawable.icon_dajiazaishuo);
            Drawable call_drawable= this.getResources().getDrawable(R.drawable.icon_lianxiqiye);
            Drawable share_drawable= this.getResources().getDrawable(R.drawable.icon_coupons_share);
            // setCompoundDrawables uses each drawable's own bounds, unlike the WithIntrinsicBounds
            // variant. Without these 60×60 pixel bounds, the top icons would have no size.
            dajia_drawable.setBounds(0, 0, 60, 60);
            call_drawable.setBounds(0, 0, 60, 60);
            share_drawable.setBounds(0, 0, 60, 60);
            tv_share.setCompoundDrawables(null, share_drawable, null, null);
            tv_says.setCompoundDrawables(null, dajia_drawable, null, null);
            tv_call_company.setCompoundDrawables(null, call_drawable, null, null);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.recommend_default)
                    .showImageForEmptyUri(R.drawable.recommend_default)
                    .showImageOnFail(R.drawable.recommend_default)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();

            linkItems = new ArrayList<TaskLinkItem>();
            // Reports a browse event through AnalysisTools as soon as the page is set up.
            AnalysisTools.sendMessage2(biz.getUcode(),"13","3",coupons_id,"浏览实习校招");
            // Both requests run at the same time and may reply in either order. Each one sends 101
            // to show the loading dialog, and whichever reply is handled first dismisses it with
            // 102. showType runs after both replies, so it sees whatever fields have arrived by
            // then.
            loadData(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
            loadData(REQUEST_PIN_DE_ZHUN_DETAIL_RESULT_HANDLEB);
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
                    // The left header button closes the page.
                    finish();
                }
            });
            tv_to_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows a toast only; this listener opens no other page.
                    Tools.showInfo(context,"去提升");
                }
            });
            tv_to_browser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // LINK and SOURCE come from the detail reply. showType makes this button
                    // visible only for couponsType "4" with a non-empty LINK.
                    Bundle initValues = new Bundle();
                    initValues.putString("shareTitle", SOURCE);
                    enterBrowserPage(initValues, LINK);
                }
            });
            btn_ask_little_can.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only when isSoFastClick() returns false. The other tap handlers use the
                    // same check.
                    if(!isSoFastClick()) {
                        // Opens ChatActivity with the fixed userId "shixiaoxiao" and the "shijian"
                        // marker, not with the posting creator's account.
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("frompage",1);
                        intent.putExtra("shijian","shijian");
                        intent.putExtra("chatType", 1);
                        intent.putExtra("userId", "shixiaoxiao");
                        startActivity(intent);
                    }
                }
            });
            //分享
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isSoFastClick()){
                        // The title combines COMP_NAME and name from the posting-detail reply, so
                        // it reflects the last reply received.
                        String  title= COMP_NAME+"企业"+name+"职位，等待你的加入！";
                        String  content ="靠谱工作，理想职位，你的前程，能go为你指明！";

                        // The shared link is built from RequestConstant.baseUrl with coupons_id
                        // appended as the couponsid query parameter. The image is icon from the
                        // coupon-detail reply.
                        String url= RequestConstant.baseUrl+"index.php?c=community&m=appointmentdetails&couponsid="+coupons_id;
                        String imagePath= icon;
                        // The share result comes back as handler message 103, with arg1 set to 1
                        // on success, 2 on error and 3 on cancel.
                        ShareUtils.showShare(false, null,context,handler,title,content,imagePath,url,false);
                    }
                }
            });
            iv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isattent holds "" until the coupon-detail reply sets it, so taps before then
                    // fall into the "already liked" branch.
                    if("0".equals(isattent)){
                        // Sends the attention request and swaps the icon at once, without waiting
                        // for a reply.
                        loadData(REQUEST_ADD_READ_HANDLE);
                        iv_collect.setBackgroundResource(R.drawable.icon_love_0);
                        AnalysisTools.sendMessage2(biz.getUcode(),"13","4",coupons_id,"收藏实习校招");
                    }else {
                        Tools.showInfo(context,"您已经喜欢了");
                    }



                }
            });
            rl_sign_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isSoFastClick()){
                        // Checks run in order: the user must be logged in, the user type must not
                        // be "2", and the school id is checked next. The school check shows a
                        // popup but does not return, so the couponsType branch below still runs.
                        if(StringUtils.isEmpty(biz.getUcode())) {
                            toLogin();
                        }else{
                            if("2".equals(biz.getUserType())){
                                Tools.showInfo(context,"商家不能进行该项操作！");
                            }else{

                                if(StringUtils.isEmpty(biz.getSchoolId())||"0".equals(biz.getSchoolId())){
                                    // The popup routes its buttons through the click listener
                                    // defined at the end of the class. It is centred on the view
                                    // with id ActionDetailFragment_a.
                                    schoolPopwindow=new school_popwindow(context, "您还未完善高校信息,完成高校选择后即可", click);
                                    //设置窗口显示的位置
                                    schoolPopwindow.showAtLocation((View) findViewById(R.id.ActionDetailFragment_a), Gravity.CENTER, 0, 0);
                                }
                                // For couponsType "4", a present email with ishaving "0" always
                                // leads to noEnoughDialog1, whatever notenough holds. notenough is
                                // read again later, in that dialog's dismiss listener. An empty
                                // email opens the external-link dialog, and ishaving "1" does
                                // nothing.
                                if("4".equals(couponsType)){
                                    if(email!=null&&StringUtils.isNotEmpty(email)) {
                                        if(StringUtils.isNotEmpty(ishaving)&&"0".equals(ishaving)){//判断是否已经申请

                                            if(StringUtils.isNotEmpty(notenough)
                                                    ){
                                                noEnoughDialog1();
                                            }else{
                                                noEnoughDialog1();
                                            }
                                        }else if(StringUtils.isNotEmpty(ishaving)&&"1".equals(ishaving)){
                                        }
                                    }else {
                                        golinksDialog();
                                    }

                                }else if("3".equals(couponsType)){
                                    // For couponsType "3", opens the test-requirement list for
                                    // this coupon, passing the category codes from the intent's
                                    // Coupon.
                                    Bundle initValues = new Bundle();
                                    initValues.putSerializable("couponsid", coupons_id);
                                    initValues.putString("categorypcode", couponIntent .getCategorypcode());
                                    initValues.putString("categoryccode", couponIntent .getCategoryccode());
                                    enterPage(PinDeZhunCeShiYaoQiuListActivity.class, initValues);
                                }

                            }
                        }
                    }
                }
            });
            tv_says.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isSoFastClick()) {
                        // Opens the comment page for this posting with frompage "14".
                        Bundle initValues = new Bundle();
                        initValues.putString("id", coupons_id);
                        initValues.putString("frompage", "14");
                        enterPage(EveryoneSayActivity.class, initValues);

                    }
                }
            });
            tv_call_company.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isSoFastClick()) {
                        // For couponsType "4", the company phone must be non-empty. For other
                        // types there must be a chat account and at least one of names/phones. In
                        // each failing case a toast is shown and the popup is not opened.
                        if("4".equals(couponsType)){
                            if (StringUtils.listisEmpty(company_phone)) {
                                Tools.showInfo(context, "企业信息不足，请选用其他方式联系");
                                return;
                            }
                        }else if (StringUtils.isEmpty(easemob_username) || (StringUtils.listisEmpty(names) && StringUtils.listisEmpty(phones))) {
                            Tools.showInfo(context, "企业信息不足，请选用其他方式联系");
                            return;
                        }
                        showPopupWindow();
                    }
                }
            });

            vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {

                    // Moves the selected dot and syncs current with the pager, so the auto-advance
                    // timer continues from the page the user swiped to.
                    setCurrentDot(position);
                    current=vpRecommend.getCurrentItem();
                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                @Override
                public void onPageScrollStateChanged(int arg0) {}
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**  拼得准  */
    private void loadData(int type) {
        // Each call builds its own HttpUtils with a 1000 ms cache expiry. The base params come
        // from RequestUtils. Every case adds its own query parameters and registers a
        // MyHttpRequestCallBack that posts the reply to the handler under that case's code.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (type) {
            case REQUEST_PIN_DE_ZHUN_DETAIL_RESULT_HANDLEB:
                // Shows the loading dialog. The posting id comes from the intent's Coupon, not
                // from coupons_id, so this request also works before any reply has arrived.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("couponid", couponIntent.getCouponsid());
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_ZHAOPIN_MESSAGE_URL, params, new MyHttpRequestCallBack(handler, REQUEST_PIN_DE_ZHUN_DETAIL_RESULT_HANDLEB));
                break;
            case   REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
                // Uses coupons_id parsed from the posting-detail reply. It is therefore sent from
                // showType, which runs after that reply.
                params.addQueryStringParameter("coupons_id", coupons_id);
                params.addQueryStringParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE));
                break;
            case REQUEST_SIGN_UP_RESULT_HANDLEB:
                //实习校招报名参加
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("fromapp", "1");
                params.addQueryStringParameter("couponid", coupons_id);
                params.addQueryStringParameter("model", "0");
                params.addQueryStringParameter("objtype", "1");
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_PINDEZUN_SIGN_UP_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SIGN_UP_RESULT_HANDLEB));
                break;
            //已被喜欢
           case REQUEST_ADD_READ_HANDLE:
                // Attention request for this coupon, with objtype "6" and opttype "0".
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("objtype", "6");
                params.addQueryStringParameter("objid", couponIntent.getCouponsid());
                params.addQueryStringParameter("fromapp","1");
                params.addQueryStringParameter("opttype","0");
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/addAttention.do", params, new MyHttpRequestCallBack(handler, 0));
                break;
            //获取环信商家id
            case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
                // Relies on couponDetail having been rebuilt by scholarDetailResultHandle, which
                // only sends this request after it finds a non-empty createucode.
                params.addQueryStringParameter("ucode", couponDetail.getCreateucode());
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_MERCHANT_EASEUI_ID_URL, params, new MyHttpRequestCallBack(handler, REQUEST_BUSINESS_CHAT_ID_GET_HANDLE));
                break;
            //奖学金一级详情
            case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
                handler.sendEmptyMessage(101);
                //调用接口
                params.addQueryStringParameter("couponsid", couponIntent.getCouponsid());
                // ucode is sent only when the user is logged in, so this request also serves
                // guests.
                if(StringUtils.isNotEmpty(biz.getUcode())){
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE));
                break;
        }
    }

    private void pinDetailResultHandle() {
        try {
            // Dismisses the loading dialog before parsing, whether or not the reply is usable.
            handler.sendEmptyMessage(102);
            if (pinDetailResult != null && !"".equals(pinDetailResult)) {
                // The reply code is compared as the String "200" with equals, so a numeric code
                // object would take the failure branch.
                if("200".equals(pinDetailResult.get("code"))){
                    // Detail reloads after login, after a 4101 result and after sign-up. Clearing
                    // here keeps those reloads from appending duplicate pictures.
                    iconList.clear();
                    Map<String, Object> data = (Map<String, Object>) pinDetailResult.get("data");
                    ability_value=StringUtils.toString(data.get("ABILITY_VALUE"));
                    name=StringUtils.toString(data.get("NAME"));

                    categorycname=StringUtils.toString(data.get("CATEGORYCNAME"));
                    ability_name=StringUtils.toString(data.get("ABILITY_NAME"));
                    // Numeric fields pass through StringUtils.toInt and back to text, so later
                    // checks can compare plain strings such as "0", "1" or "4".
                    ishaving=StringUtils.toInt(data.get("isHaving"))+"";
                    coupons_id=StringUtils.toInt(data.get("COUPONS_ID"))+"";;

                    starttime=StringUtils.toString(data.get("STARTTIME"));
                    COMP_NAME= StringUtils.toString(data.get("COMP_NAME"));
                    COMP_DESC= StringUtils.toString(data.get("COMP_DESC"));
                    education= StringUtils.toString(data.get("QUALIFICATION"));
                    SOURCE= StringUtils.toString(data.get("SOURCE"));
                    LINK= StringUtils.toString(data.get("LINK"));
                    REQUIREMENTS= StringUtils.toString(data.get("REQUIREMENTS"));
                    company_phone= StringUtils.toString(data.get("TELEPHONE"));
                    couponsType=StringUtils.toInt(data.get("FROMAPP"))+"";


                    // String.split always returns at least one element. An ICON of "" therefore
                    // yields one Picture with an empty icon, which showLunViews treats as no
                    // images. "a.jpg,b.jpg" yields two Pictures.
                    String[] iconarr= StringUtils.toString(data.get("ICON")).split(",");;
                    if(iconarr!=null&&iconarr.length>0) {
                        for (int i = 0; i < iconarr.length; i++) {
                            Picture picture = new Picture();
                            picture.setIcon(iconarr[i]);
                            iconList.add(picture);
                        }
                    }
                    showLunViews(iconList);

                    receive_num=  StringUtils.toInt(data.get("RECEIVE_NUM"))+"" ;


                    salary_range= StringUtils.toString(data.get("SALARY_RANGE"));;
                    job_description= StringUtils.toString(data.get("JOB_DESCRIPTION"));;
                    endtime= StringUtils.toString(data.get("ENDTIME"));;

                    recruit_num= StringUtils.toInt(data.get("RECRUIT_NUM"))+"" ;

                    work_address= StringUtils.toString(data.get("WORK_ADDRESS"));;
                    notenough= StringUtils.toString(data.get("notenough"));

                    // Runs only after every field above is assigned, because showDetailViews and
                    // showType read them all.
                    showDetailViews();
                }else{
                    Tools.showInfo(context, "网络请求失败！");
                }

            }else{
                // Shown when the reply map is null.
                Tools.showInfo(context,"网络不给力啊！");
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void showDetailViews() {

        tv_title.setText(name);
        tv_position_name.setText(name);
        tv_position_kind.setText(categorycname );
        tv_position_mnum.setText(receive_num+"人正在参加" );
        tv_position_reward.setText(salary_range);
        // A recruit count of "0" hides the headcount row. Any other value is shown with a "人"
        // suffix.
        if("0".equals(recruit_num)){
            ll_numbers.setVisibility(View.GONE);
        }else{
            ll_numbers.setVisibility(View.VISIBLE);
            tv_position_znum.setText(recruit_num+"人");
        }
        tv_work_address.setText(work_address);
        // Shows the period as start and end text joined by "至", exactly as received.
        tv_position_time.setText(starttime+"至"+endtime);
        // Names and values are split in parallel. showables reads only the names array, and
        // ability_value must be non-null whenever ability_name is non-empty, or its split throws.
        if (StringUtils.isNotEmpty(ability_name)) {
            String[] ability_names = ability_name.split(",");
            String[] ability_values = ability_value.split(",");

           showables(ability_names,ability_values);
        }
        tv_position_describe.setText(job_description);

        // ishaving "0" shows the apply text with no badge. "1" shows the submitted text and the
        // badge, whose text becomes "外部链接" when email is empty. Any other value leaves both
        // untouched.
        if(StringUtils.isNotEmpty(ishaving)&&"0".equals(ishaving)){
            tv_sign_up.setText("立即申请");
            iv_isbao.setVisibility(View.GONE);
        }else  if(StringUtils.isNotEmpty(ishaving)&&"1".equals(ishaving)){
            tv_sign_up.setText("已投递");
            iv_isbao.setVisibility(View.VISIBLE);
            if(email!=null&&StringUtils.isNotEmpty(email)) {
            }else{
                iv_isbao.setText("外部链接");
            }
        }
        showType();
    }

    private void showType() {
        // couponsType is null until the posting-detail reply, so the call from
        // scholarDetailResultHandle does nothing if that reply has not been handled yet.
        if(couponsType!=null ){
            if("4".equals(couponsType)) {
                if (StringUtils.isNotEmpty(education)) {
                    ll_education.setVisibility(View.VISIBLE);
                    // The education code may arrive as an integer or a decimal string, so each
                    // level matches both forms ("3" or "3.0"). Unknown codes are shown as
                    // received.
                    if ("0".equals(education) || "0.0".equals(education)) {
                        tv_education.setText("不限");
                    } else if ("1".equals(education) || "1.0".equals(education)) {
                        tv_education.setText("大专");
                    } else if ("2".equals(education) || "2.0".equals(education)) {
                        tv_education.setText("中专");
                    } else if ("3".equals(education) || "3.0".equals(education)) {
                        tv_education.setText("本科");
                    } else if ("4".equals(education) || "4.0".equals(education)) {
                        tv_education.setText("研究生");
                    } else if ("5".equals(education) || "5.0".equals(education)) {
                        tv_education.setText("985/211");
                    } else {
                        tv_education.setText(education);
                    }
                }

                if (StringUtils.isNotEmpty(COMP_NAME)) {
                    ll_company.setVisibility(View.VISIBLE);
                    tv_company_name.setText(COMP_NAME);
                    // The description is set only when non-empty, so an empty one leaves the
                    // layout's default text.
                    if (StringUtils.isNotEmpty(COMP_DESC )) {
                        tv_company_disc.setText(COMP_DESC);
                    }
                }

                if (StringUtils.isNotEmpty(SOURCE)) {
                    ll_link.setVisibility(View.VISIBLE);
                    tv_from.setText("信息来源：" + SOURCE);
                }
                if (StringUtils.isNotEmpty(LINK)) {
                    tv_to_browser.setVisibility(View.VISIBLE);
                }
            }
            // Resets the button text whenever the posting is not marked as applied, including when
            // ishaving is empty.
            if(!"1".equals(ishaving)) {
                tv_sign_up.setText("立即申请");
            }

            if("4".equals(couponsType)) {
                ll_huan_jie.setVisibility(View.VISIBLE);
                // showType may run twice, once per reply. Clearing the container first keeps the
                // requirement row from appearing twice.
                ll_huan_jie.removeAllViews();
                View viewitem = View.inflate(context, R.layout.pin_de_zhun_detail_tj_layout, null);
                TextView tv_content = (TextView) viewitem.findViewById(R.id.tv_content);
                tv_content.setText(REQUIREMENTS);
                ll_huan_jie.addView(viewitem);

                // The badge doubles as an "external link" marker: it is hidden when an email
                // exists and shown with that text otherwise.
                if(email!=null&&StringUtils.isNotEmpty(email)) {
                    iv_isbao.setVisibility(View.GONE);
                }else{
                    iv_isbao.setText("外部链接");
                    iv_isbao.setVisibility(View.VISIBLE);
                }

            }else {
                // Types other than "4" fetch their conditions from the server, and
                // resultTiaoJianHandle renders them into the same ll_huan_jie container.
                loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
            }
        }
    }

    public void showables(String[] categrayalls,String[] values) {
        try {
            int size= categrayalls.length ;
            // Everything is hidden first, so labels from an earlier reply with more abilities do
            // not linger.
            ll_categary_one.setVisibility(View.INVISIBLE);
            ll_categary_two.setVisibility(View.INVISIBLE);
            tv_category_01.setVisibility(View.INVISIBLE);
            tv_category_02.setVisibility(View.INVISIBLE);
            tv_category_03.setVisibility(View.INVISIBLE);
            tv_category_04.setVisibility(View.INVISIBLE);
            tv_category_05.setVisibility(View.INVISIBLE);
            // The second row is shown only for exactly five abilities. Any other count shows only
            // the first row.
            if(size==5){
                ll_categary_one.setVisibility(View.VISIBLE);
                ll_categary_two.setVisibility(View.VISIBLE);
            }else{
                ll_categary_one.setVisibility(View.VISIBLE);
                ll_categary_two.setVisibility(View.INVISIBLE);
            }


            // Cases fall through on purpose, from the given size down to 1. For example, "a,b,c"
            // gives size 3 and fills labels 3, 2 and 1. A size above 5 matches no case, so no
            // label text is set.
            switch (size){
                case 5:tv_category_05.setVisibility(View.VISIBLE);tv_category_05.setText(""+categrayalls[4]);
                case 4:tv_category_04.setVisibility(View.VISIBLE);tv_category_04.setText(""+categrayalls[3]);
                case 3:tv_category_03.setVisibility(View.VISIBLE);tv_category_03.setText(""+categrayalls[2]);
                case 2:tv_category_02.setVisibility(View.VISIBLE);tv_category_02.setText(""+categrayalls[1]);
                case 1:tv_category_01.setVisibility(View.VISIBLE);tv_category_01.setText(""+categrayalls[0]);break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    private void showLunViews(List<Picture> iconList) {
        try {
            // Hides the whole carousel when there are no pictures, or when the first one has an
            // empty path, as with an ICON of "".
            if (iconList.size() == 0 || StringUtils.isEmpty(iconList.get(0).getIcon())) {
                ic_main_recommend.setVisibility(View.GONE);
            } else {
                updateRecomment(iconList);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void updateRecomment(final List<Picture> iconList) {
        try {
            ic_main_recommend.setVisibility(View.VISIBLE);
            // The lists are reused across reloads. Old dots are removed from llRecommend before
            // the list is cleared; otherwise each reload would stack another row of dots.
            if (views == null) {
                views = new ArrayList<>();
            } else {
                views.clear();
            }

            if (dots == null) {
                dots = new ArrayList<>();
            } else {
                // 移除圆点
                for (int i = 0; i < dots.size(); i++) {
                    llRecommend.removeView(dots.get(i));
                }
                dots.clear();
            }
            for (int i = 0; i < iconList.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                // Glide loads each image at 600×600 through StringUtils.getImgUrl and shows
                // recommend_default while loading or on error.
                Glide.with(context).load(StringUtils.getImgUrl(iconList.get(i).getIcon())).override(600, 600).placeholder(R.drawable.recommend_default).error(R.drawable.recommend_default).into(imageView);
                // The index is captured per image, so a tap opens PictureManagerActivity on that
                // picture within the whole list.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle initValues = new Bundle();
                        initValues.putSerializable("pictureLists", (Serializable) iconList);
                        initValues.putInt("position", finalI);
                        Intent intent = new Intent(context, PictureManagerActivity.class);
                        intent.putExtra("initValues", initValues);
                        context.startActivity(intent);
                    }
                });
                views.add(imageView);
                // 创建一个原点的View对象
                ImageView dot = new ImageView(context);
                dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                dot.setImageResource(R.drawable.dot);
                // 给原点添加布局参数
                LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
                lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3),
                        DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
                dot.setLayoutParams(lpIv);
                // 将View对象添加到容器
                dots.add(dot);
                // With a single image, no dot is added to the layout; its dot exists only in the
                // list.
                if (iconList.size() == 1) {

                } else {
                    llRecommend.addView(dot);
                }
                // All dots start enabled. The disabled state marks the selected dot, and
                // setCurrentDot swaps it later.
                dots.get(i).setEnabled(true);
            }
            currentIndex = 0;
            // 给默认的选中项设置为默认选中的圆点
            dots.get(currentIndex).setEnabled(false);
            if (iconList.size() == 1) {

                // With one image, the dot list is emptied after the first dot is marked.
                // onPageSelected for position 0 then returns early in setCurrentDot, because
                // currentIndex is already 0.
                dots.clear();
            }
            ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
            vpRecommend.setAdapter(adapter);
            // Cancels any pending advance before a new one is scheduled, so reloads do not run
            // several timers at once.
            handler.removeMessages(MSG_CHANGE_PHOTO);
            if(vpRecommend.getChildCount()>1) {
                handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void setCurrentDot(int position) {
        // Returns when the position is outside the pages or already selected. Otherwise it
        // disables the new dot and re-enables the old one. For example, going from 0 to 2 enables
        // dot 0 and disables dot 2.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }
        dots.get(position).setEnabled(false);
        dots.get(currentIndex).setEnabled(true);
        currentIndex = position;
    }
    private void resultTiaoJianHandle() {
        try {
            // Unlike the other handlers, this one sends no 102, because the condition request
            // never showed the loading dialog.
            if (tiaoJianResult != null && !"".equals(tiaoJianResult)) {
                if ("200".equals(tiaoJianResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) tiaoJianResult.get("data");
                    if (linkItems != null && linkItems.size() > 0)
                        linkItems.clear();
                    //测试要求
                    List<Map<String, Object>> conditionList = (List<Map<String, Object>>) data.get("conditionList");
                    if (conditionList != null && conditionList.size() > 0) {
                        for (int index = 0; index < conditionList.size(); index++) {
                            TaskLinkItem linkItem = new TaskLinkItem();
                            Map<String, Object> item = conditionList.get(index);
                            // Each item's "content" is itself a JSON string. Only its "condition"
                            // key is copied, into a nested TaskLinkItem that showLinkList reads
                            // through getTaskLinkContent().
                            JSONObject jsonObj = new JSONObject(StringUtils.toString(item.get("content")));
                            if (jsonObj != null) {
                                TaskLinkItem zuoPinItem = new TaskLinkItem();
                                if (jsonObj.has("condition")) {
                                    zuoPinItem.setCondition(StringUtils.toString(jsonObj.get("condition")));
                                }
                                linkItem.setTaskLinkContent(zuoPinItem);
                            }
                            linkItems.add(linkItem);
                        }
                        showLinkList(linkItems);
                    } else {
                        // An empty condition list hides the requirement container instead of
                        // leaving stale rows.
                        ll_huan_jie.setVisibility(View.GONE);
                    }
                } else {
                    Tools.showInfo(context, "网络请求失败！");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    private void showLinkList(List<TaskLinkItem> tiaoJianList) {
        // Rebuilds the container on every call, adding one inflated row per condition.
        ll_huan_jie.setVisibility(View.VISIBLE);
        ll_huan_jie.removeAllViews();
        for (int index = 0; index < tiaoJianList.size(); index++) {
            TaskLinkItem taskLinkItem = tiaoJianList.get(index);
            View viewitem = View.inflate(context, R.layout.pin_de_zhun_detail_tj_layout, null);
            TextView tv_content = (TextView) viewitem.findViewById(R.id.tv_content);
            tv_content.setText(taskLinkItem.getTaskLinkContent().getCondition());
            ll_huan_jie.addView(viewitem);
        }
    }
    /**
     * Created during field initialisation on the main thread, so every message, including the HTTP
     * replies, is handled on the main thread. Codes 101 and 102 show and hide the loading dialog,
     * the request codes store and handle replies, 12 drives the carousel and 103 reports share
     * results.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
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
                    case REQUEST_PIN_DE_ZHUN_DETAIL_RESULT_HANDLEB:
                        // The reply is stored in the field before pinDetailResultHandle reads it.
                        pinDetailResult = (Map<String, Object>) msg.obj;
                        if (pinDetailResult != null) {
                            LogUtil.i(TAG, "招聘信息：" + pinDetailResult.toString());
                        }
                        pinDetailResultHandle();
                        break;
                    case REQUEST_SIGN_UP_RESULT_HANDLEB:
                        signUpResult = (Map<String, Object>) msg.obj;
                        if (signUpResult != null) {
                            LogUtil.i(TAG, "报名参加：" + signUpResult.toString());
                        }
                        // Dismisses the loading dialog shown when the sign-up request was sent.
                        handler.sendEmptyMessage(102);
                        if (signUpResult != null && !"".equals(signUpResult)) {
                            if("200".equals(signUpResult.get("code"))){
                                Tools.showInfo(context, "报名成功");
                                AnalysisTools.addAbilityValue(biz.getUcode(),"18",coupons_id,"",biz.getLableName(),"0.1",biz.getAbilityLable(),"","","0","3","报名实习校招");
                                AnalysisTools.sendMessage2(biz.getUcode(),"13","6",coupons_id,"投递实习校招");
                                // Result 4101 tells the calling page that the sign-up state
                                // changed; the same code also triggers a reload in
                                // onActivityResult here. The detail is reloaded so ishaving and
                                // the button text change to applied.
                                setResult(4101);
                                loadData(REQUEST_PIN_DE_ZHUN_DETAIL_RESULT_HANDLEB);
                            }else{
                                Tools.showInfo(context, "报名失败！");
                            }

                        }else{
                            Tools.showInfo(context,"网络不给力啊！");
                        }
                        break;
                    case MSG_CHANGE_PHOTO:
                        // Shows page current and then increments it. Once current reaches
                        // views.size() it goes back to 0. onPageSelected also writes current, so
                        // together they decide the next page.
                        if (current < views.size()) {
                            vpRecommend.setCurrentItem(current++);
                        } else {
                            current = 0;
                            vpRecommend.setCurrentItem(0);
                        }
                        // Reschedules itself every PHOTO_CHANGE_TIME milliseconds. onDestroy stops
                        // the cycle by removing all messages.
                        handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                        break;
                    case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
                        tiaoJianResult = (Map<String, Object>) msg.obj;
                        if (tiaoJianResult != null) {
                            LogUtil.i(TAG, "测试要求" + tiaoJianResult.toString());
                        }
                        resultTiaoJianHandle();
                        break;
                    case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
                        businessChatIdResult = (Map<String, Object>) msg.obj;
                        if (businessChatIdResult != null) {
                            LogUtil.i(TAG, "商家聊天id数据：" + businessChatIdResult.toString());
                        }

                        businessChatIdResultHandle();
                        break;
                    case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
                        scholarDetailResult = (Map<String, Object>)msg.obj;
                        if(scholarDetailResult!=null){
                            LogUtil.i(TAG, "企业实践奖详情：" + scholarDetailResult.toString());
                        }
                        scholarDetailResultHandle();
                        break;

                    case 103:
                        Platform platform=(Platform)msg.obj;
                        // arg1 carries the share outcome posted by ShareUtils. Only success
                        // records the share through AnalysisTools.
                        switch (msg.arg1) {
                            case 1: {
                                Tools.showInfo(context, "分享成功");
                                AnalysisTools.shareSuccess(context,"18",coupons_id,biz.getUcode(),"");
                                AnalysisTools.sendMessage2(biz.getUcode(),"13","5",coupons_id,"分享实习校招");
                            } break;
                            case 2: {
                                Tools.showInfo(context, "分享出错");
                            } break;
                            case 3: {
                                Tools.showInfo(context, "分享取消");
                            } break;
                        }
                        break;

                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false lets Handler.handleMessage run after this callback as well.
            return false;
        }
    });

    private void scholarDetailResultHandle() {
        try{
            // Dismisses the loading dialog shown for this request before any parsing.
            handler.sendEmptyMessage(102);
            if(scholarDetailResult!=null &&!"".equals(scholarDetailResult)){
                if("200".equals(scholarDetailResult.get("code"))){
                    couponDetail = null;
                    // A fresh Coupon per reply, so the creator code from an earlier reply does not
                    // survive a failed parse.
                    couponDetail = new Coupon();
                    Map<String,Object> data = (Map<String,Object>)scholarDetailResult.get("data");
                    Map<String,Object> item = (Map<String,Object>)data.get("couponDetail");
                    if(item!=null && !"".equals(item)){
                        couponDetail.setCreateucode(StringUtils.toString(item.get("createucode")));
                        String json =  StringUtils.toString(item.get("contact_way"));
                        love_userNum = StringUtils.toInt(item.get("read_share")) + "";//喜欢数
                        icon = StringUtils.toString(item.get("icon"));
                        apply_url=StringUtils.toString(item.get("apply_url"));
                        email=StringUtils.toString(item.get("email"));

                        if(love_userNum.equals("")||love_userNum.equals("0")){
                            layout_love.setVisibility(View.GONE);
                        }else{
                            layout_love.setVisibility(View.VISIBLE);
                            layout_love_txet.setText(love_userNum+"喜欢");
                        }

                        // isattent "1" shows the icon_love_0 background. Any other value,
                        // including "0", shows icon_love_1, and taps send the attention request
                        // only when isattent is "0".
                        isattent=StringUtils.toInt(item.get("isattent")) + "";
                        if("1".equals(isattent)){
                            iv_collect.setBackgroundResource(R.drawable.icon_love_0);
                        }else {
                            iv_collect.setBackgroundResource(R.drawable.icon_love_1);
                        }

                        // contact_way is a JSON array of objects with "name" and "telephone". For
                        // example, two entries give names and phones of length 2. A missing key
                        // makes getString throw, which skips the chat-id request and showType
                        // below.
                        if(json!=null&&json.length()>0) {
                            JSONArray jsonArray = new JSONArray(json);
                            names=new String[jsonArray.length()];
                            phones=new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if(jsonArray.getString(i)!=null) {
                                    JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                                    names[i]=StringUtils.toString(jsonObject.getString("name"));
                                    phones[i]=StringUtils.toString(jsonObject.getString("telephone"));
                                }
                            }
               }
                    }
                    // The chat-account request is sent only when the creator code is known,
                    // because loadData reads it from couponDetail.
                    if(StringUtils.isNotEmpty(couponDetail.getCreateucode())){
                        loadData(REQUEST_BUSINESS_CHAT_ID_GET_HANDLE);
                    }

                    // Lets showType run once email is known. Its badge text depends on email, and
                    // the posting-detail reply may already have run it.
                    showType();
                }
            }

        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Follow state from the coupon-detail reply. It stays "" until that reply arrives.
     */
    String isattent="";
    private void businessChatIdResultHandle() {
        try{
            handler.sendEmptyMessage(102);
            if(businessChatIdResult!=null && !"".equals(businessChatIdResult)){
                if("200".equals(businessChatIdResult.get("code"))){
                    // Only a "200" reply sets the chat account. Any other reply leaves the
                    // previous value.
                    easemob_username = StringUtils.toString(((Map<String, Object>)businessChatIdResult.get("data")).get("easemob_username"));
                }
            }

        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Written by the worker thread in noEnoughDialog1 and read by that dialog's dismiss listener.
     */
    private int mCurrentProgress = 0;

    private void noEnoughDialog1() {
        // The counter is reset before each dialog. Otherwise a second tap would find it already at
        // the total and dismiss at once.
        mCurrentProgress=0;
            dlgIn = new AlertDialog.Builder(context).create();
            dlgIn.show();
            Window window = dlgIn.getWindow();
            window.setContentView(R.layout.round_progress_bar);
            final RoundProgressBar rpb = (RoundProgressBar) window
                    .findViewById(R.id.round_progress_bar);
            class ProgressRunable implements Runnable {
                @Override
                public void run() {
                    // Advances by 1 every 90 ms up to mTotalProgress. With a total of 100, that is
                    // about 9 seconds before the dialog dismisses itself.
                    while (mCurrentProgress < mTotalProgress) {
                        mCurrentProgress += 1;
                        rpb.setProgress(mCurrentProgress);
                        try {
                            Thread.sleep(90);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mCurrentProgress >= mTotalProgress) {
                        dlgIn.dismiss();
                    }
                }
            }
            ProgressRunable runable = new ProgressRunable();
            new Thread(runable).start();

            dlgIn.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Navigation happens only when the count completed. A dismissal before that,
                    // such as the back key, leaves the user on this page.
                    if (mCurrentProgress >= mTotalProgress) {
                        String enough = "1";
                        if (StringUtils.isNotEmpty(notenough)){
                            enough = "0";
                        }
                        Bundle initValues = new Bundle();
                        initValues.putString("enough", enough);
                        initValues.putString("hisUcode", biz.getUcode());
                        initValues.putString("hisId", biz.getUserid());
                        initValues.putString("frompage", "2");
                        initValues.putString("couponsid", couponIntent .getCouponsid());
                        // Request code 5 opens the ability page with frompage "2" and the enough
                        // flag computed above.
                        enterPageForResult(MyAbilityToListingActivity.class, initValues, 5);
                    }
                }
            });
            // Touches outside the dialog do not cancel it.
            dlgIn.setCanceledOnTouchOutside(false);
    }
        /**
         * Upper bound for the progress count, read by the worker thread and the dismiss listener.
         */
        private int mTotalProgress = 100;

        private void noEnoughDialog(String lable){
            dlgIn = new AlertDialog.Builder(context).create();
            dlgIn.show();
            Window window = dlgIn.getWindow();
            window.setContentView(R.layout.pin_de_zhun_not_enough_dialog);
            TextView tv_text2 = (TextView)window.findViewById(R.id.tv_text2);
            // The label is inserted into the message text between fixed prefix and suffix strings.
            tv_text2.setText("经检测，您的能力值"+ lable+"企业的要求哦，去“能GO智能大数据系统”提升能力值可以增加61%面试几率，72%入职几率！");
            Button btn_i_know = (Button) window.findViewById(R.id.btn_i_know);
            Button btn_to_up = (Button) window.findViewById(R.id.btn_to_up);
            // Both buttons open the ability page with request code 5 and then dismiss the dialog.
            // They differ only in the frompage value, "2" here and "3" for the other button.
            btn_to_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle initValues = new Bundle();
                    initValues.putString("hisUcode", biz.getUcode());
                    initValues.putString("hisId", biz.getUserid());
                    initValues.putString("frompage", "2");
                    initValues.putString("couponsid", couponIntent .getCouponsid());
                    enterPageForResult(MyAbilityToListingActivity.class, initValues, 5);
                    dlgIn.dismiss();
                }
            });

            btn_i_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle initValues = new Bundle();
                    initValues.putString("hisUcode", biz.getUcode());
                    initValues.putString("hisId", biz.getUserid());
                    initValues.putString("frompage", "3");
                    initValues.putString("couponsid", couponIntent .getCouponsid());
                    enterPageForResult(MyAbilityToListingActivity.class, initValues, 5);
                    dlgIn.dismiss();
                }
            });
    }

    private void golinksDialog() {
        dlgIn = new AlertDialog.Builder(context).create();
        dlgIn.show();
        Window window = dlgIn.getWindow();
        window.setContentView(R.layout.pin_de_zhun_go_links_dialog);
        final TextView view=(TextView) window.findViewById(R.id.tv_text2);
        Button btn_back=(Button) window.findViewById(R.id.btn_back);
        Button btn_ok=(Button) window.findViewById(R.id.btn_ok);
        // Opens apply_url from the coupon-detail reply in the in-app browser, with the posting
        // name as both title and share text.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle initValues = new Bundle();
                initValues.putString("shareText", name);
                initValues.putString("title", name);
                initValues.putString("frompage", "3");
                enterBrowserPage(initValues, apply_url);
                dlgIn.dismiss();
            }  });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle initValues = new Bundle();
                // Only dismisses; the bundle created above is not passed anywhere.
                dlgIn.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in setData, and removes every pending handler
        // message so the carousel timer stops and no queued reply touches the closed page.
        super.onDestroy();
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
    }

    //监听登录回调
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.melnotec.traindd.login")) {
                LogUtil.i(TAG, "登录更新数据------------------------------");
               // Reloads the posting detail after login, so user-specific fields such as ishaving
               // reflect the new account.
               loadData(REQUEST_PIN_DE_ZHUN_DETAIL_RESULT_HANDLEB);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child page that returns 4101, whatever the request code, triggers a detail reload.
        if(resultCode==4101){
            loadData(REQUEST_PIN_DE_ZHUN_DETAIL_RESULT_HANDLEB);
        }
    }

    //弹窗显示
    private void showPopupWindow() {
        // Dims this window to half opacity while the popup is open. The dismiss listener sets it
        // back to 1.
        backgroundAlpha(this, 0.5f);
// 一个自定义的布局，作为显示的内容

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.shijian_reward_detail_pop, null);
        mPopWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setAnimationStyle(R.style.contextMenuAnim);
        mPopWindow.setContentView(contentView);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setSplitTouchEnabled(true);
        // Together with the focusable and outside-touchable flags, a non-null background drawable
        // lets touches outside the popup dismiss it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(PinDeZhunDetailActivity.this, 1f);
            }
        });
        TextView view1=(TextView) contentView.findViewById(R.id.tv_1);
        TextView tv_2=(TextView) contentView.findViewById(R.id.tv_2);
        TextView tv_3=(TextView) contentView.findViewById(R.id.tv_3);
        LinearLayout ll_1=(LinearLayout) contentView.findViewById(R.id.ll_1);
        LinearLayout ll_2=(LinearLayout) contentView.findViewById(R.id.ll_2);
        // The chat row is shown only when a chat account was fetched.
        if(easemob_username!=null&&StringUtils.isNotEmpty(easemob_username)){
            ll_1.setVisibility(View.VISIBLE);
        }else {
            ll_1.setVisibility(View.GONE);
        }
        // For couponsType "4" the phone row shows the single company phone. For other types it
        // appears only when both contact arrays are non-empty.
        if("4".equals(couponsType)){
            ll_2.setVisibility(View.VISIBLE);
            tv_2.setText("电话："+company_phone);
        }else if (!StringUtils.listisEmpty(names) && !StringUtils.listisEmpty(phones)) {
            ll_2.setVisibility(View.VISIBLE);
            tv_2.setText("电话联系" );
        }else {
            ll_2.setVisibility(View.GONE);
        }
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a chat with the posting creator's account and passes the creator's
                // nickname from couponDetail.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("frompage",1);
                intent.putExtra("chatType", 1);
                intent.putExtra("userId", easemob_username);
                intent.putExtra("to_nickname", couponDetail.getCreate_nickname());

                startActivity(intent);
                mPopWindow.dismiss();
            }  });


        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("4".equals(couponsType)){
                    // Hyphens are stripped before dialling, so "010-1234" becomes "tel:0101234".
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+company_phone.replace("-","")));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    mPopWindow.dismiss();
                }else {
                    mPopWindow.dismiss();
                    // Other types list every contact in a second popup, dismissing this one first.
                    createCallAlertDialog();
                }
            }
        });

        tv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // Passes a freshly inflated copy of the activity layout as the parent for bottom
        // placement.
        View rootview = LayoutInflater.from(context).inflate(R.layout.activity_pin_de_zhun_detail_activity, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {

        // Changes the alpha of the given activity's window attributes and adds FLAG_DIM_BEHIND
        // before applying them. Callers pass 0.5f to dim and 1f to restore.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
    /**
     * Created in the sign-up listener when the school id is missing. The click listener below
     * dismisses it.
     */
    school_popwindow schoolPopwindow;
    View.OnClickListener click = new View.OnClickListener(){

        @Override
        public void onClick(View v){
            // The confirm button opens MyCenterEditor to complete the profile. Every other handled
            // button only dismisses the popup.
            if (v.getId() == R.id.school_popwindow_button) {//确定
                Intent intent = new Intent(context,MyCenterEditor.class);
                startActivity(intent);
                schoolPopwindow.dismiss();
            } else if (v.getId() == R.id.school_popwindow_delete) {
                schoolPopwindow.dismiss();
            }else if(v.getId() == R.id.school_popwindow_view1){
                schoolPopwindow.dismiss();
            } else if (v.getId() == R.id.school_popwindow_view2) {
                schoolPopwindow.dismiss();
            }
        }};

    /**
     * 创建呼叫联系人 - 确认呼叫窗口
     */
    private void createCallAlertDialog() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.call_dialog,null);
        // The window is dimmed to 0.7 using the same attributes object that the dismiss listener
        // restores to 1.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        mPopWindow2 = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow2.setAnimationStyle(R.style.contextMenuAnim);
        mPopWindow2.setContentView(contentView);
        mPopWindow2.setOutsideTouchable(true);
        mPopWindow2.setTouchable(true);
        mPopWindow2.setFocusable(true);
        mPopWindow2.setSplitTouchEnabled(true);
        mPopWindow2.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        ImageView iv_cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
        ListView lv_call = (ListView) contentView.findViewById(R.id.lv_call);
        // One row per contact from names/phones, each with its own call button.
        lv_call.setAdapter(new CallListAdapter());

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow2.dismiss();
            }
        });
        View rootview = LayoutInflater.from(context).inflate(R.layout.activity_shi_jian_reward_detail, null);
        mPopWindow2.showAtLocation(rootview, Gravity.CENTER, 0, 0);

    }
    /**
     * Contact-list popup, created anew on each createCallAlertDialog call and dismissed by the
     * cancel icon or a row's call button.
     */
    private PopupWindow mPopWindow2;
    private class CallListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // The row count follows names, so names must be non-null before the list is shown. The
            // phone row leads here only for non-"4" types with both arrays non-empty.
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Reuses row views: the holder is stored in the view's tag on first inflation and read
            // back on reuse.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.call_dialog_item,null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                viewHolder.tv_call = (TextView)convertView.findViewById(R.id.tv_call);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // For couponsType "4", every row shows the single company phone with an empty name.
            // Other types show each name with a colon and its matching phone.
            if("4".equals(couponsType)){
                viewHolder.tv_name.setText("");
                viewHolder.tv_phone.setText(company_phone );

                viewHolder.tv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+company_phone));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        mPopWindow2.dismiss();
                    }
                });

            }else {
                viewHolder.tv_name.setText(names[position] + ":");
                viewHolder.tv_phone.setText(phones[position]);

                viewHolder.tv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final, so each row dials its own phones entry, even after
                        // the view is recycled and gets a new listener.
                        Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+phones[position]));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        mPopWindow2.dismiss();
                    }
                });
            }
            return convertView;
        }
        /**
         * Caches a row's three views so getView does not search the hierarchy again on reuse.
         */
        private class ViewHolder{
            TextView tv_name,tv_phone,tv_call;
        }
    }
}
