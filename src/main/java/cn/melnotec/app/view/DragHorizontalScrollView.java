/*
 * HorizontalScrollView with rubber-band overscroll. When the finger pulls past the left or right
 * end, the single child is moved with layout() by 0.4 of the finger's travel, and on release it
 * animates back to the rect saved in onLayout. The edge flags are taken on ACTION_DOWN and
 * refreshed during moves while neither edge applies. isMoved makes sure a release restores the
 * position only after a shift, so ordinary taps pass through untouched.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class DragHorizontalScrollView extends HorizontalScrollView {
	
	private static final String TAG = "DragScrollView";
	
	private static final int ANIM_TIME = 100; // 回弹动画时间
	
	private static final float MOVE_FACTOR = 0.4f; // 移动阻尼因子
	
	/**
	 * Reset on each ACTION_DOWN, and also during moves while neither edge flag is set, so the
	 * offset counts from where an edge was first reached.
	 */
	private float startX; // 用于记录拉动时手指按下位置的X轴坐标
	
	private Rect originalRect = new Rect(); // 用于记录正常的布局位置
	
	private boolean canPullDown = false; // 是否可以向右拉（位于ScrollView的X轴方向左端）
	private boolean canPullUp = false; // 是否可以向左拉（位于ScrollView的X轴方向右端）
	private boolean isMoved = false; // ScrollView的布局位置是否已经改变
	
	private View contentView; // 唯一的一个子控件
	
	
	public DragHorizontalScrollView(Context context) {
		super(context);
	}
	
	public DragHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 根据 XML 生成视图工作完成.该函数在生成视图的最后调用，在所有子视图添加完之后. 即使子类覆盖了 onFinishInflate
	 * 方法，也应该调用父类的方法，使该方法得以执行.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}
	
	/**
	 * 布局完成后记录正常状态下的布局位置
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (contentView != null) {
			// Drag offsets are applied relative to this rect, and a release snaps the child back
			// to it.
			originalRect.set(contentView.getLeft(), contentView.getTop(),
					             contentView.getRight(), contentView.getBottom());
		}
	}

	/**
	 * 事件分发，中断触摸事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			// ScrollView中没有子控件，就让ScrollView自己处理事件（可能什么事情都不会发生）
			return super.dispatchTouchEvent(ev);
		}
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 按下的时候记录下能否向左拉和向右拉的标志
			canPullDown = isCanPullDown();
			canPullUp = isCanPullUp();
			// 记录按下时的X轴坐标
			startX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// 手指松开，把滚动视图恢复原位
			if (isMoved) { // Scroll view已经移动了才做恢复动画，否则会影响正常点击事件
				// 开启动画效果
				TranslateAnimation anim = new TranslateAnimation(
						contentView.getLeft(),
						originalRect.left,
						0, 0);
				// The animation uses the current left and the original left as its x deltas and
				// lasts ANIM_TIME (100 ms). The child is then laid out at originalRect right away.
				anim.setDuration(ANIM_TIME);
				contentView.startAnimation(anim);
				// 设置回到正常的布局位置
				contentView.layout(originalRect.left,
						originalRect.top, originalRect.right,
						originalRect.bottom);

				// 将标志位设回false
				canPullDown = false;
				canPullUp = false;
				isMoved = false;
			}
			break;
		// 手指在X轴上的移动产生的偏移量
		case MotionEvent.ACTION_MOVE:
			// Neither edge applied at press time. Re-basing startX here lets a drag that reaches
			// an edge mid-gesture start its offset from that point instead of jumping.
			if (!canPullDown && !canPullUp) {
				// 当前不能拉动，重新记录起点并更新可拉动标志
				startX = ev.getX();
				canPullDown = isCanPullDown();
				canPullUp = isCanPullUp();
			} else {
				float nowX = ev.getX(); // 纪录移动后的位置
				int deltaX = (int) (nowX - startX); // 相对起点移动的距离
				// 滚动ScrollView
				// 产生左拉或者右拉
				boolean shouldMove = (canPullDown && deltaX > 0) // 可以右拉，并且手指向右移动
						|| (canPullUp && deltaX < 0) // 可以左拉，并且手指向左移动
						|| (canPullUp && canPullDown); // 既可以左拉也可以右拉（这种情况出现在ScrollView包裹的控件比ScrollView还窄）
				if (shouldMove) {
					// 计算偏移量
					int offset = (int) (deltaX * MOVE_FACTOR);
					// 随着手指的移动而移动布局
					contentView.layout(originalRect.left + offset,
							originalRect.top,
							originalRect.right + offset,
							originalRect.bottom);

					isMoved = true;
				}
			}

			break;
		default:
			break;
		}
		// Each event still goes to HorizontalScrollView, so normal scrolling and child clicks keep
		// working alongside the shift.
		return super.dispatchTouchEvent(ev);
	}
	
	// 判断是否滚动到最左端
	private boolean isCanPullDown() {
		// True at the left end, or when the child is narrower than the visible span. Example: view
		// width 400, child width 300, scrollX 0 makes both this and isCanPullUp true.
		return getScrollX() == 0 || contentView.getWidth() < (getWidth() + getScrollX());
	}

	// 判断是否滚动到最右端
	private boolean isCanPullUp() {
		// True when the child's right edge is at or inside the viewport's right edge, e.g. child
		// 1000, view 400, scrollX 600.
		return contentView.getWidth() <= (getWidth() + getScrollX());
	}
}
