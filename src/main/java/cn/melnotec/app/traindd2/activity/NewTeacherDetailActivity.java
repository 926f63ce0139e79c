/*
 * Shows a tutor's profile and two tabs of that tutor's content. setData picks the tutor id from
 * the "initValues" bundle and loadData sends a GET for the details. Its callback reaches handler
 * with REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE, which stores the response map and calls
 * experienceDetailResultHandle. On code "1" the first row fills the profile fields, and showView
 * then draws the header and only at that point builds the fragments with the returned ucode. Until
 * the response arrives, the fields used by sharing, the avatar tap and the club button are still
 * null. A receiver registered in onCreate and unregistered in onDestroy refreshes the topic list
 * on an edit broadcast.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.HisTopicListFragment;
import cn.melnotec.app.traindd2.fragment.NewCorrectingHomeworkFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @name:导师
 * 
 */

public class NewTeacherDetailActivity extends BaseBackActivity {

	private static final String TAG = "NewTeacherDetailActivity";
	/**
	 * Message what value that handler routes to experienceDetailResultHandle.
	 */
	private static final int REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE = 2;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.tv_desc)
	private TextView tvDesc;
	@ViewInject(R.id.iv_my_icon)
	private ImageView ivUser;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_he_topic)
	private TextView tvHeTopic;
	@ViewInject(R.id.tv_anwser)
	private TextView tvHeAnwser;
	@ViewInject(R.id.tv_teacher_stage)
	private TextView tv_teacher_stage;
	@ViewInject(R.id.ll_search_comment)
	private LinearLayout ll_search_comment;
	@ViewInject(R.id.ll_publish_comment)
	private LinearLayout ll_publish_comment;
	@ViewInject(R.id.pager)
	private ViewPager mViewPager;
	private DialogLoad progressDialog;
	private String ucode;
	private String raidersid;
	private String mobile;
	private String icon;
	private String nickname;
	private String level;
	private String descript;
	private Map<String, Object> experienceDetailResult;
	private DisplayImageOptions options;
	private NewCorrectingHomeworkFragment correctingHomeworkFragment;
	private HisTopicListFragment hisTopicListFragment;

	private int currentPosition;
	private String clubid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_teacher_detail);
			init();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.experience.eidter");
			// The receiver is registered here and unregistered in onDestroy, which keeps the two
			// calls paired over the activity's life.
			context.registerReceiver(receiver, filter);
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// Swipe-back starts off. Only onPageSelected turns it back on, once the user returns
			// to page 0.
			setSwipeBackEnable(false);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);
			tvHeTopic.setText("TA批改的作业");
			tvHeAnwser.setText("TA的头条");

			progressDialog = new DialogLoad(context);
			// The avatar shows the default user icon while loading, for an empty URI and on
			// failure. It is cached in memory and on disk and drawn rounded with a 75dp radius
			// converted to pixels.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default).showImageForEmptyUri(R.drawable.usericon_default)
					.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75))).build();

			// 获取上一个页面传过来的用户id
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			// guestid wins when present and non-empty. Otherwise objids is used, and if neither
			// key exists raidersid stays unset.
			if (bundle.containsKey("guestid") && !StringUtils.isEmpty(bundle.getString("guestid"))) {
				raidersid = bundle.getString("guestid");
			} else if (bundle.containsKey("objids")) {
				raidersid = bundle.getString("objids");
			}
			// The request runs asynchronously. The tab styling below is applied at once even
			// though the pager has no adapter until the response is handled.
			loadData();
			currentPosition = 0;
			changeBg(currentPosition);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		// 创建xUtils网络框架联网对象
		HttpUtils httpUtils = new HttpUtils();
		// 开始连接
		handler.sendEmptyMessage(101);
		// 设置缓存过期时间
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// The chosen tutor id is sent as the guestid query parameter.
		params.addQueryStringParameter("guestid", raidersid);
		LogUtil.i(TAG, "raidersid用户id---" + raidersid);
		// 导师详情
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsguestDetail.do", params, new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE));
	}

	@Override
	protected void addListeners() {
		try {
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String imageUrl = icon;
					String title = "我发现一名优秀的能力导师" + nickname;
					// The share link appends the id as an extra query parameter. For example, id
					// 42 gives newteacherdetail followed by "&guestid=42".
					String url = RequestConstant.newteacherdetail + "&guestid=" + raidersid;
					String content =descript;
					ShareUtils.showShare(false, null, getApplicationContext(), handler, title, content, imageUrl, url, false);
				}
			});
			ivUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A one-element list with position 0 opens the picture viewer on the tutor's
					// icon.
					List<Picture> lists = new ArrayList<Picture>();
					Picture picture = new Picture();
					picture.setIcon(icon);
					lists.add(picture);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureLists", (Serializable) lists);
					bundle.putInt("position", 0);
					enterPage(PictureManagerActivity.class, bundle);
				}
			});
			// 找批改
			ll_search_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("frompage", 2);
					bundle.putString("raidersid", raidersid);
					// Request code 4097 is used here, but onActivityResult only delegates to
					// super, so nothing is done with the result in this class.
					enterPageForResult(PublishQaAndExperienceActivity2.class, bundle, 4097);
				}
			});

			// 发作业
			ll_publish_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					Club club = new Club();
					// clubid comes from the detail response and is null if that response has not
					// been handled yet.
					club.setClubId(clubid);
					bundle.putSerializable("clubInfo", club);
					enterPage(ClubDetailActivity.class, bundle);
				}
			});

			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					currentPosition = position;
					changeBg(currentPosition);
					if (currentPosition == 0) {
						setSwipeBackEnable(true);
					} else {
						setSwipeBackEnable(false);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			tvHeTopic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(0);
				}
			});
			tvHeAnwser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(1);
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 创建Fragment
	 * 
	 * @return List<Fragment>
	 */
	private List<Fragment> createFragments() {
		// Both fragments get the ucode taken from the response, not raidersid, so this must run
		// after experienceDetailResultHandle has set it. Index 0 is the corrected-homework list
		// (tvHeTopic) and index 1 is the topic list (tvHeAnwser).
		List<Fragment> fragments = new ArrayList<Fragment>();
		correctingHomeworkFragment = new NewCorrectingHomeworkFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("frompage", 1);
		bundle.putString("userid", ucode);
		correctingHomeworkFragment.setArguments(bundle);
		fragments.add(correctingHomeworkFragment);

		hisTopicListFragment = new HisTopicListFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("userid", ucode);
		hisTopicListFragment.setArguments(bundle2);
		fragments.add(hisTopicListFragment);

		return fragments;
	}

	/**
	 * Position 0 highlights tvHeTopic and any other value highlights tvHeAnwser. The other header
	 * gets the unfocused drawable and grey text.
	 */
	public void changeBg(int position) {
		if (position == 0) {
			tvHeTopic.setBackgroundResource(R.drawable.tab_onfocused);
			tvHeTopic.setTextColor(getResources().getColor(R.color.color_header_bg));

			tvHeAnwser.setBackgroundResource(R.drawable.tab_unfocused);
			tvHeAnwser.setTextColor(getResources().getColor(R.color.color_333333));
		} else {
			tvHeAnwser.setBackgroundResource(R.drawable.tab_onfocused);
			tvHeAnwser.setTextColor(getResources().getColor(R.color.color_header_bg));

			tvHeTopic.setBackgroundResource(R.drawable.tab_unfocused);
			tvHeTopic.setTextColor(getResources().getColor(R.color.color_333333));
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE:
					// The response is expected as a map, and null is passed on to the result
					// handler as it is.
					experienceDetailResult = (Map<String, Object>) msg.obj;
					if (experienceDetailResult != null) {
						LogUtil.i(TAG, "导师" + experienceDetailResult.toString());
					}
					experienceDetailResultHandle();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * 导师详情返回结果处理
	 */
	@SuppressWarnings("unchecked")
	private void experienceDetailResultHandle() {
		try {
			// Another 102 message, which also falls into the default branch here.
			handler.sendEmptyMessage(102);
			if (experienceDetailResult != null && !"".equals(experienceDetailResult)) {
				// Only the string "1" matches. A numeric code value would not be equal to it, and
				// the response would be ignored.
				if ("1".equals(experienceDetailResult.get("code"))) {
					Map<String, Object> map = (Map<String, Object>) experienceDetailResult.get("data");
					// The tutor record is read from data.Rows. An empty list skips the loop,
					// leaving the fields unset and the view undrawn.
					List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> rowsMap = list.get(0);
						clubid = StringUtils.toString(rowsMap.get("clubid"));
						mobile = StringUtils.toString(rowsMap.get("mobile"));
						icon = StringUtils.toString(rowsMap.get("icon"));
						nickname = StringUtils.toString(rowsMap.get("name"));
						descript = StringUtils.toString(rowsMap.get("descript"));
						ucode = StringUtils.toString(rowsMap.get("ucode"));
						level = StringUtils.toString(rowsMap.get("level"));
						showView();
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Empty nickname or description leave their views as they are. Each call replaces the pager
	 * adapter with freshly built fragments.
	 */
	private void showView() {
		if (!StringUtils.isEmpty(nickname)) {
			tvTitle.setText(nickname);
		}

		if (!StringUtils.isEmpty(descript)) {
			tvDesc.setText(descript);
		}

		// Levels "1", "2" and "3" map to three grade labels. Any other value leaves the stage text
		// unchanged.
		if ("1".equals(level)) {
			tv_teacher_stage.setText("普通");
		} else if ("2".equals(level)) {
			tv_teacher_stage.setText("高级");
		} else if ("3".equals(level)) {
			tv_teacher_stage.setText("知名");
		}
		imageLoader.displayImage(icon, ivUser, options);

		List<Fragment> fragments = createFragments();
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, null);
		mViewPager.setAdapter(viewPagerAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * hisTopicListFragment is null until showView has run, so broadcasts that arrive before the
	 * detail response are dropped.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the action registered in onCreate is acted on; it calls updata on the
			// topic-list fragment.
			if ("cn.melnotec.traindd.experience.eidter".equals(action) && hisTopicListFragment != null) {
				hisTopicListFragment.updata();
			}
		}
	};

}
