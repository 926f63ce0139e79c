/*
 * Shows a club's invite code, the amount, the new-club count, a generated QR image and the top
 * three of an invite ranking, with copy, share and ranking-list actions. `setData` reads `clubsid`
 * and `couponsid` from the "initValues" bundle, builds the avatar options, and fires two GET
 * requests through `loadData`. Each request's callback carries its flag, so `handleMessage` sends
 * the replies to `messageResultHandle` or `rankResultHandle`. `showViews` fills the text views at
 * once and writes the QR image on a worker thread; the file path it stores is also the share icon.
 * Share outcomes come back as message 103, and `onDestroy` drops pending messages.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.QRCodeUtil;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreateInviteCodeActivity extends BaseBackActivity {

	/**
	 * Serves both as the `loadData` selector and as the handler `what` for the invite-info reply.
	 */
	private static final int REQUEST_CLUB_OLD_INVITE_NEW_HANDLE = 1;

	private static final String TAG = "CreateInviteCodeActivity";

	/** title **/
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.tv_money)
	private TextView tv_money;

	@ViewInject(R.id.tv_club_num)
	private TextView tv_club_num;

	@ViewInject(R.id.tv_invite_code_show)
	private TextView tv_invite_code_show;
	
	@ViewInject(R.id.iv_erweima)
	private ImageView iv_erweima;
	
	@ViewInject(R.id.btn_share)
	private TextView btn_share;

	/** 界面信息 **/
	private Map<String, Object> messageResult;
	/** 加载进度圈 **/
	private DialogLoad progressDialog;
	/** 复制邀请码 **/
	@ViewInject(R.id.ll_invite_code)
	private LinearLayout ll_invite_code;
	/** 俱乐部id、优惠券id **/
	private String clubsid, couponsid;
	/** 排名 **/
	@ViewInject(R.id.ll_rank_one)
	private LinearLayout ll_rank_one;
	@ViewInject(R.id.ll_rank_two)
	private LinearLayout ll_rank_two;
	@ViewInject(R.id.ll_rank_three)
	private LinearLayout ll_rank_three;
	/**
	 * Rank-list counterpart of `REQUEST_CLUB_OLD_INVITE_NEW_HANDLE`; it must stay distinct from 1
	 * and from the 101–103 codes the handler also switches on.
	 */
	private static final int FLAG_REQUEST_CLUB_IVVITE_RANK_LIST = 2;
	private Map<String, Object> rankResult;
	/** 排名用户图片 **/
	@ViewInject(R.id.iv_user_icon1)
	private ImageView iv_user_icon1;
	@ViewInject(R.id.iv_user_icon2)
	private ImageView iv_user_icon2;
	@ViewInject(R.id.iv_user_icon3)
	private ImageView iv_user_icon3;
	/** 排名用户列表 **/
	private List<Club> ranks;
	/** 查看邀请 **/
	@ViewInject(R.id.tv_to_rank_list)
	private TextView tv_to_rank_list;
	
	/**
	 * Path of the generated QR file; it stays null until `showViews` runs, so a share before that
	 * passes a null icon.
	 */
	private String filePath;
	/** 俱乐部图片加载配置 **/
	private DisplayImageOptions clubs_options;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Each of the two reply flags stores its map in its own field, so the two replies
				// can arrive in either order.
				case REQUEST_CLUB_OLD_INVITE_NEW_HANDLE:
					messageResult = (Map<String, Object>) msg.obj;
					if (messageResult != null) {
						LogUtil.i(TAG, "界面显示：" + messageResult.toString());
					}
					messageResultHandle();
					break;
				case FLAG_REQUEST_CLUB_IVVITE_RANK_LIST:
					rankResult = (Map<String, Object>) msg.obj;
					if (rankResult != null) {
						LogUtil.i(TAG, "邀请榜:" + rankResult.toString());
					}
					rankResultHandle();
					break;

				// 显示进度圈
				case 101:
					if (!progressDialog.isShowing())
						progressDialog.show();
					;
					break;
				// 隐藏进度圈
				case 102:
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					break;
				// 分享结果
				case 103:
					switch (msg.arg1) {

					case 1:

						Tools.showInfo(context, "分享成功");
						/** 分享统计 **/
						AnalysisTools.shareSuccess(context,
								"31",
								"0", biz.getUcode(), "");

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
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_create_invite_code);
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
			tv_title.setText(R.string.CreateInviteCodeActivity);
			// Must exist before `loadData` below, which sends 101 at once for the invite-info
			// request.
			progressDialog = new DialogLoad(context);

			Bundle bundle = this.getIntent().getBundleExtra(
					"initValues");
			if (bundle != null) {
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle
							.getString("clubsid");
					LogUtil.i(TAG, "clubsid--------------------------"
							+ clubsid);
				}
				if (bundle.containsKey("couponsid")) {
					couponsid = bundle
							.getString("couponsid");
					LogUtil.i(TAG, "couponsid--------------------------"
							+ couponsid);
				}
			}

			clubs_options = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisk(true)
					.considerExifParams(true)
					.showImageForEmptyUri(R.drawable.usericon_default)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(
							new RoundedBitmapDisplayer(DensityUtil.dip2px(
									context, 25)))
					.build();

			/** 会员排名 **/
			ranks = new ArrayList<Club>();

			// Both requests are sent back to back and handled independently, with no ordering
			// between them.
			loadData(REQUEST_CLUB_OLD_INVITE_NEW_HANDLE);
			loadData(FLAG_REQUEST_CLUB_IVVITE_RANK_LIST);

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

			ll_invite_code.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies whatever the code view shows; an empty view means no invite code has
					// been displayed yet, so only a failure toast appears.
					String inviteCode = tv_invite_code_show.getText()
							.toString();
					if (StringUtils.isNotEmpty(inviteCode)) {
						ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						copy.setText(inviteCode);
						Tools.showInfo(context, "复制成功");
					} else {
						Tools.showInfo(context, "复制失败");
					}

				}
			});

			btn_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String shareIcon = filePath;
					String shareTitle = "邀请建团";
					String shareText = "小伙伴们快来邀请建团吧！";
					// Share link built from `baseUrl` plus the two ids; e.g. clubsid "5" and
					// couponsid "9" end the link with "&clubsid=5&cid=9", and an unset id becomes
					// the text "null".
					String shareurl = RequestConstant.baseUrl
							+ "index.php?c=community&m=invitecreate&clubsid="
							+ clubsid + "&cid=" + couponsid;
					ShareUtils.showShare(false, null,
							getApplicationContext(), handler, shareTitle,
							shareText, shareIcon, shareurl, false);
				}
			});

			tv_to_rank_list.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hands the same ids and a fixed title to the full ranking screen.
					Bundle bundle = new Bundle();
					bundle.putString("clubsid", clubsid);
					bundle.putString("couponsid", couponsid);
					bundle.putString("title", "邀请榜");
					enterPage(ClubInviteRankListActivity.class, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData(final int flag) {
		HttpUtils http = new HttpUtils();
		// A 500 ms cache expiry on this per-call `HttpUtils`.
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_CLUB_OLD_INVITE_NEW_HANDLE:
			// Shows the spinner only for this request; `messageResultHandle` hides it with 102.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("clubsid", clubsid);
			params.addQueryStringParameter("couponsid", couponsid);
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_CLUB_OLD_INVITE_NEW_URL, params,
					new MyHttpRequestCallBack(handler, flag));
			break;
		// The ranking is queried by `couponsid` alone.
		case FLAG_REQUEST_CLUB_IVVITE_RANK_LIST:
			params.addQueryStringParameter("couponsid", couponsid);
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_CLUB_OLD_INVITE_NEW_RANK_URL, params,
					new MyHttpRequestCallBack(handler, flag));
			break;
		default:
			break;
		}

	}

	private void messageResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			// A null result is treated as a network problem; a non-"200" code gets a separate
			// toast.
			if (messageResult != null && !"".equals(messageResult)) {
				if ("200".equals(messageResult
						.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) messageResult
							.get("data");
					// With a missing "data" map the views keep their previous contents; the
					// spinner is already hidden.
					if (data != null) {
						showViews(data);
					}
				} else {
					Tools.showInfo(context, "获取界面信息失败");
				}
			} else {
				Tools.showInfo(context, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showViews(Map<String, Object> messageResult) {
		try {
			int clubNum = StringUtils.toInt(messageResult.get("newClubsNum"));
			String money = StringUtils.toString(messageResult.get("amount"));
			final String invitecode = StringUtils.toString(messageResult
					.get("invitecode"));
			// The QR code encodes a link ending in "&code=" plus the invite code.
			final String QRUrl = RequestConstant.baseUrl
					+ "index.php?c=clubs&m=clubs_from_new&code=" + invitecode;
			
			// A timestamped name, e.g. `qr_<millis>.jpg`, gives each load a new file under
			// `getFileRoot`.
			filePath = getFileRoot(context)
					+ File.separator
					+ "qr_" + System.currentTimeMillis() + ".jpg";

			// QR generation runs off the UI thread at 80dp square, with the launcher icon bitmap
			// passed in; only a true result leads to displaying the file.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					boolean result = QRCodeUtil.createQRImage(QRUrl, DensityUtil.dip2px(context, 80), DensityUtil.dip2px(context, 80),
			                BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), filePath);
					if(result) {
						// Decoding and setting the bitmap is posted back because views may only be
						// changed on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								iv_erweima.setImageBitmap(BitmapFactory.decodeFile(filePath));
							}
						});
					}
				}
			});
			t.start();
			
			// The text views are filled right away, so they can appear before the QR image is
			// ready.
			tv_invite_code_show.setText(invitecode);
			tv_club_num.setText(clubNum + "");
			tv_money.setText(money);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 获取文件的根目录
	 * @param context
	 * @return
	 */
	private String getFileRoot(Context context){
		// Prefers the app's external files directory when storage is mounted and that directory is
		// available; otherwise it uses internal app storage.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	private void rankResultHandle() {
		try {
			if (rankResult != null && !"".equals(rankResult)) {
				if ("200".equals(rankResult
						.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) rankResult
							.get("data");
					// Clearing first keeps a repeated load from appending duplicate entries.
					if (ranks != null && ranks.size() > 0) {
						ranks.clear();
					}
					// A missing "data" map or "inviteRankList" throws here, and the catch below
					// passes the exception to `ExceptionUtil`.
					List<Map<String, Object>> inviteRankList = (List<Map<String, Object>>) data
							.get("inviteRankList");
					for (int i = 0; i < inviteRankList.size(); i++) {
						Map<String, Object> sub = inviteRankList.get(i);
						Club club = new Club();
						club.setClubIcon(StringUtils.toString(sub.get("icon")));
						club.setClubName(StringUtils.toString(sub.get("name")));
						// The id and invite count pass through `StringUtils.toInt` and back to
						// text before being stored on the `Club`.
						club.setClubId("" + StringUtils.toInt(sub.get("clubsid")));
						club.setInvinum("" + StringUtils.toInt(sub.get("invinum")));
						ranks.add(club);
					}
					LogUtil.i(TAG, "当前页数据条数：" + ranks.size());
					// An empty list skips `showRank`, so the slots keep their layout visibility.
					if (ranks.size() > 0) {
						showRank(ranks);
					}
				} else {
					Tools.showInfo(context, "获取榜单信息失败");
				}
			} else {
				Tools.showInfo(context, "获取榜单信息失败，请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Fills up to three slots from the front of the list and sets unused later slots to INVISIBLE,
	 * which keeps their space. Each click reads `ranks` when it fires, so a reload changes which
	 * club is opened.
	 */
	private void showRank(final List<Club> ranks) {
		if (ranks.size() > 0) {
			ll_rank_one.setVisibility(View.VISIBLE);
			imageLoader.displayImage(
					StringUtils.getImgUrl(ranks.get(0).getClubIcon()),
					iv_user_icon1, clubs_options);
			iv_user_icon1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ClubDetailActivity.class);
					Bundle bundle = new Bundle();  
					// The cast to `Serializable` needs `Club` to implement it at runtime, or the
					// cast throws.
					bundle.putSerializable("clubInfo", (Serializable) ranks.get(0));  		
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			if (ranks.size() > 1) {
				ll_rank_two.setVisibility(View.VISIBLE);
				imageLoader.displayImage(
						StringUtils.getImgUrl(ranks.get(1).getClubIcon()),
						iv_user_icon2, clubs_options);
				iv_user_icon2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ClubDetailActivity.class);
						Bundle bundle = new Bundle();  
						bundle.putSerializable("clubInfo", (Serializable) ranks.get(1));  		
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				if (ranks.size() > 2) {
					ll_rank_three.setVisibility(View.VISIBLE);
					imageLoader.displayImage(
							StringUtils.getImgUrl(ranks.get(2).getClubIcon()),
							iv_user_icon3, clubs_options);
					iv_user_icon3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ClubDetailActivity.class);
							Bundle bundle = new Bundle();  
							bundle.putSerializable("clubInfo", (Serializable) ranks.get(2));  		
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				} else {
					ll_rank_three.setVisibility(View.INVISIBLE);
				}
			} else {
				ll_rank_two.setVisibility(View.INVISIBLE);
				ll_rank_three.setVisibility(View.INVISIBLE);
			}
		} else {
			ll_rank_one.setVisibility(View.INVISIBLE);
			ll_rank_two.setVisibility(View.INVISIBLE);
			ll_rank_three.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so replies arriving after destruction do not reach
		// `handleMessage`.
		handler.removeCallbacksAndMessages(null);
	}

}
