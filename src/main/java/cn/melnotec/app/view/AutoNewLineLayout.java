/*
 * Flows the visible children left to right in rows and starts a new row when the next child would
 * run past the inner width. The same fixed gap goes between children and between rows. onMeasure
 * and onLayout each run the same wrapping rule on their own, so the two must stay in step.
 * Measuring adds up the row heights and keeps the widest row. Layout then places the children from
 * their measured sizes within the final width. GONE children are skipped in both passes and take
 * no gap.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局: 子控件从左到右排, 一行放不下就换到下一行; 横竖间距各 10dp.
 */
public class AutoNewLineLayout extends ViewGroup {

	/**
	 * Gap in pixels, set once from 10dp in init and used both between children and between rows.
	 */
	private int spacing;

	public AutoNewLineLayout(Context context) {
		super(context);
		init(context);
	}

	public AutoNewLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoNewLineLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so every child lands in one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int totalHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A child wraps only when its row already holds something, so a child wider than the
			// limit sits alone on its own row instead of leaving an empty row before it. Example:
			// limit 300, spacing 30, row width 200, next child 100 gives 200+30+100=330 > 300, so
			// the child starts a new row.
			if (lineWidth > 0 && lineWidth + spacing + w > maxLineWidth) {
				totalHeight += lineHeight + spacing;
				usedWidth = Math.max(usedWidth, lineWidth);
				lineWidth = w;
				lineHeight = h;
			} else {
				lineWidth += (lineWidth > 0 ? spacing : 0) + w;
				lineHeight = Math.max(lineHeight, h);
			}
		}
		// The last row is never closed inside the loop, so its height and width are added here.
		// With no visible children both stay 0 and only the padding remains.
		totalHeight += lineHeight;
		usedWidth = Math.max(usedWidth, lineWidth);
		// EXACTLY takes the given width; otherwise the width is the widest row plus padding,
		// capped by the given size under AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same test as in onMeasure, made on the x of the next slot: x already holds the
			// trailing spacing, so x + w > maxRight equals lineWidth + spacing + w > inner width.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
