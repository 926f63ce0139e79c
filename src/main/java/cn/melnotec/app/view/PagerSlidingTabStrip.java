/*
 * Tab strip that follows a ViewPager. setViewPager registers a page listener, builds one
 * equal-width TextView per adapter page and sets the swipe-back state for the current page. The
 * listener feeds three paths. onPageScrolled stores the position and offset that onDraw uses to
 * slide the indicator between two tabs. onPageSelected recolours the tabs, updates swipe-back and
 * centres the chosen tab. Going idle resets the offset to the settled page. Tabs are rebuilt only
 * inside setViewPager.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * ViewPager 上方的标签条: 每页一个标签 (文字取适配器的 getPageTitle), 标签等分宽度,
 * 当前页标签为绿色并在下面画指示线, 随翻页滑动. 点标签翻到那一页.
 * 给了 SwipeBackLayout 时, 只有在第一页才允许右滑返回, 其它页的右滑用来翻回上一页.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int SELECTED_COLOR = 0xFF32CC77;
	private static final int NORMAL_COLOR = 0xFF333333;

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private SwipeBackLayout swipeBackLayout;
	/**
	 * During a scroll this is the page on the left, and currentPositionOffset is its fraction from
	 * 0 to 1 toward the next page; only onDraw reads the pair.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/** 标签文字大小 (sp) */
	private int tabTextSize = 14;
	private Paint indicatorPaint;
	private int indicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport lets the weighted tabs stretch to the full width when they fit.
		setFillViewport(true);
		// HorizontalScrollView is a ViewGroup, which skips onDraw unless this flag is cleared, and
		// the indicator is drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indicatorPaint.setColor(SELECTED_COLOR);
	}

	/**
	 * 绑定 ViewPager (须已设适配器) 并按它的适配器建立标签. swipeBackLayout 可为 null.
	 */
	public void setViewPager(ViewPager pager, SwipeBackLayout swipeBackLayout) {
		this.pager = pager;
		this.swipeBackLayout = swipeBackLayout;
		pager.addOnPageChangeListener(new PageListener());
		currentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
		// Applies the gesture rule at once, since onPageSelected fires only on later page changes.
		updateSwipeBack(currentPosition);
	}

	/** 标签文字大小 (sp) */
	public void setTextSize(int textSize) {
		this.tabTextSize = textSize;
		updateTabStyles();
	}

	private void notifyDataSetChanged() {
		// Old tabs are removed first so a rebuild never leaves duplicates.
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title.toString());
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			// Final copy of i for the click listener; a click only moves the pager, and the page
			// listener then restyles the tabs.
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the container width evenly; for example, 3 tabs in 360
			// px get 120 px each.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		updateTabStyles();
	}

	private void updateTabStyles() {
		// Colour follows pager.getCurrentItem(); with no pager yet, tab 0 counts as selected.
		int selected = pager == null ? 0 : pager.getCurrentItem();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Size is applied again to every tab so that setTextSize also changes tabs already
			// built.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
			tab.setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	private void updateSwipeBack(int position) {
		if (swipeBackLayout != null) {
			// Swipe-back is on only at page 0; on other pages the right swipe goes to the pager.
			swipeBackLayout.setEnableGesture(position == 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabsContainer.getChildCount() == 0) {
			return;
		}
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab == null) {
			return;
		}
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// Between pages the indicator edges are linear mixes of this tab and the next. With tabs
		// at 0-120 and 120-240 and offset 0.25, left = 0.25*120 + 0.75*0 = 30 and right = 0.25*240
		// + 0.75*120 = 150.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		int height = getHeight();
		// The indicator is a 2dp bar along the bottom edge of the strip.
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			updateTabStyles();
			updateSwipeBack(position);
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Scrolls so the tab's centre sits at the strip's centre: a tab at left 600, width
				// 120, in a 360 px strip gives 600 - 120 = 480. The scroll view clamps the
				// negative targets of the first tabs to 0.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once settled, the page is read again so that an offset left from the last
				// onPageScrolled cannot leave the bar between two tabs.
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				invalidate();
			}
		}
	}
}
