/*
 * Shows one picture from the "picture" fragment argument in a zoomable view, along with the
 * poster's avatar, name, time and title. Long-pressing the picture offers to save it to the camera
 * folder, and tapping the avatar opens either a club page or a user page. A shared Handler
 * receives network results and share-platform callbacks. A successful share triggers a share-count
 * request through loaddate, and that request's result comes back to the same Handler.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FragmentItemRecommendPicture2  extends BaseFragment {
	private static final String TAG                                  = "FragmentItemRecommendPicture";
	/**
	 * These codes serve both as the selector passed to loaddate and as the Message.what that
	 * MyHttpRequestCallBack posts back to the handler, so each request's result lands in the
	 * matching branch.
	 */
	private static final int REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL = 2;    //添加浏览量
	private static final int RESULT_RECOMMEND_SHARE_NUM_ADD_URL       = 3;    //添加分享量
	private static final int RESULT_RECOMMEND_UPDATE_ZAN_HANDEL       = 4;	  //点赞
	@ViewInject(R.id.image)
	private PhotoView photoView;
	@ViewInject(R.id.loading)
	private ProgressBar progressbar;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.iv_user_icon)
	private ImageView iv_user_icon;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_des)
	private TextView tv_des;
	/**
	 * Set from picture.getId() in showMessage. It is read later when a share succeeds, to report
	 * the share count for this picture.
	 */
	private String itemShareId;

	private ImageLoader imageLoader;
	/**
	 * ImageLoader.getInstance returns a singleton, so both fields refer to the same loader. The
	 * main picture uses options, and the avatar uses options1.
	 */
	private ImageLoader imageLoader1;
	private DisplayImageOptions  options;
	private DisplayImageOptions  options1;
	private Map<String, Object>  browserResult;
	private Map<String, Object>  shareNumResult;
	private Map<String, Object>  zanResult;
	private Picture              picture;
	private String               icon;
	/**
	 * The path is computed once, when the fragment instance is created. Every save from this
	 * instance therefore targets the same timestamped file under DCIM/Camera.
	 */
	private String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/"+ System.currentTimeMillis() + ".jpg";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		context  = this.getActivity();
		// init, setData and addListeners run in this order on the inflated view. setData fills
		// picture, which the click handlers registered afterwards read when tapped.
		thisView = LayoutInflater.from(context).inflate(R.layout.fragment_item_recommend_picture_two, null);
		init();
		setData();
		addListeners();
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			LogUtil.i(TAG, "setData-------------------------------------执行");
			imageLoader = ImageLoader.getInstance();
			imageLoader1 = ImageLoader.getInstance();
			// Options for the main picture: a default course image for an empty URL or a failed
			// load, with memory and disk caching enabled. Disk caching is what lets saveImage find
			// the file later without downloading it again.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.course_default)
					.showImageOnFail(R.drawable.course_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			// Avatar options: images are drawn with rounded corners of 15 dp, converted to pixels
			// for the current screen density.
			options1 = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.course_default)
					.showImageOnFail(R.drawable.usericon_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.displayer(
							new RoundedBitmapDisplayer(DensityUtil.dip2px(
									context, 15))).considerExifParams(true)
					.build();
			Bundle initValues = getArguments();
			// If the argument is absent, picture and icon stay null and nothing is displayed or
			// filled in.
			if (initValues != null && initValues.containsKey("picture")) {
				picture = (Picture) initValues.getSerializable("picture");
				icon = picture.getIcon();
				// The progress bar is shown when loading starts and hidden on either completion or
				// failure.
				imageLoader.displayImage(StringUtils.getImgUrl(icon), photoView, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
													 View view) {
								progressbar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
													View view, FailReason failReason) {
								progressbar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
													  View view, Bitmap loadedImage) {
								progressbar.setVisibility(View.GONE);
							}
						});
				showMessage();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showMessage(){
		try {
			if (StringUtils.isNotEmpty(picture.getClub_name())) {//是否为俱乐部,如果club_name==""表示为个人
				imageLoader1.displayImage(StringUtils.getImgUrl(picture.getClub_icon()), iv_user_icon, options1);
				tv_user_name.setText(picture.getClub_name());
			}else {
				tv_user_name.setText(picture.getUser_name());
				imageLoader1.displayImage(StringUtils.getImgUrl(picture.getUser_icon()), iv_user_icon, options1); //设置图片
			}
			// The time is shown as the raw string from the Picture object, with no formatting.
			tv_time.setText(picture.getCreatetime());
			tv_des.setText(picture.getTitle());
			itemShareId=picture.getId();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {

			// A tap on the picture only logs; it does not close or navigate.
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					LogUtil.i(TAG, "点击图片");
				}
			});
			// Returning true consumes the long press, so no further long-click handling runs after
			// the action sheet opens.
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// 保存
					showActionSheet();
					return true;
				}
			});
			iv_user_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This uses the same club-versus-person test as showMessage. A club opens
					// ClubDetailActivity with a Club carrying only its id under "clubInfo". A
					// person opens HisCenterActivity with their ucode.
					if (StringUtils.isNotEmpty(picture.getClub_name())) {
						Intent intent = new Intent(context, ClubDetailActivity.class);
						Bundle bundle = new Bundle();
						Club club = new Club();
						club.setClubId(picture.getClubsid());
						bundle.putSerializable("clubInfo", club);
						intent.putExtras(bundle);
						startActivity(intent);

					}else {
						Bundle bundle = new Bundle();
						bundle.putString("ucode", picture.getUser_ucode());
						enterPage(HisCenterActivity.class, bundle);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * i selects which counter to update on the server. Any value other than the three codes is
	 * ignored. Each case creates its own HttpUtils with a 1000 ms cache expiry and sends a GET
	 * request whose callback posts back to the handler under the same code.
	 */
	protected void loaddate(int i,String id) {
		switch (i) {
			case REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL:
				try {
					HttpUtils http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(1000);
					// Browse and like requests identify the device by MAC address and send
					// fromapp=1. The share request further down sends only the id.
					RequestParams params = RequestUtils.getRequestParams();
					params.addQueryStringParameter("phonemac", StringUtils
							.getMacAddress(context));
					params.addQueryStringParameter("fromapp", "1");
					params.addQueryStringParameter("id", id);
					http.send(HttpRequest.HttpMethod.GET,
							RequestConstant.RESULT_RECOMMEND_BROWSER_NUM_ADD_URL,
							params, new MyHttpRequestCallBack(handler,
									REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL));
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				break;
			case RESULT_RECOMMEND_SHARE_NUM_ADD_URL:
				try {
					HttpUtils http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(1000);
					RequestParams params = RequestUtils.getRequestParams();
					params.addQueryStringParameter("id", id);
					http.send(HttpRequest.HttpMethod.GET,
							RequestConstant.RESULT_RECOMMEND_SHARE_NUM_ADD_URL,
							params, new MyHttpRequestCallBack(handler,
									RESULT_RECOMMEND_SHARE_NUM_ADD_URL));
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				break;
			case RESULT_RECOMMEND_UPDATE_ZAN_HANDEL:
				try {
					HttpUtils http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(1000);
					RequestParams params = RequestUtils.getRequestParams();
					params.addQueryStringParameter("phonemac", StringUtils
							.getMacAddress(context));
					params.addQueryStringParameter("fromapp", "1");
					params.addQueryStringParameter("id", id);
					http.send(HttpRequest.HttpMethod.GET,
							RequestConstant.RESULT_RECOMMEND_UPDATE_ZAN_URL,
							params, new MyHttpRequestCallBack(handler,
									RESULT_RECOMMEND_UPDATE_ZAN_HANDEL));
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				break;
			default:
				break;
		}
	}


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast to a String-keyed map, and success means its "code" entry equals the
			// string "200". Browse and share results are only logged, while like results are shown
			// to the user.
			switch (msg.what) {
				case REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL://添加浏览量
					browserResult = (Map<String, Object>) msg.obj;
					if (browserResult==null||"".equals(browserResult)){

						LogUtil.i(TAG, "添加浏览量失败");
					}else if ("200".equals(browserResult.get("code"))) {

						LogUtil.i(TAG, "添加浏览量成功");

					}else {
						LogUtil.i(TAG, "未添加浏览量");
					}
					break;
				case RESULT_RECOMMEND_SHARE_NUM_ADD_URL://添加分享量
					shareNumResult = (Map<String, Object>) msg.obj;
					if (shareNumResult==null||"".equals(shareNumResult)){

						LogUtil.i(TAG, "添加分享量失败");
					}else if ("200".equals(shareNumResult.get("code"))) {

						LogUtil.i(TAG, "添加分享量成功");

					}else {
						LogUtil.i(TAG, "未添加分享量");
					}
					break;
				case RESULT_RECOMMEND_UPDATE_ZAN_HANDEL:
					zanResult = (Map<String, Object>) msg.obj;
					if (zanResult==null||"".equals(zanResult)){

						Tools.showInfo(context, "网络不给力呀");
					}else if ("200".equals(zanResult.get("code"))) {
						LogUtil.i(TAG, "点赞成功");
						// Only the local Picture is marked as liked. No view is refreshed here.
						picture.setIszan("1");

					}else {
						Tools.showInfo(context, "喜欢失败，稍后重试");
					}
					break;
				/**
				 * 分享回调消息
				 */
				case 103://分享返回消息
					// arg1 carries the share outcome: 1 for success, 2 for error, 3 for cancel.
					// Only success reports to the server, passing itemShareId through loaddate
					// with code 3.
					Platform  platform = (Platform) msg.obj;
					switch (msg.arg1) {
						case 1:  {
							// 分享成功
							Tools.showInfo(context, "分享成功");
							loaddate(RESULT_RECOMMEND_SHARE_NUM_ADD_URL,itemShareId);
						}break;
						case 2:  {
							// 分享失败
							Tools.showInfo(context, "分享出错");
						}break;
						case 3:  {
							// 分享取消
							Tools.showInfo(context, "分享取消");
						}break;
					}
					break;
				default:
					break;
			}
		}
	};
	private void showActionSheet() {
		// The theme is applied to the activity before the sheet is built, so the sheet picks up
		// that style.
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("保存到手机")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet,
										  boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(
							ActionSheet actionSheet, int index) {
						// Index 0 is the only other button, "save to phone". Cancel and dismiss do
						// nothing.
						switch (index) {
							case 0:
								saveImage();
								break;
							default:
								break;
						}
					}
				}).show();
	}

	private void saveImage() {
		// The disk cache is checked first, keyed by the same URL used for display. On a hit, the
		// cached file is copied to fileName.
		File file = imageLoader.getDiskCache().get(StringUtils.getImgUrl(icon));
		if (file != null) {
			FileManager.copyFile(file.getAbsolutePath().toString(), fileName);
			Tools.showInfo(context, "保存图片到" + fileName + "成功");
		} else {
			// On a cache miss, the image is loaded into memory and its bitmap is written to
			// fileName. The success message is shown once loading completes.
			imageLoader.loadImage(StringUtils.getImgUrl(icon), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
											  Bitmap loadedImage) {
					if (loadedImage != null) {
						BitmapUtils.save(context, loadedImage, fileName);
					}
					Tools.showInfo(context, "保存图片到" + fileName + "成功");
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This clears messages and callbacks already queued on the handler, so they are not
		// handled after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
