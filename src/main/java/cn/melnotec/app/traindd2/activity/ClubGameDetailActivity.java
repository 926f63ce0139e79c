/*
 * Shows the details of one club game. It reads the game info and club id from the intent's
 * "initValues" bundle, sets the title and a share button, puts ClubGameDetailFragment in the
 * frame, and asks the server for coupon data. Each network reply comes back to the handler under
 * its request code. The coupon reply fills couponsid and couamount, and these decide whether the
 * share button shares at once or first opens a dialog about the reward. After a successful share,
 * when an amount is set, a second request records the shared coupon.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.ClubGameDetailFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 具体比赛详情
 */
public class ClubGameDetailActivity extends BaseBackActivity {
	private static final String TAG="ClubGameDetailActivity";

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.btn_right)
	private Button btn_right;

	@ViewInject(R.id.fl)
	private FrameLayout fl;

	/**
	 * Filled from the bundle in setData, which reads gameInfo without a null check, so the intent
	 * is expected to carry "gameinfo".
	 */
	private BigGameInfo gameInfo;
	private String clubgameclubid;


	/** 获取优惠券 */
	public static final int REQUEST_COUPON_DATA_RESULT_HANDLE=30;

	/**
	 * Raw reply of the coupon request, stored by the handler just before couponResultHandle reads
	 * it.
	 */
	private Map<String, Object> couponResult;

	/** 记录分享优惠券 */
	public static final int REQUEST_COUPON_SHARE_RESULT_HANDLE=31;

	/**
	 * Reply of the share-record request; it is stored and logged but nothing else reads it.
	 */
	private Map<String, Object> couponShareResult;

	/**分享奖学金金额*/
	private String couamount;

	/**优惠券id*/
	private String couponsid;

	/** 优惠券数据*/
	private List<Coupon> dataCoupon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_game_detail);
		// setData runs before addListeners, so the coupon request is already under way when the
		// share button becomes clickable. The click handler still has to cope with couamount not
		// being set yet.
		init();
		setData();
		addListeners();

	}

	@Override
	protected void setData() {
		// If the intent carries no "initValues" bundle, b is null and the containsKey call below
		// throws.
		Bundle b = getIntent().getBundleExtra("initValues");

		if (b.containsKey("gameinfo")) {
			gameInfo = (BigGameInfo) b.get("gameinfo");
		}
		if (b.containsKey("clubgameclubid")) {
			clubgameclubid = b.getString("clubgameclubid");
		}

		tv_title.setText(gameInfo.getClubName());

		LogUtil.i(TAG, b.containsKey("gameinfo") + ",,,,," + gameInfo.getName());
		btn_right.setVisibility(View.VISIBLE);
		// The params object is changed in place, so handing getLayoutParams() back to the button
		// applies the 20dp size.
		RelativeLayout.LayoutParams mp = (RelativeLayout.LayoutParams) btn_right.getLayoutParams();  //取分享按钮当前的布局参数
		mp.height = DensityUtil.dip2px(context, 20);// 控件的高强制设成20
		mp.width = DensityUtil.dip2px(context, 20);// 控件的宽强制设成20
		btn_right.setLayoutParams(btn_right.getLayoutParams());
		btn_right.setBackgroundResource(R.drawable.btn_share_normal);
		ClubGameDetailFragment clubGameDetailFragment = new ClubGameDetailFragment();
		// The fragment gets the same bundle, so it sees the same "gameinfo" and "clubgameclubid"
		// keys.
		clubGameDetailFragment.setArguments(b);
		this.getSupportFragmentManager().beginTransaction().replace(R.id.fl, clubGameDetailFragment).commit();

		/** 获取优惠券 */
		loadData(REQUEST_COUPON_DATA_RESULT_HANDLE);

	}
	@Override
	protected void addListeners() {

		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClubGameDetailActivity.this.finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or "0" amount means there is no reward to explain, so the share starts
				// at once. Any other amount first shows the reward dialog.
				if(StringUtils.isEmpty(couamount)||"0".equals(couamount)){
						if(gameInfo !=null){
							LogUtil.i(TAG,"shareurl------"+RequestConstant.URL_CLUB_GAME + "&clubsid=" + gameInfo.getClubId() + "&tournament_id=" + gameInfo.getTid() + "&couponsId=" + couponsid);
							// The link joins URL_CLUB_GAME with the club id, tournament id, coupon
							// id and user code. The handler is passed in so share results can
							// reach handleMessage.
							ShareUtils.showShare(false, null, getApplicationContext(), handler, "想要奖学金就点我！", "只要点赞、报名参加"+gameInfo.getName()+"的挑战！奖学金拿到你手软！", gameInfo.getIcon(), RequestConstant.URL_CLUB_GAME + "&clubsid=" + gameInfo.getClubId() + "&tournament_id=" + gameInfo.getTid() + "&couponsId=" + couponsid + "&ucode=" + biz.getUcode(), false);
					}
				}else{
					createShareDialog();
				}
			}
		});
	}
	/**
	 * 请求网络,获取数据
	 *
	 * @param which 判断请求的数据类型
	 */
	private void loadData(int which) {
		// Both requests use MyHttpRequestCallBack with the same code as their case, and that code
		// comes back as msg.what in the handler.
		switch (which) {
			case REQUEST_COUPON_DATA_RESULT_HANDLE:

				HttpUtils httpUtils = new HttpUtils();
				// xUtils takes this expiry in milliseconds, so a cached GET reply is kept for one
				// second.
				httpUtils.configCurrentHttpCacheExpiry(1000);
				RequestParams couponParms = RequestUtils.getRequestParams();
				couponParms.addQueryStringParameter("model", "1");
				httpUtils.send(HttpRequest.HttpMethod.GET, "http://appapi.example/coupons/findModelCoupons.do", couponParms, new MyHttpRequestCallBack(handler, REQUEST_COUPON_DATA_RESULT_HANDLE));
				break;


			case REQUEST_COUPON_SHARE_RESULT_HANDLE:
				HttpUtils httpUtils1 = new HttpUtils();
				httpUtils1.configCurrentHttpCacheExpiry(1000);
				RequestParams couponShareParms = RequestUtils.getRequestParams();
				couponShareParms.addQueryStringParameter("model","1" );
				// couponsid is the id taken from the first coupon row in couponResultHandle.
				couponShareParms.addQueryStringParameter("couponsid", couponsid);
				couponShareParms.addQueryStringParameter("ucode", biz.getUcode());
				httpUtils1.send(HttpRequest.HttpMethod.GET, "http://appapi.example/coupons/addShareCouponsLogs.do", couponShareParms, new MyHttpRequestCallBack(handler, REQUEST_COUPON_SHARE_RESULT_HANDLE));
				break;
			default:
				break;
		}
	}

	/**
	 * The handler is created as a field of the activity, so it runs on the main thread. Any
	 * exception thrown while handling a reply goes to ExceptionUtil.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_COUPON_DATA_RESULT_HANDLE:
						couponResult = (Map<String, Object>) msg.obj;
						if (couponResult != null) {
							LogUtil.i(TAG, "couponResult--------"+couponResult.toString());
						}
						couponResultHandle();
						break;
					case REQUEST_COUPON_SHARE_RESULT_HANDLE:
						couponShareResult = (Map<String, Object>) msg.obj;
						if (couponShareResult != null) {
							LogUtil.i(TAG, "couponShareResult--------"+couponShareResult.toString());
						}
						break;
					// 分享结果
					case 103:
						// The toasts mark arg1 1 as success, 2 as error and 3 as cancel; any other
						// value shows nothing. Only a success with a non-zero amount sends the
						// share-record request.
						switch (msg.arg1) {
							case 1:
								if(StringUtils.isNotEmpty(couamount)&&!"0".equals(couamount)){

									loadData(REQUEST_COUPON_SHARE_RESULT_HANDLE);

								}
								Tools.showInfo(context, "分享成功");
								break;
							case 2:
								Tools.showInfo(context, "分享出错");
								break;
							case 3:
								Tools.showInfo(context, "分享取消");
								break;
						}
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
	/**
	 * 优惠券 券数据操作
	 */
	@SuppressWarnings("unchecked")
	protected void couponResultHandle() {
		try {
			if (couponResult != null && !"".equals(couponResult)) {
				// Code "1" means success, and only the first entry of data.Rows is used. For
				// example, Rows [{id:7, amount:5}] gives couponsid "7" and couamount "5", so the
				// share button then opens the dialog. Empty Rows leaves both fields unchanged, so
				// sharing stays direct.
				if ("1".equals(couponResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) couponResult.get("data");
					List<Map<String, Object>> Rows = (List<Map<String, Object>>) data.get("Rows");
					if(Rows.size()!=0){
						Map<String,Object> dataitem=Rows.get(0);
						couponsid = StringUtils.toString(dataitem.get("id"));
						couamount=StringUtils.toString(dataitem.get("amount"));
						LogUtil.i(TAG,"分享奖学金券数据：couponsid" + couponsid + "----------couamount" + couamount);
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
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// 创建和分享操作
	private void createShareDialog() {
		// show() is called first so that the custom layout set on the window replaces the dialog's
		// default content instead of being overwritten when the dialog is shown.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		// 设置窗口的内容页面,share_dialog_with_regulation.xml文件中定义view内容
		window.setContentView(R.layout.share_dialog_with_regulation);
		TextView tvDialogContent = (TextView) window.findViewById(R.id.tv_share_regulation_content);
		// This is reached only when couamount is non-empty and not "0", so the text always states
		// a real amount.
		tvDialogContent.setText("邀请好友一起挑战，即可与好友各得" + couamount + "元奖学金。");
		LinearLayout llDialogRegulation = (LinearLayout) window.findViewById(R.id.ll_share_to_regulation);
		llDialogRegulation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转分享规则页面
				Bundle bundle=new Bundle();
				bundle.putString("shareTitle", "分享规则");
				// The bundle gives the browser page its title.
				enterBrowserPage(bundle, "http://mobile.example/index.php?c=task&m=sharingRules");
			}
		});

		// 继续分享
		Button btnShareRegulation = (Button) window.findViewById(R.id.btn_share_regulation);
		btnShareRegulation.setText("继续分享");
		btnShareRegulation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(gameInfo !=null){
					LogUtil.i(TAG,"shareurl------"+RequestConstant.URL_CLUB_GAME + "&clubsid=" + gameInfo.getClubId() + "&tournament_id=" + gameInfo.getTid() + "&couponsId=" + couponsid);
					// This is the same share as the direct path. The dialog is dismissed below
					// even when gameInfo is null and nothing is shared.
					ShareUtils.showShare(false, null, getApplicationContext(), handler, "想要奖学金就点我！", "只要点赞、报名参加"+gameInfo.getName()+"的挑战！奖学金拿到你手软！", gameInfo.getIcon(), RequestConstant.URL_CLUB_GAME + "&clubsid=" + gameInfo.getClubId() + "&tournament_id=" + gameInfo.getTid() + "&couponsId=" + couponsid + "&ucode=" + biz.getUcode(), false);
				}
				dlgShareRegulation.dismiss();
			}
		});
		TextView tv_close_dialog = (TextView) window.findViewById(R.id.tv_share_regulation_close);
		tv_close_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing only hides the dialog; no request is sent and the coupon fields are
				// unchanged.
				dlgShareRegulation.dismiss();
			}
		});
	}
}
