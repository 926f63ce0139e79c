/*
 * Shows the detail page for a personal or team honor passed in the launching intent's "initValues"
 * bundle, and runs the flow for sharing it. onCreate calls setData, which reads the bundle, fills
 * the views through initView and starts the coupon lookup. The HTTP callback posts back to the
 * handler, which keeps the first coupon's id and amount in couponsid and couamount. Those two
 * fields decide the share path: a non-empty amount other than "0" shows a rules dialog before
 * showDialog passes the built title, text, icon and link to ShareUtils. The share result comes
 * back to the same handler, and a success then starts the request that logs the coupon share. The
 * honors field must be filled from the bundle, because almost every method reads it.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.Honors;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @Description: 荣誉墙个人荣誉&&团队荣誉详情
 */
public class HonorDetailActivity extends BaseBackActivity {

	public static final String TAG = "HonorDetailActivity";
	// 显示图片的配置
	private DisplayImageOptions options;
	// 布局文件控件
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_share_honor)
	private Button btn_share_honor;
	@ViewInject(R.id.iv_honor)
	private ImageView iv_honor;
	@ViewInject(R.id.tv_honor_name)
	private TextView tv_honor_name;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_honor_content)
	private TextView tv_honor_content;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_my_grow_list)
	private TextView tv_my_grow_list;
	// 业务相关
	private Map<String, Object> couponResult;
	/**
	 * Stored only for logging; no other code in this class reads the share-log response.
	 */
	private Map<String, Object> couponShareResult;
	private List<Coupon> dataCoupon;
	private Honors honors;
	private Map<String, Object> honordetail;
	private String honorid;
	/**
	 * Amount of the first coupon in the lookup response, kept as a string; it stays null until
	 * that response arrives, and null, empty or "0" all mean there is no coupon to offer.
	 */
	private String couamount;
	/**
	 * Id of that same coupon; it is sent with the share-log request and added to the personal
	 * share link, and it stays null when no coupon row came back.
	 */
	private String couponsid;
	/**
	 * The value "2" is treated as the user's own honor: sharing asks for a real name and the
	 * header shows the logged-in user's nickname.
	 */
	private String frompage;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DialogLoad progressDialog;
	/**
	 * Set by initView from the first non-empty of bottom icon, small icon and icon.
	 */
	private String imgHonorUrl;

	/** 请求荣誉数据 */
	public static final int REQUEST_HONO_INFO = 0X000001;
	/** 请求优惠券数据--结果处理 */
	public static final int REQUEST_COUPON_DATA_RESULT_HANDLE = 30;
	/** 分享后发放优惠券--结果处理 */
	public static final int REQUEST_COUPON_SHARE_RESULT_HANDLE = 31;

	/**
	 * Created on the main thread with no looper argument, so it is bound to the main looper and
	 * every message below runs on the UI thread; exceptions are passed to ExceptionUtil so a bad
	 * payload cannot end the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// The request callback posts msg.what equal to the flag that loadData passed, with
				// the parsed response Map in msg.obj.
				case REQUEST_COUPON_DATA_RESULT_HANDLE:
					couponResult = (Map<String, Object>) msg.obj;
					if (couponResult != null) {
						LogUtil.i(TAG, ("couponResult--------" + couponResult.toString()));
					}
					// Called even when the result is null, so couponResultHandle can show its
					// error toast.
					couponResultHandle();
					break;
				case REQUEST_COUPON_SHARE_RESULT_HANDLE:
					couponShareResult = (Map<String, Object>) msg.obj;
					if (couponShareResult != null) {
						LogUtil.i(TAG, ("couponShareResult--------" + couponShareResult.toString()));
					}
					break;
				// Share outcome sent back through the handler given to ShareUtils.showShare; arg1
				// is 1 for success, 2 for error and 3 for cancel.
				case 103:
					// 分享结果
					switch (msg.arg1) {
					// A coupon is issued only when one was found: couamount "5" sends the
					// share-log request, while "0" or empty skips it and only shows the toast.
					case 1:
						// 成功
						// 调用接口，分享成功
						if (StringUtils.isNotEmpty(couamount) && !"0".equals(couamount)) {
							// 有优惠券 进行优惠券发放
							loadData(REQUEST_COUPON_SHARE_RESULT_HANDLE);
						}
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
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Order matters: the layout must be set before init, the views must be filled before
			// listeners that read honors and couamount are attached.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_honor_detail);
			init();
			// 设置数据
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			tv_title.setText("荣誉详情");
			// All launch parameters come from this nested bundle; when it is missing, honors stays
			// null.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("imgUrl")) {
					String imgUrl = bundle.getString("imgUrl");
				}
				if (bundle.containsKey("honorid")) {
					honorid = (String) bundle.get("honorid");
				}
				if (bundle.containsKey("honors")) {
					honors = (Honors) bundle.getSerializable("honors");
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
					LogUtil.i("TAG", "frompage为" + frompage + "我的荣誉列表页转来");
				}
			}
			// 图片控件配置
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)// 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.usericon_default)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.usericon_default)// 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
					.build();// 构建完成
			LogUtil.i(TAG, "honorname:" + honors.getHonorname() + "-------nickname:" + honors.getNickName()
					+ "-------cucode:" + honors.getCucode() + "-------des:"
					+ honors.getDescString() + "-------clubid:" + honors.getClubid() + "-------roomid:"
					+ honors.getEasemob_chat_room_id());
			LogUtil.i(TAG, "icon------:" + honors.getIcon() + "sicon------:" + honors.getSicon() + "bottomicon------:"
					+ honors.getBottom_icon());
			// Views are filled before the coupon request so the page appears at once; the coupon
			// amount arrives later and is only needed when share is tapped.
			initView();
			// 请求优惠劵数据
			loadData(REQUEST_COUPON_DATA_RESULT_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			btn_share_honor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// && binds tighter than ||, so the test reads (cucode non-empty and equal to
					// the current user's ucode) or frompage is "2"; either case counts as the
					// user's own honor and asks for a real name first.
					if (StringUtils.isNotEmpty(honors.getCucode()) && honors.getCucode().equals(biz.getUcode()) || "2".equals(frompage)) {
						// 自己所获取的荣誉信息，填写真实姓名
						createDialog();
					} else if (!StringUtils.isEmpty(couamount) && !"0".equals(couamount)) {
						// 不是自己所获荣誉，有优惠券，将规则展示
						createShareDialog(honors.getNickName());
					} else {
						// 无优惠券直接分享
						showDialog(honors.getNickName());
					}
				}
			});

			tv_my_grow_list.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String clubID = honors.getClubid();
					String roomId = honors.getEasemob_chat_room_id();
					// The club page needs both the club id and the chat room id; if either is
					// missing, the page falls back to the challenge list of the honor's owner.
					if (StringUtils.isNotEmpty(clubID) && StringUtils.isNotEmpty(roomId)) {
						Intent intent = new Intent(context, ClubDetailActivity.class);
						Bundle clubBundle = new Bundle();
						Club club = new Club();
						club.setClubId(clubID);
						club.setEasemob_chat_room_id(roomId);
						LogUtil.i(TAG, "club是否为null:" + (club == null));
						clubBundle.putSerializable("clubInfo", club);
						intent.putExtras(clubBundle);
						startActivity(intent);
					} else {
						// 挑战列表
						Bundle bundle = new Bundle();
						bundle.putString("hisId", honors.getCucode());
						enterPage(HisChallengesActivity2.class, bundle);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @Description: 按请求标识发起优惠券相关请求
	 * @return void
	 */
	private void loadData(int flag) {
		// Each flag sends one GET request whose callback posts that same flag back to the handler,
		// which keeps responses to the two requests apart.
		switch (flag) {
		case REQUEST_COUPON_DATA_RESULT_HANDLE:
			HttpUtils http = new HttpUtils();
			// The response cache expiry is set to 1000 ms, so repeated requests are almost always
			// served fresh.
			http.configCurrentHttpCacheExpiry(1000 * 1);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("model", "4");
			http.send(HttpRequest.HttpMethod.GET, "http://api.coupon-service.example/coupons/findModelCoupons.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_COUPON_DATA_RESULT_HANDLE));
			break;
		case REQUEST_COUPON_SHARE_RESULT_HANDLE:
			HttpUtils http1 = new HttpUtils();
			http1.configCurrentHttpCacheExpiry(1000 * 1);
			RequestParams params1 = RequestUtils.getRequestParams();
			params1.addQueryStringParameter("model", "4");
			// couponsid comes from the earlier lookup; this request is only sent after a share
			// succeeds with a non-zero amount, which also requires that lookup to have returned a
			// row.
			params1.addQueryStringParameter("couponsid", couponsid);
			params1.addQueryStringParameter("ucode", biz.getUcode());
			http1.send(HttpRequest.HttpMethod.GET, "http://api.coupon-service.example/coupons/addShareCouponsLogs.do", params1,
					new MyHttpRequestCallBack(handler, REQUEST_COUPON_SHARE_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 获取优惠券请求返回结果处理
	 * @return void
	 */
	protected void couponResultHandle() {
		try {
			if (couponResult != null && !"".equals(couponResult)) {
				// The code must be the string "1"; a numeric 1 in the Map would not match and
				// would be reported as a load failure.
				if ("1".equals(couponResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) couponResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					// Only the first row is used; an empty list leaves couamount and couponsid
					// unchanged, so sharing goes straight to showDialog.
					if (list.size() != 0) {
						Map<String, Object> stringMap = list.get(0);
						couponsid = StringUtils.toString(stringMap.get("id"));
						couamount = StringUtils.toString(stringMap.get("amount"));
						LogUtil.i(TAG, "分享奖学金劵数据：couponsid" + couponsid + "----------couamount" + couamount);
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

	private void createShareDialog(String name) {
		// The dialog is shown before its window's content is replaced, so that the custom layout
		// is the one that is displayed and searched by findViewById.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		dlgShareRegulation.show();
		final Window window = dlgShareRegulation.getWindow();
		// 设置布局
		window.setContentView(R.layout.share_dialog_with_regulation);
		TextView tvDialogContent = (TextView) window.findViewById(R.id.tv_share_regulation_content);
		// For example, couamount "5" produces text saying that both friends get 5 yuan in
		// scholarship credit.
		tvDialogContent.setText("向好友分享你的成长，邀请好友注册，即可与好友各得" + couamount + "元奖学金！");
		LinearLayout llDialogRegulation = (LinearLayout) window.findViewById(R.id.ll_share_to_regulation);
		llDialogRegulation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("shareTitle", "分享规则");
				enterBrowserPage(bundle, "http://m.share-rules.example/index.php?c=task&m=sharingRules");
			}
		});
		Button btnShareRegulation = (Button) window.findViewById(R.id.btn_share_regulation);
		btnShareRegulation.setText("继续分享");
		btnShareRegulation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissed first so the share panel opened by showDialog is not covered by this
				// dialog.
				dlgShareRegulation.dismiss();
				// 继续分享
				showDialog(name);
			}
		});

		TextView tv_close_dialog = (TextView) window.findViewById(R.id.tv_share_regulation_close);
		tv_close_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlgShareRegulation.dismiss();
			}
		});
	}

	/**
	 * @Description: 渲染页面显示数据
	 * @return void
	 */
	private void initView() {
		tv_honor_name.setText(honors.getHonorname());
		tv_title.setText(honors.getHonorname());
		// From frompage "2" the honor belongs to the logged-in user, so that user's nickname is
		// shown rather than the one stored on the honor.
		if ("2".equals(frompage)) {
			tv_user_name.setText(biz.getNickName() + "：");
		} else {
			tv_user_name.setText(honors.getNickName() + "：");
		}
		tv_honor_content.setText("      " + honors.getDescString());
		// The same precedence as showDialog, so the shared icon matches the image shown on the
		// page.
		if (StringUtils.isNotEmpty(honors.getBottom_icon())) {
			imgHonorUrl = honors.getBottom_icon();
		} else if (StringUtils.isNotEmpty(honors.getSicon())) {
			imgHonorUrl = honors.getSicon();
		} else {
			imgHonorUrl = honors.getIcon();
		}

		imageLoader.displayImage(StringUtils.getImgUrl(imgHonorUrl), iv_honor, options);
		tv_time.setText(getDateStr(honors.getCreatetime()));
		// Team honors always use the third-person wording; personal honors say "my" only when
		// cucode equals the current user's ucode, and if neither id is set the layout's own text
		// stays.
		if (StringUtils.isNotEmpty(honors.getClubid())) {
			tv_my_grow_list.setText("快来看看他的精彩表现");
		} else if (StringUtils.isNotEmpty(honors.getCucode())) {
			if (honors.getCucode().equals(biz.getUcode())) {
				tv_my_grow_list.setText("快来看看我的精彩表现");
			} else {
				tv_my_grow_list.setText("快来看看他的精彩表现");
			}
		}

	}

	/**
	 * 将2004-07-10 10:37:43格式时间转换为（2004年07月10日）格式
	 *
	 * @param createTime
	 *            时间
	 * @return 2004年07月10日，时间为空时返回null
	 */
	private String getDateStr(String createTime) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
		Date date;
		String dateStr = null;
		// An unparseable time logs the stack trace and returns null, and an empty time returns
		// null without parsing; setText then shows an empty field.
		try {
			if (StringUtils.isNotEmpty(createTime)) {
				date = format1.parse(createTime);
				dateStr = format2.format(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	/**
	 * Both buttons continue to sharing: cancel shares with the honor's nickname, confirm with the
	 * typed real name, and an empty name keeps the dialog open with a toast.
	 */
	private void createDialog() {
		try {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			RelativeLayout relativeLayout = (RelativeLayout) View.inflate(context, R.layout.dialog_share, null);
			dialog.setView(relativeLayout);
			dialog.show();
			Window window = dialog.getWindow();
			// The window content is replaced by a fresh copy of the same layout, so the lookups
			// below find the views that are displayed, not the ones inflated above.
			window.setContentView(R.layout.dialog_share);
			final EditText et_real_name = (EditText) window.findViewById(R.id.et_real_name);
			Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
			Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
			// The nickname is only a hint, so confirming without typing still counts as an empty
			// name.
			et_real_name.setHint(honors.getNickName());
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!StringUtils.isEmpty(couamount) && !"0".equals(couamount)) {
						createShareDialog(honors.getNickName());
					} else {
						showDialog(honors.getNickName());
					}
					dialog.dismiss();
				}
			});

			btn_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final String realName = et_real_name.getText().toString();
					if (StringUtils.isEmpty(realName)) {
						Toast.makeText(context, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
					} else {
						if (!StringUtils.isEmpty(couamount) && !"0".equals(couamount)) {
							createShareDialog(realName);
						} else {
							showDialog(realName);
						}
						dialog.dismiss();
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The name is URL-encoded only for the personal link, where it goes into a query parameter;
	 * team titles and text use it unencoded.
	 */
	private void showDialog(String name) {
		String encodeStr = null;
		try {
			encodeStr = URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String shareTitle;
		String shareText;
		String shareicon;
		String shareurl;
		if (StringUtils.isNotEmpty(honors.getBottom_icon())) {
			shareicon = honors.getBottom_icon();
		} else if (StringUtils.isNotEmpty(honors.getSicon())) {
			shareicon = honors.getSicon();
		} else {
			shareicon = honors.getIcon();
		}
		// A non-empty club id selects team wording and the league link with honoryid and clubsid;
		// otherwise the personal link carries ucode, the encoded name and couponsId, which may be
		// null.
		if (StringUtils.isNotEmpty(honors.getClubid())) {
			LogUtil.i(TAG, "团荣誉详情分享");
			shareTitle = "一鸣惊人！" + name + "团获得" + StringUtils.toString(honors.getHonorname()) + "荣誉";
			shareText = "一鸣惊人！发现" + name + "团获" + honors.getHonorname() + "荣誉，大神之路已经启动！";
			shareurl = RequestConstant.baseUrl + "index.php?c=challenge&m=league_honor&hid=" + honors.getHonoryid()
					+ "&clubsid=" + honors.getClubid();
		} else {
			LogUtil.i(TAG, "个人荣誉详情分享");
			shareTitle = "一鸣惊人！" + name + "获得" + StringUtils.toString(honors.getHonorname()) + "荣誉";
			shareText = "一鸣惊人！发现" + name + "获" + honors.getHonorname() + "荣誉，大神之路已经启动！";
			shareurl = RequestConstant.honordetialUrl + honors.getHonoryid() + "&ucode=" + honors.getCucode()
					+ "&name=" + encodeStr + "&couponsId=" + couponsid;
		}

		LogUtil.i(TAG, "sharetitle------" + shareTitle);
		LogUtil.i(TAG, "sharetext------" + shareText);
		LogUtil.i(TAG, "shareicon------" + shareicon);
		LogUtil.i(TAG, "shareurl------" + shareurl);
		// The activity's handler is passed so the share outcome comes back as message 103 and can
		// start the coupon logging request.
		ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, shareText, shareicon, shareurl,
				false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
