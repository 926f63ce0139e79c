/*
 * Shows a swipeable pager of recommended pictures: the item passed in through the "initValues"
 * bundle comes first, followed by items fetched from the server for the same ability label.
 * setData copies the passed Recommend into a Picture, seeds listPicture with it and calls
 * loaddate. loaddate sends an asynchronous POST whose callback comes back to the Handler. The
 * Handler then runs getPicturesResult, which appends the parsed items and hands the whole list to
 * showPictures. The loading dialog is shown and hidden through Handler messages 101 and 102, so it
 * has to exist before loaddate runs.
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
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.RecommendPicturePagerAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.FragmentItemRecommendPicture;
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

public class RecommendPicturesDetailActivity extends BaseBackActivity {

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
	 * Parsed response delivered by MyHttpRequestCallBack through the Handler; getPicturesResult
	 * reads its "code" and "data" keys.
	 */
	private Map<String, Object> pictureResult;

	/**
	 * Pages in display order: index 0 is picture1 from the intent, then each server item whose id
	 * differs from it.
	 */
	private List<Picture> listPicture;
	private DialogLoad progressDialog;
	
	private String ability_lable;
	/**
	 * Copy of the passed-in item; its id is used to drop the same item from the server list so it
	 * is not shown twice.
	 */
	private Picture picture1;
	private Recommend first_icon;
	/**
	 * Created when the activity is constructed, so it is tied to the main thread and
	 * getPicturesResult and the dialog calls run there. Message 0x0001 carries the response map,
	 * 101 shows the dialog, 102 hides it, and 103 turns arg1 into a share toast (1 success, 2
	 * error, 3 cancelled).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE:
				// The map may be null; getPicturesResult treats null as a network failure and
				// closes the screen.
				pictureResult = (Map<String, Object>) msg.obj;
				if (pictureResult != null) {
					LogUtil.i(TAG, "pictureResult" + pictureResult.toString());
				}
				getPicturesResult();
				break;
			case 101:
				// Checking isShowing keeps a repeated 101 from showing the dialog twice, and a
				// repeated 102 from dismissing it twice.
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
		// setContentView runs before init, setData and addListeners so the layout exists before
		// btn_left and pager are used; any exception in these steps goes to ExceptionUtil.handle.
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
		
		// The caller puts ability_lable and a Recommend under "first_icon" inside the "initValues"
		// bundle; the label becomes the ability_label filter of the request in loaddate.
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			ability_lable = bundle.getString("ability_lable");
			first_icon = (Recommend) bundle.getSerializable("first_icon");
		}
		
		// Fields are copied one by one, so a field added to both Recommend and Picture has to be
		// copied here as well to reach the first page.
		picture1 = new Picture();
		picture1.setIstop(first_icon.getIstop());
		picture1.setShare_num(first_icon.getShare_num());
		picture1.setIcon(first_icon.getIcon());
		picture1.setSicon(first_icon.getSicon());
		picture1.setTitle(first_icon.getTitle());
		picture1.setAbility_label(first_icon.getAbility_label());
		picture1.setClub_icon(first_icon.getClub_icon());
		picture1.setClub_name(first_icon.getClub_name());
		picture1.setCreatetime(first_icon.getCreatetime());
		picture1.setClubsid(first_icon.getClubsid());
		picture1.setId(first_icon.getId());
		picture1.setActivity_id(first_icon.getActivity_id());
		picture1.setZan_num(first_icon.getZan_num());
		picture1.setIszan(first_icon.getIszan());
		picture1.setBrowse_num(first_icon.getBrowse_num());
		
		
		// The dialog is created before loaddate so message 101 finds one to show, and picture1 is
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
	 * Only flag 1 does anything: it queues message 101 and starts an asynchronous POST. The
	 * response comes back to the Handler as 0x0001, so getPicturesResult runs later, not inside
	 * this call.
	 */
	protected void loaddate(int flag) {
		switch (flag) {
		case 1:
			try {
			handler.sendEmptyMessage(101);
			HttpUtils http = new HttpUtils();
			// 设置当前请求的缓存时间
			http.configCurrentHttpCacheExpiry(1000);
			// Base parameters come from RequestUtils. The body asks for objtype 10 under the
			// ability label, page 1 with at most 100 items, so anything past the first 100 is
			// never fetched.
			RequestParams params = RequestUtils.getRequestParams();
			// 获取全部活动或图片视频
			params.addBodyParameter("objtype", "10");
			// 话题领域标签
			params.addBodyParameter("ability_label", ability_lable);
			// 设备唯一地址
			params.addBodyParameter("phonemac",
					StringUtils.getMacAddress(this.context));
			// 当前页
			params.addBodyParameter("currentPage", "1");
			// 展现条数
			params.addBodyParameter("showCount", "100");
			LogUtil.i(TAG, "params:----"
					+ Tools.getRequstUrl(params,
							RequestConstant.RESULT_CLUB_ACTION_VIDEOS_OR_PICTURES_URL));
			// MyHttpRequestCallBack is given the handler and the 0x0001 code, which routes the
			// parsed result to handleMessage.
			http.send(HttpRequest.HttpMethod.POST,
					RequestConstant.RESULT_CLUB_ACTION_VIDEOS_OR_PICTURES_URL,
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
		// Message 102 is queued first, so the dialog closes on success, on a server failure and on
		// a null result alike.
		this.handler.sendEmptyMessage(102);
		if (pictureResult != null && !"".equals(pictureResult)) {
			// Only the string "200" counts as success; any other code shows a failure toast and
			// closes the screen.
			if ("200".equals(pictureResult.get("code"))) {
				Map<String, Object> resultMeter = (Map<String, Object>) pictureResult
						.get("data");
				StringUtils.toInt(resultMeter.get("Total"));
				// Each entry of data.videoOrImageList is a map for one item; an empty list leaves
				// listPicture holding only picture1.
				List<Object> listResultMeter = (List<Object>) resultMeter
						.get("videoOrImageList");
				for (int i = 0; i < listResultMeter.size(); i++) {
					Map<String, Object> hobbyResultMap = (Map<String, Object>) listResultMeter
							.get(i);
					Picture picture = new Picture();
					// 置顶
					picture.setIstop(String.valueOf(StringUtils.toInt(hobbyResultMap
							.get("istop"))));
					// 分享次数
					picture.setShare_num(String.valueOf(StringUtils.toInt(hobbyResultMap
							.get("share_num"))));

					// 图片
					picture.setIcon(StringUtils.toString(hobbyResultMap
							.get("icon")));
					// 缩略图
					picture.setSicon(StringUtils.toString(hobbyResultMap
							.get("sicon")));
					// 标题
					picture.setTitle(StringUtils.toString(hobbyResultMap
							.get("title")));
					// 视频地址
					picture.setVideo(StringUtils.toString(hobbyResultMap
							.get("video")));
					// 视频缩略
					picture.setVideoicon(StringUtils.toString(hobbyResultMap
							.get("videoicon")));

					// 详情领域标签
					picture.setAbility_label(StringUtils
							.toString(hobbyResultMap.get("ability_label")));

					// 活动圈子头像|图像图标
					picture.setClub_icon(StringUtils.toString(hobbyResultMap
							.get("club_icon")));
					// 活动圈子名称
					picture.setClub_name(StringUtils.toString(hobbyResultMap
							.get("club_name")));
					// 创建时间
					picture.setCreatetime(StringUtils.toString(hobbyResultMap
							.get("createtime")));
					// 圈子id
					picture.setClubsid("" + StringUtils.toInt(hobbyResultMap
							.get("clubsid")));
					// 活动或图片视频id
					String id = "" + StringUtils.toInt(hobbyResultMap.get("id"));
					picture.setId(id);
					// 赞的次数
					picture.setZan_num("" + StringUtils.toInt(hobbyResultMap
							.get("zan_num")));
					// 浏览次数
					picture.setBrowse_num("" + StringUtils.toInt(hobbyResultMap
							.get("browse_num")));
					// 是否点赞
					picture.setIszan("" + StringUtils.toInt(hobbyResultMap
							.get("iszan")));
					// Ids are compared as strings after the toInt round trip, so a match needs
					// picture1's id in the same plain decimal form, e.g. a passed "42" and a
					// server id 42 both give "42" and the duplicate is skipped.
					if(!id.equals(picture1.getId())){
						listPicture.add(picture);
					}
				}
				// Appended items follow picture1 in server order.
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
	 * Replaces the adapter with one fragment per picture, opens on index 0 (the passed-in item)
	 * and uses the ZoomIn transition.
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
	 * Fragments are built in list order, so page i shows pictures.get(i); each gets its Picture
	 * under "picture" in its arguments, which requires Picture to be Serializable.
	 */
	private List<Fragment> createFragments(List<Picture> pictures) {
		List<Fragment> fragments = new ArrayList<Fragment>();

		for (int i = 0; i < pictures.size(); i++) {
			FragmentItemRecommendPicture fragment = new FragmentItemRecommendPicture();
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
		// Clears Handler messages still queued, such as a late response, so getPicturesResult and
		// the dialog calls do not run after the activity is destroyed.
		this.handler.removeCallbacksAndMessages(null);
	}
}
