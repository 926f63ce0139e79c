/*
 * Hosts a two-page ViewPager, with videos at index 0 and pictures at index 1, keeps the tab labels
 * and underline bars in step with the shown page, and offers a filter popup that passes a chosen
 * sort index to that page's fragment. setData reads the title and installs the fragments built by
 * createFragments, and addListeners wires the back button, the filter button, the two tabs and the
 * page-change listener. A tab tap recolors the tabs and moves the pager, and onPageSelected then
 * records currentPosition and fromtag and recolors again, so swipes and taps end in the same
 * state.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.MainRecommendPicturesfragment;
import cn.melnotec.app.traindd2.fragment.MainRecommendVideosfragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练- 推荐 - 视频 、图片列表
 */
public class MainRecommendVideoAndPicturesActivity extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vp_main_recommend;
	@ViewInject(R.id.tv_main_picture)
	private TextView tv_main_picture;
	@ViewInject(R.id.tv_main_video)
	private TextView tv_main_video;
	@ViewInject(R.id.tv_under1)
	private TextView tv_under1;
	@ViewInject(R.id.tv_under2)
	private TextView tv_under2;

	private String title;

	/**
	 * Set only in setData and onPageSelected; openPopupWindow uses it to choose both the sort
	 * labels and the fragment that receives the choice.
	 */
	private int currentPosition; // 当前选中的位置
	/**
	 * Created in setData and used by openPopupWindow to inflate the popup layout.
	 */
	LayoutInflater inflater;

	private static final String TAG = "MyCenterMyClubListActivity";

	// viewPager
	private MainRecommendVideosfragment videosfragment;
	private MainRecommendPicturesfragment picturesfragment;

	// popupwindow
	private String[] videoStr = { "按时间", "按浏览量", "按点赞数" };
	private String[] pictureStr = { "按时间", "按浏览量", "按点赞数" };
	ArrayAdapter<String> arrayAdapterPopList;

	/**
	 * 0 视频 1 图片
	 */
	private int fromtag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main_recommend_video_pictures);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Needed because View.setBackground requires API level 16.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("title")) {
					title = bundle.getString("title");
					LogUtil.i(TAG, "--------------------------title:" + title);
				}
			}

			tv_title.setText(title);

			setSwipeBackEnable(false); // 禁止滑动返回

			// 筛选
			btn_right.setVisibility(View.VISIBLE);
			// Removes the button background so that only the "筛选" text shows.
			btn_right.setBackground(null);
			btn_right.setText("筛选");

			inflater = LayoutInflater.from(context);

			// The page listener is not registered yet, so this keeps currentPosition in step with
			// the first page shown below.
			currentPosition = 0;
			List<Fragment> list = createFragments();
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list, null);
			vp_main_recommend.setAdapter(viewPagerAdapter);
			vp_main_recommend.setCurrentItem(0);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
			// 返回上一页
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// 右边的筛选
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPopupWindow();
				}
			});

			// 视频
			tv_main_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// setCurrentItem changes the page, which also triggers onPageSelected; that
					// updates currentPosition and repeats this recoloring.
					if (fromtag == 1) {
						fromtag = 0;
						vp_main_recommend.setCurrentItem(0);

						tv_main_video
								.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_main_picture
								.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_under1.setBackgroundResource(R.color.color_green_bg);
						tv_under2.setBackgroundResource(R.color.color_white);
					}
				}
			});

			// 图片
			tv_main_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (fromtag == 0) {
						fromtag = 1;
						vp_main_recommend.setCurrentItem(1);

						tv_main_video
								.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_main_picture.setTextColor(
								context.getResources().getColor(R.color.color_green_bg));
						tv_under1.setBackgroundResource(R.color.color_white);
						tv_under2.setBackgroundResource(R.color.color_green_bg);
					}
				}
			});

			vp_main_recommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// 当前选中的Page
					currentPosition = position;

					if (currentPosition == 0) {
						fromtag = 0;
						vp_main_recommend.setCurrentItem(0);

						tv_main_video.setTextColor(
								context.getResources().getColor(R.color.color_green_bg));
						tv_main_picture
								.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_under1.setBackgroundResource(R.color.color_green_bg);
						tv_under2.setBackgroundResource(R.color.color_white);

					} else {
						fromtag = 1;
						vp_main_recommend.setCurrentItem(1);

						tv_main_video
								.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_main_picture.setTextColor(
								context.getResources().getColor(R.color.color_green_bg));
						tv_under1.setBackgroundResource(R.color.color_white);
						tv_under2.setBackgroundResource(R.color.color_green_bg);
					}

				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * viewpager的fragment
	 */
	private List<Fragment> createFragments() {
		// Adding order sets the page index, and both fromtag and currentPosition assume it.
		List<Fragment> fragments = new ArrayList<Fragment>();
		videosfragment = new MainRecommendVideosfragment();
		fragments.add(videosfragment);
		picturesfragment = new MainRecommendPicturesfragment();
		fragments.add(picturesfragment);
		return fragments;
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void openPopupWindow() {
		// Each tap builds a new view, adapter and popup, so the list always reflects the page
		// shown at that moment.
		View contentView = inflater.inflate(R.layout.pop_vp_fm_popupwndow, null);
		ListView listView = (ListView) contentView.findViewById(R.id.list_pop);

		if (currentPosition == 0) { // 视频
			arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item,
					R.id.tv_bang_select_item, videoStr);
		} else if (1 == currentPosition) { // 图片
			arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item,
					R.id.tv_bang_select_item, pictureStr);
		}
		listView.setAdapter(arrayAdapterPopList);

		// The width is 70 dp converted to pixels, and the height wraps the three rows.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				DensityUtil.dip2px(context, 70.0F), WindowManager.LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);// 使PopupWindow获得焦点
		// Together with setFocusable(true), a non-null background lets outside touches and the
		// back key dismiss the popup on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// Set
																// the
																// pop
																// window
																// background
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 防止虚拟软键盘被弹出菜单遮住

		// Anchored under the filter button and shifted 80 raw pixels to the left; this offset is
		// not converted from dp.
		popupWindow.showAsDropDown(btn_right, -80, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: tapping the third row (按点赞数) on the pictures page dismisses the popup
				// and calls picturesfragment.updateByctrl(2).
				popupWindow.dismiss();

				// 切换内部Fragment加载操作
				if (currentPosition == 0) { // 视频
					videosfragment.updateByctrl(position);
				} else if (1 == currentPosition) { // 图片
					picturesfragment.updateByctrl(position);
				}
			}
		});
	}
}
