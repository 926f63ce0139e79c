/*
 * Shows a club's fund figures and the entry to withdraw them. The launching intent supplies the
 * withdrawable amount, the user's identity in the club and the club id; each time the page is
 * created or resumed, a club-detail request goes out. Its response comes back to the handler under
 * FLAG_REQUEST_CLUB_DETAIL_INFO and is parsed into the shared Club object info, which then drives
 * the labels, the withdraw buttons and the data later passed to the withdrawal page. The loading
 * dialog is opened and closed through messages 101 and 102 on the same handler, so it follows the
 * request's order on the main thread.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubThemeAndVideo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：社团基金页面
 */
public class ClubFundsActivity3 extends BaseBackActivity {

    /**
     * title
     */
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    /**
     * 返回按钮
     */
    @ViewInject(R.id.btn_left)
    private Button btn_left;

    /**
     * 提现明细
     */
    @ViewInject(R.id.btn_detail)
    private Button btn_detail;

    /**
     * Tapping this icon opens clubFundsIntrUrl in the in-app browser page, with clubFundsIntr as
     * the page title.
     */
    @ViewInject(R.id.iv_explain)
    private ImageView iv_explain;

    //可提现
    @ViewInject(R.id.tv_my_funds_now)
    private TextView tv_my_funds_now;

    //累计收益多少钱
    @ViewInject(R.id.tv_my_funds)
    private TextView tv_my_funds;

    //累计可提现金额
    @ViewInject(R.id.tv_all_my_funds)
    private TextView tv_all_my_funds;

    //可提现资金
    private Double clubFunds;
    //用户身份
    private String identitys;
    //社团id
    private String club_id;
    //用户是否已申请提现，2：已申请
    private String clubsmakecashDayCount;
    //社团名称
    private String clubname;
    //用户名称
    private String nickname;
    //提现
    @ViewInject(R.id.btn_apply_for_funds)
    private Button btn_apply_for_funds;
    //已申请提现
    @ViewInject(R.id.btn_apply_for_funds_two)
    private Button btn_apply_for_funds_two;

    /**
     * 加载对话框
     */
    private DialogLoad progressDialog;

    /**
     * 未完善高校信息时的提示弹窗
     */
    school_popwindow schoolPopwindow;

    private static final String TAG = ClubFundsActivity3.class.getSimpleName();

    /**
     * 社团详情返回结果集合
     */
    private Map<String, Object> detailResult;

    //社团基金介绍文字
    private String clubFundsIntr = "关于团基金";

    //社团基金介绍链接
    private String clubFundsIntrUrl = "http://mtest.example/index.php?c=clubs&m=group_rules";

    /**
     * Serves both as the request kind for loadData and as the Message.what for the response, so it
     * must stay distinct from the dialog codes 101 and 102.
     */
    private static final int FLAG_REQUEST_CLUB_DETAIL_INFO = 1;// 社团详情

    /**
     * Created empty in setData and filled in place by every detail response, so a later response
     * overwrites an earlier one; the withdraw button reads it when clicked, not when the response
     * arrives.
     */
    private Club info;


    /**
     * 处理信息
     */
    private Handler handler = new Handler() {
        // The handler was created on the main thread, so these cases run there in the order they
        // were posted; any exception from a malformed payload is handed to ExceptionUtil instead
        // of crashing the page.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_CLUB_DETAIL_INFO:
                        // 社团详情
                        detailResult = (Map<String, Object>) msg.obj;
                        // msg.obj is expected to be the response already parsed into a map; a null
                        // map still reaches clubDetailresultHandle, which then shows the network
                        // error.
                        if (null != detailResult)
                            LogUtil.i(TAG, "detailResult" + detailResult.toString());
                        clubDetailresultHandle();
                        break;
                    // The isShowing checks make a repeated 101 or 102 harmless, which matters
                    // because onCreate and onResume can each start a request.
                    case 101:
                        // 显示加载框
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        // 关闭加载框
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

    /**
     * 高校信息弹窗的点击事件
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The confirm button sends the user to profile editing to fill in school details; the
            // close button and the two outer views only dismiss the popup.
            if (view.getId() == R.id.school_popwindow_button) {
                Intent intent = new Intent(getApplicationContext(), MyCenterEditor.class);
                startActivity(intent);
                schoolPopwindow.dismiss();
            } else if (view.getId() == R.id.school_popwindow_delete || view.getId() == R.id.school_popwindow_view1
                    || view.getId() == R.id.school_popwindow_view2) {
                schoolPopwindow.dismiss();
            }
        }
    };

    /**
     * 初始化操作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are inflated before setData writes the title; an exception in any of these steps
        // is logged through ExceptionUtil and the page stays open.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_club_funds3);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void setData() {
        try {
            tv_title.setText(R.string.ClubFundsActivity2);
            // Every key is optional; a missing key leaves its field null, and clubFunds and
            // identitys must be present for clubDetailresultHandle to fill in the labels.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("clubFund")) {
                    // A value that is not a number throws here, and the catch below skips the rest
                    // of setData, so info and progressDialog are never created and no request is
                    // made.
                    clubFunds = Double.valueOf(bundle.getString("clubFund"));
                    LogUtil.i(TAG, "clubFunds" + "--------" + clubFunds);
                }
                if (bundle.containsKey("identitys")) {
                    identitys = bundle.getString("identitys");
                    LogUtil.i(TAG, "identitys" + "--------" + identitys);
                }
                if (bundle.containsKey("club_id")) {
                    club_id = bundle.getString("club_id");
                    LogUtil.i(TAG, "club_id" + "--------" + club_id);
                }

                // Only a starting value; each detail response replaces it with the server's count.
                if (bundle.containsKey("clubsmakecashDayCount")) {
                    clubsmakecashDayCount = bundle.getString("clubsmakecashDayCount");
                    LogUtil.i(TAG, "clubsmakecashDayCount" + "--------" + clubsmakecashDayCount);
                }
                if (bundle.containsKey("nickname")) {
                    nickname = bundle.getString("nickname");
                    LogUtil.i(TAG, "nickname" + "--------" + nickname);
                }
                if (bundle.containsKey("clubname")) {
                    clubname = bundle.getString("clubname");
                    LogUtil.i(TAG, "clubname" + "--------" + clubname);
                }
            }


            // 获取社团详情
            info = new Club();

            // The dialog has to exist before loadData, because loadData immediately posts 101,
            // which calls progressDialog.isShowing().
            progressDialog = new DialogLoad(context);
            loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 添加监听事件
     */
    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btn_detail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hands the club id and the names from the intent to the income and withdrawal
                    // detail page.
                    Bundle bundle = new Bundle();
                    bundle.putString("club_id", club_id);
                    bundle.putString("nickname", nickname);
                    bundle.putString("clubname", clubname);
                    enterPage(FundsInOutDetailActivity.class, bundle);
                }
            });
            iv_explain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shareTitle", clubFundsIntr);
                    enterBrowserPage(bundle, clubFundsIntrUrl);
                }
            });
            btn_apply_for_funds.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty stored ucode counts as logged out, so the user is sent to login
                    // instead of withdrawing.
                    if (StringUtils.isEmpty(new StatusRecordBiz(getApplicationContext()).getUcode())) {
                        Tools.showInfo(getApplicationContext(), R.string.not_login);
                        Intent intent = new Intent(getApplicationContext(), MyLoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        // A missing school id, or the value "0", blocks withdrawal and shows the
                        // popup whose buttons are handled by click.
                        if (StringUtils.isEmpty(biz.getSchoolId()) || "0".equals(biz.getSchoolId())) {
                            schoolPopwindow = new school_popwindow(getApplicationContext(),
                                    "您还未完善高校信息,请完成高校选择后在进行提现", click);
                            schoolPopwindow.showAsDropDown(findViewById(R.id.ClubFundsActivity3_a));
                            schoolPopwindow.showAtLocation((View) findViewById(R.id.ClubFundsActivity3_a),
                                    Gravity.CENTER, 0, 0);

                        } else {
                            // Forwards the amount and club as held in info at click time; before
                            // the first response arrives, info is still the empty Club from
                            // setData.
                            Bundle bundle = new Bundle();
                            bundle.putString("draw_cash_amount", info.getDraw_cash_amount());
                            bundle.putString("club_id", club_id);
                            bundle.putSerializable("clubInfo", info);
                            enterPage(ApplyTakeMoneyActivity2.class, bundle);

                        }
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
    private void loadData(final int flag) {
        // A new HttpUtils is built per call, so the cache setting below applies only to this
        // request.
        HttpUtils http = new HttpUtils();
        switch (flag) {
            // Posts 101 to show the loading dialog, then sets the cache expiry to 1000
            // (milliseconds in xUtils), so a repeat within about a second may be answered from the
            // cache.
            case FLAG_REQUEST_CLUB_DETAIL_INFO:
                // 加载社团详情
                handler.sendEmptyMessage(101);
                //设置缓存
                http.configCurrentHttpCacheExpiry(1000);
                RequestParams params = RequestUtils.getRequestParams();
                // The user's ucode and the club id from the intent are the request's only query
                // parameters besides the shared ones from RequestUtils.
                params.addQueryStringParameter("ucode", biz.getUcode());
                LogUtil.i(TAG, "info是否为null:" + (info == null));
                params.addQueryStringParameter("clubsid", club_id);
                // The callback is given the handler and the flag, so the parsed response returns
                // through handleMessage case FLAG_REQUEST_CLUB_DETAIL_INFO.
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsInfo.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUB_DETAIL_INFO));
                break;
        }
    }

    /**
     * 处理社团信息
     */
    private void clubDetailresultHandle() {
        try {
            LogUtil.i(TAG, "标记--------------------------------------------------------" + 1);
            // The dialog is closed first so that it also goes away when the response is empty or
            // the parsing below throws.
            handler.sendEmptyMessage(102);

            boolean result = detailResult != null && !"".equals(detailResult);
            if (result) {
                // Only the string "1" counts as success; any other code leaves info as it was,
                // with no message, and the labels below are still refreshed from it.
                if ("1".equals(detailResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) detailResult.get("data");
                    // A response without data or Rows throws here; the catch then skips the
                    // buttons and labels as well.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    // Every row writes into the same info object, so when several rows arrive the
                    // last one's values win.
                    for (int j = 0; j < list.size(); j++) {
                        // 社团信息
                        Map<String, Object> item = list.get(j);
                        //环信群id
                        info.setEasemob_chat_room_id(StringUtils.toString(item.get("easemob_chat_room_id")));
                        info.setVipId(StringUtils.toString(item.get("privilegeid")));
                        info.setStages(StringUtils.toString(item.get("stage")));
                        info.setTitleicon(StringUtils.toString(item.get("titleicon")));
                        info.setClubId(StringUtils.toString(item.get("id")));
                        info.setClubName(StringUtils.toString(item.get("name")));
                        String icon = StringUtils.toString(item.get("icon"));
                        LogUtil.i(TAG, "icon = " + icon);
                        // 解析拼接后台头像的url
                        if (!icon.startsWith("http")) {
                            // A relative path is made absolute: "a/b.png" becomes
                            // RequestConstant.iconurl + "a/b.png", while a value starting with
                            // "http", including "https", is kept.
                            icon = RequestConstant.iconurl + icon;
                        }
                        LogUtil.i(TAG, "icon = " + icon);
                        info.setClubIcon(icon);
                        info.setVipDes(StringUtils.toString(item.get("explaindesc")));
                        info.setDescript(StringUtils.toString(item.get("descript")));
                        info.setIsShow(StringUtils.toString(item.get("isshow")));
                        info.setIstop(StringUtils.toString(item.get("istop")));
                        info.setCnickName(StringUtils.toString(item.get("nickname")));
                        info.setMsgNum(StringUtils.toString(item.get("msgnum")));
                        info.setUserId(StringUtils.toString(item.get("userid")));
                        info.setIsDisable(StringUtils.toString(item.get("isdel")));
                        info.setStatus(StringUtils.toString(item.get("status")));
                        info.setCategory(StringUtils.toString(item.get("categorynames")));
                        info.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
                        info.setCategoryccode(StringUtils.toString(item.get("categoryccode")));
                        info.setMemberisprivilege(StringUtils.toString(item.get("memberisprivilege")));
                        info.setUcode(StringUtils.toString(item.get("cucode")));
                        info.setCitynames(StringUtils.toString(item.get("citynames")));
                        info.setCitycode(StringUtils.toString(item.get("citycode")));
                        info.setIsred(StringUtils.toString(item.get("isred")));
                        info.setAreacode(StringUtils.toString(item.get("areacode")));
                        info.setIsmerchant(StringUtils.toString(item.get("ismerchant")));
                        info.setClubs_num(StringUtils.toString(item.get("clubs_num")));
                        LogUtil.i("ceshi", "list2hahha1");
                        // This honorary list is only logged and not stored in info; a row without
                        // it throws on size() and stops the parsing.
                        List<Map<String, Object>> list2 = (List<Map<String, Object>>) item.get("clubhonorarylist");
                        for (int h = 0; h < list2.size(); h++) {
                            LogUtil.i("ceshi", "list2" + list2.get(h).toString());
                        }

                        info.setUsicon(StringUtils.toString(item.get("usicon")));

                        info.setIdentitys(StringUtils.toString(item.get("identitys")));
                        // Parsed as an int and turned back into text, so the server count is
                        // stored as plain digits; it also replaces the intent value that decides
                        // the withdraw buttons below.
                        info.setClubsmakecashDayCount("" + StringUtils.toInt(item.get("clubsmakecashdaycount")));
                        clubsmakecashDayCount = info.getClubsmakecashDayCount();
                        info.setDraw_cash_amount(StringUtils.toString(item.get("draw_cash_amount")));//累计可提现收入
                        info.setIncomeamount(StringUtils.toString(item.get("incomeamount")));//累计收益
                        info.setIsprivilege(StringUtils.toString(item.get("isprivilege")));//是否为VIP社团
                        info.setPhotoNum(StringUtils.toString(item.get("iconnum")));//社团相册数量
                        int guestnum = StringUtils.toInt(item.get("guestnum"));
                        // Shown as one more than the server count: a guestnum of 4 is stored as
                        // "5".
                        info.setGuestNum((guestnum + 1) + "");//社团访客数量
                        info.setMemberNum(StringUtils.toString(item.get("membernum")));//社员数量
                        info.setPkisnew(StringUtils.toString(item.get("pkisnew")));//pk卡状态
                        info.setIcisnew(StringUtils.toString(item.get("icisnew")));//相册状态
                        info.setIntegral("");//积分
                        info.setReward(StringUtils.toString(item.get("tallamount")));//可得赏金
                        info.setInviteCode(StringUtils.toString(item.get("tatted_code")));//推艺码
                        info.setLevel(StringUtils.toString(item.get("levels")));//等级
                        info.setTallScore(StringUtils.toString(item.get("tallscore")));//社团分数
                        info.setLabelName(StringUtils.toString(item.get("label_name")));//标签名称
                        // Every row must carry titlelst; each element's properties map becomes one
                        // ClubThemeAndVideo, in server order.
                        List<Map<String, Object>> titleList = (List<Map<String, Object>>) item.get("titlelst");
                        List<ClubThemeAndVideo> themeAndVideos = new ArrayList<ClubThemeAndVideo>();
                        for (int k = 0; k < titleList.size(); k++) {
                            ClubThemeAndVideo themeAndVideo = new ClubThemeAndVideo();
                            Map<String, Object> item2 = titleList.get(k);
                            Map<String, Object> theme = (Map<String, Object>) item2.get("properties");
                            themeAndVideo.setContent(StringUtils.toString(theme.get("content")));
                            themeAndVideo.setCreateTime(StringUtils.toString(theme.get("createtime")));

                            // 主题图标
                            String themeIcon = StringUtils.toString(theme.get("icon"));
                            // 主题缩略图
                            String themeSicon = StringUtils.toString(theme.get("sicon"));
                            // 解析拼接后台图片的url
                            if (!themeIcon.startsWith("http")) {
                                // Same rule as the club icon: theme icon and thumbnail paths
                                // without "http" get RequestConstant.iconurl in front.
                                themeIcon = RequestConstant.iconurl + themeIcon;
                            }
                            if (!themeSicon.startsWith("http")) {
                                themeSicon = RequestConstant.iconurl + themeSicon;
                            }
                            themeAndVideo.setIcon(themeIcon);
                            themeAndVideo.setSicon(themeSicon);

                            String titleUrl = StringUtils.toString(theme.get("titleurl"));
                            // 补全链接的协议头
                            if (!titleUrl.startsWith("http")) {
                                titleUrl = "http://" + titleUrl;
                            }
                            themeAndVideo.setTitleUrl(titleUrl);
                            themeAndVideo.setVideo(StringUtils.toString(theme.get("video")));
                            // isVideo is only ever set to true here, so one theme with a video
                            // marks the club; since info is reused, later responses do not turn it
                            // back to false.
                            if (StringUtils.isNotEmpty(themeAndVideo.getVideo())) {
                                info.setIsVideo(true);
                            }
                            themeAndVideos.add(themeAndVideo);
                        }
                        // The theme list is replaced with a new one, not appended to.
                        info.setThemes(themeAndVideos);
                    }

                }
            } else {
                // Reached only when no map came back; a map with a failure code does not show this
                // message.
                Tools.showInfo(context, R.string.network_not_work);
            }
            // identitys must not be null here, or the catch skips the labels. "1" is the identity
            // that may withdraw; everyone else gets an INVISIBLE apply button, which keeps its
            // layout space, and no applied button.
            if (identitys.equals("1")) {
                // A count of "2" means a withdrawal is already applied for, so the inactive
                // applied button replaces the apply button.
                if ("2".equals(clubsmakecashDayCount)) {
                    btn_apply_for_funds_two.setVisibility(View.VISIBLE);
                    btn_apply_for_funds.setVisibility(View.GONE);
                } else {
                    btn_apply_for_funds_two.setVisibility(View.GONE);
                    btn_apply_for_funds.setVisibility(View.VISIBLE);
                }
            } else {
                btn_apply_for_funds.setVisibility(View.INVISIBLE);
                btn_apply_for_funds_two.setVisibility(View.GONE);
            }

            // Up to two decimals with no padding: 3.0 shows as "3", 12.5 as "12.5" and 7.128 as
            // "7.13".
            DecimalFormat df = new DecimalFormat("#.##");
            // The withdrawable-now figure always comes from the intent, never from the response; a
            // null clubFunds makes format throw and leaves the two totals below unset.
            tv_my_funds_now.setText(df.format(clubFunds));
            double ketimoney;
            String ketimoneyok;
            double leijimoney;
            String leijimoneyok;
            // Cumulative withdrawable income from draw_cash_amount; an empty value shows "0.00",
            // while a server value of 0 would show as "0".
            if (StringUtils.isNotEmpty(info.getDraw_cash_amount())) {
                ketimoney = StringUtils.toDouble(info.getDraw_cash_amount());
                ketimoneyok = df.format(ketimoney);
                tv_all_my_funds.setText(ketimoneyok);
            } else {
                tv_all_my_funds.setText("0.00");
            }
            // Cumulative earnings from incomeamount, formatted and defaulted the same way.
            if (StringUtils.isNotEmpty(info.getIncomeamount())) {
                leijimoney = StringUtils.toDouble(info.getIncomeamount());
                leijimoneyok = df.format(leijimoney);
                tv_my_funds.setText(leijimoneyok);
            } else {
                tv_my_funds.setText("0.00");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first display starts this request a
        // second time; coming back from the withdrawal page reloads the figures and button state.
        loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
