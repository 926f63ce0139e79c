/*
 * Shows a scholarship reward screen made of a two-page fragment pager and an auto-advancing image
 * carousel with dot indicators. setData reads the "initValues" extras, builds both fragments with
 * a shared bundle, shows a one-item carousel, then sends two HTTP GET requests. Their results come
 * back as messages to the shared handler, and the reward-icon result replaces the carousel
 * contents through recommentImgResultHandle and updateRecomment. The same handler runs the
 * autoplay by re-posting MSG_CHANGE_PHOTO every three seconds; onResume starts that loop and
 * onPause stops it. current and currentIndex are shared between the handler, the carousel's page
 * listener and setCurrentDot.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Guankainfo;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.TaskRewarType;
import cn.melnotec.app.traindd2.fragment.TaskRewardMonth;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class ActicityDifferentReward extends BaseBackActivity {

	private static final String TAG = "ActicityDifferentReward";
	@ViewInject(R.id.vp_categoty_whoviewpager)
	private ViewPager pager;
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;
	@ViewInject(R.id.btn_left)
	private Button btnlf;
	private ArrayList<Fragment> fragmentlist;

	private TaskRewardMonth taskMonthFragemnt;
	private TaskRewarType taskRewarType;

	/**
	 * Title text for the screen, built as the "scholarship" extra plus a fixed suffix, for example
	 * "500" becomes "500奖学金"; it stays null when the extra is missing.
	 */
	private String ScholarshapNumber;
	
	public List<Guankainfo> guankas;
	private FragmentManager fragmentManager;

	public String taskid;
	/**
	 * Defaults to "" so the fragments receive an empty string rather than null when the extra is
	 * absent.
	 */
	public String tournament_id = "";
	/**
	 * Sent as objid in the reward-icon request; null if the extra is absent.
	 */
	public String rewardid;
	@ViewInject(R.id.vp_different_img)
	private ViewPager vpRecommend;// 推荐广告
	@ViewInject(R.id.ll_different_reward)
	private LinearLayout llRecommend;// 推荐广告点的父容器
	private Map<String, Object> recommentResult;// 后台返回最新动态信息列表
	private List<Recommend> recommends;// 推荐广告集合
	/**
	 * Index of the dot currently shown as selected, which is the one left disabled.
	 */
	private int currentIndex = 0;// 布局中小圆点索引
	/**
	 * Parallel lists that updateRecomment rebuilds together, one page image and one dot per
	 * Recommend, so they always have the same length.
	 */
	private List<ImageView> views, dots;
	private Map<String, Object> recommentImgResult;// 推荐广告返回信息结果
	@ViewInject(R.id.tv_getrewardrule)
	private TextView rewardrule;

	/**
	 * msg.what codes the handler switches on, so the values must stay distinct; PHOTO_CHANGE_TIME
	 * is in milliseconds.
	 */
	private static final int FLAG_REQUEST_REWRARDIMG_LIST = 1;
	private static final int FLAG_REQUEST_RECOMMENT_LIST = 10;
	protected static final int MSG_CHANGE_PHOTO = 11;
	protected static final long PHOTO_CHANGE_TIME = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_different_reward);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 如果轮播的图片大于1场，继续轮播
		if (vpRecommend.getChildCount() > 1) {
			this.handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
					PHOTO_CHANGE_TIME);
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		// 当应用没有回到前台时，取消轮播
		handler.removeMessages(MSG_CHANGE_PHOTO);

	}

	@Override
	protected void setData() {
		try {
			Bundle bd = getIntent().getBundleExtra("initValues");
			if (bd != null) {
				if (bd.containsKey("scholarship")) {
					ScholarshapNumber = bd.getString("scholarship") + "奖学金";
				}
				if (bd.containsKey("rewardid")) {
					rewardid = bd.getString("rewardid");
				}
				if (bd.containsKey("taskid")) {
					taskid = bd.getString("taskid");
					LogUtil.i(TAG, "taskid-----》" + taskid);
				}
				if (bd.containsKey("tournament_id")) {
					tournament_id = bd.getString("tournament_id");
				}
			}
			// Shows ScholarshapNumber even when it is null.
			mqv.setText(ScholarshapNumber);
			setSwipeBackEnable(false);
			btnlf.setVisibility(View.INVISIBLE);

			// 初始化viewpager
			fragmentlist = createFragments();
			pager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
			// A single blank Recommend gives the carousel one page and one dot before any response
			// arrives; updateRecomment needs at least one entry.
			recommends = new ArrayList<Recommend>();
			Recommend bean = new Recommend();
			recommends.add(bean);
			updateRecomment();
			// 加载热门推荐数据
			loadData(FLAG_REQUEST_RECOMMENT_LIST);
			// Its response reaches the handler later under FLAG_REQUEST_REWRARDIMG_LIST.
			loadRewardImage();

			// 改变状态
			changeState(0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Both fragments get the same Bundle. Index 0 is TaskRewarType and index 1 is TaskRewardMonth,
	 * which matches the 0 or 1 mapping in the pager's onPageSelected.
	 */
	private ArrayList<Fragment> createFragments() {

		Bundle bund = new Bundle();
		bund.putString("taskid", taskid);
		bund.putString("tournament_id", tournament_id);
		ArrayList<Fragment> fragmets = new ArrayList<Fragment>();
		taskRewarType = new TaskRewarType();
		taskRewarType.setArguments(bund);
		fragmets.add(taskRewarType);
		taskMonthFragemnt = new TaskRewardMonth();
		taskMonthFragemnt.setArguments(bund);
		fragmets.add(taskMonthFragemnt);

		return fragmets;

	}
	
	// 加载网络数据
		private void loadData(int falg) {
			try {
				HttpUtils utils = new HttpUtils();
				utils.configCurrentHttpCacheExpiry(5 * 1000);
				switch (falg) {
				case FLAG_REQUEST_RECOMMENT_LIST:
					RequestParams params = RequestUtils.getRequestParams();
					params.addQueryStringParameter("type", "2");
					utils.send(HttpRequest.HttpMethod.GET,
							"http://api.example/common/findPubthemeList.do", params,
							new MyHttpRequestCallBack(handler,
									FLAG_REQUEST_RECOMMENT_LIST));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}

		}

		/************************
		 * 加载banner图数据
		 */
		private void loadRewardImage() {
			HttpUtils utils = new HttpUtils();
			utils.configCurrentHttpCacheExpiry(1 * 1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("objtype", "4");
			params.addQueryStringParameter("objid", rewardid);
			// Cached for 1 second; the handler reads the reply as a Map from msg.obj under this
			// flag.
			utils.send(
					HttpRequest.HttpMethod.GET,
					"http://api.example/clubs/findClubstaskRewardIconList.do",
					params,
					new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_REWRARDIMG_LIST));
		}

		// 执行服务器请求之后的后续处理
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {

					case FLAG_REQUEST_RECOMMENT_LIST:
						// This response is only logged; it does not rebuild the carousel.
						recommentResult = (Map<String, Object>) msg.obj;
						if (recommentResult != null) {
							LogUtil.i(TAG, recommentResult.toString());
						}
						break;
					case FLAG_REQUEST_REWRARDIMG_LIST:// 奖学金详情图片
						recommentImgResult = (Map<String, Object>) msg.obj;
						if (recommentImgResult != null) {
							LogUtil.i(TAG, "recommentImgResult"
									+ recommentImgResult.toString());
						}
						// Called even when the result is null, because recommentImgResultHandle
						// checks for null itself.
						recommentImgResultHandle();
						break;
					case MSG_CHANGE_PHOTO:
						// current holds the next page to show, and setCurrentItem receives its
						// value before the increment; with 3 views, pages 0, 1 and 2 are shown,
						// then current reaches 3 and wraps to page 0.
						if (current < views.size()) {
							vpRecommend.setCurrentItem(current++);
						} else {
							current = 0;
							vpRecommend.setCurrentItem(0);
						}
						/** 每隔3秒发送消息执行一次轮播 */
						handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
								PHOTO_CHANGE_TIME);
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
		 * Also written by the carousel's onPageSelected, so a manual swipe moves the autoplay
		 * position.
		 */
		private int current = 0;


		// 处理推荐广告
		private void recommentResultHandle() {
			try {
				if (recommentResult != null && !"".equals(recommentResult)
						&& "1".equals(recommentResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) recommentResult
							.get("data");
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data
							.get("Rows");
					if (rows.size() > 0)
						recommends.clear();
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> map = rows.get(i);
						Recommend bean = new Recommend();
						bean.setId(StringUtils.toString(map.get("id")));
						bean.setName(StringUtils.toString(map.get("name")));
						String str = StringUtils.toString(map.get("name"));
						LogUtil.i(TAG, "name---" + str);
						bean.setIcon(StringUtils.toString(map.get("icon")));
						bean.setDescribe(StringUtils.toString(map.get("descript")));
						bean.setUrl(StringUtils.toString(map.get("url")));
						recommends.add(bean);
					}
					LogUtil.i(TAG, "推荐广告数量：" + recommends.size());
					if (recommends.size() > 0) {
						updateRecomment();
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}

		}

		/**
		 * Accepts only a reply whose "code" is the string "1". Each entry in data.Rows becomes a
		 * Recommend whose icon is the page image and whose url holds "sicon".
		 */
		private void recommentImgResultHandle() {
			try {
				if (recommentImgResult != null && !"".equals(recommentImgResult)
						&& "1".equals(recommentImgResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) recommentImgResult
							.get("data");
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data
							.get("Rows");
					// An empty Rows list keeps the current list, so the placeholder or earlier
					// images stay on screen.
					if (rows.size() > 0)
						recommends.clear();
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> map = rows.get(i);
						Recommend bean = new Recommend();
						bean.setIcon(StringUtils.toString(map.get("icon")));
						bean.setUrl(StringUtils.toString(map.get("sicon")));
						recommends.add(bean);
					}
					LogUtil.i(TAG, "推荐广告数量：" + recommends.size());
					if (recommends.size() > 0) {
						updateRecomment();
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}

		}

	/**
	 * 添加事件监听
	 */
	@Override
	protected void addListeners() {

		// Keeps the dots and the autoplay position in step with manual swipes.
		vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);
				current = vpRecommend.getCurrentItem();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		//翻页时切换状态
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			//当前页面选中
			@Override
			public void onPageSelected(int index) {
				// Page 0 maps to state 0, and any other page maps to state 1.
				if (index == 0) {
					changeState(0);
				} else {
					changeState(1);
				}

			}
			//界面滑动时触发的函数
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			//页面状态改变时的处理
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		rewardrule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Opens the winning-rule page through the base class browser helper.
				enterBrowserPage(RequestConstant.winning_rule);
			}
		});
	}

	public void changeState(int flag) {
	}
	/**
	 * Disables the dot for the new page and re-enables the previous one; for example, with
	 * currentIndex 0 and position 2, dot 2 is disabled, dot 0 is enabled and currentIndex becomes
	 * 2. Positions out of range and the current index are ignored.
	 */
	private void setCurrentDot(int position) {
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		((View) dots.get(position)).setEnabled(false);
		((View) dots.get(currentIndex)).setEnabled(true);

		currentIndex = position;
	}
	/**
	 * Serves fragmentlist by position, so fragmentlist must be built before the adapter is set.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm); 
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentlist.get(position);
		}

		@Override
		public int getCount() {
			return fragmentlist.size();
		}
	}
	/**
	 * 更新推荐广告
	 */
	private void updateRecomment() {
		// Rebuilds from scratch and removes the old dots from llRecommend, so repeated calls do
		// not add extra dots.
		if (views == null) {
			views = new ArrayList<ImageView>();
		} else {
			views.clear();
		}
		if (dots == null) {
			dots = new ArrayList<ImageView>();
		} else {
			for (int i = 0; i < dots.size(); i++) {
				llRecommend.removeView(dots.get(i));
			}
			dots.clear();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommend_default)
				.showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnFail(R.drawable.recommend_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		for (int i = 0; i < recommends.size(); i++) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(lp2);
			imageLoader.displayImage(recommends.get(i).getIcon(), iv,
					options);
			// Final copy of the index for use in the click listener.
			final int j = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap opens PictureManagerActivity with a one-picture list of this icon. It
					// happens only when both url and icon are non-empty.
					if (!StringUtils.isEmpty(recommends.get(j).getUrl())) {
						String icon = recommends.get(j).getIcon();
						if (!StringUtils.isEmpty(icon)) {
							List<Picture> pictureLists = new ArrayList<Picture>();
							Picture p = new Picture();
							p.setIcon(icon);
							pictureLists.add(p);
							Bundle b = new Bundle();
							b.putSerializable("pictureLists",
									(Serializable) pictureLists);
							b.putInt("position", 0);
							enterPage(PictureManagerActivity.class, b);
						}
					}
				}
			});
			views.add(iv);

			ImageView iv1 = new ImageView(context);
			iv1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv1.setImageResource(R.drawable.dot);

			// Each dot is 8dp square with a 3dp margin on every side.
			LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, 8),
					DensityUtil.dip2px(context, 8));
			lpIv.setMargins(DensityUtil.dip2px(context, 3),
					DensityUtil.dip2px(context, 3),
					DensityUtil.dip2px(context, 3),
					DensityUtil.dip2px(context, 3));
			iv1.setLayoutParams(lpIv);
			dots.add(iv1);
			llRecommend.addView(iv1);
			dots.get(i).setEnabled(true);
		}
		currentIndex = 0;
		// Requires recommends to be non-empty; both callers ensure this.
		dots.get(currentIndex).setEnabled(false);
		// 添加到viewpager
		ViewPagerRecommentAdapter vpAdapter = new ViewPagerRecommentAdapter(
				vpRecommend, views);
		// A new adapter is built on every rebuild, so the pager shows the new views list.
		vpRecommend.setAdapter(vpAdapter);
		// 如果轮播的图片大于1场，继续轮播
		if (vpRecommend.getChildCount() > 1) {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}
	}
}
