/*
 * A horizontal scroller for a column bar that shows or hides two edge shade images according to
 * the scroll position. setParam stores the content view, the two images and a screen width, and
 * every update returns early until it has been called. Each layout pass and each scroll change
 * runs updateShade with the current scroll x.
 */
package cn.melnotec.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 横向滚动的栏目条. setParam 交给它栏目内容和左右两个阴影图: 内容不比屏幕宽时两边阴影都隐藏;
 * 滚到最左只显示右阴影, 滚到最右只显示左阴影, 中间两边都显示.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private View ll_content;
	private ImageView leftImage;
	private ImageView rightImage;
	/**
	 * Width compared with the content width; content no wider than this never shows shades. It is
	 * 0 until setParam is called.
	 */
	private int mScreenWidth = 0;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param activity     所在页面
	 * @param mScreenWidth 屏幕宽度
	 * @param content      栏目内容 (LinearLayout)
	 * @param leftImage    左阴影
	 * @param rightImage   右阴影
	 * @param more         更多栏目按钮 (可为 null, 不由本控件改动)
	 * @param column       栏目条外层 (不由本控件改动)
	 */
	public void setParam(Activity activity, int mScreenWidth, View content, ImageView leftImage,
			ImageView rightImage, View more, View column) {
		this.mScreenWidth = mScreenWidth;
		this.ll_content = content;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs after super so the child widths and the scroll x are final for this pass.
		super.onLayout(changed, l, t, r, b);
		updateShade(getScrollX());
	}

	private void updateShade(int scrollX) {
		if (ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		// Compares with mScreenWidth rather than this view's width, so content wider than the view
		// but not wider than this value shows no shades.
		if (ll_content.getWidth() <= mScreenWidth) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		// At the left edge, where scroll x is 0.
		if (scrollX <= 0) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
		} else if (scrollX + getWidth() >= ll_content.getWidth()) {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
		} else {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.VISIBLE);
		}
	}
}
