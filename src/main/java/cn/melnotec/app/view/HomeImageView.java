/*
 * An ImageView that shrinks while pressed and grows back on release or cancel, through a
 * ScaleAnimationHelper built from a scale read from XML. It reports a click to its OnViewClick
 * listener only when the finger is lifted inside the view's on-screen bounds.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.melnotec.app.traindd2.R;

/**
 * 图片 点击带缩放效果
 */
public class HomeImageView extends ImageView {

	private OnViewClick mOnViewClick;
	private float scale_size = 1;
	private ScaleAnimationHelper scaleAnimationHelper;

	public void setOnViewClick(OnViewClick mOnViewClick) {
		this.mOnViewClick = mOnViewClick;
	}

	public HomeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.HomeRelativeLayout);
		// Index 0 of the HomeRelativeLayout styleable gives the scale, defaulting to 1 when
		// absent.
		scale_size = a.getFloat(0, 1);
		scaleAnimationHelper = new ScaleAnimationHelper(scale_size);
	}

	public HomeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.HomeRelativeLayout);
		scale_size = a.getFloat(0, 1);
		scaleAnimationHelper = new ScaleAnimationHelper(scale_size);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base handling still runs, but its return value is ignored.
		super.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			scaleAnimationHelper.ScaleInAnimation(this);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			int[] location = new int[2];
			this.getLocationOnScreen(location);
			// 抬起时仍在控件范围内才算点击
			if (inRangeOfView(this, event) && mOnViewClick != null) {
				Log.e("water", "is range");
				mOnViewClick.onClick(this);
			}
			// The view scales back on every release, whether or not the release counted as a
			// click.
			scaleAnimationHelper.ScaleOutAnimation(this);
			break;
		case MotionEvent.ACTION_CANCEL:
			scaleAnimationHelper.ScaleOutAnimation(this);
			break;
		default:
			break;
		}

		// Returning true for every event keeps the view receiving the MOVE, UP and CANCEL events
		// that follow a DOWN.
		return true;
	}

	public interface OnViewClick {
		void onClick(View view);
	}

	/**
	 * Compares the event's raw screen coordinates with the view's on-screen rectangle, edges
	 * included. A view at (100, 200) sized 50 by 40 accepts X from 100 to 150 and Y from 200 to
	 * 240.
	 */
	private boolean inRangeOfView(View view, MotionEvent ev) {
		float X = ev.getRawX();
		float Y = ev.getRawY();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int view_fromx = location[0];
		int view_tox = location[0] + view.getWidth();
		int view_fromy = location[1];
		int view_toy = location[1] + view.getHeight();
		if (X < view_fromx || X > view_tox || Y < view_fromy || Y > view_toy) {
			return false;
		} else {
			return true;
		}
	}

}
