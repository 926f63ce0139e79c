/*
 * Small ring drawn as a grey circle, an orange arc from twelve o'clock sized by a 0-100 progress,
 * and a caller-supplied centre label. Progress and label are set separately; the label is never
 * derived from progress, so callers set both.
 */
package cn.melnotec.app.view.timedown;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 奖励列表条目里的圆环: 灰色底环上按 progress (0-100) 画弧, 中间显示 setComplateText 给的文字 (如 "已抢45%").
 */
public class CircleProgressView1 extends View {

	private int progress = 0;
	private String complateText;

	private Paint ringPaint;
	private Paint progressPaint;
	private Paint textPaint;
	private final RectF oval = new RectF();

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
		float density = getResources().getDisplayMetrics().density;
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		// A 3 dp stroke and 10 dp text, each scaled by screen density.
		ringPaint.setStrokeWidth(3 * density);
		ringPaint.setColor(0xFFE0E0E0);
		progressPaint = new Paint(ringPaint);
		progressPaint.setColor(0xFFFF6633);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFFFF6633);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(10 * density);
	}

	/** 进度, 百分数 0-100 */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	/** 圆环中间显示的文字 */
	public void setComplateText(String complateText) {
		this.complateText = complateText;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = ringPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		// The ring is square on the shorter side, centred, and inset by half the stroke so its
		// edge isn't clipped.
		float left = (getWidth() - size) / 2f + stroke / 2;
		float top = (getHeight() - size) / 2f + stroke / 2;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// Clamped only at draw time: the stored progress keeps whatever was passed, but the arc
		// uses 0..100, so 45 sweeps 162 degrees and 130 draws a full circle.
		canvas.drawArc(oval, -90, 360f * Math.max(0, Math.min(progress, 100)) / 100, false, progressPaint);
		// With no label set the centre stays empty rather than showing a percentage.
		if (complateText != null) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			canvas.drawText(complateText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}
}
