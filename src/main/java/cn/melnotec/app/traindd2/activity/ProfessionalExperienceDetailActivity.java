/*
 * Shows the detail page for one work-practice posting and lets the user sign up for it, follow up
 * on it, share it or contact the company behind it. Startup reads the posting id from the
 * launching intent and fires several GET requests. Each reply returns on the single `handler`,
 * tagged with its request constant in `what`, and that case stores the map in a field and calls
 * the matching result method. The detail reply rebuilds `couponDetail` and calls `showViews`,
 * which starts the follow-up requests for conditions, joined clubs and the chat id. The sign-up
 * button works from its own label, and a location client supplies the user's coordinates for a
 * distance check before sign-up.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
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
import cn.melnotec.app.view.MarqueeView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request constants double as `Message.what` codes, so their values must stay distinct from each
 * other and from the handler's private codes 101, 102 and 103.
 */
public class ProfessionalExperienceDetailActivity extends BaseBackActivity {
	private static final String TAG = "ProfessionalExperienceDetailActivity";
	private static final int REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE = 2;
	private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 5;
	private static final int REQUEST_SIGN_UP_RESULT_HANDLEB = 3;
	private static final int REQUEST_BUSINESS_CHAT_ID_GET_HANDLE = 8;
	private static final int REQUEST_GET_RESULT_HANDLEA = 9;
	private static final int REQUEST_EVERYONESAY_RESULT_HANDLE = 12;
	private static final int REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE = 1;
	private static final int REQUEST_ADD_READ_HANDLE = 222;
	private static final int RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE = 10;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.tv_share)
	private TextView tv_share;
	@ViewInject(R.id.tv_position_name)
	private TextView tv_position_name;
	@ViewInject(R.id.tv_poe_mnum)
	private TextView tv_poe_mnum;
	@ViewInject(R.id.tv_position_reward)
	private TextView tv_position_reward;
	@ViewInject(R.id.tv_position_znum)
	private TextView tv_position_znum;
	@ViewInject(R.id.tv_company_address)
	private TextView tv_company_address;
	@ViewInject(R.id.tv_position_time)
	private TextView tv_position_time;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.btn_get)
	private Button btn_get;
	@ViewInject(R.id.tv_c_club_more)
	private TextView tv_c_club_more;
	@ViewInject(R.id.iv_c_club1)
	private ImageView iv_c_club1;
	@ViewInject(R.id.iv_c_club2)
	private ImageView iv_c_club2;
	@ViewInject(R.id.iv_c_club3)
	private ImageView iv_c_club3;
	@ViewInject(R.id.tv_more_clubs)
	private TextView tv_more_clubs;
	@ViewInject(R.id.iv_club_icon1)
	private ImageView iv_club_icon1;
	@ViewInject(R.id.tv_club_name1)
	private TextView tv_club_name1;
	@ViewInject(R.id.tv_club_money1)
	private TextView tv_club_money1;
	@ViewInject(R.id.iv_club_icon2)
	private ImageView iv_club_icon2;
	@ViewInject(R.id.tv_club_name2)
	private TextView tv_club_name2;
	@ViewInject(R.id.tv_club_money2)
	private TextView tv_club_money2;
	@ViewInject(R.id.ll_club1)
	private LinearLayout ll_club1;
	@ViewInject(R.id.ll_club2)
	private LinearLayout ll_club2;
	@ViewInject(R.id.ll_club_show)
	private LinearLayout ll_club_show;
	@ViewInject(R.id.tv_says)
	private TextView tv_says;
	@ViewInject(R.id.ll_huan_jie)
	private LinearLayout ll_huan_jie;
	@ViewInject(R.id.ll_ll_huan_jie)
	private LinearLayout ll_ll_huan_jie;
	@ViewInject(R.id.ll_com_message)
	private LinearLayout ll_com_message;
	@ViewInject(R.id.tv_com_name)
	private TextView tv_com_name;
	@ViewInject(R.id.tv_com_describe)
	private TextView tv_com_describe;
	@ViewInject(R.id.ll_position_describe)
	private LinearLayout ll_position_describe;
	@ViewInject(R.id.tv_position_describe)
	private TextView tv_position_describe;
	@ViewInject(R.id.ll_renzhi_yaoqiu)
	private LinearLayout ll_renzhi_yaoqiu;
	@ViewInject(R.id.tv_renzhi_yaoqiu)
	private TextView tv_renzhi_yaoqiu;
	@ViewInject(R.id.tv_call_company)
	private TextView tv_call_company;
	@ViewInject(R.id.tv_club_ribao)
	private TextView tv_club_ribao;
	@ViewInject(R.id.tv_club_kaoqin)
	private TextView tv_club_kaoqin;
	@ViewInject(R.id.ll_kao_qin)
	private LinearLayout ll_kao_qin;
	@ViewInject(R.id.tv_says_num)
	private TextView tv_says_num;
	@ViewInject(R.id.ll_work_space)
	private LinearLayout ll_work_space;
	@ViewInject(R.id.tv_state_show)
	private TextView tv_state_show;
	@ViewInject(R.id.ll_challenge_clubs)
	private LinearLayout ll_challenge_clubs;
	@ViewInject(R.id.layout_love)
	private LinearLayout layout_love;
	@ViewInject(R.id.layout_love_txet)
	private TextView layout_love_txet;

	/**
	 * Chat account of the posting's creator, filled by the chat-id reply. The contact popup offers
	 * online chat only when this is non-empty.
	 */
	private String easemob_username;

	private DialogLoad progressDialog;

	/**
	 * Posting id from the launching bundle, sent with almost every request and with every page
	 * opened from here. The bundle's keys are copied into the following fields only when they are
	 * present, so the fields stay null otherwise.
	 */
	private String coupons_id;
	private String categorypcode;
	private String clubid;
	private String rewardid;
	private String company_phone;
	private Coupon couponDetail;
	private String frompWhere;
	/**
	 * Parallel arrays parsed from the posting's `contact_way` JSON. Index j of `names` belongs to
	 * index j of `phones`, and the call list relies on that pairing.
	 */
	String[] names;
	String phones[];
	/**
	 * Backing lists for the condition rows, the "more postings" tiles and the challenge-club
	 * icons. Each is created once in `setData` and cleared before it is refilled, so repeated
	 * replies replace entries instead of appending.
	 */
	private List<TaskLinkItem> linkItems;
	private List<Coupon> coupons;
	private List<Club> clubcList;

	/**
	 * Last raw reply map for each request type. Each is written by the handler just before its
	 * result method reads it.
	 */
	private Map<String, Object> scholarDetailResult;
	private Map<String, Object> detailResult;
	private Map<String, Object> businessChatIdResult;
	private Map<String, Object> applyRewardResult;
	private Map<String, Object> signUpResult;
	private Map<String, Object> everyoneSayResult;
	private Map<String, Object> prepayRewardResult;
	private Map<String, Object> browserResult;
	private Map<String, Object> clubcResult;

	private PopupWindow mPopWindow;
	private PopupWindow mPopWindow2;

	private DisplayImageOptions options;
	private DisplayImageOptions optionsClubc;

	/**
	 * Blocks a second scholarship-apply request while one is in flight. It is set true on the
	 * "实践结束" click and set false again by the apply reply, by every detail reply, and by the click
	 * branch that sends nothing.
	 */
	private boolean operateLimitFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// `init`, `setData`, `addListeners` and `getjwd` run in this order, so the listeners
			// see injected views and the location client starts after the first requests have gone
			// out.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_professional_experience_detail);
			// 初始化控件
			init();
			// 初始化数据
			setData();
			// 添加事件监听
			addListeners();
			// Starts location updates early so `lat`/`lng` may already be filled when the user
			// taps sign-up.
			getjwd();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// The receiver is registered here and unregistered in `onDestroy`. The two club
			// actions carry a chosen club for sign-up, and the login action triggers a reload of
			// the detail.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.melnotec.traindd.club.create6");
			intentFilter.addAction("cn.melnotec.traindd.club.create7");
			intentFilter.addAction("cn.melnotec.traindd.login");
			registerReceiver(receiver, intentFilter);

			// Values come nested under the "initValues" extra, not as top-level extras.
			Bundle mBundle = getIntent().getBundleExtra("initValues");
			if (null != mBundle) {
				if (mBundle.containsKey("frompWhere")) {
					frompWhere = mBundle.getString("frompWhere");
					LogUtil.i(TAG, "frompWhere--------------------：" + frompWhere);
				}
				if (mBundle.containsKey("couponsid")) {
					coupons_id = mBundle.getString("couponsid");
				}
				if (mBundle.containsKey("categorypcode")) {
					categorypcode = mBundle.getString("categorypcode");
				}
				if (mBundle.containsKey("rewardid")) {
					rewardid = mBundle.getString("rewardid");
				}
			}
			// `options` loads the square thumbnails of other postings. `optionsClubc` loads club
			// icons with corners rounded by 20dp converted to pixels.
			progressDialog = new DialogLoad(context);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.recommend_default)//加载图片时的图片
					.showImageForEmptyUri(R.drawable.recommend_default)//没有图片资源时的默认图片
					.showImageOnFail(R.drawable.recommend_default)//加载失败时的图片
					.cacheInMemory(true)//启用内存缓存
					.cacheOnDisk(true)//启用外存缓存
					.considerExifParams(true)//启用EXIF 和JPEG图像格式
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片的显示比例
					.build();//创建配置过得DisplayImageOption对象

			optionsClubc = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launcher)//加载图片时的图片
					.showImageForEmptyUri(R.drawable.ic_launcher)//没有图片资源时的默认图片
					.showImageOnFail(R.drawable.ic_launcher)//加载失败时的图片
					.cacheInMemory(true)//启用内存缓存
					.cacheOnDisk(true)//启用外存缓存
					.considerExifParams(true)//启用EXIF 和JPEG图像格式
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 20)))// 设置成圆角图片
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片的显示比例
					.build();//创建配置过得DisplayImageOption对象
			//第一个参数表示图片资源文件，这里我的图片放在drawable目录下
			Drawable drawable = getResources().getDrawable(R.drawable.icon_dajiazaishuo);
			Drawable drawable1 = getResources().getDrawable(R.drawable.icon_lianxiqiye);
			Drawable drawable2 = getResources().getDrawable(R.drawable.icon_coupons_share);
			// Fixed 60×60 pixel bounds are required because `setCompoundDrawables` draws nothing
			// for a drawable whose bounds were never set.
			drawable.setBounds(0, 0, 60, 60);//第一0是距左边距离，第二0是距上边距离，第三60分别是长宽
			drawable1.setBounds(0, 0, 60, 60);
			drawable2.setBounds(0, 0, 60, 60);
			tv_share.setCompoundDrawables(null, drawable2, null, null);//只放上面
			tv_says.setCompoundDrawables(null, drawable, null, null);//只放上面
			tv_call_company.setCompoundDrawables(null, drawable1, null, null);//只放上面
			// The lists must exist before any reply arrives, because the result methods call
			// `clear`/`add` on them.
			clubcList = new ArrayList<Club>();
			linkItems = new ArrayList<TaskLinkItem>();
			coupons = new ArrayList<Coupon>();
			// 加载数据
			loadData(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
			loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			loadData(REQUEST_EVERYONESAY_RESULT_HANDLE);
			loadData(REQUEST_ADD_READ_HANDLE);
			// 浏览勤工俭学
			AnalysisTools.sendMessage2(biz.getUcode(), "12", "3", coupons_id, "浏览勤工俭学");
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProfessionalExperienceDetailActivity.this.finish();
				}
			});
			tv_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// `isSoFastClick` from the base class filters double taps so one tap opens one
					// share sheet.
					if (!isSoFastClick()) {
						shareYearReward();
					}

				}
			});
			tv_c_club_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("coupons_id", coupons_id);
					enterPage(ShiJianRewardChallengeClubsListActivity.class, bundle);
				}
			});

			tv_more_clubs.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("coupons_id", coupons_id);
					bundle.putString("categorypcode", categorypcode);
					enterPage(MoreProfessionalExperienceListActivity.class, bundle);
				}
			});
			tv_says.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("id", coupons_id);
						bundle.putString("frompage", "14");
						enterPage(EveryoneSayActivity.class, bundle);
					}
				}
			});
			tv_call_company.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						// The contact popup needs at least one channel, either a chat account or
						// contact entries. With none, a toast is shown instead.
						if (StringUtils.isEmpty(easemob_username) && StringUtils.listisEmpty(names) && StringUtils.listisEmpty(phones)) {
							Tools.showInfo(context, "企业信息不足，请选用其他方式联系");
						} else {
							showPopupWindow();
						}
					}

				}
			});
			ll_work_space.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// 智能工作台（IntelligentDeskActivity）就是 GongZuoTaiActivity：按本页的 initValues（"couponsid"）打开
					enterPage(GongZuoTaiActivity.class, getIntent().getBundleExtra("initValues"));
				}
			});
			btn_get.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						// Login is checked first, merchant accounts (user type "2") are refused
						// next, and the remaining checks run for regular users only.
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
						} else if ("2".equals(biz.getUserType())) {
							Tools.showInfo(context, "商家不能进行该项操作！");
							operateLimitFlag = false;
						} else {
							// The action depends on the label that `showViews` wrote, so any label
							// text changed there must also change in these comparisons.
							if ("立即报名".equals(btn_get.getText())) {
								// 有指定位置时，需在3000米以内才能报名
								if (!"".equals(lat2) && !"".equals(lng2) && lat2.length() > 0 && lng2.length() > 0) {
									// The distance check runs only when the posting has
									// coordinates. If the device location has not arrived yet, the
									// tap is dropped with a "locating" toast rather than skipping
									// the check.
									if (!(0 < lat.length()) || !(0 < lng.length())) {
										Toast.makeText(getApplicationContext(), "定位中,请稍等", Toast.LENGTH_SHORT).show();
										return;
									} else {
										// The text coordinates are parsed with `Double.valueOf`,
										// which throws on non-numeric text. The listener-level
										// try/catch then swallows the tap.
										LatLng p1 = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
										LatLng p2 = new LatLng(Double.valueOf(lat2), Double.valueOf(lng2));
										Double s = getDistance(p1, p2);

										// Rounds metres to a whole number before comparing. For
										// example, points 0.01° of latitude apart on the same
										// meridian give 0.01·π/180·6371 km ≈ 1111.95 m, which
										// becomes 1112 and passes the 3000 m limit.
										DecimalFormat df = new DecimalFormat("######0");
										int distance = Integer.valueOf(df.format(s));

										if (distance > 3000) {
											Toast.makeText(getApplicationContext(), "请到指定位置领取", Toast.LENGTH_SHORT).show();
											return;
										}
									}
								}
								// Model 15 first asks the user to pick a club through a dialog,
								// and the sign-up request is sent later from the broadcast
								// receiver. Model 16 signs up directly. Other model values do
								// nothing.
								if (15 == couponDetail.getModel()) {
									createClubJoinDialog();
								} else if (16 == couponDetail.getModel()) {
									loadData(REQUEST_SIGN_UP_RESULT_HANDLEB);
								}
							} else if ("去完成".equals(btn_get.getText())) {
								// 去完成
								Bundle bundle = new Bundle();
								bundle.putString("couponsid", coupons_id);
								bundle.putSerializable("couponDetail", couponDetail);
								enterPage(QinGongJianXueActionDetailActivity.class, bundle);
							} else if ("企业审核中".equals(btn_get.getText())) {
								Tools.showInfo(context, "请等待企业审核");
							} else if ("实践结束".equals(btn_get.getText())) {
								// The flag drops repeat taps while an apply request is pending. A
								// request is sent only when audit is "0" (not yet applied) and the
								// page was opened with frompWhere "1". Otherwise the flag is
								// released at once.
								if (!operateLimitFlag) {
									operateLimitFlag = true;
									if ("0".equals(couponDetail.getAudit()) && "1".equals(frompWhere)) {
										loadData(REQUEST_GET_RESULT_HANDLEA);
									} else {
										operateLimitFlag = false;
									}
								}
							} else if ("已过期".equals(btn_get.getText())) {
								LogUtil.i(TAG, "已过期点击无反应");
							}
						}
					}
				}

			});
			tv_club_kaoqin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle mBudle = new Bundle();
						// Writes the page's id into the shared `couponDetail` before passing it,
						// so the attendance page receives the id this page was opened with.
						couponDetail.setCouponsid(coupons_id);
						mBudle.putSerializable("coupon", couponDetail);
						enterPage(UserQianDaoActivity.class, mBudle);
					}

				}
			});
			tv_club_ribao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle mBudle = new Bundle();
						mBudle.putString("couponsid", coupons_id);
						mBudle.putString("clubsid", "" + couponDetail.getClubsid());
						enterPage(UserRiBaoEditActivity.class, mBudle);
					}

				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData(int type) {
		// Each call builds a fresh `HttpUtils`, and the 1000 ms cache expiry keeps a repeated
		// identical GET within a second from being answered from cache. Requests that show the
		// loading dialog send 101 first, and their result path sends 102.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (type) {
		//【1】详情
		case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
			// Main detail request. `ucode` is added only when logged in, so the reply can carry
			// user-specific flags such as received and audit state.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("couponsid", coupons_id);
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE));
			break;
		//【2】条件详情
		case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
			// Conditions request, sent from `showViews` without the loading dialog.
			params.addQueryStringParameter("coupons_id", coupons_id);
			params.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL_2, params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE));
			break;
		//【3】立即报名
		case REQUEST_SIGN_UP_RESULT_HANDLEB:
			// Sign-up request, reached either from the button for model 16 or from the receiver
			// after a club has been chosen.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("fromapp", "1");
			params.addQueryStringParameter("couponid", coupons_id);
			params.addQueryStringParameter("model", "0");
			params.addQueryStringParameter("objtype", "2");
			// The chosen club is attached only for model-15 postings and only once the receiver
			// has stored a non-empty `clubid`.
			if (15 == couponDetail.getModel() && StringUtils.isNotEmpty(clubid)) {
				params.addQueryStringParameter("clubsid", clubid);
			}
			params.addQueryStringParameter("signup_audit", couponDetail.getSignup_audit());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_PINDEZUN_SIGN_UP_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SIGN_UP_RESULT_HANDLEB));
			break;
		//【5】更多勤工俭学列表
		case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
			// List of other postings in the same `categorypcode`, shown in the "more" section.
			handler.sendEmptyMessage(101);
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			if (StringUtils.isNotEmpty(categorypcode)) {
				params.addQueryStringParameter("categorypcode", categorypcode);
			}
			params.addQueryStringParameter("sortby", "0");
			params.addQueryStringParameter("type", "2");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_PREPAY_REWARD_DATA_HANDLEB));
			break;
		//【8】获取创建者的easemob_username
		case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
			// Uses the creator's `ucode`, not the viewer's, to look up the chat account that
			// `showPopupWindow` checks.
			params.addQueryStringParameter("ucode", couponDetail.getCreateucode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_MERCHANT_EASEUI_ID_URL, params, new MyHttpRequestCallBack(handler, REQUEST_BUSINESS_CHAT_ID_GET_HANDLE));
			break;
		//【9】奖学金申请
		case REQUEST_GET_RESULT_HANDLEA:
			// Scholarship apply, keyed only by the `rewardid` from the launching bundle.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("rewardid", rewardid);
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHI_JIAN__REWARD_APPLY_URL, params, new MyHttpRequestCallBack(handler, REQUEST_GET_RESULT_HANDLEA));
			break;
		//【10】查询已参加的挑战团
		case RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE:
			// Clubs already challenging this posting. `showViews` requests them only while the
			// sign-up button is showing.
			params.addQueryStringParameter("couponsid", coupons_id);
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUB_ALREADY_GET_TICKET_URL, params, new MyHttpRequestCallBack(handler, RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE));
			break;
		//【12】大家在说列表
		case REQUEST_EVERYONESAY_RESULT_HANDLE:
			// Only the count from this reply is used. Logged-out users are identified by the
			// device MAC from `StringUtils.getMacAddress` instead of a `ucode`.
			params.addQueryStringParameter("objtype", "19");
			params.addQueryStringParameter("zandetype", "34");
			params.addQueryStringParameter("objid", coupons_id);
			String ucode1 = biz.getUcode();
			if (StringUtils.isEmpty(ucode1)) {
				params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			} else {
				params.addQueryStringParameter("ucode", ucode1);
			}
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", String.valueOf(20));
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do", params, new MyHttpRequestCallBack(handler, REQUEST_EVERYONESAY_RESULT_HANDLE));
			break;
		//【222】浏览统计
		case REQUEST_ADD_READ_HANDLE:
			// View-count report. Its callback is built with `what` 0, which the handler's switch
			// does not list.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("objtype", "18");
			params.addQueryStringParameter("objid", coupons_id);
			params.addQueryStringParameter("user_ip", "");
			params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			params.addQueryStringParameter("fromapp", "1");
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("clubsid", "");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_COUPONS_READ_URL, params, new MyHttpRequestCallBack(handler, 0));
			break;
		default:
			break;
		}
	}

	// 挑战团数据
	protected void clubAreadyResultHandle() {
		try {
			if (null != clubcResult && !"".equals(clubcResult)) {
				// The result methods treat code "200" as success. The everyone-say reply is the
				// exception and uses "1".
				if ("200".equals(clubcResult.get("code"))) {
					Map<String, Object> map = (Map<String, Object>) clubcResult.get("data");
					if (clubcResult != null && clubcResult.size() > 0) {
						// Clears stale clubs so a repeated reply redraws from scratch.
						clubcList.clear();
					}
					int total = StringUtils.toInt(map.get("total"));
					LogUtil.i(TAG, "挑战团总数---------" + total);
					List<Map<String, Object>> receivedClubList = (List<Map<String, Object>>) map.get("receivedClubList");
					if (receivedClubList != null && receivedClubList.size() > 0) {
						for (int i = 0; i < receivedClubList.size(); i++) {
							Map<String, Object> item = receivedClubList.get(i);
							Club cb = new Club();
							cb.setClubId("" + StringUtils.toInt(item.get("id")));
							cb.setClubIcon(StringUtils.toString(item.get("icon")));
							cb.setClubName(StringUtils.toString(item.get("name")));
							clubcList.add(cb);
						}
						// The section is shown only with at least one club. Every other path,
						// including a failed reply, hides it.
						if (clubcList.size() > 0) {
							ll_challenge_clubs.setVisibility(View.VISIBLE);
							showCLubscView();
						} else {
							ll_challenge_clubs.setVisibility(View.GONE);
						}
					} else {
						ll_challenge_clubs.setVisibility(View.GONE);
					}
				} else {
					ll_challenge_clubs.setVisibility(View.GONE);
					Tools.showInfo(context, "获取挑战团数据失败");
				}
			} else {
				ll_challenge_clubs.setVisibility(View.GONE);
				Tools.showInfo(context, "网络不给力哦！请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Fills up to three icon slots. For example, with two clubs the text reads "<first
	 * name>能力团等2个团正在挑战", slots 1 and 2 show icons, and slot 3 becomes INVISIBLE, keeping its space
	 * in the row.
	 */
	private void showCLubscView() {
		if (clubcList != null && clubcList.size() > 0) {
			tv_c_club_more.setText(clubcList.get(0).getClubName() + "能力团等" + clubcList.size() + "个团正在挑战");
			iv_c_club1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(clubcList.get(0).getClubIcon(), iv_c_club1, optionsClubc);
			if (clubcList != null && clubcList.size() > 1) {
				iv_c_club2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(clubcList.get(1).getClubIcon(), iv_c_club2, optionsClubc);
				if (clubcList != null && clubcList.size() > 2) {
					iv_c_club3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(clubcList.get(2).getClubIcon(), iv_c_club3, optionsClubc);
				} else {
					iv_c_club3.setVisibility(View.INVISIBLE);
				}
			} else {
				iv_c_club2.setVisibility(View.INVISIBLE);
				iv_c_club3.setVisibility(View.INVISIBLE);
			}
		} else {
			iv_c_club1.setVisibility(View.INVISIBLE);
			iv_c_club2.setVisibility(View.INVISIBLE);
			iv_c_club3.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Single callback for all network replies, dialog show/hide (101/102) and share results (103).
	 * Callback-based handlers run on the thread whose looper they bind to, here the main thread,
	 * so the view updates are safe from this point. Returning false lets the message fall through
	 * to the default `handleMessage`.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				//读取网络数据加载视图【主要】
				case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
					scholarDetailResult = (Map<String, Object>) msg.obj;
					if (scholarDetailResult != null) {
						LogUtil.i(TAG, "企业实践奖详情：" + scholarDetailResult.toString());
					}
					scholarDetailResultHandle();
					break;
				//条件
				case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
					detailResult = (Map<String, Object>) msg.obj;
					if (detailResult != null) {
						LogUtil.i(TAG, "晋级条件数据：" + detailResult.toString());
					}
					resultTiaoJianHandle();
					break;
				// 【3】立即报名
				case REQUEST_SIGN_UP_RESULT_HANDLEB:
					signUpResult = (Map<String, Object>) msg.obj;
					if (signUpResult != null) {
						LogUtil.i(TAG, "立即报名：" + signUpResult.toString());
					}
					// The dialog is closed before parsing, so it goes away whether sign-up
					// succeeded or not.
					handler.sendEmptyMessage(102);
					if (signUpResult != null && !"".equals(signUpResult)) {
						if ("200".equals(signUpResult.get("code"))) {
							Tools.showInfo(context, "报名成功");
							// Reloads the detail after a successful sign-up so `showViews`
							// switches the button out of "立即报名".
							loadData(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
							AnalysisTools.sendMessage2(biz.getUcode(), "12", "6", coupons_id, "投递勤工俭学");
							// When the posting requires company approval, a dialog tells the user
							// to wait. After the reload, the button shows "企业审核中".
							if ("1".equals(couponDetail.getSignup_audit())) {
								companyShenHeDialog();
							}
						} else {
							Tools.showInfo(context, "报名失败！");
						}
					} else {
						Tools.showInfo(context, "网络不给力啊！");
					}
					break;
				// 【8】获取企业easemob
				case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
					businessChatIdResult = (Map<String, Object>) msg.obj;
					if (businessChatIdResult != null) {
						LogUtil.i(TAG, "商家聊天id数据：" + businessChatIdResult.toString());
					}
					businessChatIdResultHandle();
					break;
				//【9】奖学金申请
				case REQUEST_GET_RESULT_HANDLEA:
					applyRewardResult = (Map<String, Object>) msg.obj;
					if (applyRewardResult != null) {
						LogUtil.i(TAG, "申请：" + applyRewardResult.toString());
					}
					// Releases the apply guard on any reply, even a failure, so the user can tap
					// again.
					handler.sendEmptyMessage(102);
					operateLimitFlag = false;
					if (applyRewardResult != null && !"".equals(applyRewardResult)) {
						if ("200".equals(applyRewardResult.get("code"))) {
							createGetOkDialog();
						} else {
							Tools.showInfo(context, "申请失败，或已申请");
						}
					} else {
						Tools.showInfo(context, "请检查网络");
					}
					break;
				//【12】大家在说
				case REQUEST_EVERYONESAY_RESULT_HANDLE:
					everyoneSayResult = (Map<String, Object>) msg.obj;
					if (everyoneSayResult != null && !"".equals(everyoneSayResult)) {
						// This endpoint reports success as "1" and capitalises its count key as
						// "Total". Using "200" or "total" here would leave the count blank.
						if ("1".equals(everyoneSayResult.get("code"))) {
							Map<String, Object> data = (Map<String, Object>) everyoneSayResult.get("data");
							int total = StringUtils.toInt(data.get("Total"));
							LogUtil.i(TAG, total + "条大家在说");
							tv_says_num.setText("（" + total + "）");
						}
					}
					break;
				// 浏览数
				case REQUEST_ADD_READ_HANDLE:
					browserResult = (Map<String, Object>) msg.obj;
					if (browserResult != null) {
						LogUtil.i(TAG, "浏览：" + browserResult.toString());
					}
					break;
				//【5】更多勤工俭学
				case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
					prepayRewardResult = (Map<String, Object>) msg.obj;
					if (prepayRewardResult != null) {
						LogUtil.i(TAG, "更多实习：" + prepayRewardResult.toString());
					}
					rewardResultHandle();
					break;
				//【10】查询已参加的挑战团
				case RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE:
					clubcResult = (Map<String, Object>) msg.obj;
					if (clubcResult != null) {
						LogUtil.i(TAG, "挑战团" + clubcResult.toString());
					}
					clubAreadyResultHandle();
					break;
				// 显示加载框
				case 101:
					// Checks `isShowing` so overlapping requests share one dialog instead of
					// stacking several.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				// 关闭加载框
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// 分享结果
				case 103:
					// Share outcome posted back from `ShareUtils`. arg1 1, 2 and 3 are handled as
					// success, error and cancel, and only success reports the share for
					// statistics.
					Platform p = (Platform) msg.obj;
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						// 分享成功后发送分享数变化请求
						AnalysisTools
						.shareSuccess(context, "18", coupons_id, biz.getUcode(), "");
						AnalysisTools.sendMessage2(biz.getUcode(), "12", "5", coupons_id, "分享勤工俭学");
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

	/**
	 * Page code from the club-selection broadcast. It is stored here but not read elsewhere in
	 * this class.
	 */
	private String frompage = "";
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			// 选择能力团界面 action
			if ("cn.melnotec.traindd.club.create6".equals(act)
					|| "cn.melnotec.traindd.club.create7".equals(act)) {
				Bundle mExtras = intent.getExtras();
				// The club-selection broadcast delivers the picked club id, and a non-empty id
				// starts sign-up immediately without another tap.
				if (mExtras.containsKey("frompage")) {
					frompage = mExtras.getString("frompage");
				}
				if (mExtras.containsKey("clubid")) {
					clubid = mExtras.getString("clubid");
					LogUtil.i(TAG, "接收选择能力团界面传来的数据clubid:" + clubid);
					if (StringUtils.isNotEmpty(clubid)) {
						loadData(REQUEST_SIGN_UP_RESULT_HANDLEB);
					}
				}
			}
			//登录更新数据
			if (act.equals("cn.melnotec.traindd.login")) {
				LogUtil.i(TAG, "登录或退出更新数据------------------------------");
				// Login or logout changes user-specific fields, so the whole detail is fetched
				// again.
				loadData(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
			}
		}
	};

	//【1】展示视图信息
	private void scholarDetailResultHandle() {
		try {
			// Sent first so the dialog closes even when the reply is missing or failed.
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			if (scholarDetailResult != null && !"".equals(scholarDetailResult)) {
				if ("200".equals(scholarDetailResult.get("code"))) {
					// A new `Coupon` replaces the old one on every successful reply, so fields
					// absent from the new reply never carry over from an earlier load.
					couponDetail = null;
					couponDetail = new Coupon();
					Map<String, Object> prepayTicketDetail = (Map<String, Object>) scholarDetailResult.get("data");
					Map<String, Object> data = (Map<String, Object>) prepayTicketDetail.get("couponDetail");
					if (data != null && !"".equals(data)) {
						couponDetail.setIssign("" + StringUtils.toInt(data.get("issign")));
						couponDetail.setSignup_audit("" + StringUtils.toInt(data.get("signup_audit")));
						couponDetail.setWork_hours(StringUtils.toString(data.get("work_hours"))); // 实习时间
						couponDetail.setEndtime(StringUtils.toString(data.get("endtime")));// 结束时间（限于显示控制）
						couponDetail.setModel(StringUtils.toInt(data.get("model")));
						couponDetail.setClubsid(StringUtils.toInt(data.get("clubsid")));
						couponDetail.setLink(StringUtils.toString(data.get("link")));
						couponDetail.setQueue_num(StringUtils.toInt(data.get("queue_num")));
						couponDetail.setType(StringUtils.toInt(data.get("type")));
						couponDetail.setIsReceived(StringUtils.toInt(data.get("isReceived")));
						couponDetail.setDaygrant_time(StringUtils.toString(data.get("daygrant_time")));
						couponDetail.setObject_type(StringUtils.toInt(data.get("object_type")));
						couponDetail.setRedbonus_id("" + StringUtils.toInt(data.get("redbonus_id")));
						couponDetail.setTask_num("" + StringUtils.toInt(data.get("task_num")));
						couponDetail.setClub_name(StringUtils.toString(data.get("club_name")));
						couponDetail.setName(StringUtils.toString(data.get("coupon_name")));
						couponDetail.setAmount("" + StringUtils.toInt(data.get("coupon_amount")));
						couponDetail.setCategorypcode(StringUtils.toString(data.get("categorypcode")));

						// 联系方式：JSON数组，每项含 name 与 telephone
						String input1 = StringUtils.toString(data.get("contact_way"));
						// `contact_way` is JSON array text, for example
						// `[{"name":"A","telephone":"1"}]`, which yields names ["A"] and phones
						// ["1"]. Both arrays are sized from the same array length so indexes stay
						// paired. `getString` on a missing key throws, ending the whole parse in
						// the outer catch.
						if (null != input1 && input1.length() > 0) {
							JSONArray jsonArray = new JSONArray(input1);
							names = new String[jsonArray.length()];
							phones = new String[jsonArray.length()];
							for (int j = 0; j < jsonArray.length(); j++) {
								if (null != jsonArray.getString(j)) {
									JSONObject obj = new JSONObject(jsonArray.getString(j));
									names[j] = StringUtils.toString(obj.getString("name"));
									phones[j] = StringUtils.toString(obj.getString("telephone"));
								}
							}
						}
						couponDetail.setEntered_num("" + StringUtils.toInt(data.get("entered_num")));
						couponDetail.setCategoryccode(StringUtils.toString(data.get("categoryccode")));
						couponDetail.setShare_num("" + StringUtils.toInt(data.get("share_num")));
						// 平面图  start
						String[] iconarr = StringUtils.toString(data.get("icon")).split(",");
						if (null != iconarr && iconarr.length > 0) {
							List<Picture> iconList = new ArrayList<Picture>();
							for (int i = 0; i < iconarr.length; i++) {
								Picture picture = new Picture();
								picture.setIcon(iconarr[i]);
								iconList.add(picture);
							}
							couponDetail.setIconList(iconList);
						}
						// 平面图  end
						couponDetail.setCreate_nickname(StringUtils.toString(data.get("create_nickname")));
						couponDetail.setStarttime(StringUtils.toString(data.get("starttime")));
						couponDetail.setEnd_time(StringUtils.toString(data.get("endtime")));
						couponDetail.setIsQueue(StringUtils.toInt(data.get("isQueue")));
						couponDetail.setSicon(StringUtils.toString(data.get("sicon")));
						couponDetail.setWage_unit(StringUtils.toString(data.get("wage_unit")));
						couponDetail.setDaylimit_num(StringUtils.toInt(data.get("daylimit_num")));
						couponDetail.setContent(StringUtils.toString(data.get("content")));
						couponDetail.setChoosenum("" + StringUtils.toInt(data.get("choosenum")));
						couponDetail.setCreateid(StringUtils.toString(data.get("createid")));
						couponDetail.setClubs_num("" + StringUtils.toInt(data.get("clubs_num")));

						// 获取喜欢人数：start
						love_userNum = "" + StringUtils.toInt(data.get("read_share"));
						// The count is built from `toInt`, so it is "0" when absent, and the row
						// is hidden in that case.
						if (!love_userNum.equals("") && !love_userNum.equals("0")) {
							layout_love.setVisibility(View.VISIBLE);
							layout_love_txet.setText(love_userNum + "喜欢");
						} else {
							layout_love.setVisibility(View.GONE);
						}
						// 获取喜欢人数：end

						couponDetail.setCreateucode(StringUtils.toString(data.get("createucode")));
						couponDetail.setCategoryname(StringUtils.toString(data.get("categoryname")));
						couponDetail.setIsUsing(StringUtils.toInt(data.get("isUsing")));
						couponDetail.setReceive_num(StringUtils.toInt(data.get("receive_num")));
						couponDetail.setLimit_num(StringUtils.toInt(data.get("limit_num")));
						couponDetail.setReading_num("" + StringUtils.toInt(data.get("reading_num")));
						couponDetail.setDayReceived_num(StringUtils.toInt(data.get("dayReceived_num")));
						couponDetail.setWork_place(StringUtils.toString(data.get("work_place")));
						couponDetail.setMobile(StringUtils.toString(data.get("mobile")));
						company_phone = StringUtils.toString(data.get("mobile"));
						// The posting's coordinates feed the sign-up distance check. Empty text
						// turns the check off.
						lat2 = StringUtils.toString(data.get("lat"));
						lng2 = StringUtils.toString(data.get("lng"));
						couponDetail.setActivity_id("" + StringUtils.toInt(data.get("activityid")));
						couponDetail.setAudit("" + StringUtils.toInt(data.get("audit")));
						couponDetail.setIsAudit("" + StringUtils.toInt(data.get("isaudit")));
						couponDetail.setDescript(StringUtils.toString(data.get("descript")));
						couponDetail.setIsDayreceived(StringUtils.toString(data.get("isDayreceived")));
						couponDetail.setCouponsid("" + StringUtils.toInt(data.get("couponsid")));

						couponDetail.setQualification(StringUtils.toString(data.get("qualification")));

						// 添加公司信息
						couponDetail.setComp_name(StringUtils.toString(data.get("comp_name")));
						couponDetail.setComp_desc(StringUtils.toString(data.get("comp_desc")));
						couponDetail.setRequirementstring(StringUtils.toString(data.get("requirements")));
						couponDetail.setTelephone(StringUtils.toString(data.get("telephone")));
						couponDetail.setEmail(StringUtils.toString(data.get("email")));
						couponDetail.setScore(StringUtils.toString(data.get("source")));
						couponDetail.setComp_link(StringUtils.toString(data.get("comp_link")));
						couponDetail.setFromapp("" + StringUtils.toInt(data.get("fromapp")));
					}
					// Club-challenge data comes from the first element of
					// `requireTournamentDetail` only, and an empty list leaves those fields unset.
					if (StringUtils.isNotEmpty(prepayTicketDetail.get("requireTournamentDetail").toString())) {
						List<Map<String, Object>> requireTournamentDetail = (List<Map<String, Object>>) prepayTicketDetail.get("requireTournamentDetail");
						if (requireTournamentDetail.size() > 0) {
							Map<String, Object> item = requireTournamentDetail.get(0);
							couponDetail.setTournament_name(StringUtils.toString(item.get("tournament_name")));
							couponDetail.setTournament_share_num(StringUtils.toInt(item.get("tournament_share_num")));
							couponDetail.setTournament_apply_num(StringUtils.toInt(item.get("tournament_apply_num")));
							couponDetail.setComplete_guanka_num(StringUtils.toInt(item.get("complete_guanka_num")));
							couponDetail.setTournament_id("" + StringUtils.toInt(item.get("tournament_id"))); // 挑战团id
						}
					}

					// Views are filled only on code "200". A failed reply leaves the previous
					// screen as it was.
					showViews();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Fills every section from `couponDetail`, picks the sign-up button's label and colour, then
	 * starts the dependent requests. It runs again on every detail reload.
	 */
	private void showViews() {
		tv_title.setText(couponDetail.getName());
		tv_position_name.setText(couponDetail.getName());
		tv_poe_mnum.setText(couponDetail.getReceive_num() + "人正在参加");
		if (StringUtils.isNotEmpty(couponDetail.getAmount()) && !"0".equals(couponDetail.getAmount())) {
			tv_position_reward.setVisibility(View.VISIBLE);
			tv_position_reward.setText(couponDetail.getAmount() + "/" + couponDetail.getWage_unit());
		} else {
			tv_position_reward.setVisibility(View.GONE);
		}
		// 学历要求：0不限 1大专 2中专 3本科 4研究生 5 985/211
		if ("0".equals(couponDetail.getQualification()) || "0.0".equals(couponDetail.getQualification())) {
			// Qualification codes arrive either as integer text or with a decimal suffix, so both
			// "3" and "3.0" map to 本科. Unknown values are shown unchanged.
			tv_position_znum.setText("不限");
		} else if ("1".equals(couponDetail.getQualification()) || "1.0".equals(couponDetail.getQualification())) {
			tv_position_znum.setText("大专");
		} else if ("2".equals(couponDetail.getQualification()) || "2.0".equals(couponDetail.getQualification())) {
			tv_position_znum.setText("中专");
		} else if ("3".equals(couponDetail.getQualification()) || "3.0".equals(couponDetail.getQualification())) {
			tv_position_znum.setText("本科");
		} else if ("4".equals(couponDetail.getQualification()) || "4.0".equals(couponDetail.getQualification())) {
			tv_position_znum.setText("研究生");
		} else if ("5".equals(couponDetail.getQualification()) || "5.0".equals(couponDetail.getQualification())) {
			tv_position_znum.setText("985/211");
		} else {
			tv_position_znum.setText(couponDetail.getQualification());
		}
		tv_company_address.setText(couponDetail.getWork_place());
		tv_position_time.setText(couponDetail.getWork_hours());
		tv_time.setText(couponDetail.getStarttime() + "至" + couponDetail.getEnd_time());
		if (StringUtils.isNotEmpty(couponDetail.getComp_name()) || StringUtils.isNotEmpty(couponDetail.getComp_desc())) {
			ll_com_message.setVisibility(View.VISIBLE);
			tv_com_name.setText(couponDetail.getComp_name());
			tv_com_describe.setText(couponDetail.getComp_desc());
		} else {
			ll_com_message.setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(couponDetail.getContent())) {
			ll_position_describe.setVisibility(View.VISIBLE);
			tv_position_describe.setText(couponDetail.getContent());
		} else {
			ll_position_describe.setVisibility(View.GONE);

		}

		if (StringUtils.isNotEmpty(couponDetail.getRequirementstring())) {
			ll_renzhi_yaoqiu.setVisibility(View.VISIBLE);
			tv_renzhi_yaoqiu.setText(couponDetail.getRequirementstring());
		} else {
			ll_renzhi_yaoqiu.setVisibility(View.GONE);
		}
		// 显示操作按钮,显示打卡
		if ("1".equals(couponDetail.getIssign()) && 1 == couponDetail.getIsReceived() && "1".equals(couponDetail.getIsAudit())) {
			// The attendance row appears only when sign-in is enabled, the user has received the
			// posting and the company has approved it.
			ll_kao_qin.setVisibility(View.VISIBLE);
		} else {
			ll_kao_qin.setVisibility(View.GONE);
		}

		// 实习活动时间检测
		if (StringUtils.isOutOfDate(couponDetail.getEndtime())) {
			// Opened with frompWhere "1" and in use: the status line shows the scholarship audit
			// stage for audit values "0" to "3". Any other audit value leaves label and status
			// unchanged.
			if (1 == couponDetail.getIsUsing() && "1".equals(frompWhere)) {// 个人实践或团实践
				LogUtil.i(TAG, "个人实践或团实践");
				if ("0".equals(couponDetail.getAudit())) {
					btn_get.setText("实践结束");
					tv_state_show.setText("申请奖学金");
					btn_get.setBackgroundResource(R.color.color_green_bg);
				} else if ("1".equals(couponDetail.getAudit())) {
					btn_get.setText("实践结束");
					tv_state_show.setText("申请中");
					btn_get.setBackgroundResource(R.color.color_green_bg);
				} else if ("2".equals(couponDetail.getAudit())) {
					btn_get.setText("实践结束");
					tv_state_show.setText("申请成功");
					btn_get.setBackgroundResource(R.color.color_green_bg);
				} else if ("3".equals(couponDetail.getAudit())) {
					btn_get.setText("实践结束");
					tv_state_show.setText("申请失败");
					btn_get.setBackgroundResource(R.color.color_green_bg);
				}
			} else if (1 == couponDetail.getIsUsing()) {// 勤工俭学使用中
				LogUtil.i(TAG, "勤工俭学使用已过期");
				btn_get.setText("实践结束");
				tv_state_show.setText("");
				btn_get.setBackgroundResource(R.color.color_green_bg);
			} else {
				LogUtil.i(TAG, "勤工俭学未使用已过期");
				btn_get.setText("已过期");
				tv_state_show.setText("");
				btn_get.setBackgroundResource(R.color.color_cccccc);
			}
		} else {
			// Received postings that need company approval show "企业审核中" until isaudit becomes "1".
			// Otherwise the user is sent to the task page through "去完成".
			if (1 == couponDetail.getIsReceived()) {
				if ("1".equals(couponDetail.getSignup_audit()) && "0".equals(couponDetail.getIsAudit())) {
					btn_get.setText("企业审核中");
					tv_state_show.setText("");
					btn_get.setBackgroundResource(R.color.color_green_bg);
				} else {
					btn_get.setText("去完成");
					tv_state_show.setText("");
					btn_get.setBackgroundResource(R.color.color_tvbg);
				}
			} else {
				btn_get.setText("立即报名");
				tv_state_show.setText("");
				btn_get.setBackgroundResource(R.color.color_green_bg);
				// The joined-clubs strip is loaded only for users who have not signed up yet.
				loadData(RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE);
			}
		}
		// 条件列表
		loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);

		// The chat-id lookup runs only when the creator's `ucode` is known, so `easemob_username`
		// stays unset otherwise.
		if (StringUtils.isNotEmpty(couponDetail.getCreateucode())) {
			loadData(REQUEST_BUSINESS_CHAT_ID_GET_HANDLE);
		}
	}

	//【2】条件数据
	private void resultTiaoJianHandle() {
		try {
			if (detailResult != null && !"".equals(detailResult)) {
				if ("200".equals(detailResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) detailResult.get("data");
					// Clearing first stops a reload from duplicating rows.
					if (linkItems != null && linkItems.size() > 0) {
						linkItems.clear();
					}
					List<Map<String, Object>> clubList = (List<Map<String, Object>>) data.get("conditionList");
					if (clubList != null && clubList.size() > 0) {
						for (int i = 0; i < clubList.size(); i++) {
							TaskLinkItem task = new TaskLinkItem();
							Map<String, Object> item = clubList.get(i);
							// Each condition's `content` is JSON text. Only its "condition" key is
							// read, and an item without it still produces a row with no text.
							JSONObject contentObj = new JSONObject(StringUtils.toString(item.get("content")));
							if (null != contentObj) {
								TaskLinkItem taskLinkContent = new TaskLinkItem();
								if (contentObj.has("condition")) {
									taskLinkContent.setCondition(StringUtils.toString(contentObj.get("condition")));
								}
								task.setTaskLinkContent(taskLinkContent);
							}
							linkItems.add(task);
						}
						showLinkList(linkItems);
					} else {
						showLinkList(linkItems);
					}
				} else {
					showLinkList(linkItems);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showLinkList(List<TaskLinkItem> tiaoJianList) {
		// Removes old rows before inflating one row per condition. An empty list hides the whole
		// block.
		if (tiaoJianList != null && tiaoJianList.size() > 0) {
			ll_ll_huan_jie.setVisibility(View.VISIBLE);
			ll_huan_jie.removeAllViews();
			for (int i = 0; i < tiaoJianList.size(); i++) {
				TaskLinkItem taskLinkItem = tiaoJianList.get(i);
				View viewitem = View.inflate(context, R.layout.shi_jian_award_condition_layout, null);
				TextView tv_content = (TextView) viewitem.findViewById(R.id.tv_content);
				TextView view = (TextView) viewitem.findViewById(R.id.tv_detail);
				tv_content.setText(taskLinkItem.getTaskLinkContent().getCondition());
				ll_huan_jie.addView(viewitem);
			}
		} else {
			ll_ll_huan_jie.setVisibility(View.GONE);
		}
	}

	//【5】勤工俭学列表
	private void rewardResultHandle() {
		try {
			// Closes the dialog opened by this request, which other pending requests may also be
			// showing.
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (prepayRewardResult != null && !"".equals(prepayRewardResult)) {
				if ("200".equals(prepayRewardResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) prepayRewardResult.get("data");
					// `ClubCouponList` must be present on a "200" reply. Its items become `Coupon`
					// entries with icon, name, amount and id only.
					if (coupons.size() > 0 && coupons != null) {
						coupons.clear();
					}
					int total = StringUtils.toInt(data.get("total"));
					List<Map<String, Object>> ClubCouponList = (List<Map<String, Object>>) data.get("ClubCouponList");

					for (int i = 0; i < ClubCouponList.size(); i++) {
						Map<String, Object> item = ClubCouponList.get(i);

						Coupon cp = new Coupon();
						cp.setIcon(StringUtils.toString(item.get("icon")));
						cp.setName(StringUtils.toString(item.get("name")));
						cp.setAmount("" + StringUtils.toInt(item.get("amount")));
						cp.setCouponsid("" + StringUtils.toInt(item.get("couponsid")));
						coupons.add(cp);
					}
					// Only the first two entries are drawn by `showMoreShiXi`, although all
					// entries are kept.
					if (coupons.size() > 0) {
						ll_club_show.setVisibility(View.VISIBLE);
						showMoreShiXi();
					} else {
						ll_club_show.setVisibility(View.GONE);
					}
				} else {
					ll_club_show.setVisibility(View.GONE);
					Tools.showInfo(context, "获取更多实习失败！");
				}
			} else {
				ll_club_show.setVisibility(View.GONE);
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showMoreShiXi() {
		// The first tile is always shown when there is data. The second becomes INVISIBLE, keeping
		// its space, when only one posting came back.
		if (coupons.size() > 0) {
			ll_club1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(coupons.get(0).getIcon()), iv_club_icon1, options);
			tv_club_name1.setText(coupons.get(0).getName());
			tv_club_money1.setText("￥" + coupons.get(0).getAmount());
			ll_club1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("couponsid", coupons.get(0).getCouponsid());
					bundle.putString("categorypcode", categorypcode);
					// Opens another instance of this same activity for the tapped posting,
					// carrying the current category along.
					enterPage(ProfessionalExperienceDetailActivity.class, bundle);
				}
			});
			if (coupons.size() > 1) {
				ll_club2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(StringUtils.getImgUrl(coupons.get(1).getIcon()), iv_club_icon2, options);
				tv_club_name2.setText(coupons.get(1).getName());
				tv_club_money2.setText("￥" + coupons.get(1).getAmount());
				ll_club2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString("couponsid", coupons.get(1).getCouponsid());
						bundle.putString("categorypcode", categorypcode);
						enterPage(ProfessionalExperienceDetailActivity.class, bundle);
					}
				});
			} else {
				// Any second-tile click listener from an earlier, longer list stays attached, but
				// the tile is hidden.
				ll_club2.setVisibility(View.INVISIBLE);
			}
		}
	}

	//【8】处理企业聊天ID
	private void businessChatIdResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (businessChatIdResult != null && !"".equals(businessChatIdResult)) {
				if ("200".equals(businessChatIdResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) businessChatIdResult.get("data");
					// Stored only on code "200". Otherwise the chat option stays hidden in the
					// contact popup.
					easemob_username = StringUtils.toString(data.get("easemob_username"));

				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/***
	 * 活动挑战团加入弹出框
	 */
	private void createClubJoinDialog() {
		// `setContentView` on the window is called after `show()` because the dialog's window only
		// takes the custom layout once it has been created.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_shi_jian_club_already_get_show);
		Button btn_join1 = (Button) window.findViewById(R.id.btn_join1);
		Button btn_join2 = (Button) window.findViewById(R.id.btn_join2);
		btn_join1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Bundle bundle = new Bundle();
				// The two buttons open the same club-selection page and differ only by the
				// "frompage" value "6" or "7" they pass.
				bundle.putString("frompage", "6");
				bundle.putString("coupons_id", coupons_id);
				enterPage(SelectClubForActiveActivity.class, bundle);
			}
		});
		btn_join2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("frompage", "7");
				bundle.putString("coupons_id", coupons_id);
				enterPage(SelectClubForActiveActivity.class, bundle);
			}
		});
	}

	/**
	 * 弹出申请成功 Dialog
	 */
	private void createGetOkDialog() {
		// Shown after a successful scholarship apply. It only offers a close icon.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.dialog_shi_jian_over_show);
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	//分享
	private void shareYearReward() {
		// Nothing is shared until a detail reply has built `couponDetail`.
		if (couponDetail == null) {
			return;
		}
		String shareTitle = couponDetail.getName();
		String shareText = "";
		String shareIcon = "";
		String shareUrl = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		String ymd = df.format(new Date()); //当前日期
		// Joins today's date with the daily grant time to test whether today's grant time has
		// passed. Before that time the text invites queueing and the link carries `&type=<model>`;
		// after it, the text quotes the amount. Object types outside 1, 3, 4, 5, 7 and 8 leave
		// `shareUrl` empty.
		boolean isOut = StringUtils.isOutOfDate(ymd + " " + couponDetail.getDaygrant_time());//今天是否过期
		if (!isOut) { //未过期
			shareText = "我刚刚发现了一个高额奖学金，排队即可领取，快来看看吧！";
			shareUrl = RequestConstant.baseUrl + "index.php?c=community&m=practiceawarddetails&cid=" + coupons_id + "&type=" + couponDetail.getModel();
		} else {
			shareText = "我刚抢了" + couponDetail.getAmount() + "元的奖学金，再不抢就没有了！";
			if (1 == couponDetail.getObject_type() || 4 == couponDetail.getObject_type()) {
				shareUrl = RequestConstant.baseUrl + "index.php?c=community&m=practiceawarddetails&cid=" + coupons_id;
			} else if (3 == couponDetail.getObject_type() || 5 == couponDetail.getObject_type()) {
				shareUrl = RequestConstant.baseUrl + "index.php?c=community&m=practiceawarddetails&cid=" + coupons_id;
			} else if (7 == couponDetail.getObject_type() || 8 == couponDetail.getObject_type()) {
				shareUrl = RequestConstant.baseUrl + "index.php?c=community&m=practiceawarddetails&cid=" + coupons_id;
			}
		}
		//配图
		if (StringUtils.isNotEmpty(couponDetail.getIconList().get(0).getIcon())) {//原型图
			// Uses the first posting image when it has a value, and otherwise falls back to a
			// bundled asset file through `getAssetsCacheFile`.
			LogUtil.i(TAG, "分享时奖学金-----------------原型图");
			shareIcon = couponDetail.getIconList().get(0).getIcon();
		} else { //默认图
			LogUtil.i(TAG, "分享时奖学金-----------------默认图");
			shareIcon = StringUtils.getAssetsCacheFile(context, "img_fuli_new_year_scholar.png");
		}
		LogUtil.i(TAG, "shareTitle-----------------" + shareTitle);
		LogUtil.i(TAG, "shareT、ext-----------------" + shareText);
		LogUtil.i(TAG, "shareUrl-----------------" + shareUrl);
		LogUtil.i(TAG, "shareIcon-----------------" + shareIcon);
		// The share result is delivered back through `handler` as message 103.
		ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, shareIcon, shareUrl, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the `registerReceiver` in `setData`. Leaving the receiver registered after
		// destruction leaks it.
		unregisterReceiver(receiver);
		// Drops queued replies and dialog messages so they do not touch views of a finished
		// activity.
		handler.removeCallbacksAndMessages(null);
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	/**
	 * Static, so the update count keeps growing across every instance of this page within the
	 * process. It is used only in the log text.
	 */
	private static int LOCATION_COUTNS = 0;
	private LocationClient locationClient = null;
	/**
	 * Device coordinates from the location listener, as text. Empty means no fix yet.
	 */
	String lat = "";
	String lng = "";
	/**
	 * Posting coordinates from the detail reply. Empty turns the sign-up distance check off.
	 */
	String lat2 = "";
	String lng2 = "";
	String love_userNum = "";

	public void getjwd() {
		// The application context keeps the client from holding this activity. `onDestroy` stops
		// it.
		locationClient = new LocationClient(getApplicationContext());

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Requests coordinates in the bd09ll system used by Baidu Location. The posting
		// coordinates are compared against these values as they are.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.start();
		BDLocationListener myListener = new BDLocationListener() {

			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					StringBuffer sb = new StringBuffer(256);
					sb.append("Time : ");
					sb.append(location.getTime());
					sb.append("\nError code : ");
					sb.append(location.getLocType());
					sb.append("\nLatitude : ");
					// Every callback overwrites `lat`/`lng`, so the sign-up check always uses the
					// latest fix.
					lat = location.getLatitude() + "";
					sb.append(location.getLatitude());
					sb.append("\nLontitude : ");
					lng = location.getLongitude() + "";
					sb.append(location.getLongitude());
					sb.append("\nRadius : ");
					sb.append(location.getRadius());
					if (location.getLocType() == BDLocation.TypeGpsLocation) {
						sb.append("\nSpeed : ");
						sb.append(location.getSpeed());
						sb.append("\nSatellite : ");
						sb.append(location.getSatelliteNumber());
					} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						sb.append("\nAddress : ");
						sb.append(location.getAddrStr());
					}
					// The rest of the buffer only feeds the log line, and the coordinates above
					// are the only state kept.
					LOCATION_COUTNS++;
					sb.append("\n检查位置更新次数：");
					sb.append(String.valueOf(LOCATION_COUTNS));
					Log.e("经纬度信息:", sb.toString());
				}

			}

			public void onReceivePoi(BDLocation location) {

			}
		};
		locationClient.registerLocationListener(myListener);
	}

	//计算两点的距离
	public double getDistance(LatLng start, LatLng end) {
		// Degrees to radians. The spherical law of cosines gives the central angle, which times
		// the 6371 km mean Earth radius is kilometres, and ×1000 makes metres. Identical points
		// give acos(1) = 0.
		double lat1 = (Math.PI / 180) * start.latitude;
		double lat2 = (Math.PI / 180) * end.latitude;

		double lon1 = (Math.PI / 180) * start.longitude;
		double lon2 = (Math.PI / 180) * end.longitude;

		//地球半径 
		double R = 6371;
		//两点间距离 km，如果想要米的话，结果*1000就可以了 
		double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1)) * R;
		return d * 1000;
	}

	private void showPopupWindow() {

		// Bottom sheet with chat, phone and cancel choices.
		View contentView = LayoutInflater.from(ProfessionalExperienceDetailActivity.this).inflate(R.layout.shijian_reward_detail_pop, null);
		// 设置背景变暗
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window while the popup is open. The dismiss listener sets alpha back
		// to 1, so every path that closes the popup must go through `dismiss`.
		lp.alpha = 0.7f; //设置透明度
		getWindow().setAttributes(lp);

		// Passing `true` makes it focusable. The empty `BitmapDrawable` background below is what
		// lets taps outside close it.
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		//设置动画
		mPopWindow.setAnimationStyle(R.style.contextMenuAnim);
		mPopWindow.setContentView(contentView);
		//点击外部关闭
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.setSplitTouchEnabled(true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f; //设置透明度
				getWindow().setAttributes(lp);
			}
		});
		TextView tv_1 = (TextView) contentView.findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
		TextView tv_3 = (TextView) contentView.findViewById(R.id.tv_3);
		LinearLayout ll_1 = (LinearLayout) contentView.findViewById(R.id.ll_1);
		LinearLayout ll_2 = (LinearLayout) contentView.findViewById(R.id.ll_2);

		// 有聊天账号时显示在线联系，有联系人时显示电话联系
		if (StringUtils.isNotEmpty(easemob_username)) {
			// The chat row is made visible only when a chat account is known. The phone row is
			// shown unless both contact arrays are empty.
			ll_1.setVisibility(View.VISIBLE);
		}

		if (StringUtils.listisEmpty(names) && StringUtils.listisEmpty(phones)) {
			ll_2.setVisibility(View.GONE);
		} else {
			ll_2.setVisibility(View.VISIBLE);
			tv_2.setText("电话联系");
		}

		ll_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a one-to-one chat with the creator's chat account and shows the creator's
				// nickname.
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("frompage", 1);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", easemob_username);
				intent.putExtra("to_nickname", couponDetail.getCreate_nickname());
				startActivity(intent);
				mPopWindow.dismiss();
			}
		});
		ll_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the sheet before opening the call list, so two dimmed popups never
				// overlap.
				mPopWindow.dismiss();
				createCallAlertDialog();
			}
		});
		tv_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});

		//面板的父视图
		View rootview = LayoutInflater.from(this).inflate(R.layout.activity_honor_detail2, null);

		// Uses a freshly inflated layout only to position the popup at the bottom.
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

	}

	private void createCallAlertDialog() {

		// Centred popup listing each contact name with a call action. It dims the window the same
		// way the contact sheet does.
		View contentView = LayoutInflater.from(ProfessionalExperienceDetailActivity.this).inflate(R.layout.call_dialog, null);
		// 设置背景变暗
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f; //设置透明度
		getWindow().setAttributes(lp);

		mPopWindow2 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		//设置动画
		mPopWindow2.setAnimationStyle(R.style.contextMenuAnim);
		mPopWindow2.setContentView(contentView);
		//点击外部关闭
		mPopWindow2.setOutsideTouchable(true);
		mPopWindow2.setTouchable(true);
		mPopWindow2.setFocusable(true);
		mPopWindow2.setSplitTouchEnabled(true);
		mPopWindow2.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f; //设置透明度
				getWindow().setAttributes(lp);
			}
		});
		ImageView iv_cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
		ListView lv_call = (ListView) contentView.findViewById(R.id.lv_call);
		// The adapter reads the `names`/`phones` arrays directly, so they must not change while
		// the popup is open.
		lv_call.setAdapter(new CallListAdapter());
		iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopWindow2.dismiss();
			}
		});

		//面板的父视图
		View rootview = LayoutInflater.from(context).inflate(R.layout.activity_shi_jian_reward_detail, null);

		// Uses a freshly inflated layout only to position the popup at the centre.
		mPopWindow2.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}

	//创建拨打电话Popwinow的Adapter
	private class CallListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count comes from `names`, and `phones` is indexed with the same positions.
			return names.length;
		}

		@Override
		public Object getItem(int i) {
			return names[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// Rows are recycled through a holder, so the click listener is replaced on each bind
			// to point at the current index.
			ViewHolder holder;
			if (null == view) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.call_dialog_item, null);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
				holder.tv_call = (TextView) view.findViewById(R.id.tv_call);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_name.setText(names[i] + ":");
			holder.tv_phone.setText(phones[i]);
			// `ACTION_DIAL` opens the dialer with the number filled in but does not place the
			// call, and it needs no calling permission.
			holder.tv_call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// 打开拨号界面
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones[i]));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					mPopWindow2.dismiss();
				}
			});
			return view;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_phone;
			TextView tv_call;
		}

	}

	/**
	 * Shown after a successful sign-up that needs company approval. It only offers a confirm
	 * button that closes it.
	 */
	private void companyShenHeDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.dialog_shi_jian_company_shen_he_show);
		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}
}
