/*
 * Shows the signed-in user's profile page and keeps it in sync with the server. It fetches member
 * info, fills in the avatar, name and counters, and opens web pages for each profile section. It
 * also handles logout and lets the user replace the avatar by picking or shooting a photo,
 * cropping it and uploading it. Network results and UI updates meet in one Handler: loadData posts
 * 101 and sends a POST whose callback carries this handler and a request flag, and the handler's
 * matching case stores msg.obj before calling userinforHandle or logouResultHandle. A receiver
 * registered in setData reloads the profile after logins, and a hidden WebView loads a cookie URL
 * on logout.
 */
package cn.melnotec.app.traindd2.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entity.Eventbus_entity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ComleteInforActivity;
import cn.melnotec.app.traindd2.activity.UrlLoadActivity;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.XUtilsManager;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.HomeImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment-Mine
 */
public class MainFragmentMine extends BaseFragment {
	private static final String TAG = "MainFragmentMine";
	public static final String canonicalName = MainFragmentMine.class.getCanonicalName();

	/**
	 * Serves both as the request flag passed to loadData and as the Handler message what value, so
	 * it must stay distinct from REQUEST_USER_LOGOUT_HANDLE and from 101, 102, 105 and 106, which
	 * the handler also switches on.
	 */
	private static final int REQUEST_USER_MESSAGE_HANDLE = 5;  //执行成员信息
	private static final int REQUEST_USER_LOGOUT_HANDLE = 4;  //退出登录

	/** 是否限制操作 */
	private boolean operateLimitFlag;
	/**
	 * Created in setData before the first loadData call; handler cases 101 and 102 dereference it,
	 * so no such message may arrive before setData has run.
	 */
	private DialogLoad progressDialog;

	/**
	 * Registered in setData and unregistered in onDestroy; the two calls must stay paired.
	 */
	private SDKReceiver mReceiver;

	/**
	 * Local file path returned by the crop screen; it is previewed and then uploaded as the new
	 * avatar.
	 */
	private String path;
	/**
	 * Avatar URL from the last successful member-info response; empty means the default drawables
	 * are shown, and the big-avatar click opens the viewer only when it is non-empty.
	 */
	private String userIcon;
	private String nickname;
	/**
	 * Numeric fields from the response are kept as Strings built from toInt results, ready for
	 * setText.
	 */
	private String userid;
	private String credits;
	private String threads;
	private String friends;

    /**
     * Used for the large avatar iv_user_icon; options2 is used for the small one, iv_usericon2.
     */
    private DisplayImageOptions options;  //大图的配置
    private DisplayImageOptions options2;  //小图的配置
     //图标的设置
    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default));
    /**
     * Like defaultDrawableUrl above, this wraps a drawable resource id in the image loader's
     * drawable scheme. The loader can then show a bundled default through the same displayImage
     * call used for remote avatars; this one is for the small avatar.
     */
    private String defaultDrawableUrl2 = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_default_nengo));
    /** webview加载数据**/
	private static WebView webView;

	/**
	 * Response map of the last member-info request, written by the handler just before
	 * userinforHandle reads it; null when the callback delivered nothing.
	 */
	private Map<String, Object> userinfor;  //获取用户信息
	/**
	 * Response map of the last logout request, written by the handler just before
	 * logouResultHandle reads it.
	 */
	private Map<String, Object> logouResult;  //退出登录

	//刷新控件
    @ViewInject(R.id.smartRefreshLayout)
	private SmartRefreshLayout smartRefreshLayout;
	@ViewInject(R.id.btn_signature)
	private Button btn_signature;
	@ViewInject(R.id.btn_logout)
	private Button btn_logout;
	@ViewInject(R.id.tv_signature)
	private TextView tv_signature;
	@ViewInject(R.id.iv_shoucang)
	private HomeImageView iv_shoucang;

	@ViewInject(R.id.iv_xiaoxi)
	private HomeImageView iv_xiaoxi;
	@ViewInject(R.id.iv_bianji)
	private HomeImageView iv_bianji;
	@ViewInject(R.id.iv_user_icon)
	private ImageView iv_user_icon;
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;

	@ViewInject(R.id.tv_vip)
	private TextView tv_vip;
	@ViewInject(R.id.tv_jifen)
	private TextView tv_jifen;
	@ViewInject(R.id.tv_tiezi)
	private TextView tv_tiezi;
	@ViewInject(R.id.tv_friends)
	private TextView tv_friends;
	@ViewInject(R.id.ll_vip)
	private LinearLayout ll_vip;
	@ViewInject(R.id.ll_jifen)
	private LinearLayout ll_jifen;
	@ViewInject(R.id.ll_tiezi)
	private LinearLayout ll_tiezi;
	@ViewInject(R.id.ll_friends)
	private LinearLayout ll_friends;
	/**
	 * Tapping this row opens the action sheet for changing the avatar rather than a web page.
	 */
	@ViewInject(R.id.ll_usericon2)
	private LinearLayout ll_usericon2;

	@ViewInject(R.id.iv_usericon2)
	private ImageView iv_usericon2;
	@ViewInject(R.id.ll_kongjian)
	private LinearLayout ll_kongjian;
	@ViewInject(R.id.ll_xiangce)
	private LinearLayout ll_xiangce;
	@ViewInject(R.id.ll_huati)
	private LinearLayout ll_huati;
	@ViewInject(R.id.ll_riji)
	private LinearLayout ll_riji;
	@ViewInject(R.id.ll_renwu)
	private LinearLayout ll_renwu;
	@ViewInject(R.id.ll_laifang)
	private LinearLayout ll_laifang;
	@ViewInject(R.id.ll_feedback)
	private LinearLayout ll_feedback;
	//图片上传
	private String cameraPath;
	/**
	 * Request codes for startActivityForResult: both the camera result (2) and the gallery result
	 * (1) lead into the crop screen, whose result comes back with code 3.
	 */
	protected static final int FLAG_REQ_CAMERA = 2;
	protected static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	private static final int FLAG_REQ_CUT_IMAGE = 3;  //裁剪图片
	//异步任务标志
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false after handling lets Handler.handleMessage run as well, which does
			// nothing on a plain Handler. Exceptions thrown while updating views are passed to
			// ExceptionUtil instead of escaping the message loop.
			try {
				switch (msg.what) {
					case 101:  //开始
						// The isShowing checks make repeated 101 or 102 messages harmless, for
						// example when a refresh starts while a request is still running.
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					case 102:  //结束
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
					case 105:  //下拉刷新
						smartRefreshLayout.finishRefresh();
						break;
					case 106:   //上拉加载
						smartRefreshLayout.finishLoadMore();
						break;
					case REQUEST_USER_MESSAGE_HANDLE: //获取用户信息handle
						// The callback is expected to put the parsed response map in msg.obj; a
						// null obj is passed on, and userinforHandle then only logs the network
						// message.
						userinfor = (Map<String, Object>) msg.obj;
						if (userinfor != null) {
							LogUtil.i(TAG, "个人信息：" + userinfor.toString());
						}
						userinforHandle();
						break;
					case REQUEST_USER_LOGOUT_HANDLE: //退出
						logouResult = (Map<String, Object>) msg.obj;
						if (logouResult != null) {
							LogUtil.i(TAG, "退出登录：" + logouResult.toString());
						}
						logouResultHandle();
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// setData and addListeners both use the @ViewInject views, so they run only after
			// init. Any exception during setup is handled, and whatever view was inflated is still
			// returned.
			thisView = inflater.inflate(R.layout.fragment_main_layout_mine,
					container, false);
			// 注解工具初始化fragment
			init();
			// 数据初始化
			setData();
			// 添加事件监听
			addListeners();

			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();  //替代URI
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			// Each of these actions makes SDKReceiver reload the member info, either
			// unconditionally or only when a user id is present.
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("cn.tidoonengonew1.traindd.login.fast");
			iFilter.addAction("cn.tidoonengonew1.traindd.login.phone");
			iFilter.addAction("cn.melnotec.traindd.complete.message.tidoonengonew1");
			iFilter.addAction("cn.tidoonengonew1.traindd.login.phone.home");
			iFilter.addAction("cn.tidoonengonew1.traindd.login.phone.social");
			iFilter.addAction("cn.tidoonengonew1.traindd.login.phone.active");
			mReceiver = new SDKReceiver();
			context.registerReceiver(mReceiver, iFilter);
			//加载广播

			/** webview加载 **/
			webView = new WebView(context);
			webView.setWebViewClient(viewClient);

            // RoundedBitmapDisplayer takes a corner radius in pixels, so dp is converted first;
            // the note says half the view's size gives a full circle. Memory caching is off, disk
            // caching is on, and EXIF orientation is applied so rotated camera shots display
            // upright.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.usericon_default)
                    .showImageForEmptyUri(R.drawable.usericon_default)
                    .showImageOnFail(R.drawable.usericon_default)
                    .cacheInMemory(false)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 77)))
                      //显示成圆角显示dp 为一半显示全圆   显示 dp 形成圆角矩形
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  //图片格式
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            // Same settings as options but with a 3dp radius, giving a slightly rounded rectangle,
            // and its own default drawable for loading, empty and failed states.
            options2 =new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_default_nengo)
                    .showImageForEmptyUri(R.drawable.icon_default_nengo)
                    .showImageOnFail(R.drawable.icon_default_nengo)
                    .cacheInMemory(false)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 3)))
                    //显示成圆角显示dp 为一半显示全圆   显示 dp 形成圆角矩形
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  //图片格式
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

			progressDialog = new DialogLoad(this.context, R.style.CustomDialog);//风格皮肤
			// SmartRefreshLayout reads this header height in dp.
			smartRefreshLayout.setHeaderHeight(50);// 刷新控件的下拉高度
			// The first profile load happens here; it shows the loading dialog through message
			// 101, and userinforHandle later closes it.
			loadData(REQUEST_USER_MESSAGE_HANDLE);  //加载用户信息
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {

			//点击大图显示内容
			iv_user_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The viewer receives a one-item list holding the current avatar URL and
					// starts at position 0; with no URL known, the tap does nothing.
					if (StringUtils.isNotEmpty(userIcon)) {
						List<Picture> lists = new ArrayList<Picture>();
						Picture picture = new Picture();
						picture.setIcon(userIcon);
						lists.add(picture);

						Bundle bundle = new Bundle();
						bundle.putSerializable("pictureLists",(Serializable) lists);
						bundle.putInt("position", 0);
						enterPage(PictureManagerActivity.class,bundle);
					}
				}
			});
			/**积分**/
			ll_jifen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each section entry follows the same pattern: when isSoFastClick returns
					// false, it appends the current user id and "&app=1" to the section's base URL
					// and opens it in UrlLoadActivity with a title. Each base URL constant must
					// therefore end where a user id can follow.
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", RequestConstant.CENTER_JIFEN_URL + biz.getUserid()+"&app=1");
						bundle.putString("title", "积分");
						enterPage(UrlLoadActivity.class, bundle);

					}
				}
			});
			/**帖子**/
			ll_tiezi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", RequestConstant.CENTER_TIEZI_URL + biz.getUserid()+"&app=1");
						bundle.putString("title", "帖子");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});
			/**唠叨**/
			btn_signature.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", RequestConstant.CENTER_LAODAO_URL + biz.getUserid()+"&app=1");
						bundle.putString("title", "唠叨");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});
			/**好友**/
			ll_friends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", RequestConstant.CENTER_FRIENDS_URL + biz.getUserid()+"&app=1");
						bundle.putString("title", "好友");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});
			/**收藏点击事件**/

			iv_shoucang.setOnViewClick(new HomeImageView.OnViewClick() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", RequestConstant.CENTER_SHOUCANG_URL + biz.getUserid()+"&app=1");
						bundle.putString("title", "收藏");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});
			/**消息点击事件**/

			iv_xiaoxi.setOnViewClick(new HomeImageView.OnViewClick() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", RequestConstant.CENTER_XIAOXI_URL + biz.getUserid()+"&app=1");
						bundle.putString("title", "消息");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});

			/**编辑点击事件**/

			iv_bianji.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", RequestConstant.CENTER_BIANJI_URL + biz.getUserid()+"&app=1");
						bundle.putString("title", "编辑");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});
			/**加载用户头像修改界面**/
			ll_usericon2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						// The keyboard is hidden before the action sheet appears so it does not
						// cover the sheet.
						hiddenKeyBoard();
						showActionSheet();
						}
					}
			});
			/**空间**/
			ll_kongjian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", RequestConstant.CENTER_KONGJIAN_URL + biz.getUserid()+"&app=1");
						bundle.putString("title", "空间");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});
			/**相册**/
			ll_xiangce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", RequestConstant.CENTER_XIANGCE_URL + biz.getUserid()+"&app=1");
						bundle.putString("title", "相册");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});
			/**话题**/
			ll_huati.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", "");
						bundle.putString("title", "话题");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});
			/**日记**/
			ll_riji.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", RequestConstant.CENTER_RIJI_URL + biz.getUserid()+"&app=1");
						bundle.putString("title", "我的日记");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});
			/**任务**/
			ll_renwu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", "");
						bundle.putString("title", "我的任务");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});
			/**来访**/
			ll_laifang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", RequestConstant.CENTER_LAIFANG_URL + biz.getUserid()+"&app=1");
						bundle.putString("title", "我的来访");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});
			/**反馈**/
			ll_feedback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", "");
						bundle.putString("title", "意见反馈");
						enterPage(UrlLoadActivity.class, bundle);
					}
				}
			});
			/**退出按钮**/
			btn_logout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						// Logout is not sent directly; it only starts when the dialog's confirm
						// button is pressed.
						createExitAlertDialog();
					}
				}
			});
			
			// 刷新监听
			smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh(@NonNull RefreshLayout refreshLayout) {
					// Pulling down re-requests member info; userinforHandle posts 105 to end the
					// refresh animation whatever the response was.
					loadData(REQUEST_USER_MESSAGE_HANDLE);
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * 加载数据
	 */
	private void loadData(int flag) {
		try {

			// A new HttpUtils is built per call, and its cache expiry is set to 1000 ms, that is
			// one second.
			HttpUtils http = new HttpUtils();  //请求
			http.configCurrentHttpCacheExpiry(1000 * 1); // 设置缓存过期时间
			// 填写请求参数
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {
				case REQUEST_USER_MESSAGE_HANDLE:
					// The dialog is shown before sending; the matching result handler posts 102 to
					// close it. Both requests route their callback through this same handler with
					// their flag, which is how the handler picks the right case.
					handler.sendEmptyMessage(101);
					params.addBodyParameter("userid", biz.getUserid());
					http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_USER_MESSAGE_URL, params, new MyHttpRequestCallBack(handler, REQUEST_USER_MESSAGE_HANDLE));
					LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_USER_MESSAGE_URL));
					break;
				case REQUEST_USER_LOGOUT_HANDLE:
					handler.sendEmptyMessage(101);
					params.addBodyParameter("userid", biz.getUserid());
					http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_LOGOUT_URL, params, new MyHttpRequestCallBack(handler, REQUEST_USER_LOGOUT_HANDLE));
					LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_LOGOUT_URL));
					break;
			// An unknown flag sends nothing and shows no dialog.
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 验证请求,获取用户信息 */
	@SuppressWarnings("unchecked")
    private void userinforHandle() {
		try {
			// The limit flag is cleared and 102 and 105 are posted before the response is checked,
			// so the dialog and the refresh spinner close on success, server errors and network
			// failure alike.
			operateLimitFlag = false;// 不限制
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(105);
			// A null map means the callback delivered nothing, and only a log line is written.
			if (userinfor != null && !"".equals(userinfor)) {
				// The code must be the String "200"; a value parsed as a number would not equal it
				// and falls through to the failure log.
				if ("200".equals(userinfor.get("code"))) {
					// If data or memberinfo is missing here, the cast or lookup throws or yields
					// null. The catch below, or the null check, then leaves the views as they
					// were.
					Map<String, Object> data = (Map<String, Object>) userinfor.get("data");
					Map<String,Object> memberinfo = (Map<String, Object>)data.get("memberinfo");
					if ( memberinfo != null) {
						biz.setIsComplete(true);
						// uid, credits, threads and friends pass through toInt before being turned
						// back into Strings, so the labels show whole numbers.
						userid = "" + StringUtils.toInt(memberinfo.get("uid"));
						userIcon = StringUtils.toString(memberinfo.get("icon"));
						nickname = StringUtils.toString(memberinfo.get("username"));
						credits = "" + StringUtils.toInt(memberinfo.get("credits"));
						threads = "" + StringUtils.toInt(memberinfo.get("threads"));
						friends = "" + StringUtils.toInt(memberinfo.get("friends"));
						// When the response has no icon, both avatar views are reset to the
						// bundled defaults through the drawable-scheme URLs.
						if (StringUtils.isNotEmpty(userIcon)) {
							imageLoader.displayImage(userIcon, iv_user_icon, options);
							imageLoader.displayImage(userIcon, iv_usericon2, options2);
						} else {
							imageLoader.displayImage(defaultDrawableUrl, iv_user_icon, options);
                            imageLoader.displayImage(defaultDrawableUrl2, iv_usericon2, options2);
						}

						if (StringUtils.isNotEmpty(nickname)) {
							tv_nickname.setText(nickname);  //用户名
						} else {
							tv_nickname.setText("");
						}
						if (StringUtils.isNotEmpty(credits)) {
							tv_jifen.setText(credits);
						} else {
							tv_jifen.setText("0");
						}
						if (StringUtils.isNotEmpty(threads)) {
							tv_tiezi.setText(threads);
						} else {
							tv_tiezi.setText("0");
						}
						if (StringUtils.isNotEmpty(friends)) {
							tv_friends.setText(friends);
						} else {
							tv_friends.setText("0");
						}
					}
				} else if ("608".equals(userinfor.get("code"))) {
					biz.setIsComplete(false);
					Bundle bundle = new Bundle();
					bundle.putString("userid", biz.getUserid());
					enterPage(ComleteInforActivity.class, bundle);
				} else {
					LogUtil.i(TAG, "获取个人信息失败");
				}
			} else {
				LogUtil.i(TAG, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 退出结果处理
	 */
	@SuppressWarnings("unchecked")
	private void logouResultHandle() {

		try {
			// Unlike userinforHandle, this posts only 102, since logout is never triggered by
			// pull-to-refresh.
			operateLimitFlag = false;// 不限制
			handler.sendEmptyMessage(102);
			if (logouResult != null && !"".equals(logouResult)) {
				if ("200".equals(logouResult.get("code"))) {
					// The cookie URL from the logout response is loaded in the hidden WebView.
					// loadUrl returns at once, so the logout broadcast below goes out before that
					// page finishes; viewClient sends the cookie-changed broadcast afterwards.
					String cookie_src = StringUtils.toString(((Map<String, Object>) logouResult.get("data")).get("cookie_src"));
					if (StringUtils.isNotEmpty(cookie_src)) {
						webView.loadUrl(cookie_src);
					}
					this.Cancellation();// 注销登录令牌

					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.logout.tidoonengonew1");
					context.sendBroadcast(intent);
				} else {
					LogUtil.i(TAG, "退出登录失败");
				}
			} else {
				LogUtil.i(TAG, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 退出，过滤webview返回
	 */
	public void exit() {
		// The WebView's own history is used first, so going back steps through pages it loaded;
		// only when there is none is a finish event posted on the default EventBus.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			EventBus.getDefault().post(new Eventbus_entity("finish"));
		}
	}
	/** 释放资源 */
	@Override
    public void onDestroy() {
		super.onDestroy();
		// Pending 101, 102 and 105 messages are dropped so they do not touch the dialog or views
		// after the fragment is gone.
		handler.removeCallbacksAndMessages(null);
		if (webView != null) {
			webView.destroy();
		}
		// This pairs with the registration in setData on the same context.
		context.unregisterReceiver(mReceiver);  //注销广播
	}
	/** 创建退出对话框 */
	private void createExitAlertDialog() {
		// The custom layout is set on the window after show(), because AlertDialog installs its
		// own content when first shown and would otherwise replace it.
		final AlertDialog dlg = new AlertDialog.Builder(context, R.style.CustomDialog)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,exit_dialog.xml文件中定义view内容
		window.setContentView(R.layout.exit_dialog);
		// 为确认按钮添加事件,例如,用户登出
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_exit_title);
		TextView tvMessage = (TextView) window.findViewById(R.id.tv_exit_message);
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);

		String title = "退出登录";
		String message = "确定要退出登录吗？";

		tvTitle.setText(title);
		tvMessage.setText(message);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming dismisses the dialog first and then starts the logout request; cancel
				// only dismisses.
				dlg.dismiss();
				loadData(REQUEST_USER_LOGOUT_HANDLE);
			}
		});
		btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
   private void showActionSheet() {
		final String btnText1 = "相册";
		final String btnText2 = "拍照";
		// The activity theme is switched before the sheet is built, so views inflated afterwards
		// pick up the action sheet style.
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getChildFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(btnText1, btnText2)
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {

					}
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						// Indexes follow the order given to setOtherButtonTitles: 0 is the gallery
						// button and 1 is the camera button.
						switch (index) {
						case 0:
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent,
									FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							// Without camera permission this only requests it and returns; the
							// camera does not open, and the user has to choose the option again
							// once permission is granted.
							if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA},1);
							}else{
								// The target path is kept in a field because the camera writes to
								// the EXTRA_OUTPUT file and may return no data intent, so
								// onActivityResult reads the path from cameraPath rather than from
								// data.
								cameraPath = FileManager.getImagePath(context);
								Intent intent1 = new Intent();
								intent1.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
								intent1.putExtra("orientation", 0);// 通过摄像头拍照获取图片，保存图片路径//cameraPath
								Uri uri = Uri.fromFile(new File(cameraPath));
								intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent1, FLAG_REQ_CAMERA);// 采用ForResult打开
							}
							break;
						default:
							break;
					}
				}
		}).show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A successful camera shot goes straight to cropping, using the file the camera wrote
			// to.
			if (requestCode == FLAG_REQ_CAMERA && resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(context, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK) {
				String sdPath = "";
				if (data != null) {
					Uri uri = data.getData();
					// A Uri with an authority is a content Uri, resolved to a file path through
					// the MediaStore DATA column; a Uri without one is treated as a file Uri and
					// its path is used directly. A null cursor shows a message and stops before
					// cropping.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						sdPath = uri.getPath();
					}
				}
				Intent intent = new Intent(context, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", sdPath);//进行剪切  拿到的路径
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == Activity.RESULT_OK && data.getStringExtra("path") != null) {
				if (resultCode == Activity.RESULT_OK) {
					path = data.getStringExtra("path");
					// The cropped file is shown in both avatar views right away, before the upload
					// finishes, so the preview stays even if the upload later fails.
					imageLoader.displayImage("file:///" + path, iv_user_icon, options);
					imageLoader.displayImage("file:///" + path, iv_usericon2, options2);
					final File file = new File(path);
					LogUtil.i(TAG, "文件路径：" + file.toString());
					// The upload is sent with the current user id and the cropped file; the result
					// only drives a toast, and the profile is not reloaded here.
					XUtilsManager.UploadImage(biz.getUserid(), RequestConstant.REQUEST_UPDATE_USER_ICON_URL, file, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtil.i("Download:onSuccess", responseInfo.result.toString());
							Gson gson = new Gson();
							Map<String, Object> result = new HashMap<String, Object>();
							// Gson parses the body into a raw map and turns JSON numbers into
							// Double, so "code" equals "200" only when the server sends it as a
							// string.
							result = gson.fromJson(responseInfo.result.toString(), result.getClass());// 解析上传结果
							if ( result != null && !"".equals(result)) {
								if ("200".equals(result.get("code"))) {
									Toast.makeText(getContext(), "头像上传成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure is only logged; no toast is shown in this case.
							LogUtil.i("Download:onFailure", msg);
						}
					});
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**注册广播*/
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The login and completion actions always reload the profile. The three web-login
			// actions reload only when biz holds a user id, so a logout made from a web page does
			// not start a member-info request without one.
			String action = intent.getAction();
			if (action.equals("cn.tidoonengonew1.traindd.login.fast")) {
				LogUtil.i(TAG, "验证码登录成功");
				loadData(REQUEST_USER_MESSAGE_HANDLE);
			} else if (action.equals("cn.tidoonengonew1.traindd.login.phone")) {
				LogUtil.i(TAG, "手机登录成功");
				loadData(REQUEST_USER_MESSAGE_HANDLE);
			} else if (action.equals("cn.melnotec.traindd.complete.message.tidoonengonew1")) {
				LogUtil.i(TAG, "完善信息成功");
				loadData(REQUEST_USER_MESSAGE_HANDLE);
			}else if (action.equals("cn.tidoonengonew1.traindd.login.phone.home")
					|| action.equals("cn.tidoonengonew1.traindd.login.phone.social")
					|| action.equals("cn.tidoonengonew1.traindd.login.phone.active")
					) {
				LogUtil.i(TAG, "h5登录或退出更新界面");
				if (StringUtils.isNotEmpty(biz.getUserid())) {
					loadData(REQUEST_USER_MESSAGE_HANDLE);
				}
			}
		}
	}
	/**
	 * webview页面加载完成后发送cookie变更广播
	 */
	private WebViewClient viewClient = new WebViewClient() {
		// This runs after every page the hidden WebView finishes, including the logout cookie URL,
		// and tells other components through a broadcast that cookies may have changed.
		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.i(TAG, "WebViewClient------onPageFinished");
			Intent intent = new Intent();
			intent.setAction("cn.melnotec.traindd.logout.tidoonengonew1.cookie.change.after");
			context.sendBroadcast(intent);
			super.onPageFinished(view, url);
		}
	};

}
