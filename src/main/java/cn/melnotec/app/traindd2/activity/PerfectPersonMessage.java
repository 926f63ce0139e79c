/*
 * Shows a profile form prefilled from the cached user record in biz, where the user sets real
 * name, sex and school, enters a phone number, and submits after an SMS code check. Requesting a
 * code sends the typed image captcha and the mill timestamp that loaded that captcha. The reply
 * stores the expected code in valiedatecode, and a Timer drives the button countdown through the
 * handler. Submitting compares the typed code with valiedatecode on the device, posts only the
 * fields that differ from biz, and on success reloads the member detail into biz and finishes.
 * Network replies, countdown ticks and loading-dialog show/hide all arrive as messages on one
 * main-thread handler.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ClearEditText;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 完善个人资料
 *
 */
public class PerfectPersonMessage extends BaseBackActivity {
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.et_input_phone_number)
    private EditText et_input_phone_number;
    @ViewInject(R.id.et_img_verification_code)
    private ClearEditText et_img_verification_code;
    @ViewInject(R.id.et_input_cord)
    private EditText et_input_cord;
    @ViewInject(R.id.btn_get_cord)
    private Button btn_get_cord;
    @ViewInject(R.id.iv_verification_code)
    private ImageView iv_verification_code;
    @ViewInject(R.id.cb_center_editor_man)
    private CheckBox cb_center_editor_man;
    @ViewInject(R.id.cb_center_editor_women)
    private CheckBox cb_center_editor_women;
    @ViewInject(R.id.rl_choice_school)
    private RelativeLayout layout_gaoxiao;
    @ViewInject(R.id.tv_choice_school)
    private TextView textView_gaoxiaoName;
    @ViewInject(R.id.et_center_editor_nickname)
    private EditText et_nickname;//昵称

    /**
     * Phone number sent with both the code request and the bind request; prefilled from biz when a
     * phone is already bound, otherwise read from the input on each send click.
     */
    private String verPhone;//验证码手机号
    private String img_verification_code;//图片验证码
    /**
     * Timestamp appended to the captcha image URL and sent again as the mill body parameter, so
     * the code request carries the same value as the image the user is looking at.
     */
    private String mill;
    /**
     * Busy guard shared by the submit and get-code buttons: set on click, cleared on every
     * validation failure and again when the code or bind reply is handled, so a second click while
     * a request is pending does nothing.
     */
    private boolean operateLimitFlag = false;

    private static final String TAG = "PerfectPersonMessage";
    public static final int REQUEST_MY_RESULT_HANDLE = 5;// 请求用户信息
    private static final int REQUEST_BIND_PHONE_MY_CENTER_URL = 3;// 绑定手机
    private static final int REQUEST_VERCODE_URL = 1;
    private Map<String, Object> vercodeResult;
    private Map<String, Object> bindPhoneResult;
    private Map<String, Object> myMessageResult;
    private Timer timer;
    /**
     * Starts at 1 and is incremented on each accepted get-code click before the countdown starts;
     * the countdown end compares it with 1 to pick the button label.
     */
    private int verNumber = 1;//发送验证码状态
    /**
     * Seconds left in the countdown; startTimer resets it to 300, and a failed code reply sets it
     * to 0 so the next tick ends the countdown.
     */
    private int num = 180;
    /**
     * 0 means no sex chosen (the submit check rejects it), 1 is the man checkbox and 2 the women
     * checkbox; this is the value sent as the sex parameter.
     */
    private int mySex = 0;
    private String verCode;//手机验证码
    /**
     * Expected SMS code taken from the code-request reply; stays null until a reply succeeds,
     * which the submit handler reports as no code requested yet.
     */
    private String valiedatecode;
    /**
     * Empty until a school comes from biz in setData or from the school picker in
     * onActivityResult; both are posted together.
     */
    private String schoolname="",schoolid = "";
    private DialogLoad progressDialog;
    private static final int FLAG_REQUEST_START_TIMER = 2;// 验证码倒计时
    private static final int period = 1000;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_perfect_person_messafe_layout);
            // init must run before setData and addListeners, and addListeners runs after setData
            // so the checkbox prefill in setData does not fire the sex listeners.
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void setData() {
        try {
            tv_title.setText("完善信息");
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setBackground(null);
            btn_right.setText("提交");
            progressDialog =  new DialogLoad(context);

            // Skipping both memory and disk cache plus a new mill makes Glide fetch a fresh
            // captcha image rather than a stored one.
            mill = String.valueOf(System.currentTimeMillis());
            Glide.with(context).load(StringUtils.getImgUrl("http://api.example/common/getImgValidata.do?mill="+mill))
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.em_msg_state_fail_resend).into(iv_verification_code);
            if (StringUtils.isNotEmpty(biz.getTrue_name())){
                et_nickname.setText(biz.getTrue_name());
            }
            // Maps the stored sex "1" or "2" to a checkbox and mySex; any other non-empty value
            // leaves mySex at 0, and an empty value defaults to man.
            if (StringUtils.isNotEmpty(biz.getMySex())){
                if ("1".equals(biz.getMySex())){
                    cb_center_editor_man.setChecked(true);
                    cb_center_editor_women.setChecked(false);
                    mySex = 1;
                }else if("2".equals(biz.getMySex())){
                    cb_center_editor_man.setChecked(false);
                    cb_center_editor_women.setChecked(true);
                    mySex = 2;
                }
            }else {
                cb_center_editor_man.setChecked(true);
                cb_center_editor_women.setChecked(false);
                mySex = 1;
            }
            // A school id of "0" is treated like no school, so the picker label and the school
            // fields stay empty.
            if (StringUtils.isNotEmpty(biz.getSchoolId())&&!"0".equals(biz.getSchoolId())){
                textView_gaoxiaoName.setText(biz.getSchoolName());//设置学校名称
                schoolid = biz.getSchoolId();
                schoolname = biz.getSchoolName();
            }
            // A phone already bound in biz is locked in the input and becomes verPhone, so the
            // get-code click reads that same number back.
            if (StringUtils.isNotEmpty(biz.getMyCenterPhone())) {
                et_input_phone_number.setText(biz.getMyCenterPhone());
                et_input_phone_number.setEnabled(false);
                verPhone = biz.getMyCenterPhone();
            }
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
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        // A name check passes if either biz already has a real name or the
                        // nickname field is filled; the school check below works the same way with
                        // biz and the picker label.
                        if (StringUtils.isEmpty(biz.getTrue_name())&&(StringUtils.isEmpty(et_nickname.getText().toString()))){
                            Tools.showInfo(context, "请输入真实姓名");
                            operateLimitFlag = false;
                        }else if (mySex==0){
                            Tools.showInfo(context, "性别不能为空");
                            operateLimitFlag = false;
                        }else if (StringUtils.isEmpty(biz.getSchoolName())&&(StringUtils.isEmpty(textView_gaoxiaoName.getText().toString()))){
                            Tools.showInfo(context, "学校不能为空");
                            operateLimitFlag = false;
                        } else {
                            verCode = et_input_cord.getText().toString();
                            if (StringUtils.isEmpty(verCode)) {
                                Tools.showInfo(context, R.string.verification_code_null);
                                operateLimitFlag = false;
                            } else {
                                // The SMS code is checked here against the value from the code
                                // reply; the bind request is only sent on an exact match, and
                                // operateLimitFlag stays set until bindPhoneResultHandle clears
                                // it.
                                if (StringUtils.isNotEmpty(valiedatecode)) {
                                    if (valiedatecode.equals(verCode)) {
                                        loadData(REQUEST_BIND_PHONE_MY_CENTER_URL);
                                    } else {
                                        Tools.showInfo(context, "验证码输入错误");
                                        operateLimitFlag = false;
                                    }
                                } else {
                                    Tools.showInfo(context, "请发送验证码请求");
                                    operateLimitFlag = false;
                                }

                            }
                        }
                    }
                }
            });
            //性别
            cb_center_editor_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The two checkboxes act as a radio pair: checking one unchecks the other and
                    // makes the checked one unclickable, so the user can only switch by tapping
                    // the other box.
                    if (isChecked) {
                        cb_center_editor_man.setClickable(false);
                        cb_center_editor_women.setClickable(true);
                        cb_center_editor_women.setChecked(false);
                        mySex = 1;//男
                    } else {
                        // Unchecking one box checks the other, which fires that box's listener and
                        // sets mySex, so one of the two stays checked.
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
                        mySex = 2;//女
                    } else {
                        cb_center_editor_man.setChecked(true);
                    }
                }
            });
            layout_gaoxiao.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request code 200 is the one onActivityResult matches to read the
                            // chosen school.
                            enterPageForResult(high_scholl_check.class, 200);
                        }
                    });
            iv_verification_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the captcha reloads it with a new mill; a code request sent
                    // afterwards uses this newer value.
                    mill = String.valueOf(System.currentTimeMillis());
                    Glide.with(context).load(StringUtils.getImgUrl("http://api.example/common/getImgValidata.do?mill="+mill))
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.em_msg_state_fail_resend).into(iv_verification_code);
                }
            });

            btn_get_cord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        // Validation order is image captcha, then empty phone, then phone format;
                        // each failure shows a message and releases operateLimitFlag.
                        verPhone = et_input_phone_number.getText().toString();
                        img_verification_code = et_img_verification_code.getText().toString();
                        if (StringUtils.isEmpty(img_verification_code)){
                            Tools.showInfo(context, "图片验证码不能为空");
                            operateLimitFlag = false;
                        }else if (StringUtils.isEmpty(verPhone)) {
                            Tools.showInfo(context, R.string.mobile_null);
                            operateLimitFlag = false;
                        } else if (!StringUtils.isMobile(verPhone)) {
                            Tools.showInfo(context, R.string.mobile_length_limit);
                            operateLimitFlag = false;
                        } else {
                            // The countdown starts as soon as the request is sent, before any
                            // reply; a failed reply later cuts it short by setting num to 0.
                            verNumber++;
                            loadData(REQUEST_VERCODE_URL);
                            startTimer();
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 获取数据
     *
     * @param flag
     */
    protected void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        // Each loadData call builds a new HttpUtils, and its cache expiry of 2000 ms applies only
        // to that request.
        http.configCurrentHttpCacheExpiry(2000L);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_VERCODE_URL:
                // The reply to this request goes to the handler as message REQUEST_VERCODE_URL and
                // is processed by vercodeResultHandle.
                params.addBodyParameter("mobile", verPhone);
                params.addBodyParameter("opttype", "3");
                params.addBodyParameter("imgValidata_Code", img_verification_code);
                params.addBodyParameter("mill", mill);
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/getMobileValidatecode.do",
                        params,
                        new MyHttpRequestCallBack(handler, REQUEST_VERCODE_URL));
                LogUtil.i(TAG, Tools.getRequstUrl(params, "请求验证码:http://api.example/common/getMobileValidatecode.do"));
                break;
            case REQUEST_BIND_PHONE_MY_CENTER_URL:
                // Shows the loading dialog through the handler; bindPhoneResultHandle posts 102 to
                // dismiss it.
                handler.sendEmptyMessage(101);// 显示加载框
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("mytye", "1");
                // Each profile field is sent only when biz has no value for it or the form value
                // differs from it. Example: biz name "A" and nickname "A" sends no true_name,
                // while nickname "B" sends true_name=B.
                if (StringUtils.isNotEmpty(biz.getTrue_name())){
                    if (!biz.getTrue_name().equals(et_nickname.getText().toString())){
                        params.addBodyParameter("true_name", et_nickname.getText().toString());
                    }
                }else {
                    params.addBodyParameter("true_name", et_nickname.getText().toString());
                }
                if (StringUtils.isNotEmpty(biz.getMySex())){
                    if (!biz.getMySex().equals(mySex+"")){
                        params.addBodyParameter("sex", mySex+"");// 性别
                    }
                }else {
                    params.addBodyParameter("sex", mySex+"");// 性别
                }
                // School id "0" in biz counts as unset here as in setData, so both school fields
                // are then always sent, even if empty.
                if (StringUtils.isNotEmpty(biz.getSchoolId())&&!"0".equals(biz.getSchoolId())){
                    if (!biz.getSchoolId().equals(schoolid)){
                        params.addBodyParameter("school_name", schoolname);
                        params.addBodyParameter("school_id", schoolid);
                    }
                }else {
                    params.addBodyParameter("school_name", schoolname);
                    params.addBodyParameter("school_id", schoolid);
                }
                if (StringUtils.isNotEmpty(biz.getMyCenterPhone())) {
                    if (!biz.getMyCenterPhone().equals(verPhone)) {
                        params.addBodyParameter("cellphone", verPhone);
                    }
                } else {
                    params.addBodyParameter("cellphone", verPhone);
                }
                // The code is sent with the bind request as well, after it already matched
                // valiedatecode on the device.
                params.addBodyParameter("validatecode", verCode);
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_BIND_PHONE_MY_CENTER_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_BIND_PHONE_MY_CENTER_URL));
                LogUtil.i(TAG, Tools.getRequstUrl(params, "绑定手机接口:" + RequestConstant.RESULT_BIND_PHONE_MY_CENTER_URL));
                break;
            case REQUEST_MY_RESULT_HANDLE://用户信息
                params.addQueryStringParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/members/findMemberDetail.do",
                        params,
                        new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_START_TIMER:
                        // Countdown from 300: each tick shows num-1, so 299 down to 0 over 300
                        // ticks, and the 301st tick sees 0, cancels the timer and re-enables the
                        // button.
                        if (num <= 0) {
                            timer.cancel();
                            timer = null;
                            if (verNumber == 1) {
                                btn_get_cord.setText(R.string.obtain_verification_code);
                            } else {
                                btn_get_cord.setText(R.string.obtain_verification_code_one);
                            }
                            btn_get_cord.setEnabled(true);
                            btn_get_cord.setBackgroundResource(R.drawable.bind_phone_get_cord_shape1);
                        } else {
                            num--;
                            btn_get_cord.setText(num + "");
                            btn_get_cord.setEnabled(false);
                            btn_get_cord.setBackgroundResource(R.drawable.bind_phone_get_cord_shape2);
                        }
                        break;
                    case REQUEST_VERCODE_URL://验证码
                        vercodeResult = (Map<String, Object>) msg.obj;
                        if (vercodeResult != null) {
                            LogUtil.i(TAG, "VercodeResult" + vercodeResult.toString());
                        }
                        vercodeResultHandle();
                        break;
                    case 101:// 显示加载框
                        progressDialog.show();
                        break;
                    case REQUEST_BIND_PHONE_MY_CENTER_URL:
                        bindPhoneResult = (Map<String, Object>) msg.obj;
                        if (bindPhoneResult != null) {
                            LogUtil.i(TAG, "绑定：" + bindPhoneResult.toString());
                        }
                        bindPhoneResultHandle();
                        break;
                    case REQUEST_MY_RESULT_HANDLE:
                        myMessageResult = (Map<String, Object>) msg.obj;
                        if (myMessageResult != null) {
                            LogUtil.i(TAG, "个人信息：" + myMessageResult.toString());
                        }
                        myMessageResultHandle();
                        break;

                    case 102:// 关闭加载框
                        progressDialog.dismiss();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Any exception from a view update or result handler is passed to ExceptionUtil.handle
            // inside the try, so one bad reply does not stop later messages.
            return false;
        }
    });

    /**
     * 启动倒计时时间
     */
    private void startTimer() {
        // An existing timer is reused, so a new task is added to it rather than a second Timer
        // thread; the daemon flag keeps it from holding the process open.
        if (timer == null) {
            timer = new Timer(true);
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);
            }
        };
        // The first tick is posted at once, but the handler runs it on the main thread only after
        // this click handler returns, so it sees num already set to 300 by the next line.
        timer.schedule(task, 0, period);
        num = 300;
    }
    /**
     * 对返回的验证码数据进行处理
     */
    @SuppressWarnings({"unchecked"})
    private void vercodeResultHandle() {
        try {
            // The flag is released whether the code request succeeded or failed.
            operateLimitFlag = false;
            if (vercodeResult != null && !"".equals(vercodeResult)) {
                if ("1".equals(vercodeResult.get("code"))) {
                    Map<String, Object> datamap = (Map<String, Object>) vercodeResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) datamap.get("Rows");
                    // Each row overwrites valiedatecode, so the last row's code is kept; an empty
                    // list leaves the previous value in place.
                    for (int i = 0; i < list.size(); i++) {
                        valiedatecode = StringUtils.toString(list.get(i).get("valiedatecode"));
                    }
                } else {
                    // On failure the data field holds an error code; every branch shows a message
                    // and sets num to 0, so the countdown ends on the next tick and the button can
                    // be pressed again.
                    String errorcode = String.valueOf(vercodeResult.get("data"));
                    if ("101".equals(errorcode)) {
                        Tools.showInfo(context, "101获取验证码失败");
                        num = 0;
                    } else if ("331".equals(errorcode)) {
                        Tools.showInfo(context, "获取验证码次数已超出限制");
                        num = 0;
                    } else if ("330".equals(errorcode)) {
                        Tools.showInfo(context, "获取验证码失败");
                        num = 0;
                    } else if ("202".equals(errorcode)) {
                        Tools.showInfo(context, "该手机号已绑定");
                        num = 0;
                    }else if ("107".equals(errorcode)) {
                        Tools.showInfo(context, "图片验证码错误");
                        num = 0;
                    } else {
                        Tools.showInfo(context, "获取验证码失败");
                        num = 0;
                    }
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 对返回的绑定数据进行处理
     */
    @SuppressWarnings({"unchecked"})
    private void bindPhoneResultHandle() {
        try {
            // Clears the busy flag and hides the loading dialog before looking at the reply, so
            // both happen on success, failure or an empty reply.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);// 关闭加载框
            if (bindPhoneResult != null && !"".equals(bindPhoneResult)) {
                // Success here is code "200"; it then reloads the member detail so biz matches
                // what the server saved.
                if ("200".equals(bindPhoneResult.get("code"))) {
                    loadData(REQUEST_MY_RESULT_HANDLE);
                } else {
                    Tools.showInfo(context, "操作失败！");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理个人信息
     */
    @SuppressWarnings("unchecked")
    protected void myMessageResultHandle() {
        try {
            // Finishes on code "1" even when no rows come back, leaving biz unchanged in that
            // case.
            if (myMessageResult != null && !"".equals(myMessageResult)) {
                if ("1".equals(myMessageResult.get("code"))) {
                    Map<String, Object> dataMap = (Map<String, Object>) myMessageResult.get("data");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) dataMap.get("Rows");
                    if (rows != null && rows.size() > 0) {
                        Map<String, Object> rowsMap = rows.get(0);
                        String true_name = StringUtils.toString(rowsMap.get("true_name"));//真实姓名
                        String sex = StringUtils.toString(rowsMap.get("sex"));//sex
                        String binding_mobile = StringUtils.toString(rowsMap.get("binding_mobile"));//已经绑定的手机号
                        String school_id = StringUtils.toString(rowsMap.get("school_id"));//高校标识
                        String school_name = StringUtils.toString(rowsMap.get("school_name"));//高校名称
                        if (StringUtils.isNotEmpty(true_name)){
                            LogUtil.i(TAG,"1本地保存用户真名："+true_name);
                            biz.setTrue_name(true_name);
                        }
                        if (StringUtils.isNotEmpty(sex)){
                            LogUtil.i(TAG,"1本地保存用户性别："+sex);
                            biz.setMySex(sex);
                        }
                        if (StringUtils.isNotEmpty(binding_mobile)){
                            LogUtil.i(TAG,"1本地保存用户绑定手机号："+binding_mobile);
                            biz.setMyCenterPhone(binding_mobile);
                        }
                        // School id and name are written only as a pair, so biz never holds one
                        // without the other from this reply.
                        if (StringUtils.isNotEmpty(school_id)&&StringUtils.isNotEmpty(school_name)){
                            LogUtil.i(TAG,"1本地保存高校信息school_id："+school_id+"school_name:"+school_name);
                            biz.setSchoolId(school_id);//高校id
                            biz.setSchoolName(school_name);//高校name
                        }
                    }
                    // Closing the page is the last step of a successful submit: validate, bind,
                    // reload profile, then finish.
                    finish();
                } else {
                    Tools.showInfo(context, "设置个人信息失败");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 对从高校列表页面返回的数据进行展示
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires request code 200 and a result with extras; a cancelled picker returns no data
        // and the previous school stays selected.
        if (requestCode == 200 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            schoolname = bundle.getString("name");//取得bundle里面的名字
            schoolid = bundle.getString("id");//取得bundle里面的id
            // The id is passed through StringUtils.toInt and back to a string, so it is posted in
            // that integer form.
            schoolid = ""+StringUtils.toInt(schoolid);
            if (!(schoolname.equals(""))) {
                textView_gaoxiaoName.setText(schoolname);//设置学校名称
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks and replies so none reach views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
