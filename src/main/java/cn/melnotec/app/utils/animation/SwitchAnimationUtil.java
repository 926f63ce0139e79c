/*
 * Plays an entrance animation over a container's direct children. It builds one ObjectAnimator per
 * view and runs them all in one AnimatorSet, whose listener stands for the whole group. The
 * staggering comes only from start delays, so the group lasts (n − 1) × 100 + 400 ms for n views.
 */
package cn.melnotec.app.utils.animation;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换动画：容器里的子视图依次进场（每个晚 100 ms 开始，各 400 ms）。
 * <ul>
 * <li>HORIZON_CROSS：单数位的子视图从左边、双数位的从右边滑入（一个屏宽），交错进场；</li>
 * <li>ALPHA：逐个淡入。</li>
 * </ul>
 * 容器不是 ViewGroup 或没有子视图时，对容器本身做动画。监听器在整组动画开始、结束时各收到一次回调。
 */
public class SwitchAnimationUtil {

	private static final long DURATION = 400;
	private static final long DELAY = 100;

	public enum AnimationType {
		HORIZON_CROSS, ALPHA
	}

	/** 整组动画开始、结束时的回调。 */
	public interface OnAnimatorListener {
		void onAnimationStart(Animator animation);

		void onAnimationEnd(Animator animation);
	}

	private OnAnimatorListener listener;

	public SwitchAnimationUtil() {
	}

	public SwitchAnimationUtil(OnAnimatorListener listener) {
		this.listener = listener;
	}

	public void startAnimation(View root, AnimationType type) {
		List<View> views = new ArrayList<View>();
		// Only direct children animate; nested views move with their parent.
		if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				views.add(group.getChildAt(i));
			}
		} else {
			views.add(root);
		}
		// The slide distance is the full display width, not the container's width, so views start
		// fully off screen even in a narrow container.
		int width = root.getResources().getDisplayMetrics().widthPixels;
		List<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < views.size(); i++) {
			View view = views.get(i);
			ObjectAnimator animator;
			if (type == AnimationType.HORIZON_CROSS) {
				// Indexes 0, 2, 4 start at -width (left) and indexes 1, 3, 5 start at +width
				// (right).
				float from = i % 2 == 0 ? -width : width;
				// Each view waits off screen (or transparent) until its own start.
				ViewHelper.setTranslationX(view, from);
				animator = ObjectAnimator.ofFloat(view, "translationX", from, 0);
			} else {
				ViewHelper.setAlpha(view, 0f);
				animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
			}
			animator.setDuration(DURATION);
			// Example: the third view (i = 2) starts at 200 ms and finishes at 600 ms.
			animator.setStartDelay(i * DELAY);
			animators.add(animator);
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		if (listener != null) {
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					listener.onAnimationStart(animation);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					listener.onAnimationEnd(animation);
				}
			});
		}
		set.start();
	}
}
