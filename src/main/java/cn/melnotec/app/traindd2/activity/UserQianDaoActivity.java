/*
 * Drives an attendance screen where the signed-in user views the sign-in and sign-out record for a
 * chosen day and, for today only, signs in, redoes sign-in or signs out using an address from
 * Baidu location. setData loads today's record. loadData sends each xUtils request, and the reply
 * comes back to the main-thread Handler under the same constant it was sent with.
 * qianDaoResultHandle then redraws the panels and restarts location, and the location listener
 * stores the address that every sign button requires. operateLimitFlag keeps one sign or reload
 * request in flight at a time, and TimeThread posts a clock tick every second until onDestroy
 * clears ticking.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.KAOQIN_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.TimePopupWindow2;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class UserQianDaoActivity extends BaseBackActivity{
    private static final String TAG = "UserQianDaoActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.iv_user_icon)
    private ImageView iv_user_icon;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_user_club)
    private TextView tv_user_club;
    @ViewInject(R.id.tv_select_day)
    private TextView tv_select_day;
    @ViewInject(R.id.tv_time_select)
    private TextView tv_time_select;
    @ViewInject(R.id.ll_select_day)
    private LinearLayout ll_select_day;
    @ViewInject(R.id.ll_today_rest)
    private LinearLayout ll_today_rest;
    @ViewInject(R.id.ll_sign)
    private LinearLayout ll_sign;
    @ViewInject(R.id.ll_tui)
    private LinearLayout ll_tui;
    //签到布局
    @ViewInject(R.id.ll_qiang_daoing)
    private LinearLayout ll_qiang_daoing;
    @ViewInject(R.id.rl_qiang_daoing)
    private RelativeLayout rl_qiang_daoing;
    @ViewInject(R.id.tv_show1)
    private TextView tv_show1;
    @ViewInject(R.id.tv_sign_in_time_show)
    private TextView tv_sign_in_time_show;
    @ViewInject(R.id.tv_lacation_show1)
    private TextView tv_lacation_show1;
    @ViewInject(R.id.tv_re_location1)
    private TextView tv_re_location1;
    @ViewInject(R.id.btn_updata_qian1)
    private Button btn_updata_qian1;

    @ViewInject(R.id.ll_qian_dao_result1)
    private LinearLayout ll_qian_dao_result1;
    @ViewInject(R.id.tv_time1)
    private TextView tv_time1;
    @ViewInject(R.id.tv_where1)
    private TextView tv_where1;

    @ViewInject(R.id.tv_show2)
    private TextView tv_show2;
    @ViewInject(R.id.tv_sign_out_time_show)
    private TextView tv_sign_out_time_show;
    @ViewInject(R.id.tv_lacation_show2)
    private TextView tv_lacation_show2;
    @ViewInject(R.id.tv_re_location2)
    private TextView tv_re_location2;
    @ViewInject(R.id.btn_updata_qian2)
    private Button btn_updata_qian2;

    @ViewInject(R.id.ll_qiang_tuiing)
    private LinearLayout ll_qiang_tuiing;
    @ViewInject(R.id.rl_qiang_tuiing)
    private RelativeLayout rl_qiang_tuiing;

    @ViewInject(R.id.ll_qian_dao_result2)
    private LinearLayout ll_qian_dao_result2;
    @ViewInject(R.id.tv_time2)
    private TextView tv_time2;
    @ViewInject(R.id.tv_where2)
    private TextView tv_where2;



    /**
     * Read from the "initValues" bundle in setData; its couponsid goes into every request and into
     * the calendar page's entity.
     */
    private Coupon coupon;
    private LayoutInflater inflater = null;
    private DialogLoad progressDialog;
    private DialogLoad progressSignIn;
    /**
     * Latest parsed replies, one per request type; each is overwritten when its reply message
     * arrives and read only in the matching handler case or in qianDaoResultHandle.
     */
    private Map<String, Object> qianDaoResult;
    private Map<String, Object> signUpDataResult;
    private Map<String, Object> signOutResult;
    private Map<String, Object> signinResult;
    private DisplayImageOptions optionsUserIcon;
    /**
     * Started once at the end of setData; it stops on its own when ticking becomes false.
     */
    private TimeThread timeThread;
    /** Cleared at destroy, which ends the clock thread's loop. */
    private volatile boolean ticking = true;
    private TimePopupWindow2 dateWindow;
    /**
     * The day currently shown, as yyyy-MM-dd text; comparing it with signintime is how every
     * branch decides between today and another day.
     */
    private String tiemselect;
    /**
     * Street address from the last location fix, or empty after a null fix; sign-in, sign-in
     * update and sign-out are all refused while it is empty.
     */
    private String signAddress;
    /**
     * Latitude and longitude of the last fix, kept as two-decimal text; only the location listener
     * writes them.
     */
    public String lat;
    public String lng;

    /**
     * Created and configured in setData before any click handler can start it; onDestroy stops it.
     */
    public LocationClient mLocationClient = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Request constants double as Handler message codes: loadData passes the same value to
     * MyHttpRequestCallBack, so a reply arrives under the code of the request that caused it.
     */
    private static final int REQUEST_COMPANYS_CLUB_USER_QIANDAO_INFO_HANDLE = 1;
    private static final int REQUEST_COMPANYS_CLUB_USER_SIGN_IN_HANDLEL=2;
    private static final int REQUEST_COMPANYS_CLUB_USER_SIGN_UPDATA_HANDLEL=3;
    private static final int REQUEST_COMPANYS_CLUB_USER_SIGN_OUT_HANDLE=4;
    /**
     * Code for the one-second clock tick posted by TimeThread.
     */
    private static final int GET_NOW_TIME_HANDLE = 0x102;

    /**
     * Fields of the day's record copied out of the reply's "data" map by qianDaoResultHandle;
     * SIGNOUTTIME and SIGNOUTADDRESS being empty is what marks the day as not yet signed out.
     */
    private String SIGNINTIME;
    private String SIGNINADDRESS;
    private String SIGNOUTTIME;
    private String SIGNOUTADDRESS;
    /**
     * Also decides which location label receives the next address and which time label the clock
     * ticks update.
     */
    private int signType;//1表示签到，2标志签退
    /**
     * Today's date in yyyy-MM-dd, set once in setData and never changed, so a screen left open
     * past midnight still treats the earlier day as today.
     */
    private String signintime;
    //限制重复操作调用
    private boolean operateLimitFlag = false;
    /**
     * Every message, whether from the HTTP callbacks, TimeThread or the click handlers, is handled
     * here on the main thread, so all view updates happen on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Reply to the day-record request; the map may be null, and
                    // qianDaoResultHandle handles that case itself.
                    case REQUEST_COMPANYS_CLUB_USER_QIANDAO_INFO_HANDLE:
                        qianDaoResult = (Map<String, Object>) msg.obj;
                        if (qianDaoResult != null) {
                            LogUtil.i(TAG, "已签到详情：" + qianDaoResult.toString());
                        }
                        qianDaoResultHandle();
                        break;
                    // Reply to sign-in: clear the in-flight flag, hide the loading dialog, then on
                    // code "200" reload the day record so the panels show the new sign-in time.
                    case REQUEST_COMPANYS_CLUB_USER_SIGN_IN_HANDLEL:
                        signinResult = (Map<String, Object>)msg.obj;
                        if (signinResult != null) {
                            LogUtil.i(TAG, "签到：" + signinResult.toString());
                        }
                        operateLimitFlag = false;
                        handler.sendEmptyMessage(102);
                        if (signinResult != null
                                && !"".equals(signinResult)) {
                            if ("200"
                                    .equals(signinResult.get("code"))) {
                                loadData(REQUEST_COMPANYS_CLUB_USER_QIANDAO_INFO_HANDLE);

                            } else {
                                Tools.showInfo(context, "操作失败，请稍后重试");
                            }
                        } else {
                            Tools.showInfo(context, "请检查网络");
                        }
                        break;
                    // Reply to sign-in update; same flow as sign-in, with a successful update
                    // redrawn by reloading the day record.
                    case REQUEST_COMPANYS_CLUB_USER_SIGN_UPDATA_HANDLEL:
                        signUpDataResult = (Map<String, Object>)msg.obj;
                        if (signUpDataResult != null) {
                            LogUtil.i(TAG, "更新签到：" + signUpDataResult.toString());
                        }
                        operateLimitFlag = false;
                        handler.sendEmptyMessage(102);
                        if (signUpDataResult != null
                                && !"".equals(signUpDataResult)) {
                            if ("200"
                                    .equals(signUpDataResult.get("code"))) {
                                loadData(REQUEST_COMPANYS_CLUB_USER_QIANDAO_INFO_HANDLE);

                            } else {
                                Tools.showInfo(context, "操作失败，请稍后重试");
                            }
                        } else {
                            Tools.showInfo(context, "请检查网络");
                        }
                        break;
                    // Reply to sign-out, used by both the sign-out button and the redo sign-out
                    // button.
                    case REQUEST_COMPANYS_CLUB_USER_SIGN_OUT_HANDLE:
                        signOutResult = (Map<String, Object>)msg.obj;
                        if (signOutResult != null) {
                            LogUtil.i(TAG, "签退：" + signOutResult.toString());
                        }
                        operateLimitFlag = false;
                        handler.sendEmptyMessage(102);
                        if (signOutResult != null
                                && !"".equals(signOutResult)) {
                            if ("200"
                                    .equals(signOutResult.get("code"))) {
                                loadData(REQUEST_COMPANYS_CLUB_USER_QIANDAO_INFO_HANDLE);

                            } else {
                                Tools.showInfo(context, "操作失败，请稍后重试");
                            }
                        } else {
                            Tools.showInfo(context, "请检查网络");
                        }
                        break;
                    // 101 and 102 show and hide the shared loading dialog; each case checks
                    // isShowing first, so a repeated show or dismiss is ignored.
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
                    // Clock tick from TimeThread: only the label of the current signType is
                    // refreshed, so with signType 0 before the first record loads, nothing
                    // changes.
                    case GET_NOW_TIME_HANDLE:
                        if(signType==1){
                            tv_sign_in_time_show.setText(getTime());
                        }else if(signType==2){
                            tv_sign_out_time_show.setText(getTime());
                        }
                        break;

                    // 10111 and 10211 show and hide the location progress dialog, sent when a
                    // re-locate starts and when a fix arrives.
                    case 10111:
                        if (!progressSignIn.isShowing()) {
                            progressSignIn.show();
                        }
                        break;
                    case 10211:
                        if (progressSignIn.isShowing()) {
                            progressSignIn.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
				ExceptionUtil.handle(e);
			}
            // Returning false lets the Handler go on to its own handleMessage, which this
            // anonymous Handler does not override.
            return false;
        }
    });

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        // setData runs before addListeners, so coupon, mLocationClient and signintime are set
        // before any click handler can read them.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_user_qian_dao);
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
            // The coupon is only set when the launching intent carries an "initValues" bundle with
            // a "coupon" entry; otherwise it stays null.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("coupon")) {
                    coupon = (Coupon) bundle.getSerializable("coupon");
                }
            }
            tv_title.setText("考勤打卡");
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setBackground(null);
            btn_right.setText("考勤月历");
            // The listener is registered before InitLocation applies the options, and nothing
            // starts the client here; the first start comes from qianDaoResultHandle once the
            // record is known.
            mLocationClient = new LocationClient(
                    context);
            // 声明LocationClient类
            mLocationClient.registerLocationListener(myListener);

            InitLocation();
            //声明dialog
            progressDialog = new DialogLoad(context);
            optionsUserIcon = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.usericon_default) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.usericon_default) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.usericon_default) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .displayer(
                            new RoundedBitmapDisplayer((DensityUtil.dip2px(
                                    context, 40))))
                    .considerExifParams(true)
                    .build(); // 构建完成
            // Today's date is both the fixed reference signintime and the first selected day, so
            // the first load shows today.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            signintime = df.format(new Date());
            tiemselect=signintime;
            tv_time_select.setText(tiemselect);
            imageLoader.displayImage(biz.getUserhttpicon(),iv_user_icon,optionsUserIcon);
            tv_user_name.setText(biz.getNickName());
            tv_select_day.setText(tiemselect);
            // The first record request is sent before the clock thread starts, so the first tick
            // already sees whatever signType the reply has set, if it has arrived.
            loadData(REQUEST_COMPANYS_CLUB_USER_QIANDAO_INFO_HANDLE);
            // 获取时间
            timeThread = new TimeThread();
            timeThread.start();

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
            // Opens the attendance calendar page with the user's icon, nickname, id and coupon id
            // packed in a KAOQIN_entity under "menberInfo".
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isSoFastClick()){
                        Bundle bundle = new Bundle();
                        KAOQIN_entity menberInfo=new KAOQIN_entity();
                        menberInfo.setICON(biz.getUserhttpicon());
                        menberInfo.setNICKNAME(biz.getNickName());
                        menberInfo.setUSERID(biz.getUserid());
                        menberInfo.setCOUPONID(coupon.getCouponsid());
                        bundle.putSerializable("menberInfo",menberInfo );
                        enterPage(CompanyPersonCheckCalendarActivity.class,bundle);
                    }

                }
            });
            // Opens the date picker on tv_select_day; TimePopupWindow2 writes the chosen day into
            // that label, and the dismiss listener reads it back from there.
            ll_select_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isSoFastClick()){
                        tiemselect=tv_select_day.getText().toString();
                        dateWindow = new TimePopupWindow2(UserQianDaoActivity.this, tv_select_day,tiemselect,1);
                        dateWindow.showAtLocation((View) findViewById(R.id.ll_user_qian_dao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        dateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Read again on dismiss because the picker changes only the
                                // label's text, not tiemselect.
                                tiemselect=tv_select_day.getText().toString();
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Date timestart = null;
                                try {
                                    timestart = format.parse(tiemselect);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Formatting the parsed date again gives a consistent yyyy-MM-dd
                                // string, so a picked day with an unpadded month or day still
                                // compares equal with signintime.
                                tiemselect = format.format(timestart);
                                // The reload is skipped while another request is in flight; the
                                // new date stays in tiemselect and is used by the next record
                                // load.
                                if(!operateLimitFlag){
                                    operateLimitFlag = true;
                                    loadData(REQUEST_COMPANYS_CLUB_USER_QIANDAO_INFO_HANDLE);
                                }
                            }
                        });
                    }
                }
            });
            // Sign-in: sets signType to 1 and sends the request only when a location address is
            // known; otherwise it shows a location-failure message and clears the flag so the user
            // can try again.
            rl_qiang_daoing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        if(!operateLimitFlag){
                            signType=1;
                            operateLimitFlag = true;
                            if (StringUtils.isNotEmpty(signAddress)) {
                                loadData(REQUEST_COMPANYS_CLUB_USER_SIGN_IN_HANDLEL);

                            } else {
                                Tools.showInfo(context, "定位失败，请检查网络及应用权限");
                                operateLimitFlag = false;
                            }
                        }

                    }
                }
            });
            // Redo sign-in is accepted only while the selected day is today; on any other day the
            // click is silently ignored.
            btn_updata_qian1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        if(signintime.equals(tiemselect)){
                            if(!operateLimitFlag){
                                signType=1;
                                operateLimitFlag = true;
                                if (StringUtils.isNotEmpty(signAddress)) {
                                    loadData(REQUEST_COMPANYS_CLUB_USER_SIGN_UPDATA_HANDLEL);
                                } else {
                                    Tools.showInfo(context, "定位失败，请检查网络及应用权限");
                                    operateLimitFlag = false;
                                }
                            }
                        }
                    }
                }
            });
            // Re-locate for sign-in: the client is stopped first so start always triggers a new
            // fix, and the location dialog is shown until the listener reports back.
            tv_re_location1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        signType=1;
                        if (mLocationClient.isStarted()){
                            mLocationClient.stop();
                        }
                        handler.sendEmptyMessage(10111);
                        mLocationClient.start();
                    }
                }
            });

            // Sign-out follows the same address check as sign-in but sends signType 2 and the
            // sign-out request.
            rl_qiang_tuiing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        if(!operateLimitFlag){
                            signType=2;
                            operateLimitFlag = true;
                            if (StringUtils.isNotEmpty(signAddress)) {
                                loadData(REQUEST_COMPANYS_CLUB_USER_SIGN_OUT_HANDLE);

                            } else {
                                Tools.showInfo(context, "定位失败，请检查网络及应用权限");
                                operateLimitFlag = false;
                            }
                        }
                    }
                }
            });
            // Redoing sign-out sends the same sign-out request; there is no separate update call
            // for it.
            btn_updata_qian2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        if(!operateLimitFlag){
                            signType=2;
                            operateLimitFlag = true;
                            if (StringUtils.isNotEmpty(signAddress)) {
                                loadData(REQUEST_COMPANYS_CLUB_USER_SIGN_OUT_HANDLE);
                            } else {
                                Tools.showInfo(context, "定位失败，请检查网络及应用权限");
                                operateLimitFlag = false;
                            }
                        }
                    }
                }
            });

            // Re-locate for sign-out; signType 2 routes the new address to the sign-out label.
            tv_re_location2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        signType=2;
                        if (mLocationClient.isStarted()){
                            mLocationClient.stop();
                        }
                        handler.sendEmptyMessage(10111);
                        mLocationClient.start();
                    }
                }
            });
        } catch (Exception e) {
			ExceptionUtil.handle(e);
		}
    }
    /**
     * REQUEST_COMPANYS_CLUB_USER_QIANDAO_INFO_HANDLE reads the record for the selected day with a
     * GET query. The sign-in, sign-in update and sign-out flags post signAddress in the body. Any
     * other value sends nothing.
     */
    private void loadData(int flag) {
        // A new HttpUtils is created per call, and its cache expiry is set to 1000 ms, so a
        // repeated GET for the same day within a second may be answered from the cache.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_COMPANYS_CLUB_USER_QIANDAO_INFO_HANDLE:// 已签到详情,获得所选日期的签到信息
                // Each request shows the loading dialog before sending; the matching handler case,
                // or qianDaoResultHandle, hides it when the reply arrives.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("couponid",coupon.getCouponsid());
                params.addQueryStringParameter("signintime",tiemselect);
                params.addQueryStringParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_COMPANYS_CLUB_USER_QIANDAO_INFO_URL, params,
                        new MyHttpRequestCallBack(handler,
                                REQUEST_COMPANYS_CLUB_USER_QIANDAO_INFO_HANDLE));
                break;
            case REQUEST_COMPANYS_CLUB_USER_SIGN_IN_HANDLEL:// 签到
                handler.sendEmptyMessage(101);
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("couponid",coupon.getCouponsid());
                params.addBodyParameter("signinaddress",signAddress);
                http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_COMPANYS_CLUB_USER_SIGN_IN_URL,params,
                        new MyHttpRequestCallBack(handler,REQUEST_COMPANYS_CLUB_USER_SIGN_IN_HANDLEL));
                LogUtil.i(TAG, Tools.getRequstUrl(params,RequestConstant.REQUEST_COMPANYS_CLUB_USER_SIGN_IN_URL));
                break;
            case REQUEST_COMPANYS_CLUB_USER_SIGN_UPDATA_HANDLEL:// 签到更新
                handler.sendEmptyMessage(101);
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("couponid",coupon.getCouponsid());
                params.addBodyParameter("signinaddress",signAddress);
                http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_COMPANYS_CLUB_USER_SIGN_IN_UPDATA_URL,params,
                        new MyHttpRequestCallBack(handler,REQUEST_COMPANYS_CLUB_USER_SIGN_UPDATA_HANDLEL));
                LogUtil.i(TAG, Tools.getRequstUrl(params,RequestConstant.REQUEST_COMPANYS_CLUB_USER_SIGN_IN_UPDATA_URL));
                break;

            case REQUEST_COMPANYS_CLUB_USER_SIGN_OUT_HANDLE:// 签退
                handler.sendEmptyMessage(101);
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("couponid",coupon.getCouponsid());
                // Sign-out sends the address under "signoutaddress", while both sign-in requests
                // use "signinaddress".
                params.addBodyParameter("signoutaddress",signAddress);
                http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_COMPANYS_CLUB_USER_SIGN_OUT_URL,params,
                        new MyHttpRequestCallBack(handler,REQUEST_COMPANYS_CLUB_USER_SIGN_OUT_HANDLE));
                LogUtil.i(TAG, Tools.getRequstUrl(params,RequestConstant.REQUEST_COMPANYS_CLUB_USER_SIGN_OUT_URL));

                break;
            default:
                break;
        }
    }
    /**
     * Turns the day-record reply into panel visibility. A null reply hides all panels and shows a
     * network message, and a code other than "200" hides them and only logs. A non-null "data" map
     * means a record exists for the day. A missing map means no record, which for a weekend shows
     * the rest panel and for today offers sign-in.
     */
    private void qianDaoResultHandle() {
        try {
            // Clearing the flag here is what releases the lock taken by the date picker and by
            // each successful sign request's reload.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (qianDaoResult != null
                    && !"".equals(qianDaoResult)) {
                if ("200".equals(qianDaoResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) qianDaoResult
                            .get("data");
                    if (data != null) {
                        SIGNOUTTIME=StringUtils.toString(data.get("SIGNOUTTIME"));
                        SIGNOUTADDRESS= StringUtils.toString(data.get("SIGNOUTADDRESS"));
                        SIGNINTIME=StringUtils.toString(data.get("SIGNINTIME"));
                        SIGNINADDRESS =StringUtils.toString(data.get("SIGNINADDRESS"));
                        ll_sign.setVisibility(View.VISIBLE);
                        ll_tui.setVisibility(View.VISIBLE);
                        ll_today_rest.setVisibility(View.GONE);

                        ll_qiang_daoing.setVisibility(View.GONE);
                        ll_qian_dao_result1.setVisibility(View.VISIBLE);
                        tv_time1.setText("签到时间："+SIGNINTIME);
                        tv_where1.setText(SIGNINADDRESS);
                        // A sign-out time turns the sign-out indicator green and hides redo
                        // sign-in, so sign-in can only be redone until the user signs out.
                        if(StringUtils.isNotEmpty(SIGNOUTTIME)){
                            tv_time2.setText("签退时间："+SIGNOUTTIME);
                            tv_show2.setBackgroundDrawable(context
                                    .getResources().getDrawable(
                                            R.drawable.btn_qian_dao_show_green_shape));
                            btn_updata_qian1.setVisibility(View.GONE);
                        }else{
                            tv_time2.setText("签退时间：---");
                            tv_show2.setBackgroundDrawable(context
                                    .getResources().getDrawable(
                                            R.drawable.btn_qian_dao_show_gray_shape));
                            btn_updata_qian1.setVisibility(View.VISIBLE);
                        }
                        // For today, the client is stopped and started again so a fresh address
                        // arrives for sign-out; signType 2 sends it to the sign-out label, whether
                        // the sign-out button or the existing sign-out result is shown.
                        if(signintime.equals(tiemselect)){
                            if (mLocationClient != null && mLocationClient.isStarted()){
                                mLocationClient.stop();
                            }
                            if(StringUtils.isEmpty(SIGNOUTADDRESS)){
                                ll_qiang_tuiing.setVisibility(View.VISIBLE);
                                ll_qian_dao_result2.setVisibility(View.GONE);
                                signType=2;
                                mLocationClient.start();
                            }else if(StringUtils.isNotEmpty(SIGNOUTADDRESS)){
                                ll_qiang_tuiing.setVisibility(View.GONE);
                                ll_qian_dao_result2.setVisibility(View.VISIBLE);
                                signType=2;
                                tv_where2.setText(SIGNOUTADDRESS);
                                mLocationClient.start();
                            }
                        }else{
                            ll_qiang_tuiing.setVisibility(View.GONE);
                            ll_qian_dao_result2.setVisibility(View.GONE);
                            tv_show2.setBackgroundDrawable(context.getResources()
                                    .getDrawable(R.drawable.btn_qian_dao_show_yellow_shape));
                        }
                    } else {
                        // "六" and "天" are the same characters getweekend gives for Saturday and
                        // Sunday, so a weekend day with no record shows only the rest panel.
                        if("六".equals(StringUtils.getWeek(tiemselect))||"天".equals(StringUtils.getWeek(tiemselect))){
                            ll_sign.setVisibility(View.GONE);
                            ll_tui.setVisibility(View.GONE);
                            ll_today_rest.setVisibility(View.VISIBLE);
                        }else{
                            // Today with no record: only the sign-in button is shown, signType
                            // becomes 1, and location starts so the address fills the sign-in
                            // label.
                            if(signintime.equals(tiemselect)){
                                ll_sign.setVisibility(View.VISIBLE);
                                ll_tui.setVisibility(View.VISIBLE);
                                ll_today_rest.setVisibility(View.GONE);
                                ll_qiang_daoing.setVisibility(View.VISIBLE);
                                ll_qian_dao_result1.setVisibility(View.GONE);

                                ll_qiang_tuiing.setVisibility(View.GONE);
                                ll_qian_dao_result2.setVisibility(View.GONE);
                                signType=1;
                                tv_time1.setText("签到时间：---");
                                tv_time2.setText("签退时间：---");
                                tv_show1.setBackgroundDrawable(context
                                        .getResources().getDrawable(
                                                R.drawable.btn_qian_dao_show_green_shape));
                                tv_show2.setBackgroundDrawable(context
                                        .getResources().getDrawable(
                                                R.drawable.btn_qian_dao_show_gray_shape));
                                mLocationClient.start();
                            }else {
                                ll_sign.setVisibility(View.VISIBLE);
                                ll_tui.setVisibility(View.VISIBLE);
                                ll_today_rest.setVisibility(View.GONE);
                                ll_qiang_daoing.setVisibility(View.GONE);
                                ll_qian_dao_result1.setVisibility(View.GONE);
                                ll_qiang_tuiing.setVisibility(View.GONE);
                                ll_qian_dao_result2.setVisibility(View.GONE);
                                tv_time1.setText("签到时间：---");
                                tv_time2.setText("签退时间：---");
                                tv_show1.setBackgroundDrawable(context
                                        .getResources().getDrawable(
                                                R.drawable.btn_qian_dao_show_gray_shape));
                                tv_show2.setBackgroundDrawable(context
                                        .getResources().getDrawable(
                                                R.drawable.btn_qian_dao_show_gray_shape));
                            }
                        }


                    }
                }else {
                    ll_sign.setVisibility(View.GONE);
                    ll_tui.setVisibility(View.GONE);
                    ll_today_rest.setVisibility(View.GONE);
                    LogUtil.i(TAG, "已签到详情信息请求失败");
                }
            } else {
                ll_sign.setVisibility(View.GONE);
                ll_tui.setVisibility(View.GONE);
                ll_today_rest.setVisibility(View.GONE);
                Tools.showInfo(context, R.string.network_not_work);

            }
        } catch (Exception e) {
			ExceptionUtil.handle(e);
		}
    }

    /**
     * 初始化定位
     */
    private void InitLocation() {
        // Options for the Baidu client: high-accuracy mode, bd09ll coordinates, a 1000 ms scan
        // span, and address lookup enabled so getAddrStr returns a street address. The listener
        // stops the client after each fix, so every start yields a single reading rather than a
        // stream.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onDestroy() {
        // Clearing ticking ends TimeThread after its current sleep, and
        // removeCallbacksAndMessages(null) drops every queued message, including pending replies
        // and ticks.
        super.onDestroy();
        ticking = false;
        // 退出时销毁定位
        if (mLocationClient.isStarted())
            mLocationClient.stop();

        handler.removeCallbacksAndMessages(null);

    }

    /**
     * 接收定位结果
     *
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix replaces signAddress; with a fix but no address text, the label shows a
            // failure message and the sign buttons stay refused until a later fix supplies one.
            if (location != null) {

                // "#.##" keeps at most two decimals and drops trailing zeros: a latitude of
                // 31.23456 becomes "31.23", and a longitude of 121.4 stays "121.4".
                DecimalFormat df = new DecimalFormat("#.##");

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                signAddress = location.getAddrStr();
                LogUtil.i(TAG, "address:" + signAddress + " lat:" + latitude
                        + " lng:" + longitude);
                lat = df.format(latitude);
                lng = df.format(longitude);
                if (StringUtils.isNotEmpty(signAddress)) {
                    LogUtil.i(TAG, "定位获取的地址：" + signAddress);
                    if(signType==1){//1标志签到
                        tv_lacation_show1.setText(signAddress);
                    }else if(signType==2){//2标志签退
                        tv_lacation_show2.setText(signAddress);
                    }
                } else {
                    if(signType==1){//1标志签到
                        tv_lacation_show1.setText("获取详细位置信息失败");
                    }else if(signType==2){//2标志签退
                        tv_lacation_show2.setText("获取详细位置信息失败");
                    }
                }
            } else {
                // A null fix clears the address, which blocks signing until a successful
                // re-locate.
                signAddress = "";

                if(signType==1){//1标志签到
                    tv_lacation_show1.setText("获取详细位置信息失败");
                }else if(signType==2){//2标志签退
                    tv_lacation_show2.setText("获取详细位置信息失败");
                }
            }
            // The location dialog is hidden through the handler only when it exists and is
            // showing.
            if (progressSignIn != null && progressSignIn.isShowing()) {
                handler.sendEmptyMessage(10211);
            }
            // Stopping here turns the repeating scan into a single fix per start; the re-locate
            // buttons and qianDaoResultHandle start it again when needed.
            if (mLocationClient.isStarted()){
                mLocationClient.stop();
            }
        }
    }

    //获取现在时间
    public String getTime() {
        // Builds the clock text in the fixed GMT+8 zone, whatever the device zone is. Parts are
        // not zero-padded, so 9 hours 5 minutes 3 seconds gives "9:5:3".
        String mHour;
        String mMinute;
        String mSecond;
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); //改时区
        mHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY)); //时
        mMinute = String.valueOf(c.get(Calendar.MINUTE)); //分
        mSecond = String.valueOf(c.get(Calendar.SECOND)); //秒

        return mHour + ":" + mMinute + ":" + mSecond;
    }
    //获取星期几
    public String getweekend() {

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday maps to "天" and
        // Saturday to "六", in the GMT+8 zone.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

        if("1".equals(mWay)){
            mWay ="天";
        }else if("2".equals(mWay)){
            mWay ="一";
        }else if("3".equals(mWay)){
            mWay ="二";
        }else if("4".equals(mWay)){
            mWay ="三";
        }else if("5".equals(mWay)){
            mWay ="四";
        }else if("6".equals(mWay)){
            mWay ="五";
        }else if("7".equals(mWay)){
            mWay ="六";
        }
        return mWay;
    }
    /**
     * Posts a clock tick to the main-thread handler once per second, so the time label is only
     * ever updated on the UI thread, until the screen is destroyed.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            // The do-while posts at least one tick. ticking is checked only after the send, so a
            // thread sleeping when onDestroy runs still posts one last tick after waking.
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = GET_NOW_TIME_HANDLE;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (ticking);
        }
    }
}
