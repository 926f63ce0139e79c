/*
 * Builds the settings screen, whose rows open other screens, a web page, a support chat or a share
 * sheet, clear cached images and files, check for a newer app version, or log the user out after a
 * confirmation dialog. The version check starts in loadData. Its reply, the show and hide signals
 * for the progress dialog, and the share outcome all arrive as Messages in the single handler,
 * which switches on msg.what. For a version reply, versionResultHandler parses the data,
 * hereCheckVersionUpdate compares version codes, and only a higher server code opens
 * showViewsionUpdateDialog. oprateLimitFlag is shared by the click listener and the reply path, so
 * only one check is pending at a time.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.huanxin.HuanXinHelper;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.Constant;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.hyphenate.EMCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 
 * 设置
 *
 */
public class MySetingActivity extends BaseBackActivity {
	
	private static final String TAG = "MySetingActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.rl_center_change_password)
	RelativeLayout rl_change_password;
	@ViewInject(R.id.rl_other_setting)
	private RelativeLayout reSetting;
	@ViewInject(R.id.rl_center_ask)
	private RelativeLayout rlAsk;
	@ViewInject(R.id.rl_check_new)
	private RelativeLayout rl_check_new;
	@ViewInject(R.id.tv_logout)
	private TextView tv_logout;
	@ViewInject(R.id.rl_black_people)
	RelativeLayout rl_black_people;
	@ViewInject(R.id.rl_bind_phone)
	RelativeLayout rl_bind_phone;
	@ViewInject(R.id.rl_about_us)
	private RelativeLayout rl_about_us;
	@ViewInject(R.id.rl_clear_cache)
	private RelativeLayout rl_clear_cache;
	@ViewInject(R.id.rl_face_back)
	private RelativeLayout rl_face_back;
	@ViewInject(R.id.rl_recommend_freinds)
	private RelativeLayout rl_recommend_freinds;
	/**
	 * Created in setData, so the handler's 101 and 102 cases depend on setData having run before
	 * any message arrives.
	 */
	private DialogLoad progressDialog;
	
	/**
	 * Installed versionCode and versionName are read in hereCheckVersionUpdate; the three server
	 * values below are taken from the first row of the version reply.
	 */
	private int versioncodeHere;
	private int versioncode;
	private String versionHere;
	private String app_version;
	private String app_content;
	
	/**版本更新请求*/
	private static final int REQUEST_VERSION_HANDLE = 4;
	/**
	 * Last version reply taken from msg.obj; when it is null, versionResultHandler logs instead of
	 * parsing.
	 */
	private Map<String, Object> versionMessageResult;
	/**
	 * Set to true when the check-new row is tapped and cleared only in versionResultHandler; while
	 * it is true, further taps send no request.
	 */
	private boolean oprateLimitFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData runs before addListeners, so progressDialog exists before any tap can post 101
		// or 102; any exception goes to ExceptionUtil.handle.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_setting);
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
			tvTitle.setText("设置");
			progressDialog = new DialogLoad(context);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 修改密码
			rl_change_password.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPage(UpdatePasswordActivity.class);
				}
			});
			// 绑定手机号
			rl_bind_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					enterPage(MobileBindThirdActivity.class);
				}
			});
			//黑名单人员
			rl_black_people.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					enterPage(BlackListActivity.class);
				}
			});
			// 清除缓存
			rl_clear_cache.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both imageLoader caches are emptied, then the app's file folder is deleted
					// and passed to FileManager.add: the external path when FileManager.isSdcard()
					// is true, otherwise the same subfolder under the internal cache dir.
					imageLoader.clearDiskCache();
					imageLoader.clearMemoryCache();
					if (FileManager.isSdcard()) {
						FileManager.delete(Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY);
						FileManager.add(Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY);
					} else {
						// 删除内部存储/.melnotec/traindd/下的所有文件
						FileManager.delete(context.getCacheDir().getAbsolutePath() + "/.melnotec/traindd/");
						FileManager.add(context.getCacheDir().getAbsolutePath() + "/.melnotec/traindd/");
					}
					// 提示清除成功
					Tools.showInfo(context, R.string.clear_cache_success);
				}
			});
			// 帮助
			reSetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The title travels in the bundle under "shareTitle" together with the help
					// URL.
					Bundle bundle = new Bundle();
					bundle.putString("shareTitle", "帮助");
					enterBrowserPage(bundle, RequestConstant.helpUrl);
				}
			});
			// 关于我们
			rl_about_us.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The page address is built from RequestConstant.baseUrl, so it follows
					// whatever server base is configured.
					String ablutUsUrl = RequestConstant.baseUrl + "index.php?c=other&m=about_us";
					Bundle bundle = new Bundle();
					bundle.putString("shareTitle", "关于我们");
					enterBrowserPage(bundle, ablutUsUrl);
				}
			});
			// 联系我们
			rlAsk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// A tap is ignored when isSoFastClick() returns true; otherwise the chat
					// screen opens with the three fixed extras below.
					if (!isSoFastClick()) {
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("frompage", 1);
						intent.putExtra("chatType", 1); 
						intent.putExtra("userId", "helpdesk_user");
						startActivity(intent);
					}
				}
			});
			
			//检查新版本
			rl_check_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Two guards: isSoFastClick() drops rapid taps, and oprateLimitFlag blocks a
					// new request until the previous reply has been handled.
					if(!isSoFastClick()){
						if(!oprateLimitFlag){
							oprateLimitFlag = true;
							loadData(REQUEST_VERSION_HANDLE);
						}
					}
				}
			});
			//意见反馈
			rl_face_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isSoFastClick()){
						enterPage(FeedbackActivity.class);
					}
				}
			});
			//推荐给朋友
			rl_recommend_freinds.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String shareTitle = "万家名企入驻能go，海量工作，机会随你挑！";
					String shareText = "国内首创展现青少年社会能力实践平台，等待您的加入！";
					String shareIcon = RequestConstant.baseUrl + "views/default/images/share/51ts.jpg";
					// The handler is passed along, and the share outcome comes back through its
					// case 103.
					ShareUtils.showShare(false, null, context,handler, shareTitle, shareText, shareIcon,
							"http://a.app.qq.com/o/simple.jsp?pkgname=cn.melnotec.app.traindd2", false);
				}
			});
			// 退出登录
			tv_logout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is set to "0" as soon as the logout text is tapped, before the
					// dialog is shown, so it stays "0" even if the user cancels.
					biz.setGrowFlag("0");// 退出时置为0
					final AlertDialog dlg = new AlertDialog.Builder(context).create();
					// show() comes first because an AlertDialog installs its own layout when
					// shown; replacing the window content afterwards keeps the custom exit layout.
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.exitdialog);
					((TextView) window.findViewById(R.id.tv_exit_title)).setText(R.string.dialog_loginout_title);
					((TextView) window.findViewById(R.id.tv_exit_message)).setText(R.string.dialog_loginout_message);

					Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
					btnConfirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// On confirm: Cancellation(), dismiss the dialog, reset the unread
							// count to 0, broadcast the logout action, start the chat logout, and
							// finish this screen.
							Cancellation();
							dlg.dismiss();
							MyApplication.getInstance().setUnreadMessage(0);
							Intent intent = new Intent();
							intent.setAction("cn.melnotec.traindd.logout");//用户广播意图
							context.sendBroadcast(intent);
							// 退出环信
							huanXinLogout();
							finish();
						};
					});
					Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
					btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * Only REQUEST_VERSION_HANDLE sends a request; any other flag does nothing. The callback
	 * receives the handler and the flag, and handleMessage treats msg.what equal to
	 * REQUEST_VERSION_HANDLE as the version reply.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// xUtils measures this in milliseconds, so a cached GET response is reused for at most one
		// second.
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_VERSION_HANDLE:
				// Posts 101 so the progress dialog is shown before the request starts.
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("type", "4");
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findVersionList.do", params,
						new MyHttpRequestCallBack(handler, flag));
				break;
		}
	}

	@SuppressWarnings("unchecked")
	private void versionResultHandler(){
		try {
			// The flag is cleared and the dialog hidden (102) before parsing, so both happen
			// whatever the reply holds.
			oprateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (versionMessageResult != null && !"".equals(versionMessageResult)) {
				// Only a String "1" matches; a numeric code value would fall into the failure log.
				if ("1".equals(versionMessageResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>)versionMessageResult.get("data");
					List<Map<String, Object>> listMap = (List<Map<String, Object>>) data.get("Rows");
					// Only the first row is used; an empty Rows list makes get(0) throw, and the
					// catch passes that to ExceptionUtil.handle.
					Map<String, Object> map = listMap.get(0);
					versioncode = StringUtils.toInt(StringUtils.toString(map.get("versioncode")));
					app_version = StringUtils.toString(map.get("app_version"));
					app_content = StringUtils.toString(map.get("content"));
					hereCheckVersionUpdate(versioncode, app_version, app_content);
				}else{
					LogUtil.i(TAG, "获取版本数据失败");
				}
			}else{
				LogUtil.i(TAG, "网络等问题未能获取到版本数据");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**退出环信*/
	private void huanXinLogout(){
		// The Hyphenate logout runs asynchronously, after finish() has already been called.
		HuanXinHelper.getInstance().logout(false, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				// Stored chat credentials are cleared only on success; on error they stay saved.
				biz.setHuanXinName(null);
				biz.setHuanXinPwd(null);
			}
			
			@Override
			public void onProgress(int i, String s) {
				
			}
			
			@Override
			public void onError(int i, String s) {
				
			}
		});
	}
	
	/**
	 * Runs on the main thread and serves every async result of this screen: 4 is the version
	 * reply, 101 and 102 show and hide the progress dialog, and 103 is the share outcome.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_VERSION_HANDLE:
						versionMessageResult = (Map<String, Object>)msg.obj;
						if(versionMessageResult != null){
							LogUtil.i(TAG, "版本：" + versionMessageResult.toString());
						}
						versionResultHandler();
					break;
					case 101://显示弹窗
						// The isShowing checks make repeated 101 or 102 messages harmless.
						if(!progressDialog.isShowing()){
							progressDialog.show();
						}
						break;
					case 102://弹窗消失
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						break;
					case 103:
						//分享结果提示
						Platform platform = (Platform) msg.obj;
						// arg1 1 means success, 2 error, 3 cancel; only success records the
						// analytics events.
						switch (msg.arg1)
						{
							case 1: {
								Tools.showInfo(context, "分享成功");
								// 成功
								AnalysisTools.shareSuccess(context,"37","0",biz.getUcode(),"");
								//邀请好友
								AnalysisTools.addAbilityValue(biz.getUcode(),"23","","","","1","","","","0","20","邀请好友");
							} break;
							case 2:
							{
								Tools.showInfo(context, "分享出错");
							} break;
							case 3:
							{
								Tools.showInfo(context, "分享取消");
							} break;
						}
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	
	/** version更新 */
	private void hereCheckVersionUpdate(int versioncode,String app_version,String app_content) {
		try {
			PackageManager pm = context.getPackageManager();
			// 获取当前应用的包信息
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versioncodeHere = pi.versionCode;
			versionHere = pi.versionName;
			String packagename = pi.packageName;// 包名
			// A dialog opens only for a strictly higher server code: installed 12 with server 13
			// opens it, while 13 with 13 only logs.
			if (versioncodeHere < versioncode) {
				showViewsionUpdateDialog(app_version, packagename, app_content);
			}else{
				LogUtil.i(TAG, "没有新的版本");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	int i = 0;

	/** 提示新版本信息 */
	private void showViewsionUpdateDialog(String versionname, final String packageName, String app_content) {
		final AlertDialog dl = new AlertDialog.Builder(context).create();
		dl.show();
		Window window = dl.getWindow();
		// Each ";"-separated part becomes a numbered line, so "Fix A;Fix B" shows "1.Fix A" and
		// "2.Fix B".
		String[] contentList = app_content.split(";");
		window.setContentView(R.layout.melnotec_nenggo_update_dialog_two);
		TextView tv_nenggo_version = (TextView) window.findViewById(R.id.tv_nenggo_version);
		tv_nenggo_version.setText(versionname);
		LinearLayout ll_update_content = (LinearLayout) window.findViewById(R.id.ll_update_content);
		// Clears the container before the numbered lines are added.
		ll_update_content.removeAllViews();
		for (int i = 0; i < contentList.length; i++) {
			View view = View.inflate(context, R.layout.main_version_update_item, null);
			TextView tv_update_content = (TextView) view.findViewById(R.id.tv_update_content);
			tv_update_content.setText((i + 1) + "." + contentList[i]);
			ll_update_content.addView(view);
		}
		Button btn_update_now = (Button) window.findViewById(R.id.btn_update_now);
		btn_update_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the store listing for this package through a market: URI.
				Uri uri = Uri.parse("market://details?id=" + packageName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ExceptionUtil.handle(e);
				}
			}
		});
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dl.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so a late reply or share result does not reach this screen's
		// dialogs after it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
