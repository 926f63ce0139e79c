/*
 * An edit text whose right compound drawable acts as a clear button. It shows only while the field
 * has focus and holds text, and releasing a touch over it empties the text. The view listens to
 * its own focus and text changes. Both paths call setClearIconVisible, which swaps only the right
 * drawable and keeps the other three.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: 有焦点且有文字时右边显示清除图标, 点图标清空文字.
 * 图标取布局里给的 drawableRight, 没给时用系统的删除图标.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	/**
	 * Kept while hidden so it can be put back; its bounds are set once in init because
	 * setCompoundDrawables draws with bounds already set on the drawable.
	 */
	private Drawable mClearDrawable;
	/**
	 * Copy of the focus state from onFocusChange, read by onTextChanged.
	 */
	private boolean hasFocus;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// Starts hidden, so a drawableRight given in the layout is removed until focus and text
		// are both present.
		setClearIconVisible(false);
		// A View holds one focus listener, so setting another listener from outside replaces this
		// one and the icon stops following focus.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right drawable is non-null only while the icon is shown, so a touch where a hidden
		// icon would be never clears. The x range runs from getWidth() - getTotalPaddingRight() to
		// getWidth() - getPaddingRight(), which is the drawable with its drawable padding.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 抬起点落在右边图标的范围内就清空
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				// This fires onTextChanged, which hides the icon while focused because the length
				// is now 0.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
				getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Without focus, a text change leaves the icon as it is; for example, text set in code
		// while unfocused does not show it.
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
