/*
 * Shows the detail page of one privilege item whose id arrives as vipId in the "initValues"
 * bundle. onCreate runs init, setData and addListeners in that order, and setData sends three
 * requests: the detail, the guest avatars and the club info. Each reply comes back as a message on
 * the shared handler, which stores the response Map in a field and calls the matching result
 * method to parse code, data and Rows into views and adapters. Messages 101 and 102 show and hide
 * one DialogLoad around every request. The collect state is refreshed in onResume and toggled from
 * the action sheet, and operateLimitFlag keeps a second collect or report request from being sent
 * while one is pending.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.entiy.Offline;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClubMembersGridViewAdapter;
import cn.melnotec.app.traindd2.adapter.VipOffLineListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.ShareFlagEnum;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* @描述：心能特权详情
 */
public class VipDetailActivity extends BaseBackActivity {
	
	private static final String TAG = "VipDetailActivity";

	/**
	 * These values serve as the request flags passed to loadData and as the what codes
	 * MyHttpRequestCallBack posts back to the handler, so each must differ from the others and
	 * from 101 and 102.
	 */
	public static final int REQUEST_VIP_COURSE_RESULT_HANDLE=11;
	
	public static final int REQUEST_CHECK_COLLECT_RESULT_HANDLE=12;
	
	public static final int REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE=13;

	public static final int REQUEST_CLUB_GUEST_RESULT_HANDLE=14;

	public static final int REQUEST_REPORT_RESULT_HANDLE=15;

	public static final int FLAG_CLUB_CLUBDETAIL_REGISTER=16;

	@ViewInject(R.id.iv_go_back)
	private ImageView btnLeft;

	@ViewInject(R.id.iv_setting)
	private ImageView ivSetting;

	@ViewInject(R.id.iv_detail_coupons_logo)
	private ImageView ivCoupons;

	@ViewInject(R.id.btn_club_join_vip)  //立即购买
	private Button btnJoin;

	@ViewInject(R.id.btn_club_join_num)  //已售数量
	private Button btnJoinNum;

	@ViewInject(R.id.tv_detail_price) //金额
	private TextView tvPrice;

	@ViewInject(R.id.tv_detail_time) //体验次数
	private TextView tvDetailTime;

	@ViewInject(R.id.tv_vip_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_vip_des)
	private TextView tvVipDescript;

	@ViewInject(R.id.ll_vip_remark)
	private LinearLayout llVipRemark;
	@ViewInject(R.id.tv_vip_remark)
	private TextView tvVipRemark;

	@ViewInject(R.id.iv_vip_icon)
	private ImageView ivVipIcon;

	@ViewInject(R.id.tv_vip_introduce)
	private TextView tvVipIntroduce;

	@ViewInject(R.id.gv_vip_detail_guest)
	private GridView gvGuestList;
	@ViewInject(R.id.ll_guest)
	private LinearLayout llGuest;

    @ViewInject(R.id.lv_vip_detail_offline)
    private ListView lvOffLineList;
	
	@ViewInject(R.id.tv_goto_club)
	private TextView tvGotoClub;

	@ViewInject(R.id.ll_select)
	private LinearLayout llVipSelect;

	@ViewInject(R.id.tv_invoice)
	private TextView tvInvoice;
	@ViewInject(R.id.tv_official)
	private TextView tvOfficial;
	@ViewInject(R.id.tv_refund)
	private TextView tvRefund;

	@ViewInject(R.id.tv_vip_detail_phone)
	private TextView tvPhone;

	@ViewInject(R.id.tv_vip_detail_endtime)
	private TextView tvEndTime;

	@ViewInject(R.id.tv_vip_detail_go_club)
	private TextView goClub;

	@ViewInject(R.id.btn_club_more_vip)
	private Button btnMoreVip;

    /**
     * 能力振兴团id
     */
    private String clubId;
	
	/**
	 * Holds the last reply of the detail request; the handler sets it just before vipResultHandle
	 * reads it.
	 */
	private Map<String, Object> result;

	/**
	 * Holds the last reply of the collect check, read by checkCollectResultHandle.
	 */
	private Map<String, Object> checkCollectResult;
	
	/**
	 * Holds the last reply of the add or cancel request, read by addAndCancelResultHandle.
	 */
	private Map<String, Object> addAndCancelCollectResult;
	
	/**
	 * Tracks whether the item is in the user's collection. It picks the action sheet label and the
	 * opttype sent, and it flips after each toggle reply.
	 */
	private boolean iscollect=false;

	/**
	 * Set to true when the detail's userid equals the logged-in user's id; every Offline built
	 * from the detail copies it as its ismaster flag.
	 */
	private boolean isCrate =false;
	
	private DisplayImageOptions options;
	
	/**
	 * Holds the privilege id from the launching bundle. When it is null, setData sends no request
	 * at all.
	 */
	private String vipId;
	/**
	 * Holds the id read back from the detail reply; it is used only in the share link.
	 */
	private String id;

	private String clubName;
	
	/**
	 * Holds the avatars for the guest grid; the list is created in setData and filled by
	 * guestResultHandle.
	 */
	private List<User> guests;
	
	private ClubMembersGridViewAdapter gvAdapter;

    private VipOffLineListViewAdapter vipOffLineListViewAdapter;

	private Map<String, Object> guestResult;

	private Map<String, Object> reportResult;

	private DialogLoad progressDialog;
	
	/**
	 * Set when a collect or report request goes out and cleared in the result handlers, or at once
	 * when login is needed, so taps made while a request is pending are ignored.
	 */
	private boolean operateLimitFlag=false;//--操作限制
	
	private String name;
	private String descript;
	private String phone;

	/**
	 * Holds the detail's large icon for sharing; the share branch replaces it with a default image
	 * when it is empty.
	 */
	private String shareIcon;

	/**
	 * Holds the reason chosen in the report sheet; report() sets it and the report request sends
	 * it as its content field.
	 */
	private String content;

	/**
	 * A value of "1" keeps the go-to-club link and the more-experiences button visible. Any other
	 * value, including an absent one, hides both.
	 */
	private String form;

	/**
	 * Holds the purchase flag copied from the detail reply.
	 */
	private String isjoin; //是否购买

    /**
     * 线下体验
     */
    private List<Offline> offLineLists;

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Also runs right after onCreate, so the collect state is checked on every visit,
		// including a return from the login page. The check is skipped while logged out, which
		// leaves iscollect unchanged.
		if (!StringUtils.isEmpty(biz.getUcode())) {//防止登录后返回收藏未更新
			loadData(REQUEST_CHECK_COLLECT_RESULT_HANDLE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData must run before addListeners, because it creates the offline adapter that
		// addListeners attaches an item callback to.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_vip_detail);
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
			setSwipeBackEnable(false);

			progressDialog=new DialogLoad(context);

			// The intro dialog shows when the stored first-visit flag is still set or the stored
			// version code differs from the installed one; for example, stored 12 against
			// installed 13 shows it again.
			boolean isVersionChange=false;
			boolean isFirst=biz.getFirstVipDetail();
			int currentVersion = biz.getVersionCode();
			int newVersion = Tools.getVersionCode(context);
			if(currentVersion!=newVersion){
				isVersionChange=true;
			}

			if(isFirst||isVersionChange){
				createAlertDialog();
			}

			// Reads vipId, clubId and form from the "initValues" bundle; any missing key leaves
			// its field null.
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("vipId")) {
					vipId = bundle.getString("vipId");
				}
				if (bundle.containsKey("clubId")) {
					clubId = bundle.getString("clubId");
				}
				if (bundle.containsKey("form")) {
					form = bundle.getString("form");
				}
			}
			
			// All loading depends on vipId. The three requests below answer in any order, and each
			// sends 101 first, so one loading dialog opens and the first reply to arrive closes it
			// with 102.
			if(vipId!=null){
				if(!"1".equals(form)){
					tvGotoClub.setVisibility(View.GONE);
					btnMoreVip.setVisibility(View.GONE);
				}

				//课程图片展示
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.course_default)
						.showImageForEmptyUri(R.drawable.course_default)
						.showImageOnFail(R.drawable.course_default)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true).build();


				//监护人展示
				guests = new ArrayList<User>();
				//监护人适配
				gvAdapter = new ClubMembersGridViewAdapter(context, guests, 0, false);
				// The guests and offLineLists lists are created once here and shared with their
				// adapters; the result handlers append to them and then refresh the adapters.
				gvGuestList.setAdapter(gvAdapter);

                //线下体验展示
                offLineLists = new ArrayList<Offline>();
                //线下体验适配
                vipOffLineListViewAdapter = new VipOffLineListViewAdapter(context, offLineLists);
                lvOffLineList.setAdapter(vipOffLineListViewAdapter);


				//获取心能特权详情
				loadData(REQUEST_VIP_COURSE_RESULT_HANDLE);
				
				//获取监护人信息
				loadData(REQUEST_CLUB_GUEST_RESULT_HANDLE);
				
				//获取能力振兴团
				loadData(FLAG_CLUB_CLUBDETAIL_REGISTER);

				
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			//返回
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			ivSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showActionSetting();
				}
			});
			// Sends a logged-out user to login. Otherwise it opens the purchase page in the in-app
			// browser with vipId appended as id.
			btnJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断是否登录
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("order", "11111111111111111");
						bundle.putString("subject", "王明测试商品标题");
						bundle.putString("body", "王明测试商品描述");
						bundle.putString("price", "0.01");
						enterBrowserPage(RequestConstant.vipBuyUrl + "&id=" + vipId);
					}



				}
			});
			//我的监护人
			llGuest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // GuestListActivity receives only identity "0" and the club id, so the block
                    // tap and the grid item tap below open the same list whatever item was
                    // touched.
                    Club club = new Club();
                    club.setIdentitys("0");
                    club.setClubId(clubId);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("club", club);

                    enterPage(GuestListActivity.class, bundle);
				}
			});
			gvGuestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Club club = new Club();
					club.setIdentitys("0");
					club.setClubId(clubId);

					Bundle bundle = new Bundle();
					bundle.putSerializable("club", club);

					enterPage(GuestListActivity.class, bundle);
				}
			});

            //线下体验详情
            lvOffLineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows whose courseid is "0" do not respond to a tap. Other rows open the
                    // experience detail with a 1-based position; for example, row 0 sends position
                    // 1.
                    if(!"0".equals(vipOffLineListViewAdapter.getItem(position).getCourseid())){
                        Bundle bundle=new Bundle();
                        bundle.putInt("position", position+1);
                        bundle.putString("courseid", vipOffLineListViewAdapter.getItem(position).getCourseid());
                        enterPage(OffLineExperienceDetailActivity.class,bundle);
                    }
                }
            });

            vipOffLineListViewAdapter.setItemClickListener(new VipOffLineListViewAdapter.ItemClickListener() {
                @Override
                public void oPenOfflineClick(int position) {
                    // The row's open button builds the add-offline URL from the row's id and adds
                    // its courseid unless that is "0"; for example, id 7 with courseid 3 appends
                    // &explainid=7&courseid=3.
                    Offline offline = vipOffLineListViewAdapter.getItem(position);
                    if("0".equals(offline.getCourseid())){
                        enterBrowserPage(RequestConstant.addVipOfflineUrl+"&explainid="+offline.getId());
                    }else{
                        enterBrowserPage(RequestConstant.addVipOfflineUrl+"&explainid="+offline.getId()+"&courseid="+offline.getCourseid());
                    }
                }
            });

			//三重保障
			llVipSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The safeguard page opens with no type for the whole block and for refund,
					// with type=2 for invoice and with type=1 for official guarantee.
					enterBrowserPage(RequestConstant.vipDetailCustomerSafeguardUrl);
				}
			});

			//发票
			tvInvoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterBrowserPage(RequestConstant.vipDetailCustomerSafeguardUrl + "&type=2");
				}
			});

			//官方保障
			tvOfficial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterBrowserPage(RequestConstant.vipDetailCustomerSafeguardUrl + "&type=1");
				}
			});

			//退款
			tvRefund.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterBrowserPage(RequestConstant.vipDetailCustomerSafeguardUrl);
				}
			});

			//拨打手机号
			tvPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the dialer prefilled with the phone number from the detail reply;
					// ACTION_DIAL does not place the call itself.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
					startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			//去能力振兴团
			goClub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the club page on tab 0 without a login check, unlike tvGotoClub below,
					// which requires login first.
					Club club = new Club();
					club.setClubId(clubId);

					Bundle bundle = new Bundle();
					bundle.putSerializable("clubInfo", club);
					bundle.putInt("page", 0);
					enterPage(ClubDetailActivity.class, bundle);
				}
			});
			//去能力振兴团
			tvGotoClub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					}else{
						Club club = new Club();
						club.setClubId(clubId);
						Bundle bundle = new Bundle();
						bundle.putSerializable("clubInfo", club);
						bundle.putInt("page", 0);
						enterPage(ClubDetailActivity.class, bundle);
					}

				}
			});
			//更多体验
			btnMoreVip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPage(NewOfflineExperienceActivity.class);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * 第一次进入弹出提示框
	 */
	private void createAlertDialog(){

		// The first-visit flag is cleared before the dialog shows, so later visits bring it back
		// only through the version-code comparison in setData.
		biz.setFirstVipDetail(false);

		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The custom layout is set on the window after show(), once the AlertDialog has installed
		// its own content, so the custom layout takes its place.
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.firstenter_dialog);
		TextView tvExitTitle = (TextView) window.findViewById(R.id.tv_exit_title);
		tvExitTitle.setText("什么是VIP");
		TextView tvExitMessage = (TextView) window.findViewById(R.id.tv_exit_message);
		tvExitMessage.setText(R.string.vip_dialog);
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// The cancel button opens the help page in the in-app browser and then closes the dialog.
		Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转地址
				enterBrowserPage(RequestConstant.clubHelpUrl);
				dlg.dismiss();
			}
		});
	}


	/**
	 *
	 * @描述：载入数据
	 * @param flag 请求类型
	 */
	private void loadData(final int flag) {
		// Every request first asks the handler to show the loading dialog; each result path sends
		// 102 to hide it again.
		handler.sendEmptyMessage(101);

		HttpUtils http = new HttpUtils();
		// Limits how long xUtils keeps a cached GET reply to one second, so a repeated collect
		// check gets a fresh answer.
		http.configCurrentHttpCacheExpiry(1000);
		switch(flag){
			case REQUEST_VIP_COURSE_RESULT_HANDLE:
				//获取心能特权详情
				RequestParams params = RequestUtils.getRequestParams();
				// Adds ucode only when the user is logged in; without it the detail is still
				// fetched.
				if (!StringUtils.isEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				params.addQueryStringParameter("privilegeid", vipId);
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_VIP_DETAIL_URL2,
						params,
						new MyHttpRequestCallBack(handler,REQUEST_VIP_COURSE_RESULT_HANDLE));
				break;
			case REQUEST_CHECK_COLLECT_RESULT_HANDLE:
				//检查是否已收藏
				RequestParams params2 = RequestUtils.getRequestParams();
				// The collect check and the toggle always send ucode, because their callers reach
				// them only when ucode is non-empty.
				params2.addQueryStringParameter("ucode", biz.getUcode());
				params2.addQueryStringParameter("objid",vipId);
				params2.addQueryStringParameter("objtype", "5");
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/checkIsCollectioned.do",params2, new MyHttpRequestCallBack(handler,REQUEST_CHECK_COLLECT_RESULT_HANDLE));
				break;
			case REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE:
				//添加或取消收藏
				RequestParams params3 = RequestUtils.getRequestParams();
				params3.addQueryStringParameter("ucode", biz.getUcode());
				params3.addQueryStringParameter("objid",vipId);
				params3.addQueryStringParameter("objtype", "5");
				if(iscollect){//--执行取消收藏
					params3.addQueryStringParameter("opttype", "1");
				}else{//--执行添加收藏
					params3.addQueryStringParameter("opttype", "0");
				}
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/addCollection.do",params3, new MyHttpRequestCallBack(handler,REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE));
				break;
			case REQUEST_CLUB_GUEST_RESULT_HANDLE:
				//获取监护人信息
				RequestParams params4 = RequestUtils.getRequestParams();
				params4.addQueryStringParameter("clubsid", clubId);
				// Fetches only page 1 with 5 rows; guestResultHandle keeps at most the first four.
				params4.addQueryStringParameter("pageNo", "1");
				params4.addQueryStringParameter("pageRows", "5");
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_GUEST_LIST_URL, params4,
						new MyHttpRequestCallBack(handler,REQUEST_CLUB_GUEST_RESULT_HANDLE));
				break;
			case REQUEST_REPORT_RESULT_HANDLE:
				// The report and club-info requests send POST body parameters. The report text
				// comes from content, which report() sets before calling here.
				RequestParams params5=RequestUtils.getRequestParams();
				params5.addBodyParameter("ucode", biz.getUcode());
				params5.addBodyParameter("objid", vipId);
				params5.addBodyParameter("objtype", "9");
				params5.addBodyParameter("fromapp", "1");
				params5.addBodyParameter("content", content);
				http.send(HttpRequest.HttpMethod.POST,"http://api.example/common/addReport.do",params5,new MyHttpRequestCallBack(handler,REQUEST_REPORT_RESULT_HANDLE));
				break;
			case FLAG_CLUB_CLUBDETAIL_REGISTER:
				/**
				 * 获取能力团信息
				 */
				RequestParams params6=RequestUtils.getRequestParams();
				params6.addBodyParameter("clubsid", clubId);
				http.send(HttpRequest.HttpMethod.POST, "http://api.example/clubs/findClubsInfo.do", params6, new MyHttpRequestCallBack(handler,FLAG_CLUB_CLUBDETAIL_REGISTER));
				break;
			default:
				break;
		}
	}
	
	/**
	 * 
	 * @描述：心能特权详情
	 */
	private void vipResultHandle() {
		try {
			// Dismisses the loading dialog first, so it closes even when the reply is null or
			// parsing fails.
			handler.sendEmptyMessage(102);
			if (result != null && !"".equals(result)) {
				// Parses only a reply whose code is "1"; any other reply leaves the views as they
				// were.
				if ("1".equals(result.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) result.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					// Each row writes to the same views, so with several rows the last one shows,
					// while offline entries from every row are appended.
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> club = list.get(i);
						id=StringUtils.toString(club.get("id"));
						String buycount=StringUtils.toString(club.get("buycount"));
						String userid=StringUtils.toString(club.get("userid"));
						// isCrate must be set before the explainlst loop below, which copies it
						// into every Offline.
						isCrate= biz.getUserid().equals(userid);//是否登录用户所创建

						// buycount is parsed as a double and printed without decimals, so "12.0"
						// shows 12. A non-numeric value throws, and the catch skips the rest of
						// the parsing.
						Double aDouble = Double.valueOf(buycount);
						btnJoinNum.setText(Html.fromHtml("<font color='#333333'>"
								+ "已售出"	+ "</font>"+"<font color='red'>" + String.format("%.0f", aDouble)
								+ "</font>"+"<font color='#333333'>"
								+ "个"+ "</font>"));

						tvDetailTime.setText("至少含"+StringUtils.toString(club.get("tynum"))+"次现场体验");

						name = StringUtils.toString(club.get("name"));
						tvTitle.setText(name);

						phone=StringUtils.toString(club.get("mmobile"));
						tvPhone.setText(phone);

						tvEndTime.setText(StringUtils.toString(club.get("endtime")));

						// The coupon badge shows only for a logged-in user whose row has isyh
						// equal to "1".
						if(!StringUtils.isEmpty(biz.getUcode())){
							//判断是否有优惠券
							String isyh=StringUtils.toString(club.get("isyh"));
							if("1".equals(isyh)){
								ivCoupons.setVisibility(View.VISIBLE);
							}else{
								ivCoupons.setVisibility(View.GONE);
							}
						}else{
							ivCoupons.setVisibility(View.GONE);
						}


						// The large icon is preferred, and sicon is used when icon is empty.
						// shareIcon keeps icon even when it is empty, so the share branch can
						// supply its default.
						String sicon=StringUtils.toString(club.get("sicon"));
						String icon=StringUtils.toString(club.get("icon"));
						shareIcon=StringUtils.toString(club.get("icon"));
						if(StringUtils.isEmpty(icon)){
							imageLoader.displayImage(sicon, ivVipIcon, options);
						}else{
							imageLoader.displayImage(icon, ivVipIcon, options);
						}
						descript=StringUtils.toString(club.get("descript"));
						tvVipDescript.setText(StringUtils.trimEnter("描述介绍： " + descript).trim());

						// This local content hides the report-reason field inside this block. The
						// remark block is hidden when the text is empty, but its text is set
						// either way.
						String content=StringUtils.toString(club.get("content"));
						if(StringUtils.isEmpty(content)){
							llVipRemark.setVisibility(View.GONE);
						}else {
							llVipRemark.setVisibility(View.VISIBLE);
						}
						tvVipRemark.setText(StringUtils.trimEnter("备注： " + content).trim());

						// A price of "-1" shows the negotiable label, "0" shows the free label,
						// and any other value gets the yuan sign; for example, "99" shows ￥99.
						String price = StringUtils.toString(club.get("price"));
						if ("-1".equals(price)) {//--面议
							tvPrice.setText("面议");
						} else if ("0".equals(price)) {//--免费
							tvPrice.setText("免费");
						} else {
							tvPrice.setText("￥" + price);
						}

						isjoin=StringUtils.toString(club.get("isjoin"));
						btnJoin.setEnabled(true);

						// Each explainlst entry becomes an Offline whose fields come from its
						// nested properties map.
						List<Map<String, Object>> explainlist = (List<Map<String, Object>>) club.get("explainlst");
						if (explainlist != null) {
							for (int j = 0; j < explainlist.size(); j++) {
								Map<String, Object> explain = explainlist.get(j);
                                Map<String, Object> property = (Map<String, Object>) explain.get("properties");

								Offline offline = new Offline();
								if(isCrate){
									offline.setIsmaster(true);
								}else{
									offline.setIsmaster(false);
								}
								offline.setIsopen(StringUtils.toString(property.get("isopen")));
								offline.setName(StringUtils.toString(property.get("name")));
								offline.setId(StringUtils.toString(property.get("id")));
								offline.setCourseid(StringUtils.toString(property.get("courseid")));
								offline.setDes(StringUtils.toString(property.get("descript")));
								String iconoffline = StringUtils.toString(property.get("icons"));
								String sIconoffline = StringUtils.toString(property.get("sicons"));
								// The icon lists are paired by index, and a large icon with no
								// small one at its index gets no sicon; for example, lists [a,b]
								// and [c] give pictures (a,c) and (b, none).
								List<String> lonIconList = StringUtils.splitByComma(iconoffline);
								List<String> litIconList = StringUtils.splitByComma(sIconoffline);

								if (lonIconList != null) {
									List<Picture> lists = new ArrayList<Picture>();
									for (int p = 0; p < lonIconList.size(); p++) {
										Picture picture = new Picture();
										picture.setIcon(lonIconList.get(p));
										if (litIconList != null && litIconList.size() > p) {
											picture.setSicon(litIconList.get(p));
										}
										lists.add(picture);
										offline.setList(lists);
									}
								}

								offLineLists.add(offline);
							}
							// The adapter is refreshed once per detail row, after that row's items
							// have been appended to the shared list.
							vipOffLineListViewAdapter.updateData(offLineLists);
						}

						List<Map<String, Object>> goodslist = (List<Map<String, Object>>) club.get("goodslst");
						if (goodslist != null) {
							for (int j = 0; j < goodslist.size(); j++) {
								Map<String, Object> goods = goodslist.get(j);
								Map<String, Object> property = (Map<String, Object>) goods.get("properties");
								Course course = new Course();
								course.setId(StringUtils.toString(property.get("courseid")));
								course.setIcon(StringUtils.toString(property.get("icon")));
								course.setSicon(StringUtils.toString(property.get("sicon")));
								course.setTitle(StringUtils.toString(property.get("name")));
								String startDate = StringUtils.toString(property.get("startdate"));
								// A missing start date or activity date falls back to the
								// notify-in-advance text, and a missing address falls back to the
								// city names.
								if (StringUtils.isEmpty(startDate)) {
									startDate = "提前告知";
								}
								course.setStartTime(startDate);
								// actdate
								String actDate = StringUtils.toString(property.get("actdate"));
								if (StringUtils.isEmpty(actDate)) {
									actDate = "提前告知";
								}
								course.setActdate(actDate);
								// address
								String address = StringUtils.toString(property.get("address"));
								if (StringUtils.isEmpty(address)) {
									address = StringUtils.toString(property.get("citynames"));
								}
								course.setAddress(address);
								course.setPrice(StringUtils.toString(property.get("price")));
								course.setNewPrice(StringUtils.toString(property.get("newprice")));
								course.setDistance(StringUtils.toString(property.get("scope")));
								course.setCityName(StringUtils.toString(property.get("citynames")));
								course.setIssignup(StringUtils.toString(property.get("issignup")));
								course.setStatus(StringUtils.toString(property.get("status")));
								course.setType(StringUtils.toString(property.get("type")));
								course.setIsTop(StringUtils.toString(property.get("istop")));
								course.setIsVip(StringUtils.toString(property.get("isprivilege")));
								course.setClassifyName(StringUtils.toString(property.get("classname")));
								course.setClassifyprice(StringUtils.toString(property.get("classprice")));
								course.setClassifyIsVip(StringUtils.toString(property.get("classisvip")));
								course.setClassifyVipPrice(StringUtils.toString(property.get("classvipprice")));
                                course.setCourseTheme(StringUtils.toString(property.get("descript")));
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
	 * 
	 * @描述：获取监护人
	 */
	private void guestResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			
			if(guestResult!=null&&!"".equals(guestResult)){
				if("1".equals(guestResult.get("code"))){
					Map<String, Object> data = (Map<String, Object>) guestResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						// Keeps only indices 0 to 3, so at most four avatars show even though five
						// rows are requested.
						if (i<=3) {
							Map<String, Object> club = list.get(i);
							User user = new User();
							user.setUserIcon(StringUtils.toString(club.get("sicon")));
							guests.add(user);
						}
					}
					// Shows the guest block only when at least one avatar was added; an empty
					// list, a non-"1" code or a null reply hides it.
					if(guests.size()>0){
						llGuest.setVisibility(View.VISIBLE);
						gvAdapter.updateData(guests);
					}else{
						llGuest.setVisibility(View.GONE);
					}
				}else{
					llGuest.setVisibility(View.GONE);
				}
			}else{
				llGuest.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 
	 * @描述：检查收藏
	 */
	private void checkCollectResultHandle() {
		try {
			// Clears the operation lock as well as closing the loading dialog.
			operateLimitFlag=false;
			handler.sendEmptyMessage(102);
			
			if(checkCollectResult!=null&&!"".equals(checkCollectResult)){
				if("1".equals(checkCollectResult.get("code"))){
					Map<String, Object> data = (Map<String, Object>) checkCollectResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> property = list.get(i);
						String iscollectioned = StringUtils.toString(property.get("iscollectioned"));
						// With several rows the last one decides. A failed or null reply leaves
						// iscollect unchanged.
						iscollect="1".equals(iscollectioned)?true:false;
					}
				}			
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 
	 * @描述：添加、取消收藏
	 */
	private void addAndCancelResultHandle() {
		try {
			operateLimitFlag=false;
			handler.sendEmptyMessage(102);
			
			if (addAndCancelCollectResult != null && !"".equals(addAndCancelCollectResult)) {
					if("1".equals(addAndCancelCollectResult.get("code"))){
						String data = StringUtils.toString(addAndCancelCollectResult.get("data"));
						// On code "1" the state flips before the message is chosen, so iscollect
						// then names the action just taken; for example, false becomes true, and
						// data "true" shows the collected message.
						iscollect = !iscollect;
						if ("true".equals(data)) {
							if (iscollect) {
								Tools.showInfo(context, "收藏成功");
							} else {
								Tools.showInfo(context, "取消收藏成功");
							}
						} else {
							if (iscollect) {
								Tools.showInfo(context, "收藏失败");
							} else {
								Tools.showInfo(context, "取消收藏失败");
							}
						}
					}else{
						String errorCode=String.valueOf(addAndCancelCollectResult.get("data"));
						// Error data "108" and "109" show the already-uncollected and
						// already-collected messages and also flip iscollect; any other error only
						// shows the generic failure message.
						if("108".equals(errorCode)){
							Tools.showInfo(this, "已取消收藏");
							iscollect = !iscollect;
						}else if("109".equals(errorCode)){
							Tools.showInfo(this, "已收藏");
							iscollect = !iscollect;
						}else{
							Tools.showInfo(context, R.string.operate_failed);
						}
					}
					
				
			}else{
				// A null reply is reported as a network failure.
				Tools.showInfo(context,R.string.network_not_work);
			}
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void showActionSetting() {
		String itemText;
		if (iscollect) {
			itemText = "取消收藏";
		} else {
			itemText = "添加收藏";
		}

		// The first item's label follows iscollect; indexes 0, 1 and 2 map to collect, share and
		// report.
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles(itemText, "分享","举报")
				.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						case 0:
							// The lock is set before the login check and released at once when the
							// user must log in, because no result handler will run to clear it.
							if(!operateLimitFlag){
								operateLimitFlag=true;
								//添加或取消收藏
								if (StringUtils.isEmpty(biz.getUcode())) {
									toLogin();
									operateLimitFlag=false;
								} else {
									loadData(REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE);
								}
							}
							
							break;
						case 1:
							//分享
							String sharefromString = descript;
							String shareurl = RequestConstant.shareVipUrl
									+ "&privilegeid=" + id
									+ "&clubsid=" + clubId;

							if(StringUtils.isEmpty(shareIcon)){
								shareIcon= RequestConstant.baseUrl+"views/default/images/share/honor.jpg";
							}

							ShareUtils.showShare(false, null,
									getApplicationContext(),
									handler, name,
									sharefromString, shareIcon,
									shareurl, false, ShareFlagEnum.RISE_KNOWLEDGE);
							break;
						case 2:
							showActionSheet();
							break;
						default:
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					}
				}).show();
	}
	
	/**
	 * 举报
	 */
	private void showActionSheet(){
		// Requires the vip_report array to hold at least three entries; sheet index i reports
		// array[i] as the reason.
		final String[] array= context.getResources().getStringArray(R.array.vip_report);
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles(array[0], array[1], array[2])
				.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
							case 0:
									report(array[0]);
								break;
							case 1:
									report(array[1]);
								break;
							case 2:
									report(array[2]);
								break;
							default:
								break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					}
				}).show();
	}
	
	/**
	 * Ignored while another collect or report request is pending; reportResultHandle clears the
	 * lock.
	 */
	private void report(String string) {
		if(!operateLimitFlag){
			operateLimitFlag=true;
			content = string;
			loadData(REQUEST_REPORT_RESULT_HANDLE);
		}
	}

	
	/**
	 * 
	 * @描述：举报
	 */
	private void reportResultHandle() {
		try {
			operateLimitFlag=false;
			handler.sendEmptyMessage(102);
			// A thank-you shows only for code "1" with data "true". Other non-null replies show
			// nothing, and a null reply shows the network message.
			if (reportResult != null && !"".equals(reportResult)) {
				if ("1".equals(reportResult.get("code"))) {
					String data = StringUtils.toString(reportResult.get("data"));
					if ("true".equals(data)) {
						
						Tools.showInfo(context, "感谢您的举报，我们会尽快处理！");
					}
				}			
			}else{
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Built as a field, so it binds to the main thread's looper; request callbacks and the 101/102
	 * dialog messages run here one at a time, in arrival order. Each case stores msg.obj in its
	 * field before calling the method that reads it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_VIP_COURSE_RESULT_HANDLE:
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					vipResultHandle();
					break;
				case REQUEST_CHECK_COLLECT_RESULT_HANDLE:
					checkCollectResult = (Map<String, Object>) msg.obj;
					if (checkCollectResult != null) {
						LogUtil.i(TAG, checkCollectResult.toString());
					}
					checkCollectResultHandle();
					break;	
				case REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE:
					addAndCancelCollectResult = (Map<String, Object>) msg.obj;
					if (addAndCancelCollectResult != null) {
						LogUtil.i(TAG, addAndCancelCollectResult.toString());
					}
					addAndCancelResultHandle();
					break;
				case REQUEST_CLUB_GUEST_RESULT_HANDLE:
					guestResult = (Map<String, Object>) msg.obj;
					if (guestResult != null) {
						LogUtil.i(TAG, "guestResult"+guestResult.toString());
					}
					guestResultHandle();
					break;
				case REQUEST_REPORT_RESULT_HANDLE:
					reportResult = (Map<String, Object>) msg.obj;
					if (reportResult != null) {
						LogUtil.i(TAG, reportResult.toString());
					}
					reportResultHandle();
					break;
					case FLAG_CLUB_CLUBDETAIL_REGISTER:{
						Map<String,Object> dataMap = (Map<String, Object>) msg.obj;
						try {
							handler.sendEmptyMessage(102);
							// Labels the go-to-club link with the club name; with several rows the
							// last name wins.
							if(dataMap!=null&&!"".equals(dataMap)&&"1".equals(dataMap.get("code"))){
								Map<String,Object> data = (Map<String, Object>) dataMap.get("data");
								List<Map<String,Object>> list = (List<Map<String, Object>>) data.get("Rows");
								for(int i = 0;i < list.size();i ++){
									Map<String,Object> property = list.get(i);
									String name=StringUtils.toString(property.get("name"));
                                    goClub.setText("去" + name + "能力团");
								}
							}
						} catch (Exception e) {
							ExceptionUtil.handle(e);
						}
						break;
					}
					// 101 shows and 102 hides the shared loading dialog, and each skips the call
					// when the dialog is already in that state.
					case 101:
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					case 102:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

}
