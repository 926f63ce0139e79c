/*
 * Circular progress view: a grey ring, a green arc from twelve o'clock proportional to progress
 * over maxProgress, and centred text chosen by getShowText. Each setter stores its value unchecked
 * and schedules a redraw, so they can be called in any order; range handling happens only when the
 * arc and text are computed.
 */
package cn.melnotec.app.view.timedown;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 上传进度圆环: 灰色底环上按 progress / maxProgress 画绿色弧, 中间显示百分比;
 * 进度到达最大值且设了完成文字 (setComplateText) 时中间改显示完成文字.
 */
public class CircleProgressView extends View {

	/**
	 * Denominator for both the arc and the percentage; zero or less means no arc and 0%.
	 */
	private int maxProgress = 100;
	private int progress = 0;
	private String complateText;

	private Paint ringPaint;
	private Paint progressPaint;
	private Paint textPaint;
	private final RectF oval = new RectF();

	public CircleProgressView(Context context) {
		super(context);
		init();
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4 * density);
		ringPaint.setColor(0xFFE0E0E0);
		progressPaint = new Paint(ringPaint);
		progressPaint.setColor(0xFF32CC77);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF32CC77);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * density);
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	/** 进度到达最大值后显示的文字, 如 "上传完成！" */
	public void setComplateText(String complateText) {
		this.complateText = complateText;
		postInvalidate();
	}

	/** 中间显示的文字: 到达最大值且有完成文字时为完成文字, 否则为百分比 */
	String getShowText() {
		// Completion text needs both conditions; without a text set, a finished upload just shows
		// its percentage, such as 100%.
		if (progress >= maxProgress && complateText != null) {
			return complateText;
		}
		// Multiplying as long keeps large progress values from overflowing int; 37 of 50 gives
		// 3700 / 50 = 74%, and progress above max gives more than 100%.
		int percent = maxProgress > 0 ? (int) (progress * 100L / maxProgress) : 0;
		return percent + "%";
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
		// Progress is capped at maxProgress so the arc stops at a full circle; 30 of 120 sweeps 90
		// degrees.
		float sweep = maxProgress > 0 ? 360f * Math.min(progress, maxProgress) / maxProgress : 0;
		canvas.drawArc(oval, -90, sweep, false, progressPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		canvas.drawText(getShowText(), getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
