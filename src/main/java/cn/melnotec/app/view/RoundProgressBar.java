/*
 * Draws a circular progress indicator: a full grey ring, a green arc from twelve o'clock whose
 * sweep is progress out of MAX, and the percentage centred inside. setProgress clamps and stores
 * the value under the object lock and schedules a redraw with postInvalidate, which may be called
 * off the UI thread; onDraw reads the same field under the same lock.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条: 灰色底环上按 progress / 100 画绿色弧, 中间显示 "progress%".
 * setProgress 可在后台线程调用.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private int progress;
	private Paint ringPaint;
	private Paint progressPaint;
	private Paint textPaint;
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		super(context);
		init();
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Stroke width and text size are given in dp and multiplied by density, so a 5 dp stroke
		// is 10 px at density 2.
		float density = getResources().getDisplayMetrics().density;
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(5 * density);
		ringPaint.setColor(0xFFE0E0E0);
		// Copying ringPaint gives the arc the same anti-aliasing, stroke style and width; only the
		// colour differs.
		progressPaint = new Paint(ringPaint);
		progressPaint.setColor(0xFF32CC77);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF32CC77);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(18 * density);
	}

	/** 进度 0-100, 超出时按边界算 */
	public synchronized void setProgress(int progress) {
		// Clamped into 0..MAX, so 150 stores 100 and -5 stores 0, and the sweep never passes a
		// full circle.
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = ringPaint.getStrokeWidth();
		// The ring fits the shorter side and is centred, inset by half the stroke so the stroke
		// isn't clipped; a 200x100 view with a 10 px stroke gives size 100 and an oval from (55,5)
		// to (145,95).
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2f + stroke / 2;
		float top = (getHeight() - size) / 2f + stroke / 2;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// Starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
		// until the text's vertical middle sits on the view's centre.
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
