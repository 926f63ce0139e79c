/*
 * Shows the detail page for one internship listing, lets a student sign up and follow it through
 * its stages, and lists its newest reviews. onCreateView measures the screen, then setData reads
 * the listing id, registers a broadcast receiver and starts the detail and read-count requests.
 * loadData sends each HTTP request with a request code, and the Handler routes the response by
 * that code to a result method. detailResultHandle fills the shared Coupon detail and calls
 * showViews, which sets the sign-up label and then requests the merchant chat id and the review
 * list. The sign-up click handler picks its action from that label text, so the two must always
 * agree.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.EveryoneSayActivity;
import cn.melnotec.app.traindd2.activity.GongZuoTaiActivity;
import cn.melnotec.app.traindd2.activity.MyCVActivity;
import cn.melnotec.app.traindd2.activity.PerfectPersonMessage;
import cn.melnotec.app.traindd2.activity.Scene_experience_detail;
import cn.melnotec.app.traindd2.activity.SelectClubForActiveActivity;
import cn.melnotec.app.traindd2.activity.order_details_comment;
import cn.melnotec.app.traindd2.activity.order_details_comment_detail;
import cn.melnotec.app.traindd2.activity.order_details_uploadComment;
import cn.melnotec.app.traindd2.adapter.order_details_comment_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 见习详情界面
 */
public class TiXisDetailFragment extends BaseFragment {
	/**
	 * Request codes shared by loadData, MyHttpRequestCallBack and the Handler switch. Each
	 * response comes back as a Message whose what equals the code it was sent with, and the
	 * Handler's case for that code handles it.
	 */
	private static final int REQUEST_ADD_READ_HANDLE = 4;
	private static final int REQUEST_BUSINESS_CHAT_ID_GET_HANDLE = 2;
	private static final int REQUEST_COMMENTS_LIST_HANDLE = 5;
	private static final int REQUEST_SIGN_UP_RESULT_HANDLEB = 3;
	private static final int REQUEST_TI_XIS_DETAIL_HANDLE = 1;
	private static final String TAG = "TiXisDetailFragment";
	@ViewInject(R.id.btn_all_ping)
	private Button btn_all_ping;
	/**
	 * Set true just before a direct sign-up request goes out, and set false again when a detail or
	 * sign-up response arrives. While it is true, further taps on the sign-up button send nothing,
	 * so at most one sign-up request is in flight.
	 */
	private boolean operateLimitFlag = false;	// 操作频率
	@ViewInject(R.id.ScrollView)
	ScrollView scrollView;	
	@ViewInject(R.id.tv_share)
	private TextView tv_share;
	@ViewInject(R.id.tv_says)
	private TextView tv_says;
	private Display display;
	@ViewInject(R.id.tv_call_company)
	private TextView tv_call_company;
	private int screen_width;
	/**
	 * Taken from the fragment arguments; showViews compares it to "1" to decide whether the bottom
	 * action bar is shown.
	 */
	private String frompage;	// 1：隐藏底部布局
	/**
	 * Raw response maps, each written by the Handler just before the matching result method reads
	 * it.
	 */
	private Map<String, Object> detailResult;			// 详情数据
	private Map<String, Object> signUpResult;			// 立即报名
	private Map<String, Object> browserResult;			// 数据浏览量
	private Map<String, Object> businessChatIdResult;	// 商家聊天id的数据
	private Map<String, Object> commentResult;          // 最新评价
    @ViewInject(R.id.tv_gong_zuo_tai)
    private TextView tv_gong_zuo_tai;                   // 工作台
    @ViewInject(R.id.tv_type)
    private TextView tv_type;                           // 类型
    @ViewInject(R.id.tv_reward)
    private TextView tv_reward;                         // 工资
    @ViewInject(R.id.tv_address)
    private TextView tv_address;                        // 地址
    @ViewInject(R.id.tv_company)
    private TextView tv_company;                        // 公司
    @ViewInject(R.id.tv_data)
    private TextView tv_data;                           // 日期
    @ViewInject(R.id.tv_describe)
    private TextView tv_describe;                       // 见习描述
    @ViewInject(R.id.tv_ping_jia)
    private TextView tv_ping_jia;                       // 点评列表是否为空
    @ViewInject(R.id.ll_categary_one)
    private LinearLayout ll_categary_one;               // 职责要求栏目1111111
    @ViewInject(R.id.ll_categary_two)
    private LinearLayout ll_categary_two;               // 职责要求栏目2222222
    @ViewInject(R.id.tv_category_01)
    private TextView tv_category_01;                    // 栏目1
    @ViewInject(R.id.tv_category_02)
    private TextView tv_category_02;                    // 栏目2
    @ViewInject(R.id.tv_category_03)
    private TextView tv_category_03;                    // 栏目3
    @ViewInject(R.id.tv_category_04)
    private TextView tv_category_04;                    // 栏目4
    @ViewInject(R.id.tv_category_05)
    private TextView tv_category_05;                    // 栏目5
    @ViewInject(R.id.tv_sign_up)
    private TextView tv_sign_up;                        // 立即报名(已完成)
    @ViewInject(R.id.rl_sign_up)
    private RelativeLayout rl_sign_up;                  // 立即报名
    @ViewInject(R.id.ll_bottom_layout)
    private LinearLayout ll_bottom_layout;              // 底部布局
    @ViewInject(R.id.tv_name)
	private TextView tv_name;                           // 名字
    @ViewInject(R.id.lv_ping_jia_list)
    private NoScrollListView lv_ping_jia_list;          // 最新评价列表
    @ViewInject(R.id.ll_gong_lue)
    private LinearLayout ll_gong_lue;	                // 攻略
    @ViewInject(R.id.tv_gong_lue)
    private TextView tv_gong_lue;	                    // 攻略
    /**
     * Copied from the listing's isreview value in detailResultHandle. When it is "0" and the
     * listing has the resume category code, tapping "去完成" asks for a resume instead of opening the
     * task page.
     */
    String isresume = "0";
    private DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Built again on every successful detail response, and read by the click handlers, loadData
	 * and the popups. Most of those uses expect it to be loaded already.
	 */
	private Coupon detail;
	/**
	 * Backs commentAdapter, so it is cleared and refilled in place rather than replaced; the
	 * adapter keeps a reference to this same list.
	 */
	private List<Topic> comment_List = new ArrayList<Topic>();
	private order_details_comment_adapter commentAdapter;
    private DialogLoad progressDialog;				// 加载数据的进度
	private String couponsid;
	private String clubid;
	/**
	 * Parallel arrays filled from the contact_way JSON, where names[i] and phones[i] describe the
	 * same contact. CallListAdapter reads both at the same index.
	 */
	private String[] phones;
	private String[] names;
	/**
	 * The contact-choice popup and the phone-list popup. The phone list replaces the first popup
	 * when the phone option is tapped, and a call button in the list dismisses mPopWindow2.
	 */
	private PopupWindow mPopWindow;
	private PopupWindow mPopWindow2;
	/**
	 * Chat id of the listing's creator, filled by businessChatIdResultHandle. It stays null until
	 * that response arrives.
	 */
	private String easemob_username;	// 环信ID
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Screen width is measured before setData runs, because setData builds the review adapter
		// with screen_width. init runs first because setData and addListeners both use the
		// annotated views. Any exception is passed to ExceptionUtil, and the inflated view is
		// still returned.
		try {
			thisView = inflater.inflate(R.layout.fragment_tixis_detail,container, false);
			display = getActivity().getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			screen_width = metrics.widthPixels;
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}
	
	@Override
	protected void setData() {
		try {
			// couponsid must be read before the first loadData call, because every request uses it
			// as the listing id.
			Bundle bundle = this.getArguments();
			if (bundle != null) {
				if (bundle.containsKey("couponsid")) {
					couponsid = bundle.getString("couponsid");
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
				}
			}
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.melnotec.traindd.club.create6");
			intentFilter.addAction("cn.melnotec.traindd.club.create7");
            intentFilter.addAction("cn.melnotec.traindd.login");
			// From API 33 the receiver is registered with the not-exported flag, so only
			// broadcasts from inside this app reach it. Older versions only have the two-argument
			// form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, intentFilter);
			}
			progressDialog = new DialogLoad(context);
            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_coupons_share);
            Drawable drawable2 = getResources().getDrawable(R.drawable.icon_dajiazaishuo);
            Drawable drawable3 = getResources().getDrawable(R.drawable.icon_lianxiqiye);
            // setCompoundDrawables draws with each drawable's own bounds rather than its intrinsic
            // size, so each icon gets a fixed 60-by-60 pixel box here. Without bounds the icons
            // would not show.
            drawable1.setBounds(0, 0, 60, 60);//第一0是距左边距离,第二0是距上边距离,60分别是长宽
            drawable2.setBounds(0, 0, 60, 60);//第一0是距左边距离,第二0是距上边距离,60分别是长宽
            drawable3.setBounds(0, 0, 60, 60);//第一0是距左边距离,第二0是距上边距离,60分别是长宽
            tv_share.setCompoundDrawables(null, drawable1, null, null);
            tv_says.setCompoundDrawables(null, drawable2, null, null);
            tv_call_company.setCompoundDrawables(null, drawable3, null, null);
            // The adapter is attached before any review data arrives; commentResultHandle later
            // fills comment_List and calls notifyDataSetChanged.
            commentAdapter = new order_details_comment_adapter(screen_width, comment_List);
            lv_ping_jia_list.setAdapter(commentAdapter);
			// Two requests start together: the detail request, which shows the progress dialog,
			// and the read-count request under code 4.
			loadData(REQUEST_TI_XIS_DETAIL_HANDLE);
			loadData(4);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		try {
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every click handler here first checks isSoFastClick, so a second tap too
                    // soon after the first is ignored.
                    if (!isSoFastClick()) {
                        shareYearReward();
                    }
                }
            });
            tv_says.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", couponsid);
                        bundle.putString("frompage", "14");
                        enterPage(EveryoneSayActivity.class, bundle);
                    }
                }
            });
            tv_call_company.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isSoFastClick()) {
                        // The popup opens unless all three contact sources are missing. For
                        // example, no chat id and no phone contacts shows the message, while a
                        // chat id alone is enough to open the popup.
                        if (!(StringUtils.isEmpty(easemob_username) && StringUtils.listisEmpty(names)
                                && StringUtils.listisEmpty(phones))) {
                            showPopupWindow();
                        } else{
                            Tools.showInfo(context,"企业信息不足，请选用其他方式联系");
                        }
                    }
                }
            });
			tv_gong_zuo_tai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!isSoFastClick()) {
					    Bundle bundle = new Bundle();
					    // Reads the listing id from detail, so this only works after a detail
					    // response has been parsed. The link is shown only for the "去完成", "去评价"
					    // and "已完成" states.
					    bundle.putString("couponsid", detail.getCouponsid());
						enterPage(GongZuoTaiActivity.class,bundle);
				    }
				}
			});
			// 立即报名
			rl_sign_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        // Checks run in this order: signed in, then student user type "1", then
                        // the current button label. The label was set by showViews from the
                        // listing state.
                        if (StringUtils.isEmpty(biz.getUcode())) {
                        	toLogin();
                        } else if ("1".equals(biz.getUserType())) {
                            if ("立即报名".equals(tv_sign_up.getText())) {
                                // All four profile fields (nickname, sex, school, phone) must be
                                // filled in before signing up; if any is empty the user goes to
                                // PerfectPersonMessage instead.
                                if (!(StringUtils.isEmpty(biz.getNickName()) || StringUtils.isEmpty(biz.getMySex())
                                        || StringUtils.isEmpty(biz.getSchoolId()) || StringUtils.isEmpty(biz.getMyCenterPhone()))) {
                                    // Model 15 first asks the user to create or join a club. The
                                    // sign-up request is sent later from the broadcast receiver,
                                    // once a club id comes back. Model 16 signs up at once,
                                    // guarded by operateLimitFlag. Other model values do nothing.
                                    if(15 == detail.getModel()){
                                        createClubJoinDialog();
                                    } else if(16 == detail.getModel()){
                                        if (!operateLimitFlag) {
                                            operateLimitFlag = true;
                                            loadData(REQUEST_SIGN_UP_RESULT_HANDLEB);
                                        }
                                    }
                                } else{
                                    enterPage(PerfectPersonMessage.class);
                                }
                            } else if ("去完成".equals(tv_sign_up.getText())) {
                                // Two different literal strings are compared here, so the
                                // comparison is false and the else branch, with category code
                                // 108300, is the one that runs. The same pattern appears in
                                // loadData and showViews.
                                if ("http://testapi.example/".equals("http://api.example/")) {
                                    if ("107300".equals(detail.getCategorypcode())
                                            && "0".equals(isresume)) {
                                        uploadJianLiDialog();
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("couponDetail", detail);
                                        enterPage(Scene_experience_detail.class, bundle);
                                    }
                                } else {
                                    // A listing with this category code asks for a resume while
                                    // isresume is "0". Any other listing, or one with a resume
                                    // already recorded, opens Scene_experience_detail with the
                                    // whole Coupon passed as a Serializable extra.
                                    if ("108300".equals(detail.getCategorypcode())
                                            && "0".equals(isresume)) {
                                        uploadJianLiDialog();
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("couponDetail", detail);
                                        enterPage(Scene_experience_detail.class, bundle);
                                    }
                                }
                            } else if ("企业审核中".equals(tv_sign_up.getText())) {
                                Tools.showInfo(
                                        context,
                                        "请等待企业审核");
                            } else if ("已完成".equals(tv_sign_up.getText())) {
                                LogUtil.i(TAG, "已完成点击无反应");
                            } else if ("去评价".equals(tv_sign_up.getText())) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("objid", couponsid);
                                bundle.putSerializable("createid", detail.getCreateid());
                                bundle.putString("frompage", "1");
                                // Request code 4099 is matched in onActivityResult. There, result
                                // 4097 reloads both the detail and the reviews, so the label moves
                                // on from "去评价".
                                enterPageForResult(order_details_uploadComment.class, bundle, 4099);
                            }
                        } else{
                        	Tools.showInfo(context,"很抱歉，该订单仅限学生用户！");
                        }
                    }
                }
            });
            lv_ping_jia_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if(!isSoFastClick()){
                        Bundle infoBuild = new Bundle();
						// The row index maps straight to comment_List, which has the same order as
						// the adapter rows. Request code 4097 with result 4097 reloads the review
						// list.
						infoBuild.putSerializable("data", (Serializable) comment_List.get(i));
						infoBuild.putString("frompage", "1");
						enterPageForResult(order_details_comment_detail.class, infoBuild, 4097);
                    }
                }
            });
			btn_all_ping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("couponsid",couponsid);
                        enterPage(order_details_comment.class,bundle);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
	
	// 加载数据
    private void loadData(int i) {
        // Each call builds a fresh HttpUtils whose GET cache expires after 1000 ms. Without that
        // short expiry, repeating a request soon after a sign-up could return the earlier cached
        // detail.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (i) {
            // The detail request shows the progress dialog through message 101; detailResultHandle
            // later hides it. The ucode is sent only when signed in, so anonymous users can still
            // load the page.
            case REQUEST_TI_XIS_DETAIL_HANDLE:
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("couponsid", couponsid);
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_TI_XIS_DETAIL_URL, params, new MyHttpRequestCallBack(handler, REQUEST_TI_XIS_DETAIL_HANDLE));
                break;
            case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
                // Needs detail to be loaded. showViews calls this only when createucode is
                // non-empty.
                params.addQueryStringParameter("ucode", detail.getCreateucode());
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_GET_MERCHANT_EASEUI_ID_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_BUSINESS_CHAT_ID_GET_HANDLE));
                break;
            case REQUEST_SIGN_UP_RESULT_HANDLEB:
                handler.sendEmptyMessage(101);
                // Sign-up parameters: the user's ucode, the listing id, objtype 1 for the category
                // code or 2 for any other, and the listing's signup_audit value. clubsid is added
                // only for model 15 once the receiver has stored a club id.
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("fromapp","1");
                params.addQueryStringParameter("couponid", couponsid);
                params.addQueryStringParameter("model", "0");
                if ("http://testapi.example/".equals("http://api.example/")) {
                    if ("107300".equals(detail.getCategorypcode())) {
                        params.addQueryStringParameter("objtype", "1");
                    } else{
                        params.addQueryStringParameter("objtype", "2");
                    }
                }else {
                    if ("108300".equals(detail.getCategorypcode())) {
                        params.addQueryStringParameter("objtype", "1");
                    } else{
                        params.addQueryStringParameter("objtype", "2");
                    }
                }
                if(15 == detail.getModel() && StringUtils.isNotEmpty(clubid)){
                    params.addQueryStringParameter("clubsid", clubid);
                }
                params.addQueryStringParameter("signup_audit", detail.getSignup_audit());
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_PINDEZUN_SIGN_UP_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SIGN_UP_RESULT_HANDLEB));
                break;
            // Read-count request, sent with callback code 0. The parameters carry the device MAC
            // address from StringUtils and an empty user_ip and clubsid.
            case 4:
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("objtype", "18");
                params.addQueryStringParameter("objid", couponsid);
                params.addQueryStringParameter("user_ip", "");
                params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                params.addQueryStringParameter("fromapp", "1");
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("clubsid", "");
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_COUPONS_READ_URL, params, new MyHttpRequestCallBack(handler, 0));
                break;
            // Asks for page 1 with three rows. commentResultHandle treats a full page of three as
            // the cue to show the button that opens all reviews.
            case REQUEST_COMMENTS_LIST_HANDLE:	// 最新评价请求
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                params.addQueryStringParameter("objtype", "40");
                params.addQueryStringParameter("objid", couponsid);
                params.addQueryStringParameter("zandetype", "53");
                params.addQueryStringParameter("pageNo", "1");
                params.addQueryStringParameter("pageRows", "3");
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/common/findReviewList.do", params, new MyHttpRequestCallBack(handler, REQUEST_COMMENTS_LIST_HANDLE));
                break;                
		}
	}

    // 详情请求结果处理
    private void detailResultHandle() {
    	try {
        // The flag is cleared here as well as in the sign-up result, so a fresh detail load always
        // re-enables the sign-up button.
        operateLimitFlag = false;            // 操作频率
        if (progressDialog.isShowing()) {
            handler.sendEmptyMessage(102);
        }
        if (detailResult != null && !"".equals(detailResult)) {
            // Success is the string "200" here, but the review response uses "1". Any other code
            // shows a failure toast, and a null map shows the network toast.
            if("200".equals(detailResult.get("code"))) {
            	// A new Coupon replaces the old one each time. If appointmentDetail is missing,
            	// detail stays empty and showViews still runs on it.
            	detail = null;
                detail = new Coupon();
                Map<String, Object> map = (Map<String, Object>) detailResult.get("data");
            	Map<String, Object> maps = (Map<String, Object>) map.get("appointmentDetail");
            	if (maps != null && !"".equals(maps)) {
                    detail.setSignup_audit(StringUtils.toInt(maps.get("signup_audit")) + "");
                    detail.setClubsid(StringUtils.toInt(maps.get("clubsid")));
                    detail.setType(StringUtils.toInt(maps.get("type")));
                    detail.setIsReceived(StringUtils.toInt(maps.get("isReceived")));
                    detail.setDaygrant_time(StringUtils.toString(maps.get("daygrant_time")));
                    detail.setObject_type(StringUtils.toInt(maps.get("object_type")));
                    detail.setQualification(StringUtils.toString(maps.get("qualification")));
                    detail.setCategorypcode(StringUtils.toString(maps.get("categorypcode")));
                    detail.setAmount(StringUtils.toInt(maps.get("coupon_amount")) + "");
                    detail.setCategoryccode(StringUtils.toString(maps.get("categoryccode")));
                    detail.setAbility_name(StringUtils.toString(maps.get("ability_name")));
                    detail.setStarttime(StringUtils.toString(maps.get("starttime")));
                    detail.setIsreport(StringUtils.toInt(maps.get("isreport")) + "");
                    detail.setComp_desc(StringUtils.toString(maps.get("comp_desc")));
                    detail.setSicon(StringUtils.toString(maps.get("sicon")));
                    detail.setChoosenum(StringUtils.toInt(maps.get("choosenum")) + "");
                    detail.setContent(StringUtils.toString(maps.get("content")));
                    detail.setClubs_num(StringUtils.toInt(maps.get("clubs_num")) + "");
                    detail.setEmail(StringUtils.toString(maps.get("email")));
                    detail.setWage_unit(StringUtils.toString(maps.get("wage_unit")));
                    detail.setRanks_id(StringUtils.toInt(maps.get("ranks_id")) + "");
                    detail.setCreateucode(StringUtils.toString(maps.get("createucode")));
                    detail.setIsUsing(StringUtils.toInt(maps.get("isUsing")));
                    detail.setWork_place(StringUtils.toString(maps.get("work_place")));
                    detail.setReceive_num(StringUtils.toInt(maps.get("receive_num")));
                    detail.setFromapp(StringUtils.toInt(maps.get("fromapp")) + "");
                    detail.setJob_description(StringUtils.toString(maps.get("job_description")));
                    detail.setWork_hours(StringUtils.toString(maps.get("work_hours")));
                    detail.setMobile(StringUtils.toString(maps.get("mobile")));
                    detail.setEndtime(StringUtils.toString(maps.get("endtime")));
                    detail.setModel(StringUtils.toInt(maps.get("model")));
                    detail.setLink(StringUtils.toString(maps.get("link")));
                    detail.setQueue_num(StringUtils.toInt(maps.get("queue_num")));
                    detail.setLng(StringUtils.toString(maps.get("lng")));
                    detail.setRequirementstring(StringUtils.toString(maps.get("requirements")));
                    detail.setComp_name(StringUtils.toString(maps.get("comp_name")));
                    detail.setRedbonus_id(StringUtils.toInt(maps.get("redbonus_id")) + "");
                    detail.setTask_num(StringUtils.toInt(maps.get("task_num")) + "");
                    detail.setName(StringUtils.toString(maps.get("name")));
                    detail.setSalary_endrange(StringUtils.toString(maps.get("salary_endrange")));
                    detail.setIspush_clubs(StringUtils.toString(maps.get("ispush_clubs")));
                    detail.setSignup_audit(StringUtils.toInt(maps.get("signup_audit"))+"");
                    detail.setEntered_num(StringUtils.toInt(maps.get("entered_num"))+"");
                    detail.setCouponsid(StringUtils.toInt(maps.get("couponsid"))+"");
                    detail.setLat(StringUtils.toString(maps.get("lat")));
                    detail.setShare_num(StringUtils.toInt(maps.get("share_num"))+"");
                    detail.setIcon(StringUtils.toString(maps.get("icon")));
                    // contact_way holds a JSON array of strings, and each string is itself a JSON
                    // object with name and telephone. For example, an array holding the text
                    // {"name":"Office","telephone":"123"} gives names ["Office"] and phones
                    // ["123"]. If the text does not parse, the exception stops the rest of the
                    // parsing and showViews is not reached.
                    String contact_way = StringUtils.toString(maps.get("contact_way"));
                    if(contact_way != null && contact_way.length()>0){
                        JSONArray jsonArray = new JSONArray(contact_way);
                        names = new String[jsonArray.length()];
                        phones = new String[jsonArray.length()];
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if(jsonArray.getString(j) != null){
                                JSONObject jsonObject = new JSONObject(jsonArray.getString(j));
                                names[j] = StringUtils.toString(jsonObject.getString("name"));
                                phones[j] = StringUtils.toString(jsonObject.getString("telephone"));
                            }
                        }
                    }
                    detail.setCoupons_name(StringUtils.toString(maps.get("coupon_name")));
                    detail.setDaylimit_num(StringUtils.toInt(maps.get("daylimit_num")));
                    detail.setIssign(StringUtils.toInt(maps.get("issign"))+"");
                    detail.setIsdaily(StringUtils.toInt(maps.get("isdaily"))+"");
                    detail.setSource(StringUtils.toString(maps.get("source")));
                    detail.setCreateid(StringUtils.toString(maps.get("createid")));
                    detail.setCategoryname(StringUtils.toString(maps.get("categoryname")));
                    detail.setCategorytname(StringUtils.toString(maps.get("categorytname")));
                    detail.setCreate_nickname(StringUtils.toString(maps.get("create_nickname")));
                    detail.setRead_share(StringUtils.toInt(maps.get("read_share"))+"");
                    detail.setLimit_num(StringUtils.toInt(maps.get("limit_num")));
                    detail.setReading_num(StringUtils.toInt(maps.get("reading_num"))+"");
                    detail.setTelephone(StringUtils.toString(maps.get("telephone")));
                    detail.setIsAudit(StringUtils.toInt(maps.get("isaudit"))+"");
                    detail.setIsreview(StringUtils.toInt(maps.get("isreview"))+"");
                    // isresume takes the isreview value, the same value that showViews uses to
                    // choose between "已完成" and "去评价".
                    isresume = StringUtils.toInt(maps.get("isreview"))+"";
                    detail.setStrategy(StringUtils.toString(maps.get("strategy")));
                }
                showViews();
            } else {
                Tools.showInfo(context, "详情信息请求失败！");
            }
        } else {
            Tools.showInfo(context, "网络不给力啊！");
        }
    	} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
    }

    // 赋值
	private void showViews() {
        // Copies detail into the views, sets the sign-up state label, and then starts the chat id
        // and review requests. It runs after every successful detail load, so all of its view
        // changes must work when applied again.
        tv_name.setText(detail.getName());
        // The first non-empty name wins: categorytname, then categoryname. INVISIBLE, unlike GONE,
        // keeps the label's space in the layout when both are empty.
        if(StringUtils.isNotEmpty(detail.getCategorytname())){
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText(detail.getCategorytname());
        } else if(StringUtils.isNotEmpty(detail.getCategoryname())){
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText(detail.getCategoryname());
        } else{
            tv_type.setVisibility(View.INVISIBLE);
        }
        if ("http://testapi.example/".equals("http://api.example/")) {
            if ("107300".equals(detail.getCategorypcode())) {
                if(StringUtils.isEmpty(detail.getSalary_endrange())){
                    tv_reward.setText("面议");
                } else if(detail.getSalary_endrange().contains("面议")){
                    tv_reward.setText("面议");
                } else{
                    tv_reward.setText(detail.getSalary_endrange()+"元");
                }
            } else {
                if(StringUtils.isNotEmpty(detail.getWage_unit()) && !"0".equals(detail.getWage_unit())){
                    tv_reward.setText(detail.getAmount() + "元/" + detail.getWage_unit());
                } else{
                    tv_reward.setText(detail.getAmount() + "元");
                }
            }
        } else {
            // Listings with this category code show salary_endrange followed by 元, or 面议 when the
            // range is empty or already contains it. Other listings show the amount, plus "/unit"
            // when wage_unit is neither empty nor "0". For example, amount "150" with unit "天"
            // gives "150元/天".
            if ("108300".equals(detail.getCategorypcode())) {
                if(StringUtils.isEmpty(detail.getSalary_endrange())){
                    tv_reward.setText("面议");
                } else if(detail.getSalary_endrange().contains("面议")){
                    tv_reward.setText("面议");
                } else{
                    tv_reward.setText(detail.getSalary_endrange()+"元");
                }
            } else {
                if(StringUtils.isNotEmpty(detail.getWage_unit()) && !"0".equals(detail.getWage_unit())){
                    tv_reward.setText(detail.getAmount() + "元/" + detail.getWage_unit());
                } else{
                    tv_reward.setText(detail.getAmount() + "元");
                }
            }
        }
        tv_address.setText(detail.getWork_place());
        tv_company.setText(detail.getComp_name());
        // Both times pass through serviceTimeToYearDay and are joined with 至, giving a
        // start-to-end range.
        tv_data.setText(StringUtils.serviceTimeToYearDay(detail.getStarttime()) + "至" + StringUtils.serviceTimeToYearDay(detail.getEndtime()));
        tv_describe.setText(detail.getContent());
        // Only a non-empty ability_name reaches showables. With an empty one the labels keep the
        // visibility they had before.
        if (StringUtils.isNotEmpty(detail.getAbility_name())) {
            String[] categrayalls = detail.getAbility_name().split(",");
            showables(categrayalls);
        }
        // frompage "1" hides the bottom action bar and shrinks the scroll view's bottom margin to
        // 1 px. Otherwise a 48 dp margin keeps the last content from sitting under the bar.
        if(StringUtils.isNotEmpty(frompage) && "1".equals(frompage)){
        	ll_bottom_layout.setVisibility(View.GONE);
        	RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)scrollView.getLayoutParams();
        	layoutParams.bottomMargin=1;
        	scrollView.setLayoutParams(layoutParams);
		} else{
			ll_bottom_layout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)scrollView.getLayoutParams();
			layoutParams.bottomMargin=DensityUtil.dip2px(getActivity(), 48);
			scrollView.setLayoutParams(layoutParams);
			// Sign-up state from the flags: not received gives "立即报名". Received but not in use
			// gives "企业审核中" when signup_audit is "1" and isaudit is "0", and "去完成" otherwise. In
			// use gives "已完成" when isreview is "1", and "去评价" otherwise. The work-table link is
			// hidden for "立即报名" and "企业审核中" and shown for the other three.
			if (1 == detail.getIsReceived()) {
	            if (1 == detail.getIsUsing()) {
	                if("1".equals(detail.getIsreview())){
	                    tv_sign_up.setText("已完成");
	                    tv_gong_zuo_tai.setVisibility(View.VISIBLE);
	                } else{
	                    tv_sign_up.setText("去评价");
	                    tv_gong_zuo_tai.setVisibility(View.VISIBLE);
	                }
	            } else {
	            	if ("1".equals(detail.getSignup_audit()) && "0".equals(detail.getIsAudit())) {
	            		tv_sign_up.setText("企业审核中");
	            		tv_gong_zuo_tai.setVisibility(View.GONE);
	            	} else {
	            		tv_sign_up.setText("去完成");
	            		tv_gong_zuo_tai.setVisibility(View.VISIBLE);
	            	}
	            }
	        } else{
	            tv_gong_zuo_tai.setVisibility(View.GONE);
	            tv_sign_up.setText("立即报名");
	        }
		}
        if(StringUtils.isNotEmpty(detail.getStrategy())){
            ll_gong_lue.setVisibility(View.VISIBLE);
            tv_gong_lue.setText(detail.getStrategy());
        } else{
            ll_gong_lue.setVisibility(View.GONE);
        }
        // The chat id request is skipped when the creator ucode is empty. easemob_username then
        // keeps its earlier value, or stays null if it was never set.
        if (StringUtils.isNotEmpty(detail.getCreateucode())) {	// 获取商家环信id
            loadData(REQUEST_BUSINESS_CHAT_ID_GET_HANDLE);
        }
        loadData(REQUEST_COMMENTS_LIST_HANDLE);			// 加载最新评价，并显示
    }

    /**
     * 显示能力标签，最多5个
     * @param categrayalls
     */
    public void showables(String[] categrayalls) {
		// All rows and labels are hidden first, so a shorter list never leaves labels from a
		// longer earlier list showing. Five tags show both rows. Any other count shows only row
		// one, and the switch shows as many labels as there are tags. For example, "沟通,写作,Excel"
		// fills three labels. A count of zero or more than five matches no case and leaves every
		// label hidden.
		try {
			int num = categrayalls.length;
	        ll_categary_one.setVisibility(View.INVISIBLE);
	        ll_categary_two.setVisibility(View.INVISIBLE);
	        tv_category_01.setVisibility(View.INVISIBLE);
	        tv_category_02.setVisibility(View.INVISIBLE);
	        tv_category_03.setVisibility(View.INVISIBLE);
	        tv_category_04.setVisibility(View.INVISIBLE);
	        tv_category_05.setVisibility(View.INVISIBLE);
	        if(num == 5){
                ll_categary_one.setVisibility(View.VISIBLE);
                ll_categary_two.setVisibility(View.VISIBLE);
            } else{
                ll_categary_one.setVisibility(View.VISIBLE);
                ll_categary_two.setVisibility(View.INVISIBLE);
            }
	        switch (num) {
	            case 1:
	                tv_category_01.setVisibility(View.VISIBLE);
	                tv_category_01.setText(""+categrayalls[0]);
	                break;
	            case 2:
	                tv_category_01.setVisibility(View.VISIBLE);
	                tv_category_01.setText(""+categrayalls[0]);
	                tv_category_02.setVisibility(View.VISIBLE);
	                tv_category_02.setText(""+categrayalls[1]);
	                break;
	            case 3:
	                tv_category_01.setVisibility(View.VISIBLE);
	                tv_category_01.setText(""+categrayalls[0]);
	                tv_category_02.setVisibility(View.VISIBLE);
	                tv_category_02.setText(""+categrayalls[1]);
	                tv_category_03.setVisibility(View.VISIBLE);
	                tv_category_03.setText(""+categrayalls[2]);
	                break;
	            case 4:
	                tv_category_01.setVisibility(View.VISIBLE);
	                tv_category_01.setText(""+categrayalls[0]);
	                tv_category_02.setVisibility(View.VISIBLE);
	                tv_category_02.setText(""+categrayalls[1]);
	                tv_category_03.setVisibility(View.VISIBLE);
	                tv_category_03.setText(""+categrayalls[2]);
	                tv_category_04.setVisibility(View.VISIBLE);
	                tv_category_04.setText(""+categrayalls[3]);
	                break;
	            case 5:
	                tv_category_01.setVisibility(View.VISIBLE);
	                tv_category_01.setText(""+categrayalls[0]);
	                tv_category_02.setVisibility(View.VISIBLE);
	                tv_category_02.setText(""+categrayalls[1]);
	                tv_category_03.setVisibility(View.VISIBLE);
	                tv_category_03.setText(""+categrayalls[2]);
	                tv_category_04.setVisibility(View.VISIBLE);
	                tv_category_04.setText(""+categrayalls[3]);
	                tv_category_05.setVisibility(View.VISIBLE);
	                tv_category_05.setText(""+categrayalls[4]);
	                break;
	        }
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
    }
    
	// 获取商家环信id的请求结果处理
	private void businessChatIdResultHandle() {
        try {
            // The progress dialog is dismissed whether the chat id request succeeded or not. On
            // failure easemob_username is left unchanged.
            handler.sendEmptyMessage(102);
            if (businessChatIdResult != null && !"".equals(businessChatIdResult)) {
                if ("200".equals(businessChatIdResult.get("code"))) { 	// 请求数据成功
                    Map<String, Object> map = (Map<String, Object>) businessChatIdResult.get("data");
                    easemob_username = StringUtils.toString(map.get("easemob_username"));
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 最新评价的请求处理
    public void commentResultHandle() {
        try {
            if (commentResult != null && !"".equals(commentResult)) {
                // This endpoint reports success as "1", not "200". Other codes leave the current
                // list and views as they were.
                if ("1".equals(commentResult.get("code"))) { // 请求数据成功
                    Map<String, Object> maps = (Map<String, Object>) commentResult.get("data");
                    StringUtils.toInt(maps.get("Total"));
                    // The list is cleared in place rather than replaced, so the adapter keeps
                    // pointing at the same list.
                    if (comment_List != null && comment_List.size() > 0) {
                        comment_List.clear();
                    }
                    List<Map<String, Object>> mapLst = (List<Map<String, Object>>) maps.get("Rows");
                    for (int k = 0; k < mapLst.size(); k++) {
                        Map<String, Object> itemMap = mapLst.get(k);
                        Topic comment = new Topic();
                        comment.setIsTop(StringUtils.toString(itemMap.get("istop")));
                        comment.setProfession(StringUtils.toString(itemMap.get("profession")));
                        comment.setClubsid(StringUtils.toString(itemMap.get("clubsid")));
                        comment.setScore(StringUtils.toString(itemMap.get("score")));
                        comment.setUserid(StringUtils.toString(itemMap.get("userid")));
                        comment.setTutor_name(StringUtils.toString(itemMap.get("tutor_name")));
                        comment.setIsjb(StringUtils.toString(itemMap.get("isjb")));
                        comment.setCreatetime(StringUtils.toString(itemMap.get("createtime")));
                        comment.setId(StringUtils.toString(itemMap.get("id")));
                        List<Comment> dianping_List = new ArrayList<Comment>();
                        // Replies sit under replaylst, with each entry's fields in a nested
                        // properties map. setDianpingComment is called only when there is at least
                        // one reply.
                        List<?> list0 = (List<?>) itemMap.get("replaylst");
                        if(list0 != null && list0.size()>0){
                            for (int i = 0; i < list0.size(); i++) {
                                Map<String, Object> replyProperties = (Map<String, Object>) ((Map<String, Object>) list0.get(i)).get("properties");
                                Comment comment_dianping =  new Comment();
                                comment_dianping.setName(StringUtils.toString(replyProperties.get("nickname")));
                                comment_dianping.setContent(StringUtils.toString(replyProperties.get("content")));
                                comment_dianping.setCreateTime(StringUtils.toString(replyProperties.get("createtime")));
                                dianping_List.add(comment_dianping);
                            }
                            comment.setDianpingComment(dianping_List);
                        }
                        comment.setTournament_id(StringUtils.toString(itemMap.get("tournament_id")));
                        comment.setIszaned(StringUtils.toString(itemMap.get("iszaned")));
                        comment.setZannum(StringUtils.toInt(itemMap.get("zannum"))+"");
                        comment.setReplays(StringUtils.toInt(itemMap.get("replays"))+"");
                        comment.setChalluserid(StringUtils.toString(itemMap.get("challuserid")));
                        comment.setUicon(StringUtils.toString(itemMap.get("uicon")));
                        comment.setIcon(StringUtils.toString(itemMap.get("icon")));
                        comment.setObjId(StringUtils.toString(itemMap.get("objid")));
                        comment.setObjtype(StringUtils.toString(itemMap.get("objtype")));
                        comment.setNickName(StringUtils.toString(itemMap.get("nickname")));
                        comment.setCucode(StringUtils.toString(itemMap.get("cucode")));
                        comment.setStar(StringUtils.toString(itemMap.get("star")));
                        comment.setTutor_position(StringUtils.toString(itemMap.get("tutor_position")));
                        comment.setJbrz(StringUtils.toString(itemMap.get("jbrz")));
                        comment.setBname(StringUtils.toString(itemMap.get("bname")));
                        comment.setContent(StringUtils.toString(itemMap.get("content")));
                        comment.setGid(StringUtils.toString(itemMap.get("gid")));
                        comment.setFromapp(StringUtils.toString(itemMap.get("fromapp")));
                        comment_List.add(comment);
                    }
                    // A non-empty list hides the "no reviews" text and refreshes the adapter. The
                    // all-reviews button appears only when exactly three rows came back, the page
                    // size that loadData requested.
                    if(comment_List.size()>0){
                        tv_ping_jia.setVisibility(View.GONE);
                        lv_ping_jia_list.setVisibility(View.VISIBLE);
                        commentAdapter.notifyDataSetChanged();
                        if(comment_List.size() == 3) {
                            btn_all_ping.setVisibility(View.VISIBLE);
                        } else{
                            btn_all_ping.setVisibility(View.GONE);
                        }
                    } else{
                        tv_ping_jia.setVisibility(View.VISIBLE);
                        lv_ping_jia_list.setVisibility(View.GONE);
                        btn_all_ping.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
	
	/**
	 * Every response and UI event passes through this Handler, keyed by msg.what. Network results
	 * arrive under the request codes, 101 and 102 show and hide the progress dialog, and 103
	 * carries the share result. Any exception is passed to ExceptionUtil. Returning false lets
	 * Handler.handleMessage run afterwards as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
            @Override
			public boolean handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case REQUEST_COMMENTS_LIST_HANDLE:
                            commentResult = (Map<String, Object>) msg.obj;
                            if (null != commentResult){
                                LogUtil.i(TAG, "评价：" + commentResult.toString());
                            }
                            commentResultHandle();
                            break;
                        case REQUEST_TI_XIS_DETAIL_HANDLE:
                            detailResult = (Map<String, Object>) msg.obj;
                            if (null != detailResult){
                                LogUtil.i(TAG, "详情信息：" + detailResult.toString());
                            }
                            detailResultHandle();
                            break;
                        case REQUEST_SIGN_UP_RESULT_HANDLEB:
                            // 立即报名请求的结果
                            signUpResult = (Map<String, Object>) msg.obj;
                            if (null != signUpResult){
                                LogUtil.i(TAG, "立即报名：" + signUpResult.toString());
                            }
                            // Cleared before the code is checked, so a failed or empty response
                            // also lets the user tap sign-up again.
                            operateLimitFlag = false;
                            handler.sendEmptyMessage(102);
                            if(signUpResult != null && !"".equals(signUpResult)) {
                                if ("200".equals(signUpResult.get("code"))) {
                                    // loadData(REQUEST_TI_XIS_DETAIL_HANDLE) is asynchronous, so the signup_audit check below
                                    // still reads the detail from before the refresh.
                                    loadData(REQUEST_TI_XIS_DETAIL_HANDLE);
                                    if ("1".equals(detail.getSignup_audit())){
                                        companyShenHeDialog();
                                    } else{
                                    	Tools.showInfo(context, "报名成功");
                                    }
                                } else {
                                    Tools.showInfo(context, "报名失败！");
                                }
                            } else{
                                Tools.showInfo(context, "网络不给力啊！");
                            }
                            break;
                        case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
                            // 返回商家聊天ID请求结果处理
                            businessChatIdResult = (Map<String, Object>) msg.obj;
                            if (null != businessChatIdResult){
                                LogUtil.i(TAG, "商家聊天id数据：" + businessChatIdResult.toString());
                            }
                            businessChatIdResultHandle();
                            break;
                        // Message 101 shows the progress dialog, and 102 hides it. Both check
                        // isShowing first, so extra messages of either kind do nothing.
                        case 101:
                            // 请求数据中
                            if (!progressDialog.isShowing()){
                                progressDialog.show();
                            }
                            break;
                        case 102:
                            // 网络请求完成
                            if (progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            break;
                        case REQUEST_ADD_READ_HANDLE:
                            browserResult = (Map<String, Object>) msg.obj;
                            if (null != browserResult){
                                LogUtil.i(TAG, "浏览：" + browserResult.toString());
                            }
                            break;
                        case 103:
                            // 资讯分享后回调
                            Platform platform = (Platform) msg.obj;
                            String res;
                            // arg1 gives the share outcome: 1 success, 2 error, 3 cancelled. Any
                            // other value shows nothing.
                            switch (msg.arg1) {
                                case 1:
                                    // 成功
                                    res = "分享成功";
                                    Tools.showInfo(context, res);
                                    break;
                                case 2:
                                    // 失败
                                    res = "分享出错";
                                    Tools.showInfo(context, res);
                                    break;
                                case 3:
                                    // 取消
                                    res = "分享取消";
                                    Tools.showInfo(context, res);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
                return false;
            }
		});
    
    /**
     * Listens for the two club actions and the login action registered in setData. These end in 6
     * and 7, the same values that createClubJoinDialog passes as frompage to
     * SelectClubForActiveActivity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
 		@Override
 		public void onReceive(Context context, Intent intent) {
 			String action = intent.getAction();
 			if("cn.melnotec.traindd.club.create6".equals(action) || "cn.melnotec.traindd.club.create7".equals(action)){
 				Bundle bundle = intent.getExtras();
 				// A non-empty clubid is stored and then used to send the sign-up request. loadData
 				// adds it as clubsid only when the listing's model is 15.
 				if(bundle.containsKey("clubid")){
 					clubid = bundle.getString("clubid");
 					LogUtil.i(TAG, "接收选择能力团界面传来的数据clubid:"+clubid);
 					if(StringUtils.isNotEmpty(clubid)){
 						loadData(REQUEST_SIGN_UP_RESULT_HANDLEB);
 					}
 				}
 			}
            // This is a separate check, not an else branch. After a login broadcast the detail is
            // reloaded with the new ucode, so the sign-up label shows that user's state.
            if (action.equals("cn.melnotec.traindd.login")) {
                LogUtil.i(TAG, "登录成功更新数据------------------------------");
                loadData(REQUEST_TI_XIS_DETAIL_HANDLE);
            }
 		}
 	};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs result code 4097. Request 4099 comes from the review upload and
        // reloads both detail and reviews. Request 4097 comes from a review detail and reloads
        // only the reviews. Request 4100 comes from MyCVActivity and reloads the detail, so
        // isresume is updated.
        if (requestCode == 4099 && resultCode == 4097) {
            loadData(REQUEST_TI_XIS_DETAIL_HANDLE);
            loadData(REQUEST_COMMENTS_LIST_HANDLE);
        }
        if (requestCode == 4097 && resultCode == 4097) {
            loadData(REQUEST_COMMENTS_LIST_HANDLE);
        }
        if (requestCode == 4100 && resultCode == 4097) {
            loadData(REQUEST_TI_XIS_DETAIL_HANDLE);
        }
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in setData. Removing pending messages stops late responses
		// from being handled after the views are gone.
		context.unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
	}

    // 分享
    private void shareYearReward() {
        // Does nothing until the detail has loaded, because the title and link both come from
        // detail. The handler is passed in so the share result comes back as message 103.
        if (detail == null) {
            return;
        }
        String title = detail.getName();
        String text = "大学生都在这里创业，获得高额的奖学金，快来参与吧！";
        // The shared link is built from RequestConstant.baseUrl with the listing id as the cid
        // query value.
        String url = RequestConstant.baseUrl + "index.php?c=community&m=practiceAwardDetails&cid=" + detail.getCouponsid();
        String image = StringUtils.getAssetsCacheFile(context, "ic_launcher.png");
        ShareUtils.showShare(false, null, context, handler, title, text, image, url, false);
    }

    private void showPopupWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.shijian_reward_detail_pop, null);
        // The window alpha is set to 1.0 when the popup opens and again when it closes, so the
        // page behind it is not dimmed.
        final WindowManager.LayoutParams lp = this.getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        this.getActivity().getWindow().setAttributes(lp);
        // The last argument makes the popup focusable. Together with outside touch and a
        // background drawable, a tap outside the popup closes it.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setAnimationStyle(R.style.contextMenuAnim);
        mPopWindow.setContentView(contentView);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setSplitTouchEnabled(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                TiXisDetailFragment.this.getActivity().getWindow().setAttributes(lp);
            }
        });
        TextView tvHai = (TextView) contentView.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) contentView.findViewById(R.id.tv_3);
        LinearLayout ll_1 = (LinearLayout) contentView.findViewById(R.id.ll_1);
        LinearLayout ll_2 = (LinearLayout) contentView.findViewById(R.id.ll_2);
        // The chat row stays in its layout-defined visibility unless a chat id exists. The phone
        // row is hidden only when both contact arrays are empty.
        if(StringUtils.isNotEmpty(easemob_username)){
            ll_1.setVisibility(View.VISIBLE);
        }
        if(StringUtils.listisEmpty(names) && StringUtils.listisEmpty(phones)){
            ll_2.setVisibility(View.GONE);
        } else{
            ll_2.setVisibility(View.VISIBLE);
            tv_2.setText("电话联系");
        }
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("frompage", 1);
                intent.putExtra("chatType", 1);
                intent.putExtra("userId", easemob_username);
                // The chat screen gets the creator's chat id and nickname. frompage and chatType
                // are both passed as the integer 1.
                intent.putExtra("to_nickname", detail.getCreate_nickname());
                startActivity(intent);
                mPopWindow.dismiss();
            }
        });
        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice popup is dismissed before the phone list opens, so only one popup is
                // on screen at a time.
                mPopWindow.dismiss();
                createCallAlertDialog();
            }
        });
        tv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        // A freshly inflated layout is passed to showAtLocation, with Gravity.BOTTOM placing the
        // popup at the bottom edge.
        View rootview = LayoutInflater.from(context).inflate(R.layout.activity_honor_detail2, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Lists the listing's contacts inside mPopWindow2, one row per entry in names, with the number
     * from phones at the same index.
     */
    private class CallListAdapter extends BaseAdapter {
        public int getCount() {
            return names.length;
        }

        public Object getItem(int item) {
            return names[item];
        }

        public long getItemId(int id) {
            return id;
        }

        public View getView(final int i, View convertViews, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard ViewHolder reuse: a recycled row keeps its looked-up TextViews in its tag,
            // so findViewById runs only when a row is first inflated.
            if (convertViews == null) {
                holder = new ViewHolder();
                convertViews = LayoutInflater.from(context).inflate(R.layout.call_dialog_item, null);
                holder.tv_name = (TextView) convertViews.findViewById(R.id.tv_name);
                holder.tv_phone = (TextView) convertViews.findViewById(R.id.tv_phone);
                holder.tv_call = (TextView) convertViews.findViewById(R.id.tv_call);
                convertViews.setTag(holder);
            } else {
                holder = (ViewHolder) convertViews.getTag();
            }
            holder.tv_name.setText(names[i] + ":");
            holder.tv_phone.setText(phones[i]);
            holder.tv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself. The phone list popup is then dismissed.
                    Intent intent1 = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phones[i]));
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    mPopWindow2.dismiss();
                }
            });
            return convertViews;
        }
        private class ViewHolder {
            TextView tv_name, tv_phone, tv_call;
        }
    }

    /**
     * Builds the centred phone-list popup, set up the same way as showPopupWindow. It is reached
     * from the phone row of that popup.
     */
    private void createCallAlertDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.call_dialog, null);
        final WindowManager.LayoutParams lp = this.getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        this.getActivity().getWindow().setAttributes(lp);
        mPopWindow2 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
                lp.alpha = 1.0f;
                TiXisDetailFragment.this.getActivity().getWindow().setAttributes(lp);
            }
        });
        // 联系电话列表
        ImageView iv_cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
        ListView lv_call = (ListView) contentView.findViewById(R.id.lv_call);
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

    // 企业审核提示对话框
    private void companyShenHeDialog() {
        // The dialog must be shown before setContentView is called on its window, so the custom
        // layout replaces the default content.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_shi_jian_company_shen_he_show);
        Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dlg.dismiss();
            }
        });
    }

    // 创建团参加活动对话框
    private void createClubJoinDialog() {
        // Both buttons open SelectClubForActiveActivity with the listing id and differ only in
        // frompage, "6" or "7". The receiver later picks up the chosen clubid from a broadcast.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_shi_jian_club_already_get_show);
        Button btn_join1 = (Button) window.findViewById(R.id.btn_join1);	// 自己创建能力团立即参与
        Button btn_join2 = (Button) window.findViewById(R.id.btn_join2);	// 加入能力团
        btn_join1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("frompage", "6");
                bundle.putString("coupons_id",couponsid);
                enterPage(SelectClubForActiveActivity.class,bundle);
            }
        });
        btn_join2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("frompage", "7");
                bundle.putString("coupons_id",couponsid);
                enterPage(SelectClubForActiveActivity.class,bundle);
            }
        });
    }

    // 上传简历对话框
    private void uploadJianLiDialog() {
        // Shown when the listing needs a resume and none is recorded. The send button opens
        // MyCVActivity for request 4100, and onActivityResult reloads the detail when that screen
        // returns result 4097.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_ti_xi_detail_upload_jian_li_show);
        Button btn_cancle = (Button) window.findViewById(R.id.btn_join1);			// 取消
        Button btn_send = (Button) window.findViewById(R.id.btn_cancle);		// 发送简历到企业
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                enterPageForResult(MyCVActivity.class, 4100);
            }
        });
    }
}
