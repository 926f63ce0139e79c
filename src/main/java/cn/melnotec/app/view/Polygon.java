/*
 * Draws a radar chart centred in the view: five nested regular polygons with count corners, spokes
 * from the centre, labels beyond each corner and a filled polygon of the data. Every setter only
 * stores its value and invalidates. All geometry is worked out in onDraw from the current size, so
 * nothing is kept between frames. Axis 0 points straight up and the following axes go clockwise.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 能力雷达图: count 条边的正多边形网 (5 圈), 各顶点外写标签 (setcontext),
 * setRealData 的每个值按 0-10 的刻度画到对应的轴上 (10 到达最外圈), 连成半透明的数据多边形.
 */
public class Polygon extends View {

	/** 刻度最大值 */
	private static final float MAX_VALUE = 10f;
	/** 网的圈数 */
	private static final int LEVELS = 5;

	/**
	 * Number of axes; below 3, onDraw draws nothing.
	 */
	private int count = 5;
	private String[] titles;
	private float[] data;

	private Paint webPaint;
	private Paint dataPaint;
	private Paint textPaint;

	public Polygon(Context context) {
		super(context);
		init();
	}

	public Polygon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Polygon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		webPaint.setStyle(Paint.Style.STROKE);
		webPaint.setColor(0xFFD6D6D6);
		dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Alpha 0x80 makes the data fill half transparent so the web shows through it.
		dataPaint.setColor(0x8032CC77);
		dataPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF666666);
		// 12 scaled by density, giving text the size of 12dp.
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 边数 (标签数) */
	public void setcount(int count) {
		this.count = count;
		invalidate();
	}

	/** 各顶点的标签 */
	public void setcontext(String[] titles) {
		this.titles = titles;
		invalidate();
	}

	/** 各轴上的值, 0-10 */
	public void setRealData(float[] data) {
		this.data = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count < 3) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The web radius is 70% of half the shorter side, which leaves room for labels at 1.2
		// times it; a 300x300 view gives 105 px, with labels at 126.
		float radius = Math.min(getWidth(), getHeight()) / 2f * 0.7f;
		double angle = 2 * Math.PI / count;
		// 网
		Path path = new Path();
		for (int level = 1; level <= LEVELS; level++) {
			// Rings are spaced evenly: with radius 105 the five rings lie at 21, 42, 63, 84 and
			// 105.
			float r = radius * level / LEVELS;
			path.reset();
			for (int i = 0; i < count; i++) {
				float x = (float) (cx + r * Math.sin(angle * i));
				float y = (float) (cy - r * Math.cos(angle * i));
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			path.close();
			canvas.drawPath(path, webPaint);
		}
		for (int i = 0; i < count; i++) {
			canvas.drawLine(cx, cy, (float) (cx + radius * Math.sin(angle * i)),
					(float) (cy - radius * Math.cos(angle * i)), webPaint);
		}
		// 标签
		if (titles != null) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Stops at the shorter of count and the array length, so extra titles are ignored and
			// missing ones are simply not drawn.
			for (int i = 0; i < count && i < titles.length; i++) {
				float x = (float) (cx + radius * 1.2f * Math.sin(angle * i));
				// drawText takes a baseline, so subtracting half of ascent + descent centres the
				// text vertically on the label point.
				float y = (float) (cy - radius * 1.2f * Math.cos(angle * i)) - (fm.ascent + fm.descent) / 2;
				canvas.drawText(titles[i], x, y, textPaint);
			}
		}
		// 数据
		if (data != null) {
			path.reset();
			// If data holds fewer values than count, the polygon closes over the values given.
			for (int i = 0; i < count && i < data.length; i++) {
				// The value is scaled to the outer ring at 10; for example, 7.5 with radius 105
				// lands at 78.75 px from the centre.
				float r = radius * data[i] / MAX_VALUE;
				float x = (float) (cx + r * Math.sin(angle * i));
				float y = (float) (cy - r * Math.cos(angle * i));
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			path.close();
			canvas.drawPath(path, dataPaint);
		}
	}
}
