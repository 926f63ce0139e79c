/*
 * Shows a member's ability profile: a list header with avatar, nickname, signature, up to five
 * ability labels, scholarship amount and up to three honor icons, above a pull-to-refresh list of
 * growth history entries. loadData sends a GET request whose MyHttpRequestCallBack is built with
 * the handler and the same flag, and handleMessage switches on those flags, stores msg.obj as a
 * map and calls the matching result method. Each result method checks that "code" is "1", reads
 * data.Rows and updates views or lists shared with the adapter. Setup has a fixed order:
 * onCreateView inflates the header, then setData builds the list and adapter, then addListeners
 * attaches to that adapter. A broadcast receiver, registered in setData and unregistered in
 * onDetach, reloads member info on two actions.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.ChallengeDataList;
import cn.melnotec.app.entiy.Challenges;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.HistoryHonor;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyGrowUpListAdapter;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 我的能力档案Fragment
 * 
 */
public class MyGrowUpOtherFragmentTwo extends BaseFragment {

	/**
	 * The first three honors' small icons; myHonorlistHanlde makes each one visible when a honor
	 * exists at that index.
	 */
	@ViewInject(R.id.img_honor1)
	ImageView imageHonor1;
	@ViewInject(R.id.img_honor2)
	ImageView imageHonor2;
	@ViewInject(R.id.img_honor3)
	ImageView imageHonor3;

	/**
	 * Tapping opens the honor list, or shows a toast when honorlists is empty.
	 */
	@ViewInject(R.id.lin_my_honor)
	LinearLayout linMyHonor;
	public static final String TAG = "MyGrowUpOtherFragment";

	/**
	 * Avatar image; showView loads the member icon or the bundled default, and a tap opens
	 * MyCenterOther.
	 */
	@ViewInject(R.id.iv_able_icon)
	ImageView iv_image_icon;

	/**
	 * Ability label slots filled by showables from the comma-separated label_name field.
	 */
	@ViewInject(R.id.tv_can_able1)
	TextView tvAble1;
	@ViewInject(R.id.tv_can_able2)
	TextView tvAble2;
	@ViewInject(R.id.tv_can_able3)
	TextView tvAble3;
	@ViewInject(R.id.tv_can_able4)
	TextView tvAble4;
	@ViewInject(R.id.tv_can_able5)
	TextView tvAble5;
	/**
	 * Separators between labels: v1 shows from two labels, v2 from three, v4 only at five.
	 */
	@ViewInject(R.id.tv_can_able1_v1)
	View v1;
	@ViewInject(R.id.tv_can_able1_v2)
	View v2;
	@ViewInject(R.id.tv_can_able1_v4)
	View v4;

	/**
	 * Request flags double as handler message codes, so they must not collide with 101, 102 and
	 * 104, which the handler uses for the loading dialog and for ending the refresh.
	 */
	public static final int REQUEST_COUPON_DATA_RESULT_HANDLE = 21;

	public static final int REQUEST_MY_RESULT_HANDLE = 1;
	public static final int REQUEST_CHANGE_CATEGRAYCANME = 2;

	public static final int REQUEST_MY_HISTORY = 3;
	public static final int REQUEST_MY_SCHOLARSHIP = 4;

	public static final int REQUEST_MY_HONOR = 5;

	/**
	 * Pull-to-refresh wrapper; its inner ListView is lvhistory, which holds the header and the
	 * history rows.
	 */
	@ViewInject(R.id.list_my_growup_history)
	private PullToRefreshListView pr;

	@ViewInject(R.id.tv_my_scholarship_txt)
	TextView tvScholarship;
	@ViewInject(R.id.tv_allcredit)
	private TextView tv;

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;

	@ViewInject(R.id.btn_right)
	private Button btnRight;

	@ViewInject(R.id.re_growth_myclub)
	RelativeLayout myClub;
	@ViewInject(R.id.re_growth_myactive)
	private RelativeLayout myActive;
	/**
	 * Set from the first coupon row in couponResultHandle; couamount goes into the share text
	 * built by showDialog.
	 */
	private String couamount, couponsid;
	private Map<String, Object> couponShareResult;

	private Map<String, Object> changecategaryname;
	/**
	 * Shared reference overwritten by the member info, scholarship and history handlers, so it
	 * holds whichever first row was parsed last.
	 */
	private Map<String, Object> item;
	@ViewInject(R.id.tv_able_name)
	TextView tv_able_name;
	@ViewInject(R.id.tv_able_signName)
	TextView tv_able_signName;

	private List<Coupon> dataCoupon;
	private Map<String, Object> couponResult;
	/**
	 * Refreshed from biz in setData and onResume; when empty, the club and activity taps route to
	 * login instead.
	 */
	private String ucode;
	private Map<String, Object> myMessageResult;
	private Map<String, Object> scholarShip;
	private String tid;
	/**
	 * myScholarship is passed to MyCenterOther as "rewardmoney" when the ability center is tapped.
	 */
	private String myScholarship, bindingMobile, icon, fansNum, blacklistNum,
			attentionNum;

	@ViewInject(R.id.re_able_center)
	RelativeLayout re_able_center;

	/**
	 * Rebuilt on each honor response and passed whole, as a Serializable, to MyhonorList.
	 */
	private List<Honors> honorlists;
	private Map<String, Object> myHonorData;

	private ListView lvhistory;
	private ScrollView scrollView;
	/**
	 * Header view; the second ViewUtils.inject call binds the annotated fields whose ids are found
	 * in this header layout.
	 */
	private View inflate;

	private MyGrowUpListAdapter cdAdapter;
	private Map<String, Object> myChallengeHistory;
	/**
	 * Backing list shared with cdAdapter; showGrowthInfo clears and refills it in place, then
	 * hands it to updateData.
	 */
	private ArrayList<Challenges> allcs;

	/**
	 * Sent as opttype with every scholarship request.
	 */
	private String opttype = "1";
	private InnerReceiver receiver;

	/**
	 * Shown by message 101 and dismissed by message 102 or once a history response has been
	 * handled.
	 */
	private DialogLoad progressDialog;
	private AnimationDrawable animationDrawable;
	/**
	 * The audio icon currently animating; it is reset to the static audio image before another
	 * clip starts or when playback completes.
	 */
	private ImageView auideoicon;
	/**
	 * At most one player is kept: each audio tap destroys the old one and makes a new one, and
	 * onDestroy releases the last.
	 */
	private AudioPlayer audioPlayer;

	private ImageLoader imageLoader;

	/**
	 * options draws rounded corners (radius 20) stretched to the view and is used for the avatar
	 * and honor icons; options2 is used for history thumbnails.
	 */
	DisplayImageOptions options;
	DisplayImageOptions options2;

	/**
	 * A drawable-scheme URI, so ImageLoader can show the bundled default when the member has no
	 * icon.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE
			.wrap(String.valueOf(R.drawable.course_default));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Order matters: the header must exist before setData adds it to the list, and setData
			// must build cdAdapter before addListeners attaches its callback.
			thisView = inflater.inflate(R.layout.activity_my_growth_two,
					container, false);
			init();
			inflate = (LinearLayout) View.inflate(context,
					R.layout.add_list_header_view, null);
			// Binds the annotated fields that live in the header, which were not found in
			// thisView.
			ViewUtils.inject(this, inflate);
			setData();
			addListeners();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}



	@Override
	public void onResume() {
		// History, honors and scholarship load on every resume, including the first one; member
		// info is loaded once in setData and again on broadcast or pull-down.
		super.onResume();
		try {

			LogUtil.i("hehe", "mygrowonresume");
			LogUtil.i("hehe", "mygrowonresume" + isVieoplayer);
			ucode = biz.getUcode();
			// isVieoplayer is true only when returning from video playback, so that return skips
			// the reload; the flag is cleared after each resume.
			if (StringUtils.isNotEmpty(ucode) && !isVieoplayer) {
				loadData(REQUEST_MY_HISTORY);
				loadData(REQUEST_MY_HONOR);
				loadData(REQUEST_MY_SCHOLARSHIP);
			}
			isVieoplayer = false;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {

			honorlists = new ArrayList<Honors>();
			Bundle bundle = getArguments();
			if (bundle != null && bundle.containsKey("frompage")) {
			}


			tvTitle.setText("我的能力档案");
			btnLeft.setVisibility(View.INVISIBLE);
			myClub.setVisibility(View.VISIBLE);
			// The header is added before showTimeSeekbar sets the adapter, because ListView on
			// older platform versions rejects headers added after an adapter is set.
			lvhistory = pr.getRefreshableView();

			lvhistory.addHeaderView(inflate);
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.course_default)
					.showImageForEmptyUri(R.drawable.course_default)
					.showImageOnFail(R.drawable.course_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.considerExifParams(true).build();
			options2 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.recommend_default)
					.showImageForEmptyUri(R.drawable.recommend_default)
					.showImageOnFail(R.drawable.recommend_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			// Created before the first loadData, whose message 101 shows this dialog.
			progressDialog = new DialogLoad(context);
			receiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.change_info");
			filter.addAction("cn.melnotec.traindd.change_abletab");
			// Both actions lead InnerReceiver to reload member info; onDetach unregisters it.
			context.registerReceiver(receiver, filter);
			ucode = biz.getUcode();
			loadData(REQUEST_MY_RESULT_HANDLE);
			showTimeSeekbar();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData(int flag) {
		// A new HttpUtils is made per call; each branch sets a 2000 ms cache expiry, so repeating
		// the same GET within two seconds may be served from the xUtils cache. A flag that no case
		// matches sends nothing.
		HttpUtils http = new HttpUtils();

		switch (flag) {
		case REQUEST_MY_RESULT_HANDLE:

			// 获取我的信息
			handler.sendEmptyMessage(101);

			http.configCurrentHttpCacheExpiry(2000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", ucode);
			http.send(HttpRequest.HttpMethod.GET, "http://api.growth.example/members/findMemberDetail.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
			break;
		case REQUEST_MY_HISTORY:

			http.configCurrentHttpCacheExpiry(2000);
			RequestParams params3 = RequestUtils.getRequestParams();
			// pageNo stays at 1 in this code, so every history request fetches the first 20 rows.
			params3.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			params3.addQueryStringParameter("pageRows", String.valueOf(20));
			params3.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, "http://api.growth.example/grow/findGrowList.do",
					params3, new MyHttpRequestCallBack(handler,
							REQUEST_MY_HISTORY));
			break;

		case REQUEST_MY_SCHOLARSHIP:
			http.configCurrentHttpCacheExpiry(2000);
			RequestParams params5 = RequestUtils.getRequestParams();
			params5.addQueryStringParameter("ucode", ucode);
			params5.addQueryStringParameter("opttype", opttype);
			http.send(HttpRequest.HttpMethod.GET, "http://api.growth.example/members/findMemberscore.do",
					params5, new MyHttpRequestCallBack(handler,
							REQUEST_MY_SCHOLARSHIP));
			break;
		case REQUEST_MY_HONOR:

			http.configCurrentHttpCacheExpiry(2000);
			RequestParams params6 = RequestUtils.getRequestParams();
			params6.addQueryStringParameter("pageNo", "1");
			params6.addQueryStringParameter("pageRows", "20");

			// citycode is sent only when the stored city name is not the nationwide value "全国", so
			// a nationwide user gets honors from every city.
			if (!"全国".equals(biz.getCityname())) {
				params6.addQueryStringParameter("citycode", biz.getCitycode());
			}
			params6.addQueryStringParameter("ucode", ucode);

			http.send(HttpRequest.HttpMethod.GET, "http://api.growth.example/clubs/findClubsmemberhonoraryList.do", params6,
					new MyHttpRequestCallBack(handler, REQUEST_MY_HONOR));
			break;
		case REQUEST_COUPON_DATA_RESULT_HANDLE:
			http.configCurrentHttpCacheExpiry(2000);
			RequestParams params1 = RequestUtils.getRequestParams();
			// Asks for coupons of model 6; the result goes to couponResultHandle.
			params1.addQueryStringParameter("model", "6");
			http.send(HttpRequest.HttpMethod.GET, "http://api.growth.example/coupons/findModelCoupons.do",
					params1, new MyHttpRequestCallBack(handler,
							REQUEST_COUPON_DATA_RESULT_HANDLE));

			break;
		}
	}

	private int pageNo = 1;
	/**
	 * Built with the looper of the thread that creates the fragment, so handleMessage updates
	 * views on that thread; any exception is passed to ExceptionUtil and not rethrown.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {

				switch (msg.what) {
				// 101 and 102 show and hide the loading dialog only when needed, so repeated
				// messages cause no double show or dismiss.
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
				case REQUEST_MY_RESULT_HANDLE:// 获取我的信息
					myMessageResult = (Map<String, Object>) msg.obj;

					if (myMessageResult != null) {
						LogUtil.i(TAG, "myMessageResult"
								+ myMessageResult.toString());
					}
					myMessageResultHandle();
					break;
				case REQUEST_MY_HISTORY:// 获取我的成长历史
					myChallengeHistory = (Map<String, Object>) msg.obj;
					if (myChallengeHistory != null) {
						LogUtil.i(TAG, "myChallengeHistory"
								+ myChallengeHistory.toString());
					}
					// The dialog is also dismissed after history arrives, which covers refreshes
					// that never sent 101.
					myGrowthResultHandle();
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case REQUEST_MY_SCHOLARSHIP: // 获取我的奖学金
					scholarShip = (Map<String, Object>) msg.obj;

					resultMyScholarShip();
					break;
				case REQUEST_MY_HONOR:// 查询我的荣誉
					myHonorData = (Map<String, Object>) msg.obj;

					if (myHonorData != null) {
						LogUtil.i(TAG, "我的荣誉" + myHonorData.toString());
					}
					myHonorlistHanlde();
					break;
				case REQUEST_COUPON_DATA_RESULT_HANDLE:// 获取卡券数据
					couponResult = (Map<String, Object>) msg.obj;
					if (couponResult != null) {
						LogUtil.i(TAG, "couponResult--------" + couponResult.toString());
					}
					couponResultHandle();
					break;
				// Pull-to-refresh posts 104 right after queuing its requests, so the spinner stops
				// before the responses arrive.
				case 104:
					pr.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};
	/**
	 * Set true just before leaving for video playback and read in onResume.
	 */
	boolean isVieoplayer=false;
	/**
	 * On success with rows, only the first row's id and amount are kept; on success with no rows,
	 * the share dialog opens with "0", which is non-empty, so the dialog text shows 0.
	 */
	protected void couponResultHandle() {
		try {
			if (couponResult != null && !"".equals(couponResult)) {
				if ("1".equals(couponResult.get("code"))) {
					Map<String, Object> result5 = (Map<String, Object>) couponResult
							.get("data");
					List<Map<String, Object>> lists5 = (List<Map<String, Object>>) result5
							.get("Rows");
					if (lists5 != null && lists5.size() > 0) {
						Map<String, Object> item5 = lists5.get(0);
						couponsid = StringUtils.toString(item5.get("id"));
						couamount = StringUtils.toString(item5.get("amount"));

						LogUtil.i(TAG, "分享奖学金券数据：couponsid" + couponsid
								+ "----------couamount" + couamount);

					} else {
						createShareDialog("0");
					}
				} else {
					Tools.showInfo(context, "加载数据失败！");
				}
			} else {
				Tools.showInfo(context, "数据请求出错！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Starts with an empty list bound to the adapter, so the history list is valid before any
	 * response; showGrowthInfo later fills the same list.
	 */
	public void showTimeSeekbar() {

		try {
			allcs = new ArrayList<Challenges>();

			cdAdapter = new MyGrowUpListAdapter(allcs, context, ucode);

			lvhistory.setFocusable(false);
			lvhistory.setAdapter(cdAdapter);



		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	protected void myMessageResultHandle() {
		try {
			// Posted first so the loading dialog closes whatever the outcome of the response.
			handler.sendEmptyMessage(102);
			if (myMessageResult != null && !"".equals(myMessageResult)) {
				if ("1".equals(myMessageResult.get("code"))) {
					Map<String, Object> result = (Map<String, Object>) myMessageResult
							.get("data");
					List<Map<String, Object>> lists = (List<Map<String, Object>>) result
							.get("Rows");
					// Only the first row is shown; an empty Rows list changes nothing.
					if (lists != null && lists.size() > 0) {
						item = lists.get(0);
						showView(item);
					}
				} else {
					Tools.showInfo(context, R.string.my_load_selfinfor_faile);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Nickname is set only when non-empty, so the earlier text stays otherwise; an empty signature
	 * shows a fixed placeholder.
	 */
	private void showView(Map<String, Object> item) {

		icon = StringUtils.toString(item.get("icon"));
		String nickname = StringUtils.toString(item.get("nickname"));
		if (StringUtils.isNotEmpty(nickname)) {
			tv_able_name.setText(nickname);
		}
		String signature = StringUtils.toString(item.get("signature"));
		if (StringUtils.isNotEmpty(signature)) {
			tv_able_signName.setText(signature);
		} else {
			tv_able_signName.setText("个性签名正在酝酿中...");
		}

		if (StringUtils.isNotEmpty(icon)) {
			imageLoader.displayImage(icon, iv_image_icon, options);
			// A non-empty icon is also stored in biz for other screens.
			biz.setUserHttpIcon(icon);
		} else {
			imageLoader.displayImage(defaultDrawableUrl, iv_image_icon, options);

		}

		String categrayall = StringUtils.toString(item.get("label_name"));
		if (StringUtils.isNotEmpty(categrayall)) {
			// For example, "A,B,C" splits into three labels; a value made only of commas splits
			// into zero elements, so showables hides every label.
			String[] categrayalls = categrayall.split(",");
			showables(categrayalls);
		}

	}

	/**
	 * Hides all labels and separators, then falls through from the case equal to the count down to
	 * case 1. For size 3, v2, tvAble3, v1, tvAble2 and tvAble1 become visible, while tvAble4,
	 * tvAble5 and v4 stay hidden. A count of zero or above five matches no case, so everything
	 * stays hidden.
	 */
	public void showables(String[] categrayalls) {
		int size = categrayalls.length;

		tvAble1.setVisibility(View.INVISIBLE);
		tvAble2.setVisibility(View.INVISIBLE);
		tvAble3.setVisibility(View.INVISIBLE);
		tvAble4.setVisibility(View.INVISIBLE);
		tvAble5.setVisibility(View.INVISIBLE);
		v1.setVisibility(View.INVISIBLE);
		v2.setVisibility(View.INVISIBLE);
		v4.setVisibility(View.INVISIBLE);

		// 依次向下贯穿，显示前 size 个标签
		switch (size) {
		case 5:
			v4.setVisibility(View.VISIBLE);
			tvAble5.setText(categrayalls[4]);
			tvAble5.setVisibility(View.VISIBLE);

		case 4:
			tvAble4.setText(categrayalls[3]);
			tvAble4.setVisibility(View.VISIBLE);

		case 3:
			v2.setVisibility(View.VISIBLE);
			tvAble3.setText(categrayalls[2]);
			tvAble3.setVisibility(View.VISIBLE);

		case 2:
			v1.setVisibility(View.VISIBLE);
			tvAble2.setText(categrayalls[1]);
			tvAble2.setVisibility(View.VISIBLE);
		case 1:
			tvAble1.setText(categrayalls[0]);
			tvAble1.setVisibility(View.VISIBLE);
			break;

		}

	}

	/**
	 * Shows the first row's mtaskamount followed by the yuan unit. A code other than "1" or an
	 * empty Rows list leaves the text as it was, with no toast.
	 */
	protected void resultMyScholarShip() {
		try {
			if (scholarShip != null && !"".equals(scholarShip)) {
				if ("1".equals(scholarShip.get("code"))) {
					Map<String, Object> result2 = (Map<String, Object>) scholarShip
							.get("data");
					List<Map<String, Object>> lists2 = (List<Map<String, Object>>) result2
							.get("Rows");
					if (lists2 != null && lists2.size() > 0) {
						item = lists2.get(0);
						myScholarship = StringUtils.toString(item
								.get("mtaskamount"));
						tvScholarship.setText(myScholarship + "元");
					}
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void myHonorlistHanlde() {
		try {
			if (myHonorData != null && !"".equals(myHonorData)) {
				if ("1".equals(myHonorData.get("code"))) {
					Map<String, Object> result3 = (Map<String, Object>) myHonorData
							.get("data");
					List<Map<String, Object>> lists3 = (List<Map<String, Object>>) result3
							.get("Rows");
					// The list is cleared before rebuilding so that repeated loads do not
					// duplicate honors.
					if (honorlists.size() > 0 && honorlists != null) {
						honorlists.clear();
					}
					if (lists3 != null && lists3.size() > 0) {
						for (int i = 0; i < lists3.size(); i++) {
							Map<String, Object> mitem = lists3.get(i);

							/**
							 * 遍历封装荣誉数据
							 */
							Honors honors = new Honors();
							String icon = StringUtils.toString(mitem
									.get("icon"));
							// Relative icon paths get the RequestConstant.iconurl prefix: "a.png"
							// becomes iconurl plus "a.png", while a path starting with "http" is
							// kept unchanged.
							if (StringUtils.isNotEmpty(icon)
									&& !(icon.startsWith("http"))) {
								icon = RequestConstant.iconurl + icon;
							}
							honors.setIcon(icon);
							honors.setNickName(StringUtils.toString(mitem
									.get("nickname")));
							honors.setCucode(StringUtils.toString(mitem
									.get("cucode")));
							honors.setDescString(StringUtils.toString(mitem
									.get("descript")));
							honors.setUserId(StringUtils.toString(mitem
									.get("userid")));
							honors.setSicon(StringUtils.toString(mitem
									.get("sicon")));
							honors.setIsReward(StringUtils.toString(mitem
									.get("isreward")));
							honors.setCityCode(StringUtils.toString(mitem
									.get("citycode")));
							honors.setCreatetime(StringUtils.toString(mitem
									.get("createtime")));
							honors.setUicon(StringUtils.toString(mitem
									.get("uicon")));
							honors.setUsicon(StringUtils.toString(mitem
									.get("usicon")));
							honors.setHonorname(StringUtils.toString(mitem
									.get("name")));
							honors.setHonoryid(StringUtils.toString(mitem
									.get("id")));
							// 用来存储荣誉的list
							honorlists.add(honors);
							// Only indexes 0 to 2 are drawn, using sicon rather than the prefixed
							// icon; later honors go only into honorlists.
							if (i==0) {
								imageHonor1.setVisibility(View.VISIBLE);
								imageLoader.displayImage(honors.getSicon(),imageHonor1,options);
							}
							if (i==1) {
								imageHonor2.setVisibility(View.VISIBLE);
								imageLoader.displayImage(honors.getSicon(),imageHonor2,options);
							}
							if (i==2) {
								imageHonor3.setVisibility(View.VISIBLE);
								imageLoader.displayImage(honors.getSicon(),imageHonor3,options);
							}

						}
						}

				}

				}else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Only the first row is used, and its "growlst" list holds the history entries.
	 */
	protected void myGrowthResultHandle() {
		try {
			if (myChallengeHistory != null && !"".equals(myChallengeHistory)) {
				if ("1".equals(myChallengeHistory.get("code"))) {
					Map<String, Object> result2 = (Map<String, Object>) myChallengeHistory
							.get("data");
					List<Map<String, Object>> lists2 = (List<Map<String, Object>>) result2
							.get("Rows");

					if (lists2 != null && lists2.size() > 0) {

						item = lists2.get(0);

						showGrowthInfo(item);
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
	 * Each growlst entry keeps its fields under a "properties" map. allcs is cleared first, and
	 * updateData is called only when entries exist.
	 */
	private void showGrowthInfo(Map<String, Object> item) {
		List<Map<String, Object>> list1 = (List<Map<String, Object>>) item
				.get("growlst");
		if (allcs != null && allcs.size() > 0) {
			allcs.clear();
		}
		if (list1 != null && list1.size() > 0) {

			for (int i = 0; i < list1.size(); i++) {
				Map<String, Object> item2 = list1.get(i);
				Map<String, Object> item3 = (Map<String, Object>) item2
						.get("properties");

				Challenges cs = new Challenges();
				cs.setTaskid(StringUtils.toString(item3.get("taskid")));
				cs.setTasktitle(StringUtils.toString(item3.get("tasktitle")));
				cs.setUserid(StringUtils.toString(item3.get("userid")));
				cs.setClubname(StringUtils.toString(item3.get("clubsname")));
				cs.setCreatetime(StringUtils.toString(item3.get("createtime")));
				cs.setClubid(StringUtils.toString(item3.get("clubsid")));
				cs.setTournament_id(StringUtils.toString(item3
						.get("tournament_id")));
				// guanka_id is read from the outer row, not from the entry's properties, so every
				// entry gets the same value.
				cs.setGuankaid(StringUtils.toString(item.get("guanka_id")));
				/**
				 * 荣誉列表
				 */
				List<Map<String, Object>> hrlist = (List<Map<String, Object>>) item3
						.get("honorarylst");
				// Nested honor and challenge lists are set only when present and non-empty;
				// otherwise the Challenges fields keep their defaults.
				if (hrlist != null && hrlist.size() > 0) {
					cs.setHonorlist(getHonorlist(hrlist));
				}
				/**
				 * 闯关列表
				 */
				List<Map<String, Object>> tclist = (List<Map<String, Object>>) item3
						.get("tasklinkchalllst");
				if (tclist != null && tclist.size() > 0) {
					cs.setChallengelist(getChallengeListinfor(tclist));
				}

				allcs.add(cs);
			}
			cdAdapter.updateData(allcs);
		}
	}

	/**
	 * Turns each element's "properties" map into a HistoryHonor, keeping the input order.
	 */
	private List<HistoryHonor> getHonorlist(List<Map<String, Object>> list) {

		List<HistoryHonor> hrs = new ArrayList<HistoryHonor>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> hinfor = list.get(i);
			Map<String, Object> hinforTwo = (Map<String, Object>) hinfor
					.get("properties");
			HistoryHonor hisHonor = new HistoryHonor();
			hisHonor.setCreatetime(StringUtils.toString(hinforTwo
					.get("createtime")));
			hisHonor.setTitle(StringUtils.toString(hinforTwo.get("title")));
			hisHonor.setDescript(StringUtils.toString(hinforTwo.get("descript")));
			hisHonor.setSicon(StringUtils.toString(hinforTwo.get("sicon")));
			hrs.add(hisHonor);
		}
		return hrs;
	}

	/**
	 * Turns each element's "properties" map into a ChallengeDataList; only the first entry of
	 * iconlst supplies icon and sicon.
	 */
	public ArrayList<ChallengeDataList> getChallengeListinfor(
			List<Map<String, Object>> list) {
		ArrayList<ChallengeDataList> allgs = new ArrayList<ChallengeDataList>();

		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> infor = list.get(i);

			Map<String, Object> inforTwo = (Map<String, Object>) infor
					.get("properties");
			ChallengeDataList datalist = new ChallengeDataList();
			datalist.setEndtime(StringUtils.toString(inforTwo.get("endtime")));
			datalist.setVoice(StringUtils.toString(inforTwo.get("voice")));
			datalist.setStatus(StringUtils.toString(inforTwo.get("status")));
			datalist.setClubsid(StringUtils.toString(inforTwo.get("clubsid")));

			datalist.setTaskid(StringUtils.toString(inforTwo.get("taskid")));
			datalist.setUserid(StringUtils.toString(inforTwo.get("userid")));
			datalist.setMemberchildid(StringUtils.toString(inforTwo
					.get("memberchildid")));
			datalist.setContent(StringUtils.toString(inforTwo.get("content")));
			datalist.setTitle(StringUtils.toString(inforTwo.get("title")));
			datalist.setVideosicon(StringUtils.toString(inforTwo
					.get("videosicon")));
			datalist.setDescript(StringUtils.toString(inforTwo.get("descript")));
			datalist.setLinkid(StringUtils.toString(inforTwo.get("linkid")));
			datalist.setLinkname(StringUtils.toString(inforTwo.get("linkname")));
			datalist.setVideo(StringUtils.toString(inforTwo.get("video")));
			datalist.setVideoicon(StringUtils.toString(inforTwo.get("videoicon")));

			datalist.setAddress(StringUtils.toString(inforTwo.get("address")));
			datalist.setType(StringUtils.toString(inforTwo.get("type")));

			List<Map<String, Object>> list3 = (List<Map<String, Object>>) inforTwo
					.get("iconlst");
			if (list3 != null && list3.size() > 0) {
				Map<String, Object> inforfour = (Map<String, Object>) list3.get(
						0).get("properties");

				datalist.setIcon(StringUtils.toString(inforfour.get("icon")));
				datalist.setSicon(StringUtils.toString(inforfour.get("sicon")));
			}
			allgs.add(datalist);

		}
		return allgs;
	}

	/**
	 * The animation resource inflates to an AnimationDrawable; it is kept in a field so the next
	 * tap or the completion listener can stop it.
	 */
	protected void addAudioAnimation(ImageView iv_audio) {
		iv_audio.setImageResource(R.drawable.audio_playing_animation);
		animationDrawable = (AnimationDrawable) iv_audio.getDrawable();
		animationDrawable.start();
	}

	@Override
	protected void addListeners() {
		try {
			// Each navigation click calls enterPage and then casts context to MainActivity for
			// setTabhost(true), so the host must be a MainActivity.
			iv_image_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					enterPage(MyCenterOther.class);
					((MainActivity)context).setTabhost(true);
				}
			});


			cdAdapter
					.setLinearLayoutclick(new MyGrowUpListAdapter.LinearLayoutclick() {

						@Override
						public void addview(View lin, final ChallengeDataList cds,
								int type) {

							// The adapter passes the row view and a type: 1 shows address and
							// description, 2 video, 3 image, 4 audio and 5 plain content.
							switch (type) {

								case 1:
									RelativeLayout layout = (RelativeLayout) lin
											.findViewById(R.id.re_challenge_article_content);
									TextView tv_address = (TextView) lin
											.findViewById(R.id.tv_history_article_content);
									TextView tv_address_des = (TextView) lin
											.findViewById(R.id.tv_history_article_address_describ);
									tv_address.setText(cds.getAddress());
									tv_address_des.setText(cds.getDescript());

									break;
								case 2:
									ImageView iv_video = (ImageView) lin
											.findViewById(R.id.img_history_videopath);
									TextView videoContent = (TextView) lin
											.findViewById(R.id.tv_video_content);
									imageLoader.displayImage(
											StringUtils.getImgUrl(cds.getVideoicon()),
											iv_video, options2);
									if (StringUtils.isNotEmpty(cds.getContent())) {
										videoContent.setVisibility(View.VISIBLE);
										videoContent.setText(cds.getContent());
									}
									iv_video.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View view) {
											// Marks the trip to video playback so onResume skips
											// reloading when the user comes back.
											isVieoplayer =true;


											Intent intent = new Intent(context, VideoPlayActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("playurl", cds.getVideo());
											enterPage(VideoPlayActivity.class,bundle);
										}
									});

									break;
								case 3:
									ImageView iv_image = (ImageView) lin.findViewById(R.id.img_history_imgpath);
									TextView imgContent = (TextView) lin.findViewById(R.id.tv_img_content);
									imageLoader.displayImage(StringUtils.getImgUrl(cds.getIcon()), iv_image, options2);
									iv_image.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Opens the viewer with a one-element picture list,
											// starting at position 0.
											Bundle initValues = new Bundle();
											List<Picture> lists = new ArrayList<Picture>();
											Picture picture = new Picture();
											picture.setIcon(StringUtils.getImgUrl(cds.getIcon()));
											lists.add(picture);
											initValues.putSerializable("pictureLists", (Serializable) lists);
											initValues.putInt("position", 0);
											enterPage(PictureManagerActivity.class, initValues);
											((MainActivity)context).setTabhost(true);
										}
									});
									if (StringUtils.isNotEmpty(cds.getContent())) {
										imgContent.setVisibility(View.VISIBLE);
										imgContent.setText(cds.getContent());
									}

									break;
								case 4:
									final ImageView iv_audio = (ImageView) lin
											.findViewById(R.id.img_history_aduiopath);
									TextView audioContent = (TextView) lin
											.findViewById(R.id.tv_audio_content);
									final String voiceUrl;
									LogUtil.i("tag", cds.getVoice() + "cds.getvideo");
									// A voice path containing "http" is used as is; any other path
									// is prefixed with RequestConstant.iconurl.
									if (cds.getVoice().contains("http")) {
										voiceUrl = cds.getVoice();
									} else {
										voiceUrl = RequestConstant.iconurl + cds.getVoice();
									}
									iv_audio.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View view) {
											// Stops the previous clip's animation and restores its
											// icon first, so only one audio icon animates at a
											// time.
											if (animationDrawable != null) {
												animationDrawable.stop();
												animationDrawable = null;
											}
											if (auideoicon != null) {
												auideoicon
														.setImageResource(R.drawable.audio);
												auideoicon = null;
											}
											auideoicon = iv_audio;
											addAudioAnimation(auideoicon);

											// The old player is released before a new one is made,
											// so two clips never play together.
											if (audioPlayer != null) {
												audioPlayer.destroyAudioPlayer();
												audioPlayer = new AudioPlayer();
											} else {
												audioPlayer = new AudioPlayer();
											}
											try {

												if (voiceUrl != null) {
													audioPlayer.play(voiceUrl);
												}
												// The listener is set after play is called; on
												// completion it restores the icon and clears the
												// shared animation state.
												audioPlayer
														.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
															@Override
															public void onCompletion() {

																if (animationDrawable != null) {
																	animationDrawable.stop();
																	animationDrawable = null;
																}
																if (auideoicon != null) {
																	auideoicon
																			.setImageResource(R.drawable.audio);
																	auideoicon = null;
																}

															}
														});

											} catch (Exception e) {

												ExceptionUtil.handle(e);
											}
										}
									});
									if (StringUtils.isNotEmpty(cds.getContent())) {
										audioContent.setVisibility(View.VISIBLE);
										audioContent.setText(cds.getContent());
									}

									break;
								case 5:
									RelativeLayout layout5 = (RelativeLayout) lin
											.findViewById(R.id.re_challenge_article_content);
									TextView tv_content = (TextView) lin
											.findViewById(R.id.tv_history_article_content);
									tv_content.setText(cds.getContent());
									break;
							}
						}
					});

			// Opens MyCenterOther with the scholarship amount from the last scholarship response,
			// which is null if none has arrived.
			re_able_center.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString("rewardmoney", myScholarship);
					enterPage(MyCenterOther.class, bundle);
					((MainActivity)context).setTabhost(true);
				}
			});
			myClub.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty ucode means no logged-in member, so the user is sent to login.
					if (StringUtils.isEmpty(ucode)) {
						toLogin();
					} else {
						Bundle bundle = new Bundle();
						enterPage(MyBigGameJoiningActivity.class, bundle);
						((MainActivity)context).setTabhost(true);
					}

				}
			});
			myActive.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(ucode)) {
						toLogin();
					} else {
						Bundle bundle = new Bundle();
						enterPage(MyActiveActivity.class, bundle);
						((MainActivity)context).setTabhost(true);
					}
				}
			});
			linMyHonor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// With no honors loaded, a toast is shown instead of an empty list screen.
					if (honorlists.size() == 0) {
						Tools.showInfo(context, "我还没有荣誉，快去参加能力大赛吧!");
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("honors",(Serializable) honorlists);
						enterPage(MyhonorList.class, bundle);
						((MainActivity)context).setTabhost(true);
					}
				}
			});

			pr.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				// 下拉刷新
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						loadData(REQUEST_MY_HISTORY);
						loadData(REQUEST_MY_HONOR);
						loadData(REQUEST_MY_RESULT_HANDLE);
						loadData(REQUEST_MY_SCHOLARSHIP);
						handler.sendEmptyMessage(104);

					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}

				}

				// 上拉
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						Tools.showInfo(context, R.string.no_more);
						handler.sendEmptyMessage(104);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the last audio player made by an audio tap.
		if (audioPlayer != null) {
			audioPlayer.destroyAudioPlayer();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.i("hehe", "mygrowthdestory");
		// Closes the dialog so it does not outlive the fragment's window.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Drops all pending messages and callbacks on the handler.
		handler.removeCallbacksAndMessages(null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.change_info");
		// Pairs with the registerReceiver call in setData.
		context.unregisterReceiver(receiver);
	}

	/**
	 * Both actions trigger the same reload of member info.
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.change_info".equals(action)) {
				loadData(REQUEST_MY_RESULT_HANDLE);
			} else if ("cn.melnotec.traindd.change_abletab".equals(action)) {
				loadData(REQUEST_MY_RESULT_HANDLE);
			}
		}
	}

	/**
	 * 生成分享弹出框
	 */
	private void createShareDialog(String money) {

		// The dialog cannot be dismissed by tapping outside it, so it closes only through its
		// share or close button.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context)
				.create();
		dlgShareRegulation.setCanceledOnTouchOutside(false);
		// show is called before setContentView, because AlertDialog builds its own content on show
		// and would replace a layout set earlier.
		dlgShareRegulation.show();

		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.share_dialog_with_regulation);

		TextView tvDialogContent = (TextView) window
				.findViewById(R.id.tv_share_regulation_content);
		TextView tvDialogtitle = (TextView) window
				.findViewById(R.id.tv_share_regulation_title);
		tvDialogtitle.setVisibility(View.VISIBLE);
		// An empty money value falls back to fixed text with 100.
		if (StringUtils.isNotEmpty(money)) {
			tvDialogContent.setText("注册成功，恭喜你获得" + money
					+ "元奖学金，快去分享给你的小伙伴们把！");
		} else {
			tvDialogContent.setText("注册成功，恭喜你获得100元奖学金，快去分享给你的小伙伴们把！");

		}
		LinearLayout ll = (LinearLayout) window
				.findViewById(R.id.ll_share_to_regulation);
		ll.setVisibility(View.INVISIBLE);
		Button btnShareRegulation = (Button) window
				.findViewById(R.id.btn_share_regulation);
		btnShareRegulation.setText("分享给好友");
		// Both the share and close buttons call setFirstGrowList(false) on biz; sharing also opens
		// the share sheet.
		btnShareRegulation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
				showDialog();
				biz.setFirstGrowList(false);
			}
		});

		final TextView tv_close_dialog = (TextView) window
				.findViewById(R.id.tv_share_regulation_close);
		tv_close_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
				biz.setFirstGrowList(false);
			}
		});

	}

	/**
	 * 分享奖学金
	 */
	private void showDialog() {
		// The share text is the resource string followed by couamount, so it depends on a prior
		// coupon response.
		String shareText = context.getResources().getString(
				R.string.share_mygrowthlist_language)
				+ couamount + "元奖学金，快去分享给你的小伙伴们把！";
		String shareIcon = RequestConstant.baseUrl
				+ "views/default/images/share/51ts.jpg";

		ShareUtils.showShare(false, null, context, handler, null, shareText,
				shareIcon, "http://a.app.qq.com/o/simple.jsp?pkgname=cn.melnotec.app.traindd2",
				false);
	}
}
