/*
 * Sets up a single-line, endlessly repeating marquee at construction. The isFocused override
 * answers true to every caller, not only to the text drawing.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字: 单行显示, 文字超出宽度时不停地横向滚动. 多数页面的标题 tv_title 用它.
 * 跑马灯只在控件有焦点时滚动, 所以这里总是报告自己有焦点.
 */
public class MarqueeView extends TextView {

	public MarqueeView(Context context) {
		super(context);
		init();
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 makes the marquee repeat without end.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
