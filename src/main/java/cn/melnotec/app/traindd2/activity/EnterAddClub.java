/*
 * Shows a one-time club introduction as a swipeable pager of four full-screen drawable images.
 * onCreate inflates the layout, then setData builds the pages and sets the first-club flag to
 * false, and then addListeners wires the pager and buttons. addListeners relies on setData having
 * already assigned viewPager and both buttons. The start button stays hidden until the last page
 * is selected, while the cancel button works on every page. Both buttons call enterActivity, which
 * opens CreatAbleClub and closes this screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerFirstEnterAdapter;
import cn.melnotec.app.utils.ExceptionUtil;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次进入社团
 */
public class EnterAddClub extends BaseBackActivity {
	private Button btnStart;
	private Button btnCancel;

	/**
	 * Resource ids of the guide images in page order. Its size decides both how many pages
	 * createView builds and which index counts as the last page.
	 */
	List<Integer> drawables;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.enter_add_club_img);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		setSwipeBackEnable(false);
		drawables = new ArrayList<Integer>();
		drawables.add(R.drawable.c1);
		drawables.add(R.drawable.c2);
		drawables.add(R.drawable.c3);
		drawables.add(R.drawable.c4);
		viewPager = (ViewPager) findViewById(R.id.vp_enter_add_club);
		ViewPagerFirstEnterAdapter adapter = new ViewPagerFirstEnterAdapter(viewPager, createView());
		viewPager.setAdapter(adapter);
		// The flag is cleared as soon as the guide is built, before the user reaches the last
		// page, so leaving through cancel or back still counts.
		biz.setFirstClub(false);
		btnStart = (Button) findViewById(R.id.btn_startBtn);
		// Hidden at start because page 0 is selected first. onPageSelected shows it only when the
		// index reaches drawables.size() - 1.
		btnStart.setVisibility(View.GONE);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
	}

	/**
	 * 动态创建View
	 */
	private List<View> createView() {
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < drawables.size(); i++) {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// 创建imageView
			ImageView imageView = new ImageView(context);
			// FIT_XY stretches each image to fill the whole page, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// The integer resource id is wrapped into a drawable-scheme URI string, which is the
			// form Universal Image Loader accepts for local resources.
			imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(drawables.get(i))), imageView);
			layout.addView(imageView);
			list.add(layout);
		}
		return list;
	}

	@Override
	protected void addListeners() {
		try {
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				// With four images the last index is 3, so only selecting page 3 shows the start
				// button. Paging back to 0, 1 or 2 hides it again.
				@Override
				public void onPageSelected(int arg0) {
					// 判断是否是最后一页
					if (arg0 == drawables.size() - 1) {
						btnStart.setVisibility(View.VISIBLE);
					} else {
						btnStart.setVisibility(View.GONE);
					}
				}
			});
			// 设置事件监听
			btnStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterActivity();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterActivity();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 跳转到CreatAbleClub页面，并结束当前引导的Activity
	 */
	public void enterActivity() {
		// The next page is opened first, and finish then removes the guide so back from
		// CreatAbleClub does not return to it.
		enterPage(CreatAbleClub.class);
		finish();
	}
}
