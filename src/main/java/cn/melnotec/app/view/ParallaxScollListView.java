/*
 * ListView that stretches a header image while the list is pulled past its top and shrinks it back
 * afterwards. overScrollBy grows the image's layout height during a touch over-scroll.
 * onScrollChanged shrinks an enlarged image as the header moves up, and onTouchEvent animates it
 * back to the original height on release. The original height is taken once, on the first downward
 * pull, and all three paths depend on it.
 */
package cn.melnotec.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 头图可下拉放大的 ListView: 列表在顶部继续下拉时, setParallaxImageView 给的头图按拉动距离的一半变高,
 * 最高到原高的 zoomRatio 倍 (setZoomRatio); 松手后头图回到原高.
 */
public class ParallaxScollListView extends ListView {

	private static final long RESET_DURATION = 200;

	private ImageView mImageView;
	/** 头图原高, 第一次下拉时取 */
	private int mImageViewHeight = -1;
	/**
	 * Only whole ratios can be set, and values below 1 act as 1 in the cap.
	 */
	private double mZoomRatio = 1;

	public ParallaxScollListView(Context context) {
		super(context);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParallaxImageView(ImageView imageView) {
		mImageView = imageView;
		// CENTER_CROP keeps the picture filling its box as the height grows.
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/** 头图最大高度与原高之比 */
	public void setZoomRatio(int zoomRatio) {
		mZoomRatio = zoomRatio;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// A negative deltaY during a touch is a pull past the top; fling over-scroll, with
		// isTouchEvent false, leaves the image alone.
		if (mImageView != null && isTouchEvent && deltaY < 0) {
			if (mImageViewHeight <= 0) {
				mImageViewHeight = mImageView.getHeight();
			}
			int maxHeight = (int) (mImageViewHeight * Math.max(1, mZoomRatio));
			// Height grows by half the pull: height 300 with deltaY -40 gives 320, capped at
			// maxHeight, for example 600 with ratio 2.
			int height = Math.min(maxHeight, mImageView.getHeight() - deltaY / 2);
			// Only growth is applied here; shrinking is left to onScrollChanged and the release
			// animation.
			if (height > mImageView.getHeight()) {
				mImageView.getLayoutParams().height = height;
				mImageView.requestLayout();
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mImageView == null || mImageViewHeight <= 0) {
			return;
		}
		// 放大的头图被上推时先缩回原高
		View header = (View) mImageView.getParent();
		// A header top above the top padding means the enlarged header has scrolled up, so the
		// image loses that overlap but never drops below the original height. For example, height
		// 400, original 300 and overlap 30 give 370.
		if (header != null && header.getTop() < getPaddingTop() && mImageView.getHeight() > mImageViewHeight) {
			mImageView.getLayoutParams().height = Math.max(
					mImageView.getHeight() - (getPaddingTop() - header.getTop()), mImageViewHeight);
			mImageView.requestLayout();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The mask drops the pointer-index bits before the action is compared.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mImageView != null
				&& mImageViewHeight > 0 && mImageView.getHeight() > mImageViewHeight) {
			// The animation starts before super handles the event, so the list still receives the
			// release as usual.
			resetHeight(mImageView, mImageViewHeight);
		}
		return super.onTouchEvent(ev);
	}

	/** 头图平滑回到原高 */
	static void resetHeight(final ImageView imageView, int originalHeight) {
		ValueAnimator animator = ValueAnimator.ofInt(imageView.getHeight(), originalHeight);
		animator.setDuration(RESET_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame sets the layout height and requests layout, the same way the pull
				// code resizes the image.
				imageView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
				imageView.requestLayout();
			}
		});
		animator.start();
	}
}
