/*
 * Shows a scholarship ranking for one level as two MyRankFragment tabs (type 1 and 2) under a
 * sliding tab strip, plus a reward image fetched from the server. createFragments assigns the
 * bundle field from the "initValues" extra, so it must run before anything else reads bundle.
 * setData calls it first, then uses guankanum for the title, and loadRewardImage sends guanka_id.
 * The response reaches handler through MyHttpRequestCallBack, which stores it and calls
 * recommentImgResultHandle to show the icon in iv_comment.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TabViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.MyRankFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.PagerSlidingTabStrip;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class NGRewardDetelActivity extends BaseBackActivity {

	private static final String TAG = "NGRewardDetelActivity";
	/**
	 * Message code posted by the HTTP callback for the reward image request.
	 */
	private static final int FLAG_REQUEST_REWRARDIMG_LIST = 1;// 推荐图片列表
	private boolean isMore = false;
	private int total;
	private int pageNo = 1;

	@ViewInject(R.id.pager_myrank)
	private ViewPager pager;

	@ViewInject(R.id.tabs_myrank)
	private PagerSlidingTabStrip tabs;

	private TabViewPagerAdapter viewPagerAdapter;
	@ViewInject(R.id.iv_comment)
	private ImageView iv_comment;
	@ViewInject(R.id.btn_left)
	private Button btnlf;
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;

	/**
	 * Null until createFragments assigns it from the intent's "initValues" extra.
	 */
	private Bundle bundle;

	private final String[] TITLES = new String[] { "我最富", "我们最富" };

	private DisplayImageOptions options;

	private Map<String, Object> recommentImgResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ng_reward);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		// Replaced below with the level number once the bundle is read; for example, guankanum "3"
		// gives "第3关奖学金".
		mqv.setText("XX关奖学金");
		// Images are cached on disk only and decoded as RGB_565, which uses half the memory of
		// ARGB_8888; an empty URI shows the default user icon.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Must come before the bundle reads below, because this call is what sets bundle.
		final List<Fragment> fragments = createFragments();
		LogUtil.i(TAG,"guankanum"+bundle.getString("guankanum"));
		mqv.setText("第"+bundle.getString("guankanum")+"关奖学金");
		viewPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), fragments, TITLES);
		pager.setAdapter(viewPagerAdapter);
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		// The tab strip is bound to both the pager and the swipe-back layout of this activity.
		tabs.setViewPager(pager, swipeBackLayout);
		tabs.setTextSize(16);
		loadRewardImage();
	}

	@Override
	protected void addListeners() {
		btnlf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	// 请求推荐的数据
	private void loadRewardImage() {
		/** 加载数据 **/
		HttpUtils http = new HttpUtils();
		// 设置当前请求的缓存时间
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("objtype",  "4");
		params.addQueryStringParameter("guanka_id",  bundle.getString("guanka_id"));
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.example/clubs/findClubstaskRewardIconList.do", params,
				new MyHttpRequestCallBack(handler,
						FLAG_REQUEST_REWRARDIMG_LIST));
	}

	private void recommentImgResultHandle() {
		try {

			List<Map<String, Object>> list = null;

			if (recommentImgResult != null
					&& !"".equals(recommentImgResult)) {
				// Only code "1" is handled; any other response leaves the image unchanged.
				if ("1".equals(recommentImgResult.get("code"))) {

					Map<String, Object> map = (Map<String, Object>) recommentImgResult
							.get("data");
					list = (List<Map<String, Object>>) map
							.get("Rows");
					if (list.size() > 0) {

					}
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							// The icon of the first row is resolved through StringUtils.getImgUrl
							// and shown in iv_comment.
							String imgurl = StringUtils.toString(list.get(0).get("icon"));
							imageLoader.displayImage(
									StringUtils.getImgUrl(imgurl),
									iv_comment, options);
						}
					}
				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			try {
				switch (msg.what) {
					case FLAG_REQUEST_REWRARDIMG_LIST:
						recommentImgResult = (Map<String, Object>) msg.obj;
						if (recommentImgResult != null) {
							LogUtil.i(TAG, "recommentImgResult" + recommentImgResult.toString());
						}
						recommentImgResultHandle();

					default:
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};


	private List<Fragment> createFragments() {
		bundle = getIntent().getBundleExtra("initValues");
		Bundle bundle2 = new Bundle();
		// Each fragment gets a full copy of the initValues entries; "type" is what separates them,
		// 1 for the "我最富" tab and 2 for "我们最富".
		bundle2.putAll(bundle);
		bundle2.putInt("type", 1);
		bundle2.putString("ceshi", "ceshi123");
		final List<Fragment> fragments = new ArrayList<Fragment>();

		MyRankFragment firstFragment = new MyRankFragment();
		firstFragment.setArguments(bundle2);
		fragments.add(firstFragment);

		Bundle bundle3 = new Bundle();
		bundle3.putAll(bundle);
		bundle3.putInt("type", 2);

		MyRankFragment fragmentfh = new MyRankFragment();
		fragmentfh.setArguments(bundle3);
		fragments.add(fragmentfh);
		return fragments;
	}
}
