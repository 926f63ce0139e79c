/*
 * Draws a vertical picker from a WheelAdapter and turns vertical drags into item changes. Drags
 * add up in scrollingOffset. doScroll moves currentItem one step each time the offset passes half
 * an item height and notifies the change listeners. onTouchEvent brackets each drag with
 * scroll-started and scroll-finished callbacks. onDraw renders the items around currentItem
 * shifted by the leftover offset. The adapter, label and text size feed onMeasure, so changing
 * them requests a new layout.
 */
package cn.melnotec.app.utils.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件: 一列文字, 中间一项为当前项, 上下各显示两项.
 * <p>手指上下拖动时每越过半个项高就换一项 (手指下移显示前面的项, 上移显示后面的项);
 * 非循环时停在第一项/最后一项, 循环 (setCyclic(true)) 时首尾相接.
 * 拖动开始/结束通知 OnWheelScrollListener, 当前项每次改变通知 OnWheelChangedListener.
 */
public class WheelView extends View {

	/** 可见项数: 当前项和上下各两项 */
	private static final int VISIBLE_ITEMS = 5;
	/** 当前项文字颜色 */
	private static final int VALUE_TEXT_COLOR = 0xFF333333;
	/** 其它项文字颜色 */
	private static final int ITEMS_TEXT_COLOR = 0xFF999999;
	/** 当前项上下的分隔线颜色 */
	private static final int LINE_COLOR = 0xFFD6D6D6;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * Read on every draw and scroll step, so switching it takes effect at once.
	 */
	private boolean isCyclic = false;
	/** 当前项右边的单位文字, 如 "年" */
	private String label;
	/** 文字大小 (px) */
	private int textSize;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint labelPaint;
	private Paint linePaint;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	/**
	 * Listeners are called in the order they were added.
	 */
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	/** 拖动中未满一项的偏移 (px), 正数表示内容下移 */
	private int scrollingOffset;
	private float lastTouchY;
	/**
	 * True from the first move of a drag until up or cancel, so onScrollingStarted fires once per
	 * drag.
	 */
	private boolean isScrollingPerformed;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The default text size is 16 sp converted to pixels for this display.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(VALUE_TEXT_COLOR);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		applyTextSize();
	}

	private void applyTextSize() {
		itemsPaint.setTextSize(textSize);
		valuePaint.setTextSize(textSize);
		labelPaint.setTextSize(textSize);
	}

	/**
	 * 设置适配器. 新的项数比当前项少时, 当前项落到最后一项.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			// Example: with current item 20 and a new adapter of 12 items, the current item
			// becomes 11. No change listener is called for this.
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/** 当前项的序号 (从 0 起) */
	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项. 超出范围时: 循环滚轮取模落回范围内, 非循环滚轮不变.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Example with 12 items: -1 becomes 11 and 13 becomes 1.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		scrollingOffset = 0;
		// Listeners hear of it only when the index actually differs.
		changeCurrentItem(index);
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/** 文字大小, 单位 px */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		applyTextSize();
		requestLayout();
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Each item is twice the text size tall. The floor of 1 lets the offset loops in doScroll
		// always finish.
		return Math.max(1, textSize * 2);
	}

	private void changeCurrentItem(int newItem) {
		if (newItem == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = newItem;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, newItem);
		}
	}

	/** 把序号按循环/非循环规则落到范围内; 非循环越界返回 -1 */
	private int indexFor(int index, int count) {
		if (index >= 0 && index < count) {
			return index;
		}
		if (isCyclic && count > 0) {
			// The double modulo keeps negative indexes positive: indexFor(-2, 12) gives 10.
			return ((index % count) + count) % count;
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		if (maxLength <= 0) {
			maxLength = 2;
		}
		// Width is the width of the digit '0' times the adapter's maximum length, plus one text
		// size on each side.
		int width = (int) (valuePaint.measureText("0") * maxLength) + textSize * 2;
		if (label != null) {
			width += (int) labelPaint.measureText(label) + textSize / 2;
		}
		width += getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}

		// Height fits exactly five items, so the two lines drawn around the centre frame the
		// middle item.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// Shifts the baseline so the text sits vertically centred on its item's middle line.
		float textOffset = -(fm.ascent + fm.descent) / 2f;
		// Three items are drawn on each side although two are visible. This lets an item slide in
		// at the edge while the offset moves the column by up to half an item.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = indexFor(currentItem + i, count);
			if (index < 0) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// A positive scrollingOffset pushes every item down, matching a downward finger drag.
			float baseline = centerY + i * itemHeight + scrollingOffset + textOffset;
			canvas.drawText(text, centerX, baseline, i == 0 ? valuePaint : itemsPaint);
		}
		if (label != null) {
			String current = adapter.getItem(currentItem);
			float textWidth = current == null ? 0 : valuePaint.measureText(current);
			// The label sits a quarter text size right of the current item's text, so it follows
			// that text's width.
			canvas.drawText(label, centerX + textWidth / 2f + textSize / 4f, centerY + textOffset, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Stops scrolling parents such as a ScrollView from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastTouchY;
			lastTouchY = event.getY();
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			// The move is truncated to whole pixels before it is added.
			doScroll((int) dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrollingPerformed) {
				// 松手时停在最近的一项
				scrollingOffset = 0;
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
				invalidate();
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the whole gesture coming to this view.
		return true;
	}

	/** 按拖动距离移动; 每越过半个项高换一项 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		// Example with 48 px items: offset 0 plus a 30 px downward drag exceeds 24. The current
		// item steps back one and the offset becomes -18.
		while (scrollingOffset > itemHeight / 2) {
			if (!isCyclic && currentItem == 0) {
				// A non-cyclic wheel at its first item holds the offset at half an item, so the
				// column moves at most that far past the end.
				scrollingOffset = itemHeight / 2;
				break;
			}
			// In cyclic mode, indexFor wraps a step back from 0 to the last item.
			changeCurrentItem(indexFor(currentItem - 1, count));
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -itemHeight / 2) {
			if (!isCyclic && currentItem == count - 1) {
				scrollingOffset = -itemHeight / 2;
				break;
			}
			changeCurrentItem(indexFor(currentItem + 1, count));
			scrollingOffset += itemHeight;
		}
		invalidate();
	}
}
