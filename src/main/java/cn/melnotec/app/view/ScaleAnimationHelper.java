/*
 * Builds 100 ms scale animations pivoted on the view's centre: one shrinks from full size to
 * scaleSize, the other grows from scaleSize back to full size, and each holds its end state after
 * finishing, so the shrunken size stays until the opposite animation starts.
 */
package cn.melnotec.app.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * HomeImageView 的按下缩放: 按下时以中心缩到 scaleSize 倍并停住, 抬起/取消时放回原大小.
 */
public class ScaleAnimationHelper {

	private static final int DURATION = 100;
	private float scaleSize;

	public ScaleAnimationHelper(float scaleSize) {
		this.scaleSize = scaleSize;
	}

	/** 缩小到 scaleSize 倍 */
	public void ScaleInAnimation(View view) {
		view.startAnimation(create(1f, scaleSize));
	}

	/** 放回原大小 */
	public void ScaleOutAnimation(View view) {
		view.startAnimation(create(scaleSize, 1f));
	}

	private Animation create(float from, float to) {
		ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(DURATION);
		// Without fill-after the view would snap back to full size as soon as the animation ends.
		animation.setFillAfter(true);
		return animation;
	}
}
