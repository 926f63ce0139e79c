/*
 * Toggle drawn as a pill-shaped track with a white round thumb; the checked state and its toggling
 * come from CompoundButton, and each draw picks colour and thumb side from isChecked. The default
 * size is 50x30 dp unless the parent imposes another.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮: 点击切换选中状态 (CompoundButton 的 setChecked / OnCheckedChangeListener).
 * 选中时绿色底、圆钮在右, 未选中时灰色底、圆钮在左.
 */
public class SwitchButton extends CompoundButton {

	private Paint trackPaint;
	private Paint thumbPaint;
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(0xFFFFFFFF);
		// A view that isn't clickable ignores taps, so the checked state would never toggle.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the default unless the parent gives an exact size or a smaller limit.
		int width = resolveSize((int) (50 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Half the height as corner radius makes both track ends fully round.
		float radius = h / 2f;
		trackPaint.setColor(isChecked() ? 0xFF32CC77 : 0xFFD6D6D6);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, trackPaint);
		// The thumb is inset by 8% of the height; at h = 60 its radius is 30 - 4.8 = 25.2.
		float margin = h * 0.08f;
		// The thumb's centre is one radius from the end it sits at: right when checked, left
		// otherwise.
		float cx = isChecked() ? w - radius : radius;
		canvas.drawCircle(cx, radius, radius - margin, thumbPaint);
	}
}
