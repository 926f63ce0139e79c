/*
 * ScrollView version of the pull-to-enlarge header. The growth in overScrollBy and the reset on
 * release work as in ParallaxScollListView, with the ratio fixed at 2. There is no shrink while
 * scrolling up; only the release brings the image back.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 顶部图片可下拉放大的 ScrollView: 滚到顶后继续下拉时, setImageViewToParallax 给的图片按拉动距离的一半变高
 * (最高到原高的 2 倍), 松手后回到原高.
 */
public class ParallaxScrollView extends ScrollView {

	private static final double ZOOM_RATIO = 2;

	private ImageView mImageView;
	/** 图片原高, 第一次下拉时取 */
	private int mImageViewHeight = -1;

	public ParallaxScrollView(Context context) {
		super(context);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageViewToParallax(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (mImageView != null && isTouchEvent && deltaY < 0) {
			if (mImageViewHeight <= 0) {
				// Taken on the first pull, so the image's laid-out height at that moment becomes
				// the base for both the cap and the reset.
				mImageViewHeight = mImageView.getHeight();
			}
			int maxHeight = (int) (mImageViewHeight * ZOOM_RATIO);
			// Half the pull is added, with integer division toward zero: from 250 px, deltaY -31
			// adds 15, and the result is capped at 500.
			int height = Math.min(maxHeight, mImageView.getHeight() - deltaY / 2);
			// This check means a pull never shrinks the image, for example once it has already
			// reached the cap.
			if (height > mImageView.getHeight()) {
				mImageView.getLayoutParams().height = height;
				mImageView.requestLayout();
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mImageView != null
				&& mImageViewHeight > 0 && mImageView.getHeight() > mImageViewHeight) {
			// Uses ParallaxScollListView's 200 ms animation back to the height captured on the
			// first pull.
			ParallaxScollListView.resetHeight(mImageView, mImageViewHeight);
		}
		return super.onTouchEvent(ev);
	}
}
