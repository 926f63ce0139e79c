/*
 * Hosts a MainFragment2 list of excellent works and offers a sort menu from the title bar. setData
 * passes the launching intent's initValues bundle to the fragment as its arguments and places the
 * fragment in the fl container. Tapping the right button builds the PopWinPublish popup on the
 * first tap and then shows it below the button. PopClickListener sends the popup's two item clicks
 * to the fragment's updateTime and updatePreview, then closes the popup.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MainFragment2;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.timedown.PopWinPublish;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 优秀作品
 */
public class ExcellentWorksActivity extends BaseBackActivity {
	@ViewInject(R.id.btn_left)
	private Button btn_left;// 返回
	@ViewInject(R.id.btn_right)
	private Button btn_right;// 筛选

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;// 标题

	@ViewInject(R.id.fl)
	private FrameLayout fl;// 布局

	/**
	 * Kept so the popup's item clicks can reach the fragment after the transaction commits.
	 */
	private MainFragment2 fragment;

	public static final String TAG = "ExcellentWorksActivity";
	PopWinPublish popWinPublish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_excellent_works);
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
			// 标题
			tv_title.setText("优秀作品");
			// Resource 0 removes the button's background so it shows as plain text.
			btn_right.setBackgroundResource(0);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText("筛选");

			// 页面数据
			Bundle bundle = getIntent().getBundleExtra("initValues");
			fragment = new MainFragment2();
			fragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			// replace swaps out whatever is already in fl, so calling it again would not stack
			// fragments.
			fm.beginTransaction().replace(R.id.fl, fragment).commit();

		} catch (Exception e) {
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
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Built lazily on the first tap and reused afterwards, so the click listener
					// and focus handler are attached only once.
					if (popWinPublish == null) {
						PopClickListener l = new PopClickListener();
						// Sized 100 by 71 dp; DensityUtil converts these to pixels for the current
						// screen.
						popWinPublish = new PopWinPublish(ExcellentWorksActivity.this, l,
								DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 71), "按时间", "按浏览量");
						// Losing focus dismisses the popup, which is why setFocusable(true) is
						// applied before each show.
						popWinPublish.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (!hasFocus) {
									popWinPublish.dismiss();
								}
							}
						});
					}
					popWinPublish.setFocusable(true);
					int[] location = new int[2];
					// 以弹出窗口左下角为准的 （根据具体情况进行调整）
					btn_right.getLocationOnScreen(location);
					LogUtil.i("tag", "withd:" + location[0] + "height:" + location[1]);
					// The popup's left edge is 50 dp left of the button and its top is 5 dp below
					// the button's bottom. For example, a button at (900, 60) px that is 48 px
					// tall on a 2x screen gives (800, 118).
					popWinPublish.showAtLocation(btn_right, Gravity.NO_GRAVITY, location[0] - DensityUtil.dip2px(context, 50), location[1]
							+ btn_right.getHeight() + DensityUtil.dip2px(context, 5));// 在控件正下方显示
					// update applies the focusable change to a popup that may already be showing.
					popWinPublish.update();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	class PopClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle2 = new Bundle();
			// Only layout_share and layout_copy act: each calls the fragment and then dismisses
			// the popup. Any other id is ignored.
			switch (v.getId()) {
			case R.id.layout_share:
				fragment.updateTime();
				popWinPublish.dismiss();
				break;
			case R.id.layout_copy:
				fragment.updatePreview();
				popWinPublish.dismiss();
				break;
			default:
				break;
			}
		}

	};
}
