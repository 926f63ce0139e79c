/*
 * Shows one club's detail page and keeps it in step with the server. setData reads the Club passed
 * in the intent and requests its details. The response fills that same Club object, and
 * showClubDetail then draws the header, picks the joined or not-joined layout from identitys and
 * fires three more requests: news posts, practice rewards and activities. Every HTTP response
 * comes back through the single handler, which stores the map in a field and calls the matching
 * result method on the main thread. Joining or leaving reloads all four requests, login or logout
 * broadcasts reload details and rewards, and pages opened for a result trigger targeted reloads
 * when they return.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubThemeAndVideo;
import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ActivesListAdapter;
import cn.melnotec.app.traindd2.adapter.CompanyClubShiJianRewardListAdapter;
import cn.melnotec.app.traindd2.adapter.ExpressionPagerAdapter;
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
import cn.melnotec.app.view.MyHorizonableViewPager1;
import cn.melnotec.app.view.NoScrollListView;
import cn.melnotec.app.view.ParallaxScrollView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *企业俱乐部详情
 */
public class CompanyClubDetailActivity extends BaseBackActivity {
	
	private static final String TAG = "CompanyClubDetailActivity";
	@ViewInject(R.id.btn_left)private Button btn_left;
	/**
	 * Membership level taken from the club's identitys value in showClubDetail. 0 is treated as
	 * not joined: it hides the member sections and blocks attendance, daily report and
	 * recommendation. 1 also shows the settings button. joinClubresultHandle sets it to 2 and
	 * delMemberResultHandle sets it to 0 before their reloads.
	 */
	private int identitys;
	/**
	 * Club received in the intent under "clubInfo"; clubDetailresultHandle overwrites its fields
	 * in place from the server response, so every listener that reads or passes info sees the
	 * latest values.
	 */
	private Club info ;
	/**
	 * Each flag below is passed to loadData to choose a request and is handed to
	 * MyHttpRequestCallBack, and the handler switches on the same value to route the response; a
	 * new request needs an unused value here and a matching case in both places.
	 */
	private static final int FLAG_REQUEST_CLUB_DETAIL_INFO = 1 ;//请求俱乐部的详情
	private static final int REQUEST_COMPANYS_DYNAMICS_LSIT_HANDLE = 2;//企业动态
	private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 3;// 企业实践奖
	private static final int REQUEST_COMPANY_ACTIVES_LIST_HANDLEB = 4;//企业活动
	private static final int REQUEST_JOIN_CLUB_HANDLER = 6;//加入俱乐部
	/**
	 * Page indicator dots for the middle pager, one per page; rebuilt in showMiddleViews and
	 * toggled by CategoryPageChangeListener.
	 */
	private List<ImageView> pointsMiddle;
	@ViewInject(R.id.ll_club_middle_point)private LinearLayout ll_club_middle_point;
	/**
	 * Page count of the middle pager; showMiddleViews sets it to 1, and both dot loops act only
	 * when it is above 1.
	 */
	private int pageMiddle;
	@ViewInject(R.id.vp_club_middle)private MyHorizonableViewPager1 vp_club_middle;
	@ViewInject(R.id.iv_club_top)private ImageView iv_club_top;
	private Company dynamic;
	/**
	 * Adapter for the news list, backed by companyList, which dynamicResultHandle clears and
	 * refills.
	 */
	private CompanyThePublicListAdapter adapter;
	private List<Company> companyList;
	@ViewInject(R.id.lv_dongtai)private NoScrollListView lv_dongtai;
	private DisplayImageOptions options;
	private DialogLoad progressDialog;
	@ViewInject(R.id.scroll_view)private ParallaxScrollView scroll_view;
	@ViewInject(R.id.btn_share)private Button btn_share;
	@ViewInject(R.id.iv_club_icon)private ImageView iv_club_icon;
	@ViewInject(R.id.tv_club_name)private TextView tv_club_name;
	@ViewInject(R.id.tv_club_description)private TextView tv_club_description;
	private DisplayImageOptions optionsClubIcon;
	@ViewInject(R.id.ic_club_detail_middle)private View ic_club_detail_middle;
	@ViewInject(R.id.btn_join)private Button btn_join;
	@ViewInject(R.id.ll_is_join)private LinearLayout ll_is_join;
	@ViewInject(R.id.tv_club_setting)private Button tv_club_setting;
	/**
	 * Raw response maps, one per request; each is written by the handler just before its result
	 * method reads it.
	 */
	private Map<String, Object> detailResult;
	private Map<String, Object> joinClubResult;
	private Map<String, Object> dynamicResult;
	@ViewInject(R.id.btn_ask_little_can)private Button btn_ask_little_can;
	private Map<String, Object> prepayRewardResult;
	/**
	 * Backing list of rewardListAdapter; rewardResultHandle keeps at most two entries in it.
	 */
	private List<Coupon> coupons;
	@ViewInject(R.id.ll_company_reward)private LinearLayout ll_company_reward;
	@ViewInject(R.id.list_company_reward)private NoScrollListView list_company_reward;
	private CompanyClubShiJianRewardListAdapter rewardListAdapter;
	/**
	 * Backing list of activesListAdapter, refilled on each activities response.
	 */
	private List<Active> dataActives;
	private Map<String, Object> activesResult;
	private ActivesListAdapter activesListAdapter;
	@ViewInject(R.id.list_company_active)private NoScrollListView list_company_active;
	@ViewInject(R.id.ll_company_active)private LinearLayout ll_company_active;
	@ViewInject(R.id.ll_dong_tai)private LinearLayout ll_dong_tai;
	@ViewInject(R.id.tv_dong_more)private TextView tv_dong_more;
	@ViewInject(R.id.tv_club_kaoqin)private TextView tv_club_kaoqin;
	@ViewInject(R.id.tv_club_ribao)private TextView tv_club_ribao;
	@ViewInject(R.id.btn_chatting_room)private Button btn_chatting_room;
	private Map<String, Object> delMemberResult;
	/**
	 * Flag for the leave-club request; its value only needs to differ from the other message codes
	 * the handler switches on.
	 */
	private static final int REQUEST_DEL_CLUBS_MEMBER_HANDLER = 78;//删除俱乐部成员
	@ViewInject(R.id.btn_exit)private Button btn_exit;
	@ViewInject(R.id.rl_middle_icon) private RelativeLayout rl_middle_icon;
	
	/**
	 * Central message loop on the main thread. 101 and 102 show and hide the load dialog, 103
	 * reports share results, and every other code carries a response map in obj. Any exception
	 * thrown while handling is caught and handed to ExceptionUtil, so one bad response does not
	 * stop later messages.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// The isShowing checks make repeated show or dismiss messages harmless when
				// several requests overlap.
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
				// Response maps may be null; the result methods treat null as a network failure,
				// so only non-null maps are logged here.
				case FLAG_REQUEST_CLUB_DETAIL_INFO://请求俱乐部的详情
					detailResult = (Map<String, Object>) msg.obj;
					if(detailResult != null){
						LogUtil.i(TAG, "能力团详情："+detailResult.toString());
					}
					clubDetailresultHandle() ;
					break;
				case REQUEST_COMPANYS_DYNAMICS_LSIT_HANDLE://企业动态
					dynamicResult = (Map<String, Object>) msg.obj;
					if(dynamicResult != null){
						LogUtil.i(TAG, "企业动态："+dynamicResult.toString());
					}
					dynamicResultHandle();
					break;
				case REQUEST_PREPAY_REWARD_DATA_HANDLEB://企业实践奖
					prepayRewardResult = (Map<String, Object>) msg.obj;
					if(prepayRewardResult != null){
						LogUtil.i(TAG, "企业实践奖列表："+prepayRewardResult.toString());
					}
					rewardResultHandle();
					break;
				case REQUEST_COMPANY_ACTIVES_LIST_HANDLEB://企业活动
					activesResult = (Map<String, Object>) msg.obj;
					if(activesResult != null){
						LogUtil.i(TAG, "活动列表："+activesResult.toString());
					}
					activesResultHandle();
					break;
				case REQUEST_JOIN_CLUB_HANDLER://加入能力团
					joinClubResult = (Map<String, Object>) msg.obj;
					if (joinClubResult != null) {
						LogUtil.i(TAG, "加入能力团：" + joinClubResult.toString());
					}
					joinClubresultHandle();
					break;
				case REQUEST_DEL_CLUBS_MEMBER_HANDLER://退出俱乐部
					delMemberResult = (Map<String, Object>) msg.obj;
					if (delMemberResult != null) {
						LogUtil.i(TAG, "退出结果：" + delMemberResult.toString());
					}
					delMemberResultHandle();
					break;
				// Share outcome: arg1 1 shows success and records the share with AnalysisTools, 2
				// shows an error and 3 shows a cancel; the Platform in obj is read but not used
				// further.
				case 103: // 分享SDK回调
					Platform plat = (Platform) msg.obj;
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						AnalysisTools.shareSuccess(context, "23", info.getClubId(), biz.getUcode(), "");
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
						break;
					default:
						break;
				}
			}
		}catch(Exception e){
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing for a plain Handler.
			return false;
		}
	});
	/**
	 * Listens for the login and logout actions registered in setData; it is unregistered in
	 * onDestroy.
	 */
	private MyBroadcastReceiver myReceiver = new MyBroadcastReceiver();
	
	/**
	 * Lays out the page and runs init, setData and addListeners in that order; the listeners use
	 * adapters and fields that setData creates, so that step must come first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_company_club_detail);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Prepares state and sends the first request. The receiver is registered before anything else,
	 * and info is read from the intent before loadData, which dereferences it for the club id.
	 */
	@Override
	protected void setData() {
		try {
			//注册广播接收
			IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("cn.melnotec.traindd.login");
	        intentFilter.addAction("cn.melnotec.traindd.logout");
	        // Registered on context, so the matching unregisterReceiver in onDestroy must use the
	        // same context.
	        context.registerReceiver(myReceiver, intentFilter);
	     //接收传递过来的俱乐部数据
	     Bundle bundle = getIntent().getExtras();
	     // Without the "clubInfo" extra, info stays null and the detail request made at the end of
	     // this method throws; the catch below turns that into ExceptionUtil.handle.
	     if(bundle != null && bundle.containsKey("clubInfo")){
	    	 info = (Club) bundle.getSerializable("clubInfo");
	     	LogUtil.i(TAG, "clubid-----------------------："+info.getClubId());
	     }
			// The news, reward and activity lists get adapters over empty lists first, so the
			// result handlers can clear and refill those same lists later.
			companyList = new ArrayList<Company>();
			adapter = new CompanyThePublicListAdapter(context, companyList);
			lv_dongtai.setAdapter(adapter);
			// Hands the top image to the scroll view so it can animate it while scrolling.
			scroll_view.setImageViewToParallax(iv_club_top);
			progressDialog = new DialogLoad(context);
			// Options for the round club icon: the corner radius is 40 dp converted to pixels, and
			// the default course image stands in while loading, for empty URIs and on failure.
			optionsClubIcon = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default).showImageForEmptyUri(R.drawable.course_default).showImageOnFail(R.drawable.course_default).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 40))).considerExifParams(true).build();
			// Options for larger stretched images, with caching in memory and on disk; no call in
			// this file uses them.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default).showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
			dynamic = new Company();
			coupons = new ArrayList<Coupon>();
			rewardListAdapter = new CompanyClubShiJianRewardListAdapter(context, coupons);
			list_company_reward.setAdapter(rewardListAdapter);
			dataActives = new ArrayList<Active>();
			activesListAdapter = new ActivesListAdapter(dataActives,context);
			list_company_active.setAdapter(activesListAdapter);
			// The only request sent at start; the other three lists load from showClubDetail once
			// details have arrived.
			loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);//请求俱乐部的详情
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Attaches every click handler on the page. Most of them read info when clicked, so they use
	 * the latest details rather than the values present when they were attached.
	 */
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CompanyClubDetailActivity.this.finish();
				}
			});
	//问小可
			btn_ask_little_can.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isSoFastClick guards against double taps; an empty ucode from biz means no
					// one is logged in, so the user is sent to login instead of the chat.
					if(!isSoFastClick()){
						if(StringUtils.isEmpty(biz.getUcode())){
							toLogin();
						}else{
							Intent intent = new Intent(context, ChatActivity.class);
							intent.putExtra("frompage", 1);
							intent.putExtra("chatType", 1);
							intent.putExtra("userId", "shixiaoxiao");
							startActivity(intent);
						}
					}	
				}
			});
//俱乐部设置
			tv_club_setting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					enterPage(CompanyClubEditAtivity.class, bundle);
				}
			});
//分享
			btn_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// The share text falls back to a fixed sentence built around the club name
						// when the club has no description.
						if(!isSoFastClick()){
							String shareTitle = info.getClubName();
							String shareText ;
							if(StringUtils.isEmpty(info.getDescript())){
								shareText = "我正在参加"+info.getClubName()+"，挑战赛，快来和我一起挑战吧！";
							}else{
								shareText = info.getDescript();
							}
							// The share link is the constant URL followed by "clubsid=" and the
							// club id, so the constant must already end where a query parameter
							// can follow.
							String shareUrl =  RequestConstant.REQUEST_ENTERPRISE_CLUB_SHAR_URL+"clubsid="+info.getClubId();
							String shareIcon = info.getClubIcon();
							// The handler passed here is the one whose case 103 reports the share
							// result.
							ShareUtils.showShare(false,null, context, handler, shareTitle, shareText, shareIcon, shareUrl, false);
						}
					}
			});
//图像
			iv_club_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// The picture viewer expects a list plus a start position, so a
						// one-element list at position 0 is built from the club icon.
						if (!StringUtils.isEmpty(info.getClubIcon())) {
							List<Picture> lists = new ArrayList<Picture>();
							Picture picture = new Picture();
							picture.setIcon(info.getClubIcon());
							lists.add(picture);
							Bundle b = new Bundle();
							b.putSerializable("pictureLists", (Serializable)lists);
							b.putInt("position", 0);
							enterPage(PictureManagerActivity.class,b);
						}
					}
			});
//考勤	
			tv_club_kaoqin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 考勤
					if(!isSoFastClick()){
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
						} else {
							// Attendance and daily reports need login first and then a non-zero
							// identitys; the check uses the field set in showClubDetail.
							if(identitys == 0){
								Tools.showInfo(context, "您尚未加入该商家团");
							}else{
								Bundle bundle = new Bundle();
								bundle.putSerializable("info", info);
								enterPage(CompanyRewardCheckOnListActivity.class, bundle);
							}
						}
					}
				}
			});
//日报
			tv_club_ribao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 日报
					if(!isSoFastClick()){
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
						} else {
							if(identitys == 0){
								Tools.showInfo(context, "您尚未加入该商家团");
							}else{
								Bundle bundle = new Bundle();
								bundle.putSerializable("info", info);
								enterPage(RiBaoRewardListActivity.class, bundle);
							}
						}
					}
				}
			});
//圈子list
			adapter.setOnItemClickListener(new CompanyThePublicListAdapter.OnItemClickListener() {
				
				@Override
				public void itemClickListener(int position, Company dynamics) {
					//圈子
					Bundle bundle = new Bundle();
					bundle.putSerializable("company", dynamics);
					enterPage(CompanyThePublicDetailActivity.class, bundle);
				}
			});
//加载全部圈子
			tv_dong_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("clubsid", info.getClubId());
					enterPage(CompanyThePublicListActivity.class, bundle);
				}
			});
//实践奖list
			rewardListAdapter.setOnItemClickListener(new CompanyClubShiJianRewardListAdapter.OnItemClickListener() {
				
				// A coupon whose categorypcode equals the code checked in the chosen branch opens
				// the professional experience page with only couponsid and categorypcode; any
				// other coupon sends the whole Coupon to the generic reward detail page. Every
				// path uses request code 4097, which onActivityResult answers by reloading the
				// rewards.
				@Override
				public void itemShiJianClickListener(int position,
						Coupon coupon) {
					Bundle bundle = new Bundle();
					// The outer comparison of the two fixed URL strings decides which of the two
					// category codes, 107600 or 108500, counts as the professional reward.
					if("http://test-api.example/".equals("http://api.example/")){
						if("107600".equals(coupon.getCategorypcode())){
							//专业实践奖
							bundle.putString("couponsid", coupon.getCouponsid());
							bundle.putString("categorypcode", coupon.getCategorypcode());
							enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle, 4097);
						}else{
							bundle.putSerializable("couponIntent", coupon);
							enterPageForResult(ShiJianRewardDetailActivity.class, bundle, 4097);
						}
					}else{
						if("108500".equals(coupon.getCategorypcode())){
							//专业实践奖
							bundle.putString("couponsid", coupon.getCouponsid());
							bundle.putString("categorypcode", coupon.getCategorypcode());
							enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle, 4097);
						}else{
							bundle.putSerializable("couponIntent", coupon);
							enterPageForResult(ShiJianRewardDetailActivity.class, bundle, 4097);
						}
					}
				}

				// The second reward click type always opens its own detail page with the whole
				// Coupon, also under 4097.
				@Override
				public void itemPinDeZhunClickListener(int position,
						Coupon coupon) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("couponIntent", coupon);
					enterPageForResult(PinDeZhunDetailActivity.class, bundle, 4097);
				}
			});
//	活动list
			activesListAdapter.setOnItemClickListener(new ActivesListAdapter.OnItemClickListener() {
				
				// Activity detail opens with request code 4100, so returning from it reloads only
				// the activities list.
				@Override
				public void ItemClickListener(Active active, int position) {
					Bundle bundle = new Bundle();
					bundle.putString("activitieid", active.getId());
					enterPageForResult(ActionDetail3.class, bundle, 4100);
					
				}
			});
//进入聊天室
			btn_chatting_room.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(StringUtils.isEmpty(biz.getUcode())){
						toLogin();
					}else {
						// The chat room opens only when the club has a chat room id; with an empty
						// id the tap does nothing.
						if(StringUtils.isNotEmpty(info.getEasemob_chat_room_id())){
							Intent intent = new Intent(context, ChatActivity.class);
							intent.putExtra("frompage", 1);
							intent.putExtra("chatType", 2);
							intent.putExtra("userId", info.getEasemob_chat_room_id());
							intent.putExtra("clubid", info.getClubId());
							intent.putExtra("clubicon", info.getClubIcon());
							startActivity(intent);
						}
					}
				}
			});
//加入能力团 按钮
				btn_join.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Join flow: a user who is not logged in gets a not-logged-in toast and
						// the login page with a slide animation; otherwise the join request is
						// sent and its answer arrives in joinClubresultHandle.
						if(!isSoFastClick()){
							if (StringUtils.isEmpty(biz.getUcode())) {
								Tools.showInfo(context, R.string.not_login);
								Intent intent = new Intent(context,MyLoginActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
							}else{
								if (StringUtils.isEmpty(biz.getUcode())) {
									toLogin();
								}else{
									loadData(REQUEST_JOIN_CLUB_HANDLER);//加入能力团
								}
							}
						}	
					}
				});
//退出俱乐部
			btn_exit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Leaving needs no login check here; the request uses biz's ucode as it
					// stands.
					if(!isSoFastClick()){
						loadData(REQUEST_DEL_CLUBS_MEMBER_HANDLER);//退出俱乐部
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Builds and sends one GET request for the given flag. Every branch passes the flag to
	 * MyHttpRequestCallBack with the shared handler, which is how the response finds its handler
	 * case. Requests run on their own, so several can be in flight at once, and their results may
	 * arrive in any order.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// 1000 * 1 sets this HttpUtils instance's cache expiry to one second, so repeated GETs
		// soon after, such as the reloads after a join, are not served stale data.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case FLAG_REQUEST_CLUB_DETAIL_INFO://请求俱乐部的详情
				// Only the detail and leave requests show the load dialog here;
				// clubDetailresultHandle and the other result methods send 102 to hide it.
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("clubsid", info.getClubId());
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsInfo.do", params, new MyHttpRequestCallBack(handler, flag));
				break;
			case REQUEST_JOIN_CLUB_HANDLER://加入能力团
				// Records the join with AnalysisTools before the request is sent, so it is logged
				// even if the request then fails.
				AnalysisTools.sendMessage(biz.getUcode(), "6", info.getClubId(), "10",
						AnalysisTools.getDurationTime(), biz.getLat(), biz.getLng(),
						"加入" + info.getClubName() + "能力团", "", "", "", "", "", "");
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("clubsid", info.getClubId());
				// The chat room id is sent along with the club id, so it comes from the latest
				// detail response stored in info.
				params.addQueryStringParameter("roomid", info.getEasemob_chat_room_id());
				params.addQueryStringParameter("fromapp", "1");
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/addClubsMembers.do", params, new MyHttpRequestCallBack(handler, flag));
				break;
			case REQUEST_COMPANYS_DYNAMICS_LSIT_HANDLE://企业动态
				params.addQueryStringParameter("clubsid", info.getClubId());
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_COMPANYS_DYNAMICS_LSIT_URL, params, new MyHttpRequestCallBack(handler, flag));
				break;
			case REQUEST_PREPAY_REWARD_DATA_HANDLEB://企业实践奖列表
				// The user code is optional for the reward list: it is added only when someone is
				// logged in.
				if(StringUtils.isNotEmpty(biz.getUcode())){
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				params.addQueryStringParameter("clubsid", info.getClubId());
				params.addQueryStringParameter("type", "2");
				// The city filter is skipped when the current city name is "全国", which asks the
				// server for rewards from every city.
				if(!"全国".equals(biz.getCityname())){
					params.addQueryStringParameter("citycode", biz.getCitycode());
				}
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler, flag));
				break;
			case REQUEST_COMPANY_ACTIVES_LIST_HANDLEB://企业活动
					params.addQueryStringParameter("clubsid", info.getClubId());
					http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ACTIVES_LIST_URL, params, new MyHttpRequestCallBack(handler, flag));
				break;
			case REQUEST_DEL_CLUBS_MEMBER_HANDLER://取消关注
				// Leaving shows the load dialog; delMemberResultHandle hides it again.
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("clubsid", info.getClubId());
				params.addQueryStringParameter("name", info.getClubName());
				params.addQueryStringParameter("opttype", "1");
				params.addQueryStringParameter("fromapp", "1");
				params.addQueryStringParameter("roomid", info.getEasemob_chat_room_id());
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/delClubsMember.do", params, new MyHttpRequestCallBack(handler, flag));
				break;
		default:
			break;
		}
	}

	/**
	 * 请求俱乐部的详情返回
	 */
	private void clubDetailresultHandle() {
		try {
			// The dialog is hidden first, so it also goes away when parsing fails or the request
			// failed.
			handler.sendEmptyMessage(102);
			if (detailResult != null && !"".equals(detailResult)) {
				// The club API reports success as code "1", while the news, reward and activity
				// APIs use "200"; each handler checks its own value.
				if ("1".equals(detailResult.get("code"))) {
					Map<String, Object> dataMap = (Map<String, Object>) detailResult.get("data");
					List<Map<String, Object>> datas = (List<Map<String, Object>>) dataMap.get("Rows");
					// Each row of data.Rows writes into the same info object, so with several rows
					// the last one wins; a normal response holds one row.
					for (int i = 0; i < datas.size(); i++) {
						Map<String, Object> map = datas.get(i);
						info.setIsguanfang(StringUtils.toString(map.get("isguanfang")));
						info.setSchool_name(StringUtils.toString(map.get("school_name")));
						info.setVipDes(StringUtils.toString(map.get("explaindesc")));
						info.setVipId(StringUtils.toString(map.get("privilegeid")));
						info.setPublish_tournament_num(StringUtils.toString(map.get("publish_tournament_num")));
						info.setUserId(StringUtils.toString(map.get("userid")));
						info.setActiviti_num(StringUtils.toString(map.get("activiti_num")));
						info.setSchool_id(StringUtils.toString(map.get("school_id")));
						info.setIsbroad(StringUtils.toString(map.get("isbroad")));
						info.setCitycode(StringUtils.toString(map.get("citycode")));
						info.setTallScore(StringUtils.toString(map.get("tallscore")));
						info.setAmount(StringUtils.toString(map.get("amount")));
						info.setIsred(StringUtils.toString(map.get("isred")));
						info.setLevel(StringUtils.toInt(map.get("levels"))+"");
						info.setLabelName(StringUtils.toString(map.get("label_name")));
						info.setCitynames(StringUtils.toString(map.get("citynames")));
						info.setMemberNum(StringUtils.toString(map.get("membernum")));
						info.setCategorypcode(StringUtils.toString(map.get("categorypcode")));
						info.setTournament_num(StringUtils.toString(map.get("tournament_num")));
						info.setCategoryccode(StringUtils.toString(map.get("categoryccode")));
						info.setAbility_label(StringUtils.toString(map.get("ability_label")));
						List<Map<String, String>> listbadga = (List<Map<String, String>>) map.get("clubhonorarylist");
						if(listbadga != null && listbadga.size() > 0){
							for (int k = 0; k < listbadga.size(); k++) {
								LogUtil.i(TAG, "荣誉徽章："+listbadga.get(k).toString());
							}
						}
						info.setVedio_num(StringUtils.toString(map.get("vedio_num")));
						info.setCnickName(StringUtils.toString(map.get("nickname")));
					info.setStatus(StringUtils.toString(map.get("status")));
					info.setExplainsicon(StringUtils.toString(map.get("explainsicon")));
						info.setDescript(StringUtils.toString(map.get("descript")));
						info.setInviteCode(StringUtils.toString(map.get("tatted_code")));
						info.setCurruserid(StringUtils.toString(map.get("curruserid")));
						info.setLevelstr(StringUtils.toString(map.get("levelstr")));
						info.setClubs_num(StringUtils.toString(map.get("clubs_num")));
						info.setExplainicon(StringUtils.toString(map.get("explainicon")));
						info.setApply_activity_score(StringUtils.toString(map.get("apply_activity_score")));
						info.setIsprivilege(StringUtils.toString(map.get("isprivilege")));
						info.setUicon(StringUtils.toString(map.get("uicon")));
						info.setCurrclubsid(StringUtils.toString(map.get("currclubsid")));
						info.setPhotoNum(StringUtils.toString(map.get("iconnum")));
						info.setIsbroadcast(StringUtils.toString(map.get("isbroadcast")));
						info.setIdentitys(StringUtils.toString(map.get("identitys")));
						info.setAreacode(StringUtils.toString(map.get("areacode")));
						info.setStages(StringUtils.toString(map.get("stage")));
						info.setCreatetime(StringUtils.toString(map.get("createtime")));
						info.setClubId(StringUtils.toString(map.get("id")));
						info.setPkisnew(StringUtils.toString(map.get("pkisnew")));
						info.setIsShow(StringUtils.toString(map.get("isshow")));
						info.setRedbonus_id(StringUtils.toString(map.get("redbonus_id")));
						info.setClubsmakecashDayCount(StringUtils.toInt(map.get("clubsmakecashdaycount"))+"");
						info.setIcisnew(StringUtils.toString(map.get("icisnew")));
						info.setClubName(StringUtils.toString(map.get("name")));
						info.setIsDisable(StringUtils.toString(map.get("isdel")));
						info.setIncomeamount(StringUtils.toString(map.get("incomeamount")));
						info.setShare_score(StringUtils.toString(map.get("share_score")));
						info.setNotauditcount(StringUtils.toInt(map.get("notauditcount"))+"");
						info.setUsicon(StringUtils.toString(map.get("usicon")));
						// Relative icon paths get RequestConstant.iconurl in front; for example
						// "img/a.png" becomes iconurl + "img/a.png", while a value starting with
						// "http" is kept as is.
						String icon = StringUtils.toString(map.get("icon"));
						if (!icon.startsWith("http")) {
							icon = RequestConstant.iconurl + icon;
						}
						info.setClubIcon(icon);
						info.setIsrecommend(StringUtils.toInt(map.get("isrecommend"))+"");
						info.setUcode(StringUtils.toString(map.get("cucode")));
						info.setAudit(StringUtils.toInt(map.get("audit"))+"");
						info.setCategory(StringUtils.toString(map.get("categorynames")));
						info.setTitleicon(StringUtils.toString(map.get("titleicon")));
						info.setJoinway(StringUtils.toString(map.get("joinway")));
						info.setReward(StringUtils.toString(map.get("tallamount")));
						// The stored guest count is one more than the server value: guestnum 4
						// becomes "5".
						int guestnum = StringUtils.toInt(map.get("guestnum"));
						info.setGuestNum(""+(guestnum+1));
						info.setDraw_cash_amount(StringUtils.toString(map.get("draw_cash_amount")));
						info.setMakecash_succes(StringUtils.toString(map.get("makecash_succes")));
						info.setEasemob_chat_room_id(StringUtils.toString(map.get("easemob_chat_room_id")));
						info.setIstop(StringUtils.toString(map.get("istop")));
						info.setMsgNum(StringUtils.toString(map.get("msgnum")));
						info.setMemberisprivilege(StringUtils.toString(map.get("memberisprivilege")));
						info.setIsmerchant(StringUtils.toString(map.get("ismerchant")));
						info.setIntegral("");
						// Each entry of titlelst keeps its fields under "properties"; every entry
						// becomes a ClubThemeAndVideo with both icon URLs made absolute the same
						// way as the club icon.
						List<Map<String, Object>> titleList = (List<Map<String, Object>>) map.get("titlelst");
						List<ClubThemeAndVideo> themeAndVideos = new ArrayList<ClubThemeAndVideo>();
						for (int k = 0; k < titleList.size(); k++) {
							ClubThemeAndVideo themeAndVideo = new ClubThemeAndVideo();
							Map<String, Object> maps = titleList.get(k);
							Map<String, Object> properties = (Map<String, Object>) maps.get("properties");
							themeAndVideo.setContent(StringUtils.toString(properties.get("content")));
							themeAndVideo.setCreateTime(StringUtils.toString(properties.get("createtime")));
							String iconet = StringUtils.toString(properties.get("icon"));
							String sicon = StringUtils.toString(properties.get("sicon"));
							if(!iconet.startsWith("http")){
								iconet = RequestConstant.iconurl+iconet;
							}
							if(!sicon.startsWith("http")){
								sicon = RequestConstant.iconurl+sicon;
							}
							themeAndVideo.setIcon(iconet);
							themeAndVideo.setSicon(sicon);
							String titleurl = StringUtils.toString(properties.get("titleurl"));
							if(!titleurl.startsWith("http")){
								titleurl = "http://"+titleurl;
							}
							themeAndVideo.setTitleUrl(titleurl);
							themeAndVideo.setVideo(StringUtils.toString(properties.get("video")));
							// isVideo only ever turns true here: one theme with a video marks the
							// club, and a later theme without one does not clear it.
							if(StringUtils.isNotEmpty(themeAndVideo.getVideo())){
								info.setIsVideo(true);
							}
							themeAndVideos.add(themeAndVideo);
						}
						info.setThemes(themeAndVideos);
					}
					// Runs only on code "1", after info is filled; a failed response shows a toast
					// and leaves the old view and lists untouched.
					showClubDetail();
				} else {
					Tools.showInfo(context, "请求能力团详情信息失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Draws the header from info, works out identitys and then requests the three lists, so every
	 * detail response, including the reloads after join, leave or login, also refreshes news,
	 * rewards and activities.
	 */
	private void showClubDetail() {
		try {
			imageLoader.displayImage(StringUtils.getImgUrl(info.getClubIcon()),iv_club_icon,optionsClubIcon);
			tv_club_name.setText(info.getClubName());
			tv_club_description.setText(info.getDescript());
			// identitys is parsed from the string in info; a missing value becomes 0 through
			// StringUtils.toInt and hides the member sections.
			identitys = StringUtils.toInt(info.getIdentitys());
			if(1==identitys){
				tv_club_setting.setVisibility(View.VISIBLE);
			}else {
				tv_club_setting.setVisibility(View.GONE);
			}
			int clubmemberNum = StringUtils.toInt(info.getMemberNum());
			String isRedGongGao = StringUtils.toString(info.getIsred());
			loadData(REQUEST_COMPANYS_DYNAMICS_LSIT_HANDLE);//企业动态
			loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);//企业实践奖
			loadData(REQUEST_COMPANY_ACTIVES_LIST_HANDLEB);//企业活动
			// Not joined: the middle area, rewards and activities are hidden and the join button
			// shown. Joined: the join button is hidden and the middle pager is rebuilt with
			// showMiddleViews, while rewards and activities are shown by their own handlers when
			// they have entries.
			if(identitys == 0){
				ic_club_detail_middle.setVisibility(View.GONE);
				ll_company_reward.setVisibility(View.GONE);
				ll_company_active.setVisibility(View.GONE);
				btn_join.setVisibility(View.VISIBLE);
				ll_is_join.setVisibility(View.GONE);
			}else{
				ic_club_detail_middle.setVisibility(View.VISIBLE);
				btn_join.setVisibility(View.GONE);
				ll_is_join.setVisibility(View.VISIBLE);
				showMiddleViews(identitys,clubmemberNum,isRedGongGao);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 显示中间功能区的分页及指示点
	 */
	private void showMiddleViews(int identitys, int clubmemberNum, String isRedGongGao) {
		// Rebuilds the middle pager each time details arrive. With pageMiddle fixed at 1, the dot
		// loop runs once but adds no dot, and the pager gets one page from getMiddleChildViewOne.
		List<View> categoryViews = new ArrayList<View>();
		categoryViews.clear();
		pageMiddle = 1;
		if (pointsMiddle == null) {
			pointsMiddle = new ArrayList<ImageView>();
		} else {
			pointsMiddle.clear();
		}
		/**** 添加点开始 ***/
		for (int i = 0; i < pageMiddle; i++) {
			// Dots are added only for multi-page layouts, so with one page the indicator stays
			// empty and pointsMiddle stays empty too.
			if(pageMiddle>1){
				ImageView pointImgView = new ImageView(context);
				pointImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				pointImgView
						.setImageResource(R.drawable.dot_club_middle);
				LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
				lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
				pointImgView.setLayoutParams(lpIv);
				pointsMiddle.add(pointImgView);
				ll_club_middle_point.addView(pointImgView);
				pointsMiddle.get(i).setEnabled(true);
			}
		}
		/**** 添加点结束 ***/
		View viewOne = getMiddleChildViewOne(identitys,clubmemberNum,isRedGongGao);
		categoryViews.add(viewOne);
		if(pageMiddle>1){
			pointsMiddle.get(0).setEnabled(false);
		}
		// A new adapter replaces the old one, so views from an earlier call are dropped rather
		// than added to.
		vp_club_middle.setAdapter(new ExpressionPagerAdapter(categoryViews));
		vp_club_middle.setOnPageChangeListener(new CategoryPageChangeListener());// 注册页面切换监听器
	}
	
	/**
	 * 创建中间功能区第一页并绑定点击事件
	 */
	private View getMiddleChildViewOne(final int identitys, final int clubmemberNum, String isRedGongGao) {
			// Inflates the single middle page and wires its buttons. The identitys and member
			// count are captured as final parameters, so the recommend check uses the values from
			// the showClubDetail call that built this page.
			View view = View.inflate(context, R.layout.layout_company_club_middle_views_one, null);
			TextView tv_club_jia_gou = (TextView) view.findViewById(R.id.tv_club_jia_gou);
			TextView tv_club_team = (TextView) view.findViewById(R.id.tv_club_team);
			TextView tvBroadcast = (TextView) view.findViewById(R.id.tv_club_detail_broadcast);
			TextView tvPhoto = (TextView) view.findViewById(R.id.tv_club_detail_photo);
			TextView tv_club_erma = (TextView) view.findViewById(R.id.tv_club_erma);
			RelativeLayout rl_club_xuan_ju = (RelativeLayout) view.findViewById(R.id.rl_club_xuan_ju);
			TextView tv_club_active = (TextView) view.findViewById(R.id.tv_club_active);
			TextView tv_club_shijianjiang = (TextView) view.findViewById(R.id.tv_club_shijianjiang);
			TextView view1 = (TextView) view.findViewById(R.id.tv_un_read_num_one);
			TextView view2 = (TextView) view.findViewById(R.id.tv_un_read_num_two);
			final TextView tv_un_read_num_three = (TextView) view.findViewById(R.id.tv_un_read_num_three);
			TextView view3 = (TextView) view.findViewById(R.id.tv_un_read_num_five);
			// The unread badge on the broadcast button shows only when a member's level is 1, 2 or
			// 3 and isRedGongGao is "0"; for 0 it is hidden, and for other levels it keeps its
			// layout default.
			if(identitys == 0){
				tv_un_read_num_three.setVisibility(View.INVISIBLE);
			}else if(1==identitys){
				if ("0".equals(isRedGongGao)) {
					tv_un_read_num_three.setVisibility(View.VISIBLE);
				} else {
					tv_un_read_num_three.setVisibility(View.INVISIBLE);
				}
			}else if(2==identitys ||3 ==identitys){
				if ("0".equals(isRedGongGao)) {
					tv_un_read_num_three.setVisibility(View.VISIBLE);
				} else {
					tv_un_read_num_three.setVisibility(View.INVISIBLE);
				}
			}
			
			tv_club_jia_gou.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//成员列表
					Bundle bundle = new Bundle();
					bundle.putSerializable("clubInfo", info);
					enterPageForResult(ClubMembersShowMoreActivity.class, bundle,
							4098);
				}
			});
			tv_club_team.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//分队
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					}else{
						// The team page checks info's identitys string rather than the int, so it
						// always reflects the latest detail response.
						if("0".equals(info.getIdentitys())){//请加入能力团
							Tools.showInfo(context, "请加入能力团");
						}else{
							Bundle bundle = new Bundle();
							bundle.putSerializable("club",info );
							enterPage(CreateTeamList.class, bundle);
						}
					}
				}
			});
			tvBroadcast.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {//群发
					// Tapping broadcast hides the badge at once; it appears again only if a later
					// detail response still has isred "0".
					tv_un_read_num_three.setVisibility(View.INVISIBLE);
					Bundle bundle = new Bundle();
					bundle.putSerializable("club", info);
					bundle.putInt("identitys", identitys);
					enterPage(BroadcastListActivity.class, bundle);
				}
			});
			tvPhoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("club", info);
					enterPage(ClubPictureListActivity.class, bundle);
				}
			});
			tv_club_erma.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {//二维码
					Bundle bundle = new Bundle();
					bundle.putSerializable("clubinfo", info);
					enterPage(ClubQRActivity.class, bundle);
				}
			});
			rl_club_xuan_ju.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						//能力之星推荐
						if(identitys == 0){
							Tools.showInfo(context, "请先加入能力团");
						}else{
							// Recommending needs at least 10 members: with 9 the user gets an
							// invite hint, and with 10 the recommend page opens with identitys
							// passed as a string.
							if(clubmemberNum<10){
									Tools.showInfo(context, "团员人数未达10人，邀请好友加入吧");
							}else{
								Bundle bundle = new Bundle();
								bundle.putString("identitys", identitys+"");
								bundle.putSerializable("clubInfo", info);
								enterPage(ClubLeaderRecommendActivity3.class, bundle);
							}
						}
					}
				}
			});
			tv_club_active.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//企业活动
					Bundle bundle = new Bundle();
					bundle.putString("clubsid", info.getClubId());
					enterPage(ActivitesListCompanyClubActivity.class, bundle);
				}
			});
			tv_club_shijianjiang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("clubsid", info.getClubId());
					enterPage(ShiJianRewardCompanyClubListActivity.class, bundle);
				}
			});
			return view;
	}

	

	/**
	 * Join result: on code "1" it sets identitys to 2 and reloads details and the three lists, and
	 * the detail response then sets identitys again from the server. Any other code shows a
	 * message only when data is "561", so other failures stay silent.
	 */
	private void joinClubresultHandle() {
		try {
			if (joinClubResult != null && !"".equals(joinClubResult)) {
				if ("1".equals(joinClubResult.get("code"))) {
					Tools.showInfo(context, "关注成功");
					identitys = 2;
					// The three list requests sent here go out again from showClubDetail when the
					// detail response arrives, so each list loads twice after a join.
					loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);//请求俱乐部的详情
					loadData(REQUEST_COMPANYS_DYNAMICS_LSIT_HANDLE);//企业动态
					loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);//企业实践奖
					loadData(REQUEST_COMPANY_ACTIVES_LIST_HANDLEB);//企业活动
				}else{
					String errorCode = String.valueOf(joinClubResult.get("data"));
					if("561".equals(errorCode)){
						Tools.showInfo(context, "已经加入讨论室了");
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Leave result: it hides the dialog, and on code "1" it marks info and the field as level 0
	 * before reloading. A non-"1" response is dropped without a message; only a null response
	 * shows the network toast.
	 */
	private void delMemberResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (delMemberResult != null && !"".equals(delMemberResult)) {
				if ("1".equals(delMemberResult.get("code"))) {
					Tools.showInfo(context, "取消关注");
					// info's identitys is set to "0" as well as the field, so listeners that read
					// info, such as the team button, block at once, before the new details arrive.
					info.setIdentitys("0");
					identitys = 0;
					loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);//请求俱乐部的详情
					loadData(REQUEST_COMPANYS_DYNAMICS_LSIT_HANDLE);//企业动态
					loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);//企业实践奖
					loadData(REQUEST_COMPANY_ACTIVES_LIST_HANDLEB);//企业活动
					
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 企业动态返回
	 */
	private void dynamicResultHandle() {
		// Fills the news list from data.businessNumberList and hides the section on failure or an
		// empty list. This handler sends no 102, since the news request never shows the dialog.
		try {
			if (dynamicResult != null && !"".equals(dynamicResult)) {
				// Success for this API is code "200", not the "1" used by the club calls.
				if ("200".equals((dynamicResult.get("code")))) {
					Map<String, Object> dataMap = (Map<String, Object>) dynamicResult.get("data");
					List<Map<String, Object>> CompanyTheList = (List<Map<String, Object>>) dataMap.get("businessNumberList");
					// Old entries are cleared before refilling, so repeated reloads do not stack
					// duplicates.
					if(companyList == null || companyList.size()>0){
						companyList.clear();
					}
					if(CompanyTheList==null || CompanyTheList.size()<=0){
						ll_dong_tai.setVisibility(View.GONE);
					}else if(CompanyTheList.size()>0){
							for (int i = 0; i < CompanyTheList.size(); i++) {
								Map<String, Object> CompanyMap = CompanyTheList.get(i);
								// 未加入时最多显示3条，加入后只显示1条
								if(identitys == 0){
									// The loop is cut short by setting i to the list size after
									// that item is built, so the current item is still added. Not
									// joined: items 0, 1 and 2 are added, so 3 of 5. Joined: only
									// item 0 is added.
									if(i==2){
										i = CompanyTheList.size();
									}
								}else {
									if(i==0){
										i = CompanyTheList.size();
									}
								}
								// This local dynamic hides the field of the same name; the field
								// is not touched here.
								Company dynamic = new Company();
								dynamic.setCreatetime(StringUtils.toString(CompanyMap.get("createtime")));
								dynamic.setContent(StringUtils.toString(CompanyMap.get("content")));
								dynamic.setId(StringUtils.toInt(CompanyMap.get("id"))+"");
								dynamic.setIcon(StringUtils.toString(CompanyMap.get("icon")));
								dynamic.setTitle(StringUtils.toString(CompanyMap.get("title")));
								dynamic.setCreateid(StringUtils.toInt(CompanyMap.get("createid"))+"");
								dynamic.setClubsid(StringUtils.toInt(CompanyMap.get("clubsid"))+"");
								dynamic.setBrowsenum(StringUtils.toInt(CompanyMap.get("browsenum"))+"");
								dynamic.setZannum(StringUtils.toInt(CompanyMap.get("zannum"))+"");
								companyList.add(dynamic);
							}
							ll_dong_tai.setVisibility(View.VISIBLE);
							adapter.updateData(companyList);
					}
				}else{
					LogUtil.i(TAG, "请求企业动态失败");
					ll_dong_tai.setVisibility(View.GONE);
				}
			} else {
				LogUtil.i(TAG, "网络不给力啊---企业动态");
				ll_dong_tai.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 企业实践奖列表返回，最多显示2条
	 */
	private void rewardResultHandle() {
		// Rebuilds the reward list from data.ClubCouponList and keeps at most two coupons. The
		// section is shown only for members, but the adapter is updated either way.
		try {
			// Hides the dialog that onActivityResult shows before a reward reload.
			handler.sendEmptyMessage(102);
			if (prepayRewardResult != null && !"".equals(prepayRewardResult)) {
				if ("200".equals(prepayRewardResult.get("code"))) {
					Map<String, Object> map = (Map<String, Object>) prepayRewardResult.get("data");
					if(coupons.size()>0 && coupons !=null){
						coupons.clear();
					}
					List<Map<String, Object>> datas = (List<Map<String, Object>>) map.get("ClubCouponList");
					// Every numeric field goes through StringUtils.toInt, and several are then
					// turned back into strings for Coupon's String setters.
					for (int i = 0; i < datas.size(); i++) {
						Map<String, Object> map2 = datas.get(i);
						Coupon coupon = new Coupon();
						int object_type = StringUtils.toInt(map2.get("object_type"));
						int type = StringUtils.toInt(map2.get("type"));
						coupon.setObject_type(object_type);
						coupon.setType(type);
						coupon.setIstop(StringUtils.toInt(map2.get("istop"))+"");
						coupon.setEndtime(StringUtils.toString(map2.get("endtime")));
						coupon.setModel(StringUtils.toInt(map2.get("model")));
						coupon.setQueue_num(StringUtils.toInt(map2.get("queue_num")));
						coupon.setLat(StringUtils.toString(map2.get("lat")));
						coupon.setLng(StringUtils.toString(map2.get("lng")));
						coupon.setIsReceived(StringUtils.toInt(map2.get("isReceived")));
						coupon.setDaygrant_time(StringUtils.toString(map2.get("daygrant_time")));
						coupon.setAmount(StringUtils.toInt(map2.get("amount"))+"");
						coupon.setTask_num(StringUtils.toInt(map2.get("task_num"))+"");
						coupon.setName(StringUtils.toString(map2.get("name")));
						coupon.setAppStarttime(StringUtils.toString(map2.get("appStarttime")));
						coupon.setCategorypcode(StringUtils.toString(map2.get("categorypcode")));
						coupon.setCategoryccode(StringUtils.toString(map2.get("categoryccode")));
						coupon.setEntered_num(StringUtils.toInt(map2.get("entered_num"))+"");
						coupon.setCouponsid(StringUtils.toInt(map2.get("couponsid"))+"");
						coupon.setShare_num(StringUtils.toInt(map2.get("share_num"))+"");
						coupon.setIcon(StringUtils.toString(map2.get("icon")));
						coupon.setAppEndtime(StringUtils.toString(map2.get("appEndtime")));
						coupon.setIsDayreceived(StringUtils.toString(map2.get("isDayreceived")));
						coupon.setStarttime(StringUtils.toString(map2.get("starttime")));
						coupon.setAppSalary(StringUtils.toString(map2.get("appSalary")));
						coupon.setAppCity(StringUtils.toString(map2.get("appCity")));
						coupon.setIsQueue(StringUtils.toInt(map2.get("isQueue")));
						coupon.setSicon(StringUtils.toString(map2.get("sicon")));
						coupon.setDaylimit_num(StringUtils.toInt(map2.get("daylimit_num")));
						coupon.setAppName(StringUtils.toString(map2.get("appName")));
						coupon.setContent(StringUtils.toString(map2.get("content")));
						coupon.setIsUsing(StringUtils.toInt(map2.get("isUsing")));
						coupon.setLimit_num(StringUtils.toInt(map2.get("limit_num")));
						coupon.setReceive_num(StringUtils.toInt(map2.get("receive_num")));
						coupon.setReading_num(StringUtils.toInt(map2.get("reading_num"))+"");
						coupon.setDayReceived_num(StringUtils.toInt(map2.get("dayReceived_num")));
						coupon.setActivity_id(StringUtils.toInt(map2.get("activity_id"))+"");
						// Only the first entry of touranmentRequirement is used; coupons without
						// it keep their tournament fields at their defaults.
						List<Map<String, Object>> tournList = (List<Map<String, Object>>) map2.get("touranmentRequirement");
						if(tournList != null && tournList.size()>0){
							Map<String, Object> mapChild = tournList.get(0);
							coupon.setTournament_name(StringUtils.toString(mapChild.get("tournament_name")));
							coupon.setTournament_share_num(StringUtils.toInt(mapChild.get("tournament_share_num")));
							coupon.setTournament_apply_num(StringUtils.toInt(mapChild.get("tournament_apply_num")));
							coupon.setComplete_guanka_num(StringUtils.toInt(mapChild.get("complete_guanka_num")));
							coupon.setTournament_id(StringUtils.toInt(mapChild.get("tournament_id"))+"");
						}
						// The check runs after the coupon is built but before it is added, so with
						// 5 coupons those at indices 0 and 1 are kept, the third is built and
						// dropped, and the loop ends.
						if(i>=2){
							break;
						}
						coupons.add(coupon);
					}
					if(coupons != null && coupons.size()>0){
						// For non-members the section stays hidden, as showClubDetail set it, even
						// though the adapter still gets the data.
						if(identitys != 0){
							ll_company_reward.setVisibility(View.VISIBLE);
						}
						rewardListAdapter.updateData(coupons);
					}else{
						ll_company_reward.setVisibility(View.GONE);
					}
				}else{
					LogUtil.i(TAG, "请求企业实践奖列表失败");
					ll_company_reward.setVisibility(View.GONE);
				}
			} else {
				LogUtil.i(TAG, "网络不给力啊---企业实践奖列表");
				ll_company_reward.setVisibility(View.GONE);
			}
		}catch(Exception e){
				ExceptionUtil.handle(e);
			}
	}
	
	/**
	 * Rebuilds the activities list from data.alist in the same way as the rewards, but with no cap
	 * on the count; the section is shown only for members and hidden on failure or when the list
	 * is empty.
	 */
	private void activesResultHandle() {
		try {
			// Hides the dialog that onActivityResult shows before an activities reload.
			handler.sendEmptyMessage(102);
			if (activesResult != null && !"".equals(activesResult)) {
				if ("200".equals(activesResult.get("code"))) {
					Map<String, Object> map = (Map<String, Object>) activesResult.get("data");
					if(dataActives != null && dataActives.size()>0){
						dataActives.clear();
					}
					// The server's "title" becomes the Active's name and "activty_status" its
					// status; the other keys map to setters of the same name.
					List<Map<String, Object>> activeList = (List<Map<String, Object>>) map.get("alist");
					for (int i = 0; i < activeList.size(); i++) {
						Map<String, Object> map2 = activeList.get(i);
						Active active = new Active();
						active.setEnd_time(StringUtils.toString(map2.get("endtime")));
						active.setIcon(StringUtils.toString(map2.get("icon")));
						active.setStart_time(StringUtils.toString(map2.get("starttime")));
						active.setUpdatetime(StringUtils.toString(map2.get("updatetime")));
						active.setClubsid(StringUtils.toInt(map2.get("clubsid"))+"");
						active.setDescript(StringUtils.toString(map2.get("descript")));
						active.setAuditreason(StringUtils.toString(map2.get("auditreason")));
						active.setAudit(StringUtils.toInt(map2.get("audit"))+"");
						active.setSicon(StringUtils.toString(map2.get("sicon")));
						active.setStatus(StringUtils.toInt(map2.get("activty_status")));
						active.setAmount(StringUtils.toInt(map2.get("amount"))+"");
						active.setId(StringUtils.toInt(map2.get("id"))+"");
						active.setCreatetime(StringUtils.toString(map2.get("createtime")));
						active.setName(StringUtils.toString(map2.get("title")));
						active.setAddress(StringUtils.toString(map2.get("address")));
						active.setCreateid(StringUtils.toInt(map2.get("createid"))+"");
						active.setAuditorid(StringUtils.toInt(map2.get("auditorid"))+"");
						active.setIs_excellent(StringUtils.toInt(map2.get("is_excellent")));
						active.setIsHot(StringUtils.toInt(map2.get("ishot"))+"");
						active.setApplynum(StringUtils.toInt(map2.get("applynum")));
						active.setAbility_label(StringUtils.toString(map2.get("ability_label")));
						dataActives.add(active);
					}
					// As with rewards, non-members get the adapter updated while the section stays
					// hidden.
					if(dataActives.size()>0){
						if(identitys!= 0){
							
							ll_company_active.setVisibility(View.VISIBLE);
						}
						activesListAdapter.updateData(dataActives);
					}else{
						ll_company_active.setVisibility(View.GONE);
					}
				}else{
					LogUtil.i(TAG, "请求活动列表失败");
					ll_company_active.setVisibility(View.GONE);
				}
			} else {
				LogUtil.i(TAG, "网络不给力啊---活动列表");
				ll_company_active.setVisibility(View.GONE);
			}
	}catch(Exception e){
		ExceptionUtil.handle(e);
	}
	}
	
	/**
	 * Keeps the indicator dots in step with the middle pager; it does nothing while pageMiddle is
	 * 1.
	 */
	class CategoryPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// For two pages, the dot at the selected index is disabled and the other enabled, the
			// same state showMiddleViews gives dot 0 for the first page. The i % 2 index assumes
			// exactly two dots in pointsMiddle.
			if(pageMiddle>1){//换位置
				for (int i = 0; i < 2; i++) {
					if (i == arg0) {
						pointsMiddle.get(i % 2).setEnabled(false);
					} else {
						pointsMiddle.get(i % 2).setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * Refreshes after pages opened for a result: 4097 comes from the reward detail pages and 4100
	 * from activity detail. Result codes and data are ignored, so any return triggers the reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//实践奖列表
		if (requestCode == 4097) {
			LogUtil.i(TAG, "onActivityResult---------------------更新企业实践奖");
			// A non-member also reloads details, since a reward page may have changed their
			// membership. Members only show the dialog and reload rewards, and rewardResultHandle
			// hides the dialog again.
			if(identitys == 0){
				loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);//请求俱乐部的详情
				loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);//企业实践奖
			}else {
				handler.sendEmptyMessage(101);
				loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);//企业实践奖
			}
		}
		//活动列表
		if(requestCode == 4100){
			LogUtil.i(TAG, "onActivityResult---------------------更新活动");
			// The dialog shown here is hidden by activesResultHandle when the response arrives.
			handler.sendEmptyMessage(101);
			loadData(REQUEST_COMPANY_ACTIVES_LIST_HANDLEB);//企业活动
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in setData on the same context.
		context.unregisterReceiver(myReceiver);
		// Drops queued messages such as pending dialog or response messages for this handler, so
		// they are not handled after the page is gone.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 广播接收
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		/**
		 * A login or logout changes which user code goes with the requests, so details and rewards
		 * are fetched again; the details reload also refreshes the other lists through
		 * showClubDetail.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the two actions in the IntentFilter arrive here, and both lead to the same
			// reload.
			if (action.equals("cn.melnotec.traindd.login") || action.equals("cn.melnotec.traindd.logout")) {
				loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);//请求俱乐部的详情
				loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);//企业实践奖
			}
		}
	}
}
