/*
 * Shows a competition ("PK") screen as two swipeable pages, an introduction and an arena, with a
 * share button and a publish button that both depend on values passed in the "initValues" bundle.
 * onCreate runs init, then setData, then addListeners: setData reads the bundle, builds both
 * fragments and may start a server check, and the listeners then rely on those fields. The single
 * Bundle is shared by both fragments and passed to the child screens, and onActivityResult writes
 * new values into it before refreshing the fragments. Network replies and share outcomes both come
 * back through the one Handler.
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
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.PKArenaFragment;
import cn.melnotec.app.traindd2.fragment.PKIntroduceFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * pk 页面
 */
public class PKActivity extends BaseBackActivity {

	private static final String TAG = "PKActivity";
	/** 查询PK要验证的Handle **/
	public static final int REQUEST_CHECK_PK_RESULT_HANDLE = 10;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	/** PK擂台 **/
	@ViewInject(R.id.tv_mix_title)
	private TextView tvPKArenaTitle;

	/** PK 介绍 **/
	@ViewInject(R.id.tv_club_title)
	private TextView tvPKIntroduceTitle;

	@ViewInject(R.id.tv_publish)
	private TextView tvPublish;

	@ViewInject(R.id.vp_secondary_list)
	private ViewPager mViewPager;
	/**
	 * Selected page index, 0 for the introduction and 1 for the arena; it drives title
	 * highlighting, swipe-back and the share title.
	 */
	private int currentPosition;

	/** pk介绍 **/
	private PKIntroduceFragment pkIntroduceFragment;
	/** pk战场 **/
	private PKArenaFragment pkArenaFragment;

	private Bundle bundle;
	private String identitys;
	private String pkId;
	private String clubId;
	private String endtime;
	private Map<String, Object> checkResult;
	/**
	 * Set only by checkResultHandle from the server reply, so it stays false until a check has
	 * returned.
	 */
	private boolean isPkArena;// 是否参加了pk

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_pk);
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
			currentPosition = 0;
			tvPKIntroduceTitle.setText("PK介绍");
			tvPKArenaTitle.setText("PK擂台");
			changeBg(currentPosition);

			// When the intent carries no bundle, identitys stays null, which falls to the last
			// branch below and hides the publish button.
			bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("identitys")) {
					identitys = (String) bundle.get("identitys");
				}
				if (bundle.containsKey("pkId")) {
					pkId = (String) bundle.get("pkId");
				}
				if (bundle.containsKey("clubId")) {
					clubId = (String) bundle.get("clubId");
				}
				if (bundle.containsKey("endtime")) {
					endtime = (String) bundle.get("endtime");
				}
			}
			// Fragment order fixes the page indexes used everywhere else: introduction at 0, arena
			// at 1.
			List<Fragment> list = createFragments();
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
					getSupportFragmentManager(), list, null);
			mViewPager.setAdapter(viewPagerAdapter);

			if ("0".equals(identitys)) {
				// 隐藏发起pk的按钮
				tvPublish.setVisibility(View.GONE);
			} else if ("1".equals(identitys)) {
				tvPublish.setVisibility(View.VISIBLE);
				tvPublish.setText("我要\n发起");
			} else if ("2".equals(identitys) || "3".equals(identitys)) {
				tvPublish.setText("我要\nPK");
				// A member with no pkId has nothing to join; otherwise the button's visibility is
				// left until the server says whether this user has already joined.
				if (StringUtils.isEmpty(pkId)) {
					// 隐藏我要PK的按钮
					tvPublish.setVisibility(View.GONE);
				} else {
					loadData(REQUEST_CHECK_PK_RESULT_HANDLE);
				}
			} else {
				tvPublish.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private List<Fragment> createFragments() {
		List<Fragment> list = new ArrayList<Fragment>();
		pkIntroduceFragment = new PKIntroduceFragment();
		// Both fragments get the same Bundle instance as arguments, so later puts into bundle are
		// visible to them.
		pkIntroduceFragment.setArguments(bundle);
		list.add(pkIntroduceFragment);

		pkArenaFragment = new PKArenaFragment();
		pkArenaFragment.setArguments(bundle);
		list.add(pkArenaFragment);
		return list;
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

			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(pkId)) {
						Tools.showInfo(context, "您还没有pk活动进行分享！");
					} else {
						// On the introduction page the share title is the fragment's competition
						// title, falling back to a fixed slogan when it is empty; the arena page
						// always uses the slogan.
						String img = RequestConstant.baseUrl
								+ "views/default/images/share/logo.jpg";
						String title = "";
						if (currentPosition == 0) {
							if (StringUtils.isEmpty(pkIntroduceFragment
									.getPkTitle())) {
								title = "德智体美劳尽在能go";
							} else {
								title = pkIntroduceFragment.getPkTitle();
							}
						} else {
							title = "德智体美劳尽在能go";
						}
						String text = "";
						if ("1".equals(identitys)) {
							text = "我发起了一场pk，不服来战！";
						} else {
							text = "团长发起了一场pk，快来挑战吧！";
						}
						String url = RequestConstant.pKShareUrl + "&clubsid="
								+ clubId + "&pkactid=" + pkId;

						// The handler is passed in so share outcomes return as what 103 messages,
						// handled below.
						ShareUtils.showShare(false, null, context, handler,
								title, text, img, url, false);
					}
				}
			});

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					currentPosition = arg0;
					changeBg(currentPosition);
					// 滑动监听
					if (currentPosition == 0) {// 可右滑退出当前activity
						// Swipe-back is allowed only on the first page, so a right swipe on the
						// arena page moves the pager instead of closing the screen.
						setSwipeBackEnable(true);
					} else {// 不可右滑退出当前activity
						setSwipeBackEnable(false);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

					// Re-applies the same rule while dragging, using the last selected page rather
					// than the scroll position.
					if (currentPosition == 0) {// 可右滑退出当前activity
						setSwipeBackEnable(true);
					} else {// 不可右滑退出当前activity
						setSwipeBackEnable(false);
					}
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			tvPKIntroduceTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(0);
				}
			});
			tvPKArenaTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(1);
				}
			});
			tvPublish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 判断是否是团长
					if ("1".equals(identitys)) {
						// Writes state 1 into the shared bundle before opening the create/edit
						// screen, so the fragments' arguments also carry it afterwards.
						bundle.putInt("state", 1);
						// 是团长，跳转到创建和编辑pk界面
						enterPageForResult(CreateAndEditerPKActivity.class,
								bundle, 4098);
					} else if ("2".equals(identitys) || "3".equals(identitys)) {
						// 是成员
						if (isPkArena) {
							Tools.showInfo(context, "您已经参加过了，请不要重复参加了！");
						} else {
							// A true result is treated as the end time having passed, which blocks
							// enrolment with a toast.
							boolean isDateTime = StringUtils
									.DateCompress(endtime);
							if (isDateTime) {// 当前PK已过期
								Tools.showInfo(context, "当前PK已经过期！");
							} else {
								enterPageForResult(EnrollPKActivity.class,
										bundle, 4099);
							}
						}
					} else {// 不是团长也不是成员就提示未加入该能力团
						Tools.showInfo(context, "您还未加入该能力团，无法参与pk！");
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 高亮当前选中页对应的标题
	 * 
	 * @param currentPosition
	 *            当前页
	 * */
	public void changeBg(int currentPosition) {
		// The selected title gets the rounded background and header-colored text; the other has
		// its background cleared (resource 0) and white text.
		if (currentPosition == 0) {
			tvPKIntroduceTitle
					.setBackgroundResource(R.drawable.secondary_header_title_left_bg_shape);
			tvPKIntroduceTitle.setTextColor(getResources().getColor(
					R.color.color_header_bg));
			tvPKArenaTitle.setBackgroundResource(0);
			tvPKArenaTitle.setTextColor(getResources().getColor(
					R.color.color_white));
		} else {
			tvPKArenaTitle
					.setBackgroundResource(R.drawable.secondary_header_title_right_bg_shape);
			tvPKArenaTitle.setTextColor(getResources().getColor(
					R.color.color_header_bg));
			tvPKIntroduceTitle.setBackgroundResource(0);
			tvPKIntroduceTitle.setTextColor(getResources().getColor(
					R.color.color_white));
		}
	}

	private void loadData(int tag) {
		HttpUtils http = new HttpUtils();
		// Limits cached GET responses to 1000 ms so a repeated check after enrolment fetches fresh
		// data.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams rp = RequestUtils.getRequestParams();
		// Only the check tag sends a request; any other tag does nothing.
		switch (tag) {
		case REQUEST_CHECK_PK_RESULT_HANDLE:
			rp.addQueryStringParameter("pkactid", pkId);
			rp.addQueryStringParameter("ucode", biz.getUcode());
			// The callback is given the handler and the same tag, which handleMessage matches to
			// route the reply to checkResultHandle.
			http.send(HttpRequest.HttpMethod.GET,
					"http://api.app.example/clubsmemberpk/checkIsMemberPKactivitie.do", rp,
					new MyHttpRequestCallBack(handler,
							REQUEST_CHECK_PK_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_CHECK_PK_RESULT_HANDLE:
					checkResult = (Map<String, Object>) msg.obj;
					if (null != checkResult) {
						LogUtil.i(TAG, checkResult.toString());
					}
					checkResultHandle();
					break;
				case 103:
					Platform platform = (Platform) msg.obj;
					// arg1 selects the toast: 1 success, 2 error, 3 cancelled; 0 shows nothing.
					switch (msg.arg1) {
					case 0:
						break;
					case 1:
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
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	private void checkResultHandle() {
		try {
			if (null != checkResult && !"".equals(checkResult)) {
				// Only a reply whose "code" equals the string "1" is used; anything else leaves
				// the button and isPkArena unchanged.
				if ("1".equals(checkResult.get("code"))) {
					Map<String, Object> dateMap = (Map<String, Object>) checkResult
							.get("data");
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) dateMap
							.get("Rows");

					// Each row overwrites the same flag and visibility, so the last row decides:
					// rows with ispk "0" then "1" end with isPkArena true and the button hidden.
					// An empty Rows list changes nothing.
					for (int i = 0; i < dataList.size(); i++) {

						String strpk = StringUtils.toString(dataList.get(i).get(
								"ispk"));

						if ("0".equals(strpk)) {
							// 没参加
							isPkArena = false;
							tvPublish.setVisibility(View.VISIBLE);
						} else {
							// 参加了

							isPkArena = true;
							tvPublish.setVisibility(View.GONE);
						}
					}

				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branch is chosen by the result code 4098 that the create/edit screen returns; it
		// copies the new pkId and endtime into the shared bundle.
		if (resultCode == 4098) {
			if (data != null) {
				Bundle b = data.getBundleExtra("initValues");
				if (b != null) {
					if (b.containsKey("pkId")) {
						pkId = (String) b.get("pkId");
						bundle.putString("pkId", pkId);
					}
					if (b.containsKey("endtime")) {
						bundle.putString("endtime",
								String.valueOf(b.get("endtime")));
					}

					// With a non-empty pkId the view returns to the introduction page and both
					// fragments reload from the updated bundle; an empty pkId leaves them as they
					// were.
					if (!StringUtils.isEmpty(pkId)) {
						mViewPager.setCurrentItem(0);
						pkIntroduceFragment.updateData(bundle);
						pkArenaFragment.updateData(bundle);
					}
				}
			}
		} else if (requestCode == 4099) {// 报名页返回
			// Any return from the enrolment page (request 4099) switches to the arena page and
			// refreshes it. That page sets no result, so the server check decides whether the user
			// joined, hiding the publish button and refusing a second enrolment.
			mViewPager.setCurrentItem(1);
			pkArenaFragment.updateData(bundle);
			loadData(REQUEST_CHECK_PK_RESULT_HANDLE);

		}
	}

}
