/*
 * Shows one scholarship coupon passed in through the intent and lets the user claim it, share it
 * or open its rules page. setData reads the coupon, builds the image options and fills the page
 * through showView, and addListeners wires the buttons. A claim first passes login and school
 * checks. loadData then sends a club lookup whose reply, delivered to handler, runs
 * clubsResultHandle, which sends the claim request only when clubs were found; that reply runs
 * setApplyResultHandle. operateLimitFlag is the shared guard against repeated taps, cleared again
 * as the request chain finishes or fails.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import java.util.Map;

/**
 * 新年发奖学金
 */
public class HappyNewYearScholarshipActivity extends BaseBackActivity{
	private static final String TAG = "HappyNewYearScholarshipActivity";
	/**
	 * Each request code serves twice: as the flag passed to loadData and as the msg.what that
	 * handler switches on for the reply. They must not collide with the message codes 101, 102 and
	 * 103 also used with handler.
	 */
	private static final int REQUEST_IS_EXIT_CLUBS_HANDLEA = 1;//是否存在能力团
	private static final int REQUEST_GET_REWARD_HANDLE = 2;//领取预付奖学金
	@ViewInject(R.id.btn_left)
	private Button btn_left;	
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.btn_get)
	private Button btn_get;
	@ViewInject(R.id.iv_top_show)
	private ImageView iv_top_show;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.tv_prepay_reward)
	private TextView tv_prepay_reward;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_baomingshu)
	private TextView tv_baomingshu;
	@ViewInject(R.id.tv_yuedushu)
	private TextView tv_yuedushu;
	@ViewInject(R.id.tv_fenxiangshu)
	private TextView tv_fenxiangshu;
	@ViewInject(R.id.tv_zuopinshu)
	private TextView tv_zuopinshu;
	@ViewInject(R.id.tv_regulation)
	private TextView tv_regulation;
	/**
	 * Set from the "coupon" extra in setData and read by nearly every method. object_type and
	 * limit_num are copied from it once, in setData.
	 */
	private Coupon coupon;
	/**
	 * Value 2 selects the coupon's package id in URLs and request params. Value 1 and any other
	 * value use the coupon id, except in shareYearReward, where only 1 and 2 build a URL.
	 */
	private int object_type;
	/**
	 * 操作限制开关变量
	 */
	private boolean operateLimitFlag = false;
	/**
	 * 领取所依赖的兑换限制条件
	 */
	private int limit_num;
	/**
	 * 学校选择弹出框
	 */
	school_popwindow schoolPopwindow;
	/**
	 * 是否存在能力团返回数据
	 */
	private Map<String, Object> clubsResult;
	/**
	 * 领取返回数据
	 */
	private Map<String, Object> applyResult;
	/**
	 * 加载进度
	 */
	private DialogLoad progressDialog;
	/**
	 * 能力团ID集合  多个id由','隔开
	 */
	private String clubsidString;
    /**
     * Uses the same placeholder drawable while loading, for an empty URI and on failure, and
     * caches in memory and on disk. It is used only for the top image in showView.
     */
    private DisplayImageOptions options;
    private String frompage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_happy_new_year_scholarship);
			init();
			// setData must run before any listener fires, since the click handlers read coupon,
			// object_type and limit_num.
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			/**
			 * 初始化进入该Activity的获取数据
			 */
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("coupon")) {
					coupon = (Coupon) bundle.getSerializable("coupon");
					LogUtil.i(TAG, "预付奖学金的类型:"+coupon.getObject_type());
					LogUtil.i(TAG, "奖学金可领取剩余:"+coupon.getLimit_num());
					LogUtil.i(TAG, "预付奖学金的名字:"+coupon.getName());
					LogUtil.i(TAG, "预付奖学金的描述:"+coupon.getContent());
					LogUtil.i(TAG, "预付奖学金的图片:"+coupon.getIcon());
					LogUtil.i(TAG, "预付奖学金缩略图:"+coupon.getSicon());
					LogUtil.i(TAG, "预付奖学金报名数:"+coupon.getEntered_num());
					LogUtil.i(TAG, "预付奖学金阅读数:"+coupon.getReading_num());
					LogUtil.i(TAG, "预付奖学金分享数:"+coupon.getShare_num());
					LogUtil.i(TAG, "预付奖学金作品数:"+coupon.getTask_num());
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
					LogUtil.i(TAG, "frompage---------"+frompage);
				}
			}
			// A coupon extra is a precondition. Without it this dereference throws, the catch
			// hands the exception to ExceptionUtil, and the dialog, the image options and showView
			// are all skipped.
			object_type = coupon.getObject_type();
			limit_num = coupon.getLimit_num();
			
			// Created only here, so handler messages 101 and 102 depend on setData having reached
			// this line.
			progressDialog=new DialogLoad(context);
			
			// 设置图片加载显示
	        options = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.img_fuli_new_year_scholar)
	        .showImageForEmptyUri(R.drawable.img_fuli_new_year_scholar)
	        .showImageOnFail(R.drawable.img_fuli_new_year_scholar)
	        .cacheInMemory(true).cacheOnDisk(true)
	        .considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	        .build();
			
			showView();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			/**
			 * 返回
			 */
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			/**
			 * 领取
			 */
			btn_get.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is checked first with a fresh StatusRecordBiz, then the school, and
					// only then the re-entry guard. The login and school prompts therefore never
					// touch operateLimitFlag.
					if (StringUtils.isEmpty(new StatusRecordBiz(getApplicationContext()).getUcode())) {
						Tools.showInfo(getApplicationContext(),
								R.string.not_login);
						Intent intent = new Intent(getApplicationContext(),
								MyLoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}else if(StringUtils.isEmpty(HappyNewYearScholarshipActivity.this.biz.getSchoolId())||"0".equals(HappyNewYearScholarshipActivity.this.biz.getSchoolId())){
						/**
						 * 用户没有完善学校信息
						 */
						schoolPopwindow = new school_popwindow(getApplicationContext(),"您还未完善高校信息,完成高校选择后即可领取",click);
						// Reached when the school id is empty or "0", both treated as unset. The
						// popup is anchored at the centre of the page's root view, and its button
						// is handled by the click field.
						schoolPopwindow.showAtLocation((View) findViewById(R.id.HappyNewYearScholarshipActivity_a), Gravity.CENTER, 0, 0);
					}else {
						LogUtil.i(TAG, "点击领取");
						// Blocks repeated taps while the two-request claim is running.
						// clubsResultHandle or setApplyResultHandle clears the flag when the chain
						// ends.
						if (!operateLimitFlag) {
							operateLimitFlag = true;
							// Repeats the login check on the activity's biz. If ucode is empty
							// here, the guard is released at once, since no request was sent.
							if (StringUtils.isEmpty(HappyNewYearScholarshipActivity.this.biz.getUcode())) {
								toLogin();
								operateLimitFlag = false;
							} else {
								if (coupon != null&&StringUtils.isNotEmpty(coupon.getCouponsid())) {
									/**
									 * 剩余领取量不足时提示，否则向服务端请求
									 */
									if (limit_num<=0) {
										// limit_num is the count copied in setData. Zero or a
										// negative value means no claims remain, so no request is
										// sent.
										Tools.showInfo(context, "领取次数达到上限,下次再来吧!");
									}else {
										loadData(REQUEST_IS_EXIT_CLUBS_HANDLEA);
									}
								}else {
									operateLimitFlag = false;
									LogUtil.i(TAG, "奖学金信息不足，不能领取");
								}
							}
						}
					}
				}
			});
			/**
			 * 分享奖学金
			 */
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sharing requires login. The share outcome returns later to handler as
					// message 103.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					}else {
						shareYearReward();
					}
				}
			});
			/**
			 * 奖学金使用规则
			 */
			tv_regulation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
    				bundle.putString("shareTitle","奖学金使用规则");
    				String url="";
    				// A type 2 coupon links the rules page by package id. Type 1 and every other
    				// type use the coupon id, so the first and last branches build the same URL.
    				if (1==object_type) {
    					url = RequestConstant.baseUrl+"index.php?c=matchdesc&m=schoshiprules&id="+coupon.getCouponsid();
					}else if (2==object_type) {
    					url = RequestConstant.baseUrl+"index.php?c=matchdesc&m=schoshiprules&id="+coupon.getCouponspackage_id();
					}else {
						url = RequestConstant.baseUrl+"index.php?c=matchdesc&m=schoshiprules&id="+coupon.getCouponsid();
					}
    				enterBrowserPage(bundle, url);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 检测是否存在能力团
	 * 更新请求获取奖学金：判断用户是否存在能力团问题
	 */
	private void loadData(int flag){
		// A new HttpUtils is created per call. The cache expiry of 1000 ms keeps a GET reply from
		// being reused from cache for more than a second.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// The claim takes two requests. REQUEST_IS_EXIT_CLUBS_HANDLEA looks up the user's own
		// clubs. Only when that returns at least one club id does clubsResultHandle call
		// REQUEST_GET_REWARD_HANDLE, which relies on clubsidString having been filled first.
		switch (flag) {
		case REQUEST_IS_EXIT_CLUBS_HANDLEA:
			// Message 101 shows the progress dialog before sending. Each reply handler dismisses
			// it with 102.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("userOwn", "1");
			params.addQueryStringParameter("opttype", "2");
			http.send(HttpRequest.HttpMethod.GET,
					"http://clubs-api.example/clubs/findClubsList.do",
					params, new MyHttpRequestCallBack(handler,
							REQUEST_IS_EXIT_CLUBS_HANDLEA));
			break;
		case REQUEST_GET_REWARD_HANDLE:
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("couponsid", coupon.getCouponsid());
			// Holds the comma-joined ids built in clubsResultHandle, for example "7,9".
			params.addQueryStringParameter("clubsidList", clubsidString);
			params.addQueryStringParameter("amount", coupon.getAmount());
			params.addQueryStringParameter("fromapp", "1");
			// Only package-type coupons send couponspackage_id. Appending "" turns the value into
			// a string for the query.
			if (2==object_type) {
				params.addQueryStringParameter("couponspackage_id", coupon.getCouponspackage_id()+"");
			}
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.RESULT_GET_PREPAY_REWARD_URL,
					params,
					new MyHttpRequestCallBack(handler,
							REQUEST_GET_REWARD_HANDLE));
			break;
		default:
			break;
		}
	}
	/**
	 * 显示页面数据
	 */
	private void showView() {
		LogUtil.i(TAG, "预付奖学金的展示");
		// Falls back to a fixed title when the coupon name is empty.
		if (StringUtils.isNotEmpty(coupon.getName())) {
			tv_title.setText(coupon.getName());
		}else {
			tv_title.setText("预付奖学金");
		}
		imageLoader.displayImage(coupon.getIcon(), iv_top_show, options);
		tv_prepay_reward.setText("奖学金"+coupon.getAmount()+"元");
		// Each time is split at colons and only the first two pieces are rejoined, dropping the
		// seconds: "X 08:15:59" becomes "X 08:15". A time with no colon makes index 1 throw, which
		// the catch in setData handles.
		tv_time.setText("使用期限"+coupon.getStarttime().split(":")[0]+":"+coupon.getStarttime().split(":")[1]+"至"+coupon.getEndtime().split(":")[0]+":"+coupon.getEndtime().split(":")[1]);
		tv_content.setText(coupon.getContent());
		// A count shows as "0" when it is empty or "0", and otherwise as the server string, so
		// "12" gives "报名数 12". The same pattern repeats for the reading, share and work counts
		// here and in getSuccessDialog.
		if (StringUtils.isNotEmpty(coupon.getEntered_num())) {
			if ("0".equals(coupon.getEntered_num())) {
				tv_baomingshu.setText("报名数"+" "+"0");
			}else {
				tv_baomingshu.setText("报名数"+" "+coupon.getEntered_num());
			}
		}else {
			tv_baomingshu.setText("报名数"+" "+"0");
		}

		if (StringUtils.isNotEmpty(coupon.getReading_num())) {
			if ("0".equals(coupon.getReading_num())) {
				tv_yuedushu.setText("阅读数"+" "+"0");
			}else {
				tv_yuedushu.setText("阅读数"+" "+coupon.getReading_num());
			}
		}else {
			tv_yuedushu.setText("阅读数"+" "+"0");
		}

		if (StringUtils.isNotEmpty(coupon.getShare_num())) {
			if ("0".equals(coupon.getShare_num())) {
				tv_fenxiangshu.setText("分享数"+" "+"0");
			}else {
				tv_fenxiangshu.setText("分享数"+" "+coupon.getShare_num());
			}
		}else {
			tv_fenxiangshu.setText("分享数"+" "+"0");
		}

		if (StringUtils.isNotEmpty(coupon.getTask_num())) {
			if ("0".equals(coupon.getTask_num())) {
				tv_zuopinshu.setText("作品数"+" "+"0");
			}else {
				tv_zuopinshu.setText("作品数"+" "+coupon.getTask_num());
			}
		}else {
			tv_zuopinshu.setText("作品数"+" "+"0");
		}
	}
	/**
	 * 处理领取数据
	 */
	private Handler handler = new Handler() {
		// The no-argument Handler constructor binds it to the looper of the thread that builds the
		// activity, so these dialog and toast updates run on that thread.
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_IS_EXIT_CLUBS_HANDLEA:
					// msg.obj is the parsed reply map, or null. A null value is passed on so
					// clubsResultHandle can report a network failure.
					clubsResult = (Map<String, Object>) msg.obj;
					if (clubsResult!=null) {
						LogUtil.i(TAG, clubsResult.toString());
					}
					clubsResultHandle();
					break;
				case REQUEST_GET_REWARD_HANDLE:
					applyResult = (Map<String, Object>) msg.obj;
					if (applyResult!=null) {
						LogUtil.i(TAG, "领取数据："+applyResult.toString());
					}
					setApplyResultHandle();
					break;
				case 101:// 显示请求对话框
					// The isShowing checks make repeated 101 or 102 messages harmless.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:// 关闭对话框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 103:
					// Message 103 carries the share outcome from ShareUtils, where arg1 1 is
					// success, 2 is an error and 3 is a cancel. Any outcome clears
					// operateLimitFlag.
					Platform platform=(Platform)msg.obj;
					operateLimitFlag = false;
					switch (msg.arg1) {
					case 1:
						// 成功
						Tools.showInfo(context, "分享成功");
						break;
					case 2:
						// 失败
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						// 取消
						Tools.showInfo(context, "分享取消");
						break;
					}
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	/**
	 * 申请结果处理
	 */
	private void setApplyResultHandle(){
		try {
			// The guard is cleared first, so a new claim is possible whatever the reply says.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (applyResult != null && !"".equals(applyResult)) {
				// The claim reply counts as success only when code is the string "200", unlike the
				// club lookup, which uses "1".
				if ("200".equals(applyResult.get("code"))) {
					// isAllReceive 0 means this claim succeeded and opens the success dialog. 1
					// means the coupon was already claimed, and any other value shows nothing.
					// Result 4097 is set for every "200" reply, so the calling page sees it
					// whichever case applied.
					int isAllReceive = StringUtils.toInt(((Map<String, Object>)applyResult.get("data")).get("isAllReceive"));
					if (isAllReceive==0) {
						getSuccessDialog();
						LogUtil.i(TAG, "领取成功");
					}else if (1==isAllReceive) {
						Tools.showInfo(context, "您已领取！");
					}
					setResult(4097);
				} else {
					Tools.showInfo(context, "领取失败！");
				}
			} else {
				Tools.showInfo(context, "网络不给力哦！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 请求是否存在能力团数据处理
	 */
	protected void clubsResultHandle() {
		try {
			// Dismisses the progress dialog shown by message 101 before the reply is checked.
			handler.sendEmptyMessage(102);
			if (clubsResult != null && !"".equals(clubsResult)) {
				if ("1".equals(clubsResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) clubsResult.get("data");
					// Reset before joining, so ids from an earlier tap are not carried over.
					clubsidString="";
					// Total is only logged. Whether the claim proceeds depends on the Rows list
					// alone.
					int Total = StringUtils.toInt(data.get("Total"));
					LogUtil.i(TAG, Total+"<--已创建能力团的总数-->"+"Total");
					List<?> list = (List<?>) data.get("Rows");
					if (list!=null&&list.size()>0) {
						// Ids are joined with commas and no trailing comma: ids 7, 9 and 12 give
						// "7,9,12".
						for (int i = 0; i < list.size(); i++) {
							String clubsId = StringUtils.toString(((Map<String, Object>)list.get(i)).get("id"));
							if (i<list.size()-1) {
								clubsidString = clubsidString+clubsId+",";
							}else if (i==list.size()-1) {
								clubsidString = clubsidString+clubsId;
							}
						}
						LogUtil.i(TAG, "遍历能力团id结束------------开始请求领取数据---clubsidString"+clubsidString);
						// The guard stays set here because the claim request is still pending.
						// setApplyResultHandle releases it.
						loadData(REQUEST_GET_REWARD_HANDLE);
					}else {
						/**
						 * 用户没有创建能力或未加入能力团,是否快速去创建能力团
						 */
						operateLimitFlag = false;
						// An empty or missing Rows list leads to the create-club prompt instead of
						// a claim.
						createClubNowDialog();
					}
				} else {
					operateLimitFlag = false;
					Tools.showInfo(context, "获取能力团数据失败");
				}
			} else {
				operateLimitFlag = false;
				Tools.showInfo(context, "网络不给力哦！请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
			// Any exception while parsing the reply also releases the guard, so the claim button
			// keeps working.
			operateLimitFlag = false;
		}
	}
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the popup's button passes this outer check. It opens MyCenterEditor, where the
			// school can be set, and closes the popup.
			if (v.getId() == R.id.school_popwindow_button) {
				if (v.getId() == R.id.school_popwindow_button) {// 跳转到个人中心
					Intent intent = new Intent(getApplicationContext(), MyCenterEditor.class);
					startActivity(intent);
					schoolPopwindow.dismiss();
				} else if (v.getId() == R.id.school_popwindow_delete || v.getId() == R.id.school_popwindow_view1 || v.getId() == R.id.school_popwindow_view2) {
					schoolPopwindow.dismiss();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops messages already queued on handler, such as a pending reply or share result, once
		// the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * 分享奖学金
	 */
	private void shareYearReward(){
		String shareTitle = coupon.getName();

		String shareText="能go发奖学金了，据说人人都可以领【金额】";
		
		String shareUrl="";
		// Type 1 links by coupon id and type 2 by package id. Any other type leaves shareUrl
		// empty.
		if (1==object_type) {
			shareUrl = RequestConstant.baseUrl+"index.php?c=community&m=newyearship&couponsid="+coupon.getCouponsid();
		}else if (2==object_type) {
			shareUrl = RequestConstant.baseUrl+"index.php?c=community&m=newyearship&package_id="+coupon.getCouponspackage_id();
		}

		String shareIcon;
		// The icon is chosen in order: the thumbnail, then the full icon, then a cached copy of
		// the bundled asset image.
		if (StringUtils.isNotEmpty(coupon.getSicon())) {
			LogUtil.i(TAG, "分享时奖学金-----------------缩略图");
			shareIcon = coupon.getSicon();
		}else if (StringUtils.isNotEmpty(coupon.getIcon())) {
			LogUtil.i(TAG, "分享时奖学金-----------------原型图");
			shareIcon = coupon.getIcon();
		}else {
			LogUtil.i(TAG, "分享时奖学金-----------------默认图");
			shareIcon =StringUtils.getAssetsCacheFile(context, "img_fuli_new_year_scholar.png");
		}
		

		LogUtil.i(TAG, "shareTitle-----------------"+shareTitle);
		LogUtil.i(TAG, "shareText-----------------"+shareText);
		LogUtil.i(TAG, "shareUrl-----------------"+shareUrl);
		LogUtil.i(TAG, "shareIcon-----------------"+shareIcon);

		// handler is passed in so that the share outcome comes back as message 103.
		ShareUtils.showShare(false,null, context, handler, shareTitle,
				shareText, shareIcon,shareUrl, false);
	}
	/**
	 * 显示创建或未加入能力团
	 * 弹出框,跳转创建能力团页面
	 */
	private void createClubNowDialog(){
		/**
		 * 弹出确认创建能力团
		 */
		final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is replaced with the custom layout. The
		// views are therefore looked up through window rather than the activity.
		dlgIn.show();
		Window window = dlgIn.getWindow();
		window.setContentView(R.layout.create_club_in_new_year_scholar_dialog);
		dlgIn.setCanceledOnTouchOutside(false);
		/**
		 * 取消
		 */
		ImageView iv_dismiss_one=(ImageView) window.findViewById(R.id.iv_dismiss_one);
		iv_dismiss_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
			}
		});
		/**
		 * 现在就去创建能力团
		 */
		Button btn_creat_now=(Button) window.findViewById(R.id.btn_creat_now);
		btn_creat_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the club creation page, then closes this prompt. The guard was already
				// cleared in clubsResultHandle.
				enterPage(EnterAddClub.class);
				dlgIn.dismiss();
			}
		});
	}
	/**
	 * 获取成功显示的弹出框
	 */
	private void getSuccessDialog(){
		/**
		 * 弹出获取成功信息
		 */
		final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
		// Uses the same show-then-setContentView order as createClubNowDialog, so
		// window.findViewById finds the custom views.
		dlgIn.show();
		Window window = dlgIn.getWindow();
		window.setContentView(R.layout.get_ok_in_new_year_scholar_dialog);
		dlgIn.setCanceledOnTouchOutside(false);
		TextView tv_text1=(TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text3=(TextView) window.findViewById(R.id.tv_text3);
		TextView tv_text4=(TextView) window.findViewById(R.id.tv_text4);
		TextView tv_text5=(TextView) window.findViewById(R.id.tv_text5);
		TextView tv_text6=(TextView) window.findViewById(R.id.tv_text6);
		// The amount is shown as given by the coupon, followed by the currency unit.
		tv_text1.setText("奖学金面值："+coupon.getAmount()+"元");
		if (StringUtils.isNotEmpty(coupon.getEntered_num())) {
			if ("0".equals(coupon.getEntered_num())) {
				tv_text3.setText("报名数"+" "+"0");
			}else {
				tv_text3.setText("报名数"+" "+coupon.getEntered_num());
			}
		}else {
			tv_text3.setText("报名数"+" "+"0");
		}

		if (StringUtils.isNotEmpty(coupon.getReading_num())) {
			if ("0".equals(coupon.getReading_num())) {
				tv_text4.setText("阅读数"+" "+"0");
			}else {
				tv_text4.setText("阅读数"+" "+coupon.getReading_num());
			}
		}else {
			tv_text4.setText("阅读数"+" "+"0");
		}

		if (StringUtils.isNotEmpty(coupon.getShare_num())) {
			if ("0".equals(coupon.getShare_num())) {
				tv_text5.setText("分享数"+" "+"0");
			}else {
				tv_text5.setText("分享数"+" "+coupon.getShare_num());
			}
		}else {
			tv_text5.setText("分享数"+" "+"0");
		}

		if (StringUtils.isNotEmpty(coupon.getTask_num())) {
			if ("0".equals(coupon.getTask_num())) {
				tv_text6.setText("作品数"+" "+"0");
			}else {
				tv_text6.setText("作品数"+" "+coupon.getTask_num());
			}
		}else {
			tv_text6.setText("作品数"+" "+"0");
		}
		/**
		 * 取消
		 */
		ImageView iv_dismiss_two=(ImageView) window.findViewById(R.id.iv_dismiss_two);
		iv_dismiss_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
			}
		});
		/**
		 * 我知道了
		 */
		Button btn_i_know=(Button) window.findViewById(R.id.btn_i_know);
		btn_i_know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgIn.dismiss();
				// After a successful claim, a logged-in user is sent to PublishActionActivity.
				// Otherwise the login page opens.
				if (StringUtils.isEmpty(HappyNewYearScholarshipActivity.this.biz.getUcode())) {
					toLogin();
				}else {
					enterPage(PublishActionActivity.class);
				}
			}
		});

	}
}
