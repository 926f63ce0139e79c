package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 功能：申请赞助详情页面 <br/>
 */

public class ApplySponsorDetailActivity extends BaseBackActivity {

    private static final String TAG = "ApplySponsorDetailActivity";
    /**
     * Message code for the submit result. It must not collide with 101 (show dialog) or 102 (hide
     * dialog), which share the same handler.
     */
    private static final int REAULT_SUBMIT_COMMMIT_APPLY_HANDLE = 1;

    // 申请人姓名
    @ViewInject(R.id.et_apply_man_name)
    private EditText et_apply_man_name;
    // 申请人手机号码
    @ViewInject(R.id.et_apply_man_phone)
    private EditText et_apply_man_phone;
    // 申请人Q号
    @ViewInject(R.id.et_apply_man_qq)
    private EditText et_apply_man_qq;
    // 申请人所在学校
    @ViewInject(R.id.et_apply_man_school)
    private EditText et_apply_man_school;
    // 申请人社团名称
    @ViewInject(R.id.et_apply_st_name)
    private EditText et_apply_st_name;
    // 申请人所在社团人数
    @ViewInject(R.id.et_apply_st_num)
    private EditText et_apply_st_num;
    // 线上报名人数
    @ViewInject(R.id.et_online_num)
    private EditText et_online_num;
    // 活动现场人数
    @ViewInject(R.id.et_offline_num)
    private EditText et_offline_num;
    // 申请金额
    @ViewInject(R.id.et_apply_money)
    private EditText et_apply_money;
    // 其他(备注)
    @ViewInject(R.id.et_other)
    private EditText et_other;
    @ViewInject(R.id.et_haibo)
    private EditText et_haibo;
    @ViewInject(R.id.et_img_guanggao)
    private EditText et_img_guanggao;
    @ViewInject(R.id.et_video_guanggao)
    private EditText et_video_guanggao;
    @ViewInject(R.id.et_hengfu)
    private EditText et_hengfu;
    @ViewInject(R.id.et_yilabao)
    private EditText et_yilabao;
    @ViewInject(R.id.et_jinianpin)
    private EditText et_jinianpin;
    @ViewInject(R.id.et_guanggaopai)
    private EditText et_guanggaopai;
    @ViewInject(R.id.et_guanwei)
    private EditText et_guanwei;
    @ViewInject(R.id.et_beijingban)
    private EditText et_beijingban;
    @ViewInject(R.id.et_fuzhuang)
    private EditText et_fuzhuang;
    // 提交申请
    @ViewInject(R.id.tv_commit_apply)
    private TextView tv_commit_apply;
    // 返回按钮
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    // 标题
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    @ViewInject(R.id.cb_haibo)
    private CheckBox cb_haibo;
    @ViewInject(R.id.cb_img_guanggao)
    private CheckBox cb_img_guanggao;
    @ViewInject(R.id.cb_video_guanggao)
    private CheckBox cb_video_guanggao;
    @ViewInject(R.id.cb_hengfu)
    private CheckBox cb_hengfu;
    @ViewInject(R.id.cb_yilabao)
    private CheckBox cb_yilabao;
    @ViewInject(R.id.cb_jinianpin)
    private CheckBox cb_jinianpin;
    @ViewInject(R.id.cb_guanggaopai)
    private CheckBox cb_guanggaopai;
    @ViewInject(R.id.cb_guanwei)
    private CheckBox cb_guanwei;
    @ViewInject(R.id.cb_beijingban)
    private CheckBox cb_beijingban;
    @ViewInject(R.id.cb_fuzhuang)
    private CheckBox cb_fuzhuang;

    // 申请人姓名
    private String etApplyManName;
    // 申请人手机号码
    private String etApplyManPhone;
    // 申请人Q号
    private String etApplyManQq;
    // 申请人所在学校
    private String etApplyManSchool;
    // 申请人社团名称
    private String etApplyManStname;
    // 申请人所在社团人数
    private String etApplyManStnum;
    // 线上报名人数
    private String etOnlinenum;
    // 活动现场人数
    private String etOfflinenum;
    // 申请人申请金额
    private String etApplyMoney;
    // 其他(备注)
    private String etOther;
    /**
     * Raw text of the reward counts, kept as typed. The parsed values are local to the click
     * handler.
     */
    private String etGuanWeiNum;
    private String etBeiJingPaiNum;
    private String etFuZhuangNum;
    private String etYiLaBaoNum;
    private String etJiNianPinNum;
    private String etGuangGaoPaiNum;
    private String etHengFuNum;
    private String etHaiBaoNum;
    private String etimgGuangGaoNum;
    private String etvideoGuangGaoNum;

    // 是否在操作中标志
    private boolean operateLimitFlag = false;
    // 创建一个dialog ，Json解析Dialog
    private DialogLoad progressDialog;
    // 返回的数据
    private Map<String, Object> applyResult;
    // 回报方式
    private String return_method;
    /**
     * return_method with its trailing comma removed. This is the value actually posted.
     */
    private String return_methodString;

    // activity传递的值
    private String activitieid;

    // 接口返回数据空
    private static final String ERROR_DATA = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs inside the try. Any exception in init or setData skips the steps
        // after it, so listeners may never be attached.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_apply_sponsor_detail);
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
            // 读取activity传递的值
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("activitieid")) {
                    activitieid = bundle.getString("activitieid");
                }
            }
            tv_title.setText(R.string.ApplySponsorDetailActivity);
            // 初始化进度条
            progressDialog = new DialogLoad(context);

            // 初始化输入框
            et_apply_man_name
                    .addTextChangedListener(new EditChangedListener(context,
                            et_apply_man_name, 20));
            et_apply_man_phone
                    .addTextChangedListener(new EditChangedListener(context,
                            et_apply_man_phone, 11));
            et_apply_man_qq.addTextChangedListener(new EditChangedListener(
                    context, et_apply_man_qq, 12));
            et_apply_man_school
                    .addTextChangedListener(new EditChangedListener(context,
                            et_apply_man_school, 20));
            et_apply_st_name.addTextChangedListener(new EditChangedListener(
                    context, et_apply_st_name, 12));
            et_apply_st_num.addTextChangedListener(new EditChangedListener(
                    context, et_apply_st_num, 5));
            et_online_num.addTextChangedListener(new EditChangedListener(
                    context, et_online_num, 5));
            et_offline_num.addTextChangedListener(new EditChangedListener(
                    context, et_offline_num, 5));
            et_apply_money.addTextChangedListener(new EditChangedListener(
                    context, et_apply_money, 5));
            et_haibo.addTextChangedListener(new EditChangedListener(context,
                    et_haibo, 5));
            et_img_guanggao.addTextChangedListener(new EditChangedListener(
                    context, et_img_guanggao, 5));
            et_video_guanggao.addTextChangedListener(new EditChangedListener(
                    context, et_video_guanggao, 5));
            et_hengfu.addTextChangedListener(new EditChangedListener(context,
                    et_hengfu, 5));
            et_yilabao.addTextChangedListener(new EditChangedListener(context,
                    et_yilabao, 5));
            et_jinianpin.addTextChangedListener(new EditChangedListener(
                    context, et_jinianpin, 5));
            et_guanggaopai.addTextChangedListener(new EditChangedListener(
                    context, et_guanggaopai, 5));
            et_guanwei.addTextChangedListener(new EditChangedListener(context,
                    et_guanwei, 5));
            et_beijingban.addTextChangedListener(new EditChangedListener(
                    context, et_beijingban, 5));
            et_fuzhuang.addTextChangedListener(new EditChangedListener(context,
                    et_fuzhuang, 5));
            et_other
                    .addTextChangedListener(new EditChangedListener(context,
                            et_other, 120));

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 添加监听事件
    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes only this page. Nothing is submitted and no result is returned to the
                    // caller.
                    finish();
                }
            });

            tv_commit_apply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag blocks a second submit while the first is being checked or sent.
                    // Every validation failure clears it again. On the path that calls loadData it
                    // stays set until setApplyResultHandle clears it, so taps made during the
                    // request are ignored.
                    if (!operateLimitFlag) {

                        // 判断是都在处理中
                        operateLimitFlag = true;

                        // 申请人姓名
                        etApplyManName = et_apply_man_name.getText().toString();
                        // 申请人手机号码
                        etApplyManPhone = et_apply_man_phone.getText()
                                .toString();
                        // 申请人Q号
                        etApplyManQq = et_apply_man_qq.getText().toString();
                        // 申请人所在学校
                        etApplyManSchool = et_apply_man_school.getText()
                                .toString();
                        // 申请人社团名称
                        etApplyManStname = et_apply_st_name.getText()
                                .toString();
                        // 申请人所在社团人数
                        etApplyManStnum = et_apply_st_num.getText().toString();
                        // 线上报名人数
                        etOnlinenum = et_online_num.getText().toString();
                        // 活动现场人数
                        etOfflinenum = et_offline_num.getText().toString();
                        // 申请金额
                        etApplyMoney = et_apply_money.getText().toString();
                        // 其他(备注)
                        etOther = et_other.getText().toString();
                        etHaiBaoNum = et_haibo.getText().toString();
                        // Each count is parsed right after it is read. The parsed value is used
                        // only when its box is ticked and its text is non-empty; the emptiness
                        // check comes before the value is used.
                        int intEtHaiBaoNum = StringUtils.toInt(etHaiBaoNum);
                        etimgGuangGaoNum = et_img_guanggao.getText()
                                .toString();
                        int intEtimgGuangGaoNum = StringUtils
                                .toInt(etimgGuangGaoNum);
                        etvideoGuangGaoNum = et_video_guanggao.getText()
                                .toString();
                        int intEtvideoGuangGaoNum = StringUtils
                                .toInt(etvideoGuangGaoNum);
                        etHengFuNum = et_hengfu.getText().toString();
                        int intEtHengFuNum = StringUtils.toInt(etHengFuNum);
                        etYiLaBaoNum = et_yilabao.getText().toString();
                        int intEtYiLaBaoNum = StringUtils.toInt(etYiLaBaoNum);
                        etJiNianPinNum = et_jinianpin.getText().toString();
                        int intEtJiNianPinNum = StringUtils
                                .toInt(etJiNianPinNum);
                        etGuangGaoPaiNum = et_guanggaopai.getText().toString();
                        int intEtGuangGaoPaiNum = StringUtils
                                .toInt(etGuangGaoPaiNum);
                        etGuanWeiNum = et_guanwei.getText().toString();
                        int intEtGuanWeiNum = StringUtils.toInt(etGuanWeiNum);
                        etBeiJingPaiNum = et_beijingban.getText().toString();
                        int intEtBeiJingPaiNum = StringUtils
                                .toInt(etBeiJingPaiNum);
                        etFuZhuangNum = et_fuzhuang.getText().toString();
                        int intEtFuZhuangNum = StringUtils.toInt(etFuZhuangNum);
                        // 判断姓名不为空
                        if (StringUtils.isEmpty(etApplyManName)) {
                            Tools.showInfo(context, "申请人姓名不能为空");
                            operateLimitFlag = false;
                        } else if (StringUtils.isEmpty(etApplyManPhone)) {
                            Tools.showInfo(context, "申请人手机号不能为空");
                            operateLimitFlag = false;
                        }
                        // 判断手机号码格式或者否正确
                        else if (!StringUtils.isMobile(etApplyManPhone)) {
                            Tools.showInfo(context, "您输入手机号格式不正确");
                            operateLimitFlag = false;
                        }
                        // 社团名称不能为空
                        else if (StringUtils.isEmpty(etApplyManStname)) {
                            Tools.showInfo(context, "社团名称不能为空");
                            operateLimitFlag = false;
                        }
                        // 社团人数不能为空
                        else if (StringUtils.isEmpty(etApplyManStnum)) {
                            Tools.showInfo(context, "社团人数不能为空");
                            operateLimitFlag = false;
                        }
                        // 线上人数不能为空
                        else if (StringUtils.isEmpty(etOnlinenum)) {
                            Tools.showInfo(context, "线上报名人数不能为空");
                            operateLimitFlag = false;
                        }
                        // 活动现场人数不能为空
                        else if (StringUtils.isEmpty(etOfflinenum)) {
                            Tools.showInfo(context, "活动现场人数不能为空");
                            operateLimitFlag = false;
                        }
                        // 判断申请金额不能为空
                        else if (StringUtils.isEmpty(etApplyMoney)) {
                            Tools.showInfo(context, "申请金额不能为空");
                            operateLimitFlag = false;
                        }
                        // 判断是都选择一项回报方式
                        else if (!cb_img_guanggao.isChecked()
                                && !cb_video_guanggao.isChecked()
                                && !cb_haibo.isChecked()
                                && !cb_hengfu.isChecked()
                                && !cb_yilabao.isChecked()
                                && !cb_jinianpin.isChecked()
                                && !cb_guanggaopai.isChecked()
                                && !cb_guanwei.isChecked()
                                && !cb_beijingban.isChecked()
                                && !cb_fuzhuang.isChecked()) {
                            Tools.showInfo(context, "至少选择一项回报方式");
                            operateLimitFlag = false;
                        } else {
                            // Both strings are reset on each attempt, so nothing from an earlier
                            // failed attempt carries over. Segments are appended in the fixed
                            // order of the checks below, not in the order the boxes were ticked.
                            return_method = "";
                            return_methodString = "";

                            // For each ticked reward, an empty count is reported first. A
                            // non-empty count whose parsed value is not above zero is reported
                            // next. The first failing item ends the whole click through return, so
                            // later items are not checked and nothing is sent. The raw text, not
                            // the parsed int, goes into the string.
                            if (cb_img_guanggao.isChecked()) {
                                if (StringUtils.isNotEmpty(etimgGuangGaoNum)) {
                                    if (intEtimgGuangGaoNum > 0) {
                                        return_method = return_method + "带广告的图片("
                                                + etimgGuangGaoNum
                                                + "),";
                                    } else {
                                        Tools.showInfo(context, "带广告的图片数量至少填写1");
                                        operateLimitFlag = false;
                                        return;
                                    }
                                } else {
                                    Tools.showInfo(context, "请填写带广告的图片数量");
                                    operateLimitFlag = false;
                                    return;
                                }
                            }
                            if (cb_video_guanggao.isChecked()) {
                                if (StringUtils
                                        .isNotEmpty(etvideoGuangGaoNum)) {
                                    if (intEtvideoGuangGaoNum > 0) {
                                        return_method = return_method + "带广告的视频("
                                                + etvideoGuangGaoNum
                                                + "),";
                                    } else {
                                        Tools.showInfo(context, "带广告的视频数量至少填写1");
                                        operateLimitFlag = false;
                                        return;
                                    }
                                } else {
                                    Tools.showInfo(context, "请填写带广告的视频数量");
                                    operateLimitFlag = false;
                                    return;
                                }
                            }
                            if (cb_haibo.isChecked()) {
                                if (StringUtils.isNotEmpty(etHaiBaoNum)) {
                                    if (intEtHaiBaoNum > 0) {
                                        return_method = return_method
                                                + "海报("
                                                + etHaiBaoNum
                                                + "),";
                                    } else {
                                        Tools.showInfo(context, "海报数量至少填写1");
                                        operateLimitFlag = false;
                                        return;
                                    }
                                } else {
                                    Tools.showInfo(context, "请填写海报数量");
                                    operateLimitFlag = false;
                                    return;
                                }
                            }
                            if (cb_hengfu.isChecked()) {
                                if (StringUtils.isNotEmpty(etHengFuNum)) {
                                    if (intEtHengFuNum > 0) {
                                        return_method = return_method
                                                + "横幅("
                                                + etHengFuNum
                                                + "),";
                                    } else {
                                        Tools.showInfo(context, "横幅数量至少填写1");
                                        operateLimitFlag = false;
                                        return;
                                    }
                                } else {
                                    Tools.showInfo(context, "请填写横幅数量");
                                    operateLimitFlag = false;
                                    return;
                                }
                            }
                            if (cb_yilabao.isChecked()) {
                                if (StringUtils.isNotEmpty(etYiLaBaoNum)) {
                                    if (intEtYiLaBaoNum > 0) {
                                        return_method = return_method
                                                + "易拉宝("
                                                + etYiLaBaoNum
                                                + "),";
                                    } else {
                                        Tools.showInfo(context, "易拉宝数量至少填写1");
                                        operateLimitFlag = false;
                                        return;
                                    }
                                } else {
                                    Tools.showInfo(context, "请填写易拉宝数量");
                                    operateLimitFlag = false;
                                    return;
                                }
                            }
                            if (cb_jinianpin.isChecked()) {
                                if (StringUtils.isNotEmpty(etJiNianPinNum)) {
                                    if (intEtJiNianPinNum > 0) {
                                        return_method = return_method
                                                + "纪念品("
                                                + etJiNianPinNum
                                                + "),";
                                    } else {
                                        Tools.showInfo(context, "纪念品数量至少填写1");
                                        operateLimitFlag = false;
                                        return;
                                    }
                                } else {
                                    Tools.showInfo(context, "请填写纪念品数量");
                                    operateLimitFlag = false;
                                    return;
                                }
                            }
                            if (cb_guanggaopai.isChecked()) {
                                if (StringUtils.isNotEmpty(etGuangGaoPaiNum)) {
                                    if (intEtGuangGaoPaiNum > 0) {
                                        return_method = return_method
                                                + "广告牌("
                                                + etGuangGaoPaiNum
                                                + "),";
                                    } else {
                                        Tools.showInfo(context, "广告牌数量至少填写1");
                                        operateLimitFlag = false;
                                        return;
                                    }
                                } else {
                                    Tools.showInfo(context, "请填写广告牌数量");
                                    operateLimitFlag = false;
                                    return;
                                }
                            }
                            if (cb_guanwei.isChecked()) {
                                if (StringUtils.isNotEmpty(etGuanWeiNum)) {
                                    if (intEtGuanWeiNum > 0) {
                                        return_method = return_method
                                                + "官微宣传("
                                                + etGuanWeiNum
                                                + "),";
                                    } else {
                                        Tools.showInfo(context, "官微数量至少填写1");
                                        operateLimitFlag = false;
                                        return;
                                    }
                                } else {
                                    Tools.showInfo(context, "请填写官微宣传数量");
                                    operateLimitFlag = false;
                                    return;
                                }
                            }
                            if (cb_beijingban.isChecked()) {
                                if (StringUtils.isNotEmpty(etBeiJingPaiNum)) {
                                    if (intEtBeiJingPaiNum > 0) {
                                        return_method = return_method
                                                + "背景板("
                                                + etBeiJingPaiNum
                                                + "),";
                                    } else {
                                        Tools.showInfo(context, "背景板数量至少填写1");
                                        operateLimitFlag = false;
                                        return;
                                    }
                                } else {
                                    Tools.showInfo(context, "请填写背景板数量");
                                    operateLimitFlag = false;
                                    return;
                                }
                            }
                            if (cb_fuzhuang.isChecked()) {
                                if (StringUtils.isNotEmpty(etFuZhuangNum)) {
                                    if (intEtFuZhuangNum > 0) {
                                        return_method = return_method
                                                + "服装("
                                                + etFuZhuangNum
                                                + "),";
                                    } else {
                                        Tools.showInfo(context, "服装数量至少填写1");
                                        operateLimitFlag = false;
                                        return;
                                    }
                                } else {
                                    Tools.showInfo(context, "请填写服装数量");
                                    operateLimitFlag = false;
                                    return;
                                }
                            }
                            // 去掉末尾的逗号
                            return_methodString = return_method.substring(0,
                                    return_method.length() - 1);
                            LogUtil.i(TAG, "回报方式" + return_methodString);

                            // 加载网络请求数据
                            loadData();
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 加载网络请求数据
    private void loadData() {
        // This only queues the show-dialog message. The dialog appears after the click handler
        // returns, while the request is already under way.
        handler.sendEmptyMessage(101);
        HttpUtils http = new HttpUtils();
        // Sets the cache expiry of this HttpUtils instance to 1000 ms.
        http.configCurrentHttpCacheExpiry(1000);

        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("ucode", biz.getUcode());
        // activitieid stays null when the starting intent carried no "initValues" bundle or no
        // "activitieid" key. It is posted as is.
        params.addBodyParameter("activitieid", activitieid);// 活动id

        params.addBodyParameter("applicant_name", etApplyManName);// 申请人姓名
        params.addBodyParameter("cellphone", etApplyManPhone);
        params.addBodyParameter("qq", etApplyManQq);
        params.addBodyParameter("school_name", etApplyManSchool);// 学校名称
        params.addBodyParameter("clubs_name", etApplyManStname);// 社团名称
        params.addBodyParameter("clubs_num", etApplyManStnum);// 社团人数
        params.addBodyParameter("applynum_online", etOnlinenum);// 线上报名人数
        params.addBodyParameter("live_num", etOfflinenum);// 活动现场人数
        // This is the comma-joined list built in the click handler, without the trailing comma.
        // For example "带广告的图片(2),海报(3)".
        params.addBodyParameter("return_method", return_methodString);// 回报方式
        params.addBodyParameter("comment", etOther);// 备注
        params.addBodyParameter("apply_amount", etApplyMoney);// 申请金额
        // The callback reports back through handler with what =
        // REAULT_SUBMIT_COMMMIT_APPLY_HANDLE. That value must stay different from the 101 and 102
        // dialog codes.
        http.send(HttpRequest.HttpMethod.POST,
                RequestConstant.RESULT_ACTIVE_APPLY_SPONSOR_URL, params,
                new MyHttpRequestCallBack(handler,
                        REAULT_SUBMIT_COMMMIT_APPLY_HANDLE));
    }

    /**
     * 功能：申请成为赞助商后处理
     */
    private void setApplyResultHandle() {
        try {
            // The flag is cleared and the progress dialog is hidden before the result is examined,
            // so the user can submit again whether the request succeeded or failed.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            // Only a non-null map is read. A null result, such as one from a failed request, shows
            // the network message instead.
            if (applyResult != null && !ERROR_DATA.equals(applyResult)) {
                // The code must be the String "200". An Integer 200 in the map would not be equal
                // to it, and the submission would be reported as failed.
                if ("200".equals(applyResult.get("code"))) {
                    // 提交成功后，跳转回活动详情页面
                    Tools.showInfo(context, "提交成功！");
                    // 先将详情页面关闭
                    onCloseActivity(ActionDetail3.class);
                    // 再关闭申请
                    finish();
                    // 最后回到活动详情页
                    Bundle bundle = new Bundle();
                    bundle.putString("activitieid", activitieid);
                    enterPage(ActionDetail3.class, bundle);
                } else {
                    Tools.showInfo(context, "提交失败！");
                }
            } else {
                Tools.showInfo(context, "网络不给力哦！");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REAULT_SUBMIT_COMMMIT_APPLY_HANDLE:
                        // The cast is unchecked. A non-map object here would throw, and the
                        // exception would be caught below. A null obj is still passed on so the
                        // network message is shown.
                        applyResult = (Map<String, Object>) msg.obj;
                        if (applyResult != null) {
                            LogUtil.i(TAG, "提交网络数据请求" + applyResult.toString());
                        }
                        setApplyResultHandle();
                        break;
                    // 显示进度条
                    case 101:
                        // Guarded so that repeated show requests do not call show on a dialog that
                        // is already visible.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    // 关闭进度条
                    case 102:
                        // Guarded so that hiding a dialog that is not showing does nothing.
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
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued to this handler, so a result or dialog message arriving
        // late is not handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
