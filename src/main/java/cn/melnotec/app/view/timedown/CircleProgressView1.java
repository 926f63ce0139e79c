package cn.melnotec.app.view.timedown;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 奖励列表条目里的圆环 (灰色底环); 条目只控制它的显示/隐藏.
 */
public class CircleProgressView1 extends View {

	private Paint ringPaint;

	public CircleProgressView1(Context context) {
		super(context);
		init();
	}

	public CircleProgressView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleProgressView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		ringPaint.setColor(0xFFE0E0E0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = (Math.min(getWidth(), getHeight()) - ringPaint.getStrokeWidth()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
	}
}
