/*
 * Shows the reward page: a banner carousel with dot indicators, a link to the reward rules, and a
 * TaskHonorRewardFragment added into the frame below. setData first draws a single blank banner
 * and then requests the banner list, whose reply comes back to handler as
 * FLAG_REQUEST_RECOMMENT_LIST. recommentResultHandle then replaces recommends, and updateRecomment
 * rebuilds the pages and dots. The same handler drives auto-rotation with a MSG_CHANGE_PHOTO tick
 * every PHOTO_CHANGE_TIME ms; the tick is started in onResume and updateRecomment and cancelled in
 * onPause. views, dots, currentIndex and current are shared by the pager listener, setCurrentDot
 * and the rotation.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.TaskHonorRewardFragment;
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

/**
 * 
 * @ClassName: TaskHonorRewardActivity
 * @Description: 荣誉一级页面，包含勋章奖励和荣誉奖励的详情
 */
public class TaskHonorRewardActivity extends BaseBackActivity {

	/**
	 * Serves as the loadData selector and also as the handler code for the reply, so it must
	 * differ from MSG_CHANGE_PHOTO because both reach the same handler.
	 */
	private static final int FLAG_REQUEST_RECOMMENT_LIST = 10;

	protected static final int MSG_CHANGE_PHOTO = 11;

	/** 页面图片切换时间 3s **/
	protected static final long PHOTO_CHANGE_TIME = 3000;

	private final static String TAG = "ActicityDifferentReward ";

	/**
	 * Index of the dot currently shown disabled, which marks the selected page.
	 */
	private int currentIndex = 0;

	private List<ImageView> dots;

	private List<ImageView> views;

	private List<Recommend> recommends;

	/**
	 * 横幅轮播的当前索引
	 */
	private int current = 0;

	/**
	 * 奖励规则
	 */
	@ViewInject(R.id.tv_task_reward_rual)
	TextView tvRule;

	@ViewInject(R.id.fram_task_honor_reward)
	private Fragment frame;

	/**
	 * 横幅轮播图片及小点布局
	 */
	@ViewInject(R.id.ll_task_honor_reward_pager)
	private LinearLayout llRecommend;

	/**
	 * 横幅轮播viewpager
	 */
	@ViewInject(R.id.vp_task_honor_reward_pager)
	private ViewPager vpRecommend;

	/**
	 * 上部title信息
	 */
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;

	/**
	 * 上部title返回
	 */
	@ViewInject(R.id.btn_left)
	private Button btnlf;

	private TaskHonorRewardFragment thrFrament;

	/**
	 * 推荐广告列表
	 */
	private Map<String, Object> recommentResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_honor_reward);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rotation restarts only when the pager has more than one child view, since onPause
		// removed any pending tick.
		if (vpRecommend.getChildCount() > 1) {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing pending ticks stops the self-reposting rotation while the screen is not
		// visible.
		handler.removeMessages(MSG_CHANGE_PHOTO);
	}

	@Override
	protected void setData() {
		try {
			thrFrament = new TaskHonorRewardFragment();

			// 上部标签
			mqv.setText("奖励");

			recommends = new ArrayList<Recommend>();

			Recommend recommend = new Recommend();
			// The blank Recommend gives updateRecomment one page and one dot to draw before the
			// reply arrives. updateRecomment reads dots.get(0), so recommends must not be empty
			// when it runs.
			recommends.add(recommend);

			updateRecomment();

			// 请求推荐广告
			loadData(FLAG_REQUEST_RECOMMENT_LIST);

			// 动态加载
			FragmentManager fragementManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragementManager.beginTransaction();
			transaction.add(R.id.fram_task_honor_reward, thrFrament);
			transaction.commit();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		/**
		 * 推荐界面导航监视器
		 */
		vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 设置当前的小圆点
				setCurrentDot(position);
				// Keeps the rotation index in step with a page the user swiped to, so auto-advance
				// continues from that page.
				current = vpRecommend.getCurrentItem();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		/**
		 * 查看奖励规则
		 */

		tvRule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the RequestConstant.rewardRule address through enterBrowserPage.
				enterBrowserPage(RequestConstant.rewardRule);
			}
		});

	}

	/**
	 * 
	 * @Title: loadData
	 * @Description: 加载数据
	 */

	private void loadData(int contentflag) {
		try {
			HttpUtils http = new HttpUtils();
			// Replies are cached for 5 seconds.
			http.configCurrentHttpCacheExpiry(5 * 1000);

			switch (contentflag) {
				case FLAG_REQUEST_RECOMMENT_LIST:
					// 加载推荐广告
					RequestParams params = RequestUtils.getRequestParams();
					params.addQueryStringParameter("type", "2");
					http.send(HttpRequest.HttpMethod.GET,
							"http://api.example/common/findPubthemeList.do", params, new MyHttpRequestCallBack(this.handler,
									FLAG_REQUEST_RECOMMENT_LIST));

					break;

				default:
					break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 请求接口回调结果
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case MSG_CHANGE_PHOTO:
						// current holds the next page to show and wraps to 0 once it reaches
						// views.size(). Example: with 3 views, the tick that finds current equal
						// to 3 resets it and shows page 0.
						if (current < views.size()) {
							vpRecommend.setCurrentItem(current++);
						} else {
							current = 0;
							vpRecommend.setCurrentItem(current);
						}
						// Each tick posts the next one, so rotation continues until onPause
						// removes the pending message.
						handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
						break;

					case FLAG_REQUEST_RECOMMENT_LIST:
						// A null obj from a failed request is still passed on, and
						// recommentResultHandle then changes nothing.
						recommentResult = (Map<String, Object>) msg.obj;
						if (recommentResult != null) {
							LogUtil.i(TAG, recommentResult.toString());
						}

						recommentResultHandle();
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
	 * 
	 * @Title: recommentResultHandle
	 * @Description: 更新推荐广告设置
	 */
	private void recommentResultHandle() {
		try {
			if (recommentResult != null && !"".equals(recommentResult)) {
				if ("1".equals(recommentResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) recommentResult.get("data");
					List<Map<String, Object>> Rows = (List<Map<String, Object>>) data.get("Rows");
					// The blank placeholder is cleared only when the reply has rows, so an empty
					// reply keeps one banner rather than leaving the pager with no pages.
					if (Rows.size() > 0) {
						recommends.clear();
					}
					for (int i = 0; i < Rows.size(); i++) {
						Map<String, Object> row = Rows.get(i);
						Recommend recommend = new Recommend();
						recommend.setId(StringUtils.toString(row.get("id")));
						recommend.setName(StringUtils.toString(row.get("name")));

						String name = StringUtils.toString(row.get("name"));
						LogUtil.i(TAG, "name---" + name);

						recommend.setIcon(StringUtils.toString(row.get("icon")));
						recommend.setDescribe(StringUtils.toString(row.get("descript")));
						recommend.setUrl(StringUtils.toString(row.get("url")));

						recommends.add(recommend);
					}
					LogUtil.i(TAG, "推荐广告数量：" + recommends.size());
					if (recommends.size() > 0) {
						updateRecomment();
					}

				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * @Title: setCurrentDot
	 * @Description: 设置底点
	 */
	private void setCurrentDot(int position) {
		// Positions outside views and repeats of the current position are ignored. Otherwise the
		// new dot is disabled and the old one re-enabled; for example, moving from page 0 to 2
		// disables dots[2] and enables dots[0].
		if (position < 0 || position > views.size() - 1 || currentIndex == position) {
			return;
		}

		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);

		currentIndex = position;
	}

	/**
	 * 
	 * @Title: updateRecomment
	 * @Description: 更新推荐广告列表
	 */
	private void updateRecomment() {
		// The same lists are reused on each call. Old dots must also be removed from llRecommend,
		// or each rebuild would add another row of dots.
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

		// The loading, empty-URI and failure states all show recommend_default, and images are
		// cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommend_default)
				.showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		// 添加数据
		for (int i = 0; i < recommends.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			imageLoader.displayImage(recommends.get(i).getIcon(), imageView, options);

			// The anonymous listener can only capture a final local, so the loop index is copied
			// into j.
			final int j = i;
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap opens the banner's icon full screen in PictureManagerActivity, but
					// only when both its url and icon are non-empty; the url itself is never
					// opened.
					if (!StringUtils.isEmpty(recommends.get(j).getUrl())) {
						String icon = recommends.get(j).getIcon();
						if (!StringUtils.isEmpty(icon)) {
							List<Picture> lists = new ArrayList<Picture>();
							Picture pic = new Picture();
							pic.setIcon(icon);
							lists.add(pic);
							Bundle bundle = new Bundle();
							bundle.putSerializable("pictureLists", (Serializable) lists);
							bundle.putInt("position", 0);
							enterPage(PictureManagerActivity.class, bundle);
						}

					}
				}
			});
			views.add(imageView);

			ImageView dot = new ImageView(context);
			dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			dot.setImageResource(R.drawable.dot);
			// Each dot is an 8 dp square with 3 dp margins on every side, converted to pixels for
			// the screen's density.
			LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
			lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3),
					DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
			dot.setLayoutParams(lpIv);
			dots.add(dot);
			llRecommend.addView(dot);
			dots.get(i).setEnabled(true);
		}
		currentIndex = 0;
		// The loop leaves every dot enabled, so page 0's dot is disabled here to mark it selected.
		dots.get(currentIndex).setEnabled(false);

		// A new adapter is set on every rebuild, which replaces the pager's pages with the new
		// views.
		ViewPagerRecommentAdapter vpAdapter = new ViewPagerRecommentAdapter(vpRecommend, views);
		vpRecommend.setAdapter(vpAdapter);

		if (vpRecommend.getChildCount() > 1) {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}

	}

}
