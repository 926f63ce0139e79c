/*
 * Shows the detail page for one work-study position whose coupon arrives in the intent bundle
 * under "initValues". setData reads that coupon and starts a GET request keyed by its couponsid.
 * The handler shows the loading dialog (what 101), receives the response map (what 1) and
 * dismisses the dialog (what 102). scholarDetailResultHandle copies the nested "data.couponDetail"
 * map into couponDetail and calls showViews to fill the layout. couponDetail stays null until a
 * response with code "200" is parsed, and the share and open-link actions read it.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QinGongJianXueShareDetailActivity extends BaseBackActivity {
    
    private static final String TAG = "QinGongJianXueShareDetailActivity";
    
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    
    @ViewInject(R.id.btn_share)
    private Button btn_share;
    
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    
    @ViewInject(R.id.layout_love)
    private LinearLayout layout_love;// 喜欢
    
    @ViewInject(R.id.layout_love_txet)
    private TextView layout_love_txet;// 喜欢 次数
    
    @ViewInject(R.id.tv_position_name)
    private TextView tv_position_name;// 职位名称
    
    @ViewInject(R.id.tv_position_reward)
    private TextView tv_position_reward;// 奖励（金额/单位）
    
    @ViewInject(R.id.tv_salary_style1)
    private TextView tv_salary_style1;// 薪酬类型 1
    
    @ViewInject(R.id.tv_salary_style2)
    private TextView tv_salary_style2;// 薪酬类型 2
    
    @ViewInject(R.id.tv_salary_style3)
    private TextView tv_salary_style3;// 薪酬类型 3 限制人数
    
    @ViewInject(R.id.ll_position_describe)
    private LinearLayout ll_position_describe;// 职位描述
    
    @ViewInject(R.id.tv_position_describe)
    private TextView tv_position_describe;// 职位描述
    
    @ViewInject(R.id.tv_position_time)
    private TextView tv_position_time;// 职位时间
    
    @ViewInject(R.id.tv_company_address)
    private TextView tv_company_address;// 公司地址
    
    @ViewInject(R.id.tv_lianxi)
    private TextView tv_lianxi;// 联系号码
    
    @ViewInject(R.id.tv_company)
    private TextView tv_company;// 公司名称
    
    @ViewInject(R.id.rl_bao)
    private RelativeLayout rl_bao;// 打开链接按钮
    
    private String ccode;
    
    private String pcode;
    
    /**
     * Coupon passed in from the previous page; it supplies the couponsid for the request and share
     * link, and the salary unit, style and category name shown in showViews.
     */
    private Coupon coupon;
    
    /**
     * Built from the server response; null until a "200" response is parsed, which shareYearReward
     * checks before sharing.
     */
    private Coupon couponDetail;// 奖学金项目详情对象
    
    // ===================DIALOG========================================
    private DialogLoad progressDialog;// 加载dialog
    
    // ===================CONSTANTS========================================
    private static final int REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE = 1;
    
    /**
     * Raw response map delivered through the handler; kept in a field so scholarDetailResultHandle
     * can read it without parameters.
     */
    private Map<String, Object> scholarDetailResult;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_qin_gong_jian_xue_share_detail_layout);
            // The order matters: init runs first, then setData, whose request result is shown in
            // the views, then addListeners. An exception at any step is passed to ExceptionUtil,
            // and the steps after it are skipped.
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void setData() {
        try {
            tv_title.setText("职位详情");
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("coupon")) {
                    // A coupon is required: loaddata reads coupon.getCouponsid() unconditionally,
                    // so without it the request is never sent and the exception lands in this
                    // method's catch.
                    coupon = (Coupon) bundle.getSerializable("coupon");
                }
                if (bundle.containsKey("ccode")) {
                    ccode = (String) bundle.get("ccode");
                }
                if (bundle.containsKey("pcode")) {
                    pcode = (String) bundle.get("pcode");
                }
            }
            // The dialog must exist before the handler processes the 101 message that loaddata
            // posts.
            progressDialog = new DialogLoad(context);
            loaddata(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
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
            
            btn_share.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        shareYearReward();
                    }
                }
            });
            
            rl_bao.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        // couponDetail is non-null here because rl_bao is only made visible by
                        // showViews, which runs after couponDetail has been filled.
                        bundle.putString("shareTitle", couponDetail.getName());
                        final String url = couponDetail.getLink();
                        enterBrowserPage(bundle, url);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    /**
     * 加载数据
     * 
     * @param flag
     */
    private void loaddata(int flag) {
        HttpUtils http = new HttpUtils();
        // Responses to an identical GET are served from the xUtils cache for 5 seconds (1000 * 5
        // ms).
        http.configCurrentHttpCacheExpiry(1000 * 5);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
        // 获得详情信息接口
            case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
                // The message is posted, not run inline, so the dialog appears when the main
                // looper next handles it.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("couponsid", coupon.getCouponsid());// 详情id
                // ucode is only sent when the user has one; otherwise the request carries just
                // couponsid.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());// 用户ucode
                }
                // The callback is given the handler and what 1, and the case for what 1 in the
                // handler casts msg.obj to the response map.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE));
                break;
            default:
                break;
        }
    }
    
    /**
     * 初始化handler句柄
     */
    @SuppressWarnings("unchecked")
    private Handler handler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Messages 1, 101 and 102 share this one handler: what 1 carries the parsed
                // response, and 101 and 102 only toggle the loading dialog, with isShowing checks
                // so repeated messages do nothing extra.
                switch (msg.what) {
                    case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
                        scholarDetailResult = (Map<String, Object>) msg.obj;
                        if (scholarDetailResult != null) {
                            LogUtil.i(TAG, "详情信息：" + scholarDetailResult.toString());
                        }
                        // Called even when the map is null so the 102 dismiss message is still
                        // sent.
                        scholarDetailResultHandle();
                        break;
                    case 101:// 显示加载dialog
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:// 移除加载dialog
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
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });
    
    /**
     * 处理数据
     */
    @SuppressWarnings("unchecked")
    private void scholarDetailResultHandle() {
        // The dialog is dismissed first, so it closes whether or not the response is usable.
        handler.sendEmptyMessage(102);
        if (scholarDetailResult != null && !"".equals(scholarDetailResult)) {
            // code is compared with the String "200"; any other code leaves couponDetail unset and
            // the views unchanged.
            if ("200".equals(scholarDetailResult.get("code"))) {
                // A fresh Coupon replaces any earlier result, so fields from a previous load do
                // not carry over.
                couponDetail = null;
                couponDetail = new Coupon();
                
                // The response nests the fields two levels deep, as data then couponDetail.
                Map<String, Object> item = (Map<String, Object>) ((Map<String, Object>) scholarDetailResult.get("data")).get("couponDetail");
                if (item != null && !"".equals(item)) {
                    
                    couponDetail.setClubsid(StringUtils.toInt(item.get("clubsid")));
                    couponDetail.setType(StringUtils.toInt(item.get("type")));
                    couponDetail.setIsReceived(StringUtils.toInt(item.get("isReceived")));
                    couponDetail.setDaygrant_time(StringUtils.toString(item.get("daygrant_time")));
                    couponDetail.setObject_type(StringUtils.toInt(item.get("object_type")));
                    couponDetail.setQualification(StringUtils.toString(item.get("qualification")));
                    couponDetail.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
                    // Numeric fields pass through toInt and are then appended to "" so the Coupon
                    // holds them as strings; showViews and shareYearReward compare these against
                    // "0" and "".
                    couponDetail.setAmount(StringUtils.toInt(item.get("coupon_amount")) + "");// 奖学金金额
                    couponDetail.setCategoryccode(StringUtils.toString(item.get("categoryccode")));
                    couponDetail.setComp_link(StringUtils.toString(item.get("comp_link")));
                    couponDetail.setStarttime(StringUtils.toString(item.get("starttime")));
                    couponDetail.setComp_desc(StringUtils.toString(item.get("comp_desc")));
                    couponDetail.setSicon(StringUtils.toString(item.get("sicon")));
                    couponDetail.setChoosenum(StringUtils.toInt(item.get("choosenum")) + "");
                    couponDetail.setContent(StringUtils.toString(item.get("content")));
                    couponDetail.setClubs_num(StringUtils.toInt(item.get("clubs_num")) + "");
                    couponDetail.setEmail(StringUtils.toString(item.get("email")));
                    couponDetail.setWage_unit(StringUtils.toString(item.get("wage_unit")));
                    couponDetail.setRanks_id(StringUtils.toInt(item.get("ranks_id")) + "");
                    couponDetail.setIsUsing(StringUtils.toInt(item.get("isUsing")));
                    couponDetail.setWork_place(StringUtils.toString(item.get("work_place")));
                    couponDetail.setReceive_num(StringUtils.toInt(item.get("receive_num")));
                    couponDetail.setFromapp(StringUtils.toInt(item.get("fromapp")) + "");
                    couponDetail.setAPPOINTMENT_ID(StringUtils.toInt(item.get("APPOINTMENT_ID")) + "");
                    couponDetail.setWork_hours(StringUtils.toString(item.get("work_hours")));
                    couponDetail.setDayReceived_num(StringUtils.toInt(item.get("dayReceived_num")));
                    couponDetail.setEndtime(StringUtils.toString(item.get("endtime")));
                    couponDetail.setModel(StringUtils.toInt(item.get("model")));
                    couponDetail.setLink(StringUtils.toString(item.get("link")));
                    couponDetail.setQueue_num(StringUtils.toInt(item.get("queue_num")));
                    couponDetail.setRequirementstring(StringUtils.toString(item.get("requirements")));
                    couponDetail.setComp_name(StringUtils.toString(item.get("comp_name")));
                    couponDetail.setRedbonus_id(StringUtils.toInt(item.get("redbonus_id")) + "");
                    couponDetail.setTask_num(StringUtils.toInt(item.get("task_num")) + "");
                    couponDetail.setClub_name(StringUtils.toString(item.get("club_name")));
                    couponDetail.setName(StringUtils.toString(item.get("coupon_name")));// 获取奖学金项目名称
                    couponDetail.setEntered_num(StringUtils.toInt(item.get("entered_num")) + "");
                    couponDetail.setCouponsid(StringUtils.toInt(item.get("couponsid")) + "");
                    couponDetail.setShare_num(StringUtils.toInt(item.get("share_num")) + "");
                    // 奖学金图标
                    String[] iconarr = StringUtils.toString(item.get("icon")).split(",");
                    if (iconarr != null && iconarr.length > 0) {
                        List<Picture> iconList = new ArrayList<Picture>();
                        for (int i = 0; i < iconarr.length; i++) {
                            Picture picture = new Picture();
                            picture.setIcon(iconarr[i]);
                            iconList.add(picture);
                        }
                        couponDetail.setIconList(iconList);
                    }
                    
                    couponDetail.setIsQueue(StringUtils.toInt(item.get("isQueue")));// 是否参与排队
                    couponDetail.setDaylimit_num(StringUtils.toInt(item.get("daylimit_num")));// 日限额
                    // The score field is filled from the response key "source".
                    couponDetail.setScore(StringUtils.toString(item.get("source")));
                    couponDetail.setCreateid(StringUtils.toString(item.get("createid")));
                    couponDetail.setCategoryname(StringUtils.toString(item.get("categoryname")));
                    couponDetail.setRead_share(StringUtils.toInt(item.get("read_share")) + "");
                    couponDetail.setLimit_num(StringUtils.toInt(item.get("limit_num")));
                    couponDetail.setReading_num(StringUtils.toInt(item.get("reading_num")) + "");
                    couponDetail.setTelephone(StringUtils.toString(item.get("telephone")));
                    // Views are only updated when the nested couponDetail map is present.
                    showViews();
                }
            }
        }
    }
    
    /**
     * 给控件赋值
     */
    private void showViews() {
        // 标题
        tv_title.setText(couponDetail.getName());
        // 项目名称
        tv_position_name.setText(couponDetail.getName());
        // 喜爱数量
        String love_userNum = couponDetail.getRead_share();
        // read_share was stored as toInt(...) + "", so "0" means no likes and hides the row; for
        // example 12 shows "12喜欢".
        if (!love_userNum.equals("") && !love_userNum.equals("0")) {
            layout_love.setVisibility(View.VISIBLE);
            layout_love_txet.setText(love_userNum + "喜欢");
        } else {
            layout_love.setVisibility(View.GONE);
        }
        // 显示奖学金薪酬
        String unit = coupon.getAppointment_data().getSalary_unit();// 薪酬单位
        // 金额为空或0时不显示
        if ("0".equals(couponDetail.getAmount()) || "".equals(couponDetail.getAmount())) {
            tv_position_reward.setVisibility(View.GONE);
        } else {
            tv_position_reward.setVisibility(View.VISIBLE);
            // For example an amount of "50" with unit "天" is shown as "50/天".
            tv_position_reward.setText(couponDetail.getAmount() + "/" + unit);
        }
        // 薪酬类型（月薪、固定）1
        String salaryStyle = coupon.getAppointment_data().getSalary_style();
        // The three salary-style views are only ever made visible here, never hidden, so they keep
        // the layout's visibility when their value is empty.
        if (StringUtils.isNotEmpty(salaryStyle) && !"0".equals(salaryStyle)) {
            tv_salary_style1.setVisibility(View.VISIBLE);
            tv_salary_style1.setText(salaryStyle + "|");
        }
        // 薪酬类型2（传相应的文本）
        if (StringUtils.isNotEmpty(coupon.getAppointment_data().getCategorytname())) {
            tv_salary_style2.setVisibility(View.VISIBLE);
            tv_salary_style2.setText(coupon.getAppointment_data().getCategorytname() + "|");
        }
        // 薪酬类型3 （限制人数）
        if (StringUtils.isNotEmpty(couponDetail.getLimit_num() + "") && !"0".equals(couponDetail.getLimit_num() + "")) {
            tv_salary_style3.setVisibility(View.VISIBLE);
            tv_salary_style3.setText(couponDetail.getLimit_num() + "人");
        }
        // 描述
        if (StringUtils.isNotEmpty(couponDetail.getContent())) {
            ll_position_describe.setVisibility(View.VISIBLE);
            tv_position_describe.setText(couponDetail.getContent());
        } else {
            ll_position_describe.setVisibility(View.GONE);
        }
        // 时间
        tv_position_time.setText(StringUtils.serviceTimeToYearDay(couponDetail.getStarttime()) + "至" + StringUtils.serviceTimeToYearDay(couponDetail.getEndtime()) + "\n" + couponDetail.getWork_hours());
        // 地址
        tv_company_address.setText(couponDetail.getWork_place());
        // 联系电话
        tv_lianxi.setText(couponDetail.getTelephone());
        // 公司名称
        tv_company.setText(couponDetail.getComp_name());
        // 有链接时显示打开链接按钮
        if (StringUtils.isNotEmpty(couponDetail.getLink())) {
            // The open-link row is only offered when the detail has a link, which its click
            // handler relies on.
            rl_bao.setVisibility(View.VISIBLE);
        } else {
            rl_bao.setVisibility(View.GONE);
        }
    }
    
    /**
     * 分享
     */
    private void shareYearReward() {
        // Sharing before the detail has loaded does nothing.
        if (couponDetail == null) {
            return;
        }
        String shareTitle = couponDetail.getName();// 分享标题
        String shareText = "大学生都在这里创业，获得高额的奖学金，快来参与吧！";// 分享简介
        // The share link uses the couponsid from the intent's coupon, the same id sent in the
        // detail request.
        String shareUrl = RequestConstant.baseUrl + "index.php?c=community&m=practiceawarddetails&cid=" + coupon.getCouponsid();// 分享链接
        String shareIcon;// 分享标题icon
        // get(0) relies on iconList having been set during parsing; an empty first icon falls back
        // to the bundled asset image.
        if (StringUtils.isNotEmpty(couponDetail.getIconList().get(0).getIcon())) {
            LogUtil.i(TAG, "分享时奖学金-----------------原型图");
            shareIcon = couponDetail.getIconList().get(0).getIcon();
        } else {
            LogUtil.i(TAG, "分享时奖学金-----------------默认图");
            shareIcon = StringUtils.getAssetsCacheFile(context, "img_fuli_new_year_scholar.png");
        }
        // The handler is passed to ShareUtils along with the title, text, icon and URL.
        ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, shareIcon, shareUrl, false);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除Handler中的消息
        handler.removeCallbacksAndMessages(null);
    }
}
