/*
 * Shows the logged-in member's profile for editing: avatar, nickname, signature, sex, age stage,
 * city, school, profession, specialty and ability labels. Every server call is built in loadData,
 * which passes the shared handler and a request code to MyHttpRequestCallBack. The handler's case
 * for that code takes msg.obj as the response map, stores it in a field and calls
 * myMessageResultHandle, resultHandle, ResultResetName or nameRecommendHandle. The profile fetched
 * at start is kept in item, and saveChange, the back button and onBackPressed compare the edited
 * fields against it to decide whether to upload or ask before leaving. Child pages, the gallery,
 * camera and crop chain, and the city broadcast caught by InnerReceiver feed values back through
 * onActivityResult or that receiver. Handler messages 101 and 102 show and hide the one shared
 * loading dialog around requests.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.RecommendNicknameDialogGridApater;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DatePopupWindow;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人中心编辑页面
 */
public class MyCenterEditor extends BaseBackActivity {
    /**
     * Codes 3, 4, 5, 6 and 11 are startActivityForResult request codes, and 1, 3, 7, 14 and 15 are
     * loadData and handler message codes; FLAG_REQ_CHANGE_INFO (3) serves both roles. None of them
     * may equal 101 or 102, which the handler uses to show and hide the loading dialog, or the
     * literal child-page codes 200, 4101 and 4102.
     */
    private static final int FLAG_REQ_CAMERA = 5;// 相机
    private static final int FLAG_REQ_CHANGE_INFO = 3;// 修改资料
    private static final int FLAG_REQ_CHOOSE_IMAGE = 4;// 相册
    private static final int FLAG_REQ_CUT_IMAGE = 6;// 裁剪图片
    public static final int REQUEST_ATTENTION = 11;// 获取关注能力
    private static final int REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE = 15;// 昵称推荐
    protected static final String TAG = "MyCenterEditor";
    private static final int FLAG_REQ_CHANGE_IMAGE = 7;// 修改头像
    public static final int REQUEST_MY_RESULT_HANDLE = 1;//加载个人信息
    public static final int REQUEST_CHANGE_CATEGRAYCANME = 14;//修改能力标签
    @ViewInject(R.id.btn_left)
    private Button btn_left;// 返回键
    @ViewInject(R.id.tv_center_user_id)
    private TextView tv_center_user_id;// 用户名ID
    @ViewInject(R.id.et_center_editor_nickname)
    private EditText et_nickname;// 昵称
    @ViewInject(R.id.iv_center_editor_icon)
    private ImageView iv_center_editor_icon;// 头像
    @ViewInject(R.id.et_center_editor_signature)
    private EditText et_signatrue;// 个性签名
    @ViewInject(R.id.cb_center_editor_man)
    private CheckBox cb_center_editor_man;
    @ViewInject(R.id.cb_center_editor_women)
    private CheckBox cb_center_editor_women;
    @ViewInject(R.id.rl_center_agestage)
    private RelativeLayout rl_center_agestage;// 年龄段
    @ViewInject(R.id.tv_center_agestage)
    private TextView tv_center_agestage;// 年龄段
    @ViewInject(R.id.rl_center_attention_able)
    private RelativeLayout rl_center_attention_able;// 关注能力
    @ViewInject(R.id.rl_choice_techang)
    private RelativeLayout rl_choice_techang;//特长
    @ViewInject(R.id.tv_four_center_able)
    private TextView tv_four_center_able;
    @ViewInject(R.id.tv_center_five_able)
    private TextView tv_five_center_able;
    @ViewInject(R.id.rl_choice_city)
    private RelativeLayout rl_choice_city;//城市
    @ViewInject(R.id.rl_choice_zhuanye)
    private RelativeLayout rl_choice_zhuanye;//专业
    @ViewInject(R.id.tv_first_center_able)
    private TextView tv_first_center_able;
    @ViewInject(R.id.tv_center_three_able)
    private TextView tv_three_center_able;
    @ViewInject(R.id.tv_two_center_able)
    private TextView tv_two_center_able;
    @ViewInject(R.id.btn_right)
    private Button btn_right;// 保存
    /**
     * Ability choices returned by ChoiceCanAbleActivity under REQUEST_ATTENTION; onActivityResult
     * rebuilds the five label views and the comma-joined name and id strings from it.
     */
    ArrayList<CanAble> Choices;
    private DatePopupWindow dateWindow;
    /**
     * First row of the profile response and the baseline every change check compares against; it
     * stays null until a load succeeds, and saveChange refuses to run while it is null.
     */
    private Map<String, Object> item;
    /**
     * Age-stage labels in display order. The order runs opposite to the stage codes ("大学+" sits at
     * index 0 but is stage 5), so saveChange maps the chosen label text, not its position, back to
     * a code.
     */
    private List<String> list;
    private DisplayImageOptions options;
    /**
     * An "iconurl" passed in the start bundle wins over the server's icon, because showView only
     * fills this when it is still empty.
     */
    private String icon;
    private String nickname;
    /**
     * Profession and specialty hold URL-encoded text when the picked value contained emoji;
     * showView decodes them again for display.
     */
    private String profession;
    private String specialty;
    private String signature;
    private Map<String, Object> changecategaryname;
    /**
     * Comma-joined ability names and ids, filled from the profile and replaced after each ability
     * pick; the id string is what REQUEST_CHANGE_CATEGRAYCANME uploads as ability_label.
     */
    private String categorycnames;// 视频能力标签名称
    private String categoryccode;// 视频能力标签code
    /**
     * Copied from the profile's "mobile" field and sent back as binding_mobile only when it is
     * non-empty.
     */
    private String bindingMobile;//绑定手机
    @ViewInject(R.id.rl_choice_school)
    private RelativeLayout layout_gaoxiao;//高校selection
    @ViewInject(R.id.tv_choice_school)
    private TextView textView_gaoxiaoName;//高校名称

    private DialogLoad progressDialog;
    private Map<String, Object> changeImage;
    /**
     * Universal Image Loader drawable-scheme URI for the bundled default avatar, used when neither
     * a local nor a server icon exists.
     */
    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE
            .wrap(String.valueOf(R.drawable.usericon_default));
    /**
     * File the camera writes into; it must outlive the camera activity because the camera result
     * carries no path.
     */
    private String cameraPath;
    /**
     * Path of the cropped image; it is uploaded by FLAG_REQ_CHANGE_IMAGE and, once the upload
     * succeeds, shown and stored as the user's icon.
     */
    private String path;
    /**
     * City fields set by InnerReceiver from the city page's broadcast; cityCode can also come from
     * the profile, and it is sent as citycode on save.
     */
    public String areas;
    public String areasCode;
    public String cityNames;// 展示的城市
    public String cityCode;// 城市编码
    public String cityName;// 单独城市
    private InnerReceiver receiver;
    @ViewInject(R.id.tv_choice_city)
    private TextView tv_choice_city;// 城市
    @ViewInject(R.id.tv_choice_zhuanye)
    private TextView tv_choice_zhuanye;// 专业View
    @ViewInject(R.id.tv_choice_techang)
    private TextView tv_choice_techang;//特长 view
    /**
     * Comma-separated ability names; passed to the ability picker as parentChoseAble so it can
     * show the current choice.
     */
    private String choiceAble; //视频能力标签名称
    /**
     * Set by "change another" in the nickname dialog so the next recommendation result refreshes
     * the open grid instead of opening a second dialog.
     */
    private boolean isHuanYiHuan = false;//是否换一换
    /**
     * 1 for the man box and 2 for the woman box; the checkbox listeners keep it in step with the
     * checked box.
     */
    private int mySex = 1;
    private RecommendNicknameDialogGridApater recommendNameAdapter;//推荐昵称
    /**
     * Stage codes "0" to "5"; showView maps them to labels, with "0" shown as all ages.
     */
    private String stage = "0";
    private List<String> nameList;//存放昵称
    /**
     * schoolname is set only by the school picker, so school_name and school_id are uploaded only
     * after a pick in this session; schoolname_a is the server's name and is used only for
     * display.
     */
    private String schoolname = "";
    private String schoolid = "";
    private String schoolname_a = "";
    /**
     * An empty ucode means no login, and the profession, specialty and ability rows then send the
     * user to login.
     */
    private String ucode;
    /**
     * Caller mode from the start bundle: "3" triggers the nickname recommendation and suppresses
     * the ability-tab broadcast, and "2" adds a login broadcast after a successful save.
     */
    private String fromlogin = "0";
    private Map<String, Object> nameRecommend;

    /**
     * Built in a field initializer, so it is bound to the activity's main-thread looper and every
     * response and dialog change runs on the UI thread. Any exception in a case goes to
     * ExceptionUtil instead of crashing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_MY_RESULT_HANDLE:
                        myMessageResult = (Map<String, Object>) msg.obj;
                        if (myMessageResult != null) {
                            LogUtil.i(TAG, "myResult" + myMessageResult.toString());
                        }
                        myMessageResultHandle();

                        // myMessageResultHandle also queues 102, but this direct dismiss hides the
                        // dialog at once.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;


                    case FLAG_REQ_CHANGE_IMAGE:
                        changeImage = (Map<String, Object>) msg.obj;
                        if (changeImage != null) {
                            LogUtil.i(TAG, "changeImage" + changeImage.toString());
                        }
                        resultHandle(FLAG_REQ_CHANGE_IMAGE, changeImage);
                        break;
                    case FLAG_REQ_CHANGE_INFO:
                        changegrowthinfo = (Map<String, Object>) msg.obj;
                        if (changegrowthinfo != null) {
                            LogUtil.i(TAG, "changegrowthinfo" + changegrowthinfo.toString());
                        }
                        resultHandle(FLAG_REQ_CHANGE_INFO, changegrowthinfo);

                        break;
                    case REQUEST_CHANGE_CATEGRAYCANME:
                        changecategaryname = (Map<String, Object>) msg.obj;
                        if (changecategaryname != null) {
                            LogUtil.i(TAG, "changecategaryname" + changecategaryname.toString());
                        }
                        // ResultResetName only shows the outcome toast, so message 102 is queued
                        // here to hide the dialog that loadData showed for this request.
                        ResultResetName(); //处理更换结果
                        handler.sendEmptyMessage(102);
                        break;

                    case REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE:
                        nameRecommend = (Map<String, Object>) msg.obj;
                        if (nameRecommend != null) {
                            LogUtil.i(TAG, "推荐昵称：" + nameRecommend.toString());
                        }
                        nameRecommendHandle();//昵称推荐处理
                        break;
                    // Both checks make 101 and 102 idempotent, so several requests sending them in
                    // any order never show or hide the dialog twice.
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
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);

            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });
    /**
     * Response to the profile save request, passed to resultHandle.
     */
    private Map<String, Object> changegrowthinfo;
    /**
     * Once set, this flag stays true: save checks and showView only ever set it, and only
     * onBackPressed clears it. Any set flag makes saving upload and makes leaving ask for
     * confirmation.
     */
    boolean isChangeInfor = false;
    /**
     * Set after a successful avatar upload; it makes every exit path broadcast change_info,
     * because the new icon is already on the server even if the other edits are dropped.
     */
    boolean ischangeimage = false;
    private Map<String, Object> myMessageResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_center_editor_other);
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
            receiver = new InnerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.melnotec.traindd.select.county");
            registerReceiver(receiver, filter);

            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.course_default)
                    .showImageForEmptyUri(R.drawable.course_default)
                    .showImageOnFail(R.drawable.course_default).cacheInMemory(false)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
                    .considerExifParams(true).build();
            // Both names read the same extra, so initValues is non-null whenever bundle is.
            Bundle initValues = getIntent().getBundleExtra("initValues");
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("fromlogin")) {
                    fromlogin = StringUtils.toString(initValues.getString("fromlogin"));
                    // Caller mode "3" sets two first-visit flags on biz, broadcasts the login
                    // action and requests nickname suggestions, which open the recommendation
                    // dialog when they arrive.
                    if (fromlogin.equals("3")) {
                        biz.setFirstGrowList(true);
                        biz.setRegisterCenterIn(true);
                        Intent intent2 = new Intent();
                        intent2.setAction("cn.melnotec.traindd.login_broadcase");
                        sendBroadcast(intent2);
                        loadData(REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE);//昵称推荐
                    }
                }
            }

            if (bundle != null) {
                if (bundle.containsKey("iconurl")) {
                    icon = StringUtils.toString(initValues.getString("iconurl"));
                }
            }
            if (bundle != null) {
                if (bundle.containsKey("nickname")) {
                    nickname = StringUtils.toString(initValues.getString("nickname"));
                }
            }
            et_nickname.addTextChangedListener(new EditChangedListener(context, et_nickname, 6));
            et_signatrue.addTextChangedListener(new EditChangedListener(context, et_signatrue, 60));
            // The loading dialog is created before loadData below queues message 101, which the
            // handler shows only later on the main thread.
            progressDialog = new DialogLoad(context);
            list = new ArrayList<String>();
            nameList = new ArrayList<String>();
            recommendNameAdapter = new RecommendNicknameDialogGridApater(context, nameList);
            ucode = biz.getUcode();
            // Display order only; for example picking "初中" (index 2) becomes stage "3" at save
            // time through the text mapping.
            list.add("大学+");
            list.add("高中");
            list.add("初中");
            list.add("小学");
            list.add("幼儿");
            loadData(REQUEST_MY_RESULT_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        // 返回键事件
        btn_left.setOnClickListener(new View.OnClickListener() {
            // The nickname counts as changed only when it is non-empty and differs from the server
            // value. When the server signature is empty the flag is set whatever the field holds,
            // so leaving then always asks for confirmation.
            @Override
            public void onClick(View v) {
                nickname = et_nickname.getText().toString();
                if (StringUtils.isNotEmpty(nickname)) {
                    if (!nickname.equals(StringUtils.toString(item.get("nickname")))) {
                        isChangeInfor = true;
                    }
                }
                signature = et_signatrue.getText().toString();
                if (StringUtils.isEmpty(StringUtils.toString(item.get("signature")))) {
                    isChangeInfor = true;
                } else if (StringUtils.isNotEmpty(signature)) {
                    if (!signature.equals(StringUtils.toString(item.get("signature")))) {
                        isChangeInfor = true;
                    }

                }

                // Edits in progress get the confirm dialog; otherwise the page closes and, if the
                // avatar was replaced, the personal center page is told to refresh.
                if (isChangeInfor) {
                    createAlertDialog();
                } else {
                    finish();
                    if (ischangeimage) {
                        //改变资料广播更新个人中心页面
                        Intent intent = new Intent();
                        intent.setAction("cn.melnotec.traindd.change_info");
                        context.sendBroadcast(intent);
                    }
                }
            }
        });

        // 头像
        iv_center_editor_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionSheet();
            }
        });

        // 性别
        cb_center_editor_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_center_editor_man.setClickable(false);
                    cb_center_editor_women.setClickable(true);
                    cb_center_editor_women.setChecked(false);
                    mySex = 1;
                } else {
                    cb_center_editor_women.setChecked(true);
                }
            }
        });

        cb_center_editor_women.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_center_editor_women.setClickable(false);
                    cb_center_editor_man.setClickable(true);
                    cb_center_editor_man.setChecked(false);
                    mySex = 2;
                } else {
                    cb_center_editor_man.setChecked(true);
                }
            }
        });

        // 年龄段
        rl_center_agestage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAgeList();
            }
        });
        //选择城市
        rl_choice_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyBoard();
                Bundle bundle = new Bundle();
                bundle.putInt("frompage", 1);
                enterPage(SelectCityActivity.class, bundle);
            }
        });
        //高校
        layout_gaoxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 200 is read in onActivityResult, which takes "name" and "id" from
                // the result extras whatever the result code.
                enterPageForResult(high_scholl_check.class, 200);
            }
        });

        // 专业
        rl_choice_zhuanye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(ucode)) {
                    toLogin();
                } else {
                    Bundle bundle = new Bundle();
                    // Answered with result code 4097 and a "profession" extra.
                    enterPageForResult(MyCenterZhuanYeSelectActivity.class, bundle, 4101);
                }
            }
        });
        // 特长
        rl_choice_techang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(ucode)) {
                    toLogin();
                } else {
                    Bundle bundle = new Bundle();
                    // Answered with result code 4098 and a "specialty" extra.
                    enterPageForResult(MyCenterTeChangSelectActivity.class, bundle, 4102);
                }
            }
        });

        // 关注能力
        rl_center_attention_able.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(ucode)) {
                    toLogin();
                } else {
                    Bundle bundle = new Bundle();
                    // The picker answers with result code 3 and a serializable "list" of CanAble.
                    bundle.putString("parentChoseAble", choiceAble);
                    bundle.putInt("frompage", 1);
                    enterPageForResult(ChoiceCanAbleActivity.class, bundle, REQUEST_ATTENTION);
                }
            }
        });

        // 保存
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSoFastClick()) {
                    saveChange();
                }

            }
        });
    }

    /**
     * Each call builds a fresh HttpUtils whose GET cache lasts 1000 ms, so a repeat profile load
     * within a second may be served from the cache.
     */
    public void loadData(int flagRequest) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1 * 1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flagRequest) {
            case REQUEST_MY_RESULT_HANDLE:
                // Each case except the nickname recommendation queues 101 first; the response
                // handler later queues 102 or dismisses the dialog directly.
                handler.sendEmptyMessage(101);

                // The ucode is read from biz at call time, not from the field cached in setData.
                params.addQueryStringParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberDetail.do", params, new
                        MyHttpRequestCallBack(
                        handler, REQUEST_MY_RESULT_HANDLE));
                break;
            case FLAG_REQ_CHANGE_INFO:
                handler.sendEmptyMessage(101);
                params.addBodyParameter("ucode", biz.getUcode());
                // naishcange comes from saveChange; when the nickname matches the server value an
                // empty nickname is sent instead.
                if (naishcange) {
                    params.addBodyParameter("nickname", nickname);
                } else {
                    params.addBodyParameter("nickname", "");
                }
                params.addBodyParameter("citynames", tv_choice_city.getText().toString());
                params.addBodyParameter("citycode", cityCode);
                params.addBodyParameter("signature", signature);
                // An empty stage is sent as "0".
                if (StringUtils.isEmpty(stage)) {
                    params.addBodyParameter("stage", "0");
                } else {
                    params.addBodyParameter("stage", stage);
                }
                // The school pair is sent only after a pick in this session, since schoolname
                // starts as "" and only the picker sets it.
                if (!schoolname.equals("")) {
                    params.addBodyParameter("school_name", schoolname);
                    params.addBodyParameter("school_id", schoolid);
                }
                params.addBodyParameter("sex", "" + mySex);
                if (StringUtils.isNotEmpty(bindingMobile)) {
                    params.addBodyParameter("binding_mobile", bindingMobile);
                }
                // The login way stored in biz is sent as the "type" parameter.
                String way = biz.getLoginWay();
                params.addBodyParameter("type", way);
                // These may be URL-encoded strings, as set in onActivityResult.
                params.addBodyParameter("profession", profession);
                params.addBodyParameter("specialty", specialty);
                LogUtil.i(TAG, Tools.getRequstUrl(params, "https://api.example/members/updateMemberInfo.do"));
                http.send(HttpRequest.HttpMethod.POST, "https://api.example/members/updateMemberInfo.do", params,
                        new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_INFO));
                break;

            case FLAG_REQ_CHANGE_IMAGE:
                handler.sendEmptyMessage(101);
                params.addBodyParameter("ucode", ucode);
                // path is the crop output set just before this call; it is sent as a multipart
                // file.
                params.addBodyParameter("file", new File(path));
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/members/updateMemberIcon.do", params,
                        new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_IMAGE));
                break;
            //改变视频标签
            case REQUEST_CHANGE_CATEGRAYCANME:
                handler.sendEmptyMessage(101);
                params.addBodyParameter("ucode", biz.getUcode());
                // Comma-joined ability ids built in onActivityResult.
                params.addBodyParameter("ability_label", categoryccode);
                LogUtil.i(TAG, Tools.getRequstUrl(params, "https://api.example/members/updateMemberInfo.do"));
                http.send(HttpRequest.HttpMethod.POST, "https://api.example/members/updateMemberInfo.do", params,
                        new MyHttpRequestCallBack(handler, REQUEST_CHANGE_CATEGRAYCANME));
                break;

            case REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE://昵称推荐
                params.addBodyParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_CENTER_NICKNAME_RECOMMEND_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE));
                break;
            default:
                break;
        }
    }

    /**
     * 个人信息结果处理
     */
    @SuppressWarnings("unchecked")
    protected void myMessageResultHandle() {
        // A response with code "1" yields data.Rows, and only its first row is used. Any other
        // code is treated as an error: a data value of "200" shows the stopped-account message and
        // clears the stored ucode and userid, and anything else shows the load-failed message. A
        // null result counts as no network.
        try {
            if (myMessageResult != null && !"".equals(myMessageResult)) {
                handler.sendEmptyMessage(102);
                if ("1".equals(myMessageResult.get("code"))) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) myMessageResult
                            .get("data")).get("Rows");
                    if (list != null && list.size() > 0) {
                        item = list.get(0);
                        showView(item);
                    }
                } else {
                    String error = String.valueOf(myMessageResult.get("data"));
                    if ("200".equals(error)) {
                        Tools.showInfo(context, R.string.user_stop);
                        biz.setUcode("");
                        biz.setUserid("");
                    } else {
                        Tools.showInfo(context, R.string.my_load_failed);
                    }
                }
            } else {
                handler.sendEmptyMessage(102);
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 页面显示内容
    private void showView(Map<String, Object> item2) {

        // Keeps an icon passed from the caller; only fills it from the server when none was given.
        if (StringUtils.isEmpty(icon)) {
            icon = StringUtils.toString(item2.get("icon"));
        }
        nickname = StringUtils.toString(item2.get("nickname"));
        // Sex values other than 1 or 2 leave both boxes unchecked while mySex keeps that value.
        mySex = StringUtils.toInt(item2.get("sex"));
        stage = StringUtils.toString(item2.get("stage"));
        schoolname_a = StringUtils.toString(item2.get("school_name"));
        schoolid = StringUtils.toString(item2.get("school_id"));
        profession = StringUtils.toString(item2.get("profession"));
        specialty = StringUtils.toString(item2.get("specialty"));
        choiceAble = StringUtils.toString(item2.get("label_name"));
        categorycnames = choiceAble;
        categoryccode = StringUtils.toString(item2.get("categorypcode"));
        signature = StringUtils.toString(item2.get("signature"));
        if (StringUtils.isNotEmpty(biz.getUsericonOne())) {
            // Avatar source in priority order: the icon stored locally after an upload, then the
            // server or caller icon, then the bundled default.
            imageLoader.displayImage(biz.getUsericonOne(), iv_center_editor_icon, options);
        } else if (StringUtils.isNotEmpty(icon)) {
            imageLoader.displayImage(icon, iv_center_editor_icon, options);
        } else {
            imageLoader.displayImage(defaultDrawableUrl, iv_center_editor_icon, options);
        }
        tv_center_user_id.setText(StringUtils.toString(item2.get("userid")));
        if (StringUtils.isEmpty(nickname)) {
            et_nickname.setHint("昵称：");
        } else {
            et_nickname.setText(nickname);
            et_nickname.setSelection(nickname.length());
        }
        if (mySex == 1) {
            cb_center_editor_man.setChecked(true);
            cb_center_editor_women.setChecked(false);
        } else if (mySex == 2) {
            cb_center_editor_man.setChecked(false);
            cb_center_editor_women.setChecked(true);
        }
        if (StringUtils.isNotEmpty(stage)) {
            int flag = StringUtils.toInt(stage);
            switch (flag) {
                case 0:
                    // Stage 0 also marks the profile as changed, so saving always uploads and
                    // leaving through the back button asks first, even with no edits.
                    isChangeInfor = true;
                    tv_center_agestage.setText("全部年龄段");
                    break;
                case 1:
                    tv_center_agestage.setText("幼儿");
                    break;
                case 2:
                    tv_center_agestage.setText("小学");
                    break;
                case 3:
                    tv_center_agestage.setText("初中");
                    break;
                case 4:
                    tv_center_agestage.setText("高中");
                    break;
                case 5:
                    tv_center_agestage.setText("大学+");
                    break;
            }
        }
        // City text and code are taken only when the profile has city names; otherwise cityCode
        // keeps whatever InnerReceiver set.
        if (StringUtils.isNotEmpty(StringUtils.toString(item2.get("citynames")))) {
            tv_choice_city.setText(StringUtils.toString(item2.get("citynames")));
            cityCode = StringUtils.toString(item2.get("citycode"));
        }
        // The server's school name goes into the label only, leaving schoolname empty so an
        // unchanged school is not re-sent.
        textView_gaoxiaoName.setText(schoolname_a);

        //专业不为空时url解码后显示
        if (StringUtils.isNotEmpty(profession)) {
            // Values are stored URL-encoded when they carry emoji, so they are decoded before
            // being shown.
            tv_choice_zhuanye.setText(URLDecoder.decode(profession));
        }
        //特长不为空时url解码后显示
        if (StringUtils.isNotEmpty(specialty)) {
            tv_choice_techang.setText(URLDecoder.decode(specialty));
        }
        //能力不为空时显示
        if (StringUtils.isNotEmpty(choiceAble)) {
            setchildAttentionTv(choiceAble);
        }

        if (StringUtils.isEmpty(signature)) {
            et_signatrue.setHint("个性签名正在酝酿中...");
        } else {
            et_signatrue.setText(signature);
        }
        // Saved so the save request can send it back as binding_mobile.
        bindingMobile = StringUtils.toString(item2.get("mobile"));

    }

    /**
     * 关注能力
     *
     * @param allstrs 逗号分隔的能力名称
     */
    public void setchildAttentionTv(String allstrs) {
        // Fills the five label views in order from the comma-split names. Names past the fifth are
        // ignored, and views past the list size keep their previous state; for example "A,B" fills
        // and shows only the first two.
        List<String> strs = StringUtils.splitByComma(allstrs);
        int strSize = strs.size();
        if (strSize >= 1) {
            tv_first_center_able.setVisibility(View.VISIBLE);
            tv_first_center_able.setText(strs.get(0));
        }
        if (strSize >= 2) {
            tv_two_center_able.setText(strs.get(1));
            tv_two_center_able.setVisibility(View.VISIBLE);
        }
        if (strSize >= 3) {
            tv_three_center_able.setText(strs.get(2));
            tv_three_center_able.setVisibility(View.VISIBLE);
        }
        if (strSize >= 4) {
            tv_four_center_able.setText(strs.get(3));
            tv_four_center_able.setVisibility(View.VISIBLE);
        }
        if (strSize >= 5) {
            tv_five_center_able.setText(strs.get(4));
            tv_five_center_able.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更换视频能力名称 、
     */
    public void ResultResetName() {
        // A code of "1" shows the success toast and, except in caller mode "3", broadcasts
        // change_abletab so the video label page reloads; any other code shows the failure toast.
        // A null response does nothing.
        if (changecategaryname != null && !"".equals(changecategaryname)) {
            if ("1".equals(changecategaryname.get("code"))) {
                Tools.showInfo(context, R.string.able_update_success);

                if (!fromlogin.equals("3")) {
                    /** 更新视频标签页面发送广播 (视频标签) */
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.change_abletab");
                    context.sendBroadcast(intent);
                }
            } else {
                Tools.showInfo(context, R.string.able_update_faile);
            }
        }

    }

    // 修改结果处理
    private void resultHandle(int flag, Map<String, Object> changeImage) {
        // Shared by the profile save and the avatar upload. Code "1" runs the branch for the given
        // flag, code "0" shows the name-already-exists message, and any other code only hides the
        // dialog; a null response shows the network message.
        try {
            if (changeImage != null && !"".equals(changeImage)) {
                if ("1".equals(changeImage.get("code"))) {
                    switch (flag) {
                        case FLAG_REQ_CHANGE_INFO: // xiugai 资料
                            handler.sendEmptyMessage(102);

                            // The saved nickname, stage and sex are copied into biz so other pages
                            // see them without reloading.
                            biz.setNickName(nickname);
                            biz.setStage(stage);
                            biz.setMySex("" + mySex);

                            Tools.showInfo(this, R.string.update_success);
                            // The school is stored locally only when its id differs from the
                            // stored one and is neither empty nor "0".
                            if (!schoolid.equals(biz.getSchoolId())) {
                                if (!schoolid.equals("") && !schoolid.equals("0")) {
                                    biz.setSchoolId(schoolid);
                                    biz.setSchoolName(schoolname);
                                }
                            }
                            // finish only schedules the close, so the broadcasts below are still
                            // sent afterwards.
                            finish();
                            /** 更新我的页面 */
                            Intent intent = new Intent();
                            intent.setAction("cn.melnotec.traindd.change_info");
                            context.sendBroadcast(intent);
                            // Caller mode "2" also broadcasts the login action after a save.
                            if (fromlogin.equals("2")) {
                                Intent intent11 = new Intent();
                                intent11.setAction("cn.melnotec.traindd.login");
                                context.sendBroadcast(intent11);
                            }
                            break;

                        case FLAG_REQ_CHANGE_IMAGE: // xiugai 头像
                            handler.sendEmptyMessage(102);
                            ischangeimage = true;
                            Tools.showInfo(this, R.string.update_success);
                            File imagefile = new File(path);
                            imageLoader.displayImage("file:///" + path, iv_center_editor_icon, options);
                            // Stored as the local icon, so showView prefers this file over the
                            // server icon on later visits.
                            biz.setUserIconOne("file:///" + path);
                            break;

                    }
                } else if ("0".equals(changeImage.get("code"))) {
                    Tools.showInfo(context, "用户名已经存在!");
                    handler.sendEmptyMessage(102);

                } else {
                    handler.sendEmptyMessage(102);
                }
            } else {
                handler.sendEmptyMessage(102);
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * True only when the edited nickname differs from the server value; loadData sends the
     * nickname only in that case.
     */
    boolean naishcange = false;

    // 保存编辑资料
    public void saveChange() {
        // Nothing can be compared before the profile has loaded, so saving is refused with the
        // load-failed message.
        if (item == null) {
            Tools.showInfo(context, R.string.my_load_failed);
            return;
        }
        nickname = et_nickname.getText().toString();
        if (!nickname.equals(StringUtils.toString(item.get("nickname")))) {
            isChangeInfor = true;
            naishcange = true;
        } else {
            naishcange = false;
        }
        signature = et_signatrue.getText().toString();
        signature = et_signatrue.getText().toString();
        if (!signature.equals(StringUtils.toString(item.get("signature")))) {
            isChangeInfor = true;
        }
        int origninsex = StringUtils.toInt(item.get("sex"));
        if (mySex != origninsex) {
            isChangeInfor = true;
        }
        if (!signature.equals(StringUtils.toString(item.get("citynames")))) {
            isChangeInfor = true;
        }
        // 年龄段文字转换为stage值
        String str = tv_center_agestage.getText().toString();
        if (str.equals("幼儿")) {
            stage = "1";
        } else if (str.equals("小学")) {
            stage = "2";
        } else if (str.equals("初中")) {
            stage = "3";
        } else if (str.equals("高中")) {
            stage = "4";
        } else if (str.equals("大学+")) {
            stage = "5";
        }
        if (!stage.equals(StringUtils.toString(item.get("stage")))) {
            isChangeInfor = true;
        }

        // Changes upload the profile, and resultHandle closes the page once the upload succeeds;
        // with no change the page closes at once.
        if (isChangeInfor) {
            loadData(FLAG_REQ_CHANGE_INFO);
        } else {
            finish();
            if (ischangeimage) {
                //改变资料广播更新个人中心页面
                Intent intent = new Intent();
                intent.setAction("cn.melnotec.traindd.change_info");
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 显示年龄段列表
     */
    protected void showAgeList() {
        // Builds a five-row popup list under the age label; each row is a 25dp TextView, and the
        // popup is five rows tall so all labels fit without scrolling.
        ListView listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        Drawable image = getResources().getDrawable(R.drawable.divide_line);
        listView.setDivider(image);
        listView.setDividerHeight(DensityUtil.dip2px(context, 1));
        listView.setBackgroundColor(0xffffffff);
        // 内容适配器

        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = new TextView(context);
                textView.setText(list.get(position));
                textView.setHeight(DensityUtil.dip2px(context, 25));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.BLACK);
                textView.setPadding(0, DensityUtil.dip2px(context, 2), 0, DensityUtil.dip2px(context, 2));
                textView.measure(0, 0);
                return textView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        };
        // The popup is 20 px narrower than the label's measured width and is placed 10 px right of
        // and 20 px below the label's screen position.
        final int width = tv_center_agestage.getMeasuredWidth() - 20;// 窗口宽度

        listView.setAdapter(adapter);

        // One row is built and measured to get the row height; for example at density 2 a 25dp row
        // is 50 px, making the popup 250 px tall.
        TextView item = (TextView) adapter.getView(0, null, listView);
        item.measure(0, 0);
        int itemHeight = item.getMeasuredHeight();
        int allHeight = itemHeight * 5;

        // 获取窗口焦点，使其他控件失去焦点
        final PopupWindow popupWindow = new PopupWindow(listView, width, allHeight);
        popupWindow.setFocusable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // 显示在年龄段控件位置
        int[] location = new int[2];
        tv_center_agestage.getLocationOnScreen(location);
        popupWindow.showAtLocation(tv_center_agestage, Gravity.NO_GRAVITY, location[0] + 10,
                location[1] + 20);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the label text changes; saveChange turns it into a stage code.
                tv_center_agestage.setText(list.get(position));
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 显示相册和照相的列表
     */
    private void showActionSheet() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消").setOtherButtonTitles("相册", "拍照")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Index 0 is the gallery and index 1 is the camera, following the order given to
                // setOtherButtonTitles.
                switch (index) {
                    case 0:// 相册
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
                        break;

                    case 1:// 拍照
                        // A new target file is taken for each shot, and the camera writes the full
                        // image there through EXTRA_OUTPUT.
                        cameraPath = FileManager.getImagePath(context);
                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 设置照片横向显示
                        intent1.putExtra("orientation", 0);
                        Uri u = Uri.fromFile(new File(cameraPath));
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(intent1, FLAG_REQ_CAMERA);
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }
        }).show();
    }

    // 照片回调处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The school result is read whatever the result code, as long as extras came back; the id
        // is normalised through toInt and the label is updated only for a non-empty name.
        if (requestCode == 200 && data != null) {
            Bundle b = data.getExtras();
            schoolname = b.getString("name");
            schoolid = b.getString("id");
            schoolid = "" + StringUtils.toInt(schoolid);
            if (!schoolname.equals("")) {
                textView_gaoxiaoName.setText(schoolname);
            }
        }
        // The camera writes to cameraPath through EXTRA_OUTPUT and
        // returns no path, so the crop step reads the path kept in the field.
        if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
            Intent intent = new Intent(MyCenterEditor.this, CropImageActivity.class);
            intent.putExtra("path", cameraPath);
            // The crop result comes back under FLAG_REQ_CUT_IMAGE, which uploads it.
            startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
        } else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {
            // 在相册中选择好了图片,进行处理
            String sdpath = "";
            if (data != null) {
                Uri uri = data.getData();
                // A content URI with an authority is resolved through the MediaStore DATA column,
                // while a file URI is used through its path directly. If the column is missing,
                // sdpath stays "" and the crop page still opens.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    // 查询选择图片
                    Cursor cursor = context.getContentResolver().query(uri,
                            new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    // 返回 没找到选择图片
                    if (null == cursor) {
                        Tools.showInfo(context, R.string.no_find_image);
                        return;
                    }
                    // 光标移动至开头 获取图片路径
                    if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                        sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    cursor.close();
                } else {
                    sdpath = uri.getPath();
                }
            }
            Intent intent = new Intent(MyCenterEditor.this, CropImageActivity.class);
            // Gallery images are cropped freely; the camera path uses the crop page's default
            // ratio.
            intent.putExtra("maintainAspectRatio", false);
            intent.putExtra("path", sdpath);
            startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
        } else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {
            // The crop is shown at once as a local file and then uploaded; resultHandle stores it
            // as the icon only after the upload succeeds.
            if (data.getStringExtra("path") != null) {
                path = data.getStringExtra("path");
                imageLoader.displayImage("file:///" + path, iv_center_editor_icon, options);
                loadData(FLAG_REQ_CHANGE_IMAGE);
            }
        } else if (requestCode == REQUEST_ATTENTION && resultCode == 3) {
            // All five label views are hidden first so that a shorter new choice leaves no stale
            // labels. Names and ids are joined with commas and the trailing comma is cut; for
            // example choices A (id 7) and B (id 9) give "A,B" and "7,9". The new labels are
            // uploaded at once, apart from the Save button.
            Choices = (ArrayList<CanAble>) data.getSerializableExtra("list");
            tv_first_center_able.setVisibility(View.INVISIBLE);
            tv_two_center_able.setVisibility(View.INVISIBLE);
            tv_three_center_able.setVisibility(View.INVISIBLE);
            tv_four_center_able.setVisibility(View.INVISIBLE);
            tv_five_center_able.setVisibility(View.INVISIBLE);
            String b = "";
            String a = "";
            if (Choices != null) {
                for (int i = 0; i < Choices.size(); i++) {
                    CanAble item = Choices.get(i);
                    b += item.getLabel_name() + ",";
                    a += item.getId() + ",";
                    if (i == 0) {
                        tv_first_center_able.setText(item.getLabel_name());
                        tv_first_center_able.setVisibility(View.VISIBLE);
                    }
                    if (i == 1) {
                        tv_two_center_able.setText(item.getLabel_name());
                        tv_two_center_able.setVisibility(View.VISIBLE);
                    }
                    if (i == 2) {
                        tv_three_center_able.setText(item.getLabel_name());
                        tv_three_center_able.setVisibility(View.VISIBLE);
                    }
                    if (i == 3) {
                        tv_four_center_able.setText(item.getLabel_name());
                        tv_four_center_able.setVisibility(View.VISIBLE);

                    }
                    if (i == 4) {
                        tv_five_center_able.setText(item.getLabel_name());
                        tv_five_center_able.setVisibility(View.VISIBLE);

                    }

                }
                categorycnames = b.substring(0, b.length() - 1);
                categoryccode = a.substring(0, a.length() - 1);
                choiceAble = categorycnames;
                loadData(REQUEST_CHANGE_CATEGRAYCANME);

            }
        }
        /**
         * 专业编辑
         */
        if (requestCode == 4101 && resultCode == 4097) {
            // Values with emoji are URL-encoded before being kept for upload, while the label
            // shows the raw text; for example a plain "Math" is kept unchanged.
            Bundle data1 = data.getExtras();

            //如果保存的参数中包含表情，则url加码
            if (containsEmoji(data1.getString("profession"))) {
//                将参数转码
                profession = URLEncoder.encode(data1.getString("profession"));
            } else {
                profession = data1.getString("profession");
            }
            if (StringUtils.isNotEmpty(data1.getString("profession"))) {
                LogUtil.i(TAG, "专业编辑：" + profession);
                tv_choice_zhuanye.setText(data1.getString("profession"));
            }

        }
        if (requestCode == 4102 && resultCode == 4098) {
            // Same handling as profession: emoji text is URL-encoded for upload and shown raw.
            Bundle data1 = data.getExtras();
            //如果保存的参数中包含表情，则url加码
            if (containsEmoji(data1.getString("specialty"))) {
//                将参数转码
                specialty = URLEncoder.encode(data1.getString("specialty"));
            } else {
                specialty = data1.getString("specialty");
            }
            if (StringUtils.isNotEmpty(data1.getString("specialty"))) {
                LogUtil.i(TAG, "特长编辑：" + specialty);
                tv_choice_techang.setText(data1.getString("specialty"));
            }

        }
    }

    /**
     * The custom layout replaces the dialog content after show(), once the dialog window exists.
     * Confirm closes without saving but still broadcasts when the avatar was already uploaded;
     * cancel returns to editing.
     */
    private void createAlertDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,exitdialog.xml文件中定义view内容
        window.setContentView(R.layout.exitdialog);
        TextView tv_exit_title = (TextView) window.findViewById(R.id.tv_exit_title);
        tv_exit_title.setText("你还未提交修改信息?");
        TextView tv_exit_message = (TextView) window.findViewById(R.id.tv_exit_message);
        tv_exit_message.setText("确定要退出吗？");
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                finish();
                if (ischangeimage) {
                    //改变资料广播更新个人中心页面
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.change_info");
                    context.sendBroadcast(intent);
                }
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

    @Override
    public void onBackPressed() {
        try {
            nickname = et_nickname.getText().toString();
            if (StringUtils.isNotEmpty(nickname)) {
                if (item == null || !nickname.equals(StringUtils.toString(item.get("nickname")))) {
                    isChangeInfor = true;
                }
            }
            signature = et_signatrue.getText().toString();
            if (StringUtils.isNotEmpty(signature)) {
                if (item == null || !signature.equals(StringUtils.toString(item.get("signature")))) {
                    isChangeInfor = true;
                }

            }

            if (isChangeInfor) {
                createAlertDialog();
            } else {
                finish();
                if (ischangeimage) {
                    //改变资料广播更新个人中心页面
                    Intent intent = new Intent();
                    intent.setAction("cn.melnotec.traindd.change_info");
                    context.sendBroadcast(intent);
                }
            }
            isChangeInfor = false;
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Combines the city name and area with a space for display, for example "X" and "Y"
            // give "X Y"; cityCode is what the save request sends.
            if ("cn.melnotec.traindd.select.county".equals(action)) {
                areas = intent.getStringExtra("value");
                areasCode = intent.getStringExtra("key");
                cityName = intent.getStringExtra("cityName");
                cityCode = intent.getStringExtra("cityCode");
                cityNames = cityName + " " + areas;
                tv_choice_city.setText(cityNames);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
    }

    /**
     * 昵称推荐处理
     */
    protected void nameRecommendHandle() {
        // Hides the loading dialog that "change another" showed. On code "1" the name list is
        // refilled in place from the "name" field of each data entry, because the adapter was
        // built over this same list. The first result opens the dialog, and results after "change
        // another" only refresh its grid.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (nameRecommend != null && !"".equals(nameRecommend)) {
                if ("1".equals(nameRecommend.get("code"))) {
                    if (nameList != null && nameList.size() > 0) {
                        nameList.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) nameRecommend.get("data");

                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            String nickname = StringUtils.toString(list.get(i).get("name"));
                            nameList.add(nickname);
                        }
                        if (nameList != null && nameList.size() > 0) {
                            if (isHuanYiHuan) {
                                isHuanYiHuan = false;
                                recommendNameAdapter.updateData(nameList);
                            } else {
                                createNoNickNameDialog();    //默认弹出没昵称的推荐名字
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 没昵称的推荐名字
     */
    private void createNoNickNameDialog() {
        try {
            // Shows the recommendation dialog: an input prefilled with the first suggestion, a
            // two-column grid of suggestions, a clear icon, a "change another" link that reloads
            // suggestions, a confirm button and a close icon. Only confirm copies the name into
            // the nickname field, which saveChange later compares with the server value.
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            LinearLayout relativeLayout = (LinearLayout) View.inflate(context,
                    R.layout.main_no_nick_name_show_dialog, null);

            dialog.setView(relativeLayout);
            dialog.show();
            // Back and outside touches are ignored, so only the close icon or the confirm button
            // ends the dialog.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            // 设置窗口的内容页面
            window.setContentView(R.layout.main_no_nick_name_show_dialog);

            dialog.setContentView(R.layout.main_no_nick_name_show_dialog);

            ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
            final EditText et_name_input = (EditText) window.findViewById(R.id.et_name_input);
            ImageView iv_clear = (ImageView) window.findViewById(R.id.iv_clear);
            TextView tv_change_another = (TextView) window.findViewById(R.id.tv_change_another);
            NoScrollGridView gv_gridview = (NoScrollGridView) window.findViewById(R.id.gv_gridview);
            Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
            // nameRecommendHandle opens this dialog only when nameList is non-empty, so index 0
            // exists.
            et_name_input.setText(nameList.get(0));

            gv_gridview.setAdapter(recommendNameAdapter);
            gv_gridview.setNumColumns(2);

            iv_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_name_input.setText("");
                }
            });
            tv_change_another.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isHuanYiHuan = true;
                    handler.sendEmptyMessage(101);
                    loadData(REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE);
                }
            });
            recommendNameAdapter.setOnItemClickListener(new RecommendNicknameDialogGridApater.OnItemClickListener() {
                @Override
                public void itemToGame(int position, String nickname) {
                    et_name_input.setText(nickname);
                }
            });
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String thisname = et_name_input.getText().toString();
                    et_nickname.setText(thisname);
                    dialog.dismiss();
                }
            });
            iv_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
