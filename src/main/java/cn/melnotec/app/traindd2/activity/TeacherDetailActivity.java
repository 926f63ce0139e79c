/*
 * Shows one tutor's profile with two swipeable tabs, the tutor's topics and answers. setData reads
 * raidersid from the initValues extras, builds the avatar display options, starts the profile
 * request and sets up the ViewPager with a topic fragment and an answer fragment, both given
 * raidersid as userid. The reply reaches handler, is stored in experienceDetailResult, and
 * experienceDetailResultHandle copies the USERINFO fields into clubid, ucode, icon, nickname and
 * descript before showView draws them. The share, avatar and club listeners read those fields, so
 * until the reply arrives they hold null. Tab taps and swipes keep currentPosition and the tab
 * highlight in step through changeBg.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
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
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.ShareFlagEnum;
import cn.melnotec.app.traindd2.fragment.AnwserListFragment;
import cn.melnotec.app.traindd2.fragment.HisTopicListFragment;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 界面名称：导师详情
 * 
 */
public class TeacherDetailActivity extends BaseBackActivity{

	private static final String TAG = "TeacherDetailActivity";
	/**
	 * Message what code under which MyHttpRequestCallBack delivers the tutor profile response.
	 */
	private static final int REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE = 2;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.iv_my_icon)
	private ImageView ivUser;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.tv_desc)
	private TextView tvDesc;
	@ViewInject(R.id.pager)
	private ViewPager mViewPager;
	@ViewInject(R.id.tv_he_topic)
	private TextView tvHeTopic;
	@ViewInject(R.id.tv_anwser)
	private TextView tvHeAnwser;
	@ViewInject(R.id.ll_publish_comment)
	private LinearLayout ll_publish_comment;
	@ViewInject(R.id.ll_search_comment)
	private LinearLayout ll_search_comment;
	/**
	 * Selected page index, 0 for topics and 1 for answers, passed to changeBg.
	 */
	private int currentPosition;
	private HisTopicListFragment hisTopicListFragment;
	private AnwserListFragment anwserListFragment;
	/**
	 * raidersid comes from the intent and is used as userid in the request, both fragments and the
	 * share link; the other fields are filled from the response.
	 */
	private String raidersid,clubid,ucode,icon,nickname,descript;
	private Map<String,Object> experienceDetailResult;
	private DisplayImageOptions options;
	@ViewInject(R.id.tv_teacher_stage)
	private TextView tv_teacher_stage;
	private DialogLoad progressDialog;

	/**
	 * Only the profile response code is matched; the 101 and 102 messages sent in this class fall
	 * through the switch. This handler is also passed to ShareUtils.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE:
					experienceDetailResult = (Map<String, Object>) msg.obj;
					if (experienceDetailResult != null) {
						LogUtil.i(TAG, "导师" + experienceDetailResult.toString());
					}
					experienceDetailResultHandle();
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
			setContentView(R.layout.activity_teacher_detail);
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
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);
			progressDialog = new DialogLoad(context);
			// The default avatar is shown while loading, for an empty URI and on failure. Images
			// are cached in memory and on disk and drawn with a 75dp corner radius converted to
			// pixels.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.usericon_default)
			.showImageForEmptyUri(R.drawable.usericon_default)
			.showImageOnFail(R.drawable.usericon_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
			.build();
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// raidersid is set only when the key is present; otherwise null is sent as userid and
			// given to the fragments.
			if (bundle.containsKey("raidersid")) {
				raidersid = bundle.getString("raidersid");
			}
			// The request is asynchronous, so the pager below is built before any profile data
			// arrives.
			loadData();
			// 加载ViewPager
			currentPosition = 0;
			changeBg(currentPosition);
			List<Fragment> fragments = createFragments();
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, null);
			mViewPager.setAdapter(viewPagerAdapter);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		handler.sendEmptyMessage(101);
		// Cached responses from this HttpUtils instance expire after 1 second.
		http.configCurrentHttpCacheExpiry(1 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("userid", raidersid);
		LogUtil.i(TAG, "raidersid用户id---"+raidersid);
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/grow/getAdvisorInfo.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE));
	}

	@Override
	protected void addListeners() {
		try {
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Title and content use nickname; if share is tapped before the response,
					// string concatenation inserts "null".
					String shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
					String shareTitle = nickname + "导师";
					String shareurl = RequestConstant.teacherUrl+"&userid="+raidersid+"&fromapp=1";
					String content = "有问必答 ，"+nickname+"导师为您排疑解惑";
					ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, content,
							shareImage, shareurl, false, ShareFlagEnum.RISE_KNOWLEDGE);
				}
			});

			//头像点击事件
			ivUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", ucode);
					enterPage(HisCenterActivity.class, bundle);
				}
			});
			ll_search_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("frompage", 2);
					bundle.putString("raidersid", raidersid);
					// Request code 4097 is sent, but onActivityResult checks only the result code.
					enterPageForResult(PublishQaAndExperienceActivity2.class, bundle, 4097);
				}
			});
			// 跳转社团详情
			ll_publish_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					Club club = new Club();
					// Only the club id is set on the Club passed to the detail screen.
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

				public void onPageScrollStateChanged(int arg0) {

				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				// Swipe-back is enabled only while the first page is selected.
				public void onPageSelected(int arg0) {
					currentPosition = arg0;
					changeBg(currentPosition);
					if (currentPosition == 0){
						setSwipeBackEnable(true);
					}else{
						setSwipeBackEnable(false);
					}
					LogUtil.i(TAG, "mViewPager---");
				}

			});
			tvHeTopic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tab taps only move the pager; onPageSelected then updates
					// currentPosition and the highlight.
					mViewPager.setCurrentItem(0);
				}
			});
			tvHeAnwser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(1);
					LogUtil.i(TAG, "问答oncleock---");
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * List order sets the page index: 0 is topics and 1 is answers, which must match the tab taps
	 * and changeBg. The answer fragment also gets frompage 1.
	 */
	private List<Fragment> createFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		hisTopicListFragment = new HisTopicListFragment();
		Bundle b_topic = new Bundle();
		b_topic.putString("userid", raidersid);
		hisTopicListFragment.setArguments(b_topic);
		fragments.add(hisTopicListFragment);

		anwserListFragment = new AnwserListFragment();
		Bundle b = new Bundle();
		b.putInt("frompage", 1);
		b.putString("userid", raidersid);
		anwserListFragment.setArguments(b);
		fragments.add(anwserListFragment);
		return fragments;
	}

	/**
	 * 0 highlights the topic tab; any other value highlights the answer tab.
	 */
	public void changeBg(int pos) {
		if (pos == 0) {
			tvHeTopic.setBackgroundResource(R.drawable.tab_onfocused);
			tvHeTopic.setTextColor(getResources().getColor(R.color.color_header_bg));
			tvHeAnwser.setBackgroundResource(R.drawable.tab_unfocused);
			tvHeAnwser.setTextColor(getResources().getColor(R.color.color_333333));
			LogUtil.i(TAG, "话题-----");
		} else {
			tvHeAnwser.setBackgroundResource(R.drawable.tab_onfocused);
			tvHeAnwser.setTextColor(getResources().getColor(R.color.color_header_bg));
			tvHeTopic.setBackgroundResource(R.drawable.tab_unfocused);
			tvHeTopic.setTextColor(getResources().getColor(R.color.color_333333));
			LogUtil.i(TAG, "问答---");
		}
	}

	private void experienceDetailResultHandle() {
		try {
			// Sends what 102 before the result is checked, so it goes out even when parsing fails.
			handler.sendEmptyMessage(102);
			if (experienceDetailResult != null && !"".equals(experienceDetailResult)
					&& "1".equals(experienceDetailResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) experienceDetailResult.get("data");
				List<Map<String, Object>> rowlist = (List<Map<String, Object>>) data.get("Rows");
				// Each row overwrites the same fields and calls showView, so the last row is what
				// stays on screen. With two rows, the second tutor's data is shown.
				for (int i = 0; i < rowlist.size(); i++) {
					// 用户信息
					Map<String, Object> userInfoThis = (Map<String, Object>) rowlist.get(i).get("USERINFO");
					clubid = StringUtils.toString(userInfoThis.get("clubid"));
					ucode = StringUtils.toString(userInfoThis.get("ucode"));
					icon = StringUtils.toString(userInfoThis.get("icon"));
					nickname = StringUtils.toString(userInfoThis.get("nickname"));
					descript = StringUtils.toString(userInfoThis.get("jbrz"));
					showView();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * Title and description are replaced only by non-empty values. The avatar is always loaded,
	 * and an empty URI shows the default drawable from options.
	 */
	private void showView() {
		if(!StringUtils.isEmpty(nickname)){
			tvTitle.setText(nickname);
		}
		if(!StringUtils.isEmpty(descript)){
			tvDesc.setText(descript);
		}
		imageLoader.displayImage(icon, ivUser,options);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 4099) {
			anwserListFragment.updateData();

		}

	}
}
