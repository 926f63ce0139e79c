/*
 * Shows a swipeable pager of recommended topics and pictures: the Topic passed under "pictureTop"
 * in the "initValues" bundle comes first, followed by items fetched from the main recommendation
 * endpoint. setData converts the Topic into a Picture, seeds listPicture with it and calls
 * loaddate. loaddate posts the request, and its callback returns to the Handler, which runs
 * getPicturesResult on the main thread. That method appends each parsed item whose id differs from
 * the first one, then passes the list to showPictures. Messages 101 and 102 show and hide a
 * loading dialog, which setData creates before the request is sent.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.RecommendPicturePagerAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.FragmentItemRecommendPicture2;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.JazzyViewPager;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendPicturesDetailActivity2 extends BaseBackActivity {

	private static final String TAG = "RecommendPicturesDetailActivity";
	// 圈子相关的活动、图片视频处理Handler参数
	private final static int REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE = 0x0001;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.pager)
	private JazzyViewPager pager;
	/**
	 * Rebuilt on each showPictures call from the fragments made for listPicture.
	 */
	private RecommendPicturePagerAdapter pagerAdapter;

	/**
	 * Parsed response handed over by MyHttpRequestCallBack through the Handler; getPicturesResult
	 * reads "code" and "data" from it.
	 */
	private Map<String, Object> pictureResult;

	/**
	 * Page order: index 0 is picture1 from the intent, then the server items with other ids.
	 */
	private List<Picture> listPicture;
	private DialogLoad progressDialog;
	
	private String ability_lable;
	/**
	 * Converted copy of the passed Topic; its id filters the same item out of the server list.
	 */
	private Picture picture1;
	private Topic first_icon;
	/**
	 * Built when the activity is constructed, so it runs on the main thread. Message 0x0001
	 * carries the response map, 101 and 102 show and hide the dialog, and 103 maps arg1 to a share
	 * toast (1 success, 2 error, 3 cancelled).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE:
				// A null map is handled by getPicturesResult as a network failure that closes the
				// screen.
				pictureResult = (Map<String, Object>) msg.obj;
				if (pictureResult != null) {
					LogUtil.i(TAG, "pictureResult" + pictureResult.toString());
				}
				getPicturesResult();
				break;
			case 101:
				// The isShowing checks keep repeated 101 or 102 messages from showing or
				// dismissing the dialog twice.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 102:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 103:
				Platform platform = (Platform) msg.obj;
				switch (msg.arg1) {
				case 1:
					Tools.showInfo(context, "分享成功");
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
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before init, setData and addListeners so btn_left and pager exist when
		// they are used; exceptions go to ExceptionUtil.handle.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_recommend_pictures_detail);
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
		setSwipeBackEnable(false);
		// Set up front so every way out returns it; one set at destroy comes after finish and is lost.
		setResult(4097);
		
		// Only the Topic is read here; no ability label is passed, and the request below does not
		// filter by one.
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			first_icon = (Topic) bundle.getSerializable("pictureTop");
		}
		
		// Topic getters have different names from the Picture setters, e.g. getIvcon fills the
		// image and getIcon fills the user avatar, so the mapping must be kept field by field.
		picture1 = new Picture();
		// 图片
		picture1.setIcon(first_icon.getIvcon());
		// 缩略图
		picture1.setSicon(first_icon.getSicon());
		// 标题
		picture1.setTitle(first_icon.getTitle());

		// 活动圈子头像|图像图标
		picture1.setClub_icon(first_icon.getClub_icon());
		// 活动圈子名称
		picture1.setClub_name(first_icon.getClubname());
		// 圈子id
		picture1.setClubsid(first_icon.getClubsid());

		// 用户头像|图像图标
		picture1.setUser_icon(first_icon.getIcon());
		// 用户昵称
		picture1.setUser_name(first_icon.getNickName());
		// 用户ucode
		picture1.setUser_ucode(first_icon.getUcode());

		
		// 创建时间
		picture1.setCreatetime(first_icon.getCreatetime());
		// 话题或图片id
		picture1.setId(first_icon.getId());
		
		// The dialog is created before loaddate so message 101 has one to show, and picture1 is
		// added first so it stays at pager index 0.
		progressDialog = new DialogLoad(context);
		listPicture = new ArrayList<Picture>();
		listPicture.add(picture1);
		loaddate(1);
		}catch (Exception e) {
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
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Only flag 1 does anything: it queues message 101 and starts an asynchronous POST whose
	 * result reaches the Handler as 0x0001.
	 */
	protected void loaddate(int flag) {
		switch (flag) {
		case 1:
			try {
			handler.sendEmptyMessage(101);
			HttpUtils http = new HttpUtils();
			// 设置当前请求的缓存时间
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			// 获取全部话题或者图片
			params.addBodyParameter("upstyle", "3");
			// 设备唯一地址
			params.addBodyParameter("phonemac",
					StringUtils.getMacAddress(this.context));
			// The three objtype codes are sent together as one comma-separated value; like the
			// other fields, only page 1 with at most 100 items is requested.
			params.addBodyParameter("objtype", "12,13,3");
			// 当前页
			params.addBodyParameter("currentPage", "1");
			// 展现条数
			params.addBodyParameter("showCount", "100");
			LogUtil.i(TAG, "params:----"
					+ Tools.getRequstUrl(params,
							RequestConstant.RESULT_MAIN_RECOMMEND_VIDEO_PICTURES_URL));
			// The callback is given the handler and 0x0001, which routes the response back into
			// handleMessage.
			http.send(HttpRequest.HttpMethod.POST,
					RequestConstant.RESULT_MAIN_RECOMMEND_VIDEO_PICTURES_URL,
					params, new MyHttpRequestCallBack(handler,
							REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE));
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			break;
		}
	}

	/**
	 * 推荐图片
	 */
	private void getPicturesResult() {
		try {
		// Queued before any check, so the dialog closes whether the load succeeds or fails.
		this.handler.sendEmptyMessage(102);
		if (pictureResult != null && !"".equals(pictureResult)) {
			// Only the string "200" counts as success; any other code shows a failure toast and
			// closes the screen.
			if ("200".equals(pictureResult.get("code"))) {
				Map<String, Object> resultMeter = (Map<String, Object>) pictureResult
						.get("data");
				StringUtils.toInt(resultMeter.get("Total"));
				// Each entry of data.videoOrImageList is a map for one item; an empty list leaves
				// only picture1 in the pager.
				List<Object> listResultMeter = (List<Object>) resultMeter
						.get("videoOrImageList");
				for (int i = 0; i < listResultMeter.size(); i++) {
					Map<String, Object> hobbyResultMap = (Map<String, Object>) listResultMeter
							.get(i);
					Picture picture = new Picture();
					
					// 话题|图片，多张时只取第一张
					String topicImage=StringUtils.toString(hobbyResultMap.get("icon"));
					// When icon holds several comma-separated images, only the first is kept, e.g.
					// "a.jpg,b.jpg" becomes "a.jpg".
					if(topicImage.contains(",")){
						topicImage=topicImage.split(",")[0];
					}
					// 图片
					picture.setIcon(topicImage);
					// 缩略图
					picture.setSicon(StringUtils.toString(hobbyResultMap
							.get("sicon")));
					// 标题
					picture.setTitle(StringUtils.toString(hobbyResultMap
							.get("title")));

					// 活动圈子头像|图像图标
					picture.setClub_icon(StringUtils.toString(hobbyResultMap
							.get("club_icon")));
					// 活动圈子名称
					picture.setClub_name(StringUtils.toString(hobbyResultMap
							.get("club_name")));
					// 圈子id
					picture.setClubsid("" + StringUtils.toInt(hobbyResultMap
							.get("clubsid")));

					// 创建时间
					picture.setCreatetime(StringUtils.toString(hobbyResultMap
							.get("createtime")));

					// 用户昵称
					picture.setUser_name(StringUtils.toString(hobbyResultMap
							.get("user_name")));
					// 用户ucode
					picture.setUser_ucode(StringUtils.toString(hobbyResultMap
							.get("user_ucode")));
					// 用户头像|图像图标
					picture.setUser_icon(StringUtils.toString(hobbyResultMap
							.get("user_icon")));
					
					// 活动或图片视频id
					String id = "" + StringUtils.toInt(hobbyResultMap.get("id"));
					picture.setId(id);
					// The id passes through toInt before the string comparison, so an entry
					// matches picture1 only if the passed id is in the same plain decimal form.
					if(!id.equals(picture1.getId())){
						listPicture.add(picture);
					}
				}
				// New items follow picture1 in server order.
				showPictures(listPicture);
			} else {
				Tools.showInfo(context, "加载数据失败");
				finish();
			}
		} else {
			Tools.showInfo(context, "请检查网络");
			finish();
		}
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Replaces the adapter with one fragment per picture, opens on index 0 (the passed Topic) and
	 * uses the ZoomIn transition.
	 */
	private void showPictures(List<Picture> pictures) {
		if(pictures == null){
			Tools.showInfo(context, "无法查看图片");
			finish();
		}
		pagerAdapter = new RecommendPicturePagerAdapter(getSupportFragmentManager(),
				createFragments(pictures), pager);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		pager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
	}

	/**
	 * Page i shows pictures.get(i); each FragmentItemRecommendPicture2 receives its Picture under
	 * "picture" in its arguments, which needs Picture to be Serializable.
	 */
	private List<Fragment> createFragments(List<Picture> pictures) {
		List<Fragment> fragments = new ArrayList<Fragment>();

		for (int i = 0; i < pictures.size(); i++) {
			FragmentItemRecommendPicture2 fragment = new FragmentItemRecommendPicture2();
			Bundle bunde = new Bundle();
			bunde.putSerializable("picture", pictures.get(i));
			fragment.setArguments(bunde);
			fragments.add(fragment);
		}
		return fragments;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears Handler messages still queued so a late response does not run getPicturesResult
		// or the dialog calls after the activity is destroyed.
		this.handler.removeCallbacksAndMessages(null);
	}
}
