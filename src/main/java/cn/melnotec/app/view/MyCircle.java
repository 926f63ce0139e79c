/*
 * Draws a filled circle whose diameter is the shorter side, centred in the view, so a non-square
 * view still shows a round dot. setBgColor changes the paint colour and redraws.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 时间轴上的实心圆点, 颜色由 setBgColor 设置 (默认灰色).
 */
public class MyCircle extends View {

	private Paint paint;

	public MyCircle(Context context) {
		super(context);
		init();
	}

	public MyCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFB5B5B5);
	}

	public void setBgColor(int color) {
		paint.setColor(color);
		// Needed because only the paint changed, and nothing else would trigger a redraw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, a 20x30 view gets radius 10 centred at (10, 15).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}
