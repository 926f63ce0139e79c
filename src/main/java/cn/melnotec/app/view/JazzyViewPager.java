/*
 * ViewPager with a selectable page transition. setTransitionEffect installs a scaling page
 * transformer for ZoomIn and removes any transformer for other effects. setObjectForPosition keeps
 * a map from position to object.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带翻页动画的 ViewPager. TransitionEffect.ZoomIn: 滑动时离开中间的页面按距离缩小, 中间的页面原大.
 * 适配器用 setObjectForPosition 按位置登记每页的对象.
 */
public class JazzyViewPager extends ViewPager {

	/** 翻页效果 */
	public enum TransitionEffect {
		Standard, ZoomIn
	}

	/** ZoomIn 时页面最小缩放 */
	private static final float ZOOM_MIN = 0.5f;

	private TransitionEffect mEffect = TransitionEffect.Standard;
	/**
	 * A later call for the same position replaces the earlier object.
	 */
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
		if (effect == TransitionEffect.ZoomIn) {
			// true asks the pager to draw pages in reverse order while this transformer is set.
			setPageTransformer(true, new ViewPager.PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					// position: 0 在中间, -1/1 完全移出; 越远越小
					float scale = Math.max(ZOOM_MIN, 1 - Math.abs(position) * (1 - ZOOM_MIN));
					// Scale falls linearly from 1 at position 0 to ZOOM_MIN at ±1 and stays there
					// beyond; position 0.4 gives 1 - 0.4 * 0.5 = 0.8.
					page.setScaleX(scale);
					page.setScaleY(scale);
				}
			});
		} else {
			// Standard clears the transformer and goes back to the normal drawing order.
			setPageTransformer(false, null);
		}
	}

	/** 登记第 position 页的对象 (Fragment 或 View) */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}
}
