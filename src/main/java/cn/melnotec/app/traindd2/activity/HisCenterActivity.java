package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class HisCenterActivity extends BaseBackActivity {
    private static final String TAG = "HisCenterActivity";
    @ViewInject(R.id.ll_footer)
    private LinearLayout llfoot;
    @ViewInject(R.id.scroll_view)
    private ParallaxScrollView mScrollView;
    @ViewInject(R.id.iv_his_usericon)
    private ImageView ivIcon; //头像
    @ViewInject(R.id.iv_topic_icon1)
    private ImageView ivTopicIcon1; //最近话题布局
    @ViewInject(R.id.iv_topic_icon2)
    private ImageView ivTopicIcon2; //最近话题布局
    @ViewInject(R.id.iv_topic_icon3)
    private ImageView ivTopicIcon3; //最近话题布局
    @ViewInject(R.id.iv_his_bg)
    private ImageView ivMyBg; //背景
    @ViewInject(R.id.tv_his_nickname)
    private TextView tvNickname; //昵称
    @ViewInject(R.id.iv_his_sex)
    private ImageView ivSex; //性别
    @ViewInject(R.id.iv_center_badge3)
    ImageView iv_badge3;
    @ViewInject(R.id.guanzhu)
    TextView textView_guanzhu;
    @ViewInject(R.id.liaotian)
    TextView textView_liaotian;
    @ViewInject(R.id.tv_attention_xueli)
    TextView tv_attention_xueli;
    @ViewInject(R.id.ll_go_attention_a)
    LinearLayout tv_attention_xuelilayout;
    @ViewInject(R.id.ll_his_qianming)
    TextView ll_his_qianming;//个性签名
    @ViewInject(R.id.tv_his_fans_a)
    private TextView tvFans; //粉丝
    @ViewInject(R.id.ll_his_fans)
    LinearLayout ll_his_fans;
    @ViewInject(R.id.tv_his_attention_a)
    private TextView tvAttention; //关注 布局
    @ViewInject(R.id.iv_center_badge1)
    ImageView iv_badge1;
    @ViewInject(R.id.iv_center_badge2)
    ImageView iv_badge2;
    @ViewInject(R.id.iv_center_badge4)
    ImageView iv_badge4;
    @ViewInject(R.id.iv_center_badge5)
    ImageView iv_badge5;
    @ViewInject(R.id.iv_center_badge6)
    ImageView iv_badge6;
    @ViewInject(R.id.img_honor1)
    ImageView imageHonor1;
    @ViewInject(R.id.img_honor2)
    ImageView imageHonor2;
    @ViewInject(R.id.img_honor3)
    ImageView imageHonor3;

    LinearLayout layout_gaoxiao;
    TextView textView_gaoxiaoName;
    TextView textView_whosgaoxiao;
    View view_gaoxiao;


    @ViewInject(R.id.lin_my_honor_is)
    private LinearLayout llHisHonor;

    @ViewInject(R.id.re_his_able)
    private RelativeLayout reAble; //能力标签 布局

    /**
     * 最近话題布局
     */
    LinearLayout layout_huati;
    TextView layout_huati_textview;

    ImageView layout_huati_nextView;

    LinearLayout layout_huatixiangqing;
    TextView textView_reqi;
    TextView textView_nianyue;
    ImageView layout_huatixiangqing_imageview;
    TextView layout_huatixiangqing_title;
    TextView layout_huatixiangqing_context;
    TextView layout_huatixiangqing_picNum;
    TextView layout_huatixiangqing_liulanNum;
    View view_huati;


    @ViewInject(R.id.btn_go_back)
    private Button btnGoBack;

    private Button btnCancel, btnSend;

    @ViewInject(R.id.btn_attention)
    private Button btnAttention;

    @ViewInject(R.id.layout_addguanzhu)
    LinearLayout layout_addguanzhu;

    @ViewInject(R.id.layout_liaotian)
    LinearLayout layout_liaotian;

    private PopupWindow popPrivateLetter;

    private DisplayImageOptions options;
    private DisplayImageOptions options2;

    private String ucode;

    private String userid;

    private String tid;

    private String guestContent;

    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ic_identity_choose));

    private DialogLoad progressDialog;
    /*用户信息*/
    private Map<String, Object> userInfoResult;
    private final static int REQUEST_USERINFO_HANDLE = 1;

    /*用户能力标签*/
    private ArrayList<CanAble> userChoice = new ArrayList<CanAble>();
    private List<Honors> honorlists;
    /* 个人详情*/
    private Map<String, Object> myMessageResult;
    public static final int REQUEST_MY_RESULT_HANDLE = 15;

    /* 我的奖学金*/
    private Map<String, Object> scholarShip;
    public static final int REQUEST_MY_SCHOLARSHIP = 14;
    private Double myScholarship;
    private Map<String, Object> item;
    private Map<String, Object> itemmakecash_succes;
    /*获取用户话题列表*/
    private Map<String, Object> experiencelistResult;
    private final static int REQUEST_EXPERIENCELIST_HANDLE = 500;

    /*用户话题头像*/
    private Map<String, Object> topicIconResult;
    private final static int REQUEST_RAIDERSICON_URL_HANDLE = 7;
    /*用户荣誉头像*/
    private Map<String, Object> honorIconResult;
    private final static int REQUEST_HONORICON_URL_HANDLE = 8;
    /* 修改用户能力标签*/
    private Map<String, Object> changecategaryname;
    private final static int CHANGE_CATEGAR_NAME_HANDLE = 300;

    private String easemob_username;//环信


    private String choiceAble;
    private List<Topic> topicList = new ArrayList<Topic>();
    private int total;
    private boolean isMore = false;
    private int mHeight;

    String usertype = "";
    String compname = "";
    String compdesc = "";

    //头像
    private String icon;

    private int ismerchant;
    private String certificateNum, attentionNum, commentNum, fansNum, collectionNum, clubNum, enrollNum, bindingMobile;

    /*检查是否关注*/
    private Map<String, Object> checkAttentionResult;
    private final static int REQUEST_CHECK_ATTENTION = 2;

    private boolean isAttentiion = false;

    private final static int REQUEST_ADD_OR_CANCEL_ATTENTION = 4;

    private boolean mHasInit = false;
    private boolean mHasKeyboard = false;
    private int isDisable;

    /*检查是否被拉黑*/
    private Map<String, Object> checkDefriendResult;
    private final static int REQUEST_CHECK_DEFRIEND = 3;

    /*拉黑或取消拉黑*/
    private Map<String, Object> defriendResult;
    private final static int REQUEST_ADD_OR_CANCEL_DEFRIEND = 5;

    /*私信*/
    private Map<String, Object> privateLetterResult;
    private final static int REQUEST_SEND_PRIVATE_LETTER = 6;
    private String content;

    private boolean isDefriend = false;

    private boolean operationLimit = false;

    Boolean isUser = false;
    public static final int REQUEST_MY_HONOR = 9;
    private Map<String, Object> myHonorData;
    private SaveProEntity saveProEntity;
    List<String> table = new ArrayList<String>();
    protected int pageNo = 1;
    String school_name = "";
    String school_id = "";
    //能力标签控件
    View view_nenglibiaoqian;
    LinearLayout layout_nenglibiaoqian;
    TextView layout_nenglibiaoqian_textview;
    LinearLayout layout_nenglibiaoqian_layout1;
    TextView biaoqian1;
    TextView biaoqian2;
    TextView biaoqian3;
    LinearLayout layout_nenglibiaoqian_layout2;
    TextView biaoqian4;
    TextView biaoqian5;

    //地区布局
    LinearLayout layout_diqu;
    TextView layout_diqu_textview;
    TextView layout_diqu_textviewShengfen;
    TextView layout_diqu_textviewDiqu;
    View view_diqu;


    //能力团布局
    LinearLayout layout_nenglituan;
    TextView layout_nenglituan_textview;
    View view_nenglituan;


    /**
     * 能力清单
     * layout_nengliqingdan
     * view_nengliqingdan
     */
    LinearLayout layout_nengliqingdan;
    TextView layout_nengliqingdan_textview;
    View view_nengliqingdan;
    String[] categrayalls;

    LinearLayout layout_wenxiaoneng;
    TextView layout_wenxiaoneng_textview;


    //荣誉布局
    LinearLayout layout_rongyu;
    TextView layout_rongyu_textview;
    View view_rongyu;

    //帮助布局
    LinearLayout layout_bangzhu;
    TextView layout_bangzhu_textview;
    View view_bangzhu;

    //关注布局
    LinearLayout layout_guanzhu;
    TextView layout_guanzhu_textview;
    View view_guanzhu;

    //奖学金布局
    LinearLayout layout_jiangxuejin;
    TextView layout_jiangxuejin_textview;
    TextView jiangxuejin_jiangxuejin;
    View view_jiangxuejin;

    //高能奖布局
    LinearLayout layout_gaonengjiang;
    TextView layout_gaonengjiang_textview;
    View view_gaonengjiang;

    //学分布局
    LinearLayout layout_xuefen;
    TextView layout_xuefen_textview;

    TextView xuefen_xuefen;
    View view_xuefen;


    ImageView shangjia_tubiao;

    TextView ll_his_GSjianjie;

    LinearLayout layout_huizhang;

    LinearLayout layout_xianshi;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_CHECK_ATTENTION:
                        checkAttentionResult = (Map<String, Object>) msg.obj;
                        if (checkAttentionResult != null)
                            LogUtil.i(TAG, "checkAttentionResult:" + checkAttentionResult.toString());
                        checkAttentionResultHandle();
                        break;
                    case REQUEST_ADD_OR_CANCEL_ATTENTION:
                        attentionResult = (Map<String, Object>) msg.obj;
                        if (attentionResult != null)
                            LogUtil.i(TAG, "attentionResult:" + attentionResult.toString());
                        attentionResultHandle();
                        break;
                    case REQUEST_RAIDERSICON_URL_HANDLE:
                        topicIconResult = (Map<String, Object>) msg.obj;
                        if (topicIconResult != null)
                            LogUtil.i(TAG, "topicIconResult" + topicIconResult.toString());
                        topicIconResultHandler();
                        break;
                    case REQUEST_HONORICON_URL_HANDLE:
                        honorIconResult = (Map<String, Object>) msg.obj;
                        if (honorIconResult != null)
                            LogUtil.i(TAG, "honorIconResult" + honorIconResult.toString());
                        honorIconResultHandler();
                        break;
                    case 101:
                        progressDialog.show();
                        break;
                    case 102:
                        progressDialog.dismiss();
                        break;
                    case 500:
                        experiencelistResult = (Map<String, Object>) msg.obj;
                        if (experiencelistResult != null)
                            LogUtil.i(TAG, experiencelistResult.toString());
                        experiencelistResultHandle();

                        break;
                    case REQUEST_MY_RESULT_HANDLE:
                        myMessageResult = (Map<String, Object>) msg.obj;
                        if (myMessageResult != null)
                            LogUtil.i(TAG, "myMessageResult个人详情请求" + myMessageResult.toString());
                        myMessageResultHandle();
                        break;
                    case REQUEST_MY_SCHOLARSHIP:
                        scholarShip = (Map<String, Object>) msg.obj;
                        if (scholarShip != null)
                            LogUtil.i(TAG, "我的奖学金" + scholarShip.toString());
                        resultMyScholarShip();

                        break;
                    case REQUEST_MY_HONOR:
                        myHonorData = (Map<String, Object>) msg.obj;
                        if (myHonorData != null)
                            LogUtil.i("liang", "myHonorData" + myHonorData.toString());
                        myHonorlistHanlde();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;

                    case CHANGE_CATEGAR_NAME_HANDLE:
                        changecategaryname = (Map<String, Object>) msg.obj;
                        if (changecategaryname != null)
                            LogUtil.i(TAG, "changecategaryname" + changecategaryname.toString());
                        ResultResetName();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_his_center);
            initview();
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 找控件
     */
    public void initview() {
        layout_xuefen = (LinearLayout) findViewById(R.id.layout_xuefen);
        layout_xuefen_textview = (TextView) findViewById(R.id.layout_xuefen_textview);
        xuefen_xuefen = (TextView) findViewById(R.id.layout_xuefen_xuefen);
        view_xuefen = findViewById(R.id.view_xuefen);

        layout_jiangxuejin = (LinearLayout) findViewById(R.id.layout_jiangxuejin);
        layout_jiangxuejin_textview = (TextView) findViewById(R.id.layout_jiangxuejin_textview);
        jiangxuejin_jiangxuejin = (TextView) findViewById(R.id.layout_jiangxuejin_jiangxuejin);
        view_jiangxuejin = findViewById(R.id.view_jiangxuejin);

        layout_gaonengjiang = (LinearLayout) findViewById(R.id.layout_gaonengjiang);
        layout_gaonengjiang_textview = (TextView) findViewById(R.id.layout_gaonengjiang_textview);
        view_gaonengjiang = findViewById(R.id.view_gaonengjiang);

        layout_nenglituan = (LinearLayout) findViewById(R.id.layout_nenglituan);
        layout_nenglituan_textview = (TextView) findViewById(R.id.layout_nenglituan_textview);
        view_nenglituan = findViewById(R.id.view_nenglituan);

        layout_nengliqingdan = (LinearLayout) findViewById(R.id.layout_nengliqingdan);
        layout_nengliqingdan_textview = (TextView) findViewById(R.id.layout_nengliqingdan_textview);
        view_nengliqingdan = findViewById(R.id.view_nengliqingdan);

        layout_rongyu = (LinearLayout) findViewById(R.id.layout_rongyu);
        layout_rongyu_textview = (TextView) findViewById(R.id.layout_rongyu_textview);
        view_rongyu = findViewById(R.id.view_rongyu);

        layout_guanzhu = (LinearLayout) findViewById(R.id.layout_guanzhu);
        layout_guanzhu_textview = (TextView) findViewById(R.id.layout_guanzhu_textview);
        view_guanzhu = findViewById(R.id.view_guanzhu);

        layout_huati = (LinearLayout) findViewById(R.id.layout_huati);
        layout_huati_textview = (TextView) findViewById(R.id.layout_huati_textview);
        layout_huatixiangqing = (LinearLayout) findViewById(R.id.layout_huati_xiangqinglayout);
        textView_reqi = (TextView) findViewById(R.id.layout_huati_textview_reqi);
        textView_nianyue = (TextView) findViewById(R.id.layout_huati_textview_nian_yue);
        layout_huatixiangqing_imageview = (ImageView) findViewById(R.id.layout_huati_huatiimageview);
        layout_huatixiangqing_title = (TextView) findViewById(R.id.layout_huati_textview_title);
        layout_huatixiangqing_context = (TextView) findViewById(R.id.layout_huati_textview_context);
        layout_huatixiangqing_picNum = (TextView) findViewById(R.id.layout_huati_textview_picNum);
        layout_huatixiangqing_liulanNum = (TextView) findViewById(R.id.layout_huati_textview_liulanNum);
        view_huati = findViewById(R.id.view_huati);
        layout_huati_nextView = (ImageView) findViewById(R.id.layout_huati_nextView);

        layout_gaoxiao = (LinearLayout) findViewById(R.id.layout_daxue);
        textView_gaoxiaoName = (TextView) findViewById(R.id.layout_daxue_textview_SchoolName);
        textView_whosgaoxiao = (TextView) findViewById(R.id.layout_daxue_textview);
        view_gaoxiao = findViewById(R.id.view_gaoxiao);


        layout_diqu = (LinearLayout) findViewById(R.id.layout_diqu);
        layout_diqu_textview = (TextView) findViewById(R.id.layout_diqu_textview);
        layout_diqu_textviewShengfen = (TextView) findViewById(R.id.layout_diqu_textview_shengfen);
        layout_diqu_textviewDiqu = (TextView) findViewById(R.id.layout_diqu_textview_quxian);
        view_diqu = findViewById(R.id.view_diqu);

        layout_nenglibiaoqian = (LinearLayout) findViewById(R.id.layout_nenglibiaoqian);
        layout_nenglibiaoqian_textview = (TextView) findViewById(R.id.layout_nenglibiaoqian_textview);
        layout_nenglibiaoqian_layout1 = (LinearLayout) findViewById(R.id.layout_nenglibiaoqian_layout1);
        biaoqian1 = (TextView) findViewById(R.id.layout_nenglibiaoqian_biaoqian1);
        biaoqian2 = (TextView) findViewById(R.id.layout_nenglibiaoqian_biaoqian2);
        biaoqian3 = (TextView) findViewById(R.id.layout_nenglibiaoqian_biaoqian3);
        layout_nenglibiaoqian_layout2 = (LinearLayout) findViewById(R.id.layout_nenglibiaoqian_layout2);
        biaoqian4 = (TextView) findViewById(R.id.layout_nenglibiaoqian_biaoqian4);
        biaoqian5 = (TextView) findViewById(R.id.layout_nenglibiaoqian_biaoqian5);
        view_nenglibiaoqian = findViewById(R.id.view_nenglibiaoqian);
        layout_nenglibiaoqian_layout1.setVisibility(View.GONE);
        layout_nenglibiaoqian_layout2.setVisibility(View.GONE);

        layout_bangzhu = (LinearLayout) findViewById(R.id.layout_bangzhu);
        layout_bangzhu_textview = (TextView) findViewById(R.id.layout_bangzhu_textview);
        view_bangzhu = findViewById(R.id.view_bangzhu);

        layout_wenxiaoneng = (LinearLayout) findViewById(R.id.layout_wenxiaoneng);
        layout_wenxiaoneng_textview = (TextView) findViewById(R.id.layout_wenxiaoneng_textview);

        /**
         * 商家图标
         */
        shangjia_tubiao = (ImageView) findViewById(R.id.shangjia_tubiao);
        ll_his_GSjianjie = (TextView) findViewById(R.id.ll_his_GSjianjie);

        layout_huizhang = (LinearLayout) findViewById(R.id.layout_huizhang);

        layout_xianshi = (LinearLayout) findViewById(R.id.layout_xianshi);
    }

    @Override
    protected void setData() {
        try {
            progressDialog = new DialogLoad(context);

            mScrollView.setImageViewToParallax(ivMyBg);

            honorlists = new ArrayList<Honors>();
            options = new DisplayImageOptions.Builder()
                    // 设置图片在下载期间显示的图片
                    .showImageOnLoading(R.drawable.course_default)
                    // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageForEmptyUri(R.drawable.course_default)
                    // 设置图片加载/解码过程中错误时候显示的图片
                    .showImageOnFail(R.drawable.course_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

            options2 = new DisplayImageOptions.Builder()
                    // 设置图片在下载期间显示的图片
                    .showImageOnLoading(R.drawable.usericon_default)
                    // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageForEmptyUri(R.drawable.usericon_default)
                    // 设置图片加载/解码过程中错误时候显示的图片
                    .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();


            Bundle initValues = getIntent().getBundleExtra("initValues");

            if (initValues != null && initValues.containsKey("ucode")) {
                ucode = initValues.getString("ucode");
                Log.e("ucode", "" + ucode);
                Log.e(" biz.getUcode()", "");
            }
            if (initValues != null && initValues.containsKey("saveProEntity")) {
                saveProEntity = (SaveProEntity) initValues.getSerializable("saveProEntity");
            }


            if (StringUtils.isEmpty(ucode))
                return;
            if (ucode.equals(biz.getUcode())) {
            }
            loadData(REQUEST_MY_RESULT_HANDLE);
            loadData(REQUEST_MY_SCHOLARSHIP);
            loadData_dongtai();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void addListeners() {
        try {
            layout_gaoxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                        return;
                    }
                    if (school_id.equals("")) {
                        enterPage(MySchool_none.class);
                    } else if (!school_id.equals("0")) {
                        Bundle mbundle = new Bundle();
                        mbundle.putString("id", school_id);
                        enterPage(MySchool_Detail.class, mbundle);
                    } else {
                        enterPage(MySchool_none.class);
                    }

                }
            });

            btnGoBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(icon))
                        return;
                    List<Picture> lists = new ArrayList<Picture>();
                    Picture picture = new Picture();
                    picture.setIcon(icon);
                    lists.add(picture);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pictureLists", (Serializable) lists);
                    bundle.putInt("position", 0);
                    enterPage(PictureManagerActivity.class, bundle);

                }
            });

            btnAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                        return;
                    }
                    if (!operationLimit) {
                        operationLimit = true;
                        loadData(REQUEST_ADD_OR_CANCEL_ATTENTION);
                    }
                }
            });
            tvFans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle initValues = new Bundle();
                    initValues.putString("ucode", ucode);
                    enterPage(FansListActivity.class, initValues);
                }
            });
            tvAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle initValues = new Bundle();
                    initValues.putString("ucode", ucode);
                    enterPage(AttentionListActivity.class, initValues);
                }
            });

            layout_xuefen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), MyScoreMyCenterActivity3.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", ucode);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });
            layout_jiangxuejin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(ucode)) {
                        toLogin();
                    } else {
                        enterPage(MyScholarshipActivity.class);
                    }
                }
            });

            layout_gaonengjiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(ucode)) {
                        toLogin();
                    } else {
                        enterPage(MyScholarTicketActivity.class);
                    }
                }
            });

            layout_nenglituan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (StringUtils.isEmpty(ucode)) {
                        toLogin();
                        return;
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MyCenterMyClubListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ucode", ucode);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            layout_nengliqingdan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("hisUcode", ucode);
                    enterPage(PersonChallengesActivity.class, b);
                }
            });

            layout_rongyu.setOnClickListener(new View.OnClickListener() {
                String str = "";

                @Override
                public void onClick(View v) {
                    str = layout_rongyu_textview.getText().toString().trim();
                    if (str.equals("TA的荣誉")) {
                        Bundle b = new Bundle();
                        b.putString("hisUcode", ucode);
                        b.putString("from", "hiscenter");
                        enterPage(MyCenterHonourOnOffLineActivity.class, b);
                    } else {
                        Bundle b = new Bundle();
                        b.putString("hisUcode", ucode);
                        b.putString("from", "mycenter");
                        enterPage(MyCenterHonourOnOffLineActivity.class, b);
                    }


                }
            });

            layout_guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("hisUcode", ucode);
                    b.putString("frompage", "2");
                    enterPage(MyCenterAttention.class, b);
                }
            });

            layout_huati.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("ucode", ucode);
                    enterPage(MyAndHeTopicListActivity.class, b);
                }
            });
            layout_nenglibiaoqian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(ucode)) {
                        toLogin();
                    } else {
                        Bundle b = new Bundle();
                        b.putString("parentChoseAble", choiceAble);
                        b.putInt("frompage", 0);
                        enterPageForResult(ChoiceCanAbleActivity.class, b, 100);
                    }


                }
            });

            layout_bangzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("shareTitle", "帮助");
                    enterBrowserPage(b, RequestConstant.helpUrl);
                }
            });

            layout_wenxiaoneng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果是微小能
                    Intent intent = new Intent(HisCenterActivity.this.context, ChatActivity.class);
                    intent.putExtra("frompage", 1);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", "shixiaoxiao");
                    startActivity(intent);
                }
            });


            layout_addguanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                        return;
                    } else {
                        HttpUtils http = new HttpUtils();
                        http.configCurrentHttpCacheExpiry(100L);
                        RequestParams params3 = RequestUtils.getRequestParams();
                        params3.addQueryStringParameter("ucode", biz.getUcode());
                        params3.addQueryStringParameter("objid", userid);
                        params3.addQueryStringParameter("objtype", "1");
                        params3.addQueryStringParameter("fromapp", "1");
                        if (isAttentiion) {
                            //关注则取消
                            params3.addQueryStringParameter("opttype", "1");
                        } else {
                            params3.addQueryStringParameter("opttype", "0");
                        }
                        http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/addAttention.do", params3, new MyHttpRequestCallBack(handler, REQUEST_ADD_OR_CANCEL_ATTENTION));
                    }
                }
            });

            layout_liaotian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到环信部分
                    Intent intent = new Intent(HisCenterActivity.this.context, ChatActivity.class);
                    intent.putExtra("frompage", 1);
                    intent.putExtra("to_icon", icon);
                    intent.putExtra("to_nickname", usernickname);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", easemob_username);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    private void loadData(int flag) {
        try {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(2000L);
            RequestParams params = RequestUtils.getRequestParams();

            switch (flag) {
                case REQUEST_MY_SCHOLARSHIP:
                    //获得我的奖学金
                    params.addQueryStringParameter("ucode", ucode);
                    params.addQueryStringParameter("opttype", "1");
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberscore.do", params, new MyHttpRequestCallBack(handler, REQUEST_MY_SCHOLARSHIP));
                    break;
                case REQUEST_MY_RESULT_HANDLE:
                    //获得个人详情
                    handler.sendEmptyMessage(101);
                    params.addQueryStringParameter("ucode", ucode);
                    if (!ucode.equals(biz.getUcode())) {
                        params.addQueryStringParameter("orderType", "1");
                    }
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberDetail.do", params, new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
                    break;
                case REQUEST_RAIDERSICON_URL_HANDLE:
                    //请求用户话题图片
                    params.addQueryStringParameter("ucode", ucode);
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/raiders/findRaidersIconList.do", params, new MyHttpRequestCallBack(handler, REQUEST_RAIDERSICON_URL_HANDLE));
                    break;
                case REQUEST_CHECK_ATTENTION:
                    //检查是否关注
                    handler.sendEmptyMessage(101);
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("objid", userid);
                    params.addQueryStringParameter("objtype", "1");
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/checkIsAttentioned.do", params, new MyHttpRequestCallBack(handler, REQUEST_CHECK_ATTENTION));
                    break;
                case REQUEST_ADD_OR_CANCEL_ATTENTION:
                    //添加或者取消关注
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("objid", userid);
                    params.addQueryStringParameter("objtype", "1");
                    params.addQueryStringParameter("fromapp", "1");
                    if (isAttentiion) {
                        //关注则取消
                        params.addQueryStringParameter("opttype", "1");
                    } else {
                        params.addQueryStringParameter("opttype", "0");
                    }
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/addAttention.do", params, new MyHttpRequestCallBack(handler, REQUEST_ADD_OR_CANCEL_ATTENTION));
                    break;
                case REQUEST_CHECK_DEFRIEND:
                    //检查是否拉黑
                    handler.sendEmptyMessage(101);
                    params.addQueryStringParameter("rucode", ucode);
                    params.addQueryStringParameter("cucode", biz.getUcode());
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/checkIsBlacklisted.do", params, new MyHttpRequestCallBack(handler, REQUEST_CHECK_DEFRIEND));
                    break;
                case REQUEST_SEND_PRIVATE_LETTER:
                    //发送私信
                    params.addQueryStringParameter("sucode", biz.getUcode());
                    params.addQueryStringParameter("rucode", ucode);
                    params.addQueryStringParameter("content", content);
                    params.addQueryStringParameter("fromapp", "1");
                    params.addQueryStringParameter("opttype", "0");
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/sendMemberMessage.do", params, new MyHttpRequestCallBack(handler, REQUEST_SEND_PRIVATE_LETTER));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private Map<String, Object> attentionResult;

    private void honorIconResultHandler() {
        try {
            if (honorIconResult == null || "".equals(honorIconResult)) {
                Tools.showInfo(context, R.string.network_not_work);
                return;
            }

            if ("1".equals(honorIconResult.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) honorIconResult.get("data");
                List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
                if (lists != null && lists.size() > 0) {
                    Map<String, Object> item = lists.get(0);
                    List<String> icons = StringUtils.splitByComma(StringUtils.toString(item.get("icons")));
                    List<String> sicons = StringUtils.splitByComma(StringUtils.toString(item.get("sicons")));
                    List<Picture> pictures = new ArrayList<Picture>();
                    if (icons != null) {
                        for (int i = 0; i < icons.size(); i++) {
                            Picture picture = new Picture();
                            picture.setIcon(icons.get(i));
                            if (sicons != null && sicons.size() > i) {
                                picture.setSicon(sicons.get(i));
                            }
                            pictures.add(picture);
                        }
                    }
                }
            }


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    public void showbadga(List<Map<String, Object>> map) {

        iv_badge1.setVisibility(View.GONE);
        iv_badge2.setVisibility(View.GONE);
        iv_badge3.setVisibility(View.GONE);
        iv_badge4.setVisibility(View.GONE);
        iv_badge5.setVisibility(View.GONE);
        iv_badge6.setVisibility(View.GONE);
        if (map == null) {
            return;
        }
        if (map.size() <= 0) {
            return;
        }
        if (map != null && map.size() > 0) {
            for (int i = 0; i < map.size(); i++) {
                Map<String, Object> item = map.get(i);
                Map<String, Object> map2 = (Map<String, Object>) item
                        .get("properties");
                LogUtil.i("ceshi", "map2" + map2.toString());
                //记录logo
                String logo_url = "";
                switch (i) {
                    case 0:
                        logo_url = StringUtils.getImgUrlObj(
                                map2.get("bottom_icon"));
                        imageLoader.displayImage(logo_url,
                                iv_badge1, options2);
                        iv_badge1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        logo_url = StringUtils.getImgUrlObj(
                                map2.get("bottom_icon"));
                        imageLoader.displayImage(logo_url,
                                iv_badge2, options2);
                        iv_badge2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        logo_url = StringUtils.getImgUrlObj(
                                map2.get("bottom_icon"));
                        imageLoader.displayImage(logo_url,
                                iv_badge3, options2);
                        iv_badge3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        logo_url = StringUtils.getImgUrlObj(
                                map2.get("bottom_icon"));
                        imageLoader.displayImage(logo_url,
                                iv_badge4, options2);
                        iv_badge4.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        logo_url = StringUtils.getImgUrlObj(
                                map2.get("bottom_icon"));
                        imageLoader.displayImage(logo_url,
                                iv_badge5, options2);
                        iv_badge5.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        logo_url = StringUtils.getImgUrlObj(
                                map2.get("bottom_icon"));
                        imageLoader.displayImage(logo_url,
                                iv_badge6, options2);
                        iv_badge6.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

    }

    private void checkAttentionResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            operationLimit = false;
            if (checkAttentionResult == null || "".equals(checkAttentionResult)) {
                return;
            }
            if ("1".equals(checkAttentionResult.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) checkAttentionResult.get("data");
                List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
                if (lists != null && lists.size() > 0) {
                    Map<String, Object> item = lists.get(0);
                    int isattention = StringUtils.toInt(item.get("isattentioned"));
                    if (1 == isattention) {
                        isAttentiion = true;
                        textView_guanzhu.setText("已关注");
                        textView_guanzhu.setTextColor(0xff909090);
                    } else {
                        isAttentiion = false;
                        textView_guanzhu.setText("+ 关注");
                        textView_guanzhu.setTextColor(0xff45c01a);
                    }
                }
            } else {
                isAttentiion = false;
                textView_guanzhu.setText("+ 关注");
                textView_guanzhu.setTextColor(0xff45c01a);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void attentionResultHandle() {
        try {
            operationLimit = false;
            if (attentionResult == null || "".equals(attentionResult)) {
                return;
            }

            if ("1".equals(attentionResult.get("code"))) {
                isAttentiion = !isAttentiion;
                if (isAttentiion) {
                    textView_guanzhu.setText("已关注");
                    int num = Integer.valueOf(fansNum) + 1;
                    fansNum = "" + num;
                    tvFans.setText("粉丝   " + num);
                    textView_guanzhu.setTextColor(0xff909090);
                } else {
                    textView_guanzhu.setText("+ 关注");
                    int num = Integer.valueOf(fansNum) - 1;
                    fansNum = "" + num;
                    tvFans.setText("粉丝   " + num);
                    textView_guanzhu.setTextColor(0xff45c01a);
                }
                setResult(4097);
            } else {
                String errorCode = String.valueOf(attentionResult.get("data"));
                if ("109".equals(errorCode)) {
                    isAttentiion = !isAttentiion;
                    if (!isAttentiion) {
                        textView_guanzhu.setText("+ 关注");
                        textView_guanzhu.setTextColor(0xff45c01a);
                    } else {
                        textView_guanzhu.setText("已关注");
                        textView_guanzhu.setTextColor(0xff909090);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void topicIconResultHandler() {
        try {
            if (topicIconResult == null || "".equals(topicIconResult)) {
                Tools.showInfo(context, R.string.network_not_work);
                return;
            }

            if ("1".equals(topicIconResult.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) topicIconResult.get("data");
                List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
                if (lists != null && lists.size() > 0) {
                    Map<String, Object> item = lists.get(0);
                    List<String> icons = StringUtils.splitByComma(StringUtils.toString(item.get("icons")));
                    List<String> sicons = StringUtils.splitByComma(StringUtils.toString(item.get("sicons")));
                    List<Picture> pictures = new ArrayList<Picture>();
                    if (icons != null) {
                        for (int i = 0; i < icons.size(); i++) {
                            Picture picture = new Picture();
                            picture.setIcon(icons.get(i));
                            if (sicons != null && sicons.size() > i) {
                                picture.setSicon(sicons.get(i));
                            }
                            pictures.add(picture);
                        }
                        showTopicIcon(pictures);
                    }
                }
            }


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void showTopicIcon(List<Picture> lists) {
        DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.course_default) //设置图片Uri为空或是错误的时候显示的图片)
                .showImageOnFail(R.drawable.course_default).cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED) //设置图片以如何的编码方式显示
                .build(); //构建完成
        if (lists == null)
            return;
        if (lists.size() >= 3) {
            ivTopicIcon1.setVisibility(View.VISIBLE);
            ivTopicIcon2.setVisibility(View.VISIBLE);
            ivTopicIcon3.setVisibility(View.VISIBLE);
            imageLoader.displayImage(lists.get(0).getSicon(), ivTopicIcon1, options1);
            imageLoader.displayImage(lists.get(1).getSicon(), ivTopicIcon2, options1);
            imageLoader.displayImage(lists.get(2).getSicon(), ivTopicIcon3, options1);
        } else if (lists.size() == 2) {
            ivTopicIcon1.setVisibility(View.VISIBLE);
            ivTopicIcon2.setVisibility(View.VISIBLE);
            ivTopicIcon3.setVisibility(View.INVISIBLE);
            imageLoader.displayImage(lists.get(0).getSicon(), ivTopicIcon1, options1);
            imageLoader.displayImage(lists.get(1).getSicon(), ivTopicIcon2, options1);
        } else if (lists.size() == 1) {
            ivTopicIcon1.setVisibility(View.VISIBLE);
            ivTopicIcon2.setVisibility(View.INVISIBLE);
            ivTopicIcon3.setVisibility(View.INVISIBLE);
            imageLoader.displayImage(lists.get(0).getSicon(), ivTopicIcon1, options1);
        } else if (lists.size() == 0) {
            ivTopicIcon1.setVisibility(View.INVISIBLE);
            ivTopicIcon2.setVisibility(View.INVISIBLE);
            ivTopicIcon3.setVisibility(View.INVISIBLE);
        }
    }


    protected void myHonorlistHanlde() {
        try {
            handler.sendEmptyMessage(102);
            if (myHonorData == null || "".equals(myHonorData)) {
                return;
            }
            if ("1".equals(myHonorData.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) myHonorData.get("data");

                List<Map<String, Object>> map = (List<Map<String, Object>>) data.get("Rows");

                if (map != null && map.size() > 0) {
                    for (int i = 0; i < map.size(); i++) {
                        Map<String, Object> mitem = map.get(i);
                        LogUtil.i("liang", mitem.toString());
                        Honors honors = new Honors();
                        honors.setIcon(StringUtils.toString(mitem.get("icon")));
                        honors.setNickName(StringUtils.toString(mitem.get("nickname")));
                        honors.setCucode(StringUtils.toString(mitem.get("cucode")));
                        honors.setDescString(StringUtils.toString(mitem.get("descript")));
                        honors.setUserId(StringUtils.toString(mitem.get("userid")));
                        honors.setSicon(StringUtils.toString(mitem.get("sicon")));
                        honors.setIsReward(StringUtils.toString(mitem.get("isreward")));
                        honors.setCityCode(StringUtils.toString(mitem.get("citycode")));
                        honors.setCreatetime(StringUtils.toString(mitem.get("createtime")));
                        honors.setUicon(StringUtils.toString(mitem.get("uicon")));
                        honors.setUsicon(StringUtils.toString(mitem.get("usicon")));
                        honors.setHonorname(StringUtils.toString(mitem.get("name")));
                        honorlists.add(honors);
                    }
                }
            } else {
                String error = String.valueOf(myHonorData.get("data"));
                if ("200".equals(error)) {
                    Tools.showInfo(context, R.string.user_stop);
                    biz.setUcode("");
                    biz.setUserid("");
                } else {
                    Tools.showInfo(context, R.string.my_load_failed);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    protected void resultMyScholarShip() {
        try {
            if (scholarShip == null || "".equals(scholarShip)) {
                Tools.showInfo(context, R.string.network_not_work);
                return;
            }
            if ("1".equals(scholarShip.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) scholarShip.get("data");
                if (scholarShip != null && !("".equals(scholarShip))) {
                    scholarShip.clear();
                }
                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                if (list != null && list.size() > 0) {
                    item = list.get(0);
                    myScholarship = StringUtils.toDouble(StringUtils.toString(item.get("mtaskamount")));
                    if ("".equals(StringUtils.toString(this.item.get("makecash_succes")))) {
                        this.itemmakecash_succes = null;
                    } else {
                        this.itemmakecash_succes = (Map<String, Object>) item.get("makecash_succes");
                    }
                    DecimalFormat df = new DecimalFormat("#.##");
                    String moneyAll = df.format(myScholarship);
                    jiangxuejin_jiangxuejin.setText(moneyAll + "元");
                    if (itemmakecash_succes != null && !("".equals(itemmakecash_succes))) {
                        String createtime = StringUtils.toString(this.itemmakecash_succes.get("createtime"));
                        String amount = StringUtils.toString(this.itemmakecash_succes.get("amount"));
                        StringUtils.toString(this.itemmakecash_succes.get("nickname"));
                        String code = StringUtils.toString(this.itemmakecash_succes.get("code"));
                        StringUtils.toString(this.itemmakecash_succes.get("pay_wx_nickname"));
                        StringUtils.toString(this.itemmakecash_succes.get("id"));
                        LogUtil.i("HisCenterActivity", "提现审核通过后：钱：" + amount + "时间：" + createtime + "流水号：" + code);
                        if (StringUtils.isNotEmpty(code)) {
                            if (code.equals(biz.getMyCenterFundsOkCode())) {
                                LogUtil.i("HisCenterActivity", "近次提现审核成功记录没有改变，本地保存的流水号：" + biz.getMyCenterFundsOkCode());
                            } else {
                                LogUtil.i("HisCenterActivity", "本地保存的流水号-------------------------------" + biz.getMyCenterFundsOkCode());
                                biz.setMyCenterFundsOkCode(code);
                            }
                        }
                    } else {
                        LogUtil.i("HisCenterActivity", "近次提现审核成功的内容为空");
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    protected void myMessageResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (myMessageResult == null || "".equals(myMessageResult)) {
                Tools.showInfo(context, R.string.network_not_work);
                return;
            }
            if ("1".equals(myMessageResult.get("code"))) {

                Map<String, Object> data = (Map<String, Object>) myMessageResult.get("data");
                if (myMessageResult != null && (!"".equals(myMessageResult))) {
                    myMessageResult.clear();
                }
                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");

                if (list != null && list.size() > 0) {
                    item = list.get(0);
                    easemob_username = StringUtils.toString(item.get("easemob_username"));
                    showView(item);


                }

            } else {
                Tools.showInfo(context, R.string.my_load_selfinfor_faile);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    private String usernickname;

    @SuppressWarnings("deprecation")
    private void showView(Map<String, Object> item) {
        compname = StringUtils.toString(item.get("compname"));
        compdesc = StringUtils.toString(item.get("compdesc"));
        usertype = StringUtils.toString(item.get("usertype"));
        school_name = StringUtils.toString(item.get("school_name"));
        school_id = StringUtils.toString(item.get("school_id"));
        //头像
        icon = StringUtils.toString(item.get("icon"));
        //用户Id
        userid = StringUtils.toString(item.get("userid"));
        //昵称
        usernickname = StringUtils.toString(item.get("nickname"));
        if (StringUtils.isNotEmpty(usernickname)) {
            tvNickname.setText(StringUtils.urlDecode(usernickname));
        }
        //签名
        String signature = StringUtils.toString(item.get("signature"));
        if (StringUtils.isNotEmpty(signature)) {
            ll_his_qianming.setText("签名: " + StringUtils.urlDecode(signature));
        } else {
            ll_his_qianming.setText("个性签名正在酝酿中...");
        }
        panduanxianshi();

        //地区
        String citynames = StringUtils.toString(item.get("citynames"));
        if (StringUtils.isNotEmpty(citynames)) {
            layout_diqu_textviewShengfen.setText(citynames);
        }

        //学分
        double scord = StringUtils.toDouble(item.get("taskcoin"));
        DecimalFormat df = new DecimalFormat("#.##");
        String scoreAll = df.format(scord);
        if (StringUtils.isNotEmpty(scoreAll)) {
            xuefen_xuefen.setText(scoreAll + "个");
        }

        List<Map<String, Object>> list2 = (List<Map<String, Object>>) item.get("memberhonorarylist");
        showbadga(list2);
        LogUtil.i("hehe1", icon);
        LogUtil.i("hehe1", biz.getUsericon());
        if (StringUtils.isNotEmpty(icon)) {
            Glide.with(getApplicationContext()).load(icon)
                    .bitmapTransform(new CropCircleTransformation(getApplicationContext()))
                    .crossFade(200)
                    .into(ivIcon);

        } else {
            imageLoader.displayImage(defaultDrawableUrl, ivIcon, options);
        }
        int intSex = StringUtils.toInt(item.get("sex"));
        if (intSex == 1) {
            ivSex.setImageResource(R.drawable.icon_sex_man_one);
        } else {
            ivSex.setImageResource(R.drawable.icon_sex_women_one);
        }
        //能力标签
        String categrayall = StringUtils.toString(item.get("label_name"));
        if (StringUtils.isNotEmpty(categrayall)) {
            categrayalls = categrayall.split(",");
            showables(categrayalls);
        }

        //学历
        String stage = StringUtils.toString(item.get("stage"));
        biz.setCheckAge(stage);
        int xuelis = StringUtils.toInt(stage);
        switch (xuelis) {
            case 0:
                tv_attention_xuelilayout.setVisibility(View.INVISIBLE);
                tv_attention_xueli.setText("");
                break;
            case 1:
                tv_attention_xueli.setText("儿童");
                break;
            case 2:
                tv_attention_xueli.setText("小学");
                break;
            case 3:
                tv_attention_xueli.setText("初中");
                break;
            case 4:
                tv_attention_xueli.setText("高中");
                break;
            case 5:
                tv_attention_xueli.setText("大学+");
                break;

        }
        String mlevel = StringUtils.toString(item.get("mlevel"));
        if (StringUtils.isNotEmpty(mlevel)) {

        }
        //关注
        String attentionNum = StringUtils.toString(item.get("pattentions"));
        tvAttention.setText("关注   " + attentionNum);

        //粉丝
        fansNum = StringUtils.toString(item.get("fans"));
        tvFans.setText("粉丝   " + fansNum);

        if (!school_id.equals("0")) {
            textView_gaoxiaoName.setText(school_name);
        } else {
            textView_gaoxiaoName.setText("未填写");
        }

        //判断是否关注
        loadData(REQUEST_CHECK_ATTENTION);
    }

    /**
     * 显示能力标签
     *
     * @param categrayalls
     */
    public void showables(String[] categrayalls) {
        try {

            String ac = "";
            choiceAble = "";
            for (int i = 0; i < categrayalls.length; i++) {
                ac += categrayalls[i] + ",";
            }
            choiceAble = ac.substring(0, (ac.length() - 1));


            int lable_number = categrayalls.length;
            switch (lable_number) {
                case 1:

                    layout_nenglibiaoqian_layout1.setVisibility(View.VISIBLE);
                    layout_nenglibiaoqian_layout2.setVisibility(View.GONE);
                    this.biaoqian1.setText(categrayalls[0]);

                    break;
                case 2:
                    layout_nenglibiaoqian_layout1.setVisibility(View.VISIBLE);
                    layout_nenglibiaoqian_layout2.setVisibility(View.GONE);
                    this.biaoqian1.setText(categrayalls[0]);
                    this.biaoqian2.setText(categrayalls[1]);

                    break;
                case 3:
                    layout_nenglibiaoqian_layout1.setVisibility(View.VISIBLE);
                    layout_nenglibiaoqian_layout2.setVisibility(View.GONE);
                    this.biaoqian1.setText(categrayalls[0]);
                    this.biaoqian2.setText(categrayalls[1]);
                    this.biaoqian3.setText(categrayalls[2]);

                    break;
                case 4:
                    layout_nenglibiaoqian_layout1.setVisibility(View.VISIBLE);
                    layout_nenglibiaoqian_layout2.setVisibility(View.VISIBLE);
                    this.biaoqian1.setText(categrayalls[0]);
                    this.biaoqian2.setText(categrayalls[1]);
                    this.biaoqian3.setText(categrayalls[2]);
                    this.biaoqian4.setText(categrayalls[3]);
                    break;
                case 5:
                    layout_nenglibiaoqian_layout1.setVisibility(View.VISIBLE);
                    layout_nenglibiaoqian_layout2.setVisibility(View.VISIBLE);
                    this.biaoqian1.setText(categrayalls[0]);
                    this.biaoqian2.setText(categrayalls[1]);
                    this.biaoqian3.setText(categrayalls[2]);
                    this.biaoqian4.setText(categrayalls[3]);
                    this.biaoqian5.setText(categrayalls[4]);
                    break;
            }


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && data != null) {
            userChoice = (ArrayList<CanAble>) data.getSerializableExtra("list");
            List<String> labels = new ArrayList<String>();
            String ac = "";
            if (userChoice != null && userChoice.size() > 0) {
                for (int i = 0; i < userChoice.size(); i++) {
                    labels.add(userChoice.get(i).getLabel_name());
                    ac += userChoice.get(i).getId() + ",";
                }
            }
            if (labels.size() > 0) {

                String[] categrayalls = labels.toArray(new String[labels.size()]);
                showables(categrayalls);
                String code = ac.substring(0, (ac.length() - 1));
                commit(code);  // 向服务器发送保存请求

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    protected void commit(String categoryccode) {

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(2000L);
        RequestParams params1 = RequestUtils.getRequestParams();
        params1.addBodyParameter("ucode", biz.getUcode());
        params1.addBodyParameter("ability_label", categoryccode);
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/members/updateMemberInfo.do", params1, new MyHttpRequestCallBack(handler, CHANGE_CATEGAR_NAME_HANDLE));


    }

    public void ResultResetName() {
        if (changecategaryname != null && (!"".equals(changecategaryname))) {
            if ("1".equals(changecategaryname.get("code"))) {
                Tools.showInfo(context, "修改成功!");
            } else {
                Tools.showInfo(context, "修改失败!");
            }
        }
    }

    private void loadData_dongtai() {
        try {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(3000L);
            RequestParams params1 = RequestUtils.getRequestParams();
            params1.addQueryStringParameter("pageNo", String.valueOf(pageNo));
            params1.addQueryStringParameter("PageRows", String.valueOf(20));
            params1.addQueryStringParameter("ucode", ucode);
            params1.addQueryStringParameter("pubtype", "2");
            http.send(HttpRequest.HttpMethod.GET, "http://api.example/raiders/findSearchRaidersList.do", params1, new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCELIST_HANDLE));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void experiencelistResultHandle() {
        try {
            handler.sendEmptyMessage(104);
            if (experiencelistResult == null || "".equals(experiencelistResult)) {
                return;
            }
            if ("1".equals(experiencelistResult.get("code"))) {
                if (pageNo == 1 && topicList != null) {
                    topicList.clear();
                }
                Map<String, Object> data = (Map<String, Object>) experiencelistResult.get("data");
                total = StringUtils.toInt(data.get("Total"));
                if (total == 0) {
                }

                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");

                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> item = list.get(i);
                    Topic topic = new Topic();
                    topic.setId(StringUtils.toString(item.get("id")));
                    topic.setTitle(StringUtils.toString(item.get("title")));
                    topic.setContent(StringUtils.toString(item.get("content")));
                    topic.setDate(StringUtils.toString(item.get("createtime")));
                    topic.setNickName(StringUtils.toString(item.get("nickname")));
                    //评论数
                    topic.setCommentNum(StringUtils.toString(item.get("reviews")));
                    //浏览数
                    topic.setBrowseNum(StringUtils.toString(item.get("browses")));
                    //点赞数
                    topic.setAgreeNum(StringUtils.toString(item.get("zans")));
                    topic.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
                    topic.setReturntype(StringUtils.toString(item.get("returntype")));
                    topic.setVideo(StringUtils.toString(item.get("video")));
                    topic.setVideoIcon(StringUtils.toString(item.get("videoicon")));
                    topic.setVideoSicon(StringUtils.toString(item.get("videosicon")));
                    topic.setTournament_id(StringUtils.toString(item.get("tournament_id")));
                    topic.setObjtype(StringUtils.toString(item.get("objtype")));
                    topic.setObjId(StringUtils.toString(item.get("objid")));
                    topic.setContent(StringUtils.toString(item.get("content")));
                    topic.setTitle(StringUtils.toString(item.get("title")));
                    if (StringUtils.isNotEmpty(StringUtils.toString(item.get("video")))) {
                        Map<String, Object> taskVideo = (Map<String, Object>) item.get("videoinfo");
                        if (taskVideo != null) {
                            TaskVideo taskVideo1 = new TaskVideo();
                            taskVideo1.setObjtype(StringUtils.toString(taskVideo.get("objtype")));
                            taskVideo1.setVid(StringUtils.toString(taskVideo.get("vid")));
                            taskVideo1.setTaskId(StringUtils.toString(taskVideo.get("objid")));
                            taskVideo1.setVideo(StringUtils.toString(taskVideo.get("video")));
                            topic.setTaskVideo(taskVideo1);
                        }
                    }


                    List<String> icons = StringUtils.splitByComma(StringUtils.toString(item.get("icon")));
                    List<String> sicons = StringUtils.splitByComma(StringUtils.toString(item.get("sicon")));
                    List<Picture> pictures = new ArrayList<Picture>();
                    if (icons != null) {
                        for (int ii = 0; ii < icons.size(); ii++) {
                            Picture picture = new Picture();
                            picture.setIcon(icons.get(ii));
                            if (sicons != null && sicons.size() > ii) {
                                picture.setSicon(sicons.get(ii));
                            }
                            pictures.add(picture);
                        }
                        topic.setLists(pictures);
                    }
                    topicList.add(topic);
                }

                LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
                if (topicList.size() > 0) {
                    layout_huati_nextView.setVisibility(View.GONE);
                    Topic experience = topicList.get(0);
                    layout_huatixiangqing_title.setText(StringUtils.urlDecode(experience.getTitle().toString()));
                    layout_huatixiangqing_context.setText(StringUtils.urlDecode(experience.getContent().toString()));
                    layout_huatixiangqing_liulanNum.setText(experience.getBrowseNum() + "");
                    List<Picture> listss = experience.getLists();
                    if (listss != null && listss.size() > 0) {
                        Glide.with(context).
                                load(listss.get(0).getSicon())
                                .placeholder(R.drawable.em_empty_photo)
                                .error(R.drawable.em_empty_photo)
                                .centerCrop()
                                .dontAnimate()
                                .override(250, 250)
                                .into(layout_huatixiangqing_imageview);
                        int picNum = listss.size();
                        layout_huatixiangqing_picNum.setText("共" + picNum + "张");
                    } else {
                        layout_huatixiangqing_picNum.setText("共0张");
                    }

                    String date = experience.getDate();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    try {
                        Date dt = sdf.parse(date);
                        Calendar rightNow = Calendar.getInstance();
                        rightNow.setTime(dt);
                        int y = rightNow.get(Calendar.YEAR);
                        int my = rightNow.get(Calendar.MONTH) + 1;
                        int d = rightNow.get(Calendar.DAY_OF_MONTH);
                        String my_year = y + "";
                        textView_reqi.setText(d + "");
                        if (my_year.length() == 4) {
                            textView_nianyue.setText(my_year.substring(2, 4) + "/" + my + "");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    layout_huatixiangqing.setVisibility(View.GONE);
                    layout_huati_nextView.setVisibility(View.VISIBLE);
                }

                isMore = topicList.size() < total;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    //判断显示哪种用户的页面
    public void panduanxianshi() {
        if (usertype.equals("2")) {
            if (!StringUtils.isEmpty(biz.getUcode()) && ucode.equals(biz.getUcode())) {
                isUser = true;
                llfoot.setVisibility(View.GONE);
                ll_his_fans.setVisibility(View.VISIBLE);
                tv_attention_xuelilayout.setVisibility(View.GONE);
                shangjia_tubiao.setVisibility(View.VISIBLE);
                ll_his_GSjianjie.setVisibility(View.VISIBLE);
                layout_huizhang.setVisibility(View.GONE);
                layout_xuefen.setVisibility(View.GONE);
                view_xuefen.setVisibility(View.GONE);
                layout_jiangxuejin.setVisibility(View.GONE);
                view_jiangxuejin.setVisibility(View.GONE);
                layout_nengliqingdan.setVisibility(View.GONE);
                view_nengliqingdan.setVisibility(View.GONE);
                layout_xianshi.setVisibility(View.VISIBLE);
                ll_his_GSjianjie.setText("公司简介:" + compdesc);
                ll_his_qianming.setText("公司名称:" + compname);
                layout_gaoxiao.setVisibility(View.GONE);
            } else {
                isUser = false;
                llfoot.setVisibility(View.VISIBLE);
                ll_his_fans.setVisibility(View.VISIBLE);
                tv_attention_xuelilayout.setVisibility(View.GONE);
                shangjia_tubiao.setVisibility(View.VISIBLE);
                ll_his_GSjianjie.setVisibility(View.VISIBLE);
                layout_huizhang.setVisibility(View.GONE);
                layout_xuefen.setVisibility(View.GONE);
                view_xuefen.setVisibility(View.GONE);
                layout_jiangxuejin.setVisibility(View.GONE);
                view_jiangxuejin.setVisibility(View.GONE);
                layout_gaonengjiang.setVisibility(View.GONE);
                view_gaonengjiang.setVisibility(View.GONE);
                layout_nengliqingdan.setVisibility(View.GONE);
                view_nengliqingdan.setVisibility(View.GONE);
                layout_guanzhu.setVisibility(View.GONE);
                view_guanzhu.setVisibility(View.GONE);
                layout_diqu.setVisibility(View.GONE);
                view_diqu.setVisibility(View.GONE);
                layout_wenxiaoneng.setVisibility(View.GONE);
                layout_nenglibiaoqian.setVisibility(View.GONE);
                view_nenglibiaoqian.setVisibility(View.GONE);
                layout_bangzhu.setVisibility(View.GONE);
                view_bangzhu.setVisibility(View.GONE);
                layout_nenglituan_textview.setText("TA的能力团");
                layout_huati_textview.setText("TA的动态");
                layout_xianshi.setVisibility(View.VISIBLE);
                layout_gaoxiao.setVisibility(View.GONE);
                ll_his_GSjianjie.setText("公司简介:" + compdesc);
                ll_his_qianming.setText("公司名称:" + compname);
            }

        } else if (!StringUtils.isEmpty(biz.getUcode()) && ucode.equals(biz.getUcode())) {
            llfoot.setVisibility(View.GONE);
            ll_his_fans.setVisibility(View.VISIBLE);
            tv_attention_xuelilayout.setVisibility(View.VISIBLE);
            shangjia_tubiao.setVisibility(View.GONE);
            ll_his_GSjianjie.setVisibility(View.GONE);
            layout_huizhang.setVisibility(View.VISIBLE);
            layout_xianshi.setVisibility(View.VISIBLE);
            layout_rongyu.setVisibility(View.VISIBLE);
            layout_gaoxiao.setVisibility(View.GONE);
            isUser = true;
        } else {
            isUser = false;
            llfoot.setVisibility(View.VISIBLE);
            tv_attention_xuelilayout.setVisibility(View.VISIBLE);
            shangjia_tubiao.setVisibility(View.GONE);
            ll_his_GSjianjie.setVisibility(View.GONE);
            layout_huizhang.setVisibility(View.VISIBLE);
            layout_xianshi.setVisibility(View.VISIBLE);
            layout_rongyu.setVisibility(View.VISIBLE);
            ll_his_fans.setVisibility(View.VISIBLE);
            layout_xuefen_textview.setText("TA的学币");
            layout_rongyu_textview.setText("TA的荣誉");
            layout_jiangxuejin.setVisibility(View.GONE);
            view_jiangxuejin.setVisibility(View.GONE);
            layout_gaonengjiang.setVisibility(View.GONE);
            view_gaonengjiang.setVisibility(View.GONE);
            layout_nenglituan_textview.setText("TA的能力团");
            layout_nengliqingdan_textview.setText("TA的能力档案");
            layout_guanzhu.setVisibility(View.GONE);
            view_guanzhu.setVisibility(View.GONE);
            layout_huati_textview.setText("TA的动态");
            layout_diqu.setVisibility(View.GONE);
            view_diqu.setVisibility(View.GONE);
            layout_nenglibiaoqian.setVisibility(View.GONE);
            view_nenglibiaoqian.setVisibility(View.GONE);
            layout_bangzhu.setVisibility(View.GONE);
            view_bangzhu.setVisibility(View.GONE);
            layout_wenxiaoneng.setVisibility(View.GONE);
        }
    }
}
